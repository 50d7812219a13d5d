/*
 * Turns each step of an ad's life into one named event for Events.track, stamped with the current
 * time in milliseconds. Most methods start their pairs with unit(), which gives the unit id, the
 * ad type and the platform number as a string. They then add request, source, network, price or
 * error pairs, all passed in as strings. The compare, limited and sourceLoadStart methods skip
 * unit(), so they send no platform pair. No state is kept between calls.
 */
package com.alvero.Conkle.sledgrvene

import com.alvero.Conkle.sledgrvene.Copeimacy.Keys
import com.alvero.Conkle.sledgrvene.aneash.Events

/**
 * Reports each step of an ad's life as one event through Events.track. ad_format is the
 * mediation platform (2 TopOn, 3 MAX, 4 TradPlus) and network_name the ad network behind it.
 */
object AdEvents {

    /**
     * The timestamp is taken at send time, not when the SDK reported the step. The pairs go to
     * Events.track in the order the caller gives them.
     */
    private fun send(eventId: String, vararg pairs: Pair<String, String>) {
        Events.track(eventId, System.currentTimeMillis(), *pairs)
    }

    /**
     * Returns an array so callers can spread it with *. For example, ad_format 4 is sent as the
     * string "4".
     */
    private fun unit(p_id: String, ad_type: String, ad_format: Int) =
        arrayOf(Keys.UNIT_ID to p_id, Keys.AD_TYPE to ad_type, Keys.PLATFORM to ad_format.toString())

    /**
     * TradPlusSplash passes "" for both values when the SDK error is null.
     */
    private fun error(code: String, msg: String) = arrayOf(Keys.ERROR_CODE to code, Keys.ERROR_MSG to msg)

    fun loadStart(p_id: String, ad_type: String, ad_format: Int) {
        send("ad_load_start", *unit(p_id, ad_type, ad_format))
    }

    fun loadRetry(p_id: String, ad_type: String, ad_format: Int, retry: String) {
        // TradPlusSplash passes its counter after the increment, so retry is "1", "2" or "3".
        send("ad_load_retry", *unit(p_id, ad_type, ad_format), Keys.RETRY_NUMBER to retry)
    }

    fun loaded(
        p_id: String, ad_type: String, scenario_id: String, adunit_id: String, network_name: String,
        ad_format: Int, ecpm: String, currency: String, type: String,
    ) {
        // The key names differ from the parameter names: scenario_id goes under REQUEST_ID,
        // currency under TYPE4 and type under Keys.offer.
        send(
            "ad_loaded", *unit(p_id, ad_type, ad_format), Keys.REQUEST_ID to scenario_id,
            Keys.SOURCE_ID to adunit_id, Keys.AD_PLATFORM to network_name, Keys.ECPM to ecpm,
            Keys.TYPE4 to currency, Keys.offer to type,
        )
    }

    fun loadFailRetry(p_id: String, ad_type: String, ad_format: Int, code: String, msg: String) {
        // This is sent for a failure that leads to another attempt. loadFail is sent only when the
        // retries are used up.
        send("ad_load_fail_retry", *unit(p_id, ad_type, ad_format), *error(code, msg))
    }

    fun loadFail(p_id: String, ad_type: String, ad_format: Int, code: String, msg: String) {
        send("ad_load_fail", *unit(p_id, ad_type, ad_format), *error(code, msg))
    }

    fun click(p_id: String, ad_type: String, scenario_id: String, network_name: String, ad_format: Int, type: String) {
        // Unlike loaded and show, a click carries no source id and no price.
        send(
            "ad_click", *unit(p_id, ad_type, ad_format), Keys.REQUEST_ID to scenario_id,
            Keys.AD_PLATFORM to network_name, Keys.offer to type,
        )
    }

    fun show(
        p_id: String, ad_type: String, scenario_id: String, adunit_id: String, network_name: String,
        ad_format: Int, ecpm: String, currency: String, type: String,
    ) {
        send(
            "ad_show", *unit(p_id, ad_type, ad_format), Keys.REQUEST_ID to scenario_id,
            Keys.SOURCE_ID to adunit_id, Keys.AD_PLATFORM to network_name, Keys.ECPM to ecpm,
            Keys.TYPE4 to currency, Keys.offer to type,
        )
    }

    fun revenue(p_id: String, ad_type: String, network_name: String, ad_format: Int, ecpm: String, currency: String) {
        // TradPlusSplash sends this right after show on each impression. It carries no request id
        // and no source id.
        send(
            "ad_revenue", *unit(p_id, ad_type, ad_format), Keys.AD_PLATFORM to network_name,
            Keys.ECPM to ecpm, Keys.TYPE4 to currency,
        )
    }

    fun close(p_id: String, ad_type: String, network_name: String, ad_format: Int) {
        // Carries only the unit pairs and the network name.
        send("ad_close", *unit(p_id, ad_type, ad_format), Keys.AD_PLATFORM to network_name)
    }

    fun showFail(p_id: String, ad_type: String, ad_format: Int, code: String, msg: String) {
        // TradPlusSplash also sends this from showAd when no ad is ready, before any SDK call.
        send("ad_show_fail", *unit(p_id, ad_type, ad_format), *error(code, msg))
    }

    // The price of the interstitial side of a combination, before the choice between the two.
    fun compareInterstitial(
        p_id: String, ad_type: String, p_adid: String, p_render_ecpm: String, ecpm: String, currency: String, type: String,
    ) {
        // There is no platform pair, and p_render_ecpm goes under AD_PLATFORM.
        send(
            "ad_compare_interstitial", Keys.UNIT_ID to p_id, Keys.AD_TYPE to ad_type, Keys.SOURCE_ID to p_adid,
            Keys.AD_PLATFORM to p_render_ecpm, Keys.ECPM to ecpm, Keys.TYPE4 to currency, Keys.offer to type,
        )
    }

    // The price of the rewarded side of a combination.
    fun compareReward(
        p_id: String, ad_type: String, p_adid: String, p_render_ecpm: String, ecpm: String, currency: String, type: String,
    ) {
        send(
            "ad_compare_reward", Keys.UNIT_ID to p_id, Keys.AD_TYPE to ad_type, Keys.SOURCE_ID to p_adid,
            Keys.AD_PLATFORM to p_render_ecpm, Keys.ECPM to ecpm, Keys.TYPE4 to currency, Keys.offer to type,
        )
    }

    // Cached ads that a limit list kept out of a scene's ranking.
    fun limited(sceneId: String, ad_type: String, limited: List<String>) {
        // The list is sent in its toString form, so the ids "x" and "y" become "[x, y]".
        send("ad_limited", Keys.SCENE_ID to sceneId, Keys.AD_TYPE to ad_type, Keys.LIMIT_OFFER to limited.toString())
    }

    fun allLoaded(p_id: String, ad_type: String, ad_format: Int) {
        // TradPlusSplash sends this only when onAdAllLoaded reports true.
        send("ad_all_loaded", *unit(p_id, ad_type, ad_format))
    }

    fun sourceLoadStart(p_id: String, ad_type: String) {
        // Sends only the unit id and the ad type, with no platform number.
        send("ad_source_load_start", Keys.UNIT_ID to p_id, Keys.AD_TYPE to ad_type)
    }
}
