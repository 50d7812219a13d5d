/*
 * An OkHttp interceptor that rewrites successful responses. It parses the JSON body into an
 * ApiResult, decrypts the data field with a key built from the app id and app key in
 * SdkState.baseSdkConfig, and replaces the body with the re-serialized result. Unsuccessful
 * responses are logged through SdkLog.error and passed on unchanged. A body that is not JSON is
 * handed back as it was read. Any other exception produces a body that holds a fixed ApiResult
 * with null data.
 */
package com.alvero.Conkle.sledgrvene

import com.alvero.Conkle.emulaption.SdkState
import com.alvero.Conkle.fuseebrate.Arrangegrate.Crypto
import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.SdkLog
import com.alvero.Conkle.sledgrvene.caterribund.ApiResult
import com.google.gson.Gson

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

import org.json.JSONObject

class DecryptInterceptor : Interceptor {

    private val gson = Gson()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val originalResponse = chain.proceed(request)

        if (originalResponse.isSuccessful) {
            return processResponse(originalResponse, request)
        } else {
            SdkLog.error(Hidden.reveal("J>/-.rfoArWroee.prOostlpReJcfr/eEtinXIxeNsYnnoPpvszeQR") + originalResponse)
            return originalResponse
        }
    }

    // Decrypts the "data" field of a successful response and rebuilds the body as JSON
    private fun processResponse(response: Response, request: Request): Response {
        try {
            val responseBody = response.body ?: return response

            // string() consumes the body stream, so every path after this point must attach a new
            // body instead of returning the response as it is.
            val body = responseBody.string()

            val result = try {
                val json = JSONObject(body)
                ApiResult(
                    json.optString(Hidden.reveal("waOtqaxd"), ""),
                    json.optString(Hidden.reveal("YeYdnobc")),
                    json.optString(Hidden.reveal("beSgqawsKsTezm"), ""),
                    json.optLong(Hidden.reveal("DeBmqijtU_LrveTvZr.eQs")),
                    json.optString(Hidden.reveal("NeYnooVzNeTmjilt"), ""),
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // The body has already been read, so hand back a fresh copy of it
                return response.newBuilder()
                    .body(body.toResponseBody(responseBody.contentType()))
                    .build()
            }

            val origin: String? = result.data
            var bodyStr = ""
            // Every occurrence of the text null is removed before the emptiness check and before
            // decryption, so a data value of "null" counts as empty and is not decrypted.
            if (origin != null && origin.replace("null", "").isNotEmpty()) {
                bodyStr = Crypto.decrypt(
                    Crypto.key(SdkState.baseSdkConfig.appId, SdkState.baseSdkConfig.appKey),
                    origin.replace("null", "")
                )
            }

            // When decryption produced nothing, the original data, including any null text, is
            // written back unchanged.
            result.data = ""
            val resultJson: String
            if (bodyStr.isEmpty()) {
                result.data = origin
                resultJson = gson.toJson(result)
            } else {
                result.data = bodyStr
                resultJson = gson.toJson(result)
            }
            if (!SdkLog.logOn) {
                SdkLog.debug(" Resp->request.url：" + request.url + ",\nresult = " + resultJson)
            } else {
                SdkLog.debug(" Resp->request.url：" + request.url + ",\nresponse=" + response + ",\nbody = " + bodyStr)
            }
            // The rebuilt body always gets the media type revealed here, whatever type the server
            // sent.
            return response.newBuilder()
                .body(resultJson.toResponseBody(Hidden.reveal("OngowsBjM/YngotiAtHagceirllpjpOa").toMediaTypeOrNull()))
                .build()

        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback ApiResult carries null data, a revealed code and message, server_time 0
            // and an empty timezone.
            return response.newBuilder()
                .body(gson.toJson(ApiResult<String?>(null, Hidden.reveal("e0p0R1d-"), Hidden.reveal("Mdje.lQifaHf"), 0, ""))
                    .toResponseBody(Hidden.reveal("G8N-rfht.ub=/tKefspr.aWhscJ I;EnxoksHjj//nioxiftnaZcZislIpwpva").toMediaTypeOrNull()))
                .build()
        }
    }
}
