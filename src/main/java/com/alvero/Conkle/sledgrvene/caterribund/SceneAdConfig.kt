/*
 * Keeps ScenePlacement lists grouped by scene id; build fills the map from a JSON array of
 * placement strings, load swaps in the stored copy, and save flattens every list back into one
 * array in Storage.
 */
package com.alvero.Conkle.sledgrvene.caterribund

import com.alvero.Conkle.fuseebrate.Hidden
import com.alvero.Conkle.fuseebrate.Storage
import com.alvero.Conkle.fuseebrate.SdkLog
import org.json.JSONArray
import org.json.JSONObject

data class SceneAdConfig(
    var sceneAdList: HashMap<Int, MutableList<ScenePlacement>> = HashMap(),
) {

    fun load() {
        val x =
            Storage.getString(Hidden.reveal("Tt.stijLmdfAaeWnXeHc.S"))
        if (x.isNotEmpty()) {
            // An empty stored value keeps the current map instead of clearing it.
            this.sceneAdList = build(x).sceneAdList
        }
    }

    fun save() {
        val root = JSONObject()
        val ads = JSONArray()
        // HashMap order decides the order of scenes in the saved array; within a scene, list order
        // is kept.
        this.sceneAdList.forEach { (_, arr) ->
            arr.forEach {
                ads.put(it.toJsonString())
            }
        }
        root.put(Hidden.reveal("vtusOiKLadwa"), ads)

        Storage.putString(
            Hidden.reveal("AtLsuipL.dXAzeanwencdS"),
            root.toString(),
        )
    }

    companion object {
        fun build(r: String): SceneAdConfig {
            val data = SceneAdConfig()
            try {
                if (r.isNotEmpty()) {
                    SdkLog.debug(Hidden.reveal("C Nra ytvsGiJL/dfAteCnZeQctS") + r)
                    val ads = JSONObject(r).optJSONArray(Hidden.reveal("ctdsaibLLdma"))
                    val len = ads?.length() ?: 0
                    for (i in 0 until len) {
                        val string = ads?.getString(i) ?: ""
                        val it = ScenePlacement.build(string)
                        // Placements are appended by scene id in array order, so elements with
                        // scene ids 3, 5, 3 give {3: [first, third], 5: [second]}.
                        val arr = data.sceneAdList[it.sceneId] ?: mutableListOf()
                        arr.add(it)
                        data.sceneAdList[it.sceneId] = arr
                    }
                }
            } catch (_: Throwable) {
                // malformed input keeps whatever was parsed so far
            }
            return data
        }
    }
}
