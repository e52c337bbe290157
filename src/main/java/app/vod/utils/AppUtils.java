/*
 * Stateless static helpers that screens call directly: URL trimming and query building for
 * provider requests, epoch and timeshift date text, and config on/off checks that treat a missing
 * config as off. They also convert dp to pixels and look up the screen width. None of them keep
 * state between calls.
 */
package app.vod.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.ixsalin.iptv.android.models.RemoteConfigModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Small shared helpers: URLs, dates, config switches, sizes and logging. */
public final class AppUtils {
    private AppUtils() {
    }

    public static void log(String tag, String msg) {
        // String.valueOf makes a null message log as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    /** Trims the URL and drops trailing "/"; scheme and path stay. */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        String s = url.trim();
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** Appends the parameters URL-encoded as a query ("?k=v&…", or "&…" when the URL already has one). */
    public static String buildUrlWithParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // Starts with "&" when the URL already carries a query, and every later pair uses "&";
        // pairs follow the map's iteration order.
        char sep = url.contains("?") ? '&' : '?';
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
                sep = '&';
            }
        }
        return sb.toString();
    }

    public static String buildUrlWithParams(String url, String username, String password) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        params.put("password", password);
        return buildUrlWithParams(url, params);
    }

    private static String encode(String s) {
        try {
            // A null key or value is sent empty, as "k="; UTF-8 is always supported in Java, so
            // the catch is not expected to run.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isVpnAvailable(RemoteConfigModel config) {
        return config != null && config.isIs_vpn_on();
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not an activity's: at density 1.5, 3 dp is 4.5 and
        // rounds to 5 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Epoch seconds (as the provider sends "added"/"last_modified") as "dd-MMM-yyyy HH:mm:ss"; "" if not a number. */
    public static String formatDate(String epochSeconds) {
        try {
            // Trims first; a null or non-numeric input throws inside the try and yields "". The
            // output uses the device time zone and locale.
            long seconds = Long.parseLong(epochSeconds.trim());
            return new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000L));
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static boolean isParentalEnabled(String parentalSetting) {
        // Only "true", in any letter case, turns it on; null or any other text means off.
        return "true".equalsIgnoreCase(parentalSetting);
    }

    public static boolean isChannelReportingEnabled(RemoteConfigModel config) {
        return config != null && "true".equalsIgnoreCase(config.getChannel_reporting());
    }

    /** The {@code start=} value of /streaming/timeshift.php: "yyyy-MM-dd:HH-mm" in the server's time zone. */
    public static String formatTime(long millis, String serverTimezone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        // Without a zone the device zone is used; Locale.US keeps the digits ASCII for the URL.
        if (serverTimezone != null && !serverTimezone.isEmpty()) {
            format.setTimeZone(TimeZone.getTimeZone(serverTimezone));
        }
        return format.format(new Date(millis));
    }
}
