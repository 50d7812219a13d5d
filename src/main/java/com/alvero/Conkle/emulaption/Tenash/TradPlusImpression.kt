/*
 * Turns a TradPlus ad's info into one ad_impression event stamped with the current time; a null
 * info still sends the event, with empty ids and ecpm "0".
 */
package com.alvero.Conkle.emulaption.Tenash

import com.alvero.Conkle.sledgrvene.Copeimacy.Keys
import com.alvero.Conkle.sledgrvene.aneash.Events
import com.tradplus.ads.base.bean.TPAdInfo

object TradPlusImpression {
    // Reports the network's impression of a TradPlus ad as an event.
    fun report(adInfo: TPAdInfo?) {
        // PLATFORM is the fixed value "4" for every TradPlus impression.
        Events.track(
            "ad_impression", System.currentTimeMillis(),
            Keys.SOURCE_ID to (adInfo?.adSourceId ?: ""),
            Keys.AD_PLATFORM to (adInfo?.adNetworkId ?: ""),
            Keys.ECPM to (adInfo?.ecpm ?: "0"),
            Keys.PLATFORM to "4",
        )
    }
}
