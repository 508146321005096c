// Stand-in for the Mi push SDK's PushMessageReceiver: turns the push service's broadcasts into the
// app's callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An arrived-message action goes straight to onNotificationMessageArrived; other intents switch on
 * the type extra, where String.valueOf turns a missing type into "null" so the switch falls to
 * default instead of throwing.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
  public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
  public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
  public static final String EXTRA_TYPE = "type";
  public static final String EXTRA_MESSAGE = "message";
  public static final String TYPE_REGISTER_RESULT = "register_result";
  public static final String TYPE_COMMAND_RESULT = "command_result";
  public static final String TYPE_PASS_THROUGH = "pass_through";
  public static final String TYPE_CLICKED = "clicked";

  @Override
  public void onReceive(Context context, Intent intent) {
    Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
    if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
      onNotificationMessageArrived(context, (MiPushMessage) message);
      return;
    }
    String type = String.valueOf(intent.getStringExtra(EXTRA_TYPE));
    switch (type) {
      case TYPE_REGISTER_RESULT:
        onReceiveRegisterResult(context, (MiPushCommandMessage) message);
        break;
      case TYPE_COMMAND_RESULT:
        onCommandResult(context, (MiPushCommandMessage) message);
        break;
      case TYPE_PASS_THROUGH:
        onReceivePassThroughMessage(context, (MiPushMessage) message);
        break;
      case TYPE_CLICKED:
        onNotificationMessageClicked(context, (MiPushMessage) message);
        break;
      default:
        break;
    }
  }

  public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {}

  public void onCommandResult(Context context, MiPushCommandMessage message) {}

  public void onNotificationMessageArrived(Context context, MiPushMessage message) {}

  public void onNotificationMessageClicked(Context context, MiPushMessage message) {}

  public void onReceivePassThroughMessage(Context context, MiPushMessage message) {}
}
