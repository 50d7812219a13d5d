/*
 * Pairs one AppLovin MAX interstitial with one MAX rewarded ad so that they load together and only
 * the more valuable one is shown. load starts both loaders. Each side's callbacks update its
 * loading flag, retry failed loads and report events through AdEvents and LoadedAds. The pending
 * listener and the registered load listeners hear success once one side has loaded and the other
 * side exists and is no longer loading, or once one side has given up while the other is ready.
 * showAd chooses between the ready ads by revenue, and each close callback drops the shown ad
 * object and, if asked, loads the pair again.
 */
package com.alvero.Conkle.emulaption.Underlflash

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.alvero.Conkle.emulaption.LoadedAds
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.SdkLog
import com.alvero.Conkle.sledgrvene.AdEvents
import com.hp.guard.sdk.AdPlatform
import com.meta.lazysdk.sdk.listener.CombinationLoadListener
import com.meta.lazysdk.sdk.listener.CombinationShowListener

class MaxCombination(placementId: String) {
    /**
     * Number of retries each side gets after a failed load. A side makes at most four attempts:
     * its counter goes 0→1→2→3 over three failures, and the fourth failure takes the give-up
     * branch.
     */
    private val maxRetryCount = 3

    //插屏组合广告id
    var mInterstitialPlacementId: String = ""
        /**
         * Overwritten on every load call. The rewarded ad's close callback uses it to reload, and
         * showAd uses it for its events.
         */
        private set

    //激励组合广告id
    var mRewardPlacementId: String = ""
        /**
         * Starts as the constructor argument and is replaced on every load call. showAd reports
         * with it, and the interstitial's close callback passes it on when reloading.
         */
        private set

    /**
     * Each is set to null in its own close callback, so the next load builds or fetches a fresh
     * object. isAdReady and showAd read readiness only from these.
     */
    private var interstitialAd: MaxInterstitialAd? = null
    private var rewardedAd: MaxRewardedAd? = null

    /**
     * Copied from showAd's needReload. Either close callback reads it to decide whether to call
     * load again with no listener.
     */
    private var reloadAfterClose = false

    //插屏是否正在加载
    private var interstitialLoading = false

    //激励是否正在加载
    private var rewardLoading = false

    /**
     * Failure counters for each side. resetTry clears both whenever either ad loads, so a success
     * on one side also gives the other side its full retries back.
     */
    private var rewardRetryCount = 0

    private var interstitialRetryCount = 0

    /**
     * The ads from the latest successful loads. showAd compares their revenue, and each one is
     * cleared when its ad is displayed.
     */
    private var loadedInterstitialAd: MaxAd? = null
    private var loadedRewardAd: MaxAd? = null

    //待加载广告完毕后，回调给业务方的加载监听
    private var pendingLoadListener: CombinationLoadListener? = null

    //广告显示后的回调
    private var showListener: CombinationShowListener? = null

    private val reportTag = Hidden.revealDigits("gi")

    //插屏、激励组合广告的加载监听
    private val loadListeners = mutableListOf<CombinationLoadListener>()

    init {
        mRewardPlacementId = placementId
    }

    /**
     * If either ad is already ready, the listener is told at once and is not kept; otherwise it is
     * stored until a success or a final failure. The oldest entry is dropped first when the list
     * holds more than 20, so it can reach 21 entries (21 → 20 → 21). Stored listeners stay
     * registered after they are notified.
     */
    fun addLoadListener(listener: CombinationLoadListener) {
        if (loadListeners.size > 20) {
            loadListeners.removeAt(0)
        }
        if (isAdReady()) {
            listener.onCombinationAdLoaded()
        } else {
            loadListeners.add(listener)
        }
    }

    fun removeLoadListener(listener: CombinationLoadListener) {
        loadListeners.remove(listener)
    }

    fun resetTry() {
        rewardRetryCount = 0
        interstitialRetryCount = 0
    }

    //插屏、激励组合广告是否加载成功
    fun isAdReady(): Boolean {
        // One ready side is enough, because showAd can fall back to whichever ad is ready.
        if (rewardedAd?.isReady == true || interstitialAd?.isReady == true) {
            return true
        }
        return false
    }

    /**
     * Called after a close. Passing null clears pendingLoadListener, so only the registered load
     * listeners hear the result of the reload.
     */
    private fun reload(context: Context, interstitialPlacementId: String, rewardPlacementId: String) {
        load(context, interstitialPlacementId, rewardPlacementId, null)
    }

    //加载插屏、激励广告
    fun load(context: Context, interstitialPlacementId: String, rewardPlacementId: String, loadListener: CombinationLoadListener?) {
        mInterstitialPlacementId = interstitialPlacementId
        mRewardPlacementId = rewardPlacementId
        this.pendingLoadListener = loadListener
        // Returns early only when both sides are loading. If just one side is loading, its loader
        // below returns at once and the other side still starts.
        if (interstitialLoading && rewardLoading) {
            SdkLog.debug(Hidden.reveal("QgNnCiVdVa/oKlC JpxoutYsD.GdzAAnkoEiEtKaJnyiQbNmjofCQ ExHaIM"))
            return
        }
        // When both ads are ready, nothing is loaded and only this call's listener is told. When
        // only one is ready, that side's loader does no work and the other side is loaded.
        if (rewardedAd?.isReady == true && interstitialAd?.isReady == true) {
            loadListener?.onCombinationAdLoaded()
            return
        }

        loadInterstitial(context, interstitialPlacementId)

        loadRewarded(context, rewardPlacementId)
    }

    //加载插屏广告
    private fun loadInterstitial(context: Context, interstitialPlacementId: String) {
        if (interstitialLoading) {
            SdkLog.debug(Hidden.reveal("TglniiEdYaGoilq dpfoDtjsm.idxAwtNnpIm.VdKAOnhoeiAtJa.nVizbYmqoFCX SxpaGM"))
            return
        }
        // A ready interstitial is left as it is. Otherwise a new MaxInterstitialAd is built on
        // every pass, including retries, and the callbacks below are bound to it.
        if (interstitialAd == null || interstitialAd?.isReady == false) {
            interstitialLoading = true
            interstitialAd = MaxInterstitialAd(interstitialPlacementId, context)
            interstitialAd?.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    resetTry()

                    SdkLog.debug(Hidden.reveal("NdqeJdsasoRLQdNAtnjoN.FdYAHtonYIY.MddAQnNoniQtQaZnziZbVmTogCG LxEasM"))
                    interstitialLoading = false
                    LoadedAds.record(interstitialPlacementId, 3, ad.creativeId ?: "", ad)
                    loadedInterstitialAd = ad
                    AdEvents.loaded(
                        interstitialPlacementId,
                        reportTag,
                        ad.networkPlacement,
                        ad.creativeId.toString(),
                        AdPlatform.getMaxAdSource(ad.networkName),
                        3,
                        (ad.revenue * 1000).toString(), ad.revenuePrecision ?: "",
                        LoadedAds.offerOf(ad.creativeId ?: "", 3)
                    )

                    // Success is reported here only if the rewarded side exists and has stopped
                    // loading, that is, it has loaded too or has given up. While the rewarded load
                    // is still running, its own callback reports the result instead.
                    if (rewardedAd != null && !rewardLoading) {
                        pendingLoadListener?.onCombinationAdLoaded()  //插屏、激励组合广告加载成功
                        for (listener in loadListeners.toList()) {
                            listener.onCombinationAdLoaded()
                        }
                    }
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    SdkLog.debug(Hidden.reveal("ZnMowibsxsuehrppCm.IKdrAcnFox.EdqAEtlnWIv.GdnASnmofiItnasnFizbym.omCy mxQaJM"))
                    interstitialLoading = false
                    AdEvents.show(
                        interstitialPlacementId,
                        reportTag,
                        ad.networkPlacement,
                        ad.creativeId.toString(),
                        AdPlatform.getMaxAdSource(ad.networkName),
                        3,
                        (ad.revenue * 1000).toString(), ad.revenuePrecision ?: "",
                        LoadedAds.offerOf(ad.creativeId ?: "", 3)
                    )
                    LoadedAds.removeShown(interstitialPlacementId, ad.creativeId.toString(), 3)
                    showListener?.onAdShow()

                    // Right after onAdShow this callback also fires onAdReward, so the show
                    // listener hears a reward for an interstitial too.
                    SdkLog.debug(Hidden.reveal("HdHr/aawWeTRTd/ARnpoY./drADtcnDIR.wdEAZnLoCistJaInZiHbbmKorCr xxma/M"))
                    showListener?.onAdReward()
                    loadedInterstitialAd = null
                }

                override fun onAdHidden(ad: MaxAd) {
                    LoadedAds.removeClosed(ad.creativeId.toString(), 3)
                    AdEvents.close(interstitialPlacementId, reportTag, AdPlatform.getMaxAdSource(ad.networkName), 3)
                    interstitialLoading = false
                    showListener?.onAdClose()
                    // Clearing the ad object and both listeners means a later showAd needs a new
                    // load. A requested reload uses the latest rewarded id.
                    interstitialAd = null
                    showListener = null
                    pendingLoadListener = null
                    if (reloadAfterClose) {
                        reload(context, interstitialPlacementId, mRewardPlacementId)
                    }
                }

                override fun onAdClicked(ad: MaxAd) {
                    AdEvents.click(interstitialPlacementId, reportTag, ad.networkPlacement, AdPlatform.getMaxAdSource(ad.networkName), 3, LoadedAds.offerOf(ad.creativeId ?: "", 3))
                    showListener?.onAdClick()
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    SdkLog.debug(Hidden.reveal("qdheblLisafFjdmARnnod.kdAAItbnZIa.hdhAznvoPilteajnpiXbVmRoICO axsabM") + error.message)
                    interstitialLoading = false
                    // loadInterstitial runs again and builds a new ad object, because the failed
                    // one is not ready. Its counter is then reported as the retry number.
                    if (interstitialRetryCount < maxRetryCount) {
                        interstitialRetryCount++
                        AdEvents.loadFailRetry(interstitialPlacementId, reportTag, 3, error.code.toString(), error.message ?: "")
                        loadInterstitial(context, interstitialPlacementId)
                    } else {
                        AdEvents.loadFail(interstitialPlacementId, reportTag, 3, error.code.toString(), error.message ?: "")
                        // After giving up, a ready rewarded ad still counts as success for the
                        // pair.
                        if (rewardedAd != null && rewardedAd?.isReady == true) {
                            pendingLoadListener?.onCombinationAdLoaded()  //插屏、激励组合广告加载成功
                            for (listener in loadListeners.toList()) {
                                listener.onCombinationAdLoaded()
                            }
                            return
                        }
                        //重试次数用完后加载失败，三方聚合加载失败回调给应用层
                        if (rewardRetryCount >= maxRetryCount && rewardLoading.not()) {
                            pendingLoadListener?.onCombinationAdLoadFail(error.code.toString(), error.message ?: "")
                            for (listener in loadListeners.toList()) {
                                listener.onCombinationAdLoadFail(error.code.toString(), error.message ?: "")
                            }
                        }
                    }
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    SdkLog.debug(Hidden.reveal("JrtomrarKEnoaeed.iWVPdMAenaoJ.wdTAwtqnKI/.DdtAFn/oziitkahnMinbCmloaCw axQafM"))
                    AdEvents.showFail(interstitialPlacementId, reportTag, 3, error.code.toString(), error.message ?: "")
                    showListener?.onAdShowFail(error.code.toString(), error.message ?: "")
                    showListener = null
                }
            })

            // Reports each paid impression with revenue multiplied by 1000 and turned into text,
            // so 0.25 becomes "250.0".
            interstitialAd?.setRevenueListener { ad ->
                AdEvents.revenue(
                    interstitialPlacementId,
                    reportTag,
                    AdPlatform.getMaxAdSource(ad.networkName),
                    3,
                    (ad.revenue * 1000).toString(), ad.revenuePrecision ?: ""
                )
            }

            //请求广告
            SdkLog.debug(Hidden.reveal("SdlaQo/lt.dtdrJaWtask.QdkAztXnBID.edwAznSoYiZtyaxnciFbPm/oJCC nxNaJM"))
            interstitialAd?.let {
                SdkLog.debug(Hidden.reveal("SdlaQo/lt.dtdrJaWtask.QdkAztXnBID.edwAznSoYiZtyaxnciFbPm/oJCC nxNaJM"))
                interstitialLoading = true
                // The first attempt is reported as a load start and later ones as retries carrying
                // the counter, so the third attempt reports "2".
                if (interstitialRetryCount == 0){
                    AdEvents.loadStart(interstitialPlacementId, reportTag, 3)
                }else{
                    AdEvents.loadRetry(
                        interstitialPlacementId,
                        reportTag,
                        3,
                        interstitialRetryCount.toString()
                    )
                }
                it.loadAd()
            }

        }
    }

    //加载激励广告
    private fun loadRewarded(context: Context, rewardPlacementId: String) {
        if (rewardLoading) {
            SdkLog.debug(Hidden.reveal("jgQngimdFaMoblp upZoztAsJ.qdZAwnIoPiKtjagnTiobsmcoACQ FxLaPM"))
            return
        }
        // As with the interstitial, a ready rewarded ad is left untouched and not reloaded.
        if (rewardedAd?.isReady == true) {
            return
        }
        // Reached only when the ad is missing or not ready. The instance comes from
        // MaxRewardedAd.getInstance rather than from a constructor, and the listener below is set
        // again on every pass.
        if (rewardedAd == null || rewardedAd?.isReady == false) {
            rewardLoading = true
            rewardedAd = MaxRewardedAd.getInstance(rewardPlacementId, AppLovinSdk.getInstance(context), context)
        }
        rewardedAd?.setListener(object : MaxRewardedAdListener {
            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                SdkLog.debug(Hidden.reveal("AdDrQaWwpedRKdLAknzoO.gdrrtakwzelRY.ydvAInFoyihthaGnIiibLmvoFCQ bxpafM"))
                // Forwards the reward grant to the show listener of the current showAd call.
                showListener?.onAdReward()
            }

            override fun onAdLoaded(ad: MaxAd) {
                resetTry()

                SdkLog.debug(Hidden.reveal("ZdFewdcagoILodSAanOoa.ndLrWaLw/eFRv.pdcAIncoUiItAatnTiMbMmkokCX mx.ahM"))
                rewardLoading = false
                LoadedAds.record(rewardPlacementId, 3, ad.creativeId ?: "", ad)
                loadedRewardAd = ad
                AdEvents.loaded(
                    rewardPlacementId,
                    reportTag,
                    ad.networkPlacement,
                    ad.creativeId.toString(),
                    AdPlatform.getMaxAdSource(ad.networkName),
                    3,
                    (ad.revenue * 1000).toString(), ad.revenuePrecision ?: "",
                    LoadedAds.offerOf(ad.creativeId ?: "", 3)
                )

                // Mirrors the interstitial check: the pair reports success only once the
                // interstitial side exists and is not loading.
                if (interstitialAd != null && !interstitialLoading) {
                    pendingLoadListener?.onCombinationAdLoaded()  //插屏、激励组合广告加载成功
                    for (listener in loadListeners.toList()) {
                        listener.onCombinationAdLoaded()
                    }
                }
            }

            override fun onAdDisplayed(ad: MaxAd) {
                SdkLog.debug(Hidden.reveal("/nfoviGsZsFegrCpTmNIddUAhnEoR.HdPrNaZwgeVRU.kd/AonkoPiuteafnpiQbvmFolCa qxAakM"))
                AdEvents.show(
                    rewardPlacementId,
                    reportTag,
                    ad.networkPlacement,
                    ad.creativeId.toString(),
                    AdPlatform.getMaxAdSource(ad.networkName),
                    3,
                    (ad.revenue * 1000).toString(), ad.revenuePrecision ?: "",
                    LoadedAds.offerOf(ad.creativeId ?: "", 3)
                )
                LoadedAds.removeShown(rewardPlacementId, ad.creativeId.toString(), 3)
                showListener?.onAdShow()
                loadedRewardAd = null
            }

            override fun onAdHidden(ad: MaxAd) {
                LoadedAds.removeClosed(ad.creativeId.toString(), 3)
                SdkLog.debug(Hidden.reveal("vdEexsGoKliCPdyAfnnof.NdLrEa/wzekRr.rdAAhn.oUijtvaInii/bPmfomCV exYawM"))
                AdEvents.close(rewardPlacementId, reportTag, AdPlatform.getMaxAdSource(ad.networkName), 3)
                rewardLoading = false
                showListener?.onAdClose()
                // The rewarded object is dropped together with both listeners. A requested reload
                // uses the latest interstitial id held in mInterstitialPlacementId.
                rewardedAd = null
                pendingLoadListener = null
                showListener = null
                if (reloadAfterClose) {
                    reload(context, mInterstitialPlacementId, rewardPlacementId)
                }
            }

            override fun onAdClicked(ad: MaxAd) {
                AdEvents.click(rewardPlacementId, reportTag, ad.networkPlacement, AdPlatform.getMaxAdSource(ad.networkName), 3, LoadedAds.offerOf(ad.creativeId ?: "", 3))
                showListener?.onAdClick()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                SdkLog.debug(Hidden.reveal("rdWeulmiSarFUdiAVndoL.VdDrnaDweeQR..OdNAdnLoRiLtna.nZiKbymvokCz jxDagM") + error.message)
                rewardLoading = false
                // Same retry pattern as the interstitial. loadRewarded runs again with the loading
                // flag already cleared, so its first check does not stop it.
                if (rewardRetryCount < maxRetryCount) {
                    rewardRetryCount++
                    AdEvents.loadFailRetry(rewardPlacementId, reportTag, 3, error.code.toString(), error.message ?: "")
                    loadRewarded(context, rewardPlacementId)
                } else {
                    AdEvents.loadFail(rewardPlacementId, reportTag, 3, error.code.toString(), error.message ?: "")
                    // After giving up, a ready interstitial still counts as success for the pair.
                    if (interstitialAd != null && interstitialAd?.isReady == true) {
                        pendingLoadListener?.onCombinationAdLoaded()  //插屏、激励组合广告加载成功
                        for (listener in loadListeners.toList()) {
                            listener.onCombinationAdLoaded()
                        }
                        return
                    }
                    //重试次数用完后加载失败，三方聚合加载失败回调给应用层
                    if (interstitialRetryCount >= maxRetryCount && interstitialLoading.not()) {
                        pendingLoadListener?.onCombinationAdLoadFail(error.code.toString(), error.message ?: "")
                        for (listener in loadListeners.toList()) {
                            listener.onCombinationAdLoadFail(error.code.toString(), error.message ?: "")
                        }
                    }
                }
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                SdkLog.debug(Hidden.reveal("IrFoNrvrhEXoxeUdLiUVUdOAjnWoJ.zdPriaVwTeXRL.qdrA/nzouiItFaXnjidbemZoaCX txGaTM"))
                AdEvents.showFail(rewardPlacementId, reportTag, 3, error.code.toString(), error.message ?: "")
                showListener?.onAdShowFail(error.code.toString(), error.message ?: "")
                showListener = null
            }
        })

        rewardedAd?.setRevenueListener { ad ->
            AdEvents.revenue(
                rewardPlacementId,
                reportTag,
                AdPlatform.getMaxAdSource(ad.networkName),
                3,
                (ad.revenue * 1000).toString(), ad.revenuePrecision ?: ""
            )
        }

        rewardedAd?.let {
            rewardLoading = true
            if (rewardRetryCount == 0){
                AdEvents.loadStart(rewardPlacementId, reportTag, 3)
            }else{
                AdEvents.loadRetry(
                    rewardPlacementId,
                    reportTag,
                    3,
                    rewardRetryCount.toString()
                )
            }
            it.loadAd()
        }
    }

    /**
     * needReload and the listener are stored before any ad is shown, because the display, reward
     * and close callbacks read them later.
     */
    fun showAd(activity: Activity, needReload: Boolean, showAdListener: CombinationShowListener?) {
        if (isAdReady()) {
            //重新加载的事情，到广告关闭的回调中处理
            reloadAfterClose = needReload
            this.showListener = showAdListener
            // With a ready rewarded ad the two loaded ads are compared. If only the interstitial
            // is ready, it is shown directly in the else branch.
            if (rewardedAd != null && rewardedAd?.isReady == true) {
                try {
                    // The last ads recorded in LoadedAds for each placement are read only to
                    // report both candidates. The choice itself uses loadedRewardAd and
                    // loadedInterstitialAd.
                    val maxAd1 = LoadedAds.infoOf(mRewardPlacementId, 3) as MaxAd?
                    val maxAd2 = LoadedAds.infoOf(mInterstitialPlacementId, 3) as MaxAd?
                    AdEvents.compareInterstitial(mInterstitialPlacementId, reportTag, maxAd2?.networkPlacement ?: "", AdPlatform.getMaxAdSource(maxAd2?.networkName.toString()), maxAd2?.revenue.toString(), maxAd2?.revenuePrecision ?: "", LoadedAds.offerOf(maxAd2?.creativeId ?: "", 3))
                    AdEvents.compareReward(
                        mRewardPlacementId,
                        reportTag,
                        maxAd1?.creativeId ?: "",
                        AdPlatform.getMaxAdSource(maxAd1?.networkName.toString()),
                        maxAd1?.revenue.toString(), maxAd1?.revenuePrecision ?: "", LoadedAds.offerOf(maxAd1?.creativeId ?: "", 3)
                    )
                    //激励收益的55%不低于插屏收益时展示激励，否则展示插屏
                    if (interstitialAd?.isReady != true || (loadedRewardAd?.revenue?.toFloat() ?: 0.0f) * 0.55f >= (loadedInterstitialAd?.revenue?.toFloat() ?: 0.0f)) {
                        // For example, rewarded revenue 0.01 against interstitial 0.005 gives
                        // 0.0055 ≥ 0.005, so the rewarded ad shows; with an interstitial at 0.006
                        // the interstitial shows. A missing loaded ad counts as 0, and an
                        // interstitial that is not ready always leads to the rewarded ad.
                        rewardedAd?.showAd(activity)
                        SdkLog.debug(Hidden.reveal("mwkoyhxsS.KtMrlaNtmsA.gdtrhaYw/ebRf.WdLACnboXietwannmivbSmmoyCi gxNaLM"))
                    } else {
                        interstitialAd?.showAd(activity)
                        SdkLog.debug(Hidden.reveal("HwQophnsX.PtYrMaBtesG.wdxAKtbnrIx./dMAfnSoVihtzawnOihbfmvozCD IxQaHM"))
                    }
                } catch (e: Exception) {
                }
            } else {
                //调用插屏广告展示广告
                interstitialAd?.showAd(activity)
                SdkLog.debug(Hidden.reveal("HwQophnsX.PtYrMaBtesG.wdxAKtbnrIx./dMAfnSoVihtzawnOihbfmvozCD IxQaHM"))
            }
        } else {
            // When nothing is ready, the failure goes to AdEvents and the listener, and
            // reloadAfterClose and showListener keep their earlier values.
            AdEvents.showFail(mRewardPlacementId, reportTag, 3, Hidden.reveal("a9q9p-"), Hidden.reveal("BtduEoL xecmniGt"))
            showAdListener?.onAdShowFail("-1", "no ready")
        }
    }
}
