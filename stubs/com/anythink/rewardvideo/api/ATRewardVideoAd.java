// Stand-in for TopOn's SDK (com.anythink), which can't be had for this build: only what the project calls.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import com.anythink.core.api.ATBaseAd;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd extends ATBaseAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        startLoad();
    }

    /**
     * The activity is ignored, unlike TopOn, which plays the video in it.
     */
    public void show(Activity activity) {
        startShow();
    }

    @Override
    protected void filled() {
        listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void notFilled(int code, String message) {
        listener.onRewardedVideoAdFailed(new AdError(String.valueOf(code), message));
    }

    @Override
    protected void shown() {
        listener.onRewardedVideoAdPlayStart(info());
    }

    @Override
    protected void clicked() {
        listener.onRewardedVideoAdPlayClicked(info());
    }

    @Override
    protected void rewarded() {
        listener.onRewardedVideoAdPlayEnd(info());
        listener.onReward(info());
    }

    @Override
    protected void closed() {
        listener.onRewardedVideoAdClosed(info());
    }
}
