/*
 * Checks, under Robolectric, that the preference screen of MainPreferencesActivity and
 * SystemConfiguration agree. The language field starts from the default locale's language. A click
 * on the first list row turns on always playing messages. Text set on the language preference is
 * what getLanguage returns straight after.
 */
package com.telsara.drive.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import whatsapp.messenger.drive.freehands.car.R;

@RunWith(RobolectricTestRunner.class)
public class MainPreferencesActivityTest {

    @Test
    public void settingsChangedOnScreenAreWhatSystemConfigurationReturns() {
        MainPreferencesActivity activity = Robolectric.setupActivity(MainPreferencesActivity.class);
        // The preferences are shown as a fragment placed in the window's content view, so
        // android.R.id.content finds it.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        SystemConfiguration configuration = SystemConfiguration.getInstance(activity);
        EditTextPreference language = (EditTextPreference) fragment.findPreference(activity.getString(R.string.pref_key_speech_language));
        assertEquals(Locale.getDefault().getLanguage(), language.getText());

        assertFalse(configuration.isAlwaysPlayMessages());
        // First row: the "always play messages" check box.
        ((ListView) fragment.getView().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        assertTrue(configuration.isAlwaysPlayMessages());

        // The assertion relies on setText storing the value where configuration reads it, with no
        // reload of the screen in between.
        language.setText("fr");
        assertEquals("fr", configuration.getLanguage());
    }
}
