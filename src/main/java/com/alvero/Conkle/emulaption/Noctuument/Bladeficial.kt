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
object Bladeficial {
    private val splashes = HashMap<String, Enlighternal>()
    private val interstitials = HashMap<String, Gadrew>()
    private val combinations = HashMap<String, Dispetract>()

    private fun splash(placementId: String) = splashes.getOrPut(placementId) { Enlighternal(placementId) }
    private fun interstitial(placementId: String) = interstitials.getOrPut(placementId) { Gadrew(placementId) }
    private fun combination(interstitialId: String, rewardId: String) =
        combinations.getOrPut("$interstitialId|$rewardId") { Dispetract(rewardId) }

    fun Spanprey(context: Context, placementId: String, listener: SplashLoadListener?) =
        splash(placementId).load(context, placementId, listener)

    fun Chartorror(placementId: String) = splash(placementId).isAdReady()

    fun drainkbone(activity: Activity, viewGroup: ViewGroup, placementId: String, reload: Boolean, listener: SplashShowListener?) =
        splash(placementId).showAd(activity, viewGroup, reload, listener)

    fun Verifyialist(context: Context, placementId: String, listener: InterstitialLoadListener?) =
        interstitial(placementId).load(context, placementId, listener)

    fun bacttion(placementId: String) = interstitial(placementId).isAdReady()

    fun Encaight(activity: Activity, placementId: String, reload: Boolean, listener: InterstitialShowListener?) =
        interstitial(placementId).showAd(activity, reload, listener)

    fun Fuseocery(context: Context, interstitialId: String, rewardId: String, listener: CombinationLoadListener?) =
        combination(interstitialId, rewardId).load(context, interstitialId, rewardId, listener)

    fun validienate(interstitialId: String, rewardId: String) = combination(interstitialId, rewardId).isAdReady()

    fun connce(activity: Activity, interstitialId: String, rewardId: String, reload: Boolean, listener: CombinationShowListener?) =
        combination(interstitialId, rewardId).showAd(activity, reload, listener)
}
