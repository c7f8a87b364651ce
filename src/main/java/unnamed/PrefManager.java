/*
 * Keeps string values in the private "app_prefs" file. Counts are stored as strings, so callers
 * parse them and write them back as text.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.GalriTra.CricketLiveLine.R;

/**
 * The app's preferences: the launch count, and the launch that shows the share dialog
 * (the setting R.string.share_launch_count), both stored on first use.
 */
public class PrefManager {
    public final String launchCountKey = "launch_count";
    public final String shareCountKey = "share_count";
    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // Defaults are written only when a key is missing, so creating a PrefManager again never
        // resets a saved count.
        if (!preferences.contains(launchCountKey)) {
            setValue(launchCountKey, "0");
        }
        if (!preferences.contains(shareCountKey)) {
            setValue(shareCountKey, context.getString(R.string.share_launch_count));
        }
    }

    public String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setValue(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following
        // getValue already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
