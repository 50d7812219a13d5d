/*
 * Wraps one TopOn ATSplashAd for a placement and mirrors its events to AdEvents and LoadedAds.
 * load builds the splash ad once, passing a callback object and a timeout argument of 10000, then
 * starts or retries a request. Timeouts and no-ad errors share one retry policy capped by
 * maxRetry. Success or final failure notifies the current load listener and all extra listeners.
 * showAd renders into the given container only when ready, and dismissal clears the ad so the next
 * load constructs a new one.
 */
package com.alvero.Conkle.emulaption.Noctuument

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.alvero.Conkle.emulaption.LoadedAds
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.SdkLog
import com.alvero.Conkle.sledgrvene.AdEvents
import com.hp.guard.sdk.AdPlatform
import com.meta.lazysdk.sdk.listener.SplashLoadListener
import com.meta.lazysdk.sdk.listener.SplashShowListener

class TopOnSplash(placementId: String) {
    var placementId = placementId
        private set
    /**
     * Holds the callback object given at construction, so it keeps that call's context until
     * dismissal sets it to null.
     */
    private var splashAd: ATSplashAd? = null
    private var showListener: SplashShowListener? = null
    private var currentLoadListener: SplashLoadListener? = null

    /**
     * Bounded at 21 entries by addLoadListener; notified entries stay registered for later loads.
     */
    private var extraLoadListeners: MutableList<SplashLoadListener> = mutableListOf()

    /**
     * The only guard against overlapping requests; it is set before loadAd and cleared by the
     * load, failure, show and dismiss callbacks.
     */
    private var isLoading = false

    fun addLoadListener(listener: SplashLoadListener) {
        // Over 20 entries, the oldest is evicted before adding, keeping at most 21.
        if (extraLoadListeners.size > 20) {
            extraLoadListeners.removeAt(0)
        }
        if (isAdReady()) {
            listener.onSplashAdLoaded()
        } else {
            extraLoadListeners.add(listener)
        }
    }

    fun removeLoadListener(listener: SplashLoadListener){
        extraLoadListeners.remove(listener)
    }

    fun resetTry(){
        retryCount = 0
    }

    /**
     * Reset only by a successful load or by resetTry.
     */
    private var retryCount = 0
    /**
     * Sent as the ad-type argument of every AdEvents call made here.
     */
    private val adType = "5"

    private val maxRetry = 3

    /**
     * Set by showAd and read on dismissal; it is never cleared, so it persists across shows until
     * showAd sets it again.
     */
    private var reloadAfterClose: Boolean = false

    fun isAdReady(): Boolean {
        // Reports false while no splash ad exists.
        return splashAd?.isAdReady() ?: false
    }

    /**
     * Passes no listener, so a preload after dismissal reports only to the extra listeners.
     */
    private fun reload(context: Context, placementId: String) {
        load(context,placementId,null)
    }

    fun load(
        context: Context,
        placementId: String,
        loadListener: SplashLoadListener?,
    ) {
        // Both are replaced before the early return, so the newest caller receives the pending
        // result.
        this.placementId = placementId
        currentLoadListener = loadListener

        // While a request is in flight or an ad is ready, load only swaps the listener and
        // placement id and starts no new request; a ready ad tells the listener at once.
        if (isLoading || isAdReady()) {
            if (isAdReady()) loadListener?.onSplashAdLoaded()
            return
        }

        val splashAdListener: ATSplashAdListener = object : ATSplashAdListener {
            override fun onAdLoaded(load: Boolean) {

                // Success ends the failure chain, so the next failure starts counting from zero.
                resetTry()
                SdkLog.debug(Hidden.reveal("UdVeqdQaAozLNdQAlnVog..dlAThUskaalMprS"))

                isLoading = false

                // Missing ad info turns scenario and source ids into the text "null" via toString,
                // while eCPM falls back to "0".
                AdEvents.loaded(
                    placementId, adType,
                    splashAd?.checkAdStatus()?.aTTopAdInfo?.scenarioId.toString(),
                    splashAd?.checkAdStatus()?.aTTopAdInfo?.adsourceId.toString(),
                    AdPlatform.getTopOnAdSource(splashAd?.checkAdStatus()?.aTTopAdInfo?.networkFirmId.toString()),
                    2,
                    splashAd?.checkAdStatus()?.aTTopAdInfo?.ecpm?.toString() ?: "0",
                    splashAd?.checkAdStatus()?.aTTopAdInfo?.currency ?: "",
                    LoadedAds.offerOf(splashAd?.checkAdStatus()?.aTTopAdInfo?.adsourceId.toString(), 2),
                )

                // Stores the loaded source for the later offerOf, removeShown and removeClosed
                // lookups.
                LoadedAds.record(placementId, 2, splashAd?.checkAdStatus()?.aTTopAdInfo?.adsourceId ?: "", splashAd?.checkAdStatus()?.aTTopAdInfo)
                currentLoadListener?.onSplashAdLoaded()

                // Iterates over a copy so callbacks may add or remove listeners safely.
                for (listener in extraLoadListeners.toList()) {
                    listener.onSplashAdLoaded()
                }

            }

            override fun onAdLoadTimeout() {
                SdkLog.debug(Hidden.reveal("n:SdqeZlEiNafFxdYAmnKoK.DdcAthWs/avlDprS") + "time out")

                // Cleared first so the retrying load call passes the isLoading guard.
                isLoading = false

                // Retry up to maxRetry times before reporting the failure
                if(retryCount < maxRetry) {

                    retryCount++

                    AdEvents.loadFailRetry(placementId, adType, 2, "-1", "time out")

                    // The count is only reset on success or by resetTry. With maxRetry = 3, a
                    // failing load makes four attempts in total. A later load that fails, without
                    // a reset, reports failure after one attempt.
                    load(context,placementId,currentLoadListener)

                } else {

                    // After the retries are used up, the failure is reported once to the event
                    // log, the current listener and each extra listener.
                    AdEvents.loadFail(placementId, adType, 2, "-1", "time out")

                    currentLoadListener?.onSplashAdLoadFail("-1", "time out")

                    for (listener in extraLoadListeners.toList()) {
                        listener.onSplashAdLoadFail("-1", "time out")
                    }

                }
            }

            // Uses the same retry count as a timeout, so the two kinds of error together share one
            // limit of three retries.
            override fun onNoAdError(adError: AdError?) {
                SdkLog.debug(Hidden.reveal("n:SdqeZlEiNafFxdYAmnKoK.DdcAthWs/avlDprS") + adError?.desc)

                isLoading = false

                // With a null adError, code.toString() yields "null" and the description is empty.
                if(retryCount < maxRetry){

                    retryCount++

                    AdEvents.loadFailRetry(placementId, adType, 2,adError?.code.toString(),adError?.desc ?: "")

                    load(context,placementId,currentLoadListener)

                }else{

                    AdEvents.loadFail(placementId, adType, 2,adError?.code.toString(),adError?.desc ?: "")

                    currentLoadListener?.onSplashAdLoadFail(adError?.code.toString(), adError?.desc ?: "")

                    for (listener in extraLoadListeners.toList()) {
                        listener.onSplashAdLoadFail(adError?.code.toString(), adError?.desc ?: "")
                    }

                }
            }

            override fun onAdShow(entity: ATAdInfo?) {
                SdkLog.debug(Hidden.reveal("onooIiXsnsRetrnpmmxIqdQAKn/oh.AdDAQhCsQaQlepcS"))

                // Showing also clears the flag, so a load called during display is not blocked.
                isLoading = false

                AdEvents.show(
                    placementId, adType,
                    entity?.scenarioId ?: "",
                    entity?.adsourceId ?: "",
                    AdPlatform.getTopOnAdSource(entity?.networkFirmId.toString()),
                    2,
                    entity?.ecpm?.toString() ?: "0",
                    entity?.currency ?: "",
                    LoadedAds.offerOf(entity?.adsourceId.toString(), 2)
                )
                AdEvents.revenue(
                    placementId, adType,
                    AdPlatform.getTopOnAdSource(entity?.networkFirmId.toString()),
                    2,
                    entity?.ecpm?.toString() ?: "0",
                    entity?.currency ?: ""
                )

                // Marks the displayed source in LoadedAds.
                LoadedAds.removeShown(placementId, entity?.adsourceId ?: "", 2)

                showListener?.onAdShow()
            }

            override fun onAdClick(entity: ATAdInfo?) {

                AdEvents.click(
                    placementId, adType, "",
                    AdPlatform.getTopOnAdSource(entity?.networkFirmId.toString()),
                    2,
                    LoadedAds.offerOf(entity?.adsourceId.toString(), 2)
                )
                showListener?.onAdClick()
            }

            override fun onAdDismiss(
                entity: ATAdInfo?,
                splashAdExtraInfo: ATSplashAdExtraInfo?,
            ) {
                // Removes the closed source's record before the close event is sent.
                LoadedAds.removeClosed(entity?.adsourceId ?: "", 2)

                SdkLog.debug(Hidden.reveal("xdKeasfoLlZCudnAenioe.cdHAphHshajlApTS"))

                isLoading = false

                AdEvents.close(
                    placementId, adType,
                    AdPlatform.getTopOnAdSource(entity?.networkFirmId.toString()),
                    2
                )

                showListener?.onAdClose()

                // Dropping the ad forces the next load to build a new ATSplashAd with a listener
                // bound to that call's context.
                splashAd = null
                showListener = null
                currentLoadListener = null

                // Preload the next splash ad if the caller asked for it
                if (reloadAfterClose) {
                    reload(context,placementId)
                }
            }
        }


        // The listener object is attached only when the ad is created. Retries reuse the existing
        // ad, so callbacks keep the context captured by the call that created it, and a retry
        // hands on the latest caller's listener.
        if (splashAd == null) {
            splashAd = ATSplashAd(
                context,
                placementId,
                splashAdListener,
                10000
            )
        }

        splashAd?.let { ad ->
            isLoading = true
            // The first attempt logs loadStart; a retry logs loadRetry with its number, e.g. "1"
            // after the first failure.
            if (retryCount == 0) {
                AdEvents.loadStart(placementId, adType, 2)
            } else {
                AdEvents.loadRetry(placementId, adType, 2, retryCount.toString())
            }

            SdkLog.debug(Hidden.reveal("bdIaHoSlC.CtKrcaAtSso.RdNAhhCscaelGpMS"))

            ad.loadAd()
        }

    }

    fun showAd(
        activity: Activity,
        adContainer: ViewGroup,
        needReload: Boolean,
        showAdListener: SplashShowListener?
    ) {

        if(isAdReady()) {

            // The reload flag and listener are stored only when the ad can be shown, so a failed
            // call leaves the earlier values in place.
            reloadAfterClose = needReload

            this.showListener = showAdListener

            splashAd?.show(activity, adContainer)

            SdkLog.debug(Hidden.reveal("fwSoRhPsO.btOrlaLtysz.edIAmhmsUaolqpgS"))

        } else {

            // The event gets a code and message produced by Hidden.reveal, while the listener
            // below receives the literal "-1" and "no ready".
            AdEvents.showFail(
                placementId, adType, 2,
                Hidden.reveal(".9p9k-"),
                Hidden.reveal("KtMuXoQ .eLmNiMt")
            )

            // The listener is not stored, so it hears nothing further from this ad.
            showAdListener?.onAdShowFail("-1", "no ready")

        }
    }

}
