/*
 * Wraps a server reply; isSuccess is true only when code is exactly the string "0", so a null code
 * counts as a failure.
 */
package com.alvero.Conkle.sledgrvene.caterribund

data class ApiResult<T>(
    var data: T,
    val code: String?,
    val message: String?,
    val server_time: Long?,
    val timezone: String? = ""
) {
    fun isSuccess(): Boolean {
        return code == "0"
    }
}
