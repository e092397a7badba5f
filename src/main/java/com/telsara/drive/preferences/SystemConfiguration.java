/*
 * Reads and writes settings in the default SharedPreferences through one shared instance per
 * application context. Keys come from two places: four fixed strings used only here, and string
 * resources such as the speech language key, which MainPreferencesActivity also looks up. Writes
 * go through apply(), so a value reads back at once from memory while the disk write finishes in
 * the background.
 */
package com.telsara.drive.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

import whatsapp.messenger.drive.freehands.car.R;

/**
 * The app's settings, kept in the default shared preferences so the settings screen and this class
 * read the same values.
 */
public class SystemConfiguration {

    private static final String KEY_ON_FOREGROUND = "on_foreground";
    private static final String KEY_SERVICES_ON = "services_on";
    private static final String KEY_MUTED = "muted";
    private static final String KEY_ALLOW_NOTIFICATIONS = "allow_notifications";

    /**
     * Shared by all callers; only the synchronized getInstance assigns it.
     */
    private static SystemConfiguration instance;

    private final Context context;
    private final SharedPreferences preferences;

    private SystemConfiguration(Context context) {
        this.context = context;
        // The default preferences, the same store a PreferenceFragment writes its settings to.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * One instance per application object.
     */
    public static synchronized SystemConfiguration getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Replaces the instance when called with a different application object, so preferences
        // are never read through a stale context.
        if (instance == null || instance.context != application) {
            instance = new SystemConfiguration(application);
        }
        return instance;
    }

    public void setOnForeground(boolean onForeground) {
        preferences.edit().putBoolean(KEY_ON_FOREGROUND, onForeground).apply();
    }

    public void setServicesOn(boolean servicesOn) {
        preferences.edit().putBoolean(KEY_SERVICES_ON, servicesOn).apply();
    }

    public boolean isAlwaysPlayMessages() {
        // false until the user changes the setting.
        return preferences.getBoolean(context.getString(R.string.pref_key_always_play_messages), false);
    }

    public boolean isMuted() {
        return preferences.getBoolean(KEY_MUTED, false);
    }

    public void setMuted(boolean muted) {
        preferences.edit().putBoolean(KEY_MUTED, muted).apply();
    }

    public void setAllowNotifications(boolean allowNotifications) {
        preferences.edit().putBoolean(KEY_ALLOW_NOTIFICATIONS, allowNotifications).apply();
    }

    /**
     * The store page of this app's package.
     */
    public String getMarketLink() {
        // Built from the running package name, so a build with another package id points at its
        // own page.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * The language set for speech, the device's language until the user sets one.
     */
    public String getLanguage() {
        // The default is read on each call, so until a value is stored it follows the current
        // locale, e.g. "en" for an English device locale; once a value is stored, the device
        // language no longer matters.
        return preferences.getString(context.getString(R.string.pref_key_speech_language),
                Locale.getDefault().getLanguage());
    }
}
