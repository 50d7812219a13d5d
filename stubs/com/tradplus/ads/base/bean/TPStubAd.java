// Stand-in for the TradPlus SDK (com.tradplus), which can't be had for this build: only what the project calls.
package com.tradplus.ads.base.bean;

import adstub.StubAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

/** What TradPlus's ads share: the all-layer report around each load; network "2" unless set. */
public abstract class TPStubAd extends StubAd {
    private LoadAdEveryLayerListener layerListener;

    protected TPStubAd(String placementId) {
        super(placementId, "2");
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener layerListener) {
        this.layerListener = layerListener;
    }

    protected TPAdInfo info() {
        return new TPAdInfo(fill, requestId);
    }

    public void load() {
        if (layerListener != null) {
            layerListener.onAdStartLoad(placementId);
        }
        startLoad();
    }

    protected void layersDone(boolean loaded) {
        if (layerListener != null) {
            layerListener.onAdAllLoaded(loaded);
        }
    }
}
