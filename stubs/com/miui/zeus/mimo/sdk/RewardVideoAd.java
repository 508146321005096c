// Stand-in for Xiaomi's Mimo ad SDK's RewardVideoAd (ad services are not rebuilt): loads after init
// and shows a placeholder over the activity that plays briefly, then rewards and closes.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import stubs.AdPlaceholder;

public class RewardVideoAd {
  static final long PLAY_MS = 2000;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private boolean loaded;
  private View placeholder;

  public interface RewardVideoLoadListener {
    void onAdRequestSuccess();

    void onAdLoadSuccess();

    void onAdLoadFailed(int code, String msg);
  }

  public interface RewardVideoInteractionListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String error);

    void onReward();

    void onVideoStart();

    void onVideoPause();

    void onVideoSkip();

    void onVideoComplete();

    void onPicAdEnd();
  }

  public void loadAd(ADParams params, RewardVideoLoadListener listener) {
    handler.post(() -> {
      Integer error = MimoSdk.loadError(params);
      if (error != null) {
        listener.onAdLoadFailed(error, "reward video load failed");
        return;
      }
      listener.onAdRequestSuccess();
      handler.post(() -> {
        loaded = true;
        listener.onAdLoadSuccess();
      });
    });
  }

  public void showAd(Activity activity, RewardVideoInteractionListener listener) {
    if (!loaded) {
      listener.onAdFailed("ad not loaded");
      return;
    }
    loaded = false;
    placeholder = AdPlaceholder.create(activity, Color.rgb(0xB3, 0x47, 0x00), v -> listener.onAdClick());
    AdPlaceholder.addOver((ViewGroup) activity.getWindow().getDecorView(), placeholder);
    listener.onAdPresent();
    listener.onVideoStart();
    // Always rewards after PLAY_MS; onVideoPause, onVideoSkip and onPicAdEnd never fire, unlike a
    // real user-driven video.
    handler.postDelayed(() -> {
      listener.onVideoComplete();
      listener.onReward();
      AdPlaceholder.remove(placeholder);
      listener.onAdDismissed();
    }, PLAY_MS);
  }

  public void destroy() {
    handler.removeCallbacksAndMessages(null);
    if (placeholder != null) AdPlaceholder.remove(placeholder);
  }
}
