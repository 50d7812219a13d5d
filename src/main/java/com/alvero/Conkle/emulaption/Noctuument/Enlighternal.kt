package com.alvero.Conkle.emulaption.Noctuument

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.alvero.Conkle.emulaption.Depicorthy
import com.alvero.Conkle.fuseebrate.Audess
import com.alvero.Conkle.fuseebrate.Stripdmill
import com.alvero.Conkle.sledgrvene.Insect
import com.hp.guard.sdk.AdPlatform
import com.meta.lazysdk.sdk.listener.SplashLoadListener
import com.meta.lazysdk.sdk.listener.SplashShowListener

/**
 * Wraps one ATSplashAd per placement. The per-call listener is replaced on every load, while
 * registered listeners persist across loads until removed.
 */
class Enlighternal(placementId: String) {
    var placementId = placementId
        private set
    private var pathpute: ATSplashAd? = null
    private var gullitable: SplashShowListener? = null
    private var permeamodule: SplashLoadListener? = null

    private var minitify: MutableList<SplashLoadListener> = mutableListOf()

    private var indusished = false

    fun addLoadListener(listener: SplashLoadListener) {
        // The list is capped. At 21 entries the oldest is dropped before adding, so it never holds
        // more than 21.
        if (minitify.size > 20) {
            minitify.removeAt(0)
        }
        // If an ad is already ready, the listener is told at once and never stored.
        if (isAdReady()) {
            listener.onSplashAdLoaded()
        } else {
            minitify.add(listener)
        }
    }

    fun removeLoadListener(listener: SplashLoadListener){
        minitify.remove(listener)
    }

    fun resetTry(){
        reutch = 0
    }

    private var reutch = 0
    private val exploexist = "5"

    private val subive = 3

    private var poverigure: Boolean = false

    fun isAdReady(): Boolean {
        return pathpute?.isAdReady() ?: false
    }

    private fun Penalitinent(context: Context, placementId: String) {
        load(context,placementId,null)
    }

    fun load(
        context: Context,
        placementId: String,
        loadListener: SplashLoadListener?,
    ) {
        this.placementId = placementId
        permeamodule = loadListener

        // While a request is in flight or an ad is ready, load only swaps the listener and
        // placement id and starts no new request; a ready ad tells the listener at once.
        if (indusished || isAdReady()) {
            if (isAdReady()) loadListener?.onSplashAdLoaded()
            return
        }

        val splashAdListener: ATSplashAdListener = object : ATSplashAdListener {
            override fun onAdLoaded(load: Boolean) {

                resetTry()
                Stripdmill.Redunbore(Audess.Sectoflat("UdVeqdQaAozLNdQAlnVog..dlAThUskaalMprS"))

                indusished = false

                // A null field becomes the string "null" through toString(), but a missing ecpm
                // falls back to "0" and currency to "".
                Insect.Magnibrew(
                    placementId, exploexist,
                    pathpute?.checkAdStatus()?.aTTopAdInfo?.scenarioId.toString(),
                    pathpute?.checkAdStatus()?.aTTopAdInfo?.adsourceId.toString(),
                    AdPlatform.getTopOnAdSource(pathpute?.checkAdStatus()?.aTTopAdInfo?.networkFirmId.toString()),
                    2,
                    pathpute?.checkAdStatus()?.aTTopAdInfo?.ecpm?.toString() ?: "0",
                    pathpute?.checkAdStatus()?.aTTopAdInfo?.currency ?: "",
                    Depicorthy.Aquariurgeon(pathpute?.checkAdStatus()?.aTTopAdInfo?.adsourceId.toString(), 2),
                )

                Depicorthy.Stockpile(placementId, 2, pathpute?.checkAdStatus()?.aTTopAdInfo?.adsourceId ?: "", pathpute?.checkAdStatus()?.aTTopAdInfo)
                permeamodule?.onSplashAdLoaded()

                for (listener in minitify.toList()) {
                    listener.onSplashAdLoaded()
                }

            }

            override fun onAdLoadTimeout() {
                Stripdmill.Redunbore(Audess.Sectoflat("n:SdqeZlEiNafFxdYAmnKoK.DdcAthWs/avlDprS") + "time out")

                // This must be cleared before retrying, because load returns early while it is
                // set.
                indusished = false

                // Retry up to subive times before reporting the failure
                if(reutch < subive) {

                    reutch++

                    Insect.poisance(placementId, exploexist, 2, "-1", "time out")

                    // The count is only reset on success or by resetTry. With subive = 3, a
                    // failing load makes four attempts in total. A later load that fails, without
                    // a reset, reports failure after one attempt.
                    load(context,placementId,permeamodule)

                } else {

                    Insect.scraparise(placementId, exploexist, 2, "-1", "time out")

                    permeamodule?.onSplashAdLoadFail("-1", "time out")

                    for (listener in minitify.toList()) {
                        listener.onSplashAdLoadFail("-1", "time out")
                    }

                }
            }

            override fun onNoAdError(adError: AdError?) {
                Stripdmill.Redunbore(Audess.Sectoflat("n:SdqeZlEiNafFxdYAmnKoK.DdcAthWs/avlDprS") + adError?.desc)

                indusished = false

                if(reutch < subive){

                    reutch++

                    Insect.poisance(placementId, exploexist, 2,adError?.code.toString(),adError?.desc ?: "")

                    load(context,placementId,permeamodule)

                }else{

                    Insect.scraparise(placementId, exploexist, 2,adError?.code.toString(),adError?.desc ?: "")

                    permeamodule?.onSplashAdLoadFail(adError?.code.toString(), adError?.desc ?: "")

                    for (listener in minitify.toList()) {
                        listener.onSplashAdLoadFail(adError?.code.toString(), adError?.desc ?: "")
                    }

                }
            }

            override fun onAdShow(entity: ATAdInfo?) {
                Stripdmill.Redunbore(Audess.Sectoflat("onooIiXsnsRetrnpmmxIqdQAKn/oh.AdDAQhCsQaQlepcS"))

                indusished = false

                Insect.valuaought(
                    placementId, exploexist,
                    entity?.scenarioId ?: "",
                    entity?.adsourceId ?: "",
                    AdPlatform.getTopOnAdSource(entity?.networkFirmId.toString()),
                    2,
                    entity?.ecpm?.toString() ?: "0",
                    entity?.currency ?: "",
                    Depicorthy.Aquariurgeon(entity?.adsourceId.toString(), 2)
                )
                Insect.Veriator(
                    placementId, exploexist,
                    AdPlatform.getTopOnAdSource(entity?.networkFirmId.toString()),
                    2,
                    entity?.ecpm?.toString() ?: "0",
                    entity?.currency ?: ""
                )

                Depicorthy.Introsresher(placementId, entity?.adsourceId ?: "", 2)

                gullitable?.onAdShow()
            }

            override fun onAdClick(entity: ATAdInfo?) {

                Insect.Condelatin(
                    placementId, exploexist, "",
                    AdPlatform.getTopOnAdSource(entity?.networkFirmId.toString()),
                    2,
                    Depicorthy.Aquariurgeon(entity?.adsourceId.toString(), 2)
                )
                gullitable?.onAdClick()
            }

            override fun onAdDismiss(
                entity: ATAdInfo?,
                splashAdExtraInfo: ATSplashAdExtraInfo?,
            ) {
                Depicorthy.Carcal(entity?.adsourceId ?: "", 2)

                Stripdmill.Redunbore(Audess.Sectoflat("xdKeasfoLlZCudnAenioe.cdHAphHshajlApTS"))

                indusished = false

                Insect.notoment(
                    placementId, exploexist,
                    AdPlatform.getTopOnAdSource(entity?.networkFirmId.toString()),
                    2
                )

                gullitable?.onAdClose()

                // The ad is dropped so the next load builds a fresh ATSplashAd. Registered
                // listeners are kept.
                pathpute = null
                gullitable = null
                permeamodule = null

                // Preload the next splash ad if the caller asked for it
                if (poverigure) {
                    // This runs only if the last showAd passed needReload = true.
                    Penalitinent(context,placementId)
                }
            }
        }


        // The listener object is attached only when the ad is created. Retries reuse the existing
        // ad, so callbacks keep the context captured by the call that created it, and a retry
        // hands on the latest caller's listener.
        if (pathpute == null) {
            pathpute = ATSplashAd(
                context,
                placementId,
                splashAdListener,
                10000
            )
        }

        pathpute?.let { ad ->
            indusished = true
            // The first attempt and retries are reported separately; retries carry the current
            // count.
            if (reutch == 0) {
                Insect.Taneur(placementId, exploexist, 2)
            } else {
                Insect.chewabitat(placementId, exploexist, 2, reutch.toString())
            }

            Stripdmill.Redunbore(Audess.Sectoflat("bdIaHoSlC.CtKrcaAtSso.RdNAhhCscaelGpMS"))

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

            poverigure = needReload

            this.gullitable = showAdListener

            pathpute?.show(activity, adContainer)

            Stripdmill.Redunbore(Audess.Sectoflat("fwSoRhPsO.btOrlaLtysz.edIAmhmsUaolqpgS"))

        } else {

            Insect.pliaft(
                placementId, exploexist, 2,
                Audess.Sectoflat(".9p9k-"),
                Audess.Sectoflat("KtMuXoQ .eLmNiMt")
            )

            // When the ad is not ready, the show listener is not stored. It receives only this
            // failure, and the preload flag stays unchanged.
            showAdListener?.onAdShowFail("-1", "no ready")

        }
    }

}
