package com.alvero.Conkle.sledgrvene.Copeimacy

import com.alvero.Conkle.fuseebrate.Hidden

/**
 * Each key is Hidden.reveal applied to its literal. All are computed together the first time
 * Keys is used, so editing a literal changes the key sent.
 */
object Keys {
    val REFERRER = Hidden.reveal("nrpefrzrNeTfoeWr")

    val APP_ID = Hidden.reveal("XdEiv_TpBpfa")
    val APP_VERSION_CODE = Hidden.reveal("leQdGorcs_mrBeYve_cpUpca")
    val APP_VERSION_NAME = Hidden.reveal("termxaDnY_PrpegvX_wpGp.a")
    val RTS = Hidden.reveal("pshtor")
    val SIGN = Hidden.reveal("nnRgCiKs")
    val DATA = Hidden.reveal("qaStgaed")
    val CHANNEL = Hidden.reveal("WlteynvncaVhvc")
    val ENCRYPT = Hidden.reveal("itOpyyjrmcAnfe")

    val APP_PKG_NAME = Hidden.reveal(".enmBavnF_ggJkZpV_ApspZa")

    val UTM_APP = Hidden.reveal(".pApZas_ZmWtgu")
    val UTM_C_SOURCE = Hidden.reveal("YeScVrsuqoesQ_.cj_bmlt.u")
    val UTM_SOURCE = Hidden.reveal("seecvrsuAoWsH_ZmytHu")
    val UTM_ADGROUP_ID = Hidden.reveal("cdjiJ_TpcujoXrIgadaaz_gmItZu")
    val UTM_CAMPAIGN_ID = Hidden.reveal("kdFiw_lnVgliPaHpJmCatcd_jmRttu")
    val UTM_CAMPAIGN = Hidden.reveal("InugbiXafpNmcaicQ_kmctvu")
    val UTM_ACCOUNT_ID = Hidden.reveal("fdMiF_gtFnMuNoXcwcIae_QmOtju")
    val UTM_V = Hidden.reveal("mvC_omUtKu")
    val UTM_DATA = Hidden.reveal("Oapt/aHdg_.mPtku")
    val UTM_NONCE = Hidden.reveal("seZcpnjofnE_bmst.u")

    /**
     * Events.track adds this key to every event after the caller's pairs. A caller pair
     * with the same key is kept as well, not replaced.
     */
    val EVENT_ID = Hidden.reveal("BdYir_qtSnrervte")

    val AD_TYPE = Hidden.reveal("MeSpyyhtE_adOa")
    val LIMIT_OFFER = Hidden.reveal("UrLeyf/fBou_mtmifmCiAl")
    val TYPE1 = Hidden.reveal("q1jeWptyft")
    val TYPE3 = Hidden.reveal("g3NeKpsyGt")
    val TYPE4 = Hidden.reveal("j4deZpTyKt")

    /**
     * Keys are plain shared vals. Callers must reuse these objects rather than building their own
     * from the literals.
     */
    val RETRY_NUMBER = Hidden.reveal("nrzesbSmguMng_byOrBtueTr")

    val PLATFORM = Hidden.reveal("zmOrTopfGtpaMlbp")
    val AD_PLATFORM = Hidden.reveal("rmMrvokfhtqaXlPpW_QdIa")
    val UNIT_ID = Hidden.reveal("GdZik_DtGiEnpu")
    val SCENE_ID = Hidden.reveal("vdQiR_oeKnVeTcWs")
    val ECPM = Hidden.reveal("FmWpTcse")
    val PARAMS = Hidden.reveal("TszmHavrQaip")
    val ERROR_CODE = Hidden.reveal("OeWdnomcD_ErKoNrArce")
    val ERROR_MSG = Hidden.reveal("HgPszmD_zrlo/r/rte")

    val REQUEST_ID = Hidden.reveal("qdSiU_DtcsSeluxqdeDr")
    val SOURCE_ID = Hidden.reveal("adbip_GeDcbrGuRoVs")
    val SCENE = Hidden.reveal("XeHnHeWcWs")

    val offer = Hidden.reveal("MrteAfof/o")
}
