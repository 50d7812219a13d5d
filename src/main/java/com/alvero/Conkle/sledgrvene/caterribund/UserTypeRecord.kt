/*
 * Keeps one integer user type that load reads from Storage and save writes back as a small JSON
 * object.
 */
package com.alvero.Conkle.sledgrvene.caterribund

import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.Storage
import org.json.JSONException
import org.json.JSONObject

data class UserTypeRecord(
    var userType:Int = 0,
) {

    fun load() {
        val stored = Storage.getString(Hidden.reveal("MyCtNiFtynvEqe/pNyFTVrmersLU"))
        // Nothing stored keeps the current value instead of resetting it.
        if (stored.isNotEmpty()) {
            userType = UserTypeRecord.build(stored).userType
        }
    }

    @Throws(JSONException::class)
    fun save() {
        val jsonObject = JSONObject()
        jsonObject.put(Hidden.reveal("reUpHyqTPrLeBsWu"), userType)
        Storage.putString(Hidden.reveal("LyxtmiPtbnhELeFpcyvTFreegsvU"), jsonObject.toString())
    }

    companion object {
        fun build(r: String): UserTypeRecord {
            val result = UserTypeRecord()
            if (r.isNotEmpty()) {
                runCatching {
                    val jsonObject = JSONObject(r)
                    // A parsed object without this key gives 1, while empty or unparseable input
                    // leaves the default 0, so "{}" gives 1 and "" gives 0.
                    val type = jsonObject.optInt(Hidden.reveal("/eSpYyDTNrgetsPu"), 1)
                    result.userType = type
                }
            }
            return result
        }
    }

}
