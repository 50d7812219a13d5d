/*
 * Routes splash, interstitial and combination ad calls to one cached wrapper per placement id, or
 * per pair of ids for a combination. Each public method looks up its wrapper and forwards the call
 * unchanged. Because load, ready check and show for the same id reach the same wrapper, a show can
 * use the ad an earlier load prepared.
 */
package com.alvero.Conkle.emulaption.Noctuument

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
 * TopOn: one wrapper per placement (per pair of ids for a combination), made on first use and
 * reused after.
 */
object TopOnAds {
    private val splashes = HashMap<String, TopOnSplash>()
    private val interstitials = HashMap<String, TopOnInterstitial>()
    private val combinations = HashMap<String, TopOnCombination>()

    /**
     * getOrPut creates and stores a wrapper as a side effect, so even a ready check on an id never
     * loaded makes one, and that wrapper reports not ready.
     */
    private fun splash(placementId: String) = splashes.getOrPut(placementId) { TopOnSplash(placementId) }
    private fun interstitial(placementId: String) = interstitials.getOrPut(placementId) { TopOnInterstitial(placementId) }
    /**
     * The key joins both ids, so "a" and "b" give "a|b". The wrapper is built with only the
     * rewarded id, and load then sets both ids.
     */
    private fun combination(interstitialId: String, rewardId: String) =
        combinations.getOrPut("$interstitialId|$rewardId") { TopOnCombination(rewardId) }

    fun loadSplash(context: Context, placementId: String, listener: SplashLoadListener?) =
        splash(placementId).load(context, placementId, listener)

    fun isSplashReady(placementId: String) = splash(placementId).isAdReady()

    fun showSplash(activity: Activity, viewGroup: ViewGroup, placementId: String, reload: Boolean, listener: SplashShowListener?) =
        splash(placementId).showAd(activity, viewGroup, reload, listener)

    fun loadInterstitial(context: Context, placementId: String, listener: InterstitialLoadListener?) =
        interstitial(placementId).load(context, placementId, listener)

    fun isInterstitialReady(placementId: String) = interstitial(placementId).isAdReady()

    fun showInterstitial(activity: Activity, placementId: String, reload: Boolean, listener: InterstitialShowListener?) =
        interstitial(placementId).showAd(activity, reload, listener)

    fun loadCombination(context: Context, interstitialId: String, rewardId: String, listener: CombinationLoadListener?) =
        combination(interstitialId, rewardId).load(context, interstitialId, rewardId, listener)

    fun isCombinationReady(interstitialId: String, rewardId: String) = combination(interstitialId, rewardId).isAdReady()

    /**
     * The pair is looked up in order, so swapped ids ("b|a") reach a different wrapper that has no
     * loaded ads.
     */
    fun showCombination(activity: Activity, interstitialId: String, rewardId: String, reload: Boolean, listener: CombinationShowListener?) =
        combination(interstitialId, rewardId).showAd(activity, reload, listener)
}
