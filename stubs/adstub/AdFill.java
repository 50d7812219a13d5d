package adstub;

import android.os.Handler;
import android.os.Looper;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in settings for the ad SDK stand-ins (com.anythink, com.applovin, com.tradplus): which
 * placements fill, and at what price. A placement fills when the system property
 * "adstub.PLACEMENT" holds "price[,network[,sourceId]]", or, when that property is not set, the
 * same key in the properties file that "adstub.file" names; otherwise its loads go unfilled.
 * "adstub.click" set to true makes every shown ad report a click.
 */
public final class AdFill {
    public final double price;
    public final String network;
    public final String sourceId;

    private AdFill(double price, String network, String sourceId) {
        this.price = price;
        this.network = network;
        this.sourceId = sourceId;
    }

    static String setting(String key) {
        String value = System.getProperty(key);
        String file = System.getProperty("adstub.file");
        if (value == null && file != null) {
            Properties properties = new Properties();
            try (FileInputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                return null;
            }
            value = properties.getProperty(key);
        }
        return value;
    }

    /** The fill for a placement, or null when it goes unfilled. */
    public static AdFill of(String placementId, String defaultNetwork) {
        String value = setting("adstub." + placementId);
        if (value == null || value.isBlank()) {
            return null;
        }
        String[] parts = value.split(",");
        return new AdFill(Double.parseDouble(parts[0].trim()),
                parts.length > 1 ? parts[1].trim() : defaultNetwork,
                parts.length > 2 ? parts[2].trim() : placementId + "-source");
    }

    public static boolean click() {
        return Boolean.parseBoolean(setting("adstub.click"));
    }

    /** Ad SDKs answer on the main looper. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
