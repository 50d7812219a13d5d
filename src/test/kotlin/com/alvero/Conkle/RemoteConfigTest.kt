/*
 * Runs SdkApi's config fetches against the local SdkBackend and checks what reaches their
 * callbacks, SdkState and Storage, then checks DecryptInterceptor with a one-off loopback server.
 * Each callback test sets a local variable from the callback and polls it with TestSdk.await,
 * which idles the main looper so callbacks posted there run. The backend is stopped after each
 * test.
 */
package com.alvero.Conkle

import com.alvero.Conkle.TestSdk.await
import com.alvero.Conkle.emulaption.SdkState
import com.alvero.Conkle.fuseebrate.Arrangegrate.Crypto
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.Storage
import com.alvero.Conkle.sledgrvene.SdkApi
import com.alvero.Conkle.sledgrvene.DecryptInterceptor
import com.alvero.Conkle.sledgrvene.caterribund.SceneAdConfig
import com.alvero.Conkle.sledgrvene.caterribund.ApiResult
import com.alvero.Conkle.sledgrvene.caterribund.CommonConfig
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val backend = TestSdk.backend()

    @Before
    fun setUp() = TestSdk.setUp()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun commonConfigReachesTheListenerAndIsSaved() {
        var got: CommonConfig? = null
        SdkApi.fetchCommonConfig(RuntimeEnvironment.getApplication()) { got = it }
        await("common config") { got != null }
        // Offers are keyed by platform id, then source id, as SdkBackend builds them from
        // offers.csv.
        assertEquals("offer-tp", got!!.offers.getJSONObject("4").getString("tp-splash-1-source"))
        assertEquals(1, got!!.splashLimit.length())
        assertEquals(got, SdkState.commonEntity)
        // The splash limit list is saved where AdRouter.showSplash reads it.
        assertEquals(got!!.splashLimit.toString(),
            Storage.getString(Hidden.reveal("ytosWibLoeJghaskQcQa/PJtwipmOiKls GdRAhhQsOaxlHpMSswQoxhzs")))
    }

    @Test
    fun offlineGivesAnEmptyConfig() {
        // With the server gone the request can't connect, yet the listener is still called, with
        // an empty config.
        backend.stop()
        var got: CommonConfig? = null
        SdkApi.fetchCommonConfig(RuntimeEnvironment.getApplication()) { got = it }
        await("empty config") { got != null }
        assertEquals(0, got!!.offers.length())
        assertEquals(0, got!!.splashLimit.length())
    }

    @Test
    fun sceneConfigKeepsTheAskedScenesAndLoadsBack() {
        var answered = false
        // SdkBackend keeps only the scenes.csv rows whose scene id is 1 or 3.
        SdkApi.fetchSceneAdConfig(listOf(1, 3)) { answered = true }
        await("scene config") { answered }
        assertEquals(setOf(1, 3), SdkState.sceneAdConfig.sceneAdList.keys)
        assertEquals(listOf("tp-combo-inter-3", "tp-combo-reward-3"),
            SdkState.sceneAdConfig.sceneAdList[3]!!.last().let { listOf(it.placementId_1, it.placementId_6) })
        val restored = SceneAdConfig().apply { load() }
        assertEquals(SdkState.sceneAdConfig.sceneAdList, restored.sceneAdList)
    }

    @Test
    fun showLimitListIsStoredWhereCombinationShowsReadIt() {
        val key = Hidden.reveal("MtisuiZLtezgLaKkxcGajPRtbihmmisl")
        // Clearing the key first makes the await wait for a fresh write rather than a value left
        // by an earlier test.
        Storage.putString(key, "")
        SdkApi.fetchShowLimits()
        await("limit list") { Storage.getString(key).isNotEmpty() }
        assertEquals("offer-limited", org.json.JSONArray(Storage.getString(key)).getJSONObject(0).getString(Hidden.reveal("vrseJfbfoo")))
    }

    @Test
    fun aResponseTheKeyCannotOpenKeepsItsRawData() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Encrypted under a key from another id pair, so the interceptor's key for the test app
        // can't open it.
        val raw = Crypto.encrypt(Crypto.key("other", "app"), "secret")
        server.createContext("/") { ex ->
            val body = JSONObject().put(Hidden.reveal("YeYdnobc"), "0").put(Hidden.reveal("waOtqaxd"), raw).toString().toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            // NO_PROXY skips the JVM proxy that backend.proxyJvm set, so the call reaches this
            // server directly.
            val client = OkHttpClient.Builder().addInterceptor(DecryptInterceptor()).proxy(java.net.Proxy.NO_PROXY).build()
            val url = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}/"
            val text = client.newCall(Request.Builder().url(url).build()).execute().body!!.string()
            val result = Gson().fromJson(text, ApiResult::class.java)
            assertEquals(raw, result.data)
            assertEquals(true, result.isSuccess())
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }
}
