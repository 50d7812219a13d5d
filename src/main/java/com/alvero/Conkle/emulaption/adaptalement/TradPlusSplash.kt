/*
 * Wraps a TradPlus TPSplash for one placement. load() arms a 30 s timeout, creates the SDK object
 * when needed, installs the ad and per-layer listeners and calls loadAd(null); from then on the
 * SDK callbacks report each step to SdkLog and AdEvents and update LoadedAds. Each load outcome
 * goes to currentLoadListener and to the list of extra listeners, and failed loads retry through
 * load() up to maxRetry times first. showAd places a ready ad into the given ViewGroup; closing
 * drops the SDK object and, if the show asked for it, starts a reload with no listener.
 */
package com.alvero.Conkle.emulaption.adaptalement

import android.content.Context
import android.view.ViewGroup

import com.alvero.Conkle.emulaption.LoadedAds
import com.alvero.Conkle.emulaption.Tenash.TradPlusImpression
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.SdkLog
import com.alvero.Conkle.sledgrvene.AdEvents
import com.hp.guard.sdk.AdPlatform
import com.meta.lazysdk.sdk.listener.SplashLoadListener
import com.meta.lazysdk.sdk.listener.SplashShowListener
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.base.bean.TPBaseAd
import com.tradplus.ads.open.LoadAdEveryLayerListener
import com.tradplus.ads.open.splash.SplashAdListener
import com.tradplus.ads.open.splash.TPSplash

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TradPlusSplash(placementId: String) {
    private var splashAd: TPSplash? = null
    private var showListener: SplashShowListener? = null
    private var retryCount = 0
    private val maxRetry = 3 //重试次数
    /**
     * Public and writable, and set by every load call; cleared by the timeout and by onAdClosed
     * but kept after success or final failure.
     */
    var currentLoadListener: SplashLoadListener? = null
    /**
     * Public as well; each entry hears every load outcome until it is removed.
     */
    var extraLoadListeners: MutableList<SplashLoadListener> = mutableListOf()

    /**
     * Replaced by every load call, but the SDK callbacks report the placementId argument of the
     * load call that installed them.
     */
    var placementId:String =placementId
        private set
    /**
     * Passed as the ad format on every AdEvents call from this class.
     */
    val adType = "5"
    /**
     * Public and writable; while it is true, load neither arms a timeout nor starts the SDK. It is
     * also cleared by onAdImpression and onAdClosed, not only by load results.
     */
    var isLoading = false
    /**
     * Holds needReload from the last showAd that found a ready ad; read in onAdClosed.
     */
    private var reloadAfterClose = false
    /**
     * Reassigned whenever a load actually starts.
     */
    private var timeoutTimer = Timer()

    /**
     * After a final failure retryCount stays at maxRetry, so the next load starts with a loadRetry
     * event and reports failure on its first error unless this is called.
     */
    fun resetTry() {
        retryCount = 0
    }



    /**
     * When more than 20 listeners are stored the oldest goes first, so the list peaks at 21. A
     * listener arriving while an ad is ready is answered at once instead of being stored.
     */
    fun addLoadListener(listener: SplashLoadListener) {
        if (extraLoadListeners.size > 20) {
            extraLoadListeners.removeAt(0)
        }
       
        if (isAdReady()) {
            listener.onSplashAdLoaded()
        } else {
            extraLoadListeners.add(listener)
        }
    }
    fun removeLoadListener(listener: SplashLoadListener) {
        extraLoadListeners.remove(listener)
    }
    /**
     * A null splashAd, as before the first load or after a close, counts as not ready.
     */
    fun isAdReady(): Boolean {
        return splashAd?.isReady() ?: false
    }

    /**
     * Only onAdClosed calls this; the null listener clears currentLoadListener, so only
     * extraLoadListeners hear the reload's result.
     */
    private fun reload(context: Context, placementId: String) {
        load(context, placementId, null)
    }
    fun load(context: Context,
             placementId: String,
             loadListener: SplashLoadListener?
    ) {
        this.placementId = placementId
        currentLoadListener = loadListener
        // isLoading is true only while a load is in flight. A second call during a load, or with a
        // ready ad, only replaces currentLoadListener; a ready ad tells it at once.
        if (isAdReady()) loadListener?.onSplashAdLoaded()
        if (!isLoading && !isAdReady()) {
            // A new Timer is needed because the previous one may already be cancelled, and a
            // cancelled Timer throws on schedule.
            timeoutTimer = Timer()
            timeoutTimer.schedule(object : TimerTask() {
                override fun run() {
                    // The task runs on the Timer thread and moves its work to the main dispatcher.
                    // The SDK request is not cancelled here, and a later result reaches only
                    // extraLoadListeners.
                    CoroutineScope(Dispatchers.Main).launch {
                        isLoading = false
                        currentLoadListener?.onSplashAdLoadFail("-1","time out")
                        currentLoadListener = null

                        extraLoadListeners.toList().forEach { l->
                            l.onSplashAdLoadFail("-1","time out")
                        }
                    }
                }
            }, 30000)

            // 创建广告实例
            if(splashAd==null) {
                // Kept across retries; it is null after a close, so a fresh TPSplash is built for
                // this call's placementId.
                splashAd = TPSplash(context, placementId)
            }
            // 设置广告事件监听
            splashAd?.setAdListener(object : SplashAdListener() {
                // 广告加载完成回调
                override fun onAdLoaded(adInfo: TPAdInfo?, ad: TPBaseAd?) {
                    super.onAdLoaded(adInfo, ad)
                    // Cancelling first keeps the pending timeout task from reporting "time out"
                    // for a load that has already succeeded.
                    timeoutTimer.cancel()
                    // 广告加载完成，可以展示广告
                   resetTry()
                    SdkLog.debug(Hidden.reveal("jdMeBdtarodLGdOAMnmoD.KdpAnhmsnaAlmpDS"))
                    isLoading = false
                    // Missing adInfo fields become empty strings, "0" for ecpm and "-1" for the
                    // network id lookup.
                    AdEvents.loaded(placementId, adType, adInfo?.requestId ?: "",
                        adInfo?.adSourceId ?: "", AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),4,
                        adInfo?.ecpm ?: "0", adInfo?.ecpmPrecision ?: "",
                        LoadedAds.offerOf(adInfo?.adSourceId ?: "",4)
                    )
                    // The entry recorded here is removed again by removeShown on impression or by
                    // removeClosed on close.
                    LoadedAds.record(placementId, 4, adInfo?.adSourceId ?: "", adInfo)
                    currentLoadListener?.onSplashAdLoaded()

                    // A copy is iterated so that listeners may remove themselves from
                    // extraLoadListeners while being called.
                    extraLoadListeners.toList().forEach { l->
                        l.onSplashAdLoaded()
                    }
                }

                override fun onAdClicked(adInfo: TPAdInfo?) {
                    super.onAdClicked(adInfo)
                    AdEvents.click(placementId, adType, adInfo?.requestId ?: "",
                        AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),4,
                        LoadedAds.offerOf(adInfo?.adSourceId ?: "",4)
                    )
                    showListener?.onAdClick()
                }

                override fun onAdImpression(adInfo: TPAdInfo?) {
                    super.onAdImpression(adInfo)
                    SdkLog.debug(Hidden.reveal("MnAopiVsQsge/rYpzmTITdEAjnNof.MdVAYhBsjaZlQpbS"))
                    // Clearing isLoading here means that a load call made after the impression is
                    // not held back by the in-flight guard; only the ready check still applies.
                    isLoading= false

                    // The reporting order is the show event, revenue, TradPlusAds revenue and
                    // impression, TradPlusImpression, then LoadedAds cleanup, before the show
                    // listener hears onAdShow.
                    AdEvents.show(placementId, adType, adInfo?.requestId ?: "",
                        adInfo?.adSourceId ?: "", AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),4,
                        adInfo?.ecpm ?: "0", adInfo?.ecpmPrecision ?: "",
                        LoadedAds.offerOf(adInfo?.adSourceId ?: "",4)
                    )
                    //platform展示上报
                    AdEvents.revenue(
                        placementId,
                        adType, AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),
                        4,
                        adInfo?.ecpm ?:"0",
                        adInfo?.ecpmPrecision ?: ""
                    )
                    //网络展示上报
                    TradPlusAds.addRevenue(adInfo)
                    TradPlusAds.logImpression(adInfo)
                    TradPlusImpression.report(adInfo)
                    LoadedAds.removeShown(placementId, adInfo?.adSourceId ?: "",4)

                    showListener?.onAdShow()
                }

                // A show failure drops the show listener but keeps splashAd, so isAdReady still
                // decides whether showAd can be tried again.
                override fun onAdShowFailed(adInfo: TPAdInfo?, error: TPAdError?) {
                    super.onAdShowFailed(adInfo, error)
                    SdkLog.debug(Hidden.reveal("NrNoHrMrUEMojebdNivVedrAMnkov.CdwARhJstallypaS"))
                    AdEvents.showFail(
                        placementId,
                        adType,
                        4,
                        error?.errorCode?.toString() ?: "",
                        error?.errorMsg ?: ""
                    )
                    showListener?.onAdShowFail(error?.errorCode?.toString() ?: "",error?.errorMsg ?: "")
                    showListener = null
                }
                // 广告加载失败回调
                override fun onAdLoadFailed(error: TPAdError?) {
                    super.onAdLoadFailed(error)
                    timeoutTimer.cancel()
                    SdkLog.debug(Hidden.reveal("z:KdReGlQiraRFWdxAmnooG.JdOAthesLaRlxptS")+error?.errorMsg)
                    // 广告加载失败，获取错误码和错误信息
                    isLoading = false

                    // With maxRetry 3, successive failures raise retryCount to 1, 2 and 3 and
                    // retry each time; the fourth failure in a row takes the else branch, after
                    // four attempts in all. isLoading was cleared above so the nested load passes
                    // its guard.
                    if (retryCount < maxRetry) {
                        retryCount++
                        AdEvents.loadFailRetry(
                            placementId,
                            adType,
                            4,
                            error?.errorCode?.toString() ?: "",
                            error?.errorMsg ?: ""
                        )
                        // The retry passes the latest listener and schedules a fresh 30 s
                        // timeout. The old timeout was cancelled above.
                        load(context, placementId, currentLoadListener)
                    } else {
                        AdEvents.loadFail(
                            placementId,
                            adType,
                            4,
                            error?.errorCode?.toString() ?: "",
                            error?.errorMsg ?: ""
                        )

                        // Final failure reaches both kinds of listener with the SDK code and
                        // message, or empty strings; currentLoadListener is not cleared.
                        currentLoadListener?.onSplashAdLoadFail(error?.errorCode?.toString() ?: "",error?.errorMsg ?: "")
                        extraLoadListeners.toList().forEach { l->
                            l.onSplashAdLoadFail(error?.errorCode?.toString() ?: "",error?.errorMsg ?: "")
                        }
                    }
                }
                // 广告关闭回调
                override fun onAdClosed(adInfo: TPAdInfo?) {
                    // Setting splashAd to null makes isAdReady false, so the ad cannot be shown
                    // again without a new load; the show listener hears onAdClose before it is
                    // cleared.
                    super.onAdClosed(adInfo)
                    SdkLog.debug(Hidden.reveal("NdJejsfoAlECvdKAcnkob.ydNAwhdsgailtpvS"))
                    LoadedAds.removeClosed(adInfo?.adSourceId ?: "",4)
                    isLoading= false
                    AdEvents.close(placementId, adType, AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),4)
                    // 广告已关闭
                    showListener?.onAdClose()
                    splashAd = null
                    showListener = null
                    currentLoadListener = null
                    // reloadAfterClose holds the needReload flag from the last shown ad. The reload
                    // has no load listener.
                    if (reloadAfterClose) {
                        // reload creates a new TPSplash because splashAd is now null, and it uses
                        // the context captured by the load call that installed this listener.
                        reload(context,placementId)
                    }
                }
            })
            // Layer-level callbacks are only logged, except that allLoaded is reported when its
            // flag is true and onAdStartLoad is reported as a source load start.
            splashAd?.setAllAdLoadListener(object : LoadAdEveryLayerListener {
                override fun oneLayerLoadStart(p0: TPAdInfo?) {
                    SdkLog.debug(Hidden.reveal("EtUrXaMtFSMdRajoBLVrReryXanLIeQnJoi.hdYAGh.sqaslAp/S"))
                }

                override fun oneLayerLoaded(p0: TPAdInfo?) {
                    SdkLog.debug(Hidden.reveal("NdKeWdJaYopLcrre.yxaSLfeAnAos.KduAbhPsNaflhpOS"))
                }

                override fun oneLayerLoadFailed(p0: TPAdError?, p1: TPAdInfo?) {
                    SdkLog.debug(Hidden.reveal("vdGeClmi.aHFkdjaPoVLvrVePylajLweknCou.IdpALhZsxaElhpAS")+p0?.errorMsg)
                }

                override fun onAdAllLoaded(p0: Boolean) {
                    SdkLog.debug(Hidden.reveal("ndsecdiaRoALolVl.AzdIAyn/oh.QdmAdhPspaHlNpIS"))
                    if (p0) {
                        AdEvents.allLoaded(placementId, adType,4)
                    }
                }

                override fun onBiddingStart(p0: TPAdInfo?) {
                    SdkLog.debug(Hidden.reveal("UtbriaFtVSygMnGiid/dYiGBingoc.ediAJhwsaaClwppS"))
                }

                override fun onBiddingEnd(p0: TPAdInfo?, p1: TPAdError?) {
                    SdkLog.debug(Hidden.reveal("vdunfEMgeneiWdJdmijBknaoE.TdYALhrsKamlhpjS")+p1?.errorMsg)
                }

                override fun onAdStartLoad(p0: String?) {
                    SdkLog.debug(Hidden.reveal("TdHaVoILAtyrBaGtZSwdZAenmoB.WdKAfhEsmaVlLpcS"))
                    AdEvents.sourceLoadStart(placementId, adType)
                }

                override fun onAdIsLoading(p0: String?) {
                    SdkLog.debug(Hidden.reveal("MgknZijdmacoILjsJIqdvAAn.oX.DdbAyhFsca/lupkS"))
                }
            })

            // splashAd was assigned above if it was null. isLoading goes true before loadAd so
            // that a load call during the request does not start another.
            if (splashAd != null) {
                isLoading = true
                if (retryCount == 0) {
                    AdEvents.loadStart(placementId, adType,4)
                } else {
                    AdEvents.loadRetry(placementId, adType,4, retryCount.toString())
                }
                SdkLog.debug(Hidden.reveal("qdkazollj.ZtFrMaGtYsX.dd.ARhzspanlapyS"))
                splashAd!!.loadAd(null)
            }
        }
    }

    /**
     * Only a ready ad stores needReload and the listener. Otherwise the showFail event carries
     * values from Hidden.reveal while the listener gets "-1" and "no ready", and the previous show
     * listener stays set.
     */
    fun showAd(adContainer: ViewGroup, needReload: Boolean, showAdListener: SplashShowListener?) {
        // 使用前需调用该方法判断广告准备完毕后，再进行展示
        if (isAdReady()) {
            reloadAfterClose = needReload
            showListener = showAdListener
            // 展示开屏广告到指定容器
            splashAd?.showAd(adContainer)

            SdkLog.debug(Hidden.reveal(".wjoXhEsR.qturOaytzsw.cdMAEhosBaJlypjS"))
        } else {
            AdEvents.showFail(
                placementId,
                adType,
                4,
                Hidden.reveal("B9T9N-"),
                Hidden.reveal("MtYuQoz QekmBidt")
            )
            showAdListener?.onAdShowFail("-1","no ready")
        }
    }
}
