/*
 * Wraps a TradPlus TPReward for one placement. load() creates the SDK object when needed, installs
 * the ad and per-layer listeners, arms a 30 s timeout and calls loadAd; the SDK callbacks drive
 * everything after that. Each load outcome goes to the pending listener (the latest load caller)
 * and to a capped list of extra listeners, and failures retry through load() up to maxRetries
 * times before they are reported. Every SDK event is mirrored to SdkLog and AdEvents, and
 * impressions also go to TradPlusAds, TradPlusImpression and LoadedAds. showAd shows only a ready
 * ad; closing drops the SDK object and can start a reload with no listener.
 */
package com.alvero.Conkle.emulaption.adaptalement

import android.app.Activity
import android.content.Context
import com.alvero.Conkle.emulaption.LoadedAds
import com.alvero.Conkle.emulaption.Tenash.TradPlusImpression
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.SdkLog
import com.alvero.Conkle.sledgrvene.AdEvents
import com.hp.guard.sdk.AdPlatform
import com.meta.lazysdk.sdk.listener.RewardLoadListener
import com.meta.lazysdk.sdk.listener.RewardShowListener
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.LoadAdEveryLayerListener
import com.tradplus.ads.open.reward.RewardAdListener
import com.tradplus.ads.open.reward.TPReward
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TradPlusRewarded(placementId: String) {
    /**
     * Created by load when null and set back to null in onAdClosed, so each closed ad is followed
     * by a fresh TPReward; isAdReady reads its isReady flag.
     */
    private var rewardAd: TPReward? = null
    /**
     * Set from showAd's needReload only when a ready ad is actually shown; onAdClosed reads it to
     * decide whether to reload.
     */
    private var reloadOnClose = false
    /**
     * True from just before loadAd until the SDK reports loaded or failed, the timeout fires, or
     * the ad closes; while true, load only swaps the pending listener and returns.
     */
    private var isLoading = false
    private val adFormat = Hidden.revealDigits("Gg")
    /**
     * Zero selects the loadStart event and any higher value selects loadRetry; only resetTry and a
     * successful load put it back to zero.
     */
    private var retryCount = 0
    private val maxRetries = 3
    /**
     * The latest load caller's listener; it hears success, final failure and timeout, and is
     * cleared by the timeout and by onAdClosed.
     */
    private var pendingLoadListener: RewardLoadListener? = null
    /**
     * Each entry is told every load outcome until removeLoadListener takes it out; notifying does
     * not remove it.
     */
    private val loadListeners = mutableListOf<RewardLoadListener>()
    var unitId = ""
        private set
    private var showListener: RewardShowListener? = null
    /**
     * Replaced whenever a load really starts, because a java.util.Timer that has been cancelled
     * throws on any further schedule call.
     */
    private var timeoutTimer = Timer()
    init {
        unitId = placementId
    }

    /**
     * When the list already holds more than 20 entries the oldest is dropped first, so it peaks at
     * 21: at 21 the first goes, leaving 20, and the new one makes 21. A listener arriving while an
     * ad is ready is told at once and not stored, though the oldest entry may still have been
     * dropped.
     */
    fun addLoadListener(loadListener: RewardLoadListener) {
        if (loadListeners.size > 20) {
            loadListeners.removeAt(0)
        }
        if (isAdReady()) {
            loadListener.onRewardAdLoaded()
        } else {
            loadListeners.add(loadListener)
        }
    }

    fun removeLoadListener(listener: RewardLoadListener) {
        loadListeners.remove(listener)
    }

    /**
     * A final failure leaves retryCount at maxRetries, so without this the next load reports
     * loadRetry instead of loadStart and gives up after its first failure.
     */
    fun resetTry() {
        retryCount = 0
    }

    /**
     * Called only from onAdClosed; the null listener clears pendingLoadListener, so only
     * loadListeners hear the result of this reload.
     */
    private fun reload(context: Context, placementId: String) {
        load(context, placementId, null)
    }

    /**
     * unitId and the pending listener are replaced before the early returns, so a caller that hits
     * an in-flight or ready ad takes over as the pending listener, and the previous one is not
     * told. A ready ad tells the caller at once.
     */
    fun load(context: Context, placementId: String, loadListener: RewardLoadListener?) {
        unitId = placementId
        pendingLoadListener = loadListener
        if (isLoading) {
            return
        }
        if (isAdReady()) {
            loadListener?.onRewardAdLoaded()
            return
        }
        // Stops a timeout left over from an earlier load before a new one is armed.
        timeoutTimer.cancel()
        timeoutTimer = Timer()
        // Report a timeout to all listeners if the load has not finished after 30 seconds
        timeoutTimer.schedule(object : TimerTask() {
            // Runs on the Timer's own thread, so the state change and the listener calls are
            // posted to the main dispatcher. The SDK request is not cancelled here; if it reports
            // later, only loadListeners hear it because the pending listener has been cleared.
            override fun run() {
                CoroutineScope(Dispatchers.Main).launch {
                    isLoading = false
                    pendingLoadListener?.onRewardAdLoadFail("-1", "time out")
                    pendingLoadListener = null
                    // A copy is iterated so that a listener which removes itself during the
                    // callback does not break the loop.
                    loadListeners.toList().forEach {
                        it.onRewardAdLoadFail("-1", "time out")
                    }
                }

            }
        }, 30000)
        // Reused across retries; after a close it is null, so a new SDK object is built for the
        // placementId given to this call.
        if (rewardAd == null) {
            rewardAd = TPReward(context, placementId)
        }
        rewardAd?.let {
            // Replaces any listener set by an earlier load, so the callbacks below capture this
            // call's context and placementId, which onAdClosed later reloads with.
            it.setAdListener(
                object : RewardAdListener {
                    override fun onAdLoaded(adInfo: TPAdInfo?) {
                        // The timeout is cancelled and the retry budget cleared before anyone is
                        // notified.
                        timeoutTimer.cancel()
                        resetTry()
                        SdkLog.debug(Hidden.reveal("CdkeMdaaRoCLFdpA/nRov.qdUrjaawpeQR"))
                        isLoading = false
                        // Missing adInfo fields fall back to empty strings, "0" for ecpm and "-1"
                        // for the network id lookup.
                        AdEvents.loaded(
                            unitId,
                            adFormat,
                            adInfo?.requestId ?: "",
                            adInfo?.adSourceId ?: "",
                            AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),
                            4,
                            adInfo?.ecpm ?: "0",
                            adInfo?.ecpmPrecision ?: "",
                            LoadedAds.offerOf(adInfo?.adSourceId ?: "", 4)
                        )
                        // The entry recorded here is removed again by onAdImpression through
                        // removeShown and by onAdClosed through removeClosed.
                        LoadedAds.record(unitId, 4, adInfo?.adSourceId ?: "", adInfo)
                        pendingLoadListener?.onRewardAdLoaded()
                        loadListeners.toList().forEach {
                            it.onRewardAdLoaded()
                        }
                    }

                    override fun onAdClicked(adInfo: TPAdInfo?) {
                        SdkLog.debug(Hidden.reveal("UdFeBkmcWiplECtdDAUnCoh.Id.rtaWwAerR"))
                        AdEvents.click(
                            unitId, adFormat, adInfo?.requestId ?: "", AdPlatform.getTPAdSource(
                                adInfo?.adNetworkId ?: "-1"
                            ), 4,
                            LoadedAds.offerOf(adInfo?.adSourceId ?: "", 4)
                        )
                        showListener?.onAdClick()
                    }

                    // On an impression the code reports revenue and a show event, hands adInfo to
                    // TradPlusAds and TradPlusImpression, and removes the ad from LoadedAds before
                    // the show listener hears onAdShow.
                    override fun onAdImpression(adInfo: TPAdInfo?) {
                        SdkLog.debug(Hidden.reveal(".nLoPijsssKeqrYpsmRIvdiAhnYoc.kdwrlamwPekR"))
                        (AdEvents.revenue(
                            unitId,
                            adFormat,
                            AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),
                            4,
                            adInfo?.ecpm ?: "0",
                            adInfo?.ecpmPrecision ?: ""
                        ))

                        AdEvents.show(

                            unitId, adFormat,
                            adInfo?.requestId ?: "", adInfo?.adSourceId ?: "",
                            AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),
                            4,
                            adInfo?.ecpm ?: "0",
                            adInfo?.ecpmPrecision ?: "",
                            LoadedAds.offerOf(adInfo?.adSourceId ?: "", 4)
                        )
                        TradPlusAds.addRevenue(adInfo)
                        TradPlusAds.logImpression(adInfo)
                        TradPlusImpression.report(adInfo)
                        LoadedAds.removeShown(unitId, adInfo?.adSourceId ?: "", 4)
                        showListener?.onAdShow()
                    }

                    // isLoading is cleared before the retry so that the nested load is not turned
                    // away by its own in-flight guard. With maxRetries 3, retryCount goes 0→1→2→3
                    // over three retries, and the fourth failure in a row is the one reported,
                    // after four attempts in all.
                    override fun onAdFailed(error: TPAdError?) {
                        timeoutTimer.cancel()
                        SdkLog.debug(Hidden.reveal("Ld/emlKiCagFNdCAQngoV.vdErKaMwcepR") + error?.errorMsg)
                        isLoading = false
                        if (retryCount < maxRetries) {
                            retryCount++
                            AdEvents.loadFailRetry(
                                unitId, adFormat,
                                4,
                                error?.errorCode?.toString() ?: "",
                                error?.errorMsg ?: ""
                            )
                            // The retry hands on the pending listener, the latest caller's.
                            load(context, unitId, pendingLoadListener)
                            return
                        }
                        // Final failure is reported to AdEvents and to both kinds of listener with
                        // the SDK code and message, or empty strings; pendingLoadListener is left
                        // set.
                        val code = error?.errorCode?.toString() ?: ""
                        val msg = error?.errorMsg ?: ""
                        AdEvents.loadFail(
                            unitId, adFormat,
                            4,
                            code,
                            msg
                        )
                        pendingLoadListener?.onRewardAdLoadFail(code, msg)
                        loadListeners.toList().forEach {
                            it.onRewardAdLoadFail(code, msg)
                        }
                    }

                    // The ad and both listeners are cleared, so isAdReady turns false and another
                    // show needs a new load; the show listener hears onAdClose before it is
                    // dropped.
                    override fun onAdClosed(adInfo: TPAdInfo?) {
                        SdkLog.debug(Hidden.reveal(".dheKsXoWlHCTdJAxnaor.OdQr/anwNetR"))
                        LoadedAds.removeClosed(adInfo?.adSourceId ?: "", 4)
                        AdEvents.close(unitId, adFormat, AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"), 4)
                        isLoading =false
                        showListener?.onAdClose()
                        rewardAd = null
                        pendingLoadListener = null
                        showListener = null
                        // reload creates a new TPReward because rewardAd was just set to null, and
                        // it uses the context and placementId captured by the load that installed
                        // this listener.
                        if (reloadOnClose) {
                            reload(context, placementId)
                        }
                    }

                    // The reward is only logged and forwarded to the show listener; no AdEvents
                    // call is made for it.
                    override fun onAdReward(adInfo: TPAdInfo?) {
                        SdkLog.debug(Hidden.reveal("AdfrIalw.exRRd/A.nToo.hdsrVaDwxebR"))
                        showListener?.onAdReward()
                    }

                    override fun onAdVideoStart(adInfo: TPAdInfo?) {
                        SdkLog.debug(Hidden.reveal("TtbrzaCtnSRouevddieVtdrArnZoa./dHr/arwUeqR"))
                    }

                    override fun onAdVideoEnd(adInfo: TPAdInfo?) {
                        SdkLog.debug(Hidden.reveal("yd.nCEAoreLdjiiVBdxAInzoI.BdrrgaIwLeCR"))
                    }

                    // A playback error ends the show for the caller: the show listener hears
                    // onAdShowFail and is dropped, while rewardAd and isLoading are left as they
                    // are.
                    override fun onAdVideoError(adInfo: TPAdInfo?, error: TPAdError?) {
                        SdkLog.debug(Hidden.reveal("hrAoDrHraExoBexdgiUVBdMAYnpoe.sdirTazwbeYR"))
                        showListener?.onAdShowFail(error?.errorCode?.toString() ?: "", error?.errorMsg ?: "")
                        showListener = null
                    }
                }
            )
            // Per-layer progress is only logged, except that allLoaded is reported when its flag
            // is true and onAdStartLoad is reported as a source load start.
            it.setAllAdLoadListener(object : LoadAdEveryLayerListener {
                override fun onAdAllLoaded(allLoaded: Boolean) {
                    SdkLog.debug(Hidden.reveal("ydveIdPaJoMLklolPAGdUAfnZoB.XdBrHafwNeSR"))
                    if (allLoaded) {
                        AdEvents.allLoaded(
                            unitId,
                            adFormat,
                            4
                        )
                    }
                }

                override fun onAdStartLoad(adSource: String?) {
                    SdkLog.debug(Hidden.reveal("ddBaSobLwtLrAaytEShdIAznzob.IdsrbajwPeOR"))
                    AdEvents.sourceLoadStart(
                        unitId,
                        adFormat
                    )
                }

                override fun onBiddingStart(adSource: TPAdInfo?) {
                    SdkLog.debug(Hidden.reveal("vtVrMaktkScgQnBiKdidYimBPnkoN.mdTrlaUwaebR"))
                }

                override fun onBiddingEnd(adSource: TPAdInfo?, error: TPAdError?) {
                    SdkLog.debug(Hidden.reveal("RdNniEJgPnyirdxdniCBznyos.OdUrNarwHefR") + error?.errorMsg)
                }

                override fun oneLayerLoaded(adSource: TPAdInfo?) {
                    SdkLog.debug(Hidden.reveal("RdKesddaZoHLxryeayPaOLcePnros.ndZrTaPwNeWR"))
                }

                override fun oneLayerLoadFailed(error: TPAdError?, adInfo: TPAdInfo?) {
                    SdkLog.debug(Hidden.reveal("EdiewlPiVaNFzdwasoCLkrZeMybaZL/eKnHoo.odqrAaXwReAR") + error?.errorMsg)
                }

                override fun onAdIsLoading(adSource: String?) {
                    SdkLog.debug(Hidden.reveal("GgznjiJdGaAovLXsbIrdxAQnJog.AdLrGatwiePR"))
                }

                override fun oneLayerLoadStart(adSource: TPAdInfo?) {
                    SdkLog.debug(Hidden.reveal("RtTrFahtoSrdFaaoOLKrYelyvanLhennJoq.QdEr/anwleNR"))
                }
            })
            SdkLog.debug(Hidden.reveal("mdoaFolll.EtBrsaCtPsd.GdZrJaNwpeMR"))
            // rewardAd was assigned above if it was null. isLoading goes true before loadAd so
            // that any load call made during the request returns early.
            rewardAd?.let { ad ->
                isLoading = true
                if (retryCount == 0) {
                    AdEvents.loadStart(unitId, adFormat, 4)
                } else {
                    AdEvents.loadRetry(unitId, adFormat, 4, retryCount.toString())
                }
                ad.loadAd()
            }
        }
    }

    /**
     * No SDK object, as before the first load or after a close, counts as not ready.
     */
    fun isAdReady(): Boolean {
        return rewardAd?.isReady ?: false
    }

    /**
     * needReload and the listener are stored only when a ready ad is shown. Otherwise the caller
     * gets onAdShowFail("-1", "no ready") at once, and any earlier show listener stays in place.
     */
    fun showAd(activity: Activity, needReload: Boolean, showListener: RewardShowListener?) {
        if (isAdReady()) {
            reloadOnClose = needReload
            this.showListener = showListener
            rewardAd?.showAd(activity, null)
        } else {
            AdEvents.showFail(unitId, adFormat, 4, "-1", "no ready")
            showListener?.onAdShowFail("-1", "no ready")
        }
    }
}
