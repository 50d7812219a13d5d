// Stand-in for AppLovin MAX (com.applovin), which can't be had for this build: only what the project calls.
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAppOpenAd extends MaxFullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId);
    }

    public void showAd() {
        startShow();
    }
}
