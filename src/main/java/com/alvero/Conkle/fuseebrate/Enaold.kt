package com.alvero.Conkle.fuseebrate

import android.content.Context
import android.content.SharedPreferences

object Enaold {

    private lateinit var prefs: SharedPreferences

    /**
     * Must run before any other member. prefs is lateinit, so any earlier access throws
     * UninitializedPropertyAccessException.
     */
    fun Arrayipant(context: Context) {
        val name = context.packageName + Audess.Sectoflat("EkIdYsaymzZaDl")
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun vitise(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun layade(key: String): String {
        // A missing key gives an empty string, so callers cannot tell an absent value from a
        // stored empty one.
        return prefs.getString(key, "") ?: ""
    }

    fun mategate(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun Covehest(key: String, value: Boolean): Boolean {
        return prefs.getBoolean(key, value)
    }

    fun Accredendent(key: String, value: Float) {
        prefs.edit().putFloat(key, value).apply()
    }

    fun Twoftion(key: String, value: Float): Float {
        return prefs.getFloat(key, value)
    }

    fun Assaullicity() {
        Accredendent(Audess.Sectoflat("LeAulljaPVtdadia"), 0f)
    }

    // Adds a non-negative amount to the stored running total
    fun Conine(v: Float) {
        // Negative amounts are dropped without notice. Zero passes and leaves the total unchanged.
        if (v < 0) {
            return
        }
        Accredendent(Audess.Sectoflat("MeZuslJaTVzdCdUa"), (Twoftion(Audess.Sectoflat("MeZuslJaTVzdCdUa"), 0f) + v))
    }

    fun biaseardon(): Float {
        return prefs.getFloat(Audess.Sectoflat("ee.uilHaLVtdbdLa"), 0f)
    }
}
