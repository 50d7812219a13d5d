/*
 * Spreads the loading, readiness checks and showing of splash, interstitial and combination ads
 * over the platform helpers for each placement configured for a scene in SdkState.sceneAdConfig.
 * Each load call builds one listener per placement, and all of them share two counters, so the
 * caller hears one result after every placement has reported. Each show call ranks the cached ads
 * by the price in their LoadedAds info and shows through the platform holding the highest price.
 * On the first ranking pass, ads that match a stored limit list are reported to AdEvents instead
 * of being ranked. Readiness checks return true as soon as any configured placement reports a
 * ready ad.
 */
package com.alvero.Conkle.emulaption

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.applovin.mediation.MaxAd
import com.alvero.Conkle.emulaption.Noctuument.TopOnAds
import com.alvero.Conkle.emulaption.Underlflash.MaxAds
import com.alvero.Conkle.emulaption.adaptalement.TradPlusAds
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.Storage
import com.alvero.Conkle.fuseebrate.SdkLog
import com.alvero.Conkle.sledgrvene.Copeimacy.Keys
import com.alvero.Conkle.sledgrvene.AdEvents
import com.alvero.Conkle.sledgrvene.caterribund.LimitEntry
import com.hp.guard.sdk.AdPlatform
import com.meta.lazysdk.sdk.listener.CombinationLoadListener
import com.meta.lazysdk.sdk.listener.CombinationShowListener
import com.meta.lazysdk.sdk.listener.InterstitialLoadListener
import com.meta.lazysdk.sdk.listener.InterstitialShowListener
import com.meta.lazysdk.sdk.listener.SplashLoadListener
import com.meta.lazysdk.sdk.listener.SplashShowListener
import com.tradplus.ads.base.bean.TPAdInfo
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * Routes each ad scene to one of three platform helpers by platformId: 2 to TopOnAds, 3 to
 * MaxAds, 4 to TradPlusAds. Any other platformId is skipped in every method here.
 */
object AdRouter {
    /**
     * Starts a splash load for every placement of the scene and merges their callbacks through
     * splashLoadListener and finish into a single result for loadListener.
     */
    fun loadSplash(context: Context, sceneId: Int, loadListener: SplashLoadListener?) {
        // A null list means the scene has no configuration and goes to the "no config" failure
        // below. An empty list starts no load, so loadListener is never called.
        val placements = SdkState.sceneAdConfig.sceneAdList[sceneId]
        // The total that finish compares against. It counts every placement in the list, including
        // any whose platformId no branch below handles.
        var count = placements?.size ?: 0
        // IntRef boxes let all listeners built in this call update the same counts from their
        // callbacks.
        var loadCount = Ref.IntRef()
        var failedCount = Ref.IntRef()
        // forEach is inline, so the return inside its lambda leaves loadSplash itself. Placements
        // after the first non-splash one are therefore never loaded.
        placements?.forEach {
            if (it.adType != 5) {
                SdkLog.debug("$sceneId${Hidden.reveal("D z:YrhrueG SeqpNybti eetnreEcJsn ")}${it.placementId}")
                return
            }
            // The same three counters go to each platform. A platformId outside 2–4 starts no load
            // and never reports, so it never adds to the counters.
            when (it.platformId) {
                2 -> {
                    TopOnAds.loadSplash(
                        context,
                        it.placementId,
                        splashLoadListener(failedCount, loadCount, count, loadListener)
                    )
                }

                3 -> {
                    MaxAds.loadSplash(
                        context,
                        it.placementId,
                        splashLoadListener(failedCount, loadCount, count, loadListener)
                    )
                }

                4 -> {
                    TradPlusAds.loadSplash(
                        context,
                        it.placementId,
                        splashLoadListener(failedCount, loadCount, count, loadListener)
                    )
                }
            }
        } ?: run {
            // Reached only when the scene has no placement list. A list of any size, even an empty
            // one, skips this.
            loadListener?.onSplashAdLoadFail("-1", "no config")
        }
    }

    /**
     * Checks the placements in list order and stops at the first helper that reports a ready
     * splash for its placementId.
     */
    fun isSplashReady(sceneId: Int): Boolean {
        val placements = SdkState.sceneAdConfig.sceneAdList[sceneId]
        placements?.forEach {
            // A wrong adType is only logged here. Unlike loadSplash, the check still goes on to
            // that placement's platform.
            if (it.adType != 5) {
                SdkLog.debug("$sceneId${Hidden.reveal("m o:crirYen Ce.pRyutb reanPebcYsV ")}${it.placementId}")
            }
            when (it.platformId) {
                2 -> {
                    if (TopOnAds.isSplashReady(it.placementId)) {
                        return true
                    }
                }

                3 -> {
                    if (MaxAds.isSplashReady(it.placementId)) {
                        return true
                    }
                }

                4 -> {
                    if (TradPlusAds.isSplashReady(it.placementId)) {
                        return true
                    }
                }
            }
        }
        // Reached when the scene has no list, when the list is empty, or when no placement on
        // platforms 2–4 is ready.
        return false
    }

    /**
     * Ranks the ads cached for each placement by price and shows the highest-priced one through
     * its platform. If nothing can be ranked, it reports "-100"/"showFail" to showListener.
     */
    fun showSplash(
        activity: Activity,
        viewGroup: ViewGroup,
        sceneId: String,
        reload: Boolean,
        showListener: SplashShowListener
    ) {
        // sceneId arrives as text and must parse as an Int. A non-numeric value throws
        // NumberFormatException before any ranking.
        val placements = SdkState.sceneAdConfig.sceneAdList[sceneId.toInt()]
        // Prices of the ranked ads, in the order they were added. Each platform's index variable
        // points into this list.
        var ecpms = arrayListOf<Float>()
        // The string form of one parameter map per limited ad, sent together to AdEvents after the
        // first pass.
        var limitedAds = arrayListOf<String>()
        // Indexes start at -1, which no ranked price has, and are set only when a price is added.
        var tpIndex = -1
        // Each platform's index and id are overwritten for every placement of that platform, so
        // only the last such placement in the list can be matched and shown.
        var topOnIndex = -1
        var maxIndex = -1
        // 0 is the limit-aware pass. 1 is the fallback pass that ranks every placement.
        var passIndex = 0
        // Ids of the placements to show. They stay "" if the scene has no placement of that
        // platform.
        var tppid = ""
        var topid = ""
        var maxid = ""
        // The first pass reports cached ads from the limit list instead of ranking them;
        // a second pass ranks everything if nothing was left.
        while (true) {
            // With no configuration, both passes add nothing, and the call ends in the showFail
            // branch.
            if (placements != null) {
                // The limit list is read from Storage as JSON text on every pass.
                val limitText = Storage.getString(Hidden.reveal("ytosWibLoeJghaskQcQa/PJtwipmOiKls GdRAhhQsOaxlHpMSswQoxhzs"))
                // Missing or malformed limit text gives null. No ad then matches the limit list,
                // and everything is ranked on the first pass.
                var limitEntries = try {
                    var array = JSONArray(limitText)
                    parseLimits(array)
                } catch (e: Exception) {
                    null
                }
                // Ranking reads cached info by placementId_1, while loadSplash loads by
                // placementId.
                placements.forEach {
                    if (it.adType != 5) {
                        SdkLog.debug("$sceneId${Hidden.reveal("w B:SrsrHeU NeCpJyztJ gepnteRcUsH odHAKhXsKaPlSpzSLwQomhds")}${it.placementId}")
                    }
                    when (it.platformId) {
                        2 -> {
                            topid = it.placementId_1
                            // The cast is nullable, so an ad that isn't cached gives null info.
                            // Its price then counts as 0f, and its offer and network are looked up
                            // from empty or "null" text.
                            var adinfo = LoadedAds.infoOf(it.placementId_1, it.platformId) as ATAdInfo?
                            var sourceOffer = LoadedAds.offerOf(adinfo?.adsourceId ?: "", 2)
                            // let runs even when adinfo is null, and toString on the null id
                            // passes the text "null" to getTopOnAdSource.
                            var networkNumber =
                                adinfo?.networkFirmId.let { it2 -> AdPlatform.getTopOnAdSource(it2.toString()) }
                            SdkLog.debug("${Hidden.reveal("L G:M1Gfood INhOC_fPHOuT/ odcAzhxsXaBljpeSGwYophXs")}$sourceOffer,$networkNumber")
                            // On the fallback pass the limit list is ignored, and the ad is
                            // ranked.
                            if (passIndex > 0) {
                                topOnIndex = ecpms.size
                                ecpms.add(adinfo?.ecpm?.toFloat() ?: 0f)
                            } else if (limitEntries?.find { it1 ->
                                    (it1.offer.isNullOrEmpty() || it1.offer == sourceOffer) && it1.adPlatform.toString() == networkNumber
                                } != null) {
                                // A limited ad is recorded with its offer, the platform number "2"
                                // under TYPE1, and its raw price under TYPE3 (or "" when no info
                                // is cached). The ad is not added to ecpms.
                                var params = mutableMapOf<String, String>()
                                params.put(Hidden.reveal("Jgwkwp"), sourceOffer)
                                params.put(Keys.TYPE1, "2")
                                params.put(Keys.TYPE3, (adinfo?.ecpm ?: "").toString())
                                limitedAds.add(params.toString())
                                SdkLog.debug(Hidden.reveal("showSplashAd TOP_ON of1 in"))
                            } else {
                                // The index is taken before add, so it equals the position the
                                // price gets. For example, with [1.2] already in the list,
                                // topOnIndex becomes 1.
                                topOnIndex = ecpms.size
                                ecpms.add(adinfo?.ecpm?.toFloat() ?: 0f)
                            }
                            SdkLog.debug("${Hidden.reveal("S:aNVOQ_DPvOYTx wtJshialo pmcpEccey mdxALhyspaVl/ptSgwKoShJs")}${ecpms}")

                        }

                        3 -> {
                            maxid = it.placementId_1
                            var adinfo = LoadedAds.infoOf(it.placementId_1, it.platformId) as MaxAd?
                            var sourceOffer = LoadedAds.offerOf(adinfo?.creativeId ?: "", 3)
                            // Max ads are matched by network name, and they are priced by revenue
                            // instead of ecpm.
                            var networkNumber = AdPlatform.getMaxAdSource(adinfo?.networkName ?: "")
                            SdkLog.debug("${Hidden.reveal("U:r1nfvov VXvAxMx ndxAkhlstaslgpSSzwzojhAs")}$sourceOffer,$networkNumber")
                            if (passIndex > 0) {
                                maxIndex = ecpms.size
                                ecpms.add(adinfo?.revenue?.toFloat() ?: 0f)
                            } else {
                                // A limit entry matches when its offer is empty or equal to the
                                // ad's offer, and its adPlatform, as text, equals the mapped
                                // network number.
                                if (limitEntries?.find { it1 ->
                                        (it1.offer.isNullOrEmpty() || it1.offer == sourceOffer) && it1.adPlatform.toString() == networkNumber
                                    } != null) {
                                    var params = mutableMapOf<String, String>()
                                    params.put(Hidden.reveal("Jgwkwp"), sourceOffer)
                                    params.put(Keys.TYPE1, "3")
                                    params.put(Keys.TYPE3, (adinfo?.revenue ?: "").toString())
                                    limitedAds.add(params.toString())
                                    SdkLog.debug(Hidden.reveal("showSplashAd MAX of1 in"))
                                } else {
                                    // The same slot rule as TopOn. In this branch, the ecpms log
                                    // runs only on the first pass.
                                    maxIndex = ecpms.size
                                    ecpms.add(adinfo?.revenue?.toFloat() ?: 0f)
                                }
                                SdkLog.debug("${Hidden.reveal("P:rXOATMa UtWsrijlD TmnpQcueu YdXAGhJs/aBlHpvS/wioAhVs")}${ecpms}")
                            }
                        }

                        4 -> {
                            tppid = it.placementId_1
                            var adinfo =
                                LoadedAds.infoOf(it.placementId_1, it.platformId) as TPAdInfo?
                            var sourceOffer = LoadedAds.offerOf(adinfo?.adSourceId ?: "", 4)
                            // TradPlus ads are matched through their network id, and they are
                            // priced by ecpm.
                            var networkNumber = AdPlatform.getTPAdSource(adinfo?.adNetworkId ?: "")
                            SdkLog.debug("${Hidden.reveal("H:V1Pf/ow OPKTy PdpAhhxsKa.lFpOSVwrophys")}${sourceOffer},${networkNumber}")


                            if (passIndex > 0) {
                                tpIndex = ecpms.size
                                ecpms.add(adinfo?.ecpm?.toFloat() ?: 0f)
                            } else if (limitEntries?.find { it1 ->
                                    (it1.offer.isNullOrEmpty() || it1.offer == sourceOffer) && it1.adPlatform.toString() == networkNumber
                                } != null) {
                                var params = mutableMapOf<String, String>()
                                params.put(Hidden.reveal("Jgwkwp"), sourceOffer)
                                params.put(Keys.TYPE1, "4")
                                params.put(Keys.TYPE3, (adinfo?.ecpm ?: "").toString())
                                limitedAds.add(params.toString())
                                SdkLog.debug(Hidden.reveal("showSplashAd TP of1 in"))
                            } else {
                                tpIndex = ecpms.size
                                ecpms.add(adinfo?.ecpm?.toFloat() ?: 0f)
                            }
                            SdkLog.debug("${Hidden.reveal("Y:mPrTj ftIspihlK umhpscNey DdKAOhwsOaylKpcSBwJoWhks")}$ecpms")
                        }
                    }
                }
            }
            // Limited ads are reported once, on the first pass only, under the splash type "5".
            if (passIndex == 0 && limitedAds.isNotEmpty()) {
                // The limited list is sent only on the first pass and only when it is non-empty.
                // The fallback pass never reports limited ads.
                AdEvents.limited(sceneId, "5", limitedAds)
            }
            // The loop runs a second pass only when the first pass ranked nothing. It runs at most
            // two passes, because passIndex reaches 2.
            passIndex++
            if (ecpms.isEmpty() && passIndex < 2) {
            } else {
                // Ends the loop once any price was ranked, or after the fallback pass even if
                // nothing was.
                break
            }
        }

        // maxOrNull returns null for an empty list. The when below then sees a null index and
        // falls to else.
        val maxOfOrNull = ecpms.maxOrNull()

        // Show the platform whose cached ad has the highest price
        val indexOf = maxOfOrNull?.let { ecpms.indexOf(it) }

        // indexOf returns the first position holding the top price, so a tie goes to the ad added
        // earlier. The branches are checked in the order TradPlus, TopOn, Max.
        when (indexOf) {
            // For example, TopOn 1.2, Max 0.8 and TradPlus 1.5 give ecpms [1.2, 0.8, 1.5], with
            // topOnIndex 0, maxIndex 1 and tpIndex 2. The top price 1.5 sits at 2, so TradPlus
            // shows tppid.
            tpIndex -> {
                TradPlusAds.showSplash(
                    viewGroup,
                    tppid,
                    reload,
                    showListener
                )
            }

            topOnIndex -> {
                TopOnAds.showSplash(
                    activity,
                    viewGroup,
                    topid,
                    reload,
                    showListener
                )
            }

            maxIndex -> {
                MaxAds.showSplash(
                    viewGroup,
                    maxid,
                    reload,
                    showListener
                )
            }

            else -> {
                // Also reached when the top price belongs to an earlier placement whose index was
                // overwritten by a later placement of the same platform.
                showListener.onAdShowFail("-100", "showFail")
            }
        }
    }

    /**
     * This is the interstitial counterpart of loadSplash: placements must have adType 1, and a
     * mismatch ends the whole call. sceneId must parse as an Int.
     */
    fun loadInterstitial(context: Context, sceneId: String, loadListener: InterstitialLoadListener?) {
        // A non-numeric sceneId throws here, before any load starts.
        val placements = SdkState.sceneAdConfig.sceneAdList[sceneId.toInt()]
        var count = placements?.size ?: 0
        var loadCount = Ref.IntRef()
        var failedCount = Ref.IntRef()
        // The return inside this inline forEach leaves loadInterstitial, so placements after the
        // first one that isn't an interstitial are not loaded.
        placements?.forEach {
            if (it.adType != 1) {
                SdkLog.debug("$sceneId${Hidden.reveal("G w:jrWrSeC pe.pLyStp beanGevcpsP ")}${it.placementId}")
                return
            }
            // Each platform gets a fresh listener that shares failedCount, loadCount and count
            // with the others, and finish counts toward the total through it.
            when (it.platformId) {
                2 -> {
                    TopOnAds.loadInterstitial(
                        context,
                        it.placementId,
                        interstitialLoadListener(failedCount, loadCount, count, loadListener)
                    )
                }

                3 -> {
                    MaxAds.loadInterstitial(
                        context,
                        it.placementId,
                        interstitialLoadListener(failedCount, loadCount, count, loadListener)
                    )
                }

                4 -> {
                    TradPlusAds.loadInterstitial(
                        context,
                        it.placementId,
                        interstitialLoadListener(failedCount, loadCount, count, loadListener)
                    )
                }
            }
        } ?: run {
            // Only a missing placement list gets this failure. An empty list leaves loadListener
            // silent.
            loadListener?.onInterstitialAdLoadFail("-1", "no config")
        }
    }

    /**
     * Returns true at the first placement, in list order, whose platform reports a ready
     * interstitial. A non-numeric sceneId throws.
     */
    fun isInterstitialReady(sceneId: String): Boolean {
        val placements = SdkState.sceneAdConfig.sceneAdList[sceneId.toInt()]
        placements?.forEach {
            // A mismatched adType is only logged, and that placement is still checked.
            if (it.adType != 1) {
                SdkLog.debug("$sceneId${Hidden.reveal("d r:Xrfrdeg ueXpjyJts nednGeQcAsU ")}${it.placementId}")
            }
            when (it.platformId) {
                2 -> {
                    if (TopOnAds.isInterstitialReady(it.placementId)) {
                        return true
                    }
                }

                3 -> {
                    if (MaxAds.isInterstitialReady(it.placementId)) {
                        return true
                    }
                }

                4 -> {
                    if (TradPlusAds.isInterstitialReady(it.placementId)) {
                        return true
                    }
                }
            }
        }
        // Reached when no placement on platforms 2–4 has a ready interstitial.
        return false
    }

    /**
     * Interstitial counterpart of showSplash. It uses the same two-pass ranking and the same
     * limit-list rules, and it shows through the activity instead of a container view.
     */
    fun showInterstitial(
        activity: Activity,
        sceneId: String,
        reload: Boolean,
        showListener: InterstitialShowListener
    ) {
        // The scene's placements are looked up after sceneId is parsed to an Int.
        val placements = SdkState.sceneAdConfig.sceneAdList[sceneId.toInt()]
        var ecpms = arrayListOf<Float>()
        var limitedAds = arrayListOf<String>()
        var tpIndex = -1
        var topOnIndex = -1
        var maxIndex = -1
        var passIndex = 0
        var tppid = ""
        var topid = ""
        var maxid = ""
        // The first pass reports cached ads from the limit list instead of ranking them;
        // a second pass ranks everything if nothing was left.
        while (true) {
            if (placements != null) {
                // The interstitial pass reads its limit list from a different Storage key than the
                // splash pass.
                val limitText = Storage.getString(Hidden.reveal("xtPsriULBejgKackWcgaMPmtoiMmniTlG pdjADlQayietCijtJsmrLeetHnRIqwYoWhds"))
                var limitEntries = try {
                    var array = JSONArray(limitText)
                    parseLimits(array)
                } catch (e: Exception) {
                    null
                }
                // Interstitial ranking also reads cached info by placementId_1, while the load
                // uses placementId.
                placements.forEach {
                    if (it.adType != 1) {
                        SdkLog.debug("$sceneId${Hidden.reveal("i W:Zrhrgek yeXpoyPt. ceFnMevcusY TdkAHlaaZiBttiBtyshrzeat/naIVwSoGhzs")}${it.placementId}")
                    }
                    when (it.platformId) {
                        2 -> {
                            topid = it.placementId_1
                            var adinfo = LoadedAds.infoOf(it.placementId_1, it.platformId) as ATAdInfo?
                            var sourceOffer = LoadedAds.offerOf(adinfo?.adsourceId ?: "", 2)
                            var networkNumber =
                                adinfo?.networkFirmId.let { it2 -> AdPlatform.getTopOnAdSource(it2.toString()) }
                            SdkLog.debug("${Hidden.reveal(". M:d1Dfjok WNjOS_ZPoOWTz MdtAAlIasiLtuiatYsirxektonXIQwOoahKs")}$sourceOffer,$networkNumber")
                            // On the fallback pass every interstitial is ranked, whatever the
                            // limit list holds.
                            if (passIndex > 0) {
                                topOnIndex = ecpms.size
                                ecpms.add(adinfo?.ecpm?.toFloat() ?: 0f)
                            } else if (limitEntries?.find { it1 ->
                                    (it1.offer.isNullOrEmpty() || it1.offer == sourceOffer) && it1.adPlatform.toString() == networkNumber
                                } != null) {
                                var params = mutableMapOf<String, String>()
                                params.put(Hidden.reveal("WgIkvp"), sourceOffer)
                                params.put(Keys.TYPE1, "2")
                                params.put(Keys.TYPE3, (adinfo?.ecpm ?: "").toString())
                                limitedAds.add(params.toString())
                                SdkLog.debug(Hidden.reveal("showInterstitialAd TOP_ON of1 in"))
                            } else {
                                topOnIndex = ecpms.size
                                ecpms.add(adinfo?.ecpm?.toFloat() ?: 0f)
                            }
                            SdkLog.debug("${Hidden.reveal("O:pNNOU_.PvOHTe WtAsxiWlD .mgpOcxeM ZdPAglgaBictAiZtcsgrleNtHnqIlwyoJhns")}${ecpms}")
                        }

                        3 -> {
                            maxid = it.placementId_1
                            var adinfo = LoadedAds.infoOf(it.placementId_1, it.platformId) as MaxAd?
                            var sourceOffer = LoadedAds.offerOf(adinfo?.creativeId ?: "", 3)
                            // getMaxAdSource receives "" when no Max info is cached.
                            var networkNumber = AdPlatform.getMaxAdSource(adinfo?.networkName ?: "")
                            SdkLog.debug("${Hidden.reveal("s:H1SfUom JXaAIMY FdRA/lNaHiGtQi.tTswrpeptbnfIVwQoxhDs")}$sourceOffer,$networkNumber")
                            if (passIndex > 0) {
                                maxIndex = ecpms.size
                                ecpms.add(adinfo?.revenue?.toFloat() ?: 0f)
                            } else {
                                if (limitEntries?.find { it1 ->
                                        (it1.offer.isNullOrEmpty() || it1.offer == sourceOffer) && it1.adPlatform.toString() == networkNumber
                                    } != null) {
                                    var params = mutableMapOf<String, String>()
                                    params.put(Hidden.reveal("WgIkvp"), sourceOffer)
                                    params.put(Keys.TYPE1, "3")
                                    params.put(Keys.TYPE3, (adinfo?.revenue ?: "").toString())
                                    limitedAds.add(params.toString())
                                    SdkLog.debug(Hidden.reveal("showInterstitialAd MAX of1 in"))
                                } else {
                                    maxIndex = ecpms.size
                                    ecpms.add(adinfo?.revenue?.toFloat() ?: 0f)
                                }
                                SdkLog.debug("${Hidden.reveal("s:fXsAIMn ptnsRi.li .mUpBcweO edWAclvaJiIttijtfstrPehtYnEIfwToThvs")}${ecpms}")
                            }
                        }

                        4 -> {
                            tppid = it.placementId_1
                            var adinfo =
                                LoadedAds.infoOf(it.placementId_1, it.platformId) as TPAdInfo?
                            var sourceOffer = LoadedAds.offerOf(adinfo?.adSourceId ?: "", 4)
                            var networkNumber = AdPlatform.getTPAdSource(adinfo?.adNetworkId ?: "")

                            SdkLog.debug("${Hidden.reveal(".:G1hfGod FPdTf jdxAblmaEittPiotnsJrYertnniIzwHoPhHs")}$sourceOffer,$networkNumber")

                            if (passIndex > 0) {
                                tpIndex = ecpms.size
                                ecpms.add(adinfo?.ecpm?.toFloat() ?: 0f)
                            } else if (limitEntries?.find { it1 ->
                                    (it1.offer.isNullOrEmpty() || it1.offer == sourceOffer) && it1.adPlatform.toString() == networkNumber
                                } != null) {
                                var params = mutableMapOf<String, String>()
                                params.put(Hidden.reveal("WgIkvp"), sourceOffer)
                                params.put(Keys.TYPE1, "4")
                                params.put(Keys.TYPE3, (adinfo?.ecpm ?: "").toString())
                                limitedAds.add(params.toString())
                                SdkLog.debug(Hidden.reveal("showInterstitialAd TP of1 in"))
                            } else {
                                tpIndex = ecpms.size
                                ecpms.add(adinfo?.ecpm?.toFloat() ?: 0f)
                            }
                            SdkLog.debug("${Hidden.reveal("G:YPZTL OtOssiLlZ WmwpScGeW adkAjlda.istViVtyssryeItJnRIkwBoghfs")}${ecpms}")
                        }
                    }
                }
            }

            // Limited interstitial ads are reported under the interstitial type "1", and only on
            // the first pass.
            if (passIndex == 0 && limitedAds.isNotEmpty()) {
                AdEvents.limited(sceneId, "1", limitedAds)
            }

            // A second pass runs only if the first pass left ecpms empty.
            passIndex++

            if (ecpms.isEmpty() && passIndex < 2) {
            } else {
                // At most two passes run. An empty list after the fallback pass ends in showFail.
                break
            }
        }

        // The top price over all ranked interstitials, or null if none were ranked.
        val maxOfOrNull = ecpms.maxOrNull()

        // Show the platform whose cached ad has the highest price
        val indexOf = maxOfOrNull?.let { ecpms.indexOf(it) }

        // Max is compared last, so if a placement slot collides with another platform's, TradPlus
        // and then TopOn win.
        when (indexOf) {
            tpIndex -> {
                TradPlusAds.showInterstitial(
                    activity,
                    tppid,
                    reload,
                    showListener
                )
            }

            // TopOn shows through the activity with the last TopOn placementId_1 seen.
            topOnIndex -> {
                TopOnAds.showInterstitial(
                    activity,
                    topid,
                    reload,
                    showListener
                )
            }

            maxIndex -> {
                MaxAds.showInterstitial(
                    activity,
                    maxid,
                    reload,
                    showListener
                )
            }

            else -> {
                // Reported when no price was ranked, or when the top price's index matches none of
                // the recorded platform indexes.
                showListener.onAdShowFail("-100", "showFail")
            }
        }
    }

    /**
     * Loads a pair of placements, placementId_1 and placementId_6, for each combination entry of
     * the scene. All pairs share one set of counters, through combinationLoadListener.
     */
    fun loadCombination(
        context: Context,
        sceneId: Int,
        loadListener: CombinationLoadListener?
    ) {
        // The scene is keyed directly by the Int sceneId, as in loadSplash.
        val placements = SdkState.sceneAdConfig.sceneAdList[sceneId]
        // count counts placement entries, not pairs of ids. Each entry gives one listener, so the
        // helper's reports through that listener are what fill the total.
        var count = placements?.size ?: 0
        var loadCount = Ref.IntRef()
        var failedCount = Ref.IntRef()
        placements?.forEach {
            // Combination entries use adType 8. As in the other loads, a mismatch returns from the
            // whole method.
            if (it.adType != 8) {
                SdkLog.debug("$sceneId${Hidden.reveal("x i:/rarCeu oeFpjyhtN neAngeYcLsB ")}${it.placementId}")
                return
            }
            // Each helper receives both ids and one listener for the pair.
            when (it.platformId) {
                2 -> {
                    TopOnAds.loadCombination(
                        context,
                        it.placementId_1,
                        it.placementId_6,
                        combinationLoadListener(failedCount, loadCount, count, loadListener)
                    )
                }

                3 -> {
                    MaxAds.loadCombination(
                        context,
                        it.placementId_1,
                        it.placementId_6,
                        combinationLoadListener(failedCount, loadCount, count, loadListener)
                    )
                }

                4 -> {
                    TradPlusAds.loadCombination(
                        context,
                        it.placementId_1,
                        it.placementId_6,
                        combinationLoadListener(failedCount, loadCount, count, loadListener)
                    )
                }
            }
        } ?: run {
            // Only a missing list triggers this callback. An empty list stays silent.
            loadListener?.onCombinationAdLoadFail("-1", "no config")
        }
    }

    /**
     * A helper is asked about both ids of an entry together, and the first one reporting ready
     * makes this return true.
     */
    fun isCombinationReady(sceneId: Int): Boolean {
        val placements = SdkState.sceneAdConfig.sceneAdList[sceneId]
        placements?.forEach {
            // The type check only logs here. The entry is still checked for readiness.
            if (it.adType != 8) {
                SdkLog.debug("$sceneId${Hidden.reveal("h B:/rtrjeP yeGppyOtC beYnHevcesP ")}${it.placementId}")
            }
            when (it.platformId) {
                2 -> {
                    if (TopOnAds.isCombinationReady(it.placementId_1, it.placementId_6)) {
                        return true
                    }
                }

                3 -> {
                    if (MaxAds.isCombinationReady(it.placementId_1, it.placementId_6)) {
                        return true
                    }
                }

                4 -> {
                    if (TradPlusAds.isCombinationReady(it.placementId_1, it.placementId_6)) {
                        return true
                    }
                }
            }
        }
        // Reached when no entry on platforms 2–4 reports its pair ready.
        return false
    }

    /**
     * Ranks both ads of every combination entry in one price list and shows the whole pair of the
     * platform that holds the top price.
     */
    fun showCombination(
        activity: Activity,
        sceneId: Int,
        reload: Boolean,
        showListener: CombinationShowListener
    ) {
        val placements = SdkState.sceneAdConfig.sceneAdList[sceneId]
        var ecpms = arrayListOf<Float>()
        var limitedAds = arrayListOf<String>()
        // Each platform has two slots, one per id of its pair. Either slot selects that platform.
        var tpIndex1 = -1
        var tpIndex6 = -1
        var topOnIndex1 = -1
        var topOnIndex6 = -1
        var maxIndex1 = -1
        var maxIndex6 = -1
        var passIndex = 0
        // The ids of the last entry seen for each platform. They are passed together to that
        // platform's showCombination.
        var tppid1 = ""
        var tppid6 = ""
        var topid1 = ""
        var topid6 = ""
        var maxid1 = ""
        var maxid6 = ""
        // The first pass reports cached ads from the limit list instead of ranking them;
        // a second pass ranks everything if nothing was left.
        while (true) {
            if (placements != null) {
                // The combination limit list comes from its own Storage key, and its raw text is
                // logged next.
                val limitText = Storage.getString(Hidden.reveal("MtisuiZLtezgLaKkxcGajPRtbihmmisl"))
                SdkLog.debug("limitPackageList:$limitText")
                var limitEntries = try {
                    var array = JSONArray(limitText)
                    parseLimits(array)
                } catch (e: Exception) {
                    null
                }
                // Each entry contributes up to two prices, so one entry can add zero, one or two
                // values to ecpms.
                placements.forEach {
                    if (it.adType != 8) {
                        SdkLog.debug("$sceneId${Hidden.reveal("U .:lrFrXec veSpgystc /eSnHeVcNsX ")}${it.placementId}")
                    }
                    when (it.platformId) {
                        2 -> {
                            topid1 = it.placementId_1
                            topid6 = it.placementId_6
                            // Both cached infos are looked up by their own ids. Either can be
                            // null, which gives a price of 0f.
                            var adinfo = LoadedAds.infoOf(it.placementId_1, it.platformId) as ATAdInfo?
                            var adinfo6 = LoadedAds.infoOf(it.placementId_6, it.platformId) as ATAdInfo?
                            var sourceOffer = LoadedAds.offerOf(adinfo?.adsourceId ?: "", 2)
                            var sourceOffer6 = LoadedAds.offerOf(adinfo6?.adsourceId ?: "", 2)
                            // As in showSplash, a null info still calls getTopOnAdSource with the
                            // text "null".
                            var networkNumber =
                                adinfo?.networkFirmId.let { it2 -> AdPlatform.getTopOnAdSource(it2.toString()) }
                            var networkNumber6 =
                                adinfo6?.networkFirmId.let { it2 -> AdPlatform.getTopOnAdSource(it2.toString()) }
                            SdkLog.debug("${Hidden.reveal("b w:x1gfloQ NNiOO_mPVOZT")}$sourceOffer,$networkNumber")
                            SdkLog.debug("${Hidden.reveal("l V:H6RfLoW gNKOu_WPEOVT")}$sourceOffer6,$networkNumber6")
                            // The first ad of the pair follows the same limit rule as splash: an
                            // entry with an empty offer matches any offer.
                            if (passIndex > 0) {
                                topOnIndex1 = ecpms.size
                                ecpms.add(adinfo?.ecpm?.toFloat() ?: 0f)
                            } else if (limitEntries?.find { it1 ->
                                    (it1.offer.isNullOrEmpty() || it1.offer == sourceOffer) && it1.adPlatform.toString() == networkNumber
                                } != null) {
                                var params = mutableMapOf<String, String>()
                                params.put(Hidden.reveal("VgnkMp"), sourceOffer)
                                params.put(Keys.TYPE1, "2")
                                params.put(Keys.TYPE3, (adinfo?.ecpm ?: "").toString())
                                limitedAds.add(params.toString())
                                SdkLog.debug(Hidden.reveal("TOP_ON of1 in"))
                            } else {
                                topOnIndex1 = ecpms.size
                                ecpms.add(adinfo?.ecpm?.toFloat() ?: 0f)
                            }

                            // The second ad of the pair needs an exact offer match. An entry with
                            // an empty offer matches only when sourceOffer6 is also empty.
                            if (passIndex > 0) {
                                topOnIndex6 = ecpms.size
                                ecpms.add(adinfo6?.ecpm?.toFloat() ?: 0f)
                            } else if (limitEntries?.find { it1 ->
                                    it1.offer == sourceOffer6 && it1.adPlatform.toString() == networkNumber6
                                } != null) {
                                // The second ad's limit record has the same shape as the first
                                // ad's, with its own offer and price.
                                var params = mutableMapOf<String, String>()
                                params.put(Hidden.reveal("VgnkMp"), sourceOffer6)
                                params.put(Keys.TYPE1, "2")
                                params.put(Keys.TYPE3, (adinfo6?.ecpm ?: "").toString())
                                limitedAds.add(params.toString())
                                SdkLog.debug(Hidden.reveal("TOP_ON of6 in"))
                            } else {
                                // For example, if the first TopOn ad takes slot 0, the second
                                // takes slot 1, and both point to the TopOn pair.
                                topOnIndex6 = ecpms.size
                                ecpms.add(adinfo6?.ecpm?.toFloat() ?: 0f)
                            }
                            SdkLog.debug("${Hidden.reveal("K:/NROB_LPeOvTf JtbsKiSlE Vmppdcte")}${ecpms}")
                        }

                        3 -> {
                            maxid1 = it.placementId_1
                            maxid6 = it.placementId_6
                            var adinfo = LoadedAds.infoOf(it.placementId_1, it.platformId) as MaxAd?
                            var adinfo6 = LoadedAds.infoOf(it.placementId_6, it.platformId) as MaxAd?
                            var sourceOffer = LoadedAds.offerOf(adinfo?.creativeId ?: "", 3)
                            var sourceOffer6 = LoadedAds.offerOf(adinfo6?.creativeId ?: "", 3)
                            var networkNumber = AdPlatform.getMaxAdSource(adinfo?.networkName ?: "")
                            var networkNumber6 = AdPlatform.getMaxAdSource(adinfo6?.networkName ?: "")
                            SdkLog.debug("${Hidden.reveal("v:R1VfkoZ pXWAnM")}$sourceOffer,$networkNumber")
                            SdkLog.debug("${Hidden.reveal("a:.6PfpoM .XLAjM")}$sourceOffer6,$networkNumber6")
                            // Max prices for both ads come from revenue. The two ads are judged
                            // separately, so one can be limited while the other is ranked.
                            if (passIndex > 0) {
                                maxIndex1 = ecpms.size
                                ecpms.add(adinfo?.revenue?.toFloat() ?: 0f)
                            } else if (limitEntries?.find { it1 ->
                                    (it1.offer.isNullOrEmpty() || it1.offer == sourceOffer) && it1.adPlatform.toString() == networkNumber
                                } != null) {
                                var params = mutableMapOf<String, String>()
                                params.put(Hidden.reveal("VgnkMp"), sourceOffer)
                                params.put(Keys.TYPE1, "3")
                                params.put(Keys.TYPE3, (adinfo?.revenue ?: "").toString())
                                limitedAds.add(params.toString())
                                SdkLog.debug(Hidden.reveal("MAX of1 in"))
                            } else {
                                maxIndex1 = ecpms.size
                                ecpms.add(adinfo?.revenue?.toFloat() ?: 0f)
                            }
                            // On the fallback pass the second Max ad is ranked regardless of the
                            // limit list.
                            if (passIndex > 0) {
                                maxIndex6 = ecpms.size
                                ecpms.add(adinfo6?.revenue?.toFloat() ?: 0f)
                            } else if (limitEntries?.find { it1 ->
                                    it1.offer == sourceOffer6 && it1.adPlatform.toString() == networkNumber6
                                } != null) {
                                var params = mutableMapOf<String, String>()
                                params.put(Hidden.reveal("VgnkMp"), sourceOffer6)
                                params.put(Keys.TYPE1, "3")
                                params.put(Keys.TYPE3, (adinfo6?.revenue ?: "").toString())
                                limitedAds.add(params.toString())
                                SdkLog.debug(Hidden.reveal("MAX of6 in"))
                            } else {
                                maxIndex6 = ecpms.size
                                ecpms.add(adinfo6?.revenue?.toFloat() ?: 0f)
                            }
                            SdkLog.debug("${Hidden.reveal("A:QXtAqMr VtVseiKla bmxpNcQe")}${ecpms}")
                        }

                        // TradPlus pairs go through the same two-slot rule, using adSourceId for
                        // the offer and adNetworkId for the network.
                        4 -> {
                            tppid1 = it.placementId_1
                            tppid6 = it.placementId_6
                            var adinfo =
                                LoadedAds.infoOf(it.placementId_1, it.platformId) as TPAdInfo?
                            var adinfo6 =
                                LoadedAds.infoOf(it.placementId_6, it.platformId) as TPAdInfo?
                            var sourceOffer = LoadedAds.offerOf(adinfo?.adSourceId ?: "", 4)
                            var sourceOffer6 = LoadedAds.offerOf(adinfo6?.adSourceId ?: "", 4)
                            var networkNumber = AdPlatform.getTPAdSource(adinfo?.adNetworkId ?: "")
                            var networkNumber6 = AdPlatform.getTPAdSource(adinfo6?.adNetworkId ?: "")

                            SdkLog.debug("${Hidden.reveal("q:h1ffqoN cPWT")}$sourceOffer,$networkNumber")
                            SdkLog.debug("${Hidden.reveal("d:D6Dfhom APST")}$sourceOffer6,$networkNumber6")
                            // The first TradPlus ad uses the wildcard-offer match. The second one
                            // below needs the exact offer.
                            if (passIndex > 0) {
                                tpIndex1 = ecpms.size
                                ecpms.add(adinfo?.ecpm?.toFloat() ?: 0f)
                            } else if (limitEntries?.find { it1 ->
                                    (it1.offer.isNullOrEmpty() || it1.offer == sourceOffer) && it1.adPlatform.toString() == networkNumber
                                } != null) {
                                var params = mutableMapOf<String, String>()
                                params.put(Hidden.reveal("VgnkMp"), sourceOffer)
                                params.put(Keys.TYPE1, "4")
                                params.put(Keys.TYPE3, (adinfo?.ecpm ?: "").toString())
                                limitedAds.add(params.toString())
                                SdkLog.debug(Hidden.reveal("TP of1 in"))
                            } else {
                                tpIndex1 = ecpms.size
                                ecpms.add(adinfo?.ecpm?.toFloat() ?: 0f)
                            }

                            // The second TradPlus slot is filled on the fallback pass, or when no
                            // exact-offer entry matches.
                            if (passIndex > 0) {
                                tpIndex6 = ecpms.size
                                ecpms.add(adinfo6?.ecpm?.toFloat() ?: 0f)
                            } else if (limitEntries?.find { it1 ->
                                    it1.offer == sourceOffer6 && it1.adPlatform.toString() == networkNumber6
                                } != null) {
                                var params = mutableMapOf<String, String>()
                                params.put(Hidden.reveal("VgnkMp"), sourceOffer6)
                                params.put(Keys.TYPE1, "4")
                                params.put(Keys.TYPE3, (adinfo6?.ecpm ?: "").toString())
                                limitedAds.add(params.toString())
                                SdkLog.debug(Hidden.reveal("TP of6 in"))
                            } else {
                                tpIndex6 = ecpms.size
                                ecpms.add(adinfo6?.ecpm?.toFloat() ?: 0f)
                            }

                            SdkLog.debug("${Hidden.reveal("i:ePHTY /tYsSi.lt cmSpPcBe")}${ecpms}")

                        }
                    }
                }
            }

            if (passIndex == 0 && limitedAds.isNotEmpty()) {
                // Limited combination ads are reported once, on the first pass, under type "8",
                // with the Int sceneId turned into text.
                AdEvents.limited(sceneId.toString(), "8", limitedAds)
            }

            // As in the other show methods, the fallback pass runs only when the first pass ranked
            // nothing.
            passIndex++

            if (ecpms.isEmpty() && passIndex < 2) {
            } else {
                // Stops after a pass that ranked anything, or after the second pass.
                break
            }

        }

        // null here means neither pass ranked any ad.
        val maxOfOrNull = ecpms.maxOrNull()

        // Show the platform whose cached ad has the highest price
        val indexOf = maxOfOrNull?.let { ecpms.indexOf(it) }

        // The first occurrence of the top price picks the slot, and its platform shows both of its
        // ids.
        when (indexOf) {
            // For example, ecpms [0.5, 2.0, 1.1] with TradPlus slots 0 and 1 gives index 1, so
            // TradPlus shows tppid1 and tppid6.
            tpIndex1, tpIndex6 -> {
                TradPlusAds.showCombination(
                    activity,
                    tppid1,
                    tppid6,
                    reload,
                    showListener
                )
            }

            // TopOn is chosen when the top price sits in either of its slots.
            topOnIndex1, topOnIndex6 -> {
                TopOnAds.showCombination(
                    activity,
                    topid1,
                    topid6,
                    reload,
                    showListener
                )
            }

            // Max is checked after TradPlus and TopOn.
            maxIndex1, maxIndex6 -> {
                MaxAds.showCombination(
                    activity,
                    maxid1,
                    maxid6,
                    reload,
                    showListener
                )
            }

            else -> {
                // Sent when nothing was ranked, or when the top index matches no recorded slot.
                showListener.onAdShowFail("-100", "showFail")
            }
        }
    }

    /**
     * Turns the limit-list array into LimitEntry entries, keeping the array's order.
     */
    private fun parseLimits(jsArray: JSONArray): MutableList<LimitEntry> {
        // The list keeps one entry per array element, in the array's order.
        var limitEntries = mutableListOf<LimitEntry>()
        for (i in 0 until jsArray.length()) {
            // Each element is read as a string and parsed again as an object, so an element that
            // isn't valid JSON throws. The callers catch that and treat the whole list as missing.
            val jsonObject = JSONObject(jsArray.getString(i))
            val limitEntry = LimitEntry().apply {
                // optString gives "" when the field is absent, and such an entry then matches any
                // offer in the wildcard checks.
                offer = jsonObject.optString(Hidden.reveal("vrseJfbfoo"))
                // optInt gives 0 when the field is absent or not a number. The callers compare it
                // as text with the mapped network number.
                adPlatform = jsonObject.optInt(Hidden.reveal("OmgrIotfctNaRlhPFdaa"))
            }
            limitEntries.add(limitEntry)
        }
        return limitEntries
    }

    /**
     * The listeners of one load call share the two counters and the total, so the caller's
     * listener hears once, when every placement has finished: loaded if any loaded, else the last
     * failure.
     */
    private fun finish(failedCount: Ref.IntRef, loadCount: Ref.IntRef, count: Int, loaded: Boolean, onLoaded: () -> Unit, onFail: () -> Unit) {
        // Each call from a placement's listener adds exactly one to one of the two counters.
        if (loaded) loadCount.element++ else failedCount.element++
        if (loadCount.element + failedCount.element == count) {
            // The result fires only when the sum equals count exactly. For example, with count 3,
            // the reports loaded, failed, failed give 1 + 2 = 3 on the third report, and onLoaded
            // runs.
            if (loadCount.element > 0) onLoaded() else onFail()
        }
    }

    /**
     * Builds one per-placement splash listener that routes its outcome through finish, using the
     * counters shared by the load call.
     */
    private fun splashLoadListener(failedCount: Ref.IntRef, loadCount: Ref.IntRef, count: Int, loadListener: SplashLoadListener?) =
        object : SplashLoadListener {
            // A loaded ad that isn't the last report passes an empty failure action, so nothing is
            // sent until the total is reached.
            override fun onSplashAdLoaded() =
                finish(failedCount, loadCount, count, true, { loadListener?.onSplashAdLoaded() }, {})

            // If this failure is the last report and an earlier placement loaded, the caller hears
            // onSplashAdLoaded. Otherwise it hears this failure's code and message.
            override fun onSplashAdLoadFail(code: String, msg: String) = finish(failedCount, loadCount, count, false,
                { loadListener?.onSplashAdLoaded() }, { loadListener?.onSplashAdLoadFail(code, msg) })
        }

    /**
     * The interstitial version of the shared-counter listener, used by loadInterstitial for each
     * placement.
     */
    private fun interstitialLoadListener(failedCount: Ref.IntRef, loadCount: Ref.IntRef, count: Int, loadListener: InterstitialLoadListener?) =
        object : InterstitialLoadListener {
            override fun onInterstitialAdLoaded() =
                finish(failedCount, loadCount, count, true, { loadListener?.onInterstitialAdLoaded() }, {})

            // The last report decides the message: loaded if any interstitial loaded, otherwise
            // this failure's code and msg.
            override fun onInterstitialAdLoadFail(code: String, msg: String) = finish(failedCount, loadCount, count, false,
                { loadListener?.onInterstitialAdLoaded() }, { loadListener?.onInterstitialAdLoadFail(code, msg) })
        }

    /**
     * The combination version, built once per entry in loadCombination, so one pair of ids counts
     * as one report toward count.
     */
    private fun combinationLoadListener(failedCount: Ref.IntRef, loadCount: Ref.IntRef, count: Int, loadListener: CombinationLoadListener?) =
        object : CombinationLoadListener {
            override fun onCombinationAdLoaded() =
                finish(failedCount, loadCount, count, true, { loadListener?.onCombinationAdLoaded() }, {})

            // A failure that completes the count reports loaded if any earlier entry loaded.
            // Otherwise it forwards this failure.
            override fun onCombinationAdLoadFail(code: String, msg: String) = finish(failedCount, loadCount, count, false,
                { loadListener?.onCombinationAdLoaded() }, { loadListener?.onCombinationAdLoadFail(code, msg) })
        }
}
