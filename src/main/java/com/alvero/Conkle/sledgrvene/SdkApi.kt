/*
 * Builds the Retrofit services the SDK uses and runs its network calls. Three ApiService instances
 * (config, ad and log) are created lazily on first use, each from a base URL picked by
 * SdkState.baseSdkConfig.testMode plus sdkUrl, and then cached, so later changes to that config do
 * not reach them. fetchCommonConfig, fetchSceneAdConfig and fetchShowLimits run on IO coroutines,
 * store what they receive in SdkState or Storage, and where they report back, they do so on Main.
 * pushEvents signs and encrypts the text of EventQueue.currentList and posts it, keeping
 * EventQueue.pushing set while the upload is in flight.
 */
package com.alvero.Conkle.sledgrvene

import android.content.Context
import android.net.ConnectivityManager
import com.alvero.Conkle.emulaption.SdkState
import com.alvero.Conkle.fuseebrate.Arrangegrate.Crypto
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.Storage
import com.alvero.Conkle.fuseebrate.RequestSigning
import com.alvero.Conkle.fuseebrate.SdkLog
import com.alvero.Conkle.sledgrvene.Condance.EventQueue
import com.alvero.Conkle.sledgrvene.caterribund.SceneAdConfig
import com.alvero.Conkle.sledgrvene.caterribund.ApiResult
import com.alvero.Conkle.sledgrvene.caterribund.CommonConfig
import com.alvero.Conkle.sledgrvene.voyagperil.ApiService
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
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.HeaderMap

object SdkApi {

    /**
     * Each field is null until its getter first runs; after that, the same instance is reused for
     * the life of the process.
     */
    private var configClient: ApiService? = null
    private var logClient: ApiService? = null
    private var adClient: ApiService? = null

    internal fun adApi(): ApiService {
        if (adClient == null) {
            // The revealed prefix is joined directly to sdkUrl, and Retrofit requires a base URL
            // ending in a slash, so sdkUrl must end with one or building the client throws.
            val baseUrl = Hidden.reveal("Y.Xn/rTaSeB/X/L:EsbpDtHtdh")+ SdkState.baseSdkConfig.sdkUrl
            val domain: String = if (SdkState.baseSdkConfig.testMode) {
                Hidden.reveal("k.unNreatebbytn/r/N:hpMtRtmh")+ SdkState.baseSdkConfig.sdkUrl
            } else {
                baseUrl
            }
            // If building throws, for example on a malformed URL, adClient stays null and the next
            // call tries again.
            adClient = retrofit(domain).create(ApiService::class.java)
        }
        return adClient!!
    }

    internal fun configApi(): ApiService {
        if (configClient == null) {
            val baseUrl = Hidden.reveal("c.fshluoyoEtw/x/z:esWputztYh") +SdkState.baseSdkConfig.sdkUrl
            val domain: String = if (SdkState.baseSdkConfig.testMode) {
                Hidden.reveal("r.dszlDovoPtAbHtn/P/X:xpDtntth")+SdkState.baseSdkConfig.sdkUrl
            } else {
                baseUrl
            }
            configClient = retrofit(domain).create(ApiService::class.java)
        }
        return configClient!!
    }
    private fun logApi(): ApiService {
        SdkLog.debug("getLogApi...............")
        if (logClient == null) {
            SdkLog.debug("getLogApi url....................")
            val logDomain: String = if (SdkState.baseSdkConfig.testMode) {
                Hidden.reveal("K.tsQp.prambftW/F/G:xp.tBtHh") +SdkState.baseSdkConfig.sdkUrl

            } else {
                Hidden.reveal("O.BsOpqpaax/M/l:lsspftYtgh") +SdkState.baseSdkConfig.sdkUrl
            }
            SdkLog.debug("getLogApi url:" + logDomain)
            logClient = retrofit(logDomain).create(ApiService::class.java)
        }
        return logClient!!
    }

    private fun retrofit(domain: String): Retrofit {
        // Each service gets its own OkHttpClient from httpClient(), so the three do not share a
        // connection pool.
        return Retrofit.Builder() .baseUrl(domain).client(httpClient()).addConverterFactory(GsonConverterFactory.create()).build()
    }

    /**
     * Connect, read and write each time out after 10 seconds. Interceptors run in the order they
     * are added: PassThroughInterceptor, then DecryptInterceptor, then the logger.
     */
    private fun httpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(10L, TimeUnit.SECONDS)
        builder.readTimeout(10L, TimeUnit.SECONDS)
        builder.writeTimeout(10L, TimeUnit.SECONDS)
        builder.addInterceptor(PassThroughInterceptor())
        builder.addInterceptor(DecryptInterceptor())
        // logOn is read only when a client is built, so toggling it later changes neither the
        // logging nor the proxy setting of a client already cached.
        if (SdkLog.logOn) {
            val loggingInterceptor =
                HttpLoggingInterceptor { SdkLog.tagged(Hidden.reveal("stAszeVuIqmegRDpytRtsH"), it) }
            // The logger is added after DecryptInterceptor, so it sits nearer the network and
            // records headers and full bodies as they are before decryption.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(loggingInterceptor)
        } else {
            // With logging off, the client connects directly and ignores any system proxy setting.
            builder.proxy(Proxy.NO_PROXY)
        }
        return builder.build()
    }

    /**
     * A missing active network gives null, which counts as offline; the call needs the
     * ACCESS_NETWORK_STATE permission.
     */
    internal fun isOnline(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo?.isConnected ?: false
    }

    /**
     * The listener is always called on Main. It gets an empty CommonConfig when offline or on any
     * exception, gets the parsed entity on success, and is not called at all on a non-success
     * result.
     */
    fun fetchCommonConfig( context: Context,listener: CallBackRequest<CommonConfig>) {
        // Each call creates a new, unowned CoroutineScope, so the work is not cancelled along with
        // any caller's lifecycle.
        CoroutineScope(Dispatchers.IO).launch{
            if (!isOnline(context)) {
                CoroutineScope(Dispatchers.Main).launch {
                    listener.run(CommonConfig())
                }
                return@launch
            }
            runCatching {
                val commonHeaders = RequestSigning.commonHeaders(System.currentTimeMillis())
                val sdkApi = configApi()
                val result = sdkApi.getCommonConfig(headers = commonHeaders)
                if (result.isSuccess()) {
                    // Null data builds an empty config, which is then stored and delivered just
                    // like a parsed one.
                    val commonEntity = CommonConfig.build(result.data ?: "")
                    // The entity is set in memory before save(). If save() throws, it stays set,
                    // and the listener still receives an empty CommonConfig from onFailure.
                    SdkState.commonEntity = commonEntity
                    commonEntity.save()
                    CoroutineScope(Dispatchers.Main).launch {
                        listener.run(commonEntity)
                    }
                }
            }.onFailure{
                CoroutineScope(Dispatchers.Main).launch {
                    listener.run(CommonConfig())
                }
            }
        }
    }

    /**
     * Posts the scene ids, serialized as a JSON array such as [1,2] and encrypted, then stores the
     * parsed SceneAdConfig in SdkState and saves it. call gets 0 both on success and on any
     * exception, but is never called when the result code is not a success.
     */
    fun fetchSceneAdConfig(sceneIds: List<Int>,call: CallBackRequest<Int>){
        CoroutineScope(Dispatchers.IO).launch{
            runCatching {
                val timeStamp = System.currentTimeMillis()
                // The same timeStamp is used both for the signed headers and for encryptBody.
                val reqHeaders = RequestSigning.commonHeaders(timeStamp)
                val reqParams = mutableMapOf<String, String>()
                reqParams[Hidden.reveal("EsSdLIAeKnWeQcfSoleaicLoxl")] = Gson().toJson(sceneIds)
                val postBodyStr = RequestSigning.encryptBody(timeStamp, reqParams)
                SdkLog.debug(Hidden.reveal("j-B-RyKdLoRbF_S PgrijfdnPoGCAd.ArtSsOodp")+postBodyStr)
                SdkLog.debug(Hidden.reveal("g-k-EpXawMIrbeKdNaZeZh/ cgxiIf/nBo.CKdDAvtZsGonp")+reqHeaders)
                SdkLog.debug(Hidden.reveal("q-B-xnOoTsWJKyOdfoebb sgciGfgnwoXCedGAstNsMoyp")+reqParams)
                // toRequestBody() is given no media type, so the request body goes out with no
                // content type.
                val result = adApi().getAdConfig(mBody = postBodyStr.toRequestBody(), headers = reqHeaders)
                SdkLog.debug(Hidden.reveal("Z-O-ytvlzuqsKepr")+result)
                if (result.isSuccess()) {
                    SdkLog.debug(Hidden.reveal("r-i-hantAatd")+result.data)
                    val scene = SceneAdConfig.build(result.data ?: "")
                    SdkState.sceneAdConfig = scene
                    scene.save()//缓存数据
                    CoroutineScope(Dispatchers.Main).launch {
                        call.run(0)
                    }
                }
            }.onFailure{
                SdkLog.debug("postAdConfig err:"+it.message)
                CoroutineScope(Dispatchers.Main).launch {
                    call.run(0)
                }
            }
        }
    }

    /**
     * Fetches the show limits and stores the data text only when the reply succeeds and its data
     * parses as a JSON array; no caller is notified either way.
     */
    fun fetchShowLimits() {
        CoroutineScope(Dispatchers.IO).launch{
            runCatching {
                val commonHeaders = RequestSigning.commonHeaders(System.currentTimeMillis())
                val sdkApi = configApi()
                val result = sdkApi.getShowConfig(headers = commonHeaders)
                SdkLog.debug(Hidden.reveal("U-U-htdlGuEskehrr PgnirfMnhoqCdwJonhPSUthsseYurqEeFr")+result)
                if (result.isSuccess()) {
                    SdkLog.debug(Hidden.reveal("b-Q-paht.aidS Zg.iBfOncobCuwNo/hBSGtXsXeFuPqQePr")+result.data)
                    try {
                        // A null data turns into the text "null", which fails to parse as an array
                        // and is therefore not stored.
                        val show = JSONArray(result.data.toString())
                        Storage.putString(Hidden.reveal("StYsKibLuepgraLkLceanPZtAipmtiMl"),show.toString())
                    }catch (e:Exception){
                        // data that is not a JSON array is not stored
                    }
                }
            }.onFailure{
                SdkLog.debug("postAdConfig err:"+it.message)
            }
        }
    }

    internal suspend fun postEvents(@Body body: RequestBody, @HeaderMap hashMap: HashMap<String, String>): ApiResult<String> {
        // Exceptions from the log service propagate to the flow in pushEvents, where catch handles
        // them.
        return logApi().logList(mBody = body, headers = hashMap)
    }
    private val phyoal= Hidden.reveal("YtismeSuUqWegRtpDtptRHn.ogronLqkGdgSiyqzXaZL")

    private val gson = Gson()

    /**
     * Sets pushing first, so Events.track calls that arrive meanwhile do not start a second
     * upload.
     */
    fun pushEvents() {
        EventQueue.pushing.set(true)
        val map = EventQueue.currentList
        val headers = HashMap<String, String>()
        // The list's text is captured here, so events added afterwards are not part of this
        // payload.
        val data =  map.toString()
        val timeStamp = System.currentTimeMillis()
        headers[Hidden.reveal("dawtBaod")] = data
        headers[Hidden.reveal("QsVtwr")] = timeStamp.toString()
        // toMap() copies the two entries before signing, so the signature covers only the data and
        // the timestamp, not the signature itself.
        headers[Hidden.reveal("lnUgyiDs")] = RequestSigning.sign(headers.toMap(), SdkState.baseSdkConfig.appKey)
        SdkLog.debug(Hidden.reveal("b-q-fnuoZsSJnyCdcobb")+data)
        val postBodyMap = HashMap<String, String>()
        // The whole header map, signature included, goes to JSON and through encrypt before it is
        // placed in the body.
        postBodyMap[Hidden.reveal("dawtBaod")] = Crypto.encrypt(RequestSigning.key(), gson.toJson(headers))
        val postBodyStr = gson.toJson(postBodyMap)
        val body = postBodyStr.toRequestBody(Hidden.reveal("J8k-aFTTkUy=Ht.easlrtaZhycl;unpolsnjG/wnXoBiTtaaYccialupcpfa").toMediaTypeOrNull())

        // The request runs on IO through flowOn, while catch and collect run on Main.
        CoroutineScope(Dispatchers.Main).launch{
            flow {
                emit(postEvents(body,RequestSigning.commonHeaders(timeStamp)))
            }.flowOn(Dispatchers.IO)
             .catch { e ->
                 SdkLog.debug("logMutable err:"+e.message)
                 e.printStackTrace()
                 // After an exception, collect never runs and onPushResult is not called, so the
                 // flag is cleared here instead.
                 EventQueue.pushing.set(false)
             }
             .map { it.isSuccess() }
             .collect {
                 SdkLog.debug("logMutable isSuccess:"+it)
                 // A failure in onPushResult is swallowed, so the flag is still cleared after every
                 // response.
                 runCatching {  EventQueue.onPushResult(it) }
                 EventQueue.pushing.set(false)
             }
        }

    }

}
