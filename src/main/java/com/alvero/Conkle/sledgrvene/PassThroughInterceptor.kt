package com.alvero.Conkle.sledgrvene

import okhttp3.Interceptor
import okhttp3.Response

// Hands the request on unchanged.
class PassThroughInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
