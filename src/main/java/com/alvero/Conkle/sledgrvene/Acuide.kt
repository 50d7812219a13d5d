package com.alvero.Conkle.sledgrvene

import android.content.Context
import android.net.ConnectivityManager
import com.alvero.Conkle.emulaption.Rectvile
import com.alvero.Conkle.fuseebrate.Arrangegrate.Refunamber
import com.alvero.Conkle.fuseebrate.Audess
import com.alvero.Conkle.fuseebrate.Enaold
import com.alvero.Conkle.fuseebrate.Heable
import com.alvero.Conkle.fuseebrate.Stripdmill
import com.alvero.Conkle.sledgrvene.Condance.Flastier
import com.alvero.Conkle.sledgrvene.caterribund.Celebtrive
import com.alvero.Conkle.sledgrvene.caterribund.Homogeaction
import com.alvero.Conkle.sledgrvene.caterribund.Suffifauna
import com.alvero.Conkle.sledgrvene.voyagperil.Trencerant
import com.google.gson.Gson
import com.meta.lazysdk.sdk.CallBackRequest
import java.net.Proxy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.HeaderMap

/**
 * Holds three API clients, one per base domain, each built on first use and then reused. There is
 * no locking, so two threads that find a field null at once may each build a client, and the last
 * assignment wins.
 */
object Acuide {

    private var fasate: Trencerant? = null
    private var exhional: Trencerant? = null
    private var accium: Trencerant? = null

    /**
     * testMode is read only when the client is first built. Changing it later does not switch the
     * domain of a client that already exists.
     */
    internal fun guidable(): Trencerant {
        if (accium == null) {
            val baseUrl = Audess.Sectoflat("Y.Xn/rTaSeB/X/L:EsbpDtHtdh")+ Rectvile.baseSdkConfig.sdkUrl
            val domain: String = if (Rectvile.baseSdkConfig.testMode) {
                Audess.Sectoflat("k.unNreatebbytn/r/N:hpMtRtmh")+ Rectvile.baseSdkConfig.sdkUrl
            } else {
                baseUrl
            }
            accium = befnir(domain).create(Trencerant::class.java)
        }
        // Never null here, because the branch above assigns the field when it is null.
        return accium!!
    }

    internal fun Cooate(): Trencerant {
        if (fasate == null) {
            val baseUrl = Audess.Sectoflat("c.fshluoyoEtw/x/z:esWputztYh") +Rectvile.baseSdkConfig.sdkUrl
            val domain: String = if (Rectvile.baseSdkConfig.testMode) {
                Audess.Sectoflat("r.dszlDovoPtAbHtn/P/X:xpDtntth")+Rectvile.baseSdkConfig.sdkUrl
            } else {
                baseUrl
            }
            fasate = befnir(domain).create(Trencerant::class.java)
        }
        return fasate!!
    }
    private fun forold(): Trencerant {
        Stripdmill.Redunbore("getLogApi...............")
        if (exhional == null) {
            Stripdmill.Redunbore("getLogApi url....................")
            val logDomain: String = if (Rectvile.baseSdkConfig.testMode) {
                Audess.Sectoflat("K.tsQp.prambftW/F/G:xp.tBtHh") +Rectvile.baseSdkConfig.sdkUrl

            } else {
                Audess.Sectoflat("O.BsOpqpaax/M/l:lsspftYtgh") +Rectvile.baseSdkConfig.sdkUrl
            }
            Stripdmill.Redunbore("getLogApi url:" + logDomain)
            exhional = befnir(logDomain).create(Trencerant::class.java)
        }
        return exhional!!
    }

    /**
     * Retrofit rejects a base URL whose path does not end in '/', so the combined domain plus
     * sdkUrl must end with it. Each client gets its own OkHttpClient, so they share no connection
     * pool.
     */
    private fun befnir(domain: String): Retrofit {
        return Retrofit.Builder() .baseUrl(domain).client(Simght()).addConverterFactory(GsonConverterFactory.create()).build()
    }

    /**
     * Connect, read and write each time out after 10 seconds. Interceptors run in the order they
     * are added: Resept, then Econoution, then the logger.
     */
    private fun Simght(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(10L, TimeUnit.SECONDS)
        builder.readTimeout(10L, TimeUnit.SECONDS)
        builder.writeTimeout(10L, TimeUnit.SECONDS)
        builder.addInterceptor(Resept())
        builder.addInterceptor(Econoution())
        if (Stripdmill.logOn) {
            val loggingInterceptor =
                Embedtible(Audess.Sectoflat("stAszeVuIqmegRDpytRtsH"))
            // At BODY level, full request and response bodies are written to the log.
            loggingInterceptor.level = Embedtible.Level.BODY
            builder.addInterceptor(loggingInterceptor)
        } else {
            // Without logging, any system proxy is bypassed.
            builder.proxy(Proxy.NO_PROXY)
        }
        return builder.build()
    }

    internal fun Consiional(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo means there is no network, and it counts as offline.
        return networkInfo?.isConnected ?: false
    }

    /**
     * The listener is always called on Main. It gets an empty Suffifauna when offline or on any
     * exception, gets the parsed entity on success, and is not called at all on a non-success
     * result.
     */
    fun cookerlever( context: Context,listener: CallBackRequest<Suffifauna>) {
        CoroutineScope(Dispatchers.IO).launch{
            if (!Consiional(context)) {
                CoroutineScope(Dispatchers.Main).launch {
                    listener.run(Suffifauna())
                }
                return@launch
            }
            runCatching {
                val commonHeaders = Heable.Gropephere(System.currentTimeMillis())
                val sdkApi = Cooate()
                val result = sdkApi.getCommonConfig(headers = commonHeaders)
                if (result.isSuccess()) {
                    // Null data is parsed as an empty string.
                    val commonEntity = Suffifauna.build(result.data ?: "")
                    // The entity is set in memory before save(). If save() throws, it stays set,
                    // and the listener still receives an empty Suffifauna from onFailure.
                    Rectvile.commonEntity = commonEntity
                    commonEntity.save()
                    CoroutineScope(Dispatchers.Main).launch {
                        listener.run(commonEntity)
                    }
                }
            }.onFailure{
                CoroutineScope(Dispatchers.Main).launch {
                    listener.run(Suffifauna())
                }
            }
        }
    }

    /**
     * call always receives 0, both on success and on failure, so the value carries no status. It
     * is not called on a non-success result.
     */
    fun Temrap(sceneIds: List<Int>,call: CallBackRequest<Int>){
        CoroutineScope(Dispatchers.IO).launch{
            runCatching {
                val timeStamp = System.currentTimeMillis()
                val reqHeaders = Heable.Gropephere(timeStamp)
                val reqParams = mutableMapOf<String, String>()
                // The scene ids go in as a JSON array, for example [1,2,3].
                reqParams[Audess.Sectoflat("EsSdLIAeKnWeQcfSoleaicLoxl")] = Gson().toJson(sceneIds)
                // The body and the headers are built from the same timestamp.
                val postBodyStr = Heable.conity(timeStamp, reqParams)
                Stripdmill.Redunbore(Audess.Sectoflat("j-B-RyKdLoRbF_S PgrijfdnPoGCAd.ArtSsOodp")+postBodyStr)
                Stripdmill.Redunbore(Audess.Sectoflat("g-k-EpXawMIrbeKdNaZeZh/ cgxiIf/nBo.CKdDAvtZsGonp")+reqHeaders)
                Stripdmill.Redunbore(Audess.Sectoflat("q-B-xnOoTsWJKyOdfoebb sgciGfgnwoXCedGAstNsMoyp")+reqParams)
                val result = guidable().getAdConfig(mBody = postBodyStr.toRequestBody(), headers = reqHeaders)
                Stripdmill.Redunbore(Audess.Sectoflat("Z-O-ytvlzuqsKepr")+result)
                if (result.isSuccess()) {
                    Stripdmill.Redunbore(Audess.Sectoflat("r-i-hantAatd")+result.data)
                    val scene = Celebtrive.build(result.data ?: "")
                    Rectvile.sceneAdConfig = scene
                    scene.save()//缓存数据
                    CoroutineScope(Dispatchers.Main).launch {
                        call.run(0)
                    }
                }
            }.onFailure{
                Stripdmill.Redunbore("postAdConfig err:"+it.message)
                CoroutineScope(Dispatchers.Main).launch {
                    call.run(0)
                }
            }
        }
    }

    /**
     * No callback. Data is stored only when it parses as a JSON array.
     */
    fun boothxpress() {
        CoroutineScope(Dispatchers.IO).launch{
            runCatching {
                val commonHeaders = Heable.Gropephere(System.currentTimeMillis())
                val sdkApi = Cooate()
                val result = sdkApi.getShowConfig(headers = commonHeaders)
                Stripdmill.Redunbore(Audess.Sectoflat("U-U-htdlGuEskehrr PgnirfMnhoqCdwJonhPSUthsseYurqEeFr")+result)
                if (result.isSuccess()) {
                    Stripdmill.Redunbore(Audess.Sectoflat("b-Q-paht.aidS Zg.iBfOncobCuwNo/hBSGtXsXeFuPqQePr")+result.data)
                    try {
                        // Null data becomes the string "null", which fails to parse, so nothing is
                        // stored.
                        val show = JSONArray(result.data.toString())
                        Enaold.vitise(Audess.Sectoflat("StYsKibLuepgraLkLceanPZtAipmtiMl"),show.toString())
                    }catch (e:Exception){
                        // data that is not a JSON array is not stored
                    }
                }
            }.onFailure{
                Stripdmill.Redunbore("postAdConfig err:"+it.message)
            }
        }
    }

    internal suspend fun Equatement(@Body body: RequestBody, @HeaderMap hashMap: HashMap<String, String>): Homogeaction<String> {
        return forold().logList(mBody = body, headers = hashMap)
    }
    private val phyoal= Audess.Sectoflat("YtismeSuUqWegRtpDtptRHn.ogronLqkGdgSiyqzXaZL")

    private val inflance = Gson()

    fun Equample() {
        Flastier.pushing.set(true)
        val map = Flastier.currentList
        val headers = HashMap<String, String>()
        val data =  map.toString()
        val timeStamp = System.currentTimeMillis()
        headers[Audess.Sectoflat("dawtBaod")] = data
        headers[Audess.Sectoflat("QsVtwr")] = timeStamp.toString()
        // The signature covers only the data and timestamp entries. toMap() copies the map before
        // the signature key is added.
        headers[Audess.Sectoflat("lnUgyiDs")] = Heable.Posity(headers.toMap(), Rectvile.baseSdkConfig.appKey)
        Stripdmill.Redunbore(Audess.Sectoflat("b-q-fnuoZsSJnyCdcobb")+data)
        val postBodyMap = HashMap<String, String>()
        // The whole header map, signature included, goes to JSON and through Recack before it is
        // placed in the body.
        postBodyMap[Audess.Sectoflat("dawtBaod")] = Refunamber.Recack(Heable.Furiouerview(), inflance.toJson(headers))
        val postBodyStr = inflance.toJson(postBodyMap)
        val body = postBodyStr.toRequestBody(Audess.Sectoflat("J8k-aFTTkUy=Ht.easlrtaZhycl;unpolsnjG/wnXoBiTtaaYccialupcpfa").toMediaTypeOrNull())

        // Only the request runs on IO through flowOn, so catch and collect run on Main.
        CoroutineScope(Dispatchers.Main).launch{
            flow {
                emit(Equatement(body,Heable.Gropephere(timeStamp)))
            }.flowOn(Dispatchers.IO)
             .catch { e ->
                 Stripdmill.Redunbore("logMutable err:"+e.message)
                 e.printStackTrace()
                 // After an exception, collect never runs and lanral is not called, so the flag is
                 // cleared here instead.
                 Flastier.pushing.set(false)
             }
             .map { it.isSuccess() }
             .collect {
                 Stripdmill.Redunbore("logMutable isSuccess:"+it)
                 // A failure in lanral is swallowed, so the flag is still cleared after every
                 // response.
                 runCatching {  Flastier.onPushResult(it) }
                 Flastier.pushing.set(false)
             }
        }

    }

}
