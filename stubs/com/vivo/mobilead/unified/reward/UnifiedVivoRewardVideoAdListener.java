// Stand-in for vivo's ad SDK's UnifiedVivoRewardVideoAdListener.
package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Reward ad's load-to-close callbacks.
 */
public interface UnifiedVivoRewardVideoAdListener {
  void onAdReady();

  void onAdFailed(VivoAdError error);

  void onAdShow();

  void onAdClose();

  void onAdClick();

  void onRewardVerify();
}
