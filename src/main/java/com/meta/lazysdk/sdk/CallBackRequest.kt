package com.meta.lazysdk.sdk

/**
 * The SDK's answer to a host app's request, implemented by the host app.
 */
fun interface CallBackRequest<T> {
    fun run(t: T)
}
