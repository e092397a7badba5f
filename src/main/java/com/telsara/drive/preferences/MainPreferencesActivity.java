package com.telsara.drive.preferences;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import whatsapp.messenger.drive.freehands.car.R;

/**
 * Settings screen, built from res/xml/preferences.xml. It is an AppCompatActivity so that it keeps
 * the app theme's action bar.
 */
public class MainPreferencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            // The speech language defaults to the device's, which XML cannot express: show the
            // value SystemConfiguration returns.
            EditTextPreference language = (EditTextPreference) findPreference(
                    getString(R.string.pref_key_speech_language));
            language.setText(SystemConfiguration.getInstance(getActivity()).getLanguage());
        }
    }
}
