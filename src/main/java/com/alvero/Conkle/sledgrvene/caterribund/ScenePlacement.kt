package com.alvero.Conkle.sledgrvene.caterribund

import com.alvero.Conkle.fuseebrate.Audess
import org.json.JSONObject

/**
 * Ints default to -1 and strings to empty; build keeps these defaults only for empty or unparsable
 * input.
 */
data class ScenePlacement (
    var platformId: Int = -1,
    var placementId: String = "",
    var placementId_1: String = "",
    var placementId_6: String = "",
    var adType: Int = -1,
    var sceneId: Int = -1
) {

    fun toJsonString (): String {
        val jo = JSONObject()
        jo.put(Audess.Sectoflat("EmurdoefvtvanldPMdqa"), this.platformId)
        jo.put(Audess.Sectoflat("fdZImnsoUihnTu"), this.placementId)
        jo.put(Audess.Sectoflat("U1VdFIbnfoaiInCu"), this.placementId_1)
        jo.put(Audess.Sectoflat("S6.daItnEouiRnUu"), this.placementId_6)
        jo.put(Audess.Sectoflat("aeSpTyOTBdDAfnDopiqnWu"), this.adType)
        jo.put(Audess.Sectoflat("KdwIXemnGePcySzlna/cqogl"), this.sceneId)
        return jo.toString()
    }

    companion object {

        fun build (jstr: String): ScenePlacement {
            val cfg = ScenePlacement()
            // Malformed JSON makes the JSONObject constructor throw before any field is set, so
            // the exception is swallowed and every field keeps its default.
            if (jstr.length > 0) {
                try {
                    val jo = JSONObject(jstr)
                    // optInt gives 0, not -1, for an absent key, so parsed JSON without it reads
                    // as 0.
                    cfg.platformId = jo.optInt(Audess.Sectoflat("imgrVoDfNtHaDlFPFdZa"))
                    cfg.placementId = jo.optString(Audess.Sectoflat("ldkIsnfotiZnxu"))
                    cfg.placementId_1 = jo.optString(Audess.Sectoflat("j1gdKIlnDokiVnKu"))
                    cfg.placementId_6 = jo.optString(Audess.Sectoflat("I6ZduIlnFoXihnWu"))
                    cfg.adType = jo.optInt(Audess.Sectoflat("neFpAyuTBdXAintooienHu"))
                    cfg.sceneId = jo.optInt(Audess.Sectoflat("AdYIBeznYeGcBScljakcLoll"))
                } catch (_: Throwable) {}
            }
            return cfg
        }
    }
}
