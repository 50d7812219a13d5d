package com.alvero.Conkle

import android.os.Looper
import backend.SdkBackend
import com.alvero.Conkle.emulaption.SdkState
import com.alvero.Conkle.fuseebrate.Storage
import com.alvero.Conkle.sledgrvene.Condance.EventQueue
import java.io.File
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Test helpers: the SDK set up as a host app sets it up, against the stand-in backend.
object TestSdk {
    const val APP_ID = "app-1"
    const val APP_KEY = "key-1"

    fun setUp() {
        System.setProperty("adstub.file", "stubs/ad-fill.properties")
        Storage.init(RuntimeEnvironment.getApplication())
        // A push left over from an earlier test never answers on this test's main looper.
        EventQueue.pushing.set(false)
        SdkState.baseSdkConfig = SdkState.BaseSdkConfig(APP_ID, APP_KEY, "conkle.test/", true)
    }

    fun backend(dataDir: File = File("stubs/backend")): SdkBackend =
        SdkBackend(dataDir, APP_ID, APP_KEY).start().also { it.proxyJvm() }

    // Runs the main looper until the condition holds.
    fun await(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }
}
