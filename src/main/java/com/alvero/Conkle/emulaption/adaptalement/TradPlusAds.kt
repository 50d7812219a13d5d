/*
 * Hands splash, interstitial and combination requests to TradPlus wrappers held per placement. It
 * also holds the revenue and impression reporting that these wrappers and the banner and rewarded
 * classes call on each impression. An interstitial wrapper's listener drives its load state,
 * retries, AdEvents reports and LoadedAds records. A combination loads an interstitial wrapper and
 * a rewarded wrapper together. At show time it picks one by comparing the eCPMs that LoadedAds
 * kept from their loads. An interstitial or combination show works only after a load has made an
 * ad ready; otherwise it reports "no ready".
 */
package com.alvero.Conkle.emulaption.adaptalement

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.alvero.Conkle.emulaption.LoadedAds
import com.alvero.Conkle.emulaption.Tenash.TradPlusImpression
import com.alvero.Conkle.fuseebrate.Storage
import com.alvero.Conkle.sledgrvene.Copeimacy.Keys
import com.alvero.Conkle.sledgrvene.AdEvents
import com.alvero.Conkle.sledgrvene.aneash.Analytics
import com.hp.guard.sdk.AdPlatform
import com.meta.lazysdk.sdk.listener.CombinationLoadListener
import com.meta.lazysdk.sdk.listener.CombinationShowListener
import com.meta.lazysdk.sdk.listener.InterstitialLoadListener
import com.meta.lazysdk.sdk.listener.InterstitialShowListener
import com.meta.lazysdk.sdk.listener.RewardLoadListener
import com.meta.lazysdk.sdk.listener.SplashLoadListener
import com.meta.lazysdk.sdk.listener.SplashShowListener
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.interstitial.InterstitialAdListener
import com.tradplus.ads.open.interstitial.TPInterstitial

/**
 * TradPlus: one wrapper per placement (per pair of ids for a combination), made on first use and
 * reused after. Splash goes through TradPlusSplash, interstitial through TradPlusInterstitial, and a
 * combination pairs a TradPlusInterstitial with a TradPlusRewarded.
 */
object TradPlusAds {
    private val splashes = HashMap<String, TradPlusSplash>()
    private val interstitials = HashMap<String, TradPlusInterstitial>()
    /**
     * Combination keys join both ids with "|", so ("a", "b") is stored under "a|b". Each
     * combination builds its own inner wrappers, separate from the interstitials map.
     */
    private val combinations = HashMap<String, TradPlusCombination>()

    private fun splash(placementId: String) = splashes.getOrPut(placementId) { TradPlusSplash(placementId) }
    private fun interstitial(placementId: String) = interstitials.getOrPut(placementId) { TradPlusInterstitial(placementId) }
    private fun combination(interstitialId: String, rewardId: String) =
        combinations.getOrPut("$interstitialId|$rewardId") { TradPlusCombination(interstitialId, rewardId) }

    fun loadSplash(context: Context, placementId: String, listener: SplashLoadListener?) =
        splash(placementId).load(context, placementId, listener)

    /**
     * A readiness query on an unknown placement still creates and stores an empty wrapper, which
     * reports not ready.
     */
    fun isSplashReady(placementId: String) = splash(placementId).isAdReady()

    fun showSplash(viewGroup: ViewGroup, placementId: String, reload: Boolean, listener: SplashShowListener?) =
        splash(placementId).showAd(viewGroup, reload, listener)

    fun loadInterstitial(context: Context, placementId: String, listener: InterstitialLoadListener?) =
        interstitial(placementId).load(context, placementId, listener)

    fun isInterstitialReady(placementId: String) = interstitial(placementId).isAdReady()

    fun showInterstitial(activity: Activity, placementId: String, reload: Boolean, listener: InterstitialShowListener?) =
        interstitial(placementId).showAd(activity, reload, listener)

    fun loadCombination(context: Context, interstitialId: String, rewardId: String, listener: CombinationLoadListener?) =
        combination(interstitialId, rewardId).load(context, listener)

    fun isCombinationReady(interstitialId: String, rewardId: String) = combination(interstitialId, rewardId).isAdReady()

    fun showCombination(activity: Activity, interstitialId: String, rewardId: String, reload: Boolean, listener: CombinationShowListener?) =
        combination(interstitialId, rewardId).showAd(activity, reload, listener)

    // Adds the impression's revenue, its eCPM per thousand, to the running total.
    fun addRevenue(adInfo: TPAdInfo?) {
        // The eCPM arrives as text. A missing or unparseable value adds 0, and "12.5" adds 0.0125.
        Storage.addRevenue((adInfo?.ecpm?.toFloatOrNull() ?: 0f) / 1000f)
    }

    fun logImpression(adInfo: TPAdInfo?) {
        // Missing info is logged with an empty source id and eCPM "0".
        Analytics.logEvent(
            "ad_impression", System.currentTimeMillis(),
            Keys.SOURCE_ID to (adInfo?.adSourceId ?: ""), Keys.ECPM to (adInfo?.ecpm ?: "0"),
        )
    }

    /**
     * One TPInterstitial, with TopOnInterstitial's rules: up to three retries, one reload after close when
     * the show asked for it.
     */
    private class TradPlusInterstitial(var placementId: String) {
        /**
         * Sent as the format field of every AdEvents call this wrapper makes.
         */
        private val adType = "1"
        private val maxRetry = 3
        private var ad: TPInterstitial? = null
        private var loadListener: InterstitialLoadListener? = null
        /**
         * Set only by a show of a ready ad, and cleared on close or video error so later callbacks
         * reach no one.
         */
        private var showListener: SplashShowListener? = null
        /**
         * Read in onAdClosed. It keeps the value of the last successful showAd until the next one
         * overwrites it.
         */
        private var needReload = false
        /**
         * Counts failures since the last success. onAdLoaded resets it, so each new failure streak
         * gets the full three retries.
         */
        private var retryCount = 0
        private var isLoading = false

        fun isAdReady() = ad?.isReady == true

        fun load(context: Context, placementId: String, listener: InterstitialLoadListener?) {
            this.placementId = placementId
            loadListener = listener
            // The listener is stored before this check. A caller arriving during an in-flight load
            // is told when that load finishes. A ready ad answers at once without loading again.
            if (isLoading || isAdReady()) {
                if (isAdReady()) listener?.onInterstitialAdLoaded()
                return
            }
            // The same TPInterstitial serves every load and retry until onAdClosed clears it.
            val ad = this.ad ?: TPInterstitial(context, placementId).also { this.ad = it }
            // The listener is replaced on every call and closes over this call's context and
            // placementId. Retries and the reload after close reuse those values.
            ad.setAdListener(object : InterstitialAdListener {
                override fun onAdLoaded(adInfo: TPAdInfo?) {
                    retryCount = 0
                    isLoading = false
                    AdEvents.loaded(
                        placementId, adType, adInfo?.requestId ?: "", adInfo?.adSourceId ?: "",
                        AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"), 4, adInfo?.ecpm ?: "0",
                        adInfo?.ecpmPrecision ?: "", LoadedAds.offerOf(adInfo?.adSourceId ?: "", 4)
                    )
                    // Stores the ad info under this placement. A combination's showAd reads it
                    // back to compare eCPMs.
                    LoadedAds.record(placementId, 4, adInfo?.adSourceId ?: "", adInfo)
                    loadListener?.onInterstitialAdLoaded()
                }

                override fun onAdFailed(error: TPAdError?) {
                    isLoading = false
                    val code = error?.errorCode?.toString() ?: ""
                    val msg = error?.errorMsg ?: ""
                    // With maxRetry 3, failures at counts 0, 1 and 2 retry at once with no delay.
                    // The caller is told only after the fourth failed attempt.
                    if (retryCount < maxRetry) {
                        retryCount++
                        AdEvents.loadFailRetry(placementId, adType, 4, code, msg)
                        // Passes the current loadListener along, so the caller hears only the
                        // outcome of the last attempt.
                        load(context, placementId, loadListener)
                    } else {
                        AdEvents.loadFail(placementId, adType, 4, code, msg)
                        loadListener?.onInterstitialAdLoadFail(code, msg)
                    }
                }

                override fun onAdImpression(adInfo: TPAdInfo?) {
                    val network = AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1")
                    AdEvents.show(
                        placementId, adType, adInfo?.requestId ?: "", adInfo?.adSourceId ?: "", network, 4,
                        adInfo?.ecpm ?: "0", adInfo?.ecpmPrecision ?: "", LoadedAds.offerOf(adInfo?.adSourceId ?: "", 4)
                    )
                    AdEvents.revenue(placementId, adType, network, 4, adInfo?.ecpm ?: "0", adInfo?.ecpmPrecision ?: "")
                    addRevenue(adInfo)
                    logImpression(adInfo)
                    TradPlusImpression.report(adInfo)
                    // Marks this ad source as shown in LoadedAds once its revenue and impression
                    // have been reported.
                    LoadedAds.removeShown(placementId, adInfo?.adSourceId ?: "", 4)
                    showListener?.onAdShow()
                }

                override fun onAdClicked(adInfo: TPAdInfo?) {
                    AdEvents.click(
                        placementId, adType, adInfo?.requestId ?: "", AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),
                        4, LoadedAds.offerOf(adInfo?.adSourceId ?: "", 4)
                    )
                    showListener?.onAdClick()
                }

                override fun onAdClosed(adInfo: TPAdInfo?) {
                    LoadedAds.removeClosed(adInfo?.adSourceId ?: "", 4)
                    AdEvents.close(placementId, adType, AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"), 4)
                    showListener?.onAdClose()
                    // With ad null, isAdReady() turns false and the next load builds a new
                    // TPInterstitial. Both listeners are cleared first, so a reload after close
                    // notifies no one.
                    this@TradPlusInterstitial.ad = null
                    showListener = null
                    loadListener = null
                    if (needReload) {
                        load(context, placementId, null)
                    }
                }

                // A playback error only reports and drops the show listener. The ad stays set, and
                // no reload starts.
                override fun onAdVideoError(adInfo: TPAdInfo?, error: TPAdError?) {
                    AdEvents.showFail(placementId, adType, 4, error?.errorCode?.toString() ?: "", error?.errorMsg ?: "")
                    showListener?.onAdShowFail(error?.errorCode?.toString() ?: "", error?.errorMsg ?: "")
                    showListener = null
                }
            })
            isLoading = true
            // Retries go through load() too, so this picks loadStart for a first attempt and
            // loadRetry with the count for later ones.
            if (retryCount == 0) {
                AdEvents.loadStart(placementId, adType, 4)
            } else {
                AdEvents.loadRetry(placementId, adType, 4, retryCount.toString())
            }
            ad.loadAd()
        }

        /**
         * needReload and the listener are kept only when an ad really shows. A failed show leaves
         * the earlier values in place.
         */
        fun showAd(activity: Activity, needReload: Boolean, listener: SplashShowListener?) {
            if (isAdReady()) {
                this.needReload = needReload
                showListener = listener
                ad?.showAd(activity, null)
            } else {
                AdEvents.showFail(placementId, adType, 4, "-1", "no ready")
                listener?.onAdShowFail("-1", "no ready")
            }
        }
    }

    /**
     * A TradPlus interstitial and rewarded pair, with TopOnCombination's rules: loaded when either
     * loads, and the rewarded ad shown when 55% of its eCPM still reaches the interstitial's.
     */
    private class TradPlusCombination(private val interstitialId: String, private val rewardId: String) {
        /**
         * These wrappers belong to this combination alone, so they keep their own load state apart
         * from standalone wrappers with the same ids.
         */
        private val interstitial = TradPlusInterstitial(interstitialId)
        private val reward = TradPlusRewarded(rewardId)

        fun isAdReady() = interstitial.isAdReady() || reward.isAdReady()

        fun load(context: Context, listener: CombinationLoadListener?) {
            // The counter and flag are local to this call, so each load waits for exactly two
            // answers, one from each side. A ready side answers at once.
            var answered = 0
            var loaded = false
            fun answer(ok: Boolean, code: String, msg: String) {
                loaded = loaded || ok
                // On the second answer the result is success if either side loaded. If both
                // failed, the code and message come from whichever failed last. A side that is
                // retrying answers only after its final attempt.
                if (++answered == 2) {
                    if (loaded) listener?.onCombinationAdLoaded() else listener?.onCombinationAdLoadFail(code, msg)
                }
            }
            if (interstitial.isAdReady()) {
                answer(true, "", "")
            } else {
                // If this side is already loading, the listener still replaces the stored one and
                // is answered when the in-flight load ends.
                interstitial.load(context, interstitialId, object : InterstitialLoadListener {
                    override fun onInterstitialAdLoaded() = answer(true, "", "")
                    override fun onInterstitialAdLoadFail(code: String, msg: String) = answer(false, code, msg)
                })
            }
            if (reward.isAdReady()) {
                answer(true, "", "")
            } else {
                reward.load(context, rewardId, object : RewardLoadListener {
                    override fun onRewardAdLoaded() = answer(true, "", "")
                    override fun onRewardAdLoadFail(code: String, msg: String) = answer(false, code, msg)
                })
            }
        }

        fun showAd(activity: Activity, needReload: Boolean, listener: CombinationShowListener?) {
            // The interstitial also grants the reward, as in the other platforms' combinations.
            val rewarding = listener?.let {
                // Kotlin interface delegation forwards every callback to the caller's listener.
                // Only onAdShow is overridden, to add onAdReward right after it.
                object : SplashShowListener by it {
                    override fun onAdShow() {
                        it.onAdShow()
                        it.onAdReward()
                    }
                }
            }
            // When the rewarded ad is not ready, no eCPM comparison is made and the interstitial
            // is asked to show.
            if (!reward.isAdReady()) {
                interstitial.showAd(activity, needReload, rewarding)
                return
            }
            // These casts read back the TPAdInfo that each wrapper stored through LoadedAds.record
            // when it loaded.
            val rewardInfo = LoadedAds.infoOf(rewardId, 4) as TPAdInfo?
            val interstitialInfo = LoadedAds.infoOf(interstitialId, 4) as TPAdInfo?
            AdEvents.compareInterstitial(
                interstitialId, "1", interstitialInfo?.adSourceId ?: "", AdPlatform.getTPAdSource(interstitialInfo?.adNetworkId ?: "-1"),
                interstitialInfo?.ecpm ?: "", interstitialInfo?.ecpmPrecision ?: "", LoadedAds.offerOf(interstitialInfo?.adSourceId ?: "", 4)
            )
            // Both candidates are reported before the choice is made, whichever side wins.
            AdEvents.compareReward(
                rewardId, "1", rewardInfo?.adSourceId ?: "", AdPlatform.getTPAdSource(rewardInfo?.adNetworkId ?: "-1"),
                rewardInfo?.ecpm ?: "", rewardInfo?.ecpmPrecision ?: "", LoadedAds.offerOf(rewardInfo?.adSourceId ?: "", 4)
            )
            // A reward eCPM of 10 against an interstitial eCPM of 5 gives 5.5 >= 5, so the
            // rewarded ad shows. A reward eCPM of 8 gives 4.4 < 5, so the interstitial shows.
            // Missing info counts as 0, so a ready rewarded ad with no recorded interstitial info
            // wins with 0 >= 0.
            if ((rewardInfo?.ecpm?.toFloatOrNull() ?: 0f) * 0.55f >= (interstitialInfo?.ecpm?.toFloatOrNull() ?: 0f)) {
                // The rewarded ad gets the caller's own listener and sends its own reward
                // callback. Only the interstitial path needs the rewarding wrapper.
                reward.showAd(activity, needReload, listener)
            } else {
                interstitial.showAd(activity, needReload, rewarding)
            }
        }
    }
}
