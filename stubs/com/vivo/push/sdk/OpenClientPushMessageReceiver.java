// Stand-in for the vivo push SDK's OpenClientPushMessageReceiver: turns the push service's
// broadcasts into the app's callbacks.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

/**
 * onReceive picks a handler by the type extra and builds message objects from extras; unknown or
 * missing types are ignored, and nothing here calls onCallMessage.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
  public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
  public static final String EXTRA_TYPE = "type";
  public static final String TYPE_REG_ID = "reg_id";
  public static final String TYPE_MESSAGE = "message";
  public static final String TYPE_NOTIFICATION = "notification";

  @Override
  public void onReceive(Context context, Intent intent) {
    String type = intent.getStringExtra(EXTRA_TYPE);
    if (TYPE_REG_ID.equals(type)) {
      onReceiveRegId(context, intent.getStringExtra("reg_id"));
    } else if (TYPE_MESSAGE.equals(type)) {
      onTransmissionMessage(context, new UnvarnishedMessage(intent.getStringExtra("message")));
    } else if (TYPE_NOTIFICATION.equals(type)) {
      onForegroundMessageArrived(
          new UPSNotificationMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
    }
  }

  public abstract void onReceiveRegId(Context context, String regId);

  public abstract void onTransmissionMessage(Context context, UnvarnishedMessage message);

  public void onCallMessage(CallMessage callMessage) {}

  public void onForegroundMessageArrived(UPSNotificationMessage message) {}
}
