// Stand-in for the TradPlus SDK (com.tradplus), which can't be had for this build: only what the project calls.
package com.tradplus.ads.open.banner;

import adstub.AdFill;
import android.content.Context;
import android.widget.FrameLayout;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPStubAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import java.util.HashMap;
import java.util.Map;

/** A view that shows its ad once loaded: impression, and a click when set. */
public class TPBanner extends FrameLayout {
    private final Map<String, Object> customParams = new HashMap<>();
    private BannerAdListener listener;
    private LoadAdEveryLayerListener layerListener;

    public TPBanner(Context context) {
        super(context);
    }

    /**
     * Params are stored but never used here, unlike TradPlus, which passes them to the networks.
     */
    public void setCustomParams(Map<String, Object> params) {
        customParams.putAll(params);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener layerListener) {
        this.layerListener = layerListener;
    }

    public void loadAd(String adUnitId) {
        TPStubAd ad = new TPStubAd(adUnitId) {
            @Override
            protected void filled() {
                listener.onAdLoaded(info());
                layersDone(true);
                startShow();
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

            // Nothing is reported on close here, unlike TradPlus, which calls onAdClosed.
            @Override
            protected void closed() {
            }
        };
        ad.setAllAdLoadListener(layerListener);
        ad.load();
    }
}
