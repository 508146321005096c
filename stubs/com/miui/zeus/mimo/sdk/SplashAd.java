// Stand-in for Xiaomi's Mimo ad SDK's SplashAd (ad services are not rebuilt): loads after init and
// shows a placeholder that reports a click and, after a short countdown, its dismissal.
package com.miui.zeus.mimo.sdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import stubs.AdPlaceholder;

/**
 * loadAd reports MimoSdk.loadError as a failure, or else reports request success and then, one
 * post later, loaded; showAd reports dismissal COUNTDOWN_MS after show unless destroy clears the
 * handler first.
 */
public class SplashAd {
  static final long COUNTDOWN_MS = 3000;

  private final Handler handler = new Handler(Looper.getMainLooper());

  public interface SplashAdLoadListener {
    void onAdRequestSuccess();

    void onAdLoaded();

    void onAdLoadFailed(int code, String msg);
  }

  public interface SplashAdListener {
    void onAdShow();

    void onAdClick();

    void onAdDismissed();

    void onAdLoaded();

    void onAdLoadFailed(int code, String msg);

    void onAdRenderFailed(int code, String msg);
  }

  public void setMute(boolean mute) {}

  public void loadAd(ADParams params, SplashAdLoadListener listener) {
    handler.post(() -> {
      Integer error = MimoSdk.loadError(params);
      if (error != null) {
        listener.onAdLoadFailed(error, "splash load failed");
        return;
      }
      listener.onAdRequestSuccess();
      handler.post(listener::onAdLoaded);
    });
  }

  public void showAd(ViewGroup container, SplashAdListener listener) {
    AdPlaceholder.addOver(container, AdPlaceholder.create(
        container.getContext(), Color.rgb(0xE6, 0x5C, 0x00), v -> listener.onAdClick()));
    listener.onAdShow();
    handler.postDelayed(listener::onAdDismissed, COUNTDOWN_MS);
  }

  public void destroy() {
    handler.removeCallbacksAndMessages(null);
  }
}
