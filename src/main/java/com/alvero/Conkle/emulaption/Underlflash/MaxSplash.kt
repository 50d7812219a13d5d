/*
 * Wraps an AppLovin MAX app-open ad, used as a splash, for one placement through a load, retry,
 * show and close cycle. load creates the MaxAppOpenAd if none exists, installs a listener and
 * calls loadAd; a failed load is retried up to three times. A loaded ad is recorded in LoadedAds
 * under its creative id, and the record is removed when the ad is shown or closed. Results go to a
 * single listener, replaced on each load, and to a capped list of listeners. showAd stores the
 * show listener and reload flag. onAdHidden reads them, then drops the ad object and both
 * listeners and, if asked, loads again.
 */
package com.alvero.Conkle.emulaption.Underlflash

import android.content.Context
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.alvero.Conkle.emulaption.LoadedAds
import com.alvero.Conkle.fuseebrate.Hidden
import com.hp.guard.sdk.AdPlatform
import com.meta.lazysdk.sdk.listener.SplashLoadListener
import com.meta.lazysdk.sdk.listener.SplashShowListener

class MaxSplash(placementId: String) {

    var placementId: String = placementId
        private set

    /**
     * Replaced on every load call, including retries, and cleared to null by reload and by
     * onAdHidden.
     */
    private var load: SplashLoadListener? = null//临时变量生命周期控制在业务流程间
    private var show: SplashShowListener? = null

    /**
     * Listeners added through addLoadListener. They are told of every later load result until
     * removed.
     */
    private val load_list = mutableListOf<SplashLoadListener>()

    private val adFormat: String = "5"
    private var appOpenAd: MaxAppOpenAd? = null

    /**
     * Cleared on load, display, close and load failure; while set, load stores the new listener
     * and then returns.
     */
    private var isLoading: Boolean = false

    private var reloadAfterClose = false

    /**
     * Failed attempts since the last success or resetTry; decides between the loadStart and
     * loadRetry events.
     */
    private var failTryCount = 0
    private val maxFailTryCount = 3

    fun addLoadListener(listener: SplashLoadListener) {
        // When the list already holds 21, the oldest is dropped first, so it never exceeds 21
        // entries.
        if (load_list.size > 20) {
            load_list.removeAt(0)
        }
        // A ready ad means the listener is called at once and not stored.
        if (isAdReady()) {
            listener.onSplashAdLoaded()
        } else {
            load_list.add(listener)
        }
    }

    fun removeLoadListener(listener: SplashLoadListener) {
        // Only the list is affected; the single listener from load is untouched.
        load_list.remove(listener)
    }

    fun resetTry(){
        failTryCount = 0
    }

    fun isAdReady(): Boolean {
        return appOpenAd?.isReady ?: false
    }

    /**
     * Passes a null listener, so the previous single listener is dropped and only list listeners
     * hear the reload's result.
     */
    private fun reload(context: Context, adPlacementId: String) {
        load(context, adPlacementId, null)
    }

    fun load(context: Context, placementId: String, listener: SplashLoadListener?) {
        this.placementId = placementId
        // Stored before the loading check, so a caller arriving during an in-flight load still
        // receives that load's result through this field.
        this.load = listener
        if (isLoading) {//加载中不需要额外加载
            return
        }
        if (isAdReady()) {//有成功广告不需要加载
            listener?.onSplashAdLoaded()
            return
        }

        // Created only on the first load or after onAdHidden has set it to null.
        if (appOpenAd == null) {
            appOpenAd = MaxAppOpenAd(placementId, context)
        }

        // Installed again on every load that gets this far, so callbacks use this call's context
        // and placementId.
        appOpenAd?.setListener(object : MaxAdListener {

            override fun onAdLoaded(ad: MaxAd) {
                resetTry()
                //广告加载成功
                com.alvero.Conkle.fuseebrate.SdkLog.debug(Hidden.reveal("edKekdZaqo.LeddAWnxoc.WdJABhwsSaqlYpPS"))
                this@MaxSplash.isLoading = false
                com.alvero.Conkle.sledgrvene.AdEvents.loaded(
                    placementId,
                    adFormat,
                    ad.networkPlacement,
                    ad.creativeId.toString(),
                    AdPlatform.getMaxAdSource(ad.networkName),
                    3,
                    (ad.revenue * 1000.0f).toString(),
                    ad.revenuePrecision ?: "",
                    LoadedAds.offerOf(ad.creativeId ?: "", 3)
                )

                // Kept in LoadedAds until removeShown on display or removeClosed on close.
                LoadedAds.record(placementId, 3, ad.creativeId ?: "", ad)
                load?.onSplashAdLoaded()
                // A copy is iterated so that listeners removing themselves during the callback do
                // not break the loop.
                load_list.toList().forEach {
                    it.onSplashAdLoaded()
                }
            }

            override fun onAdDisplayed(ad: MaxAd) {
                //广告展示成功
                com.alvero.Conkle.fuseebrate.SdkLog.debug(Hidden.reveal("WnBoXibsNsqeqrnpnmKIRdhArnGob.QdeAehhsyallApDS"))
                // Cleared here as well, so a load called while the ad is on screen is not blocked.
                this@MaxSplash.isLoading = false
                com.alvero.Conkle.sledgrvene.AdEvents.show(
                    placementId,
                    adFormat,
                    ad.networkPlacement,
                    ad.creativeId.toString(),
                    AdPlatform.getMaxAdSource(ad.networkName),
                    3,
                    (ad.revenue * 1000.0f).toString(),
                    ad.revenuePrecision ?: "",
                    LoadedAds.offerOf(ad.creativeId ?: "", 3)
                )
                com.alvero.Conkle.emulaption.LoadedAds.removeShown(
                    placementId,
                    ad.creativeId.toString(),
                    3
                )
                show?.onAdShow()
            }

            override fun onAdHidden(ad: MaxAd) {

                com.alvero.Conkle.emulaption.LoadedAds.removeClosed(
                    ad.creativeId.toString(),
                    3
                )

                //广告关闭成功
                com.alvero.Conkle.fuseebrate.SdkLog.debug(Hidden.reveal("ydQewsgoglxCvd/Amn.oF.ddwAfhxsTaPlmpJS"))
                this@MaxSplash.isLoading = false
                com.alvero.Conkle.sledgrvene.AdEvents.close(
                    placementId,
                    adFormat,
                    AdPlatform.getMaxAdSource(ad.networkName),
                    3
                )

                show?.onAdClose()
                // Dropping the ad object makes isAdReady false and forces a new MaxAppOpenAd on
                // the next load.
                appOpenAd = null
                show = null
                load = null//临时变量没有要求保持长时间生命周期

                // Goes through reload, so only list listeners hear of the new load.
                if (reloadAfterClose) {
                    reload(context, placementId)
                }
            }

            override fun onAdClicked(ad: MaxAd) {
                //广告点击事件

                com.alvero.Conkle.sledgrvene.AdEvents.click(
                    placementId,
                    adFormat,
                    ad.networkPlacement,
                    AdPlatform.getMaxAdSource(ad.networkName),
                    3,
                    LoadedAds.offerOf(ad.creativeId ?: "", 3)
                )

                show?.onAdClick()

            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                com.alvero.Conkle.fuseebrate.SdkLog.debug(Hidden.reveal("c:AdJeqluiYaaFFdNAqnrow.ydyAzhQsKasl/pAS") + error.message)
                this@MaxSplash.isLoading = false

                if (failTryCount < maxFailTryCount) {
                    failTryCount++
                    com.alvero.Conkle.sledgrvene.AdEvents.loadFailRetry(
                        placementId,
                        adFormat,
                        3,
                        error.code.toString(),
                        error.message ?: ""
                    )
                    // Retries with the latest caller's listener.
                    // isLoading is cleared first, so the early return in load does not stop the
                    // retry. The first attempt plus three retries means listeners hear of failure
                    // only after the fourth failure.
                    load(context, placementId, this@MaxSplash.load)
                } else {
                    // failTryCount stays at 3 after this, so a later load reports loadRetry with
                    // "3" and, if it fails, reaches this branch after a single attempt.
                    com.alvero.Conkle.sledgrvene.AdEvents.loadFail(
                        placementId,
                        adFormat,
                        3,
                        error.code.toString(),
                        error.message ?: ""
                    )
                    load?.onSplashAdLoadFail(error.code.toString(), error.message ?: "")
                    load_list.toList().forEach {
                        it.onSplashAdLoadFail(error.code.toString(), error.message ?: "")
                    }
                }
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                //广告展示失败
                com.alvero.Conkle.fuseebrate.SdkLog.debug(Hidden.reveal("HrnoMrCrgEgoMeydaiDVfdmAqnVos.cdGADhOsbaqlvpSS") + error.message)
                com.alvero.Conkle.sledgrvene.AdEvents.showFail(
                    placementId,
                    adFormat,
                    3,
                    error.code.toString(),
                    error.message ?: ""
                )
                show?.onAdShowFail(error.code.toString(), error.message ?: "")
                show = null//临时变量没有要求保持长时间生命周期
            }
        })

        // Revenue is reported multiplied by 1000; for example, 0.004 is sent as "4.0".
        appOpenAd?.setRevenueListener {
            com.alvero.Conkle.sledgrvene.AdEvents.revenue(
                placementId,
                adFormat,
                AdPlatform.getMaxAdSource(it.networkName),
                3,
                (it.revenue * 1000.0f).toString(),
                it.revenuePrecision ?: ""
            )
        }

        appOpenAd?.apply {
            isLoading = true
            // The first attempt reports loadStart; retries report loadRetry with the current
            // count, "1" to "3".
            if (failTryCount == 0) {
                com.alvero.Conkle.sledgrvene.AdEvents.loadStart(
                    placementId,
                    adFormat,
                    3
                )
            } else {
                com.alvero.Conkle.sledgrvene.AdEvents.loadRetry(
                    placementId,
                    adFormat,
                    3,
                    failTryCount.toString()
                )
            }
            com.alvero.Conkle.fuseebrate.SdkLog.debug(Hidden.reveal("UdZaroilh.YtlrUaVtXsJ.QdOA/hhszaNlLpgS"))
            loadAd()
        }
    }

    fun showAd(adContainer: ViewGroup, needReload: Boolean, showAdListener: SplashShowListener?) {
        // The reload flag and show listener are stored only when an ad is actually shown, so a
        // failed call leaves earlier values in place.
        if (isAdReady()) {
            //可以展示
            reloadAfterClose = needReload
            show = showAdListener
            // AdOpen 不需要指明展示的容器
            appOpenAd?.showAd()
            com.alvero.Conkle.fuseebrate.SdkLog.debug(Hidden.reveal("IwEochPsL.dtgrLartfst.Yd/APhWsyaglwpAS"))
        } else {
            com.alvero.Conkle.sledgrvene.AdEvents.showFail(
                placementId,
                adFormat,
                3,
                Hidden.reveal("g9J9r-"),
                Hidden.reveal("WtkuYog weimrilt")
            )
            // The listener always gets the fixed code "-1" with "no ready", separate from the
            // values sent to showFail above.
            showAdListener?.onAdShowFail("-1", "no ready")
        }
    }

}
