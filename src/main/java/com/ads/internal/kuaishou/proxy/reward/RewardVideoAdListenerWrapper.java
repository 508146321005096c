package com.ads.internal.kuaishou.proxy.reward;

import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

/**
 * Hands every RewardVideoAdListener callback on to the wrapped listener, which may be null, for the ad position posId.
 */
public class RewardVideoAdListenerWrapper implements KsLoadManager.RewardVideoAdListener {
    private final KsLoadManager.RewardVideoAdListener listener;
    private final String posId;

    public RewardVideoAdListenerWrapper(KsLoadManager.RewardVideoAdListener listener, String posId) {
        this.listener = listener;
        this.posId = posId;
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null)
            listener.onError(code, msg);
    }

    @Override
    public void onRewardVideoAdLoad(List<?> ads) {
        if (listener != null)
            listener.onRewardVideoAdLoad(ads);
    }
}
