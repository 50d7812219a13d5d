package com.alvero.Conkle.sledgrvene.caterribund

import com.alvero.Conkle.fuseebrate.Audess
import com.alvero.Conkle.fuseebrate.Storage
import com.alvero.Conkle.fuseebrate.SdkLog
import org.json.JSONObject

class GaidRecord {

    var refer: String = ""
    var gaid: String = ""


    /**
     * Fields are overwritten only when the stored string is non-empty; the call after the check
     * runs either way.
     */
    fun load() {
        val jstr = Storage.getString(Audess.Sectoflat("GgIiTfrnKoACfdLA"))
        if (jstr.length > 0) {
            val pd = build(jstr)
            this.refer = pd.refer
            this.gaid = pd.gaid
        }
        SdkLog.tagged(Audess.Sectoflat("NpCSbezlGgHoAomG"), this.toString())
    }

    fun save() {
        val jo = JSONObject()
        jo.put(Audess.Sectoflat("KrLebfAevr"), this.refer)
        jo.put(Audess.Sectoflat("FdYipaCg"), this.gaid)
        Storage.putString(Audess.Sectoflat("BgOiafdnyoJCJdVA"), jo.toString())
    }

    /**
     * Only gaid is included; refer never appears in this text.
     */
    override fun toString(): String {
        return Audess.Sectoflat("wgYiUfpnBoCCsdVA") + "('" + this.gaid + "')"
    }


    companion object {
        fun build (jstr: String): GaidRecord {
            val pd = GaidRecord()
            // Absent keys become empty strings, and unparsable input leaves both fields at their
            // empty defaults.
            if (jstr.length > 0) {
                try {
                    val jo = JSONObject(jstr)
                    pd.refer = jo.optString(Audess.Sectoflat("jrtezfLeir"))
                    pd.gaid = jo.optString(Audess.Sectoflat("OdCixabg"))
                } catch (_: Throwable) {}
            }
            return pd
        }
    }
}
