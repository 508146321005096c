package com.ads.internal.kuaishou.proxy.splash;

import com.kwad.sdk.api.KsLoadManager;

/**
 * Hands every SplashScreenAdListener callback on to the wrapped listener, which may be null, for the ad position posId.
 */
public class SplashScreenAdListenerWrapper implements KsLoadManager.SplashScreenAdListener {
    private final KsLoadManager.SplashScreenAdListener listener;
    private final String posId;

    public SplashScreenAdListenerWrapper(KsLoadManager.SplashScreenAdListener listener, String posId) {
        this.listener = listener;
        this.posId = posId;
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null)
            listener.onError(code, msg);
    }

    @Override
    public void onSplashScreenAdLoad(Object ads) {
        if (listener != null)
            listener.onSplashScreenAdLoad(ads);
    }
}
