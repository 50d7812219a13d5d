package com.alvero.Conkle.fuseebrate

import android.os.Build
import com.alvero.Conkle.emulaption.SdkState
import com.alvero.Conkle.fuseebrate.Arrangegrate.Crypto
import com.alvero.Conkle.fuseebrate.bounowl.Hashing
import com.alvero.Conkle.sledgrvene.Copeimacy.Keys
import com.alvero.Conkle.sledgrvene.Copeimacy.DeviceKeys
import com.alvero.Conkle.sledgrvene.caterribund.GaidRecord
import com.alvero.Conkle.sledgrvene.caterribund.AndroidIdRecord
import com.google.gson.Gson
import java.util.Locale

/**
 * Builds what every request carries: the common headers, the signature and the encrypted body.
 * Reads the stored records, so Storage.init must have run.
 */
object RequestSigning {

    private val gson = Gson()

    fun commonHeaders(ts: Long): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers[Keys.APP_ID] = SdkState.baseSdkConfig.appId
        headers[Keys.RTS] = ts.toString()
        headers[DeviceKeys.ANDROID_ID] = AndroidIdRecord().apply { load() }.androidId
        headers[DeviceKeys.GAID] = GaidRecord().apply { load() }.gaid
        headers[DeviceKeys.MODEL] = Build.MODEL ?: ""
        headers[DeviceKeys.BRAND] = Build.BRAND ?: ""
        headers[DeviceKeys.OS_VER_NAME] = Build.VERSION.RELEASE ?: ""
        headers[DeviceKeys.OS_VER_CODE] = Build.VERSION.SDK_INT.toString()
        headers[DeviceKeys.LANG] = Locale.getDefault().language
        headers[Keys.SIGN] = sign(headers, SdkState.baseSdkConfig.appKey)
        return headers
    }

    // The digest of the entries in key order, each as key=value joined by '&', then the app key.
    fun sign(map: Map<String, String>, appKey: String): String {
        return Hashing.hex(map.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" } + appKey)
    }

    fun encryptBody(ts: Long, params: Map<String, String>): String {
        val all = HashMap(params)
        all[Keys.RTS] = ts.toString()
        all[Keys.SIGN] = sign(all, SdkState.baseSdkConfig.appKey)
        return gson.toJson(mapOf(Keys.DATA to Crypto.encrypt(key(), gson.toJson(all))))
    }

    fun key(): ByteArray = Crypto.key(SdkState.baseSdkConfig.appId, SdkState.baseSdkConfig.appKey)
}
