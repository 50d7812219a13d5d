// Stand-in for the TradPlus SDK (com.tradplus), which can't be had for this build: only what the project calls.
package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public interface LoadAdEveryLayerListener {
    default void onAdAllLoaded(boolean allLoaded) {
    }

    default void oneLayerLoadFailed(TPAdError error, TPAdInfo adInfo) {
    }

    default void oneLayerLoaded(TPAdInfo adInfo) {
    }

    default void onAdStartLoad(String adUnitId) {
    }

    default void oneLayerLoadStart(TPAdInfo adInfo) {
    }

    default void onBiddingStart(TPAdInfo adInfo) {
    }

    default void onBiddingEnd(TPAdInfo adInfo, TPAdError error) {
    }

    default void onAdIsLoading(String adUnitId) {
    }
}
