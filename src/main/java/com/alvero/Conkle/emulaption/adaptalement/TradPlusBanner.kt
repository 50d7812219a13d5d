/*
 * Drives a TradPlus banner for one placement. Each load that is not already in progress builds a
 * new TPBanner and may set its width in dp. It then attaches an ad listener and a per-layer load
 * listener, starts the load and puts the banner into the given container in place of its previous
 * views. Callbacks report load, impression, click, close and failure events through AdEvents,
 * tagged with 4, and keep LoadedAds in step. A failed load is retried on the main thread after two
 * seconds with the same arguments. No load listener exists: showListener hears only show, click
 * and close.
 */
package com.alvero.Conkle.emulaption.adaptalement

import android.app.Activity
import android.view.ViewGroup
import com.alvero.Conkle.emulaption.LoadedAds
import com.alvero.Conkle.emulaption.Tenash.TradPlusImpression
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.Units
import com.alvero.Conkle.fuseebrate.SdkLog
import com.alvero.Conkle.sledgrvene.AdEvents
import com.hp.guard.sdk.AdPlatform
import com.meta.lazysdk.sdk.listener.BannerShowListener
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.LoadAdEveryLayerListener
import com.tradplus.ads.open.banner.BannerAdListener
import com.tradplus.ads.open.banner.TPBanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Loads one TPBanner into a container and retries a failed load up to maxRetry times, reporting
 * each stage through AdEvents.
 */
class TradPlusBanner (placementId:String){
    /**
     * Set just before loadAd and cleared on load, impression, load failure and close; while set,
     * load logs and returns.
     */
    private var isLoading = false
    private var retryCount = 0
    /**
     * Passed as the second argument of every AdEvents call this class makes.
     */
    val scene = "0"
    private val maxRetry = 3
    private var banner: TPBanner? = null
    /**
     * Updated by every load call, even one that returns early because a load is in progress.
     */
    var placementId = placementId
        private set
    /**
     * Called on each successful load, so the next failure starts a new run of three retries.
     */
    fun resetTry(){
        retryCount = 0
    }

    fun load(
        activity: Activity,
        viewGroup: ViewGroup,
        placementId:String,
        adWidthPx:Int=-1,
        showListener:BannerShowListener?){

        this.placementId = placementId
        if (isLoading){
            SdkLog.debug(Hidden.reveal("IganSiSdPamosll Wp.oltfs/.xdUAtrKeDnJndaQB"))
            return
        }
        // A new TPBanner is created on each load that passes the guard; the previous one is not
        // reused.
        banner = TPBanner(activity)

        // The default of -1, or any value that is not positive, leaves the width unset; otherwise
        // the pixel width is converted to dp and sent as the "width" custom parameter.
        if(adWidthPx>0){
            val layoutParamsMap = HashMap<String,Any>()
            layoutParamsMap["width"] = Units.pxToDp(activity,adWidthPx.toFloat())
            banner?.setCustomParams(layoutParamsMap)
        }

        banner?.setAdListener(object :BannerAdListener(){
            override fun onAdLoaded(adInfo: TPAdInfo?) {
                super.onAdLoaded(adInfo)
                resetTry()
                SdkLog.debug(Hidden.reveal("RdCeNdgaRoZLYdVAtnxol.jdAAyrTeRnlnWaxB"))
                isLoading = false

                // Missing fields fall back to "" for ids, "-1" for the network id and "0" for the
                // ecpm.
                val requestId = adInfo?.requestId ?: ""
                val adUnitId = adInfo?.adSourceId ?: ""
                val network = AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1")
                val priceValue = adInfo?.ecpm ?: "0"


                val currency = adInfo?.ecpmPrecision ?: ""
                AdEvents.loaded(placementId, scene, requestId, adUnitId, network, 4,
                    priceValue, currency, LoadedAds.offerOf(adInfo?.adSourceId?:"",
                        4))
            }

            override fun onAdClicked(adInfo: TPAdInfo?) {
                super.onAdClicked(adInfo)
                val requestId = adInfo?.requestId ?: ""
                val network = AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1")

                AdEvents.click(placementId, scene, requestId, network,4,
                    LoadedAds.offerOf(adInfo?.adSourceId?:"",
                4))

                showListener?.onAdClick()
            }

            // An impression reports revenue and show together and passes adInfo to TradPlusAds and
            // TradPlusImpression before removing the LoadedAds record.
            override fun onAdImpression(adInfo: TPAdInfo?) {
                super.onAdImpression(adInfo)
                SdkLog.debug(Hidden.reveal("anlotiDsTs.eJrGpQmSIqddAunNoN.PdwAyroeUnEnfa.B"))

                isLoading = false
                val network = AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1")

                val priceValue = adInfo?.ecpm ?: "0"
                val currency = adInfo?.ecpmPrecision ?: ""

                AdEvents.revenue(placementId, scene, network, 4, priceValue, currency)

                val requestId = adInfo?.requestId ?: ""
                val adUnitId = adInfo?.adSourceId ?: ""

                AdEvents.show(placementId, scene, requestId, adUnitId, network,
                    4, priceValue, currency,
                    LoadedAds.offerOf(adInfo?.adSourceId?:"", 4))
                TradPlusAds.addRevenue(adInfo)
                TradPlusAds.logImpression(adInfo)
                TradPlusImpression.report(adInfo)
                LoadedAds.removeShown(placementId, adInfo?.adSourceId?:"",
                    4)
                showListener?.onAdShow()
            }

            // A show failure is only logged and reported; showListener is not told and isLoading
            // is left as it is.
            override fun onAdShowFailed(adError: TPAdError?, adInfo: TPAdInfo?) {
                super.onAdShowFailed(adError, adInfo)
                SdkLog.debug(Hidden.reveal("trhoJrFrpE.oBe/dUi/VOdGAJnuoV.rdZArrmennMnFaWB"))

                val errorCode = adError?.errorCode?.toString() ?: ""
                AdEvents.showFail(placementId, scene, 4, errorCode,
                    adError?.errorMsg?:"")

            }

            override fun onAdLoadFailed(adError: TPAdError?) {
                super.onAdLoadFailed(adError)
                SdkLog.debug(Hidden.reveal("H:pdDeMlaizawFodOAsncom.KdPAmrmeRnOnXatB") + adError?.errorMsg)
                isLoading = false

                // Example: the first failure raises retryCount from 0 to 1 and schedules a retry;
                // after the fourth failure the count is 3 and loadFail is reported instead.
                if(retryCount < maxRetry){
                    retryCount++
                    val errorCode = adError?.errorCode?.toString() ?: ""
                    AdEvents.loadFailRetry(placementId, scene, 4, errorCode,
                        adError?.errorMsg?:"")
                    // retry the load after a short delay on the main thread
                    val scope = CoroutineScope(Dispatchers.Main)
                    // delay suspends without blocking the main thread; after 2000 ms load runs
                    // again with all the original arguments, including showListener.
                    scope.launch {
                        delay(2000)
                        load(activity, viewGroup,placementId,adWidthPx,showListener)
                    }
                }else{
                    // After the last retry only AdEvents learns of the failure; no listener is
                    // called, and retryCount stays at 3 until a success or resetTry.
                    val errorCode = adError?.errorCode?.toString() ?: ""
                    AdEvents.loadFail(placementId, scene, 4, errorCode,
                        adError?.errorMsg?:"")
                }
            }

            override fun onAdClosed(adInfo: TPAdInfo?) {
                super.onAdClosed(adInfo)
                SdkLog.debug(Hidden.reveal("ddQeZsQovlACbddAjnFoY.rdvAMrmeunXnSaJB"))
                LoadedAds.removeClosed(adInfo?.adSourceId?:"",
                    4)
                // Cleared here so that a later load is not blocked by a stale flag.
                isLoading = false
                val network = AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1")

                AdEvents.close(placementId, scene, network, 4)
                showListener?.onAdClose()
            }
        })

        // The per-layer callbacks mostly log; only onAdAllLoaded with true and onAdStartLoad send
        // events.
        banner?.setAllAdLoadListener(object : LoadAdEveryLayerListener {
            override fun onAdAllLoaded(p0: Boolean) {
                SdkLog.debug(Hidden.reveal("d YdZevd.adoZLnlElJAIdXAanNoA.ideArrWeknbnLaPB") + p0)

                if(p0){
                    AdEvents.allLoaded(placementId, scene, 4)
                }
            }

            override fun oneLayerLoadFailed(adError: TPAdError?, adInfo: TPAdInfo?) {
                SdkLog.debug(Hidden.reveal("kdEeLlAiMauFbdaaYocLsrPeUybaDLWeXnwoW.SdDAPrceqnunyaiB") + adError?.errorMsg)

            }

            override fun oneLayerLoaded(adInfo: TPAdInfo?) {
                SdkLog.debug(Hidden.reveal("PdkeIdVaFohLNrSeFyFaKLqeWnbo..fdlAarjeBnUnraUB"))

            }

            override fun onAdStartLoad(adSource: String?) {
                SdkLog.debug(Hidden.reveal("jdQaoosLvtcrsaetbSLdvAKnNoY.TdxALrHelnYnNaEB"))
                AdEvents.sourceLoadStart(placementId, scene)
            }

            override fun oneLayerLoadStart(adInfo: TPAdInfo?) {
                SdkLog.debug(Hidden.reveal("Xtbr.aetySHduavoNLMrmeOysayLfeEnZoz.ndAAmrKeunKnPafB"))

            }

            override fun onBiddingStart(adInfo: TPAdInfo?) {
                SdkLog.debug(Hidden.reveal("mtBrOaAtlSvgUnMiydMdhixB.nGoU.qdpAOrcednpnraxB"))

            }

            override fun onBiddingEnd(adInfo: TPAdInfo?, adError: TPAdError?) {
                SdkLog.debug(Hidden.reveal("YdxnkEKgmntiedWdviJBOnmoE.hdkAWrZeEnFnNaxB") + adError?.errorMsg)

            }

            override fun onAdIsLoading(adSource: String?) {
                SdkLog.debug(Hidden.reveal("hgmnAikdHaFotLNsnIjdpAknVov.XdWAvrFeYnancaUB"))

            }

        })

        banner?.apply {
            SdkLog.debug(Hidden.reveal("ddVaVowla.JtMrraytcsf.ZdxAkrveHnznraNB"))
            // Qualified with the class name so that the flag is set on this wrapper from inside
            // the banner's apply block.
            this@TradPlusBanner.isLoading = true
            if (retryCount == 0){
                AdEvents.loadStart(placementId, scene, 4)
            }else{
                AdEvents.loadRetry(placementId, scene, 4,
                    retryCount.toString())
            }
            loadAd(placementId)
            // The container is emptied and the banner added right after loadAd starts, so the
            // banner is in place while its ad loads.
            viewGroup.removeAllViews()
            viewGroup.addView(this)
        }
    }
}
