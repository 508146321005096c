// Stand-in for the vivo push SDK's PushClient (not served by any registry): push is supported where
// vivo's push service app is installed; turning it on makes a reg id from the app's package and the
// device, and broadcasts it to the app's OpenClientPushMessageReceiver.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * getInstance keeps one client per application context; turnOnPush reports 101 unless the push
 * service package is installed, or else sets a regId that repeats for the same package and device
 * and broadcasts it; getRegId fails until then.
 */
public class PushClient {
  static final String PUSH_SERVICE_PACKAGE = "com.vivo.pushservice";
  static final int STATE_NOT_SUPPORTED = 101;
  static final int ERROR_NO_REG_ID = 1002;

  private static PushClient instance;

  private final Context context;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private String regId;

  private PushClient(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized PushClient getInstance(Context context) {
    if (instance == null || instance.context != context.getApplicationContext()) {
      instance = new PushClient(context);
    }
    return instance;
  }

  public void initialize(PushConfig config) throws VivoPushException {
    if (config == null || !config.agreePrivacyStatement) {
      throw new VivoPushException("privacy statement not agreed");
    }
  }

  public boolean isSupport() {
    try {
      context.getPackageManager().getPackageInfo(PUSH_SERVICE_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public void turnOnPush(IPushActionListener listener) {
    mainHandler.post(() -> {
      if (!isSupport()) {
        listener.onStateChanged(STATE_NOT_SUPPORTED);
        return;
      }
      String device = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT;
      regId = UUID.nameUUIDFromBytes((context.getPackageName() + "@" + device)
          .getBytes(StandardCharsets.UTF_8)).toString();
      listener.onStateChanged(0);
      context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
          .setPackage(context.getPackageName())
          .putExtra(OpenClientPushMessageReceiver.EXTRA_TYPE, OpenClientPushMessageReceiver.TYPE_REG_ID)
          .putExtra("reg_id", regId));
    });
  }

  public void getRegId(IPushQueryActionListener listener) {
    mainHandler.post(() -> {
      if (regId != null) {
        listener.onSuccess(regId);
      } else {
        listener.onFail(ERROR_NO_REG_ID);
      }
    });
  }
}
