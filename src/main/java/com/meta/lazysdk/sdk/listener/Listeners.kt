/*
 * Load listeners, one per format, each report either a success or a failure with code and message.
 * Show listeners build on one another: BannerShowListener gives show, click and close,
 * SplashShowListener adds a show failure, and RewardShowListener adds a reward.
 */
package com.meta.lazysdk.sdk.listener

// The SDK's public callbacks, implemented by the host app.

interface SplashLoadListener {
    fun onSplashAdLoaded()
    fun onSplashAdLoadFail(code: String, msg: String)
}

interface InterstitialLoadListener {
    fun onInterstitialAdLoaded()
    fun onInterstitialAdLoadFail(code: String, msg: String)
}

interface CombinationLoadListener {
    fun onCombinationAdLoaded()
    fun onCombinationAdLoadFail(code: String, msg: String)
}

interface RewardLoadListener {
    fun onRewardAdLoaded()
    fun onRewardAdLoadFail(code: String, msg: String)
}

interface BannerShowListener {
    fun onAdShow()
    fun onAdClick()
    fun onAdClose()
}

interface SplashShowListener : BannerShowListener {
    fun onAdShowFail(code: String, msg: String)
}

interface InterstitialShowListener : SplashShowListener

interface RewardShowListener : SplashShowListener {
    fun onAdReward()
}

/**
 * It adds nothing, so a combination show is heard like a rewarded one.
 */
interface CombinationShowListener : RewardShowListener
