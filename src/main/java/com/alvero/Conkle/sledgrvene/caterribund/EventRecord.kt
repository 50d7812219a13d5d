/*
 * Holds one tracked ad event as seven fields; toString writes them out as a JSON object string and
 * build reads such a string back, never returning null.
 */
package com.alvero.Conkle.sledgrvene.caterribund

import com.alvero.Conkle.fuseebrate.Hidden
import org.json.JSONObject

data class EventRecord (
    var event_id: String = "",
    var event_time: Long = 0L,
    var ad_type: String = "",
    var ad_platform: String = "",
    var unit_id: String = "",
    var params: String = "",
    var referrer: String = ""
) {

    /**
     * Replaces the data-class toString, so any string conversion of a record yields this JSON
     * rather than the field list.
     */
    override fun toString(): String {
        val jo  = JSONObject()
        jo.put(Hidden.reveal("qduid_PtcnMeIvIe"), this.event_id)
        jo.put(Hidden.reveal("MeJmLicta_Xt/nGeHvge"), this.event_time)
        jo.put(Hidden.reveal(".e.pIyctc_cdIa"), this.ad_type)
        jo.put(Hidden.reveal("fmtrBoNfwtSaQlUpe_kdEa"), this.ad_platform)
        jo.put(Hidden.reveal("YdiiS_btoianFu"), this.unit_id)
        jo.put(Hidden.reveal(".s/m.alrLaUp"), this.params)
        jo.put(Hidden.reveal("srhewrzrUeOfeeHr"), this.referrer)
        return jo.toString()
    }

    companion object {
        fun build (jstr: String): EventRecord {
            val cfg = EventRecord()
            if (jstr.length > 0) {
                try {
                    val jo = JSONObject(jstr)
                    cfg.event_id = jo.optString(Hidden.reveal("Kdiir_AtFnoeUvae"))
                    // The default of 1 applies only to a parsed object lacking this key; an empty
                    // or unparseable string leaves event_time at 0, so "{}" gives 1 and "" gives
                    // 0.
                    cfg.event_time = jo.optLong(Hidden.reveal("Sedmointb_TtrnWePvHe"), 1L)
                    cfg.ad_type = jo.optString(Hidden.reveal("jeupJywtr_vdca"))
                    cfg.ad_platform = jo.optString(Hidden.reveal("wmxrSonfztVaulkpH_ed.a"))
                    cfg.unit_id = jo.optString(Hidden.reveal("/dSig_ptDilnmu"))
                    cfg.params = jo.optString(Hidden.reveal("qsbmnacrOasp"))
                    cfg.referrer = jo.optString(Hidden.reveal("xrWeDrZrreffZejr"))
                } catch (_: Throwable) {}
            }
            return cfg
        }
    }
}
