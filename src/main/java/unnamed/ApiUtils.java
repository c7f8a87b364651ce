/*
 * Helpers that build API URLs and read the cache encryption key from resources.
 */
package unnamed;

import android.content.Context;

import com.GalriTra.CricketLiveLine.R;

public final class ApiUtils {

    /**
     * Plain concatenation, so path needs its leading slash: "/getliveurl" gives the base URL
     * followed by /getliveurl, while without the slash the path would run into the port number.
     */
    public static String buildUrl(String path) {
        return ApiConstants.baseUrl + path;
    }

    /**
     * The key that the cached live-URL answers are encrypted with (the setting R.string.encryption_key).
     */
    public static String getKey(Context context) {
        return context.getString(R.string.encryption_key);
    }

    private ApiUtils() {
    }
}
