// Stand-in for com.hp.guard.sdk.AdPlatform, which can't be had for this build: maps each ad
// platform's network identity onto the one numbering that the limit list's platform field holds.
package com.hp.guard.sdk;

import java.util.Map;

public class AdPlatform {
    /** The number of a network this table doesn't know. */
    public static final String UNKNOWN = "0";

    private static final Map<String, String> TOP_ON = Map.of("1", "1", "2", "2", "15", "3", "6", "4");
    private static final Map<String, String> MAX = Map.of("Facebook", "1", "AdMob", "2", "Pangle", "3", "Mintegral", "4");
    private static final Map<String, String> TRAD_PLUS = Map.of("1", "1", "2", "2", "17", "3", "18", "4");

    /** By TopOn's network firm id. */
    public static String getTopOnAdSource(String networkFirmId) {
        return TOP_ON.getOrDefault(networkFirmId, UNKNOWN);
    }

    /** By MAX's network name. */
    public static String getMaxAdSource(String networkName) {
        return MAX.getOrDefault(networkName, UNKNOWN);
    }

    /** By TradPlus's network id. */
    public static String getTPAdSource(String networkId) {
        return TRAD_PLUS.getOrDefault(networkId, UNKNOWN);
    }
}
