// Stand-in for AppLovin MAX (com.applovin), which can't be had for this build: only what the project calls.
package com.applovin.mediation.ads;

import adstub.StubAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/** What MAX's full-screen ads share; the network is "AdMob" unless set. */
public abstract class MaxFullscreenAd extends StubAd {
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;

    protected MaxFullscreenAd(String placementId) {
        super(placementId, "AdMob");
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        startLoad();
    }

    private MaxAd ad() {
        return new MaxAd(fill, placementId);
    }

    @Override
    protected void filled() {
        listener.onAdLoaded(ad());
    }

    @Override
    protected void notFilled(int code, String message) {
        listener.onAdLoadFailed(placementId, new MaxError(code, message));
    }

    @Override
    protected void shown() {
        listener.onAdDisplayed(ad());
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad());
        }
    }

    @Override
    protected void clicked() {
        listener.onAdClicked(ad());
    }

    @Override
    protected void rewarded() {
        if (listener instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) listener).onUserRewarded(ad(), new MaxReward());
        }
    }

    @Override
    protected void closed() {
        listener.onAdHidden(ad());
    }
}
