// Stand-in for Xiaomi's Mimo ad SDK's MimoSdk (ad services are not rebuilt): init succeeds later on
// the main thread, and ads load only after it.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MimoSdk {
  static final int ERROR_NOT_INIT = 1001;
  static final int ERROR_NO_UP_ID = 1002;
  static volatile boolean inited;
  static volatile boolean personalizedAdEnabled = true;

  public interface InitCallback {
    void success();

    void fail(int code, String msg);
  }

  public static void init(Context context, MimoCustomController controller, InitCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> {
      inited = true;
      callback.success();
    });
  }

  public static void setPersonalizedAdEnabled(boolean enabled) {
    personalizedAdEnabled = enabled;
  }

  /** Checks a load request: null when it may load, else the error code. */
  static Integer loadError(ADParams params) {
    if (!inited) return ERROR_NOT_INIT;
    if (params == null || TextUtils.isEmpty(params.upId)) return ERROR_NO_UP_ID;
    return null;
  }
}
