/*
 * Wraps one private SharedPreferences file named after the package, through a singleton created
 * lazily. It offers getters and setters for stored prices, download flags and plain boolean flags.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import common.text.StringUtils;

public class PrefsStore {

    public static PrefsStore instance;

    public SharedPreferences prefs;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public String getPrice(String sku) {
        // Returns an empty string when no price has been stored for the SKU.
        return prefs.getString(sku + "_price", "");
    }

    /**
     * Any id never passed to setDownloaded reads as false.
     */
    public boolean isDownloaded(String id) {
        String key = StringUtils.concat(id, "_download");
        return prefs.getBoolean(key, false);
    }

    public boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setDownloaded(String id, boolean value) {
        String key = StringUtils.concat(id, "_download");
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following read sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
