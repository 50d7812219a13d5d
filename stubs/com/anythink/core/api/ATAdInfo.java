// Stand-in for TopOn's SDK (com.anythink), which can't be had for this build: only what the project calls.
package com.anythink.core.api;

import adstub.AdFill;

public class ATAdInfo {
    private final AdFill fill;
    private final String scenarioId;

    public ATAdInfo(AdFill fill, String scenarioId) {
        this.fill = fill;
        this.scenarioId = scenarioId;
    }

    public String getAdsourceId() {
        return fill.sourceId;
    }

    public int getNetworkFirmId() {
        return Integer.parseInt(fill.network);
    }

    public double getEcpm() {
        return fill.price;
    }

    public String getCurrency() {
        return "USD";
    }

    public String getEcpmPrecision() {
        return "exact";
    }

    public String getScenarioId() {
        return scenarioId;
    }
}
