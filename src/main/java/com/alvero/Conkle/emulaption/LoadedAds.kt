package com.alvero.Conkle.emulaption

/**
 * Records the ad info (ATAdInfo, MaxAd or TPAdInfo) of each placement's loaded and not yet shown
 * ad, which the show paths rank, and names the offer each ad source serves.
 */
object LoadedAds {

    private class Loaded(val placementId: String, val platformId: Int, val adsourceId: String, val info: Any)

    private val loaded = mutableListOf<Loaded>()

    // Called from each wrapper's load callback.
    @Synchronized
    fun record(placementId: String, platformId: Int, adsourceId: String, info: Any?) {
        loaded.removeAll { it.placementId == placementId && it.platformId == platformId }
        if (info != null) {
            loaded.add(Loaded(placementId, platformId, adsourceId, info))
        }
    }

    @Synchronized
    fun infoOf(placementId: String, platformId: Int): Any? {
        return loaded.firstOrNull { it.placementId == placementId && it.platformId == platformId }?.info
    }

    // On show: the placement's ad is no longer cached, whichever source served it.
    @Synchronized
    fun removeShown(placementId: String, adsourceId: String, platformId: Int) {
        loaded.removeAll { it.placementId == placementId && it.platformId == platformId }
    }

    // On close: no placement keeps an ad of that source.
    @Synchronized
    fun removeClosed(adsourceId: String, platformId: Int) {
        loaded.removeAll { it.platformId == platformId && it.adsourceId == adsourceId }
    }

    // The offer from the common config, "" when it names none.
    fun offerOf(adsourceId: String, platformId: Int): String {
        return SdkState.commonEntity.offers.optJSONObject(platformId.toString())?.optString(adsourceId) ?: ""
    }
}
