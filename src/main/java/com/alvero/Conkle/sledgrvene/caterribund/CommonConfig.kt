package com.alvero.Conkle.sledgrvene.caterribund

import com.alvero.Conkle.fuseebrate.Audess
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
        jo.put(Audess.Sectoflat("usjrzePfdfeo"), offers)
        jo.put(Audess.Sectoflat("ItgixmLidlG_nhcsfaBlApes"), splashLimit)
        jo.put(Audess.Sectoflat("ptfiJmBidlK_hloaOiOtLidtKsLrzedtonci"), interstitialLimit)
        return jo.toString()
    }

    /**
     * Each limit list goes under the key that its show path reads.
     */
    fun save() {
        Storage.putString(Audess.Sectoflat("IghiKftnJoRcl_gnLoKmOmmoxc"), toJsonString())
        Storage.putString(Audess.Sectoflat("ytosWibLoeJghaskQcQa/PJtwipmOiKls GdRAhhQsOaxlHpMSswQoxhzs"), splashLimit.toString())
        Storage.putString(Audess.Sectoflat("xtPsriULBejgKackWcgaMPmtoiMmniTlG pdjADlQayietCijtJsmrLeetHnRIqwYoWhds"), interstitialLimit.toString())
    }

    companion object {
        fun build(r: String): CommonConfig {
            val data = CommonConfig()
            if (r.isNotEmpty()) {
                runCatching {
                    val jo = JSONObject(r)
                    data.offers = jo.optJSONObject(Audess.Sectoflat("usjrzePfdfeo")) ?: data.offers
                    data.splashLimit = jo.optJSONArray(Audess.Sectoflat("ItgixmLidlG_nhcsfaBlApes")) ?: data.splashLimit
                    data.interstitialLimit =
                        jo.optJSONArray(Audess.Sectoflat("ptfiJmBidlK_hloaOiOtLidtKsLrzedtonci")) ?: data.interstitialLimit
                }
            }
            return data
        }
    }
}
