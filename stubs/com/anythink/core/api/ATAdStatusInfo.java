// Stand-in for TopOn's SDK (com.anythink), which can't be had for this build: only what the project calls.
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean loading;
    /** The same info as getATTopAdInfo(), which Kotlin also reads under this name. */
    public final ATAdInfo aTTopAdInfo;

    public ATAdStatusInfo(boolean loading, ATAdInfo topAdInfo) {
        this.loading = loading;
        this.aTTopAdInfo = topAdInfo;
    }

    public boolean isLoading() {
        return loading;
    }

    public ATAdInfo getATTopAdInfo() {
        return aTTopAdInfo;
    }
}
