/*
 * Sets up app-wide services once when the process starts. onCreate starts the mobile ads SDK,
 * configures Firebase Remote Config and turns on Crashlytics crash reporting, in that order.
 * Remote Config defaults come from the bundled remote_config_defaults XML resource, which a small
 * pull parser reads into a key-to-value map before a fetch of server values starts. None of the
 * three steps waits for its asynchronous work to finish.
 */
package com.evroza.popart.maker;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PopArtApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initializeMobileAds();
        remoteConfig();
        enableCrashlyticsCollection();
    }

    private void initializeMobileAds() {
        // The completion listener is empty, so nothing here depends on ads being ready, and
        // initialization carries on in the background.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
    }

    private void remoteConfig() {

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Server values are fetched at most once every 3600 seconds (one hour); within that window
        // fetchAndActivate keeps the cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        HashMap<String, String> defaults = parseDefaultsXmlToMap(this);
        // setDefaultsAsync takes a Map<String, Object>, so the String map is copied into one.
        mFirebaseRemoteConfig.setDefaultsAsync(new HashMap<String, Object>(defaults));

        // Fetch and activation run asynchronously and the returned task is not observed; until it
        // completes, reads see the defaults or earlier activated values.
        mFirebaseRemoteConfig.fetchAndActivate();
    }

    /**
     * Reads entries shaped like <entry><key>a</key><value>b</value></entry> into a map, giving
     * {a=b}. Text inside a key or value tag is remembered, and the pair is stored when the
     * enclosing entry closes, but only if both parts were seen. A repeated key keeps its last
     * value, and an entry missing either part is dropped.
     */
    private HashMap<String, String> parseDefaultsXmlToMap(Context context) {
        HashMap<String, String> defaults = new HashMap<>();
        try {
            Resources resources = context.getResources();
            if (resources != null) {
                XmlResourceParser xml = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xml.getEventType();
                String tagName = null;
                String key = null;
                String value = null;
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xml.getName().equals("entry")) {
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            }
                            key = null;
                            value = null;
                        }
                        // Clearing the tag on every end tag keeps whitespace text between elements
                        // from overwriting the key or value.
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        if (tagName.equals("key")) {
                            key = xml.getText();
                        } else if (tagName.equals("value")) {
                            value = xml.getText();
                        }
                    }
                }
                xml.close();
            }
        } catch (XmlPullParserException | IOException e) {
            // A missing or malformed defaults file leaves whatever was read so far
        }
        return defaults;
    }

    private void enableCrashlyticsCollection() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }
}
