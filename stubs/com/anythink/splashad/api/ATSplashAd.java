// Stand-in for TopOn's SDK (com.anythink), which can't be had for this build: only what the project calls.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import com.anythink.core.api.ATBaseAd;
import com.anythink.core.api.AdError;

public class ATSplashAd extends ATBaseAd {
    private final ATSplashAdListener listener;

    /**
     * The timeout is ignored, so onAdLoadTimeout never fires and onAdLoaded always gets false,
     * unlike TopOn, which enforces it.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int timeoutMillis) {
        super(placementId);
        this.listener = listener;
    }

    public void loadAd() {
        startLoad();
    }

    public void show(Activity activity, ViewGroup container) {
        startShow();
    }

    @Override
    protected void filled() {
        listener.onAdLoaded(false);
    }

    @Override
    protected void notFilled(int code, String message) {
        listener.onNoAdError(new AdError(String.valueOf(code), message));
    }

    @Override
    protected void shown() {
        listener.onAdShow(info());
    }

    @Override
    protected void clicked() {
        listener.onAdClick(info());
    }

    @Override
    protected void closed() {
        listener.onAdDismiss(info(), new ATSplashAdExtraInfo());
    }
}
