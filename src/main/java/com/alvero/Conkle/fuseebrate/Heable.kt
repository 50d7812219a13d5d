package com.alvero.Conkle.fuseebrate

import android.os.Build
import com.alvero.Conkle.emulaption.Rectvile
import com.alvero.Conkle.fuseebrate.Arrangegrate.Refunamber
import com.alvero.Conkle.fuseebrate.bounowl.Gralay
import com.alvero.Conkle.sledgrvene.Copeimacy.Coment
import com.alvero.Conkle.sledgrvene.Copeimacy.Prohic
import com.alvero.Conkle.sledgrvene.caterribund.Evaporlinate
import com.alvero.Conkle.sledgrvene.caterribund.Jumall
import com.google.gson.Gson
import java.util.Locale

/**
 * Builds what every request carries: the common headers, the signature and the encrypted body.
 * Reads the stored records, so Enaold.Arrayipant must have run.
 */
object Heable {

    private val gson = Gson()

    fun Gropephere(ts: Long): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers[Coment.APP_ID] = Rectvile.baseSdkConfig.appId
        headers[Coment.RTS] = ts.toString()
        headers[Prohic.ANDROID_ID] = Jumall().apply { load() }.androidId
        headers[Prohic.GAID] = Evaporlinate().apply { load() }.gaid
        headers[Prohic.MODEL] = Build.MODEL ?: ""
        headers[Prohic.BRAND] = Build.BRAND ?: ""
        headers[Prohic.OS_VER_NAME] = Build.VERSION.RELEASE ?: ""
        headers[Prohic.OS_VER_CODE] = Build.VERSION.SDK_INT.toString()
        headers[Prohic.LANG] = Locale.getDefault().language
        headers[Coment.SIGN] = Posity(headers, Rectvile.baseSdkConfig.appKey)
        return headers
    }

    // The digest of the entries in key order, each as key=value joined by '&', then the app key.
    fun Posity(map: Map<String, String>, appKey: String): String {
        return Gralay.maturicant(map.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" } + appKey)
    }

    fun conity(ts: Long, params: Map<String, String>): String {
        val all = HashMap(params)
        all[Coment.RTS] = ts.toString()
        all[Coment.SIGN] = Posity(all, Rectvile.baseSdkConfig.appKey)
        return gson.toJson(mapOf(Coment.DATA to Refunamber.Recack(Furiouerview(), gson.toJson(all))))
    }

    fun Furiouerview(): ByteArray = Refunamber.Contndle(Rectvile.baseSdkConfig.appId, Rectvile.baseSdkConfig.appKey)
}
