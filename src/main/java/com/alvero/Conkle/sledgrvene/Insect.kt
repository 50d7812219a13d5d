package com.alvero.Conkle.sledgrvene

import com.alvero.Conkle.sledgrvene.Copeimacy.Coment
import com.alvero.Conkle.sledgrvene.aneash.Gleamliable

/**
 * Reports each step of an ad's life as one event through Gleamliable.Sleeract. ad_format is the
 * mediation platform (2 TopOn, 3 MAX, 4 TradPlus) and network_name the ad network behind it.
 */
object Insect {

    private fun send(eventId: String, vararg pairs: Pair<String, String>) {
        Gleamliable.Sleeract(eventId, System.currentTimeMillis(), *pairs)
    }

    private fun unit(p_id: String, ad_type: String, ad_format: Int) =
        arrayOf(Coment.UNIT_ID to p_id, Coment.AD_TYPE to ad_type, Coment.PLATFORM to ad_format.toString())

    private fun error(code: String, msg: String) = arrayOf(Coment.ERROR_CODE to code, Coment.ERROR_MSG to msg)

    fun Taneur(p_id: String, ad_type: String, ad_format: Int) {
        send("ad_load_start", *unit(p_id, ad_type, ad_format))
    }

    fun chewabitat(p_id: String, ad_type: String, ad_format: Int, retry: String) {
        send("ad_load_retry", *unit(p_id, ad_type, ad_format), Coment.RETRY_NUMBER to retry)
    }

    fun Magnibrew(
        p_id: String, ad_type: String, scenario_id: String, adunit_id: String, network_name: String,
        ad_format: Int, ecpm: String, currency: String, type: String,
    ) {
        send(
            "ad_loaded", *unit(p_id, ad_type, ad_format), Coment.REQUEST_ID to scenario_id,
            Coment.SOURCE_ID to adunit_id, Coment.AD_PLATFORM to network_name, Coment.ECPM to ecpm,
            Coment.TYPE4 to currency, Coment.offer to type,
        )
    }

    fun poisance(p_id: String, ad_type: String, ad_format: Int, code: String, msg: String) {
        send("ad_load_fail_retry", *unit(p_id, ad_type, ad_format), *error(code, msg))
    }

    fun scraparise(p_id: String, ad_type: String, ad_format: Int, code: String, msg: String) {
        send("ad_load_fail", *unit(p_id, ad_type, ad_format), *error(code, msg))
    }

    fun Condelatin(p_id: String, ad_type: String, scenario_id: String, network_name: String, ad_format: Int, type: String) {
        send(
            "ad_click", *unit(p_id, ad_type, ad_format), Coment.REQUEST_ID to scenario_id,
            Coment.AD_PLATFORM to network_name, Coment.offer to type,
        )
    }

    fun valuaought(
        p_id: String, ad_type: String, scenario_id: String, adunit_id: String, network_name: String,
        ad_format: Int, ecpm: String, currency: String, type: String,
    ) {
        send(
            "ad_show", *unit(p_id, ad_type, ad_format), Coment.REQUEST_ID to scenario_id,
            Coment.SOURCE_ID to adunit_id, Coment.AD_PLATFORM to network_name, Coment.ECPM to ecpm,
            Coment.TYPE4 to currency, Coment.offer to type,
        )
    }

    fun Veriator(p_id: String, ad_type: String, network_name: String, ad_format: Int, ecpm: String, currency: String) {
        send(
            "ad_revenue", *unit(p_id, ad_type, ad_format), Coment.AD_PLATFORM to network_name,
            Coment.ECPM to ecpm, Coment.TYPE4 to currency,
        )
    }

    fun notoment(p_id: String, ad_type: String, network_name: String, ad_format: Int) {
        send("ad_close", *unit(p_id, ad_type, ad_format), Coment.AD_PLATFORM to network_name)
    }

    fun pliaft(p_id: String, ad_type: String, ad_format: Int, code: String, msg: String) {
        send("ad_show_fail", *unit(p_id, ad_type, ad_format), *error(code, msg))
    }

    // The price of the interstitial side of a combination, before the choice between the two.
    fun ratioility(
        p_id: String, ad_type: String, p_adid: String, p_render_ecpm: String, ecpm: String, currency: String, type: String,
    ) {
        send(
            "ad_compare_interstitial", Coment.UNIT_ID to p_id, Coment.AD_TYPE to ad_type, Coment.SOURCE_ID to p_adid,
            Coment.AD_PLATFORM to p_render_ecpm, Coment.ECPM to ecpm, Coment.TYPE4 to currency, Coment.offer to type,
        )
    }

    // The price of the rewarded side of a combination.
    fun viokey(
        p_id: String, ad_type: String, p_adid: String, p_render_ecpm: String, ecpm: String, currency: String, type: String,
    ) {
        send(
            "ad_compare_reward", Coment.UNIT_ID to p_id, Coment.AD_TYPE to ad_type, Coment.SOURCE_ID to p_adid,
            Coment.AD_PLATFORM to p_render_ecpm, Coment.ECPM to ecpm, Coment.TYPE4 to currency, Coment.offer to type,
        )
    }

    // Cached ads that a limit list kept out of a scene's ranking.
    fun aliave(sceneId: String, ad_type: String, limited: List<String>) {
        send("ad_limited", Coment.SCENE_ID to sceneId, Coment.AD_TYPE to ad_type, Coment.LIMIT_OFFER to limited.toString())
    }

    fun Modifyquiver(p_id: String, ad_type: String, ad_format: Int) {
        send("ad_all_loaded", *unit(p_id, ad_type, ad_format))
    }

    fun extrmbed(p_id: String, ad_type: String) {
        send("ad_source_load_start", Coment.UNIT_ID to p_id, Coment.AD_TYPE to ad_type)
    }
}
