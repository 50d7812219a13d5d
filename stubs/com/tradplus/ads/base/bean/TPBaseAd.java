// Stand-in for the TradPlus SDK (com.tradplus), which can't be had for this build: only what the project calls.
package com.tradplus.ads.base.bean;

public class TPBaseAd {
}
