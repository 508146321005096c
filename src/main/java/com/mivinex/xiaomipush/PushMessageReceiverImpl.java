/*
 * Caches the Xiaomi push registration ID in private SharedPreferences, so the JS module can read
 * it later without waiting for a callback. Both registration callbacks lead to one path. That path
 * stores the first command argument only when the "register" command succeeded and that argument
 * is non-empty. Notification and pass-through callbacks are accepted and ignored.
 */
package com.mivinex.xiaomipush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class PushMessageReceiverImpl extends PushMessageReceiver {

    private static final String SP_NAME = "mivinex_xiaomi_push";
    private static final String SP_KEY_REG_ID = "reg_id";

    /**
     * 从 SharedPreferences 中获取缓存的 regId
     */
    public static String getCachedRegId(Context context) {
        // A missing key and a stored empty string both come back as null, so callers only need to
        // check for null.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String regId = sp.getString(SP_KEY_REG_ID, null);
        return TextUtils.isEmpty(regId) ? null : regId;
    }

    /**
     * 保存 regId 到 SharedPreferences
     */
    private static void saveRegId(Context context, String regId) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply updates the in-memory value at once and writes to disk in the background, so
        // getCachedRegId sees the new ID straight away.
        sp.edit().putString(SP_KEY_REG_ID, regId).apply();
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Forwarded so that a registration result from either callback reaches the same caching
        // logic.
        onCommandResult(context, message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // Commands other than "register" are ignored.
        if ("register".equals(message.getCommand())) {
            // A non-zero result code, or null or empty arguments, leaves any earlier cached ID
            // unchanged.
            if (message.getResultCode() == 0 && message.getCommandArguments() != null
                    && !message.getCommandArguments().isEmpty()) {
                String regId = message.getCommandArguments().get(0);
                // An empty ID is not saved, so a valid cached value is never overwritten with an
                // empty one.
                if (!TextUtils.isEmpty(regId)) {
                    saveRegId(context, regId);
                }
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // 收到通知消息，静默处理
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // 透传消息静默处理
    }
}
