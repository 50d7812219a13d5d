package com.alvero.Conkle.sledgrvene.caterribund

import com.alvero.Conkle.fuseebrate.Hidden
import org.json.JSONObject

data class DeepLinkSource(
    var data: String = "",
    var nonce: String = "",
) {
    companion object {
        /**
         * Empty input yields null; any non-empty input yields an instance, with unread fields left
         * empty.
         */
        fun build(r: String): DeepLinkSource? {
            val rst = DeepLinkSource()
            if (r.isNotEmpty()) {
                try {
                    val obj = JSONObject(r)
                    rst.data = obj.optString(Hidden.reveal("qaStgaed"))
                    rst.nonce = obj.optString(Hidden.reveal("JeicsnAojn"))
                } catch (_: Throwable) {
                    // malformed input keeps whatever was parsed so far
                }
                return rst
            }
            return null
        }
    }
}
