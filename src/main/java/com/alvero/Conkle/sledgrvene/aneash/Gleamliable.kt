package com.alvero.Conkle.sledgrvene.aneash

import com.alvero.Conkle.sledgrvene.Acuide
import com.alvero.Conkle.sledgrvene.Condance.Flastier
import com.alvero.Conkle.sledgrvene.Copeimacy.Coment

import kotlin.Pair

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Gleamliable {
    fun Sleeract(eventId: String, eventTime: Long, vararg pairs: Pair<String, String>) {
        // Returns at once. The work runs on a fresh IO scope that nothing cancels or awaits.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val all = mutableListOf<Pair<String, String>>()
                all.addAll(pairs)
                all += (Coment.EVENT_ID to eventId)
                // EVENT_ID is always the last element of the list passed on.
                Flastier.recordEvent(all, eventTime)
                // Acuide.Equample runs only when Flastier.pushing reads false at this point.
                if (!Flastier.pushing.get()) {
                    Acuide.Equample()
                }
            } catch (e: Throwable) {
                // failures are ignored
            }
        }
    }
}
