/*
 * Receives vivo push callbacks for this package and writes each one to the Android log under a
 * fixed tag. Registration IDs, pass-through payloads and foreground notifications are only logged
 * and not stored. Call messages go straight to the base receiver.
 */
package com.mivinex.vivopush;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.CallMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    private static final String TAG = "VivoPushReceiver";

    @Override
    public void onReceiveRegId(Context context, String regId) {
        // The registration ID is only logged here; VivoPushModule.getRegId asks the SDK for it
        // again instead of reading any value kept by this receiver.
        Log.d(TAG, "onReceiveRegId: " + regId);
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage unvarnishedMessage) {
        // Only the message body from getMessage is logged, not the whole message object.
        Log.d(TAG, "onTransmissionMessage: " + unvarnishedMessage.getMessage());
    }

    @Override
    public void onCallMessage(CallMessage callMessage) {
        // Nothing is handled here; the call goes to the SDK base class.
        super.onCallMessage(callMessage);
    }

    @Override
    public void onForegroundMessageArrived(UPSNotificationMessage message) {
        // String concatenation logs the message through its toString form.
        Log.d(TAG, "onForegroundMessageArrived: " + message);
    }
}
