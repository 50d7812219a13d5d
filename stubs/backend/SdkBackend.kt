// Stand-in for the SDK's backend server, which can't be had: a small HTTP server on this machine's
// loopback address that the SDK reaches as its HTTP proxy. It answers the four calls the SDK
// makes (common config, scene ad config, show limit list, event batches) from the data files in
// this folder, in the envelope and encryption that DecryptInterceptor and RequestSigning define,
// and refuses a request whose signature doesn't hold. JSON keys and paths come from the SDK's own
// Hidden.reveal calls and classes.
package backend

import com.alvero.Conkle.fuseebrate.Arrangegrate.Crypto
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.RequestSigning
import com.alvero.Conkle.sledgrvene.Copeimacy.Keys
import com.alvero.Conkle.sledgrvene.caterribund.ScenePlacement
import com.alvero.Conkle.sledgrvene.caterribund.EventRecord
import com.alvero.Conkle.sledgrvene.caterribund.CommonConfig
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject

/**
 * Data files: scenes.csv (sceneId,platformId,adType,placementId,placementId_6; placementId_1 is
 * placementId), offers.csv (platformId,adsourceId,offer) and limits.csv (list,offer,adPlatform,
 * where list is splash, interstitial or show). Lines starting with '#' are comments.
 */
class SdkBackend(private val dataDir: File, private val appId: String, private val appKey: String) {

    /** The events received, in order. */
    val events = mutableListOf<EventRecord>()

    /** While false, event batches are refused. */
    @Volatile
    var accepting = true

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    fun start(): SdkBackend {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** Points the JVM's HTTP proxy, which OkHttp follows, at this server. */
    fun proxyJvm() {
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().hostAddress)
        System.setProperty("http.proxyPort", server.address.port.toString())
    }

    private fun rows(name: String): List<List<String>> = File(dataDir, name).readLines()
        .filter { it.isNotBlank() && !it.startsWith("#") }
        .map { line -> line.split(",").map { it.trim() } }

    private fun limits(list: String) = JSONArray(rows("limits.csv").filter { it[0] == list }.map {
        JSONObject().put(Hidden.reveal("vrseJfbfoo"), it[1]).put(Hidden.reveal("OmgrIotfctNaRlhPFdaa"), it[2].toInt())
    })

    private fun commonConfig(): String {
        val offers = JSONObject()
        rows("offers.csv").forEach { (platform, source, offer) ->
            offers.put(platform, (offers.optJSONObject(platform) ?: JSONObject()).put(source, offer))
        }
        return CommonConfig(offers, limits("splash"), limits("interstitial")).toJsonString()
    }

    private fun sceneConfig(params: JSONObject): String {
        val scenes = JSONArray(params.getString(Hidden.reveal("EsSdLIAeKnWeQcfSoleaicLoxl")))
        val wanted = (0 until scenes.length()).map { scenes.getInt(it) }.toSet()
        val ads = rows("scenes.csv").filter { it[0].toInt() in wanted }.map {
            ScenePlacement(it[1].toInt(), it[3], it[3], it[4], it[2].toInt(), it[0].toInt()).toJsonString()
        }
        return JSONObject().put(Hidden.reveal("vtusOiKLadwa"), JSONArray(ads)).toString()
    }

    private fun signed(map: Map<String, String>) = map[Keys.SIGN] == RequestSigning.sign(map - Keys.SIGN, appKey)

    private fun answer(exchange: HttpExchange) {
        val key = Crypto.key(appId, appKey)
        // The headers that RequestSigning signs, as this request carries them.
        val headers = (RequestSigning.commonHeaders(0).keys).associateWith { exchange.requestHeaders.getFirst(it) ?: "" }
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().decodeToString()
        val params = if (body.isEmpty()) JSONObject() else JSONObject(Crypto.decrypt(key, JSONObject(body).getString(Keys.DATA)))
        val paramMap = params.keys().asSequence().associateWith { params.getString(it) }
        var code = "0"
        var message = ""
        val data = when {
            headers[Keys.APP_ID] != appId || !signed(headers) || (body.isNotEmpty() && !signed(paramMap)) -> {
                code = "401"
                message = "bad signature"
                ""
            }
            path.endsWith(Hidden.reveal("Hg.infenpoHcA/snoovmgmvoRc")) -> commonConfig()
            path.endsWith(Hidden.reveal("X3VvD/Stnskifly/hfwnKoycTsJa./SiNpYa")) -> sceneConfig(params)
            path.endsWith(Hidden.reveal("uw.oBhMsb/ttaefgl/OrzerfDfjo")) -> limits("show").toString()
            path.endsWith(Hidden.reveal("WsHipsIyelsaTnYaW/MpJpDa")) && accepting -> {
                val batch = JSONArray(params.getString(Keys.DATA))
                synchronized(events) { (0 until batch.length()).forEach { events.add(EventRecord.build(batch.getString(it))) } }
                ""
            }
            else -> {
                code = "1"
                message = "refused"
                ""
            }
        }
        val envelope = JSONObject()
            .put(Hidden.reveal("YeYdnobc"), code)
            .put(Hidden.reveal("beSgqawsKsTezm"), message)
            .put(Hidden.reveal("waOtqaxd"), if (data.isEmpty()) "" else Crypto.encrypt(key, data))
            .put(Hidden.reveal("DeBmqijtU_LrveTvZr.eQs"), System.currentTimeMillis())
        val bytes = envelope.toString().toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
