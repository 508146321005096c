package com.ads.internal.kuaishou.proxy.interstitial;

import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

/**
 * Hands every InterstitialAdListener callback on to the wrapped listener, which may be null, for the ad position posId.
 */
public class InterstitialAdListenerWrapper implements KsLoadManager.InterstitialAdListener {
    private final KsLoadManager.InterstitialAdListener listener;
    private final String posId;

    public InterstitialAdListenerWrapper(KsLoadManager.InterstitialAdListener listener, String posId) {
        this.listener = listener;
        this.posId = posId;
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null)
            listener.onError(code, msg);
    }

    @Override
    public void onInterstitialAdLoad(List<?> ads) {
        if (listener != null)
            listener.onInterstitialAdLoad(ads);
    }
}
