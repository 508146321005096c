// Stand-in for the Kuaishou ad SDK's KsLoadManager (not served by any registry): the loads the proxy
// wraps, each listener with an error callback and a loaded callback.
package com.kwad.sdk.api;

import android.app.Activity;
import java.util.List;

public interface KsLoadManager {
  String getBidRequestToken(KsScene scene);

  String getBidRequestTokenV2(KsScene scene);

  void loadConfigFeedAd(KsScene scene, FeedAdListener listener);

  void loadDrawAd(KsScene scene, DrawAdListener listener);

  void loadFeedAd(KsScene scene, FeedAdListener listener);

  void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener);

  void loadInterstitialAd(KsScene scene, InterstitialAdListener listener);

  void loadNativeAd(KsScene scene, NativeAdListener listener);

  void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener);

  boolean showInstallDialog(Activity activity, KsExitInstallListener listener);

  void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener);

  void loadNativeAd(String adJson, NativeAdListener listener);

  interface FeedAdListener {
    void onError(int code, String msg);

    /**
     * Loaded ads arrive as an untyped List<?> in this stub, while the Kuaishou SDK hands its feed
     * listener a list of KsFeedAd objects.
     */
    void onFeedAdLoad(List<?> ads);
  }

  interface DrawAdListener {
    void onError(int code, String msg);

    void onDrawAdLoad(List<?> ads);
  }

  interface FullScreenVideoAdListener {
    void onError(int code, String msg);

    void onFullScreenVideoAdLoad(List<?> ads);
  }

  interface InterstitialAdListener {
    void onError(int code, String msg);

    void onInterstitialAdLoad(List<?> ads);
  }

  interface NativeAdListener {
    void onError(int code, String msg);

    void onNativeAdLoad(List<?> ads);
  }

  interface RewardVideoAdListener {
    void onError(int code, String msg);

    void onRewardVideoAdLoad(List<?> ads);
  }

  interface SplashScreenAdListener {
    void onError(int code, String msg);

    void onSplashScreenAdLoad(Object ad);
  }
}
