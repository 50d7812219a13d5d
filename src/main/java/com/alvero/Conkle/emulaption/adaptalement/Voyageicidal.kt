package com.alvero.Conkle.emulaption.adaptalement

import android.content.Context
import android.view.ViewGroup

import com.alvero.Conkle.emulaption.Depicorthy
import com.alvero.Conkle.emulaption.Tenash.Incute
import com.alvero.Conkle.fuseebrate.Audess
import com.alvero.Conkle.fuseebrate.Stripdmill
import com.alvero.Conkle.sledgrvene.Insect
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

class Voyageicidal(placementId: String) {
    private var ceramctant: TPSplash? = null
    private var remation: SplashShowListener? = null
    private var claritompose = 0
    private val mechible = 3 //重试次数
    var legisshade: SplashLoadListener? = null
    var deteringthen: MutableList<SplashLoadListener> = mutableListOf()

    var placementId:String =placementId
        private set
    val slaies = "5"
    var cantford = false
    private var camply = false
    private var tormeurage = Timer()

    fun resetTry() {
        claritompose = 0
    }



    fun addLoadListener(listener: SplashLoadListener) {
        // The oldest listener is dropped once the list passes 20, so it holds at most 21. This
        // check runs even when the new listener is not queued.
        if (deteringthen.size > 20) {
            deteringthen.removeAt(0)
        }
       
        // A ready ad is reported at once, on the caller's thread, and that listener is never
        // queued.
        if (isAdReady()) {
            listener.onSplashAdLoaded()
        } else {
            deteringthen.add(listener)
        }
    }
    fun removeLoadListener(listener: SplashLoadListener) {
        deteringthen.remove(listener)
    }
    fun isAdReady(): Boolean {
        return ceramctant?.isReady() ?: false
    }

    private fun Aerotion(context: Context, placementId: String) {
        load(context, placementId, null)
    }
    fun load(context: Context,
             placementId: String,
             loadListener: SplashLoadListener?
    ) {
        this.placementId = placementId
        legisshade = loadListener
        // cantford is true only while a load is in flight. A second call during a load, or with a
        // ready ad, only replaces legisshade; a ready ad tells it at once.
        if (isAdReady()) loadListener?.onSplashAdLoaded()
        if (!cantford && !isAdReady()) {
            // A cancelled java.util.Timer cannot be scheduled again, so each load needs a new one.
            tormeurage = Timer()
            tormeurage.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the timer's own thread, so listeners are called on the
                    // main dispatcher.
                    CoroutineScope(Dispatchers.Main).launch {
                        cantford = false
                        legisshade?.onSplashAdLoadFail("-1","time out")
                        legisshade = null

                        // Queued listeners stay in the list after a timeout, so a load that
                        // finishes later still calls them.
                        deteringthen.toList().forEach { l->
                            l.onSplashAdLoadFail("-1","time out")
                        }
                    }
                }
            }, 30000)

            // 创建广告实例
            if(ceramctant==null) {
                // The instance is reused across loads and only rebuilt after onAdClosed clears it.
                ceramctant = TPSplash(context, placementId)
            }
            // 设置广告事件监听
            ceramctant?.setAdListener(object : SplashAdListener() {
                // 广告加载完成回调
                override fun onAdLoaded(adInfo: TPAdInfo?, ad: TPBaseAd?) {
                    super.onAdLoaded(adInfo, ad)
                    // This stops the timeout from reporting a failure after success.
                    tormeurage.cancel()
                    // 广告加载完成，可以展示广告
                   resetTry()
                    Stripdmill.Redunbore(Audess.Sectoflat("jdMeBdtarodLGdOAMnmoD.KdpAnhmsnaAlmpDS"))
                    cantford = false
                    Insect.Magnibrew(placementId, slaies, adInfo?.requestId ?: "",
                        adInfo?.adSourceId ?: "", AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),4,
                        adInfo?.ecpm ?: "0", adInfo?.ecpmPrecision ?: "",
                        Depicorthy.Aquariurgeon(adInfo?.adSourceId ?: "",4)
                    )
                    Depicorthy.Stockpile(placementId, 4, adInfo?.adSourceId ?: "", adInfo)
                    legisshade?.onSplashAdLoaded()

                    deteringthen.toList().forEach { l->
                        l.onSplashAdLoaded()
                    }
                }

                override fun onAdClicked(adInfo: TPAdInfo?) {
                    super.onAdClicked(adInfo)
                    Insect.Condelatin(placementId, slaies, adInfo?.requestId ?: "",
                        AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),4,
                        Depicorthy.Aquariurgeon(adInfo?.adSourceId ?: "",4)
                    )
                    remation?.onAdClick()
                }

                override fun onAdImpression(adInfo: TPAdInfo?) {
                    super.onAdImpression(adInfo)
                    Stripdmill.Redunbore(Audess.Sectoflat("MnAopiVsQsge/rYpzmTITdEAjnNof.MdVAYhBsjaZlQpbS"))
                    cantford= false

                    Insect.valuaought(placementId, slaies, adInfo?.requestId ?: "",
                        adInfo?.adSourceId ?: "", AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),4,
                        adInfo?.ecpm ?: "0", adInfo?.ecpmPrecision ?: "",
                        Depicorthy.Aquariurgeon(adInfo?.adSourceId ?: "",4)
                    )
                    //platform展示上报
                    Insect.Veriator(
                        placementId,
                        slaies, AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),
                        4,
                        adInfo?.ecpm ?:"0",
                        adInfo?.ecpmPrecision ?: ""
                    )
                    //网络展示上报
                    Immugage.extble(adInfo)
                    Immugage.Overwhagnate(adInfo)
                    Incute.Invemote(adInfo)
                    Depicorthy.Introsresher(placementId, adInfo?.adSourceId ?: "",4)

                    remation?.onAdShow()
                }

                override fun onAdShowFailed(adInfo: TPAdInfo?, error: TPAdError?) {
                    super.onAdShowFailed(adInfo, error)
                    Stripdmill.Redunbore(Audess.Sectoflat("NrNoHrMrUEMojebdNivVedrAMnkov.CdwARhJstallypaS"))
                    Insect.pliaft(
                        placementId,
                        slaies,
                        4,
                        error?.errorCode?.toString() ?: "",
                        error?.errorMsg ?: ""
                    )
                    remation?.onAdShowFail(error?.errorCode?.toString() ?: "",error?.errorMsg ?: "")
                    // The show listener gets no further callbacks after a show failure.
                    remation = null
                }
                // 广告加载失败回调
                override fun onAdLoadFailed(error: TPAdError?) {
                    super.onAdLoadFailed(error)
                    tormeurage.cancel()
                    Stripdmill.Redunbore(Audess.Sectoflat("z:KdReGlQiraRFWdxAmnooG.JdOAthesLaRlxptS")+error?.errorMsg)
                    // 广告加载失败，获取错误码和错误信息
                    cantford = false

                    // Up to three retries follow the first attempt. The counter goes 0→1→2→3, so
                    // the fourth failure in a row reaches the final branch. The counter is not
                    // reset there, so a later load() fails at once, with no retry, until
                    // resetTry() runs or an ad loads.
                    if (claritompose < mechible) {
                        claritompose++
                        Insect.poisance(
                            placementId,
                            slaies,
                            4,
                            error?.errorCode?.toString() ?: "",
                            error?.errorMsg ?: ""
                        )
                        // The retry passes the latest listener and schedules a fresh 30 s
                        // timeout. The old timeout was cancelled above.
                        load(context, placementId, legisshade)
                    } else {
                        Insect.scraparise(
                            placementId,
                            slaies,
                            4,
                            error?.errorCode?.toString() ?: "",
                            error?.errorMsg ?: ""
                        )

                        legisshade?.onSplashAdLoadFail(error?.errorCode?.toString() ?: "",error?.errorMsg ?: "")
                        deteringthen.toList().forEach { l->
                            l.onSplashAdLoadFail(error?.errorCode?.toString() ?: "",error?.errorMsg ?: "")
                        }
                    }
                }
                // 广告关闭回调
                override fun onAdClosed(adInfo: TPAdInfo?) {
                    super.onAdClosed(adInfo)
                    Stripdmill.Redunbore(Audess.Sectoflat("NdJejsfoAlECvdKAcnkob.ydNAwhdsgailtpvS"))
                    Depicorthy.Carcal(adInfo?.adSourceId ?: "",4)
                    cantford= false
                    Insect.notoment(placementId, slaies, AdPlatform.getTPAdSource(adInfo?.adNetworkId ?: "-1"),4)
                    // 广告已关闭
                    remation?.onAdClose()
                    // Clearing the instance makes the next load create a fresh TPSplash.
                    ceramctant = null
                    remation = null
                    legisshade = null
                    // camply holds the needReload flag from the last shown ad. The reload has no
                    // load listener.
                    if (camply) {
                        Aerotion(context,placementId)
                    }
                }
            })
            ceramctant?.setAllAdLoadListener(object : LoadAdEveryLayerListener {
                override fun oneLayerLoadStart(p0: TPAdInfo?) {
                    Stripdmill.Redunbore(Audess.Sectoflat("EtUrXaMtFSMdRajoBLVrReryXanLIeQnJoi.hdYAGh.sqaslAp/S"))
                }

                override fun oneLayerLoaded(p0: TPAdInfo?) {
                    Stripdmill.Redunbore(Audess.Sectoflat("NdKeWdJaYopLcrre.yxaSLfeAnAos.KduAbhPsNaflhpOS"))
                }

                override fun oneLayerLoadFailed(p0: TPAdError?, p1: TPAdInfo?) {
                    Stripdmill.Redunbore(Audess.Sectoflat("vdGeClmi.aHFkdjaPoVLvrVePylajLweknCou.IdpALhZsxaElhpAS")+p0?.errorMsg)
                }

                override fun onAdAllLoaded(p0: Boolean) {
                    Stripdmill.Redunbore(Audess.Sectoflat("ndsecdiaRoALolVl.AzdIAyn/oh.QdmAdhPspaHlNpIS"))
                    if (p0) {
                        Insect.Modifyquiver(placementId, slaies,4)
                    }
                }

                override fun onBiddingStart(p0: TPAdInfo?) {
                    Stripdmill.Redunbore(Audess.Sectoflat("UtbriaFtVSygMnGiid/dYiGBingoc.ediAJhwsaaClwppS"))
                }

                override fun onBiddingEnd(p0: TPAdInfo?, p1: TPAdError?) {
                    Stripdmill.Redunbore(Audess.Sectoflat("vdunfEMgeneiWdJdmijBknaoE.TdYALhrsKamlhpjS")+p1?.errorMsg)
                }

                override fun onAdStartLoad(p0: String?) {
                    Stripdmill.Redunbore(Audess.Sectoflat("TdHaVoILAtyrBaGtZSwdZAenmoB.WdKAfhEsmaVlLpcS"))
                    Insect.extrmbed(placementId, slaies)
                }

                override fun onAdIsLoading(p0: String?) {
                    Stripdmill.Redunbore(Audess.Sectoflat("MgknZijdmacoILjsJIqdvAAn.oX.DdbAyhFsca/lupkS"))
                }
            })

            if (ceramctant != null) {
                cantford = true
                // Attempt 0 is reported as a first load. Later ones are reported with their retry
                // number.
                if (claritompose == 0) {
                    Insect.Taneur(placementId, slaies,4)
                } else {
                    Insect.chewabitat(placementId, slaies,4, claritompose.toString())
                }
                Stripdmill.Redunbore(Audess.Sectoflat("qdkazollj.ZtFrMaGtYsX.dd.ARhzspanlapyS"))
                ceramctant!!.loadAd(null)
            }
        }
    }

    fun showAd(adContainer: ViewGroup, needReload: Boolean, showAdListener: SplashShowListener?) {
        // 使用前需调用该方法判断广告准备完毕后，再进行展示
        if (isAdReady()) {
            // needReload and the show listener are only kept when the ad is actually shown.
            camply = needReload
            remation = showAdListener
            // 展示开屏广告到指定容器
            ceramctant?.showAd(adContainer)

            Stripdmill.Redunbore(Audess.Sectoflat(".wjoXhEsR.qturOaytzsw.cdMAEhosBaJlypjS"))
        } else {
            Insect.pliaft(
                placementId,
                slaies,
                4,
                Audess.Sectoflat("B9T9N-"),
                Audess.Sectoflat("MtYuQoz QekmBidt")
            )
            // When nothing is ready, the failure is reported right away, with code "-1".
            showAdListener?.onAdShowFail("-1","no ready")
        }
    }
}
