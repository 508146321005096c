// Stand-in for the Heytap push SDK's HeytapPushManager (not served by any registry): push is
// supported where OPPO's push service app is installed, and registering there hands back an id
// made from the app key and the app's package.
package com.heytap.msp.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.heytap.msp.push.callback.ICallBackResultService;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {
  static final String[] PUSH_SERVICE_PACKAGES = {"com.heytap.mcs", "com.coloros.mcs"};
  static final int ERROR_NOT_SUPPORTED = -2;
  static final int ERROR_NO_APP_KEY = -1;

  public static void init(Context context, boolean debug) {}

  public static boolean isSupportPush(Context context) {
    PackageManager pm = context.getPackageManager();
    for (String pkg : PUSH_SERVICE_PACKAGES) {
      try {
        pm.getPackageInfo(pkg, 0);
        return true;
      } catch (PackageManager.NameNotFoundException ignored) {
      }
    }
    return false;
  }

  public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
    String pkg = context.getPackageName();
    new Handler(Looper.getMainLooper()).post(() -> {
      if (!isSupportPush(context)) {
        callback.onError(ERROR_NOT_SUPPORTED, "push service not installed", pkg, null);
      } else if (TextUtils.isEmpty(appKey)) {
        callback.onError(ERROR_NO_APP_KEY, "empty app key", pkg, null);
      } else {
        String id = UUID.nameUUIDFromBytes((appKey + ":" + pkg).getBytes(StandardCharsets.UTF_8)).toString();
        callback.onRegister(0, id, pkg, null);
      }
    });
  }
}
