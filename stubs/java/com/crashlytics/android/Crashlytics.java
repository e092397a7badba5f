// Stand-in for Fabric's Crashlytics kit: keeps the user identifier, adds logged lines to the
// crash log (LogFileManager) and writes lines and throwables to the Android log.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.core.LogFileManager;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static final LogFileManager logFileManager = new LogFileManager();
    private static volatile String userIdentifier;

    @Override
    protected void onStart(Context context) {
        Log.d(TAG, "Kit started for " + context.getPackageName());
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void log(String message) {
        logFileManager.writeToLog(message);
        Log.d(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception, user " + userIdentifier, throwable);
    }
}
