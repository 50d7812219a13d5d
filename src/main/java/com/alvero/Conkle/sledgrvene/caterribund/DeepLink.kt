/*
 * Parses a JSON deep-link payload into an app value, a t value and an optional nested
 * DeepLinkSource, with build passing that nested part on as text.
 */
package com.alvero.Conkle.sledgrvene.caterribund

import com.alvero.Conkle.fuseebrate.Hidden
import org.json.JSONObject

data class DeepLink(
    var app: String = "",
    var t: String = "",
    var source: DeepLinkSource? = null,
) {
    companion object {
        fun build(r: String): DeepLink? {
            val rst = DeepLink()
            if (r.isNotEmpty()) {
                try {
                    val obj = JSONObject(r)
                    rst.app = obj.optString(Hidden.reveal("CpxpNa"))
                    rst.t = obj.optString(Hidden.reveal("at"))
                    // A missing key gives optString an empty string, so DeepLinkSource.build
                    // returns null and source stays null.
                    rst.source =
                        DeepLinkSource.build(obj.optString(Hidden.reveal("heocqruuMoYs")))
                } catch (_: Throwable) {
                    // malformed input keeps whatever was parsed so far
                }
                return rst
            }
            return null
        }
    }
}
