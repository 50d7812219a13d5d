package com.alvero.Conkle.emulaption

import com.alvero.Conkle.sledgrvene.caterribund.SceneAdConfig
import com.alvero.Conkle.sledgrvene.caterribund.CommonConfig

/**
 * The SDK's state: what the host app set and what the server sent.
 */
object SdkState {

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

    var sceneAdConfig = SceneAdConfig()

    var commonEntity = CommonConfig()
}
