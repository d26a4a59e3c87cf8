// Stand-in for Firebase Crashlytics: nothing is collected or sent here.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * The flag is ignored here.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {}
}
