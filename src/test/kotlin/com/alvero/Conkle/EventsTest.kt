package com.alvero.Conkle

import com.alvero.Conkle.TestSdk.await
import com.alvero.Conkle.emulaption.Noctuument.TopOnInterstitial
import com.alvero.Conkle.sledgrvene.Condance.EventQueue
import com.alvero.Conkle.sledgrvene.Copeimacy.Keys
import com.alvero.Conkle.sledgrvene.aneash.Events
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
        repeat(30) { EventQueue.onPushResult(true) }
    }

    private fun ids() = EventQueue.currentList.map { it.event_id }

    private fun received(id: String) = synchronized(backend.events) { backend.events.filter { it.event_id == id } }

    @Test
    fun eventsArriveSignedAndDecryptedAndLeaveTheQueue() {
        Events.track("sent-1", 42L, Keys.UNIT_ID to "unit-1", Keys.ECPM to "1.5")
        await("event at the backend") { received("sent-1").isNotEmpty() }
        val event = received("sent-1").single()
        assertEquals("unit-1", event.unit_id)
        assertEquals(42L, event.event_time)
        assertEquals("1.5", JSONObject(event.params).getString(Keys.ECPM))
        await("queue moved on") { !EventQueue.pushing.get() }
        assertTrue(ids().isEmpty())
    }

    @Test
    fun refusedEventsStayQueuedAndGoWithTheNextBatch() {
        backend.accepting = false
        Events.track("kept-1", 1L, Keys.UNIT_ID to "u")
        await("refused push") { ids() == listOf("kept-1") && !EventQueue.pushing.get() }
        backend.accepting = true
        Events.track("kept-2", 2L, Keys.UNIT_ID to "u")
        await("both at the backend") { received("kept-2").isNotEmpty() }
        val order = synchronized(backend.events) { backend.events.map { it.event_id } }
        assertEquals(listOf("kept-1", "kept-2"), order.filter { it.startsWith("kept-") })
    }

    @Test
    fun aWrapperLoadReportsStartThenLoaded() {
        TopOnInterstitial("events-inter").load(RuntimeEnvironment.getApplication(), "events-inter", null)
        System.setProperty("adstub.events-inter", "1.0")
        val ours = { synchronized(backend.events) { backend.events.filter { it.unit_id == "events-inter" }.map { it.event_id } } }
        // Events queued while a batch is out go with the next one.
        await("load events") {
            if (!EventQueue.pushing.get()) Events.track("flush", 0L)
            ours().size >= 2
        }
        assertEquals(listOf("ad_load_start", "ad_loaded"), ours().take(2))
    }

    @Test
    fun queueRules() {
        fun record(id: String) = EventQueue.recordEvent(listOf(Keys.EVENT_ID to id), 0L)
        // An event without an id is never queued.
        record("")
        assertTrue(ids().isEmpty())
        // The current window holds 20; later events wait in pending, in order.
        (1..45).forEach { record("e$it") }
        assertEquals((1..20).map { "e$it" }, ids())
        // A push in flight sends new events to pending too.
        EventQueue.pushing.set(true)
        record("e46")
        EventQueue.pushing.set(false)
        // Success refills the window from the head of pending.
        EventQueue.onPushResult(true)
        assertEquals((21..40).map { "e$it" }, ids())
        // A failure with a full window keeps it as it is.
        EventQueue.onPushResult(false)
        assertEquals((21..40).map { "e$it" }, ids())
        // Success with fewer than 20 pending moves them all.
        EventQueue.onPushResult(true)
        assertEquals((41..46).map { "e$it" }, ids())
        // A failure tops the window up to 20 and leaves the rest pending.
        EventQueue.pushing.set(true)
        (47..70).forEach { record("e$it") }
        EventQueue.onPushResult(false)
        assertEquals((41..60).map { "e$it" }, ids())
        EventQueue.pushing.set(false)
        EventQueue.onPushResult(true)
        assertEquals((61..70).map { "e$it" }, ids())
    }
}
