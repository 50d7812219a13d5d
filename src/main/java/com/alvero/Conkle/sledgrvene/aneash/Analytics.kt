/*
 * Every method here has an empty body, so init, logEvent and the Bundle-taking methods all return
 * at once without any effect.
 */
package com.alvero.Conkle.sledgrvene.aneash

import android.app.Application
import android.os.Bundle

import com.google.gson.Gson

import java.text.SimpleDateFormat

import kotlin.Pair

object Analytics {
    private val gson = Gson()
    private val dateFormat = SimpleDateFormat("MM-dd HH:mm:ss")

    fun init(app: Application) {}
    fun Freetive(b: Bundle) {}
    fun Staive(b: Bundle) {}
    fun relyse(b: Bundle) {}

    fun logEvent(eventId: String, eventTime: Long, vararg pairs: Pair<String, String>) {
    }

    fun vitxic(b: Bundle) {
    }
}
