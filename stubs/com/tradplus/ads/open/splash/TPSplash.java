// Stand-in for the TradPlus SDK (com.tradplus), which can't be had for this build: only what the project calls.
package com.tradplus.ads.open.splash;

import android.content.Context;
import android.view.ViewGroup;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.bean.TPStubAd;

public class TPSplash extends TPStubAd {
    private SplashAdListener listener;

    public TPSplash(Context context, String adUnitId) {
        super(adUnitId);
    }

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(ViewGroup adContainer) {
        load();
    }

    public void showAd(ViewGroup adContainer) {
        startShow();
    }

    @Override
    protected void filled() {
        // An empty TPBaseAd is passed, unlike TradPlus, which passes the loaded network ad.
        listener.onAdLoaded(info(), new TPBaseAd());
        layersDone(true);
    }

    @Override
    protected void notFilled(int code, String message) {
        listener.onAdLoadFailed(new TPAdError(code, message));
        layersDone(false);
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
