package com.alvero.Conkle

import com.alvero.Conkle.TestSdk.await
import com.alvero.Conkle.emulaption.Noctuument.Gadrew
import com.alvero.Conkle.sledgrvene.Condance.Flastier
import com.alvero.Conkle.sledgrvene.Copeimacy.Coment
import com.alvero.Conkle.sledgrvene.aneash.Gleamliable
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    private val backend = TestSdk.backend()

    @Before
    fun setUp() {
        TestSdk.setUp()
        drain()
    }

    @After
    fun tearDown() = backend.stop()

    private fun drain() {
        repeat(30) { Flastier.onPushResult(true) }
    }

    private fun ids() = Flastier.currentList.map { it.event_id }

    private fun received(id: String) = synchronized(backend.events) { backend.events.filter { it.event_id == id } }

    @Test
    fun eventsArriveSignedAndDecryptedAndLeaveTheQueue() {
        Gleamliable.Sleeract("sent-1", 42L, Coment.UNIT_ID to "unit-1", Coment.ECPM to "1.5")
        await("event at the backend") { received("sent-1").isNotEmpty() }
        val event = received("sent-1").single()
        assertEquals("unit-1", event.unit_id)
        assertEquals(42L, event.event_time)
        assertEquals("1.5", JSONObject(event.params).getString(Coment.ECPM))
        await("queue moved on") { !Flastier.pushing.get() }
        assertTrue(ids().isEmpty())
    }

    @Test
    fun refusedEventsStayQueuedAndGoWithTheNextBatch() {
        backend.accepting = false
        Gleamliable.Sleeract("kept-1", 1L, Coment.UNIT_ID to "u")
        await("refused push") { ids() == listOf("kept-1") && !Flastier.pushing.get() }
        backend.accepting = true
        Gleamliable.Sleeract("kept-2", 2L, Coment.UNIT_ID to "u")
        await("both at the backend") { received("kept-2").isNotEmpty() }
        val order = synchronized(backend.events) { backend.events.map { it.event_id } }
        assertEquals(listOf("kept-1", "kept-2"), order.filter { it.startsWith("kept-") })
    }

    @Test
    fun aWrapperLoadReportsStartThenLoaded() {
        Gadrew("events-inter").load(RuntimeEnvironment.getApplication(), "events-inter", null)
        System.setProperty("adstub.events-inter", "1.0")
        val ours = { synchronized(backend.events) { backend.events.filter { it.unit_id == "events-inter" }.map { it.event_id } } }
        // Events queued while a batch is out go with the next one.
        await("load events") {
            if (!Flastier.pushing.get()) Gleamliable.Sleeract("flush", 0L)
            ours().size >= 2
        }
        assertEquals(listOf("ad_load_start", "ad_loaded"), ours().take(2))
    }

    @Test
    fun queueRules() {
        fun record(id: String) = Flastier.recordEvent(listOf(Coment.EVENT_ID to id), 0L)
        // An event without an id is never queued.
        record("")
        assertTrue(ids().isEmpty())
        // The current window holds 20; later events wait in pending, in order.
        (1..45).forEach { record("e$it") }
        assertEquals((1..20).map { "e$it" }, ids())
        // A push in flight sends new events to pending too.
        Flastier.pushing.set(true)
        record("e46")
        Flastier.pushing.set(false)
        // Success refills the window from the head of pending.
        Flastier.onPushResult(true)
        assertEquals((21..40).map { "e$it" }, ids())
        // A failure with a full window keeps it as it is.
        Flastier.onPushResult(false)
        assertEquals((21..40).map { "e$it" }, ids())
        // Success with fewer than 20 pending moves them all.
        Flastier.onPushResult(true)
        assertEquals((41..46).map { "e$it" }, ids())
        // A failure tops the window up to 20 and leaves the rest pending.
        Flastier.pushing.set(true)
        (47..70).forEach { record("e$it") }
        Flastier.onPushResult(false)
        assertEquals((41..60).map { "e$it" }, ids())
        Flastier.pushing.set(false)
        Flastier.onPushResult(true)
        assertEquals((61..70).map { "e$it" }, ids())
    }
}
