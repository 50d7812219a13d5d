/*
 * Treats one TopOn interstitial and one TopOn rewarded video as a single combined ad, so load
 * listeners hear one loaded or failed result for the pair. Each ad's own SDK listener retries
 * failed loads up to maxRetries times and reports every load, show, click, close and revenue to
 * AdEvents. It also keeps LoadedAds in step: ad info is recorded on load and removed on show and
 * close. showAd reads that recorded info back, compares the two eCPMs and shows the winning ad.
 * Both ads' callbacks share the loading flags, retry counters, pendingLoadListener and
 * showListener, and a close can start a fresh load when showAd asked for it.
 */
package com.alvero.Conkle.emulaption.Noctuument

import android.app.Activity
import android.content.Context

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.alvero.Conkle.emulaption.LoadedAds
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.SdkLog
import com.alvero.Conkle.sledgrvene.AdEvents
import com.hp.guard.sdk.AdPlatform
import com.meta.lazysdk.sdk.listener.CombinationLoadListener
import com.meta.lazysdk.sdk.listener.CombinationShowListener

/**
 * The constructor argument only seeds mRewardPlacementId; every load call overwrites both
 * placement ids with the ids it is given.
 */
class TopOnCombination constructor(placementId: String) {

    /**
     * Set by showAd only when an ad is ready, and cleared on close and on show failure, so each
     * show's callbacks reach the listener passed to that call.
     */
    private var showListener: CombinationShowListener? = null
    /**
     * True from the start of a load until its loaded or failed callback, and also cleared on
     * close; while it is set, a repeated load of the same ad returns at once.
     */
    private var isInterstitialLoading: Boolean = false
    private var isRewardLoading: Boolean = false
    /**
     * Counts retries after load failures; a successful load of either ad resets both counters
     * through resetTry.
     */
    private var interstitialRetryCount: Int = 0
    private var rewardRetryCount: Int = 0
    /**
     * Copied from showAd's needReload; when true, closing either ad calls reloadAds.
     */
    private var needReloadAfterClose: Boolean = false
    /**
     * Tag passed to every AdEvents call of this class.
     */
    private val OF_TAG: String = Hidden.revealDigits("ui")
    /**
     * With 3, a failing ad is tried at most four times in a row: the counter goes 1, 2, 3 on the
     * first three failures, and the fourth failure reports loadFail.
     */
    private val maxRetries: Int = 3

    /**
     * Empty until load sets it; showAd uses it to look up the interstitial's info in LoadedAds.
     */
    var mInterstitialPlacementId: String = ""
         private set
    var mRewardPlacementId: String = placementId
        private set

    /**
     * Listeners told of each combined result; they stay registered after being notified until
     * removeLoadListener drops them.
     */
    private val loadListeners = ArrayList<CombinationLoadListener>()
    /**
     * Listener of the latest load call, notified together with loadListeners and cleared on close;
     * reloadAds sets it to null.
     */
    private var pendingLoadListener: CombinationLoadListener? = null

    fun addLoadListener(listener: CombinationLoadListener) {
        // The oldest listener is dropped only once the list holds more than 20, so it peaks at 21
        // entries; the trim runs even when the new listener is not added.
        if (loadListeners.size > 20) loadListeners.removeAt(0)
        // When an ad is already ready, the listener is answered at once and never stored, so it
        // hears no later results.
        if (isAdReady()) {
            listener.onCombinationAdLoaded()
        } else {
            loadListeners.add(listener)
        }
    }

    fun removeLoadListener(listener: CombinationLoadListener) {
        loadListeners.remove(listener)
    }

    /**
     * 重置重试次数
     */
    fun resetTry() {
        rewardRetryCount = 0
        interstitialRetryCount = 0
    }

    /**
     * 广告是否准备好
     */
    fun isAdReady(): Boolean {
        // True when at least one of the two ads reports ready, for example a ready rewarded video
        // while the interstitial is still null.
        return !(rewardVideoAd?.isAdReady() != true && interstitialAd?.isAdReady() != true)
    }

    /**
     * Each fresh load builds a new SDK object here, and the close callback sets it back to null.
     */
    private var rewardVideoAd: ATRewardVideoAd? = null
    private var interstitialAd: ATInterstitial? = null

    /**
     * 加载
     */
    private fun reloadAds(context: Context, interstitialId: String, rewardId: String) {
        // Passes no listener, so a reload after close reports only to the registered
        // loadListeners.
        load(context, interstitialId, rewardId, null)
    }

    /**
     * 加载广告
     */
    fun load(context: Context, interstitialId: String, rewardId: String, mLoadListener: CombinationLoadListener?) {
        // These are stored before the early returns, so even a skipped call replaces the placement
        // ids and the pending listener.
        mInterstitialPlacementId = interstitialId
        mRewardPlacementId = rewardId
        pendingLoadListener = mLoadListener
        // 两个广告都在加载中则直接返回
        if (isInterstitialLoading && isRewardLoading) {
            SdkLog.debug(Hidden.reveal("mgGnti/dCatoglf YpgoltGsF.NdkA.nboRintSaUnKiobdmyoACS Gn.OGpNohT"))
            return
        }

        // 两个广告都准备好了
        if (rewardVideoAd?.isAdReady() == true && interstitialAd?.isAdReady() == true) {
            // Only when both ads are ready is the caller answered here; with one ready, the other
            // side is loaded below and the callbacks answer later.
            mLoadListener?.onCombinationAdLoaded()
            return
        }

        // Each loader returns by itself when its ad is loading or already cached, so only the
        // missing side starts a network load.
        loadInterstitial(context, interstitialId)// 加载插屏
        loadRewardVideo(context, rewardId) // 加载激励广告
    }

    /**
     * 加载 插屏
     */
    private fun loadInterstitial(context: Context, interstitialId: String) {
        // 1 没有加载重复加载
        if (isInterstitialLoading) {
            SdkLog.debug(Hidden.reveal("yganUixdpaZokl/ fpaoqtgsJ.bdeAxtMnVIx.fdNAnndolistBatndiFbKmJoDCy fnpOppFoUT"))
            return
        }

        // 2 插屏广告 已经有缓存
        if (interstitialAd != null && interstitialAd?.isAdReady() == true) {
            return
        }

        // 3 开始加载插屏广告
        isInterstitialLoading = true
        // A new interstitial object is built on every attempt, including each retry started from
        // the failure callback.
        interstitialAd = ATInterstitial(context, interstitialId)
        interstitialAd?.setAdListener(object : ATInterstitialListener {
            override fun onInterstitialAdLoaded() {
                // Resets both counters, so a later failure of either ad again gets the full three
                // retries.
                resetTry()
                SdkLog.debug(Hidden.reveal("/dmePdZagoeLQdTABntoW.FdOAztknDIY.kdZAtnSojiitnaLnJiRbMmToRCk pnoOzpKo.T"))
                isInterstitialLoading = false
                // Values come from the ad status's top ad info; a missing eCPM is sent as "0" and
                // a missing currency as "".
                AdEvents.loaded(
                    interstitialId, OF_TAG,
                    scenario_id = "${interstitialAd?.checkAdStatus()?.atTopAdInfo?.scenarioId}",
                    adunit_id = "${interstitialAd?.checkAdStatus()?.atTopAdInfo?.adsourceId}",
                    network_name = AdPlatform.getTopOnAdSource("${interstitialAd?.checkAdStatus()?.atTopAdInfo?.networkFirmId}"),
                    ad_format = 2,
                    ecpm = interstitialAd?.checkAdStatus()?.atTopAdInfo?.ecpm?.toString() ?: "0",
                    currency = interstitialAd?.checkAdStatus()?.atTopAdInfo?.currency ?: "",
                    type = LoadedAds.offerOf("${interstitialAd?.checkAdStatus()?.atTopAdInfo?.adsourceId}", 2),
                )
                // Replaces any earlier entry for this placement and platform id 2; showAd reads
                // this info back for the eCPM comparison.
                LoadedAds.record(interstitialId, 2, interstitialAd?.checkAdStatus()?.atTopAdInfo?.adsourceId ?: "", interstitialAd?.checkAdStatus()?.atTopAdInfo)
                // The pair counts as loaded only once the rewarded side exists and has stopped
                // loading; otherwise the rewarded callback reports it. toList iterates a copy, so
                // a listener may remove itself while being notified.
                if (rewardVideoAd != null && !isRewardLoading) {
                    pendingLoadListener?.onCombinationAdLoaded()
                    loadListeners.toList().forEach {
                        it.onCombinationAdLoaded()
                    }
                }
            }

            override fun onInterstitialAdLoadFail(adError: AdError?) {
                SdkLog.debug(Hidden.reveal("XdRejloiIakFSdkA/nEoB.BdXAotKnkIt.KdmAwnJoQikt.ahnoitbvmfoICY fnGOAp/ooT") + adError?.desc)
                isInterstitialLoading = false
                // Each retry calls loadInterstitial again from inside this callback after clearing
                // the loading flag, so the early return does not block it.
                if (interstitialRetryCount < maxRetries) {
                    interstitialRetryCount++
                    AdEvents.loadFailRetry(interstitialId, OF_TAG, 2, adError?.code ?: "", adError?.desc ?: "")
                    loadInterstitial(context, interstitialId)
                } else {
                    AdEvents.loadFail(interstitialId, OF_TAG, 2, adError?.code ?: "", adError?.desc ?: "")
                    // Retries are used up, but the pair still counts as loaded when the rewarded
                    // video is ready.
                    if (rewardVideoAd != null && rewardVideoAd!!.isAdReady()) {
                        pendingLoadListener?.onCombinationAdLoaded()
                        loadListeners.toList().forEach {
                            it.onCombinationAdLoaded()
                        }
                    } else {
                        // Failure is sent only when the rewarded side has also used its retries
                        // and stopped loading, so whichever ad fails last reports it; while a
                        // rewarded load is running, nothing is sent here.
                        if (rewardRetryCount >= maxRetries && !isRewardLoading) {
                            pendingLoadListener?.onCombinationAdLoadFail(adError?.code ?:"", adError?.desc ?: "")
                            loadListeners.toList().forEach { it.onCombinationAdLoadFail(adError?.code ?: "", adError?.desc ?: "") }
                        }
                    }
                }
            }

            override fun onInterstitialAdClicked(adInfo: ATAdInfo?) {
                AdEvents.click(
                    interstitialId, OF_TAG, scenario_id = "${adInfo?.scenarioId}",
                    network_name = AdPlatform.getTopOnAdSource("${adInfo?.networkFirmId}"),
                    ad_format = 2,
                    type = LoadedAds.offerOf("${adInfo?.adsourceId}", 2)
                )
                // Clicks on the interstitial reach the show listener as a plain click with no ad
                // info.
                showListener?.onAdClick()
            }

            override fun onInterstitialAdShow(adInfo: ATAdInfo?) {
                SdkLog.debug(Hidden.reveal("xnboBigsrsUeyrnpMmGIBdyAOnDoc..doAUtEnkIx.wdzAFniowiIttaWnAi/bvmdojCm TngOApooRT"))
                isInterstitialLoading = false
                // 展示
                AdEvents.show(
                    interstitialId, OF_TAG, adInfo?.scenarioId ?: "",
                    adInfo?.adsourceId ?: "",
                    AdPlatform.getTopOnAdSource("${adInfo?.networkFirmId}"), 2,
                    "${adInfo?.ecpm}",
                    adInfo?.ecpmPrecision ?: "",
                    LoadedAds.offerOf("${adInfo?.adsourceId}", 2)
                )
                // 收益
                AdEvents.revenue(
                    interstitialId, OF_TAG, AdPlatform.getTopOnAdSource("${adInfo?.networkFirmId}"), 2,
                    "${adInfo?.ecpm}",
                    adInfo?.ecpmPrecision ?: ""
                )

                // 统计
                LoadedAds.removeShown(interstitialId, adInfo?.adsourceId ?: "", 2)
                // Showing the interstitial sends onAdShow and then onAdReward to the same
                // listener, so the caller grants a reward for either ad type.
                showListener?.onAdShow()
                SdkLog.debug(Hidden.reveal("udhrAaWwCeZRMdXAXnYoy.dduACtenxIx.SdIAwndoRiItBaenxiGbAmtoMCy gnjOIpZoRT"))
                showListener?.onAdReward()
            }

            override fun onInterstitialAdClose(adInfo: ATAdInfo?) {
                // Removes every LoadedAds entry of this ad source under platform id 2, whatever
                // its placement.
                LoadedAds.removeClosed(adInfo?.adsourceId ?: "", 2)
                AdEvents.close(interstitialId, OF_TAG, AdPlatform.getTopOnAdSource("${adInfo?.networkFirmId}"), 2)
                // 状态
                isInterstitialLoading = false
                // onAdClose runs before showListener is cleared, so the caller still gets the
                // close; nulling interstitialAd makes the next load build a fresh object.
                showListener?.onAdClose()
                interstitialAd = null
                showListener = null
                pendingLoadListener = null
                if (needReloadAfterClose) {
                    // Reloads with the latest stored rewarded placement id, and the rewarded
                    // loader returns early if that ad is still ready.
                    reloadAds(context, interstitialId, mRewardPlacementId)
                }
            }

            override fun onInterstitialAdVideoError(adError: AdError?) {
                SdkLog.debug(Hidden.reveal("krFoPr.rdEEoyezdfieVqdVAEnQox.cdVAQtWnZIr.idYAEnKoliXt.ajnGiIbomToCCn qnAOqpCoGT"))
                AdEvents.showFail(
                    interstitialId, OF_TAG, 2,
                    adError?.code ?: "-1", adError?.desc ?: "null"
                )
                // 回调展示失败
                showListener?.onAdShowFail(adError?.code ?: "-1", adError?.desc ?: "null")
                // Only the show listener is dropped; interstitialAd and its LoadedAds entry are
                // left as they are.
                showListener = null
            }

            override fun onInterstitialAdVideoStart(p0: ATAdInfo?) {}
            override fun onInterstitialAdVideoEnd(p0: ATAdInfo?) {}
        })

        SdkLog.debug(Hidden.reveal("tdVaao.lX.Ht/rTaUtkso.GdKAitFnDIX.odZAVnCohistiaAnkicbnmmoxCH UnqOwplopT"))
        // interstitialAd was just assigned, so this block runs. The first attempt logs loadStart,
        // and each retry logs loadRetry with its count, for example "2" on the second retry.
        interstitialAd?.let {
            SdkLog.debug(Hidden.reveal("tdVaao.lX.Ht/rTaUtkso.GdKAitFnDIX.odZAVnCohistiaAnkicbnmmoxCH UnqOwplopT"))
            isInterstitialLoading = true
            if (interstitialRetryCount == 0) {
                AdEvents.loadStart(interstitialId, OF_TAG, 2)
            } else {
                AdEvents.loadRetry(interstitialId, OF_TAG, 2, "$interstitialRetryCount")
            }
            it.load()
        }
    }

    /**
     * 加载 广告
     */
    private fun loadRewardVideo(context: Context, rewardId: String) {
        // 1 没有加载重复加载
        if (isRewardLoading) {
            SdkLog.debug(Hidden.reveal("hgfnYiadTanoAli Gplout.sq.pdtAknuopiUtCaQnWiNbNmdoZCf xnCOGpnoLT"))
            return
        }
        // 2 没有缓存或缓存不可用则新建一个
        if (rewardVideoAd == null || rewardVideoAd?.isAdReady() != true) {
            // 开始加载
            isRewardLoading = true
            // A ready rewarded video is kept without setting the flag here, but its listener is
            // still replaced below and the load step still sets the flag and calls load().
            rewardVideoAd = ATRewardVideoAd(context, rewardId)
        }
        // 3 设置回调
        rewardVideoAd?.setAdListener(object : ATRewardVideoListener {
            override fun onRewardedVideoAdLoaded() {
                // As on the interstitial side, any successful load restores the retry budget of
                // both ads.
                resetTry()
                SdkLog.debug(Hidden.reveal("od/eMdoaFoxLsdXA.nLoF.TdOrrakwtedRG.SdmAInPoTintgaPnMiIbemfocCE fnEOapVooT"))
                isRewardLoading = false
                AdEvents.loaded(
                    rewardId, OF_TAG,
                    scenario_id = "${rewardVideoAd?.checkAdStatus()?.atTopAdInfo?.scenarioId}",
                    adunit_id = "${rewardVideoAd?.checkAdStatus()?.atTopAdInfo?.adsourceId}",
                    network_name = AdPlatform.getTopOnAdSource("${rewardVideoAd?.checkAdStatus()?.atTopAdInfo?.networkFirmId}"),
                    ad_format = 2,
                    ecpm = rewardVideoAd?.checkAdStatus()?.atTopAdInfo?.ecpm?.toString() ?: "0",
                    currency = rewardVideoAd?.checkAdStatus()?.atTopAdInfo?.currency ?: "",
                    type = LoadedAds.offerOf("${rewardVideoAd?.checkAdStatus()?.atTopAdInfo?.adsourceId}", 2),
                )
                // Recorded under the rewarded placement with platform id 2, replacing that
                // placement's earlier entry.
                LoadedAds.record(rewardId, 2, rewardVideoAd?.checkAdStatus()?.atTopAdInfo?.adsourceId ?: "", rewardVideoAd?.checkAdStatus()?.atTopAdInfo)
                // 如果插屏也加载完了，就回调给调用方
                if (interstitialAd != null && !isInterstitialLoading) {
                    pendingLoadListener?.onCombinationAdLoaded()
                    loadListeners.toList().forEach {
                        it.onCombinationAdLoaded()
                    }
                }
            }

            override fun onRewardedVideoAdFailed(adError: AdError?) {
                SdkLog.debug(Hidden.reveal("wdgeClAizaeFbdcACnAoZ.adurGaBwkemRJ.EdbACnHoSittUaTnxi/bfmvoBCG HnvOYpDo/T") + adError?.desc)
                isRewardLoading = false
                // 加载失败
                if (rewardRetryCount < maxRetries) {
                    rewardRetryCount++
                    AdEvents.loadFailRetry(rewardId, OF_TAG, 2, adError?.code ?: "", adError?.desc ?: "")
                    // The retry calls this method again, which reuses the object if it became
                    // ready or builds a new one otherwise.
                    loadRewardVideo(context, rewardId)
                } else {
                    AdEvents.loadFail(rewardId, OF_TAG, 2, adError?.code ?: "", adError?.desc ?: "")
                    // 如果插屏已经准备好，则直接回调
                    if (interstitialAd != null && interstitialAd!!.isAdReady()) {
                        pendingLoadListener?.onCombinationAdLoaded()
                        loadListeners.toList().forEach {
                            it.onCombinationAdLoaded()
                        }
                    } else {
                        // Failure is sent only after the interstitial has also used its retries
                        // and stopped loading.
                        if (interstitialRetryCount >= maxRetries && !isInterstitialLoading) {
                            pendingLoadListener?.onCombinationAdLoadFail(adError?.code ?: "-1", adError?.desc ?: "null")
                            // 如果到达重试上限，才回调给调用方
                            loadListeners.toList().forEach {
                                it.onCombinationAdLoadFail(
                                    adError?.code ?: "-1",
                                    adError?.desc ?: "null"
                                )
                            }
                        }
                    }
                }
            }

            // For the rewarded video, play start counts as the show: it logs show and revenue and
            // clears the LoadedAds entry, while the reward itself arrives later through onReward.
            override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
                SdkLog.debug(Hidden.reveal("SnEobinsQsceLr.pcmZIbd.AqnHoZ.hd/rVajwgeeRY.WdRAnnjoUiUt.apnEicbRmKotCe znbO.pAoeT"))
                // 展示
                AdEvents.show(
                    rewardId, OF_TAG, adInfo?.scenarioId ?: "",
                    adInfo?.adsourceId ?: "",
                    AdPlatform.getTopOnAdSource("${adInfo?.networkFirmId}"), 2,
                    "${adInfo?.ecpm}",
                    adInfo?.ecpmPrecision ?: "",
                    LoadedAds.offerOf("${adInfo?.adsourceId}", 2)
                )
                // 收益
                AdEvents.revenue(
                    rewardId, OF_TAG, AdPlatform.getTopOnAdSource("${adInfo?.networkFirmId}"), 2,
                    "${adInfo?.ecpm}",
                    adInfo?.ecpmPrecision ?: ""
                )
                // 统计
                LoadedAds.removeShown(rewardId, adInfo?.adsourceId ?: "", 2)
                // 回调给调用方
                showListener?.onAdShow()
            }

            // Only the show listener is dropped; the rewarded ad object and its LoadedAds entry
            // are kept.
            override fun onRewardedVideoAdPlayFailed(adError: AdError?, adInfo: ATAdInfo?) {
                SdkLog.debug(Hidden.reveal("/rEoSrOrPEloHeDdkiYVQdbAznOoh.mdurJaWwpekRG.xdjACnromiItWadn.iCbdmwoQCB ZnhOupVoST"))
                AdEvents.showFail(
                    rewardId, OF_TAG, 2,
                    adError?.code ?: "-1", adError?.desc ?: "null"
                )
                // 回调展示失败
                showListener?.onAdShowFail(adError?.code ?: "-1", adError?.desc ?: "null")
                showListener = null
            }

            override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                // Removes this ad source's entries for platform id 2 across all placements.
                LoadedAds.removeClosed(adInfo?.adsourceId ?: "", 2)
                SdkLog.debug(Hidden.reveal("bdZeNsmoNlEC/dRAyneot.wdMrOaHwxeaR/.odjAvnMoQiKtMaunIisbxmmoDCY xnxOlpmoaT"))
                AdEvents.close(rewardId, OF_TAG, AdPlatform.getTopOnAdSource("${adInfo?.networkFirmId}"), 2)
                // 状态
                isRewardLoading = false
                showListener?.onAdClose()

                // Nulling the ad makes the next loadRewardVideo build a new object.
                rewardVideoAd = null
                pendingLoadListener = null
                showListener = null
                if (needReloadAfterClose) {
                    // Reloads with the latest stored interstitial placement id, and no pending
                    // listener is passed on.
                    reloadAds(context, mInterstitialPlacementId, rewardId)
                }

            }

            // Clicks on the rewarded video reach the show listener as a plain click with no ad
            // info.
            override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {
                AdEvents.click(
                    rewardId, OF_TAG, scenario_id = "${adInfo?.scenarioId}",
                    network_name = AdPlatform.getTopOnAdSource("${adInfo?.networkFirmId}"),
                    ad_format = 2,
                    type = LoadedAds.offerOf("${adInfo?.adsourceId}", 2)
                )
                showListener?.onAdClick()
            }

            override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?) {}
            // Sent only for the rewarded video; the interstitial sends its reward right after its
            // show callback instead.
            override fun onReward(adInfo: ATAdInfo?) {
                SdkLog.debug(Hidden.reveal("ldJrvaowUeKRLdOAinVoB.RdKrpaKwBe/RO.hdoAEnpoTiftxafnTiAbkmJoeCA cnqOCpfoRT"))
                showListener?.onAdReward()
            }
        })

        // 4 加载 广告
        SdkLog.debug(Hidden.reveal("Gd.a.oSlk.mtQrxaHtGsg.wdwrRaZwjejRy.QdOArnjo.iPtjawnsixbomuoxCL FnlOwpmoOT"))
        // rewardVideoAd is non-null after step 2, so the flag is set and load() runs on every call
        // that gets this far.
        rewardVideoAd?.let {
            isRewardLoading = true
            if (rewardRetryCount == 0) {
                AdEvents.loadStart(rewardId, OF_TAG, 2)
            } else {
                AdEvents.loadRetry(rewardId, OF_TAG, 2, "$rewardRetryCount")
            }
            it.load()
        }
    }

    /**
     * Shows one of the two ads. The rewarded video is preferred while its eCPM stays high enough
     * against the interstitial's; when no ad is ready, show failure is reported at once.
     */
    fun showAd(activity: Activity, needReload: Boolean, showAdListener: CombinationShowListener?) {
        if (isAdReady()) {
            // The reload flag and show listener change only when an ad is ready, so a failed call
            // leaves the previous ones in place.
            needReloadAfterClose = needReload
            showListener = showAdListener
            // 激励视频可展示时，按 eCPM 比较决定展示激励视频还是插屏
            if (rewardVideoAd?.isAdReady() == true) {
                // Any exception here, such as the infoOf result not being an ATAdInfo, ends
                // showAd quietly: nothing is shown and the show listener gets no callback.
                try {
                    // Infos come from what the load callbacks recorded; a placement with no entry
                    // gives null, and that side's eCPM then counts as 0.
                    val rewardInfo = LoadedAds.infoOf(mRewardPlacementId, 2) as ATAdInfo?
                    val interstitialInfo = LoadedAds.infoOf(mInterstitialPlacementId, 2) as ATAdInfo?
                    AdEvents.compareInterstitial(
                        p_id = mInterstitialPlacementId,
                        OF_TAG,
                        p_adid = interstitialInfo?.adsourceId ?: "",
                        p_render_ecpm = AdPlatform.getTopOnAdSource("${interstitialInfo?.networkFirmId}"),
                        ecpm = "${interstitialInfo?.ecpm}",
                        currency = interstitialInfo?.ecpmPrecision ?: "",
                        type = LoadedAds.offerOf(interstitialInfo?.adsourceId ?: "", 2),
                    )
                    // 激励类型对标
                    AdEvents.compareReward(
                        p_id = mRewardPlacementId,
                        OF_TAG,
                        p_adid = rewardInfo?.adsourceId ?: "",
                        p_render_ecpm = AdPlatform.getTopOnAdSource("${rewardInfo?.networkFirmId}"),
                        ecpm = "${rewardInfo?.ecpm}",
                        currency = rewardInfo?.ecpmPrecision ?: "",
                        type = LoadedAds.offerOf(rewardInfo?.adsourceId ?: "", 2),
                    )
                    val rewardEcpm = rewardInfo?.ecpm?.toFloat() ?: 0F
                    val interstitialEcpm = interstitialInfo?.ecpm?.toFloat() ?: 0F
                    // The rewarded eCPM is discounted by 0.55 before the comparison. With a reward
                    // eCPM of 10 the threshold is 5.5: an interstitial at 5 loses and the rewarded
                    // video shows, while one at 6 wins and the interstitial shows.
                    if (rewardEcpm * 0.55F >= interstitialEcpm) {
                        rewardVideoAd?.show(activity)
                        SdkLog.debug(Hidden.reveal("gwEoVhIsd.qtJrwaitosg.cdArbaTwpeoRP.ydsAtntofiItUaanoiBbTmsoXCl YnUOhpcoDT"))
                    } else {
                        interstitialAd?.show(activity)
                        SdkLog.debug(Hidden.reveal("/wMoMhcsp.wt/rtaNtLsg.HdrAitAnQIg.IdpAcnZoJiDtbafnsiibSmJokCD OnnOHpCoBT"))
                    }
                } catch (e: Exception) {
                }
            } else {
                // Here isAdReady passed but the rewarded video is not ready, so the interstitial
                // is the ready one.
                interstitialAd?.show(activity)
                SdkLog.debug(Hidden.reveal("/wMoMhcsp.wt/rtaNtLsg.HdrAitAnQIg.IdpAcnZoJiDtbafnsiibSmJokCD OnnOHpCoBT"))
            }
        } else {
            // No ad is ready: the failure is logged under the rewarded placement id, and the
            // listener gets "-1" with "no ready".
            AdEvents.showFail(
                mRewardPlacementId, OF_TAG, 2,
                Hidden.reveal("a9/9t-"),
                Hidden.reveal("NtSurof .ewmDiat")
            )
            showAdListener?.onAdShowFail("-1", "no ready")
        }
    }
}
