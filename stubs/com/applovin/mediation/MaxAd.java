// Stand-in for AppLovin MAX (com.applovin), which can't be had for this build: only what the project calls.
package com.applovin.mediation;

import adstub.AdFill;

public class MaxAd {
    private final AdFill fill;
    private final String placementId;

    public MaxAd(AdFill fill, String placementId) {
        this.fill = fill;
        this.placementId = placementId;
    }

    public String getNetworkPlacement() {
        return placementId;
    }

    public String getCreativeId() {
        return fill.sourceId;
    }

    public String getNetworkName() {
        return fill.network;
    }

    public double getRevenue() {
        return fill.price;
    }

    public String getRevenuePrecision() {
        return "exact";
    }
}
