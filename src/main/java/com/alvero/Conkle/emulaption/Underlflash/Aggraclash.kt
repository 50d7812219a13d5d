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
object Aggraclash {
    private val splashes = HashMap<String, Sanitagravel>()
    private val interstitials = HashMap<String, Inconate>()
    private val combinations = HashMap<String, Furnisnerary>()

    private fun splash(placementId: String) = splashes.getOrPut(placementId) { Sanitagravel(placementId) }
    private fun interstitial(placementId: String) = interstitials.getOrPut(placementId) { Inconate(placementId) }
    private fun combination(interstitialId: String, rewardId: String) =
        combinations.getOrPut("$interstitialId|$rewardId") { Furnisnerary(rewardId) }

    fun Concgile(context: Context, placementId: String, listener: SplashLoadListener?) =
        splash(placementId).load(context, placementId, listener)

    fun Avoidcting(placementId: String) = splash(placementId).isAdReady()

    fun limess(viewGroup: ViewGroup, placementId: String, reload: Boolean, listener: SplashShowListener?) =
        splash(placementId).showAd(viewGroup, reload, listener)

    fun bizarraction(context: Context, placementId: String, listener: InterstitialLoadListener?) =
        interstitial(placementId).load(context, placementId, listener)

    fun camphrug(placementId: String) = interstitial(placementId).isAdReady()

    fun ambuladonate(activity: Activity, placementId: String, reload: Boolean, listener: InterstitialShowListener?) =
        interstitial(placementId).showAd(activity, reload, listener)

    fun organadius(context: Context, interstitialId: String, rewardId: String, listener: CombinationLoadListener?) =
        combination(interstitialId, rewardId).load(context, interstitialId, rewardId, listener)

    fun literngual(interstitialId: String, rewardId: String) = combination(interstitialId, rewardId).isAdReady()

    fun intakeevelop(activity: Activity, interstitialId: String, rewardId: String, reload: Boolean, listener: CombinationShowListener?) =
        combination(interstitialId, rewardId).showAd(activity, reload, listener)
}
