package com.alvero.Conkle.emulaption

import com.alvero.Conkle.sledgrvene.caterribund.Celebtrive
import com.alvero.Conkle.sledgrvene.caterribund.Suffifauna

/**
 * The SDK's state: what the host app set and what the server sent.
 */
object Rectvile {

    /**
     * sdkUrl is joined to the API's domain, so it must end with '/'.
     */
    data class BaseSdkConfig(
        var appId: String = "",
        var appKey: String = "",
        var sdkUrl: String = "",
        var testMode: Boolean = false,
    )

    var baseSdkConfig = BaseSdkConfig()

    var sceneAdConfig = Celebtrive()

    var commonEntity = Suffifauna()
}
