// Stand-in for vivo's ad SDK's UnifiedVivoSplashAd (ad services are not rebuilt): loading hands the
// app a placeholder splash view with a skip button; once the app attaches it, the ad shows and is
// taken away on skip or when its countdown ends.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import stubs.AdPlaceholder;

/**
 * loadAd checks the position id, then hands onAdReady a splash view; attaching it reports show and
 * starts the countdown, and skip or timeout goes through close, whose destroy cancels the other.
 */
public class UnifiedVivoSplashAd {
  static final long COUNTDOWN_MS = 3000;

  private final Activity activity;
  private final UnifiedVivoSplashAdListener listener;
  private final AdParams params;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private FrameLayout splashView;

  public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
    this.activity = activity;
    this.listener = listener;
    this.params = params;
  }

  public void loadAd() {
    handler.post(() -> {
      VivoAdError error = params.positionError();
      if (error != null) {
        listener.onAdFailed(error);
        return;
      }
      splashView = new FrameLayout(activity);
      AdPlaceholder.addOver(splashView, AdPlaceholder.create(
          activity, Color.rgb(0x41, 0x5F, 0xFF), v -> listener.onAdClick()));
      Button skip = new Button(activity);
      skip.setText("跳过");
      skip.setOnClickListener(v -> close(listener::onAdSkip));
      splashView.addView(skip, new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
      splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
          listener.onAdShow();
          handler.postDelayed(() -> close(listener::onAdTimeOver), COUNTDOWN_MS);
        }

        @Override
        public void onViewDetachedFromWindow(View view) {}
      });
      listener.onAdReady(splashView);
    });
  }

  private void close(Runnable report) {
    destroy();
    report.run();
  }

  public void destroy() {
    handler.removeCallbacksAndMessages(null);
    if (splashView != null) AdPlaceholder.remove(splashView);
  }
}
