package com.ads.internal.kuaishou.proxy.fullscreen;

import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

/**
 * Hands every FullScreenVideoAdListener callback on to the wrapped listener, which may be null, for the ad position posId.
 */
public class FullScreenVideoAdListenerWrapper implements KsLoadManager.FullScreenVideoAdListener {
    private final KsLoadManager.FullScreenVideoAdListener listener;
    private final String posId;

    public FullScreenVideoAdListenerWrapper(KsLoadManager.FullScreenVideoAdListener listener, String posId) {
        this.listener = listener;
        this.posId = posId;
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null)
            listener.onError(code, msg);
    }

    @Override
    public void onFullScreenVideoAdLoad(List<?> ads) {
        if (listener != null)
            listener.onFullScreenVideoAdLoad(ads);
    }
}
