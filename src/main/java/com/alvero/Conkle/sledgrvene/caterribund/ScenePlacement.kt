/*
 * Holds one ad placement for a scene; toJsonString writes its six fields as a JSON object string
 * and build reads such a string, never returning null.
 */
package com.alvero.Conkle.sledgrvene.caterribund

import com.alvero.Conkle.fuseebrate.Hidden
import org.json.JSONObject

data class ScenePlacement (
    var platformId: Int = -1,
    var placementId: String = "",
    var placementId_1: String = "",
    var placementId_6: String = "",
    var adType: Int = -1,
    var sceneId: Int = -1
) {

    /**
     * Each element of the array that SceneAdConfig.save writes is one such string.
     */
    fun toJsonString (): String {
        val jo = JSONObject()
        jo.put(Hidden.reveal("EmurdoefvtvanldPMdqa"), this.platformId)
        jo.put(Hidden.reveal("fdZImnsoUihnTu"), this.placementId)
        jo.put(Hidden.reveal("U1VdFIbnfoaiInCu"), this.placementId_1)
        jo.put(Hidden.reveal("S6.daItnEouiRnUu"), this.placementId_6)
        jo.put(Hidden.reveal("aeSpTyOTBdDAfnDopiqnWu"), this.adType)
        jo.put(Hidden.reveal("KdwIXemnGePcySzlna/cqogl"), this.sceneId)
        return jo.toString()
    }

    companion object {

        fun build (jstr: String): ScenePlacement {
            // The -1 defaults survive only when jstr is empty or not a JSON object; optInt gives 0
            // for a missing key, so "{}" yields platformId, adType and sceneId of 0.
            val cfg = ScenePlacement()
            if (jstr.length > 0) {
                try {
                    val jo = JSONObject(jstr)
                    cfg.platformId = jo.optInt(Hidden.reveal("imgrVoDfNtHaDlFPFdZa"))
                    // Missing string keys read as empty strings.
                    cfg.placementId = jo.optString(Hidden.reveal("ldkIsnfotiZnxu"))
                    cfg.placementId_1 = jo.optString(Hidden.reveal("j1gdKIlnDokiVnKu"))
                    cfg.placementId_6 = jo.optString(Hidden.reveal("I6ZduIlnFoXihnWu"))
                    cfg.adType = jo.optInt(Hidden.reveal("neFpAyuTBdXAintooienHu"))
                    cfg.sceneId = jo.optInt(Hidden.reveal("AdYIBeznYeGcBScljakcLoll"))
                } catch (_: Throwable) {}
            }
            return cfg
        }
    }
}
