// Stand-in for the TradPlus SDK (com.tradplus), which can't be had for this build: only what the project calls.
package com.tradplus.ads.base.bean;

import adstub.AdFill;

public class TPAdInfo {
    public String adSourceId;
    public String adNetworkId;
    public String ecpm;
    public String ecpmPrecision = "exact";
    public String requestId;

    public TPAdInfo(AdFill fill, String requestId) {
        this.adSourceId = fill.sourceId;
        this.adNetworkId = fill.network;
        this.ecpm = String.valueOf(fill.price);
        this.requestId = requestId;
    }
}
