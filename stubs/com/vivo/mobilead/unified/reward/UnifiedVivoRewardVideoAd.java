// Stand-in for vivo's ad SDK's UnifiedVivoRewardVideoAd (ad services are not rebuilt): shows a
// placeholder over the activity that plays briefly, then rewards and closes.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import stubs.AdPlaceholder;

/**
 * loadAd checks the position id and marks the ad ready; each showAd uses up that readiness, so a
 * second show fails until another load, and destroy cancels the pending reward and close.
 */
public class UnifiedVivoRewardVideoAd {
  static final long PLAY_MS = 2000;
  static final int ERROR_NOT_READY = 402130;

  private final AdParams params;
  private final UnifiedVivoRewardVideoAdListener listener;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private boolean ready;
  private View placeholder;

  public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
    this.params = params;
    this.listener = listener;
  }

  public void loadAd() {
    handler.post(() -> {
      VivoAdError error = params.positionError();
      if (error != null) {
        listener.onAdFailed(error);
        return;
      }
      ready = true;
      listener.onAdReady();
    });
  }

  public void showAd(Activity activity) {
    if (!ready) {
      listener.onAdFailed(new VivoAdError(ERROR_NOT_READY, "ad not ready"));
      return;
    }
    ready = false;
    placeholder = AdPlaceholder.create(activity, Color.rgb(0x1F, 0x33, 0xB8), v -> listener.onAdClick());
    AdPlaceholder.addOver((ViewGroup) activity.getWindow().getDecorView(), placeholder);
    listener.onAdShow();
    handler.postDelayed(() -> {
      listener.onRewardVerify();
      AdPlaceholder.remove(placeholder);
      listener.onAdClose();
    }, PLAY_MS);
  }

  public void destroy() {
    handler.removeCallbacksAndMessages(null);
    if (placeholder != null) AdPlaceholder.remove(placeholder);
  }
}
