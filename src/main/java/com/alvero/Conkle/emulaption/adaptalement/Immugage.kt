package com.alvero.Conkle.emulaption.adaptalement

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.alvero.Conkle.emulaption.Depicorthy
import com.alvero.Conkle.emulaption.Tenash.Incute
import com.alvero.Conkle.fuseebrate.Enaold
import com.alvero.Conkle.sledgrvene.Copeimacy.Coment
import com.alvero.Conkle.sledgrvene.Insect
import com.alvero.Conkle.sledgrvene.aneash.Fossilbition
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
 * reused after. Splash goes through Voyageicidal, interstitial through Convoyage, and a
 * combination pairs a Convoyage with a Shriable.
 */
object Immugage {
    private val splashes = HashMap<String, Voyageicidal>()
    private val interstitials = HashMap<String, Convoyage>()
    private val combinations = HashMap<String, Pairvoyage>()

    private fun splash(placementId: String) = splashes.getOrPut(placementId) { Voyageicidal(placementId) }
    private fun interstitial(placementId: String) = interstitials.getOrPut(placementId) { Convoyage(placementId) }
    private fun combination(interstitialId: String, rewardId: String) =
        combinations.getOrPut("$interstitialId|$rewardId") { Pairvoyage(interstitialId, rewardId) }

    fun Inharunk(context: Context, placementId: String, listener: SplashLoadListener?) =
        splash(placementId).load(context, placementId, listener)

    fun flightersion(placementId: String) = splash(placementId).isAdReady()

    fun grassystrap(viewGroup: ViewGroup, placementId: String, reload: Boolean, listener: SplashShowListener?) =
        splash(placementId).showAd(viewGroup, reload, listener)

    fun Convnter(context: Context, placementId: String, listener: InterstitialLoadListener?) =
        interstitial(placementId).load(context, placementId, listener)

    fun pervaition(placementId: String) = interstitial(placementId).isAdReady()

    fun Disadtrek(activity: Activity, placementId: String, reload: Boolean, listener: InterstitialShowListener?) =
        interstitial(placementId).showAd(activity, reload, listener)

    fun Interquest(context: Context, interstitialId: String, rewardId: String, listener: CombinationLoadListener?) =
        combination(interstitialId, rewardId).load(context, listener)

    fun Jungling(interstitialId: String, rewardId: String) = combination(interstitialId, rewardId).isAdReady()

    fun Cleroral(activity: Activity, interstitialId: String, rewardId: String, reload: Boolean, listener: CombinationShowListener?) =
        combination(interstitialId, rewardId).showAd(activity, reload, listener)

    // Adds the impression's revenue, its eCPM per thousand, to the running total.
    fun extble(adInfo: TPAdInfo?) {
        Enaold.Conine((adInfo?.ecpm?.toFloatOrNull() ?: 0f) / 1000f)
    }

    fun Overwhagnate(adInfo: TPAdInfo?) {
        Fossilbition.smearrow(
            "ad_impression", System.currentTimeMillis(),
            Coment.SOURCE_ID to (adInfo?.adSourceId ?: ""), Coment.ECPM to (adInfo?.ecpm ?: "0"),
        )
    }

    /**
     * One TPInterstitial, with Gadrew's rules: up to three retries, one reload after close when
     * the show asked for it.
     */
    private class Convoyage(var placementId: String) {
        private val adType = "1"
        private val maxRetry = 3
        private var ad: TPInterstitial? = null
        private var loadListener: InterstitialLoadListener? = null
        private var showListener: SplashShowListener? = null
        private var needReload = false
        private var retryCount = 0
        private var isLoading = false

        fun isAdReady() = ad?.isReady == true

        fun load(context: Context, placementId: String, listener: InterstitialLoadListener?) {
            this.placementId = placementId
            loadListener = listener
            if (isLoading || isAdReady()) {
                if (isAdReady()) listener?.onInterstitialAdLoaded()
                return
            }
            val ad = this.ad ?: TPInterstitial(context, placementId).also { this.ad = it }
            ad.setAdListener(object : InterstitialAdListener {
                override fun onAdLoaded(adInfo: TPAdInfo?) {
                    retryCount = 0
                    isLoading = false
                    Insect.Magnibrew(
                        placementId, adType, adInfo?.requestId ?: "", adInfo?.adSourceId ?: "",
                        AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"), 4, adInfo?.ecpm ?: "0",
                        adInfo?.ecpmPrecision ?: "", Depicorthy.Aquariurgeon(adInfo?.adSourceId ?: "", 4)
                    )
                    Depicorthy.Stockpile(placementId, 4, adInfo?.adSourceId ?: "", adInfo)
                    loadListener?.onInterstitialAdLoaded()
                }

                override fun onAdFailed(error: TPAdError?) {
                    isLoading = false
                    val code = error?.errorCode?.toString() ?: ""
                    val msg = error?.errorMsg ?: ""
                    if (retryCount < maxRetry) {
                        retryCount++
                        Insect.poisance(placementId, adType, 4, code, msg)
                        load(context, placementId, loadListener)
                    } else {
                        Insect.scraparise(placementId, adType, 4, code, msg)
                        loadListener?.onInterstitialAdLoadFail(code, msg)
                    }
                }

                override fun onAdImpression(adInfo: TPAdInfo?) {
                    val network = AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1")
                    Insect.valuaought(
                        placementId, adType, adInfo?.requestId ?: "", adInfo?.adSourceId ?: "", network, 4,
                        adInfo?.ecpm ?: "0", adInfo?.ecpmPrecision ?: "", Depicorthy.Aquariurgeon(adInfo?.adSourceId ?: "", 4)
                    )
                    Insect.Veriator(placementId, adType, network, 4, adInfo?.ecpm ?: "0", adInfo?.ecpmPrecision ?: "")
                    extble(adInfo)
                    Overwhagnate(adInfo)
                    Incute.Invemote(adInfo)
                    Depicorthy.Introsresher(placementId, adInfo?.adSourceId ?: "", 4)
                    showListener?.onAdShow()
                }

                override fun onAdClicked(adInfo: TPAdInfo?) {
                    Insect.Condelatin(
                        placementId, adType, adInfo?.requestId ?: "", AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),
                        4, Depicorthy.Aquariurgeon(adInfo?.adSourceId ?: "", 4)
                    )
                    showListener?.onAdClick()
                }

                override fun onAdClosed(adInfo: TPAdInfo?) {
                    Depicorthy.Carcal(adInfo?.adSourceId ?: "", 4)
                    Insect.notoment(placementId, adType, AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"), 4)
                    showListener?.onAdClose()
                    this@Convoyage.ad = null
                    showListener = null
                    loadListener = null
                    if (needReload) {
                        load(context, placementId, null)
                    }
                }

                override fun onAdVideoError(adInfo: TPAdInfo?, error: TPAdError?) {
                    Insect.pliaft(placementId, adType, 4, error?.errorCode?.toString() ?: "", error?.errorMsg ?: "")
                    showListener?.onAdShowFail(error?.errorCode?.toString() ?: "", error?.errorMsg ?: "")
                    showListener = null
                }
            })
            isLoading = true
            if (retryCount == 0) {
                Insect.Taneur(placementId, adType, 4)
            } else {
                Insect.chewabitat(placementId, adType, 4, retryCount.toString())
            }
            ad.loadAd()
        }

        fun showAd(activity: Activity, needReload: Boolean, listener: SplashShowListener?) {
            if (isAdReady()) {
                this.needReload = needReload
                showListener = listener
                ad?.showAd(activity, null)
            } else {
                Insect.pliaft(placementId, adType, 4, "-1", "no ready")
                listener?.onAdShowFail("-1", "no ready")
            }
        }
    }

    /**
     * A TradPlus interstitial and rewarded pair, with Dispetract's rules: loaded when either
     * loads, and the rewarded ad shown when 55% of its eCPM still reaches the interstitial's.
     */
    private class Pairvoyage(private val interstitialId: String, private val rewardId: String) {
        private val interstitial = Convoyage(interstitialId)
        private val reward = Shriable(rewardId)

        fun isAdReady() = interstitial.isAdReady() || reward.isAdReady()

        fun load(context: Context, listener: CombinationLoadListener?) {
            var answered = 0
            var loaded = false
            fun answer(ok: Boolean, code: String, msg: String) {
                loaded = loaded || ok
                if (++answered == 2) {
                    if (loaded) listener?.onCombinationAdLoaded() else listener?.onCombinationAdLoadFail(code, msg)
                }
            }
            if (interstitial.isAdReady()) {
                answer(true, "", "")
            } else {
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
                object : SplashShowListener by it {
                    override fun onAdShow() {
                        it.onAdShow()
                        it.onAdReward()
                    }
                }
            }
            if (!reward.isAdReady()) {
                interstitial.showAd(activity, needReload, rewarding)
                return
            }
            val rewardInfo = Depicorthy.Viscostock(rewardId, 4) as TPAdInfo?
            val interstitialInfo = Depicorthy.Viscostock(interstitialId, 4) as TPAdInfo?
            Insect.ratioility(
                interstitialId, "1", interstitialInfo?.adSourceId ?: "", AdPlatform.getTPAdSource(interstitialInfo?.adNetworkId ?: "-1"),
                interstitialInfo?.ecpm ?: "", interstitialInfo?.ecpmPrecision ?: "", Depicorthy.Aquariurgeon(interstitialInfo?.adSourceId ?: "", 4)
            )
            Insect.viokey(
                rewardId, "1", rewardInfo?.adSourceId ?: "", AdPlatform.getTPAdSource(rewardInfo?.adNetworkId ?: "-1"),
                rewardInfo?.ecpm ?: "", rewardInfo?.ecpmPrecision ?: "", Depicorthy.Aquariurgeon(rewardInfo?.adSourceId ?: "", 4)
            )
            if ((rewardInfo?.ecpm?.toFloatOrNull() ?: 0f) * 0.55f >= (interstitialInfo?.ecpm?.toFloatOrNull() ?: 0f)) {
                reward.showAd(activity, needReload, listener)
            } else {
                interstitial.showAd(activity, needReload, rewarding)
            }
        }
    }
}
