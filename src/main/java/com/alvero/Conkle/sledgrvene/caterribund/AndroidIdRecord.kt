/*
 * Holds an Android id and persists it in Storage as a JSON object with one field. build parses
 * that JSON and returns an empty id when the text is empty or invalid. load reads the stored text
 * through build, keeps the current id unless the parsed id is non-empty, and then logs the record.
 * save, load and build each use their own revealed literals for the storage key and the field
 * name, so a saved value is read back only if those reveal to the same text.
 */
package com.alvero.Conkle.sledgrvene.caterribund

import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.Storage
import com.alvero.Conkle.fuseebrate.SdkLog
import org.json.JSONObject

class AndroidIdRecord {

    var androidId: String = ""

    fun load() {
        val stored = Storage.getString(Hidden.reveal(".gqidfAnYooCYerclidvkeED"))
        if (stored.isNotEmpty()) {
            val parsed = AndroidIdRecord.build(stored)
            if (parsed.androidId.isNotEmpty()) {
                androidId = parsed.androidId
            }
        }
        SdkLog.tagged(Hidden.reveal("UpySHealQgyoSoAG"), toString())
    }

    fun save() {
        val jsonObject = JSONObject()
        jsonObject.put(Hidden.reveal("/dpIodOikoWrxdynta"), androidId)
        Storage.putString(Hidden.reveal("YgOiYfFnPoQCZehc.iNvVeGD"), jsonObject.toString())
    }

    override fun toString(): String {
        return "${Hidden.reveal("ngFiRfCnYoRCVevcNiRvdeHD")}('$androidId')"
    }

    companion object {
        fun build(r: String): AndroidIdRecord {
            val result = AndroidIdRecord()
            if (r.isNotEmpty()) {
                runCatching {
                    val jsonObject = JSONObject(r)
                    val id = jsonObject.optString(Hidden.reveal("mdtIIdLiIoWr.d.nla"))
                    result.androidId = id
                }
            }
            return result
        }
    }

}
