// Stand-in for Tencent's GDT ad SDK's GDTAdSdk (ad services are not rebuilt): start succeeds later
// on the main thread when initWithoutStart gave an app id.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class GDTAdSdk {
  private static volatile String appId;
  private static volatile boolean started;

  public interface OnStartListener {
    void onStartSuccess();

    void onStartFailed(Exception e);
  }

  public static void initWithoutStart(Context context, String id) {
    appId = id;
  }

  public static void start(OnStartListener listener) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (TextUtils.isEmpty(appId)) {
        listener.onStartFailed(new IllegalStateException("initWithoutStart was not given an app id"));
        return;
      }
      started = true;
      listener.onStartSuccess();
    });
  }

  public static boolean isStarted() {
    return started;
  }
}
