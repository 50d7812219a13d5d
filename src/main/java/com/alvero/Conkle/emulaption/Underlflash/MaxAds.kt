/*
 * Routes splash, interstitial and combination calls to MAX wrappers kept in three maps, one
 * wrapper per key. Each load, ready check or show first fetches or creates the wrapper, then
 * delegates to it. Because a ready check also creates a wrapper, asking about an unknown placement
 * leaves a new, unloaded one in the map. The maps are plain HashMaps with no locking.
 */
package com.alvero.Conkle.emulaption.Underlflash

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.meta.lazysdk.sdk.listener.CombinationLoadListener
import com.meta.lazysdk.sdk.listener.CombinationShowListener
import com.meta.lazysdk.sdk.listener.InterstitialLoadListener
import com.meta.lazysdk.sdk.listener.InterstitialShowListener
import com.meta.lazysdk.sdk.listener.SplashLoadListener
import com.meta.lazysdk.sdk.listener.SplashShowListener

/**
 * MAX: one wrapper per placement (per pair of ids for a combination), made on first use and
 * reused after.
 */
object MaxAds {
    private val splashes = HashMap<String, MaxSplash>()
    private val interstitials = HashMap<String, MaxInterstitial>()
    private val combinations = HashMap<String, MaxCombination>()

    private fun splash(placementId: String) = splashes.getOrPut(placementId) { MaxSplash(placementId) }
    private fun interstitial(placementId: String) = interstitials.getOrPut(placementId) { MaxInterstitial(placementId) }
    /**
     * Keyed by both ids joined with '|', e.g. "i1|r1", but built with only the reward id; the
     * interstitial id is stored when load runs.
     */
    private fun combination(interstitialId: String, rewardId: String) =
        combinations.getOrPut("$interstitialId|$rewardId") { MaxCombination(rewardId) }

    fun loadSplash(context: Context, placementId: String, listener: SplashLoadListener?) =
        splash(placementId).load(context, placementId, listener)

    fun isSplashReady(placementId: String) = splash(placementId).isAdReady()

    fun showSplash(viewGroup: ViewGroup, placementId: String, reload: Boolean, listener: SplashShowListener?) =
        splash(placementId).showAd(viewGroup, reload, listener)

    fun loadInterstitial(context: Context, placementId: String, listener: InterstitialLoadListener?) =
        interstitial(placementId).load(context, placementId, listener)

    fun isInterstitialReady(placementId: String) = interstitial(placementId).isAdReady()

    fun showInterstitial(activity: Activity, placementId: String, reload: Boolean, listener: InterstitialShowListener?) =
        interstitial(placementId).showAd(activity, reload, listener)

    /**
     * The wrapper keeps both ids from this call, and showAd later uses those stored ids.
     */
    fun loadCombination(context: Context, interstitialId: String, rewardId: String, listener: CombinationLoadListener?) =
        combination(interstitialId, rewardId).load(context, interstitialId, rewardId, listener)

    /**
     * True when either the interstitial or the rewarded ad is ready.
     */
    fun isCombinationReady(interstitialId: String, rewardId: String) = combination(interstitialId, rewardId).isAdReady()

    /**
     * If load never ran for this pair, the new wrapper is not ready, so the listener gets
     * onAdShowFail("-1", "no ready").
     */
    fun showCombination(activity: Activity, interstitialId: String, rewardId: String, reload: Boolean, listener: CombinationShowListener?) =
        combination(interstitialId, rewardId).showAd(activity, reload, listener)
}
