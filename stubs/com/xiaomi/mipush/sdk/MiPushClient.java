// Stand-in for the Mi push SDK's MiPushClient (not served by any registry): registering sends the
// app the "register" command's result, with a reg id made from the app id and the app's package.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
  public static final String COMMAND_REGISTER = "register";
  static final long ERROR_INVALID_APP = 70000001L;

  public static void registerPush(Context context, String appId, String appKey) {
    Context app = context.getApplicationContext();
    MiPushCommandMessage result;
    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
      result = new MiPushCommandMessage(COMMAND_REGISTER, ERROR_INVALID_APP, Collections.emptyList());
    } else {
      String regId = UUID.nameUUIDFromBytes((appId + ":" + app.getPackageName())
          .getBytes(StandardCharsets.UTF_8)).toString();
      result = new MiPushCommandMessage(COMMAND_REGISTER, 0, Collections.singletonList(regId));
    }
    Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
        .setPackage(app.getPackageName())
        .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_REGISTER_RESULT)
        .putExtra(PushMessageReceiver.EXTRA_MESSAGE, result);
    new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(intent));
  }
}
