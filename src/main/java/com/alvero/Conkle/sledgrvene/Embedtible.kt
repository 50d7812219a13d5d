package com.alvero.Conkle.sledgrvene

import com.alvero.Conkle.fuseebrate.Stripdmill
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logs requests and responses through Stripdmill under tag, at the level set.
 */
class Embedtible(tag: String) : Interceptor {
    enum class Level { NONE, BODY }

    private val logger = HttpLoggingInterceptor { Stripdmill.insisify(tag, it) }

    var level = Level.NONE
        set(value) {
            field = value
            logger.level = HttpLoggingInterceptor.Level.valueOf(value.name)
        }

    override fun intercept(chain: Interceptor.Chain): Response = logger.intercept(chain)
}
