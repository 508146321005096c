/*
 * Wraps a KsLoadManager so that most ad-load calls first report the scene's position id through
 * ReportUtil with a per-format code, then hand the delegate a listener wrapper built from the
 * caller's listener and that id. Token, install-dialog, draw and both native calls pass straight
 * through without reporting or wrapping. With a null delegate no load reaches the SDK: tokens come
 * back as an empty string and showInstallDialog as false, though interstitial and splash requests
 * are still reported.
 */
package com.ads.kuaishou.proxy;

import android.app.Activity;

import com.ads.internal.kuaishou.proxy.feed.FeedAdListenerWrapper;
import com.ads.internal.kuaishou.proxy.fullscreen.FullScreenVideoAdListenerWrapper;
import com.ads.internal.kuaishou.proxy.interstitial.InterstitialAdListenerWrapper;
import com.ads.internal.kuaishou.proxy.reward.RewardVideoAdListenerWrapper;
import com.ads.internal.kuaishou.proxy.splash.SplashScreenAdListenerWrapper;
import com.kwad.sdk.api.KsExitInstallListener;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.vivo.mobilead.util.ReportUtil;

public class KsLoadManagerProxy implements KsLoadManager {

    /**
     * May be null; every method checks it before forwarding, so the proxy can be built even when
     * no real manager exists.
     */
    private final KsLoadManager delegate;

    public KsLoadManagerProxy(KsLoadManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getBidRequestToken(KsScene scene) {
        if (delegate != null)
            return delegate.getBidRequestToken(scene);
        return "";
    }

    @Override
    public String getBidRequestTokenV2(KsScene scene) {
        if (delegate != null)
            return delegate.getBidRequestTokenV2(scene);
        return "";
    }

    @Override
    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        if (delegate == null)
            return;
        // Reporting and wrapping only happen when both scene and listener are present; otherwise
        // the arguments go to the delegate unchanged, so a null listener is never wrapped.
        if (scene != null && listener != null) {
            // The numeric position id becomes a string key, and the same key goes to the report
            // and to the wrapper; both feed methods use code 10.
            ReportUtil.reportKsAdRequest(String.valueOf(scene.getPosId()), 10);
            delegate.loadConfigFeedAd(
                    scene,
                    new FeedAdListenerWrapper(listener, String.valueOf(scene.getPosId()))
            );
        } else {
            delegate.loadConfigFeedAd(scene, listener);
        }
    }

    /**
     * Draw ads are forwarded as-is, with no report and no listener wrapper.
     */
    @Override
    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        if (delegate != null)
            delegate.loadDrawAd(scene, listener);
    }

    @Override
    public void loadFeedAd(KsScene scene, FeedAdListener listener) {
        if (delegate == null)
            return;
        if (scene != null && listener != null) {
            ReportUtil.reportKsAdRequest(String.valueOf(scene.getPosId()), 10);
            delegate.loadFeedAd(
                    scene,
                    new FeedAdListenerWrapper(listener, String.valueOf(scene.getPosId()))
            );
        } else {
            delegate.loadFeedAd(scene, listener);
        }
    }

    @Override
    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        if (delegate == null)
            return;
        // Unlike the feed and reward paths, only scene is checked here, so a non-null scene with a
        // null listener still gets a wrapper around that null listener.
        if (scene != null) {
            ReportUtil.reportKsAdRequest(String.valueOf(scene.getPosId()), 9);
        }
        delegate.loadFullScreenVideoAd(
                scene,
                scene != null ? new FullScreenVideoAdListenerWrapper(
                        listener,
                        String.valueOf(scene.getPosId())
                ) : listener
        );
    }

    @Override
    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        // The report comes before the delegate check, so an interstitial request is counted even
        // when there is no delegate to load it.
        if (scene != null) {
            ReportUtil.reportKsAdRequest(String.valueOf(scene.getPosId()), 13);
        }
        if (delegate != null)
            delegate.loadInterstitialAd(
                    scene,
                    scene != null ? new InterstitialAdListenerWrapper(
                            listener,
                            String.valueOf(scene.getPosId())
                    ) : listener
            );
    }

    @Override
    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        if (delegate != null)
            delegate.loadNativeAd(scene, listener);
    }

    @Override
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        if (delegate == null)
            return;
        // Same guard as the feed methods: both scene and listener must be non-null before code 8
        // is reported and the listener wrapped.
        if (scene != null && listener != null) {
            ReportUtil.reportKsAdRequest(String.valueOf(scene.getPosId()), 8);
            delegate.loadRewardVideoAd(
                    scene,
                    new RewardVideoAdListenerWrapper(listener, String.valueOf(scene.getPosId()))
            );
        } else {
            delegate.loadRewardVideoAd(scene, listener);
        }
    }

    /**
     * Pure pass-through; without a delegate no dialog is shown and false is returned.
     */
    @Override
    public boolean showInstallDialog(Activity activity, KsExitInstallListener listener) {
        if (delegate != null)
            return delegate.showInstallDialog(activity, listener);
        return false;
    }

    @Override
    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        // Mirrors the interstitial path: code 7 is reported before the delegate check, and
        // wrapping depends only on scene being non-null.
        if (scene != null) {
            ReportUtil.reportKsAdRequest(String.valueOf(scene.getPosId()), 7);
        }
        if (delegate != null)
            delegate.loadSplashScreenAd(
                    scene,
                    scene != null ? new SplashScreenAdListenerWrapper(
                            listener,
                            String.valueOf(scene.getPosId())
                    ) : listener
            );
    }

    @Override
    public void loadNativeAd(String s, NativeAdListener nativeAdListener) {
        if (delegate != null)
            delegate.loadNativeAd(s, nativeAdListener);
    }
}
