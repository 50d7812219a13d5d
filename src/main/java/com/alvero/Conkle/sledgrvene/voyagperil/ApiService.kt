/*
 * Declares the Retrofit calls the SDK makes: three config fetches and three POSTs of a prepared
 * request body, each a suspend function that answers with an ApiResult<String>. Every call takes
 * its own header map, and each url parameter has a default path that a caller can replace by
 * passing url.
 */
package com.alvero.Conkle.sledgrvene.voyagperil

import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.sledgrvene.caterribund.ApiResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {



    /**
     * Every response arrives as an ApiResult whose data is declared as String, so check
     * isSuccess before reading it.
     */
    @Headers("Content-type:application/json;charset=UTF-8;")
    @POST
    suspend fun getAdConfig(
        @Url url:String = Hidden.reveal("X3VvD/Stnskifly/hfwnKoycTsJa./SiNpYa"),
        @Body mBody: RequestBody,
        @HeaderMap headers:HashMap<String, String>
    ): ApiResult<String>

    /**
     * The config fetches are plain GETs with no body, so beyond the fixed Content-type header only
     * the URL and the header map reach the server.
     */
    @GET
    @Headers("Content-type:application/json;charset=UTF-8;")
    suspend fun getCommonConfig(
        @Url url:String = Hidden.reveal("Hg.infenpoHcA/snoovmgmvoRc"),
        @HeaderMap headers:HashMap<String, String>
    ): ApiResult<String>

    @GET
    @Headers("Content-type:application/json;charset=UTF-8;")
    suspend fun getShowConfig(
        @Url url:String = Hidden.reveal("uw.oBhMsb/ttaefgl/OrzerfDfjo"),
        @HeaderMap headers:HashMap<String, String>
    ): ApiResult<String>

    /**
     * logOne and logList share the same default URL and differ only in the body callers send.
     */
    @Headers("Content-type:application/json;charset=UTF-8;")
    @POST
    suspend fun logOne(
        @Url url:String = Hidden.reveal("WsHipsIyelsaTnYaW/MpJpDa"),
        @Body mBody: RequestBody,
        @HeaderMap headers:HashMap<String, String>
    ): ApiResult<String>

    @Headers("Content-type:application/json;charset=UTF-8;")
    @POST
    suspend fun logList(
        @Url url:String = Hidden.reveal("WsHipsIyelsaTnYaW/MpJpDa"),
        @Body mBody: RequestBody,
        @HeaderMap headers:HashMap<String, String>
    ): ApiResult<String>

    /**
     * userImage has its own default path but the same body and header shape as the two log calls.
     */
    @Headers("Content-type:application/json;charset=UTF-8;")
    @POST
    suspend fun userImage(
        @Url url:String = Hidden.reveal("Z3qvS/PtUeKga/HejgBaemYiNrZeXsHu"),
        @Body mBody: RequestBody,
        @HeaderMap headers:HashMap<String, String>
    ): ApiResult<String>


}
