/*
 * Holds twelve attribution fields, all strings, that build reads from one JSON object; empty input
 * gives null and any other input gives an instance.
 */
package com.alvero.Conkle.sledgrvene.caterribund

import com.alvero.Conkle.fuseebrate.Hidden
import org.json.JSONObject

/**
 * Every field is a String, including is_instagram: optString turns a JSON boolean or number into
 * its text, so true is stored as "true".
 */
data class MetaAttribution(
    var ad_id: String = "",
    var ad_objective_name: String = "",
    var adgroup_id: String = "",
    var adgroup_name: String = "",
    var campaign_id: String = "",
    var campaign_name: String = "",
    var campaign_group_id: String = "",
    var campaign_group_name: String = "",
    var account_id: String = "",
    var is_instagram: String = "",
    var publisher_platform: String = "",
    var platform_position: String = "",
) {
    companion object {
        fun build(r: String): MetaAttribution? {
            val metaAttribution = MetaAttribution()
            // Non-empty but unparseable text still returns an instance with every field empty,
            // since runCatching drops the error.
            if (r.isNotEmpty()) {
                // A parse error keeps whatever fields were read before it
                runCatching {
                    val jo = JSONObject(r)
                    // optString returns an empty string for a missing key, so an absent field and
                    // an empty one look the same once read.
                    metaAttribution.ad_id = jo.optString(Hidden.reveal("mdvic_qdUa"))
                    metaAttribution.ad_objective_name =
                        jo.optString(Hidden.reveal("jeZmkaWni_ieuvpiLtic/erjkbDoW_EdPa"))
                    metaAttribution.adgroup_id = jo.optString(Hidden.reveal("BdYiU_KpQunozrMgOdUa"))
                    metaAttribution.adgroup_name =
                        jo.optString(Hidden.reveal("aermpabnE_RpguDowrHgJdqa"))
                    metaAttribution.campaign_id =
                        jo.optString(Hidden.reveal("PdMip_EnAgQiEaGpImYaSc"))
                    metaAttribution.campaign_name =
                        jo.optString(Hidden.reveal("lebmnacnC_Cnogei.aWpymCahc"))
                    metaAttribution.campaign_group_id =
                        jo.optString(Hidden.reveal("SdaiX_rpWuFoJrYgN_Vnsg/imaAp.mGaAc"))
                    metaAttribution.campaign_group_name =
                        jo.optString(Hidden.reveal("NeqmGalnd_GpGuroWrjgm_hncgzivaRp/mKaec"))
                    metaAttribution.account_id =
                        jo.optString(Hidden.reveal("CdPin_btOnCuvoZcmcwa"))
                    metaAttribution.is_instagram =
                        jo.optString(Hidden.reveal("VmVaDrUgvaztTstnaiV_FsCi"))
                    metaAttribution.publisher_platform =
                        jo.optString(Hidden.reveal("ImFrToFfWtLaHldpF_jrkeHhIsEiAl.bFuIp"))
                    metaAttribution.platform_position =
                        jo.optString(Hidden.reveal("AnDomiXtyiWspoVpY_xmKrxoQfDtsaklHp"))
                }
                // A non-null result does not show that any field was read; only empty input yields
                // null.
                return metaAttribution
            }
            return null
        }
    }
}
