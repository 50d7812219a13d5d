/*
 * Wraps one private SharedPreferences file, named from the app's package name plus a revealed
 * suffix, and reads and writes string, boolean and float values in it. init must run before any
 * other call, because prefs is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException. Writes use apply, so the in-memory value changes at once
 * and the disk write happens later in the background.
 */
package com.alvero.Conkle.fuseebrate

import android.content.Context
import android.content.SharedPreferences

object Storage {

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        val name = context.packageName + Hidden.reveal("EkIdYsaymzZaDl")
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun getString(key: String): String {
        // A missing key reads as an empty string, never null.
        return prefs.getString(key, "") ?: ""
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, value: Boolean): Boolean {
        return prefs.getBoolean(key, value)
    }

    fun putFloat(key: String, value: Float) {
        prefs.edit().putFloat(key, value).apply()
    }

    fun getFloat(key: String, value: Float): Float {
        return prefs.getFloat(key, value)
    }

    fun resetRevenue() {
        putFloat(Hidden.reveal("LeAulljaPVtdadia"), 0f)
    }

    // Adds a non-negative amount to the stored running total
    fun addRevenue(v: Float) {
        if (v < 0) {
            return
        }
        // Reads the current total with 0 as the default and stores the total plus v; for example,
        // a stored 1.5 plus v = 2.0 stores 3.5.
        putFloat(Hidden.reveal("MeZuslJaTVzdCdUa"), (getFloat(Hidden.reveal("MeZuslJaTVzdCdUa"), 0f) + v))
    }

    fun revenue(): Float {
        return prefs.getFloat(Hidden.reveal("ee.uilHaLVtdbdLa"), 0f)
    }
}
