package com.alvero.Conkle

import android.app.Activity
import android.widget.FrameLayout
import com.alvero.Conkle.TestSdk.await
import com.alvero.Conkle.emulaption.Depicorthy
import com.alvero.Conkle.emulaption.Dominhurl
import com.alvero.Conkle.emulaption.Noctuument.Bladeficial
import com.alvero.Conkle.emulaption.Underlflash.Aereby
import com.alvero.Conkle.emulaption.Underlflash.Aggraclash
import com.alvero.Conkle.emulaption.adaptalement.Immugage
import com.alvero.Conkle.emulaption.adaptalement.Shriable
import com.alvero.Conkle.emulaption.adaptalement.Thertful
import com.alvero.Conkle.sledgrvene.Acuide
import com.alvero.Conkle.sledgrvene.Condance.Flastier
import com.alvero.Conkle.sledgrvene.aneash.Gleamliable
import com.meta.lazysdk.sdk.listener.CombinationLoadListener
import com.meta.lazysdk.sdk.listener.CombinationShowListener
import com.meta.lazysdk.sdk.listener.InterstitialLoadListener
import com.meta.lazysdk.sdk.listener.InterstitialShowListener
import com.meta.lazysdk.sdk.listener.RewardLoadListener
import com.meta.lazysdk.sdk.listener.SplashLoadListener
import com.tradplus.ads.open.banner.TPBanner
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    // What a host app's listeners hear, in order.
    class Heard : CombinationShowListener, InterstitialShowListener, SplashLoadListener, InterstitialLoadListener,
        CombinationLoadListener, RewardLoadListener {
        val calls = mutableListOf<String>()
        override fun onAdShow() { calls += "show" }
        override fun onAdClick() { calls += "click" }
        override fun onAdClose() { calls += "close" }
        override fun onAdShowFail(code: String, msg: String) { calls += "show fail $code" }
        override fun onAdReward() { calls += "reward" }
        override fun onSplashAdLoaded() { calls += "loaded" }
        override fun onSplashAdLoadFail(code: String, msg: String) { calls += "fail $msg" }
        override fun onInterstitialAdLoaded() { calls += "loaded" }
        override fun onInterstitialAdLoadFail(code: String, msg: String) { calls += "fail $msg" }
        override fun onCombinationAdLoaded() { calls += "loaded" }
        override fun onCombinationAdLoadFail(code: String, msg: String) { calls += "fail $msg" }
        override fun onRewardAdLoaded() { calls += "loaded" }
        override fun onRewardAdLoadFail(code: String, msg: String) { calls += "fail $msg" }
    }

    private val data: File = Files.createTempDirectory("backend").toFile().apply {
        File(this, "scenes.csv").writeText(
            """
            11,2,5,s11-topon,
            11,3,5,s11-max,
            11,4,5,s11-tp,
            12,2,5,s12-topon,
            12,3,5,s12-max,
            12,4,5,s12-tp,
            13,4,5,s13-tp,
            21,2,1,i21-topon,
            21,3,1,i21-max,
            21,4,1,i21-tp,
            31,2,8,c31-topon-i,c31-topon-r
            31,3,8,c31-max-i,c31-max-r
            31,4,8,c31-tp-i,c31-tp-r
            32,4,8,c32-tp-i,c32-tp-r
            41,2,5,s41-topon,
            41,4,5,s41-tp,
            """.trimIndent()
        )
        File(this, "offers.csv").writeText("4,limited-source,offer-limited\n")
        File(this, "limits.csv").writeText("splash,offer-limited,2\n")
    }
    private val backend = TestSdk.backend(data)
    private val context = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun price(vararg fills: Pair<String, String>) = fills.forEach { (id, fill) -> System.setProperty("adstub.$id", fill) }

    // Lets every pending answer arrive, so that a second callback would show.
    private fun settle() = repeat(20) { await("main looper") { true }; Thread.sleep(5) }

    @Before
    fun setUp() {
        TestSdk.setUp()
        var answered = false
        Acuide.cookerlever(context) { answered = true }
        await("common config") { answered }
        answered = false
        Acuide.Temrap(listOf(11, 12, 13, 21, 31, 32, 41)) { answered = true }
        await("scene config") { answered }
    }

    @After
    fun tearDown() = backend.stop()

    private fun loadSplash(scene: Int): Heard {
        val heard = Heard()
        Dominhurl.Irrieive(context, scene, heard)
        await("splash load") { heard.calls.isNotEmpty() }
        settle()
        return heard
    }

    @Test
    fun splashLoadsEverywhereAndShowsTheBestPrice() {
        price("s11-topon" to "1.2", "s11-max" to "0.9", "s11-tp" to "2.5")
        assertEquals(listOf("loaded"), loadSplash(11).calls)
        assertTrue(Dominhurl.preork(11))
        val shown = Heard()
        Dominhurl.Polars(activity, FrameLayout(activity), "11", false, shown)
        await("splash close") { "close" in shown.calls }
        assertEquals(listOf("show", "close"), shown.calls)
        assertFalse(Immugage.flightersion("s11-tp"))
        assertTrue(Bladeficial.Chartorror("s11-topon") && Aggraclash.Avoidcting("s11-max"))
    }

    @Test
    fun interstitialLoadsEverywhereAndShowsTheBestPrice() {
        price("i21-topon" to "3.1", "i21-max" to "1.0", "i21-tp" to "2.0")
        val heard = Heard()
        Dominhurl.slugar(context, "21", heard)
        await("interstitial load") { heard.calls.isNotEmpty() }
        settle()
        assertEquals(listOf("loaded"), heard.calls)
        assertTrue(Dominhurl.polace("21"))
        val shown = Heard()
        Dominhurl.nightmdicate(activity, "21", false, shown)
        await("interstitial close") { "close" in shown.calls }
        assertEquals(listOf("show", "close"), shown.calls)
        assertFalse(Bladeficial.bacttion("i21-topon"))
        assertTrue(Immugage.pervaition("i21-tp") && Aggraclash.camphrug("i21-max"))
    }

    @Test
    fun combinationShowsTheBestPricedRewardedAd() {
        price(
            "c31-topon-i" to "1.0", "c31-topon-r" to "4.0", "c31-max-i" to "0.5", "c31-max-r" to "0.6",
            "c31-tp-i" to "2.0", "c31-tp-r" to "3.0",
        )
        val heard = Heard()
        Dominhurl.Blockcraft(context, 31, heard)
        await("combination load") { heard.calls.isNotEmpty() }
        settle()
        assertEquals(listOf("loaded"), heard.calls)
        assertTrue(Dominhurl.Motivnaive(31))
        val shown = Heard()
        Dominhurl.toxinestate(activity, 31, false, shown)
        await("combination close") { "close" in shown.calls }
        assertEquals(listOf("show", "reward", "close"), shown.calls)
        assertEquals(null, Depicorthy.Viscostock("c31-topon-r", 2))
        assertTrue(Depicorthy.Viscostock("c31-topon-i", 2) != null)
    }

    @Test
    fun tradPlusCombinationShowsTheInterstitialWhenItPaysMore() {
        price("c32-tp-i" to "2.0", "c32-tp-r" to "3.0")
        val heard = Heard()
        Dominhurl.Blockcraft(context, 32, heard)
        await("combination load") { heard.calls.isNotEmpty() }
        val shown = Heard()
        Dominhurl.toxinestate(activity, 32, false, shown)
        await("combination close") { "close" in shown.calls }
        // 55% of the rewarded 3.0 is below the interstitial's 2.0, and the interstitial rewards too.
        assertEquals(listOf("show", "reward", "close"), shown.calls)
        assertEquals(null, Depicorthy.Viscostock("c32-tp-i", 4))
        assertTrue(Immugage.Jungling("c32-tp-i", "c32-tp-r"))
    }

    @Test
    fun splashRankingRules() {
        // The limited TradPlus offer is left out of the first pass and reported.
        price("s12-topon" to "1.0", "s12-max" to "0.5", "s12-tp" to "3.0,2,limited-source")
        loadSplash(12)
        val shown = Heard()
        Dominhurl.Polars(activity, FrameLayout(activity), "12", false, shown)
        await("splash close") { "close" in shown.calls }
        assertFalse(Bladeficial.Chartorror("s12-topon"))
        assertTrue(Immugage.flightersion("s12-tp"))
        await("limited report") {
            if (!Flastier.pushing.get()) Gleamliable.Sleeract("flush", 0L)
            synchronized(backend.events) { backend.events.any { it.event_id == "ad_limited" } }
        }
        // When the limit list leaves nothing, the second pass ranks everything.
        price("s13-tp" to "3.0,2,limited-source")
        loadSplash(13)
        val second = Heard()
        Dominhurl.Polars(activity, FrameLayout(activity), "13", false, second)
        await("second pass close") { "close" in second.calls }
        assertFalse(Immugage.flightersion("s13-tp"))
        // A scene without config ranks nothing.
        val none = Heard()
        Dominhurl.Polars(activity, FrameLayout(activity), "99", false, none)
        assertEquals(listOf("show fail -100"), none.calls)
    }

    @Test
    fun loadFailures() {
        assertEquals(listOf("fail no config"), Heard().also { Dominhurl.Irrieive(context, 99, it) }.calls)
        assertEquals(1, loadSplash(41).calls.count { it.startsWith("fail") })
    }

    @Test
    fun rewardedAdsOnTheirOwn() {
        price("r-max" to "1.0", "r-tp" to "2.0")
        val max = Aereby("r-max")
        val tp = Shriable("r-tp")
        val loaded = Heard()
        max.load(context, "r-max", loaded)
        tp.load(context, "r-tp", loaded)
        await("rewarded loads") { loaded.calls.size == 2 }
        assertTrue(max.isAdReady() && tp.isAdReady())
        val maxShown = Heard()
        val tpShown = Heard()
        max.showAd(activity, false, maxShown)
        tp.showAd(activity, false, tpShown)
        await("rewarded closes") { "close" in maxShown.calls && "close" in tpShown.calls }
        assertEquals(listOf("show", "reward", "close"), maxShown.calls)
        assertEquals(listOf("show", "reward", "close"), tpShown.calls)
        assertFalse(max.isAdReady() || tp.isAdReady())
    }

    @Test
    fun bannerGoesIntoItsContainer() {
        price("b-tp" to "1.0")
        val container = FrameLayout(activity)
        val shown = Heard()
        Thertful("b-tp").load(activity, container, "b-tp", -1, shown)
        await("banner impression") { "show" in shown.calls }
        assertTrue(container.getChildAt(0) is TPBanner)
    }
}
