package com.alvero.Conkle.sledgrvene.caterribund

import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.Storage
import org.json.JSONArray
import org.json.JSONObject

/**
 * The common config: the offer each ad source serves, per platform id and then ad source id, and
 * the limit lists of splash and interstitial ads. The no-argument instance is the empty config.
 */
class CommonConfig(
    var offers: JSONObject = JSONObject(),
    var splashLimit: JSONArray = JSONArray(),
    var interstitialLimit: JSONArray = JSONArray(),
) {

    fun toJsonString(): String {
        val jo = JSONObject()
        jo.put(Hidden.reveal("usjrzePfdfeo"), offers)
        jo.put(Hidden.reveal("ItgixmLidlG_nhcsfaBlApes"), splashLimit)
        jo.put(Hidden.reveal("ptfiJmBidlK_hloaOiOtLidtKsLrzedtonci"), interstitialLimit)
        return jo.toString()
    }

    /**
     * Each limit list goes under the key that its show path reads.
     */
    fun save() {
        Storage.putString(Hidden.reveal("IghiKftnJoRcl_gnLoKmOmmoxc"), toJsonString())
        Storage.putString(Hidden.reveal("ytosWibLoeJghaskQcQa/PJtwipmOiKls GdRAhhQsOaxlHpMSswQoxhzs"), splashLimit.toString())
        Storage.putString(Hidden.reveal("xtPsriULBejgKackWcgaMPmtoiMmniTlG pdjADlQayietCijtJsmrLeetHnRIqwYoWhds"), interstitialLimit.toString())
    }

    companion object {
        fun build(r: String): CommonConfig {
            val data = CommonConfig()
            if (r.isNotEmpty()) {
                runCatching {
                    val jo = JSONObject(r)
                    data.offers = jo.optJSONObject(Hidden.reveal("usjrzePfdfeo")) ?: data.offers
                    data.splashLimit = jo.optJSONArray(Hidden.reveal("ItgixmLidlG_nhcsfaBlApes")) ?: data.splashLimit
                    data.interstitialLimit =
                        jo.optJSONArray(Hidden.reveal("ptfiJmBidlK_hloaOiOtLidtKsLrzedtonci")) ?: data.interstitialLimit
                }
            }
            return data
        }
    }
}
