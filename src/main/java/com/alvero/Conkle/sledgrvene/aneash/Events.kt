/*
 * Records tracked events in EventQueue from a background coroutine and then starts an upload
 * through SdkApi.pushEvents when none is in progress.
 */
package com.alvero.Conkle.sledgrvene.aneash

import com.alvero.Conkle.sledgrvene.SdkApi
import com.alvero.Conkle.sledgrvene.Condance.EventQueue
import com.alvero.Conkle.sledgrvene.Copeimacy.Keys

import kotlin.Pair

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Events {
    fun track(eventId: String, eventTime: Long, vararg pairs: Pair<String, String>) {
        // Each call launches its own IO coroutine, so track returns at once, and events from
        // separate calls may reach the queue in any order.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val all = mutableListOf<Pair<String, String>>()
                all.addAll(pairs)
                all += (Keys.EVENT_ID to eventId)
                EventQueue.recordEvent(all, eventTime)
                // SdkApi.pushEvents runs only when EventQueue.pushing reads false at this point.
                if (!EventQueue.pushing.get()) {
                    SdkApi.pushEvents()
                }
            } catch (e: Throwable) {
                // failures are ignored
            }
        }
    }
}
