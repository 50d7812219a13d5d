/*
 * Wraps one AppLovin MAX rewarded ad for a placement through a load, show and close cycle. load
 * creates the ad object when none exists, installs a fresh listener and starts loadAd. A failed
 * load is retried up to three times before anyone is told. Each result goes to two audiences: a
 * single listener replaced on every load call, and a capped list filled through addLoadListener.
 * showAd shows only a ready ad and stores the show listener and reload flag that onAdHidden reads.
 * onAdHidden then drops the ad object and both single listeners, so the next load builds a new ad.
 */
package com.alvero.Conkle.emulaption.Underlflash

import android.app.Activity
import android.content.Context

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.alvero.Conkle.emulaption.LoadedAds
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.SdkLog
import com.alvero.Conkle.sledgrvene.AdEvents
import com.hp.guard.sdk.AdPlatform
import com.meta.lazysdk.sdk.listener.RewardLoadListener
import com.meta.lazysdk.sdk.listener.RewardShowListener

class MaxRewarded(placementId: String) {

    /**
     * Overwritten by every load call, even one that returns early; showAd reports its "no ready"
     * failure under this value.
     */
    var placementId: String = placementId
        private set

    private var rewardedAd: MaxRewardedAd? = null
    /**
     * True from loadAd until onAdLoaded, onAdLoadFailed or onAdHidden; while set, load returns
     * without starting another request.
     */
    private var isLoading = false

    /**
     * Failed attempts since the last success or resetTry. At 0, load reports loadStart; above 0 it
     * reports loadRetry with this count.
     */
    private var retryCount = 0
    private val maxRetries = 3

    private val loadListeners = mutableListOf<RewardLoadListener>()

    fun addLoadListener(loadListener: RewardLoadListener) {
        // When the list already holds 21, the oldest is dropped before adding, so the list never
        // grows past 21 entries.
        if (loadListeners.count() > 20) {
            loadListeners.removeAt(0)
        }
        // A listener added while an ad is ready is told at once and is not stored, so it hears
        // nothing about later loads.
        if (isAdReady()) {
            loadListener.onRewardAdLoaded()
        } else {
            loadListeners.add(loadListener)
        }
    }

    fun removeLoadListener(listener: RewardLoadListener) {
        // Affects only the list; the single listener set by load stays in place.
        loadListeners.remove(listener)
    }

    private val adType = "6"

    fun resetTry() {
        retryCount = 0
    }

    private var loadListener: RewardLoadListener? = null
    private var showListener: RewardShowListener? = null
    /**
     * Set only by showAd and read in onAdHidden to decide whether to load again after the ad
     * closes.
     */
    private var reloadAfterClose: Boolean = false


    /**
     * Passes null, which also clears any single listener left by an earlier load call.
     */
    fun load(context: Context, placementId: String) = load(context, placementId, null)

    fun load(context: Context, placementId: String, loadListener: RewardLoadListener?) {
        this.placementId = placementId
        this.loadListener = loadListener
        // The placement id and single load listener are replaced before this guard, so a listener
        // passed during an in-flight load still gets that load's result, and one passed while an
        // ad is ready is told at once.
        if (isLoading || isAdReady()) {
            if (isAdReady()) loadListener?.onRewardAdLoaded()
            return
        }
        // Built only on the first load or after onAdHidden has cleared the field; otherwise the
        // existing instance is reused.
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(
                placementId, AppLovinSdk.getInstance(context), context
            )
        }
        // The listener is installed again on each load that passes the guard, so callbacks capture
        // this call's context and placementId.
        rewardedAd?.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                resetTry()
                SdkLog.debug(Hidden.reveal("adRerdJaboALAdaAOndoE.cdSrlauw/eGR"))
                isLoading = false
                AdEvents.loaded(
                    placementId,
                    adType,
                    ad.getNetworkPlacement(),
                    ad.getCreativeId() + "",
                    AdPlatform.getMaxAdSource(ad.getNetworkName()),
                    3,
                    "${ad.revenue * 1000}",
                    ad.revenuePrecision ?: "",
                    LoadedAds.offerOf(ad.creativeId ?: "", 3)
                )
                // The single listener is notified first, then a copy of the list, so a listener
                // that removes itself during the callback does not disturb the iteration.
                this@MaxRewarded.loadListener?.onRewardAdLoaded()
                loadListeners.toList().forEach { it.onRewardAdLoaded() }
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                SdkLog.debug(Hidden.reveal("adzevlJirafFVdKAYnLol.FdArMaFw/eER") + error.message)
                isLoading = false
                // Example: the first failure raises retryCount from 0 to 1 and loads again; after
                // the fourth failure the count is 3, so this branch is skipped and listeners are
                // told.
                if (retryCount < maxRetries) {
                    retryCount++
                    AdEvents.loadFailRetry(
                        placementId,
                        adType,
                        3,
                        "${error.code}",
                        error.message ?: ""
                    )
                    // isLoading was cleared just above, so the guard in load lets this retry
                    // through.
                    load(context, placementId, this@MaxRewarded.loadListener)
                } else {
                    // retryCount stays at 3 after this, so until a success or resetTry the next
                    // load gets a single attempt before it fails again.
                    AdEvents.loadFail(
                        placementId,
                        adType,
                        3,
                        "${error.code}",
                        error.message ?: ""
                    )
                    this@MaxRewarded.loadListener?.onRewardAdLoadFail("${error.code}", error.message ?: "")
                    loadListeners.toList().forEach {
                        it.onRewardAdLoadFail(
                            "${error.code}",
                            error.message ?: ""
                        )
                    }
                }
            }

            override fun onAdDisplayed(ad: MaxAd) {
                AdEvents.show(
                    placementId,
                    adType,
                    ad.getNetworkPlacement(),
                    ad.getCreativeId() + "",
                    AdPlatform.getMaxAdSource(ad.getNetworkName()),
                    3,
                    "${ad.getRevenue() * 1000}",
                    ad.getRevenuePrecision() ?: "",
                    LoadedAds.offerOf(ad.creativeId ?: "", 3)
                )
                LoadedAds.removeShown(placementId, "${ad.creativeId}", 3)
                showListener?.onAdShow()
            }

            override fun onAdHidden(ad: MaxAd) {
                LoadedAds.removeClosed("${ad.creativeId}", 3)
                AdEvents.close(placementId, adType, "", 3)
                isLoading = false
                showListener?.onAdClose()
                // With the instance gone, isAdReady returns false and the next load creates a new
                // ad object.
                rewardedAd = null
                this@MaxRewarded.loadListener = null
                this@MaxRewarded.showListener = null
                // Uses the overload without a listener, so only listeners in the list hear the
                // result of this reload.
                if (reloadAfterClose) {
                    load(context, placementId)
                }
            }

            override fun onAdClicked(ad: MaxAd) {
                AdEvents.click(
                    placementId,
                    adType,
                    ad.getNetworkPlacement(),
                   AdPlatform.getMaxAdSource(
                        ad.getNetworkName()
                    ),
                    3,
                    LoadedAds.offerOf(ad.creativeId ?: "", 3)
                )
                showListener?.onAdClick()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                AdEvents.showFail(
                    placementId,
                    adType,
                    3,
                    "${error.code}",
                    error.message ?: ""
                )
                showListener?.onAdShowFail("${error.code}", error.message ?: "")
                // The show listener is dropped so later callbacks cannot reach it;
                // reloadAfterClose keeps its value.
                showListener = null
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                showListener?.onAdReward()
            }
        })
        // Revenue is reported multiplied by 1000; for example, a revenue of 0.0025 is sent as
        // "2.5".
        rewardedAd?.setRevenueListener { ad ->
            AdEvents.revenue(
                placementId,
                adType,
               AdPlatform.getMaxAdSource(ad.networkName),
                3,
                "${ad.revenue * 1000}",
                ad.revenuePrecision ?: ""
            )
        }
        // isLoading is set before loadAd so that a load call made in the meantime returns early.
        rewardedAd?.let {
            isLoading = true
            if (retryCount == 0) {
                AdEvents.loadStart(placementId, adType, 3)
            } else {
                AdEvents.loadRetry(placementId, adType, 3, "$retryCount")
            }
            it.loadAd()
        }
    }

    fun isAdReady(): Boolean {
        // Returns false when no ad object exists, such as before the first load or after a close.
        return rewardedAd?.isReady ?: false
    }

    /**
     * The reload flag and show listener are stored only when an ad is shown; otherwise the
     * listener gets code "-1" at once and the stored state is left unchanged.
     */
    fun showAd(activity: Activity, needReload: Boolean, showListener: RewardShowListener?) {
        if (isAdReady()) {
            this.reloadAfterClose = needReload
            this.showListener = showListener
            rewardedAd?.showAd(activity)
        } else {
            AdEvents.showFail(placementId, adType, 3, "-1", "no ready")
            showListener?.onAdShowFail("-1", "no ready")
        }
    }
}
