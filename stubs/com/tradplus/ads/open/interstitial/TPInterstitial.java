// Stand-in for the TradPlus SDK (com.tradplus), which can't be had for this build: only what the project calls.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPStubAd;

public class TPInterstitial extends TPStubAd {
    private InterstitialAdListener listener;

    public TPInterstitial(Context context, String adUnitId) {
        super(adUnitId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    public void showAd(Activity activity, String sceneId) {
        startShow();
    }

    /**
     * Unlike TradPlus, this stub reports no all-layer result after a fill or a failure.
     */
    @Override
    protected void filled() {
        listener.onAdLoaded(info());
    }

    @Override
    protected void notFilled(int code, String message) {
        listener.onAdFailed(new TPAdError(code, message));
    }

    @Override
    protected void shown() {
        listener.onAdImpression(info());
    }

    @Override
    protected void clicked() {
        listener.onAdClicked(info());
    }

    @Override
    protected void closed() {
        listener.onAdClosed(info());
    }
}
