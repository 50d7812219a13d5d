// Stand-in for the TradPlus SDK (com.tradplus), which can't be had for this build: only what the project calls.
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.content.Context;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPStubAd;

public class TPReward extends TPStubAd {
    private RewardAdListener listener;

    public TPReward(Context context, String adUnitId) {
        super(adUnitId);
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    /**
     * The activity and scene id are ignored, unlike TradPlus, which shows the ad in that activity.
     */
    public void showAd(Activity activity, String sceneId) {
        startShow();
    }

    @Override
    protected void filled() {
        listener.onAdLoaded(info());
        layersDone(true);
    }

    @Override
    protected void notFilled(int code, String message) {
        listener.onAdFailed(new TPAdError(code, message));
        layersDone(false);
    }

    @Override
    protected void shown() {
        listener.onAdImpression(info());
        listener.onAdVideoStart(info());
    }

    @Override
    protected void clicked() {
        listener.onAdClicked(info());
    }

    @Override
    protected void rewarded() {
        listener.onAdVideoEnd(info());
        listener.onAdReward(info());
    }

    @Override
    protected void closed() {
        listener.onAdClosed(info());
    }
}
