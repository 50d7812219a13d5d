package com.alvero.Conkle.emulaption.Tenash

import com.alvero.Conkle.sledgrvene.Copeimacy.Coment
import com.alvero.Conkle.sledgrvene.aneash.Gleamliable
import com.tradplus.ads.base.bean.TPAdInfo

object Incute {
    // Reports the network's impression of a TradPlus ad as an event.
    fun Invemote(adInfo: TPAdInfo?) {
        Gleamliable.Sleeract(
            "ad_impression", System.currentTimeMillis(),
            Coment.SOURCE_ID to (adInfo?.adSourceId ?: ""),
            Coment.AD_PLATFORM to (adInfo?.adNetworkId ?: ""),
            Coment.ECPM to (adInfo?.ecpm ?: "0"),
            Coment.PLATFORM to "4",
        )
    }
}
