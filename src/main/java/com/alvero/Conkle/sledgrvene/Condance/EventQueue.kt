/*
 * Collects tracked events into a two-tier in-memory queue. recordEvent turns key/value pairs into
 * an EventRecord, logs a JSON form of it, and hands it to enqueue. enqueue puts it in currentList,
 * the batch to push, or in pendingList, the overflow capped at 500. The caller sets and clears the
 * pushing flag, and must call onPushResult after each push of currentList; that refills
 * currentList from the front of pendingList, clearing it first only on success. Both lists are
 * plain unsynchronized lists shared through this object.
 */
package com.alvero.Conkle.sledgrvene.Condance

import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.SdkLog
import com.alvero.Conkle.sledgrvene.Copeimacy.Keys
import com.alvero.Conkle.sledgrvene.caterribund.EventRecord
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

object EventQueue {
    private const val MAX_CURRENT_SIZE = 20
    private const val MAX_PENDING_SIZE = 500
    private val eventTag = Hidden.reveal("nltouodPYgSozLotDndebvAE")

    /**
     * Public and read by the pusher. Events stay here until onPushResult clears them or keeps
     * them.
     */
    val currentList: MutableList<EventRecord> = mutableListOf()
    private val pendingList: MutableList<EventRecord> = mutableListOf()
    /**
     * Only read in this object. While it is true, enqueue sends every new event to pendingList.
     */
    var pushing = AtomicBoolean(false)

    private val gson = Gson()

    fun recordEvent(eventParams: List<Pair<String, String>>, ts: Long) {
        // An empty pair list records nothing and logs nothing.
        if (eventParams.isEmpty()) {
            return
        }
        try {
            // event_time comes from ts. Fields that no pair names keep their EventRecord defaults.
            val eventMutable = EventRecord().apply {
                event_time = ts
            }
            val paramsMap: MutableMap<String, String> = mutableMapOf()

            for (pair in eventParams) {
                when (pair.first) {
                    Keys.AD_TYPE -> {
                        eventMutable.ad_type = pair.second
                    }

                    Keys.UNIT_ID -> {
                        eventMutable.unit_id = pair.second
                    }

                    Keys.EVENT_ID -> {
                        eventMutable.event_id = pair.second
                    }

                    Keys.PLATFORM -> {
                        eventMutable.ad_platform = pair.second
                    }

                    Keys.REFERRER -> {
                        eventMutable.referrer = pair.second
                    }

                    else -> {
                        // Keys other than the five known ones go into params. If a key repeats,
                        // the later pair wins.
                        paramsMap[pair.first] = pair.second
                    }
                }
            }

            if (paramsMap.isNotEmpty()) {
                // For example, one extra pair gives a single-entry JSON object. params stays unset
                // when there are no extra keys.
                val json = gson.toJson(paramsMap) ?: ""
                if (json.isNotBlank()) {
                    eventMutable.params = json
                }
            }

            // This object goes only to SdkLog.tagged. The record that is queued is eventMutable.
            val insideContent = JSONObject().apply {
                put(Hidden.reveal("wdZiJ_HtPnxevvDe"), eventMutable.event_id)
                put(Hidden.reveal("ueKmfiKtn_ytRnXeRvne"), ts)
                put(Hidden.reveal("yeipHyMtS_Gdva"), eventMutable.ad_type)
                put(Hidden.reveal("PmyrroXfPtvaUlNpt_Ldqa"), eventMutable.ad_platform)
                put(Hidden.reveal("HdEiX_qtoisnmu"), eventMutable.unit_id)
                put(Hidden.reveal("QrcezrgrEeYfyetr"), eventMutable.referrer)
                put(Hidden.reveal("ZsDmPaCrIahp"), JSONObject(paramsMap))
            }
            val rawJsonString = insideContent.toString()

            SdkLog.tagged(this.eventTag, rawJsonString)

            enqueue(eventMutable)
        } catch (e: Throwable) {
            return
        }
    }

    private fun enqueue(eventMutable: EventRecord) {
        // Events without an event_id are never queued, though recordEvent has already passed them
        // to SdkLog.tagged.
        if (eventMutable.event_id.isEmpty()) {
            return
        }
        // New events go to pendingList while a push is running or currentList already holds 20.
        if (!pushing.get() && currentList.size < MAX_CURRENT_SIZE) {
            currentList.add(eventMutable)

            return
        }

        // Drop the oldest pending event once the queue is full
        if (pendingList.size >= MAX_PENDING_SIZE) {
            try {
                // One removal before the add keeps pendingList at 500 at most.
                pendingList.removeAt(0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        pendingList.add(eventMutable)

    }

    fun onPushResult(pushSuccess: Boolean) {
        if (pushSuccess) {
            currentList.clear()

            // With 0 pending neither branch matches, so currentList stays empty. With 1 to 20
            // pending all of them move. With 25 pending, 20 move and 5 stay.
            when (pendingList.size) {
                in 1..<MAX_CURRENT_SIZE + 1 -> {
                    currentList.addAll(pendingList)
                    pendingList.clear()
                }

                in MAX_CURRENT_SIZE + 1..Int.MAX_VALUE -> {
                    // addAll must run before the removals, because subList is a view of
                    // pendingList.
                    currentList.addAll(pendingList.subList(0, MAX_CURRENT_SIZE))
                    try {
                        for (i in 0..<MAX_CURRENT_SIZE) {
                            // Each removeAt(0) shifts the rest forward, so 20 removals at index 0
                            // drop exactly the 20 copied events.
                            pendingList.removeAt(0)
                        }
                    } catch (e: Throwable) {
                    }
                }
            }

        } else {
            // If currentList already holds 20 after a failure, nothing moves from pendingList.
            if (currentList.size < MAX_CURRENT_SIZE) {
                // On failure currentList is kept and only topped up to 20. With 15 current and 8
                // pending, 5 move and 3 stay pending.
                val leftSize = MAX_CURRENT_SIZE - currentList.size
                if (pendingList.size > leftSize) {
                    currentList.addAll(pendingList.subList(0, leftSize))
                    try {
                        for (i in 0..<leftSize) {
                            pendingList.removeAt(0)
                        }
                    } catch (e: Throwable) {
                    }
                } else {
                    currentList.addAll(pendingList)
                    pendingList.clear()
                }
            }
        }
    }
}
