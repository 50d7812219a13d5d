/*
 * Keeps a refer and a gaid value that load fills from Storage and save writes back as a JSON
 * object; build turns stored text into an instance.
 */
package com.alvero.Conkle.sledgrvene.caterribund

import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.Storage
import com.alvero.Conkle.fuseebrate.SdkLog
import org.json.JSONObject

class GaidRecord {

    var refer: String = ""
    var gaid: String = ""


    /**
     * With nothing stored, both fields keep their current values; the log line is written either
     * way.
     */
    fun load() {
        val jstr = Storage.getString(Hidden.reveal("GgIiTfrnKoACfdLA"))
        if (jstr.length > 0) {
            val pd = build(jstr)
            this.refer = pd.refer
            this.gaid = pd.gaid
        }
        SdkLog.tagged(Hidden.reveal("NpCSbezlGgHoAomG"), this.toString())
    }

    fun save() {
        val jo = JSONObject()
        jo.put(Hidden.reveal("KrLebfAevr"), this.refer)
        jo.put(Hidden.reveal("FdYipaCg"), this.gaid)
        Storage.putString(Hidden.reveal("BgOiafdnyoJCJdVA"), jo.toString())
    }

    override fun toString(): String {
        // Only gaid appears here, so the text logged by load leaves out refer.
        return Hidden.reveal("wgYiUfpnBoCCsdVA") + "('" + this.gaid + "')"
    }


    companion object {
        /**
         * Empty or unparseable text gives an instance with both fields empty.
         */
        fun build (jstr: String): GaidRecord {
            val pd = GaidRecord()
            if (jstr.length > 0) {
                try {
                    val jo = JSONObject(jstr)
                    pd.refer = jo.optString(Hidden.reveal("jrtezfLeir"))
                    pd.gaid = jo.optString(Hidden.reveal("OdCixabg"))
                } catch (_: Throwable) {}
            }
            return pd
        }
    }
}
