/*
 * Loads and shows a single AppLovin MAX interstitial for one placement, retrying failed loads and
 * reporting each step through AdEvents and LoadedAds. load creates the ad object if needed, binds
 * a new set of callbacks and starts the request. Those callbacks notify the listener from the
 * latest load call as well as every registered listener. showAd shows a ready ad and stores
 * needReload and the show listener. The close callback then drops the ad object and, if asked,
 * starts the next load.
 */
package com.alvero.Conkle.emulaption.Underlflash

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.alvero.Conkle.emulaption.LoadedAds
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.SdkLog
import com.alvero.Conkle.sledgrvene.AdEvents
import com.hp.guard.sdk.AdPlatform
import com.meta.lazysdk.sdk.listener.InterstitialLoadListener
import com.meta.lazysdk.sdk.listener.InterstitialShowListener

class MaxInterstitial(placementId: String) {
    var placementId: String = placementId
        private set
    /**
     * At most three retries, so four attempts, before failure is reported. Every successful load
     * resets the counter.
     */
    private val maxRetryCount = 3
    private var interstitialAd: MaxInterstitialAd? = null
    private var retryCount = 0
    private var isLoading = false //防止重复加载
    private var loadListener: InterstitialLoadListener? = null
    private var showListener: InterstitialShowListener? = null

    private var needReload = false //广告关闭后是否自动加载下一轮

    private val sourceTag = Hidden.revealDigits("Lb")

    //广告加载监听器
    private val loadListeners: MutableList<InterstitialLoadListener> = mutableListOf()


    /**
     * If an ad is already ready, the listener is told at once and not stored. Otherwise it is
     * kept; the oldest entry is dropped first when more than 20 are held, so the list tops out at
     * 21.
     */
    fun addLoadListener(listener: InterstitialLoadListener) {
        if (loadListeners.size > 20) {
            loadListeners.removeAt(0)
        }

        if (isAdReady()) {
            listener.onInterstitialAdLoaded()
        } else {
            loadListeners.add(listener)
        }
    }

    fun removeLoadListener(listener: InterstitialLoadListener) {
        loadListeners.remove(listener)
    }

    fun resetTry() {
        retryCount = 0
    }

    /**
     * Passes no direct listener, which also clears any listener left by an earlier load call.
     */
    fun load(context: Context, placementId: String) {
        load(context, placementId, null)
    }

    fun load(
        context: Context,
        placementId: String,
        loadListener: InterstitialLoadListener?
    ) {
        this.placementId = placementId
        this.loadListener = loadListener
        // placementId and loadListener are already overwritten even when this returns early, so
        // the newest caller's listener replaces any earlier one; a ready ad tells it at once.
        if (isLoading || isAdReady()) {
            if (isAdReady()) loadListener?.onInterstitialAdLoaded()
            return
        }
        // The ad object is reused across retries and rebuilt only after a close has set it to
        // null. The callbacks are set again on every call that gets this far.
        if (interstitialAd == null) {
            interstitialAd = MaxInterstitialAd(placementId, context)
        }
        interstitialAd?.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                resetTry()
                SdkLog.debug(Hidden.reveal("C UdqeBdvasoYLzdtAknioS.UdfAitUnPI") + ad.creativeId)
                isLoading = false
                // placementId inside these callbacks is the argument of the load call that bound
                // them, and events and LoadedAds entries use that id.
                AdEvents.loaded(
                    placementId,
                    sourceTag,
                    ad.networkPlacement,
                    ad.creativeId.toString(),
                    AdPlatform.getMaxAdSource(ad.networkName),
                    3,
                    (ad.revenue * 1000).toString(),
                    ad.revenuePrecision ?: "",
                    LoadedAds.offerOf(ad.creativeId ?: "", 3)
                )
                LoadedAds.record(placementId, 3, ad.creativeId ?: "", ad)
                this@MaxInterstitial.loadListener?.onInterstitialAdLoaded()

                for (listener in loadListeners.toList()) {
                    listener.onInterstitialAdLoaded()
                }
            }

            override fun onAdDisplayed(ad: MaxAd) {

                AdEvents.show(
                    placementId,
                    sourceTag,
                    ad.networkPlacement,
                    ad.creativeId.toString(),
                    AdPlatform.getMaxAdSource(ad.networkName),
                    3,
                    (ad.revenue * 1000).toString(),
                    ad.revenuePrecision ?: "",
                    LoadedAds.offerOf(ad.creativeId ?: "", 3)
                )
                LoadedAds.removeShown(placementId, ad.creativeId.toString(), 3)
                showListener?.onAdShow()
            }

            override fun onAdHidden(ad: MaxAd) {
                LoadedAds.removeClosed(ad.creativeId.toString(), 3)
                AdEvents.close(
                    placementId,
                    sourceTag,
                    AdPlatform.getMaxAdSource(ad.networkName),
                    3
                )
                isLoading = false
                showListener?.onAdClose()
                // With the ad set to null, the next load builds a new MaxInterstitialAd. The
                // reload uses the two-argument load, so no direct listener carries over.
                interstitialAd = null
                showListener = null
                this@MaxInterstitial.loadListener = null
                if (needReload) {
                    load(context, placementId)
                }
            }

            override fun onAdClicked(ad: MaxAd) {
                AdEvents.click(
                    placementId, sourceTag,
                    ad.networkPlacement,
                    AdPlatform.getMaxAdSource(ad.networkName),
                    3,
                    LoadedAds.offerOf(ad.creativeId ?: "", 3)
                )
                showListener?.onAdClick()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                SdkLog.debug(Hidden.reveal("F:MdZeAlkisaAFtdiAbnhoT.cdZAetknTI") + error.message)
                isLoading = false
                // isLoading is cleared first so the nested load does not return early. For
                // example, the third failure raises retryCount to 3, and the fourth failure
                // reaches the else branch.
                if (retryCount < maxRetryCount) {
                    retryCount++
                    AdEvents.loadFailRetry(
                        placementId,
                        sourceTag,
                        3,
                        error.code.toString(),
                        error.message ?: ""
                    )
                    // Each retry hands on the newest caller's listener.
                    load(context, placementId, this@MaxInterstitial.loadListener)
                } else {
                    AdEvents.loadFail(
                        placementId,
                        sourceTag,
                        3,
                        error.code.toString(),
                        error.message ?: ""
                    )
                    this@MaxInterstitial.loadListener?.onInterstitialAdLoadFail(
                        error.code.toString(),
                        error.message ?: ""
                    )

                    for (listener in loadListeners.toList()) {
                        listener.onInterstitialAdLoadFail(
                            error.code.toString(),
                            error.message ?: ""
                        )
                    }
                }
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                AdEvents.showFail(
                    placementId,
                    sourceTag,
                    3,
                    error.code.toString(),
                    error.message ?: ""
                )
                showListener?.onAdShowFail(error.code.toString(), error.message ?: "")
                showListener = null
            }
        })

        interstitialAd?.setRevenueListener { ad ->
            AdEvents.revenue(
                placementId, sourceTag, AdPlatform.getMaxAdSource(ad.networkName),
                3,
                (ad.revenue * 1000).toString(),
                ad.revenuePrecision ?: ""
            )
        }

        SdkLog.debug(Hidden.reveal("Odqaio/lx.NtNrEaDtlso.Rd/AFtgniI"))
        interstitialAd?.let {
            isLoading = true

            // The first attempt is reported as a start; retries carry the current counter, so the
            // second attempt reports "1".
            if (retryCount == 0) {
                AdEvents.loadStart(placementId, sourceTag, 3)
            } else {
                AdEvents.loadRetry(placementId, sourceTag, 3, retryCount.toString())
            }
            it.loadAd()
        }
    }

    fun isAdReady(): Boolean {
        // False when no ad object exists, for example before the first load or after a close.
        return interstitialAd?.isReady ?: false
    }

    fun showAd(
        activity: Activity,
        needReload: Boolean,
        showAdListener: InterstitialShowListener?
    ) {
        // needReload and the show listener are stored only when an ad is actually shown. A call
        // made while nothing is ready reports "-1"/"no ready" and leaves the earlier settings
        // unchanged.
        if (isAdReady()) {
            this.needReload = needReload
            showListener = showAdListener
            interstitialAd?.showAd(activity)
        } else {
            AdEvents.showFail(
                placementId,
                sourceTag,
                3,
                "-1",
                "no ready"
            )
            showAdListener?.onAdShowFail(
                "-1",
                "no ready"
            )
        }
    }


}
