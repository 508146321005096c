// Stand-in for Tencent's GDT ad SDK's SplashAD (ad services are not rebuilt): fetches once the SDK
// has started, and shows a placeholder that ticks down and is dismissed at the end. A fetch for an
// activity that is finishing is dropped without a callback.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import stubs.AdPlaceholder;

public class SplashAD {
  static final int ERROR_NOT_STARTED = 4001;
  static final long COUNTDOWN_MS = 3000;
  static final long TICK_MS = 1000;
  static final long EXPIRE_MS = 30 * 60 * 1000;

  private final Activity activity;
  private final SplashADListener listener;
  private final Handler handler = new Handler(Looper.getMainLooper());

  public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
    this.activity = activity;
    this.listener = listener;
  }

  public void fetchAdOnly() {
    handler.post(() -> {
      if (activity.isFinishing()) return;
      if (!GDTAdSdk.isStarted()) {
        listener.onNoAD(new AdError(ERROR_NOT_STARTED, "SDK not started"));
        return;
      }
      listener.onADLoaded(System.currentTimeMillis() + EXPIRE_MS);
    });
  }

  public void showAd(ViewGroup container) {
    AdPlaceholder.addOver(container, AdPlaceholder.create(
        activity, Color.rgb(0x1A, 0x8A, 0x3A), v -> listener.onADClicked()));
    listener.onADPresent();
    listener.onADExposure();
    for (long left = COUNTDOWN_MS; left > 0; left -= TICK_MS) {
      long millisUntilFinished = left;
      handler.postDelayed(() -> listener.onADTick(millisUntilFinished), COUNTDOWN_MS - left);
    }
    handler.postDelayed(listener::onADDismissed, COUNTDOWN_MS);
  }
}
