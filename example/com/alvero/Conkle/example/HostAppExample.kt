// The library's example: what a host app does, run under Robolectric (the Android host here)
// against the stand-ins in stubs/ (the ad SDKs and the SDK's backend). Run it with the README's
// command; it prints what each step got back.
package com.alvero.Conkle.example

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import backend.SdkBackend
import com.alvero.Conkle.emulaption.AdRouter
import com.alvero.Conkle.emulaption.SdkState
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.Storage
import com.alvero.Conkle.sledgrvene.SdkApi
import com.alvero.Conkle.sledgrvene.Condance.EventQueue
import com.alvero.Conkle.sledgrvene.Copeimacy.Keys
import com.alvero.Conkle.sledgrvene.aneash.Events
import com.meta.lazysdk.sdk.listener.SplashLoadListener
import com.meta.lazysdk.sdk.listener.SplashShowListener
import java.io.File
import kotlin.system.exitProcess
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs the test class through JUnitCore, prints each failure's trace, and exits with 0 if every
 * test passed or 1 otherwise.
 */
fun main() {
    val result = JUnitCore.runClasses(HostAppExample::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class HostAppExample {

    // Runs the app's main looper until the condition holds.
    private fun waitFor(condition: () -> Boolean) {
        // This makes at most 400 rounds with a 25 ms sleep between them, about 10 seconds in all.
        // If the condition never holds, it returns without failing, so the later steps still run.
        repeat(400) {
            // idle() runs the tasks queued on the main looper, so callbacks posted there are
            // delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun run() {
        // The stand-in backend, reached as the JVM's HTTP proxy.
        val backend = SdkBackend(File("stubs/backend"), "example-app", "example-key").start()
        backend.proxyJvm()

        val app = RuntimeEnvironment.getApplication()
        // Storage and the base config are set up before the first SdkApi call.
        Storage.init(app)
        SdkState.baseSdkConfig = SdkState.BaseSdkConfig("example-app", "example-key", "conkle.test/", true)

        // done is reset before each asynchronous step and set only from that step's callback, and
        // waitFor polls it.
        var done = false
        SdkApi.fetchCommonConfig(app) {
            println("common config: offers for platforms ${it.offers.keys().asSequence().toList()}, " +
                "${it.splashLimit.length()} splash and ${it.interstitialLimit.length()} interstitial limits")
            done = true
        }
        waitFor { done }

        done = false
        // Scene 1 is the scene the splash calls below use. AdRouter looks it up in
        // SdkState.sceneAdConfig.sceneAdList, so it has to be filled before them.
        SdkApi.fetchSceneAdConfig(listOf(1)) {
            SdkState.sceneAdConfig.sceneAdList.forEach { (scene, ads) ->
                println("scene $scene: ${ads.map { "platform ${it.platformId} ${it.placementId}" }}")
            }
            done = true
        }
        waitFor { done }

        // This is the key showCombination reads its limit list from. fetchShowLimits takes no
        // callback here, so the step waits until the key holds non-empty text.
        val limitKey = Hidden.reveal("MtisuiZLtezgLaKkxcGajPRtbihmmisl")
        SdkApi.fetchShowLimits()
        waitFor { Storage.getString(limitKey).isNotEmpty() }
        println("show limit list: ${JSONArray(Storage.getString(limitKey)).length()} entries")

        done = false
        AdRouter.loadSplash(app, 1, object : SplashLoadListener {
            override fun onSplashAdLoaded() = println("splash loaded").also { done = true }
            // A failure also sets done, so the wait ends on either outcome. A scene with no config
            // entry arrives here as "-1" with "no config".
            override fun onSplashAdLoadFail(code: String, msg: String) = println("splash failed: $code $msg").also { done = true }
        })
        waitFor { done }
        // True if any placement of scene 1 reports a ready splash.
        println("splash ready: ${AdRouter.isSplashReady(1)}")

        done = false
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        // The scene id is passed as text because showSplash parses it with toInt.
        AdRouter.showSplash(activity, container, "1", false, object : SplashShowListener {
            override fun onAdShow() = println("splash shown")
            override fun onAdClick() = println("splash clicked")
            // Only close or show failure sets done. When no cached ad is ranked, AdRouter sends
            // onAdShowFail with "-100".
            override fun onAdClose() = println("splash closed").also { done = true }
            override fun onAdShowFail(code: String, msg: String) = println("splash show failed: $code $msg").also { done = true }
        })
        waitFor { done }

        waitFor { !EventQueue.pushing.get() }
        Events.track("example_event", System.currentTimeMillis(), Keys.UNIT_ID to "example")
        // backend.events is read under its own lock here and in the print below.
        waitFor { synchronized(backend.events) { backend.events.any { it.event_id == "example_event" } } }
        println("events at the backend: ${synchronized(backend.events) { backend.events.map { it.event_id } }}")
        backend.stop()
    }
}
