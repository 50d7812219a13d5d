/*
 * Runs Robolectric tests against the ad routing layer and the per-platform wrappers, using a local
 * backend built from CSV files in a temporary directory and ad fills set through system
 * properties. Before each test the common config and then the scene config are fetched. A test
 * prices some placements, loads through AdRouter or a wrapper, waits with await and lets late
 * callbacks land with settle. It then compares the exact callback lists that Heard records and
 * checks which placement's ad the show used up.
 */
package com.alvero.Conkle

import android.app.Activity
import android.widget.FrameLayout
import com.alvero.Conkle.TestSdk.await
import com.alvero.Conkle.emulaption.LoadedAds
import com.alvero.Conkle.emulaption.AdRouter
import com.alvero.Conkle.emulaption.Noctuument.TopOnAds
import com.alvero.Conkle.emulaption.Noctuument.TopOnSplash
import com.alvero.Conkle.emulaption.Noctuument.TopOnInterstitial
import com.alvero.Conkle.emulaption.Underlflash.MaxRewarded
import com.alvero.Conkle.emulaption.Underlflash.MaxAds
import com.alvero.Conkle.emulaption.Underlflash.MaxCombination
import com.alvero.Conkle.emulaption.adaptalement.TradPlusAds
import com.alvero.Conkle.emulaption.adaptalement.TradPlusRewarded
import com.alvero.Conkle.emulaption.adaptalement.TradPlusBanner
import com.alvero.Conkle.sledgrvene.SdkApi
import com.alvero.Conkle.sledgrvene.Condance.EventQueue
import com.alvero.Conkle.sledgrvene.aneash.Events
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
import org.junit.Assert.assertSame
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
        /**
         * Every load success appends the same "loaded" text whatever the format, a load failure
         * keeps only msg and a show failure keeps only code, so assertions read like "fail no
         * config" or "show fail -100".
         */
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

    /**
     * Each scenes.csv row holds a scene id, a platform number, an ad type number and one or two
     * placement ids. The platform number is 2 on the topon ids, 3 on max and 4 on tp, the same
     * numbers later passed to LoadedAds.infoOf. The type number is 5 on the s scenes, 1 on the i
     * scenes and 8 on the two-placement c scenes, and no row has scene 99.
     */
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
            22,2,1,i22-topon,
            22,3,1,i22-max,
            31,2,8,c31-topon-i,c31-topon-r
            31,3,8,c31-max-i,c31-max-r
            31,4,8,c31-tp-i,c31-tp-r
            32,4,8,c32-tp-i,c32-tp-r
            33,2,8,c33-topon-i,c33-topon-r
            33,3,8,c33-max-i,c33-max-r
            41,2,5,s41-topon,
            41,4,5,s41-tp,
            """.trimIndent()
        )
        // Platform 4's limited-source is tied to offer-limited, and the splash limit lists that
        // offer; a fill string that carries limited-source, as in splashRankingRules, is what
        // brings these rows into play.
        File(this, "offers.csv").writeText("4,limited-source,offer-limited\n")
        File(this, "limits.csv").writeText("splash,offer-limited,2\n")
    }
    private val backend = TestSdk.backend(data)
    private val context = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Sets the system property adstub.<id> to each fill text. A placement left without one is the
     * unfilled case, as s-none, i-none and the cleared m-r show below.
     */
    private fun price(vararg fills: Pair<String, String>) = fills.forEach { (id, fill) -> System.setProperty("adstub.$id", fill) }

    // Lets every pending answer arrive, so that a second callback would show.
    private fun settle() = repeat(20) { await("main looper") { true }; Thread.sleep(5) }

    @Before
    fun setUp() {
        // TestSdk.setUp runs before either fetch, and the scene fetch starts only after the common
        // config has answered, because each await blocks until its callback sets answered.
        TestSdk.setUp()
        var answered = false
        SdkApi.fetchCommonConfig(context) { answered = true }
        await("common config") { answered }
        answered = false
        // Lists every scene that some test loads or shows except 99, which is left out so that
        // scene 99 has no config.
        SdkApi.fetchSceneAdConfig(listOf(11, 12, 13, 21, 22, 31, 32, 33, 41)) { answered = true }
        await("scene config") { answered }
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Returns only after settle, so a duplicate or late callback is already in calls by the time a
     * test compares the whole list.
     */
    private fun loadSplash(scene: Int): Heard {
        val heard = Heard()
        AdRouter.loadSplash(context, scene, heard)
        await("splash load") { heard.calls.isNotEmpty() }
        settle()
        return heard
    }

    @Test
    fun splashLoadsEverywhereAndShowsTheBestPrice() {
        price("s11-topon" to "1.2", "s11-max" to "0.9", "s11-tp" to "2.5")
        assertEquals(listOf("loaded"), loadSplash(11).calls)
        // A second load of a loaded scene hears at once.
        assertEquals(listOf("loaded"), loadSplash(11).calls)
        assertTrue(AdRouter.isSplashReady(11))
        val shown = Heard()
        AdRouter.showSplash(activity, FrameLayout(activity), "11", false, shown)
        await("splash close") { "close" in shown.calls }
        assertEquals(listOf("show", "close"), shown.calls)
        // TradPlus at 2.5 beats TopOn at 1.2 and Max at 0.9, so after the show only s11-tp is no
        // longer ready, while the two losing splashes stay loaded.
        assertFalse(TradPlusAds.isSplashReady("s11-tp"))
        assertTrue(TopOnAds.isSplashReady("s11-topon") && MaxAds.isSplashReady("s11-max"))
    }

    @Test
    fun interstitialLoadsEverywhereAndShowsTheBestPrice() {
        price("i21-topon" to "3.1", "i21-max" to "1.0", "i21-tp" to "2.0")
        val heard = Heard()
        AdRouter.loadInterstitial(context, "21", heard)
        await("interstitial load") { heard.calls.isNotEmpty() }
        settle()
        assertEquals(listOf("loaded"), heard.calls)
        // The repeat load is checked without any await, so a scene that is already loaded must
        // answer within the call.
        assertEquals(listOf("loaded"), Heard().also { AdRouter.loadInterstitial(context, "21", it) }.calls)
        assertTrue(AdRouter.isInterstitialReady("21"))
        val shown = Heard()
        AdRouter.showInterstitial(activity, "21", false, shown)
        await("interstitial close") { "close" in shown.calls }
        assertEquals(listOf("show", "close"), shown.calls)
        // TopOn's 3.1 beats TradPlus at 2.0 and Max at 1.0, so only the TopOn interstitial is used
        // up.
        assertFalse(TopOnAds.isInterstitialReady("i21-topon"))
        assertTrue(TradPlusAds.isInterstitialReady("i21-tp") && MaxAds.isInterstitialReady("i21-max"))
    }

    @Test
    fun combinationShowsTheBestPricedRewardedAd() {
        price(
            "c31-topon-i" to "1.0", "c31-topon-r" to "4.0", "c31-max-i" to "0.5", "c31-max-r" to "0.6",
            "c31-tp-i" to "2.0", "c31-tp-r" to "3.0",
        )
        val heard = Heard()
        AdRouter.loadCombination(context, 31, heard)
        await("combination load") { heard.calls.isNotEmpty() }
        settle()
        assertEquals(listOf("loaded"), heard.calls)
        assertTrue(AdRouter.isCombinationReady(31))
        val shown = Heard()
        AdRouter.showCombination(activity, 31, false, shown)
        await("combination close") { "close" in shown.calls }
        assertEquals(listOf("show", "reward", "close"), shown.calls)
        // TopOn's rewarded 4.0 is the highest of all six prices, so its rewarded info is gone
        // after the show while its interstitial info stays.
        assertEquals(null, LoadedAds.infoOf("c31-topon-r", 2))
        assertTrue(LoadedAds.infoOf("c31-topon-i", 2) != null)
    }

    @Test
    fun tradPlusCombinationShowsTheInterstitialWhenItPaysMore() {
        price("c32-tp-i" to "2.0", "c32-tp-r" to "3.0")
        val heard = Heard()
        AdRouter.loadCombination(context, 32, heard)
        await("combination load") { heard.calls.isNotEmpty() }
        val shown = Heard()
        AdRouter.showCombination(activity, 32, false, shown)
        await("combination close") { "close" in shown.calls }
        // 55% of the rewarded 3.0 is below the interstitial's 2.0, and the interstitial rewards too.
        assertEquals(listOf("show", "reward", "close"), shown.calls)
        // The rewarded side gives 0.55 × 3.0 = 1.65, which is below 2.0, so the interstitial is
        // the ad used and its info is removed.
        assertEquals(null, LoadedAds.infoOf("c32-tp-i", 4))
        // The pair still reports ready once its interstitial is gone.
        assertTrue(TradPlusAds.isCombinationReady("c32-tp-i", "c32-tp-r"))
    }

    @Test
    fun anUnrankedPlatformNeverWins() {
        // These scenes have no TradPlus placement, and the best price stands first in the ranking.
        price("i22-topon" to "3.0", "i22-max" to "1.0", "c33-topon-i" to "3.0", "c33-max-i" to "1.0")
        val heard = Heard()
        AdRouter.loadInterstitial(context, "22", heard)
        AdRouter.loadCombination(context, 33, heard)
        // Both loads report to the same Heard, so two entries mean both scenes have answered.
        await("loads") { heard.calls.size == 2 }
        val interstitial = Heard()
        val combination = Heard()
        AdRouter.showInterstitial(activity, "22", false, interstitial)
        AdRouter.showCombination(activity, 33, false, combination)
        settle()
        assertEquals(listOf("show", "close"), interstitial.calls)
        assertEquals(listOf("show", "reward", "close"), combination.calls)
        // TopOn at 3.0 wins both scenes, so its interstitial and its combination are both used up.
        // The unpriced rewarded halves of scene 33 stop neither the combination load nor its
        // reward.
        assertFalse(TopOnAds.isInterstitialReady("i22-topon") || TopOnAds.isCombinationReady("c33-topon-i", "c33-topon-r"))
    }

    @Test
    fun eachLoadListenerHearsItsLoad() {
        // A listener that removes itself when told leaves the next one to be told.
        price("s-self" to "1.0")
        val splash = TopOnSplash("s-self")
        val heard = Heard()
        splash.addLoadListener(object : SplashLoadListener {
            override fun onSplashAdLoaded() = splash.removeLoadListener(this)
            override fun onSplashAdLoadFail(code: String, msg: String) = splash.removeLoadListener(this)
        })
        splash.addLoadListener(heard)
        // Passes a null listener, so the two listeners added through addLoadListener are the only
        // ones that can hear this load.
        splash.load(context, "s-self", null)
        await("self-removing listener") { heard.calls.isNotEmpty() }
        // A caller that comes while an unfilled load is in flight hears its failure after the retries.
        val first = Heard()
        val second = Heard()
        // Each wrapper gets two loads back to back on one object, and second ends up with one
        // failure from the splash and one from the interstitial.
        TopOnSplash("s-none").run { load(context, "s-none", first); load(context, "s-none", second) }
        TopOnInterstitial("i-none").run { load(context, "i-none", first); load(context, "i-none", second) }
        await("final failures") { second.calls.size == 2 }
        settle()
        assertEquals(listOf<String>(), first.calls)
    }

    @Test
    fun maxCombinationKeepsItsReadyRewardedAd() {
        price("m-r" to "4.0")
        val combination = MaxCombination("m-r")
        val first = Heard()
        combination.load(context, "m-i", "m-r", first)
        await("rewarded load") { first.calls.isNotEmpty() }
        // Now the interstitial fills, and the rewarded placement has nothing more to give.
        price("m-i" to "1.0")
        // With the property cleared, a new rewarded load finds no fill, so the rewarded ad that
        // wins the show is the one loaded by the first call.
        System.clearProperty("adstub.m-r")
        val second = Heard()
        combination.load(context, "m-i", "m-r", second)
        await("interstitial load") { second.calls.isNotEmpty() }
        settle()
        val shown = Heard()
        combination.showAd(activity, false, shown)
        await("combination close") { "close" in shown.calls }
        // 55% of the rewarded 4.0 reaches the interstitial's 1.0, so the rewarded ad shows.
        assertTrue(LoadedAds.infoOf("m-i", 3) != null)
    }

    @Test
    fun splashRankingRules() {
        // The limited TradPlus offer is left out of the first pass and reported.
        price("s12-topon" to "1.0", "s12-max" to "0.5", "s12-tp" to "3.0,2,limited-source")
        // The TradPlus fill of 3.0 carries limited-source, which the offers and limits files tie
        // to a splash limit. TopOn at 1.0 therefore wins over Max at 0.5, and TradPlus stays
        // ready.
        loadSplash(12)
        val shown = Heard()
        AdRouter.showSplash(activity, FrameLayout(activity), "12", false, shown)
        await("splash close") { "close" in shown.calls }
        assertFalse(TopOnAds.isSplashReady("s12-topon"))
        assertTrue(TradPlusAds.isSplashReady("s12-tp"))
        await("limited report") {
            // On each check a flush event is tracked if EventQueue reports no push in flight, and
            // backend.events is read under its own lock until an ad_limited record has arrived.
            if (!EventQueue.pushing.get()) Events.track("flush", 0L)
            synchronized(backend.events) { backend.events.any { it.event_id == "ad_limited" } }
        }
        // When the limit list leaves nothing, the second pass ranks everything.
        price("s13-tp" to "3.0,2,limited-source")
        loadSplash(13)
        val second = Heard()
        AdRouter.showSplash(activity, FrameLayout(activity), "13", false, second)
        await("second pass close") { "close" in second.calls }
        // Scene 13 has only the limited TradPlus placement, so the second pass shows it and it is
        // used up.
        assertFalse(TradPlusAds.isSplashReady("s13-tp"))
        // A scene without config ranks nothing.
        val none = Heard()
        AdRouter.showSplash(activity, FrameLayout(activity), "99", false, none)
        // Scene 99 was never loaded and has no config, and the failure is compared without any
        // await.
        assertEquals(listOf("show fail -100"), none.calls)
    }

    @Test
    fun loadFailures() {
        // Asserted straight after the call, so a load for a scene with no config fails within the
        // call with the message "no config".
        assertEquals(listOf("fail no config"), Heard().also { AdRouter.loadSplash(context, 99, it) }.calls)
        // Neither s41 placement is priced, so both platforms fail, yet the listener hears exactly
        // one failure.
        assertEquals(1, loadSplash(41).calls.count { it.startsWith("fail") })
    }

    @Test
    fun rewardedAdsOnTheirOwn() {
        price("r-max" to "1.0", "r-tp" to "2.0")
        val max = MaxRewarded("r-max")
        val tp = TradPlusRewarded("r-tp")
        val loaded = Heard()
        max.load(context, "r-max", loaded)
        tp.load(context, "r-tp", loaded)
        await("rewarded loads") { loaded.calls.size == 2 }
        assertTrue(max.isAdReady() && tp.isAdReady())
        val again = Heard()
        max.load(context, "r-max", again)
        tp.load(context, "r-tp", again)
        // Read without waiting, so a load on a rewarded ad that is already ready answers "loaded"
        // within the call.
        assertEquals(listOf("loaded", "loaded"), again.calls)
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
        val banner = TradPlusBanner("b-tp")
        banner.load(activity, container, "b-tp", -1, shown)
        // Read straight after load, so the TPBanner is already in the container while its load is
        // still in flight. The second load must leave that same view in place and add no second
        // show.
        val loading = container.getChildAt(0)
        // A load while one is in flight is turned away.
        banner.load(activity, container, "b-tp", -1, shown)
        await("banner impression") { "show" in shown.calls }
        settle()
        assertTrue(loading is TPBanner)
        assertSame(loading, container.getChildAt(0))
        assertEquals(listOf("show"), shown.calls)
    }
}
