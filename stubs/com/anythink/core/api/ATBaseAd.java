// Stand-in for TopOn's SDK (com.anythink), which can't be had for this build: only what the project calls.
package com.anythink.core.api;

import adstub.StubAd;

/** What TopOn's ad objects share: their status, and their network firm 2 unless set. */
public abstract class ATBaseAd extends StubAd {
    protected ATBaseAd(String placementId) {
        super(placementId, "2");
    }

    public boolean isAdReady() {
        return isReady();
    }

    protected ATAdInfo info() {
        return fill == null ? null : new ATAdInfo(fill, requestId);
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, isReady() ? info() : null);
    }
}
