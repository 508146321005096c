package com.ads.internal.kuaishou.proxy.feed;

import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

/**
 * Hands every FeedAdListener callback on to the wrapped listener, which may be null, for the ad position posId.
 */
public class FeedAdListenerWrapper implements KsLoadManager.FeedAdListener {
    private final KsLoadManager.FeedAdListener listener;
    private final String posId;

    public FeedAdListenerWrapper(KsLoadManager.FeedAdListener listener, String posId) {
        this.listener = listener;
        this.posId = posId;
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null)
            listener.onError(code, msg);
    }

    @Override
    public void onFeedAdLoad(List<?> ads) {
        if (listener != null)
            listener.onFeedAdLoad(ads);
    }
}
