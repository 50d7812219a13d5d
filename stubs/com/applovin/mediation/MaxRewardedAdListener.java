// Stand-in for AppLovin MAX (com.applovin), which can't be had for this build: only what the project calls.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
