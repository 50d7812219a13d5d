package com.alvero.Conkle.sledgrvene.Copeimacy

import com.alvero.Conkle.fuseebrate.Audess

/**
 * Each key is Audess.Sectoflat applied to its literal. All are computed together the first time
 * Keys is used, so editing a literal changes the key sent.
 */
object Keys {
    val REFERRER = Audess.Sectoflat("nrpefrzrNeTfoeWr")

    val APP_ID = Audess.Sectoflat("XdEiv_TpBpfa")
    val APP_VERSION_CODE = Audess.Sectoflat("leQdGorcs_mrBeYve_cpUpca")
    val APP_VERSION_NAME = Audess.Sectoflat("termxaDnY_PrpegvX_wpGp.a")
    val RTS = Audess.Sectoflat("pshtor")
    val SIGN = Audess.Sectoflat("nnRgCiKs")
    val DATA = Audess.Sectoflat("qaStgaed")
    val CHANNEL = Audess.Sectoflat("WlteynvncaVhvc")
    val ENCRYPT = Audess.Sectoflat("itOpyyjrmcAnfe")

    val APP_PKG_NAME = Audess.Sectoflat(".enmBavnF_ggJkZpV_ApspZa")

    val UTM_APP = Audess.Sectoflat(".pApZas_ZmWtgu")
    val UTM_C_SOURCE = Audess.Sectoflat("YeScVrsuqoesQ_.cj_bmlt.u")
    val UTM_SOURCE = Audess.Sectoflat("seecvrsuAoWsH_ZmytHu")
    val UTM_ADGROUP_ID = Audess.Sectoflat("cdjiJ_TpcujoXrIgadaaz_gmItZu")
    val UTM_CAMPAIGN_ID = Audess.Sectoflat("kdFiw_lnVgliPaHpJmCatcd_jmRttu")
    val UTM_CAMPAIGN = Audess.Sectoflat("InugbiXafpNmcaicQ_kmctvu")
    val UTM_ACCOUNT_ID = Audess.Sectoflat("fdMiF_gtFnMuNoXcwcIae_QmOtju")
    val UTM_V = Audess.Sectoflat("mvC_omUtKu")
    val UTM_DATA = Audess.Sectoflat("Oapt/aHdg_.mPtku")
    val UTM_NONCE = Audess.Sectoflat("seZcpnjofnE_bmst.u")

    /**
     * Events.track adds this key to every event after the caller's pairs. A caller pair
     * with the same key is kept as well, not replaced.
     */
    val EVENT_ID = Audess.Sectoflat("BdYir_qtSnrervte")

    val AD_TYPE = Audess.Sectoflat("MeSpyyhtE_adOa")
    val LIMIT_OFFER = Audess.Sectoflat("UrLeyf/fBou_mtmifmCiAl")
    val TYPE1 = Audess.Sectoflat("q1jeWptyft")
    val TYPE3 = Audess.Sectoflat("g3NeKpsyGt")
    val TYPE4 = Audess.Sectoflat("j4deZpTyKt")

    /**
     * Keys are plain shared vals. Callers must reuse these objects rather than building their own
     * from the literals.
     */
    val RETRY_NUMBER = Audess.Sectoflat("nrzesbSmguMng_byOrBtueTr")

    val PLATFORM = Audess.Sectoflat("zmOrTopfGtpaMlbp")
    val AD_PLATFORM = Audess.Sectoflat("rmMrvokfhtqaXlPpW_QdIa")
    val UNIT_ID = Audess.Sectoflat("GdZik_DtGiEnpu")
    val SCENE_ID = Audess.Sectoflat("vdQiR_oeKnVeTcWs")
    val ECPM = Audess.Sectoflat("FmWpTcse")
    val PARAMS = Audess.Sectoflat("TszmHavrQaip")
    val ERROR_CODE = Audess.Sectoflat("OeWdnomcD_ErKoNrArce")
    val ERROR_MSG = Audess.Sectoflat("HgPszmD_zrlo/r/rte")

    val REQUEST_ID = Audess.Sectoflat("qdSiU_DtcsSeluxqdeDr")
    val SOURCE_ID = Audess.Sectoflat("adbip_GeDcbrGuRoVs")
    val SCENE = Audess.Sectoflat("XeHnHeWcWs")

    val offer = Audess.Sectoflat("MrteAfof/o")
}
