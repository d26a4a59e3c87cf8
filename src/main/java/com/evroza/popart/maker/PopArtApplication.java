package com.evroza.popart.maker;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.RemoteException;

import c.c.b.c.a.o;
import c.c.b.c.a.w.c_2;
import c.c.b.c.d.b_2;
import c.c.b.c.f.a.ai2;
import c.c.b.c.f.a.dj2;
import c.c.b.c.f.a.i;
import c.c.b.c.f.a.il2;
import c.c.b.c.f.a.lk2;
import c.c.b.c.f.a.mk2;
import c.c.b.c.f.a.nk2;
import c.c.b.c.f.a.ok2;
import c.c.b.c.f.a.pa;
import c.c.b.c.f.a.s;
import c.c.b.c.f.a.ua;
import c.c.b.c.f.a.xm;
import c.c.b.c.j.h_2;
import c.c.b.c.j.j;
import c.c.c.i.d_2;
import c.c.c.i.e.k.n0;
import c.c.c.r.a_2;
import c.c.c.r.e_2;
import c.c.c.r.f_2;
import c.c.c.r.g_2;
import c.c.c.r.l;
import c.c.c.r.q.k;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PopArtApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // Each setup step runs once per process here, in this order: ads, then remote config, then
        // crash-report collection.
        super.onCreate();
        initializeMobileAds();
        remoteConfig();
        enableCrashlyticsCollection();
    }

    private void initializeMobileAds() {
        c_2 initializationListener = new c_2() {};
        mk2 adsSettingManager = mk2.c();
        // Checking c_4 while holding the lock on a makes the body run at most once, even if
        // initialization is reached from another thread.
        synchronized (adsSettingManager.a) {
            if (!adsSettingManager.c_4) {
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    if (pa.b == null) {
                        pa.b = new pa();
                    }
                    pa.b.b(this, null);
                    adsSettingManager.b(this);
                    // The flag is set before the remote calls below, so a RemoteException part-way
                    // through still counts as initialized and is not retried.
                    adsSettingManager.c_4 = true;
                    adsSettingManager.b.V1(adsSettingManager.new a_2(initializationListener, null));
                    adsSettingManager.b.f2(new ua());
                    adsSettingManager.b.V();
                    dj2 settingManager = adsSettingManager.b;
                    lk2 initTask = new lk2(adsSettingManager, this);
                    settingManager.o7(null, new b_2<>(initTask));
                    // The request configuration is sent only when either field differs from -1.
                    if (adsSettingManager.e.a != -1 || adsSettingManager.e.b != -1) {
                        o requestConfiguration = adsSettingManager.e;
                        try {
                            if (false) {
                                throw (RemoteException) null;
                            }
                            adsSettingManager.b.T6(new il2(requestConfiguration));
                        } catch (RemoteException e) {
                            c.c.b.c.c.n.o.L3("Unable to set request configuration parcel.", e);
                        }
                    }
                    s.a(this);
                    i<Boolean> initializationFlag = s.v2;
                    // The fallback runs only when the flag reads false and a() does not end in
                    // "0". It then posts the listener callback through xm.b instead of waiting for
                    // initialization.
                    if (!ai2.j.f.a(initializationFlag).booleanValue() && !adsSettingManager.a().endsWith("0")) {
                        c.c.b.c.c.n.o.j4("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        adsSettingManager.f = new nk2(adsSettingManager);
                        xm.b.post(new ok2(adsSettingManager, initializationListener));
                    }
                } catch (RemoteException e) {
                    c.c.b.c.c.n.o.R3("MobileAdsSettingManager initialization failed", e);
                }
            }
        }
    }

    private void remoteConfig() {

        g_2 mFirebaseRemoteConfig = g_2.a();
        l.b_2 settingsBuilder = new l.b_2();
        // 3600 seconds is one hour.
        settingsBuilder.c_4 = 3600L;
        l configSettings = new l(settingsBuilder, null);
        c.c.b.c.c.n.o.e(mFirebaseRemoteConfig.c_4, new f_2(mFirebaseRemoteConfig, configSettings));

        // If the defaults resource has no readable entries, this is an empty map and no defaults
        // apply.
        HashMap<String, String> defaults = parseDefaultsXmlToMap(mFirebaseRemoteConfig.a);
        try {
            if (false) {
                throw (JSONException) null;
            }
            c.c.c.r.q.f_2.b_2 containerBuilder = c.c.c.r.q.f_2.b();
            containerBuilder.a = new JSONObject(defaults);
            c.c.c.r.q.f_2 defaultsContainer = containerBuilder.a();
            mFirebaseRemoteConfig.f.e(defaultsContainer).l(a_2.a);
        } catch (JSONException e) {
            // If the map cannot become JSON, the defaults are skipped and fetching still goes
            // ahead.
            c.c.b.c.c.n.o.J(null);
        }

        k fetchHandler = mFirebaseRemoteConfig.g;
        // Falls back to k.j when no interval has been stored.
        long minimumFetchInterval = fetchHandler.h.a.getLong("minimum_fetch_interval_in_seconds", k.j);
        // Developer mode fetches without any minimum interval
        long fetchInterval = fetchHandler.h.a.getBoolean("is_developer_mode_enabled", false) ? 0L : minimumFetchInterval;
        // Fetches using that interval, then activates the fetched values on the config executor.
        h_2 fetchandactivateconfig = fetchHandler.f.b()
                .g(fetchHandler.c_4, task -> k.b(fetchHandler, fetchInterval, task))
                .l(e_2.a)
                .m(mFirebaseRemoteConfig.c_4, new c.c.c.r.c_2(mFirebaseRemoteConfig));

        // The result is ignored, so neither success nor failure of the fetch is reported.
        fetchandactivateconfig.b(j.a, new c.c.b.c.j.c_2<Boolean>() {
            @Override
            public void a(h_2<Boolean> task) {

            }
        });
    }

    /**
     * Reads <entry><key>k</key><value>v</value></entry> pairs. A later entry with the same key
     * overwrites an earlier one.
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
                            // An entry missing either its key or its value is dropped. For
                            // example, <entry><key>a</key></entry> adds nothing.
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            }
                            key = null;
                            value = null;
                        }
                        // Clearing the tag on every end tag means whitespace text between elements
                        // is never taken as a key or value.
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        if (tagName.equals("key")) {
                            key = xml.getText();
                        } else if (tagName.equals("value")) {
                            value = xml.getText();
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A missing or malformed defaults file leaves whatever was read so far
        }
        return defaults;
    }

    private void enableCrashlyticsCollection() {
        c.c.c.c_2 firebaseApp = c.c.c.c_2.b();
        firebaseApp.a();
        d_2 crashlytics = firebaseApp.d.a(d_2.class);
        if (crashlytics == null) {
            // Startup fails here rather than running without crash reporting.
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        n0 collectionArbiter = crashlytics.a.c_4;
        collectionArbiter.f = true;
        collectionArbiter.e = true;
        // commit() writes the enabled flag synchronously, so it is persisted before the lines
        // below run.
        collectionArbiter.d.edit().putBoolean("firebase_crashlytics_collection_enabled", true).commit();
        synchronized (collectionArbiter.a) {
            // The c_4 check under the lock makes b.b(null) run only once, however often collection
            // is enabled.
            if (!collectionArbiter.c_4) {
                collectionArbiter.b.b(null);
                collectionArbiter.c_4 = true;
            }
        }
    }
}
