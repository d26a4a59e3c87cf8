// Stand-in for Firebase Remote Config: defaults and activated values as the real one keeps them; fetch has no server.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    /**
     * Nothing in this stub ever fills this map, so every getter falls through to the defaults.
     */
    private final Map<String, String> activated = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * Ignored; it returns nothing where the SDK returns a Task.
     */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {}

    /** Replaces the defaults; values are kept as their text. */
    public synchronized void setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> e : values.entrySet()) defaults.put(e.getKey(), String.valueOf(e.getValue()));
    }

    /** No server here: nothing is fetched, so the activated values stay as they are. */
    public void fetchAndActivate() {}

    public synchronized String getString(String key) {
        String value = activated.get(key);
        if (value == null) value = defaults.get(key);
        return value == null ? "" : value;
    }

    /** The activated value if it is a number, else the default if it is one, else 0. */
    public synchronized long getLong(String key) {
        Long value = parseLong(activated.get(key));
        if (value == null) value = parseLong(defaults.get(key));
        return value == null ? 0L : value;
    }

    /** The activated value if it reads as a boolean, else the default if it does, else false. */
    public synchronized boolean getBoolean(String key) {
        for (String value : new String[] {activated.get(key), defaults.get(key)}) {
            if (value == null) continue;
            if (TRUE.matcher(value).matches()) return true;
            if (FALSE.matcher(value).matches()) return false;
        }
        return false;
    }

    private static Long parseLong(String value) {
        try {
            return value == null ? null : Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
