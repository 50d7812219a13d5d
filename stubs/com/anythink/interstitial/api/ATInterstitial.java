// Stand-in for TopOn's SDK (com.anythink), which can't be had for this build: only what the project calls.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import com.anythink.core.api.ATBaseAd;
import com.anythink.core.api.AdError;

public class ATInterstitial extends ATBaseAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        startLoad();
    }

    /**
     * The activity is ignored, unlike TopOn, which presents the interstitial in it.
     */
    public void show(Activity activity) {
        startShow();
    }

    @Override
    protected void filled() {
        listener.onInterstitialAdLoaded();
    }

    @Override
    protected void notFilled(int code, String message) {
        listener.onInterstitialAdLoadFail(new AdError(String.valueOf(code), message));
    }

    @Override
    protected void shown() {
        listener.onInterstitialAdShow(info());
    }

    @Override
    protected void clicked() {
        listener.onInterstitialAdClicked(info());
    }

    @Override
    protected void closed() {
        listener.onInterstitialAdClose(info());
    }
}
