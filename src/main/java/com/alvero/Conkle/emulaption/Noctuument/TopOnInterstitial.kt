/*
 * Wraps one TopOn ATInterstitial for a placement and reports its life cycle to AdEvents, with
 * ad-source bookkeeping in LoadedAds. The load method creates the ad object on first use, attaches
 * a fresh listener and starts a request. Success or final failure goes to the latest caller's
 * listener and to every registered extra listener, while failures below maxRetry re-enter load.
 * showAd displays the ad only when it is ready, storing the show listener and reload flag that the
 * close callback later reads. On close the ad object and listeners are dropped, so the next load
 * builds a new ATInterstitial.
 */
package com.alvero.Conkle.emulaption.Noctuument

import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.alvero.Conkle.emulaption.LoadedAds
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.SdkLog
import com.alvero.Conkle.sledgrvene.AdEvents
import com.hp.guard.sdk.AdPlatform
import com.meta.lazysdk.sdk.listener.InterstitialLoadListener
import com.meta.lazysdk.sdk.listener.InterstitialShowListener

class TopOnInterstitial(placementId: String) {

    /**
     * Sent as the ad-type argument of every AdEvents call made here.
     */
    private val adType = "1"
    private val maxRetry = 3
    var placementId: String = placementId
        private set
    /**
     * Created lazily by load and set to null on close; null makes isAdReady false and forces the
     * next load to construct a new object.
     */
    private var interstitialAd: ATInterstitial? = null
    private var showListener: InterstitialShowListener? = null
    private var loadListener: InterstitialLoadListener? = null
    /**
     * Entries are not removed after being notified, so they also hear later loads until
     * removeLoadListener or eviction takes them out.
     */
    private val extraLoadListeners = mutableListOf<InterstitialLoadListener>()
    private var needReload = false
    /**
     * Counts retries in the current failure chain; only a successful load or resetTry sets it back
     * to zero.
     */
    private var retryCount = 0
    private var isLoading = false

    /**
     * 添加加载监听器
     */
    fun addLoadListener(listener: InterstitialLoadListener) {
        // Drops the oldest entry once the list exceeds 20, so it holds at most 21: with 21 queued,
        // one is removed and the new one brings it back to 21.
        if (extraLoadListeners.size > 20) {
            extraLoadListeners.removeAt(0)
        }
        // 检查广告是否已经加载完成
        if (isAdReady()) {
            // A ready ad is reported at once and the listener is not queued, so it will not hear
            // later loads.
            listener.onInterstitialAdLoaded()
        } else {
            extraLoadListeners.add(listener)
        }
    }

    /**
     * 移除加载监听器
     */
    fun removeLoadListener(listener: InterstitialLoadListener) {
        extraLoadListeners.remove(listener)
    }

    /**
     * 重置尝试计数
     */
    fun resetTry() {
        retryCount = 0
    }

    /**
     * 加载插屏广告
     * @param context 上下文
     * @param listener 加载监听器
     */
    fun load(context: Context, placementId: String, listener: InterstitialLoadListener?) {
        // These are overwritten even when the call returns early, so a pending request reports to
        // the newest listener and an earlier caller's listener is dropped.
        this.placementId = placementId
        this.loadListener = listener

        // 如果正在加载中，且有 ATInterstitial 在加载，则直接返回
        if (isLoading && interstitialAd?.checkAdStatus()?.isLoading == true) {
            return
        }
        if (isAdReady()) {
            listener?.onInterstitialAdLoaded()
            return
        }
        if (interstitialAd == null) {
            interstitialAd = ATInterstitial(context, placementId)
        }

        // The listener is replaced on every call, so callbacks use the context and placementId of
        // the most recent load.
        interstitialAd?.setAdListener(object : ATInterstitialListener {
            override fun onInterstitialAdLoaded() {
                resetTry()
                SdkLog.debug(Hidden.reveal("gdteOdTaToILfdeAanYop.odrAQtQnMI"))
                isLoading = false
                val adsourceId = interstitialAd?.checkAdStatus()?.aTTopAdInfo?.adsourceId
                //----------- topon视角eCPM -----------------
                val ecpm: String? =
                    interstitialAd?.checkAdStatus()?.aTTopAdInfo?.ecpm?.toString() ?: "0"
                val currency: String? =
                    interstitialAd?.checkAdStatus()?.aTTopAdInfo?.getCurrency() ?: ""
                AdEvents.loaded(
                    placementId,
                    adType,
                    "",
                    adsourceId.toString(),
                    AdPlatform.getTopOnAdSource(
                        interstitialAd?.checkAdStatus()?.aTTopAdInfo?.networkFirmId.toString()
                    ),
                    2,
                    ecpm ?: "",
                    currency ?: "",
                    LoadedAds.offerOf(
                        adsourceId.toString(), 2
                    )
                )

                // Records the loaded source so that offerOf, removeShown and removeClosed can find
                // it later.
                LoadedAds.record(placementId, 2, adsourceId ?: "", interstitialAd?.checkAdStatus()?.aTTopAdInfo)
                loadListener?.onInterstitialAdLoaded()
                // Iterates over a copy, so listeners that add or remove themselves during the
                // callback do not disturb the loop.
                extraLoadListeners.toList().forEach { it.onInterstitialAdLoaded() }
            }

            override fun onInterstitialAdLoadFail(adError: AdError?) {
                SdkLog.debug(Hidden.reveal("L:jdceultiHaxFZdqAnnNo..OdOAatanzI") + adError?.desc)
                // Cleared before the retry so the re-entrant load is not stopped by the
                // in-progress check.
                isLoading = false
                if (retryCount < maxRetry) {
                    retryCount++
                    AdEvents.loadFailRetry(
                        placementId,
                        adType,
                        2,
                        adError?.code ?: "",
                        adError?.desc ?: ""
                    )
                    // Each failure retries at most maxRetry (3) times, so one request makes up to
                    // 4 attempts. retryCount resets only on a successful load or resetTry(), so
                    // after the attempts run out, later loads report the final failure on their
                    // first error. The retry hands on the latest caller's listener.
                    load(context, placementId, loadListener)
                } else {
                    AdEvents.loadFail(
                        placementId,
                        adType,
                        2,
                        adError?.code ?: "",
                        adError?.desc ?: ""
                    )
                    // When adError is null, the final failure is reported as code "-1" with
                    // message "null".
                    loadListener?.onInterstitialAdLoadFail(
                        adError?.code ?: "-1", adError?.desc ?: "null"
                    )
                    extraLoadListeners.toList().forEach {
                        it.onInterstitialAdLoadFail(
                            adError?.code ?: "-1", adError?.desc ?: "null"
                        )
                    }
                }
            }

            override fun onInterstitialAdClicked(p0: ATAdInfo?) {
                AdEvents.click(
                    placementId,
                    adType,
                    "",
                    AdPlatform.getTopOnAdSource(p0?.networkFirmId.toString()),
                    2,
                    LoadedAds.offerOf(
                        p0?.adsourceId.toString(), 2
                    )
                )
                showListener?.onAdClick()
            }

            override fun onInterstitialAdShow(p0: ATAdInfo?) {
                AdEvents.show(
                    placementId,
                    adType,
                    p0?.scenarioId ?: "",
                    p0?.adsourceId ?: "",
                    AdPlatform.getTopOnAdSource(p0?.networkFirmId.toString()),
                    2,
                    p0?.ecpm.toString(),
                    p0?.ecpmPrecision ?: "",
                    LoadedAds.offerOf(
                        p0?.adsourceId.toString(), 2
                    )
                )
                AdEvents.revenue(
                    placementId,
                    adType,
                    "",
                    2,
                    p0?.ecpm.toString(),
                    p0?.ecpmPrecision ?: ""
                )
                // 记录展示广告 adsourceid
                LoadedAds.removeShown(placementId, p0?.adsourceId ?: "", 2)
                showListener?.onAdShow()
            }

            override fun onInterstitialAdClose(p0: ATAdInfo?) {
                // 移除记录
                LoadedAds.removeClosed(p0?.adsourceId ?: "", 2)
                AdEvents.close(placementId, adType, "", 2)
                isLoading = false
                showListener?.onAdClose()
                // Clearing the ad and listeners means a reload started here notifies only the
                // extra listeners, since it passes no load listener.
                interstitialAd = null
                showListener = null
                loadListener = null
                // needReload keeps the value from the last successful showAd and is not reset
                // here, so it also applies to later closes.
                if (needReload) {
                    load(context, placementId)
                }
            }

            // Video start and end need no handling.
            override fun onInterstitialAdVideoStart(p0: ATAdInfo?) {
            }

            override fun onInterstitialAdVideoEnd(p0: ATAdInfo?) {
            }

            // A video error reports a show failure and drops the show listener, so later click and
            // close callbacks for this ad no longer reach the caller.
            override fun onInterstitialAdVideoError(adError: AdError?) {
                AdEvents.showFail(
                    placementId,
                    adType,
                    2,
                    adError?.code ?: "-1",
                    adError?.desc ?: "null",
                )
                showListener?.onAdShowFail(
                    adError?.code ?: "-1",
                    adError?.desc ?: "null"
                )
                showListener = null
            }

        })

        SdkLog.debug(Hidden.reveal("KdraOoYlU.Ct/rNaLtVsB.TdRAFtHnWI"))
        // The first attempt logs loadStart; retry n logs loadRetry with n, e.g. "2" after the
        // second failure.
        interstitialAd?.apply {
            this@TopOnInterstitial.isLoading = true
            if (retryCount == 0) {
                AdEvents.loadStart(
                    placementId,
                    adType,
                    2
                )
            } else {
                AdEvents.loadRetry(
                    placementId,
                    adType,
                    2,
                    retryCount.toString()
                )
            }
            // Inside apply this calls ATInterstitial.load(), not this class's load.
            load()
        }
    }

    /**
     * 重载方法，不使用监听器
     */
    fun load(context: Context, placementId: String) {
        load(context, placementId, null)
    }


    /**
     * 检查广告是否准备好显示
     */
    fun isAdReady(): Boolean {
        // Returns false while no ad object exists.
        return interstitialAd?.isAdReady == true
    }

    /**
     * 显示插屏广告
     * @param activity 当前Activity
     * @param needReload 关闭后是否需要重新加载
     * @param listener 显示监听
     */
    fun showAd(activity: Activity, needReload: Boolean, listener: InterstitialShowListener?) {
        if (isAdReady()) {
            // The reload flag and listener are stored only when the ad can be shown; a failed call
            // leaves the previous values.
            this.needReload = needReload
            this.showListener = listener
            interstitialAd?.show(activity)
        } else {
            AdEvents.showFail(
                placementId,
                adType,
                2,
                "-1",
                "no ready"
            )
            // The rejected listener is not stored, so it receives no further callbacks.
            listener?.onAdShowFail("-1", "no ready")
        }
    }


}
