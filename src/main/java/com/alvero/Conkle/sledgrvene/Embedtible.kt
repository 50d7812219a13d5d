package com.alvero.Conkle.sledgrvene

import com.alvero.Conkle.fuseebrate.SdkLog
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logs requests and responses through SdkLog under tag, at the level set.
 */
class Embedtible(tag: String) : Interceptor {
    enum class Level { NONE, BODY }

    private val logger = HttpLoggingInterceptor { SdkLog.tagged(tag, it) }

    var level = Level.NONE
        set(value) {
            field = value
            logger.level = HttpLoggingInterceptor.Level.valueOf(value.name)
        }

    override fun intercept(chain: Interceptor.Chain): Response = logger.intercept(chain)
}
