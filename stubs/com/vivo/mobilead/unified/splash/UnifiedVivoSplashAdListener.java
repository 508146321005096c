// Stand-in for vivo's ad SDK's UnifiedVivoSplashAdListener.
package com.vivo.mobilead.unified.splash;

import android.view.View;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Splash ad callbacks, ready through time-over.
 */
public interface UnifiedVivoSplashAdListener {
  void onAdReady(View splashView);

  void onAdFailed(VivoAdError error);

  void onAdShow();

  void onAdClick();

  void onAdSkip();

  void onAdTimeOver();
}
