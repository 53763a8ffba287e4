// Stand-in for Crashlytics (com.crashlytics.android, not served here), a hosted crash-reporting service
// that is not rebuilt: nothing is sent; the user name and logged exceptions go to the local log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static final Crashlytics INSTANCE = new Crashlytics();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void setUserName(String name) {
        Log.i(TAG, "User name: " + name);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Logged exception", throwable);
    }

    /**
     * Crashes the app on purpose, to try crash reporting.
     */
    public void crash() {
        throw new RuntimeException("Crash requested through Crashlytics.crash()");
    }
}
