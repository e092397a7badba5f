/*
 * Checks where SplashActivity's start button leads: the splash always finishes, and IntroActivity
 * opens until both the contacts permission and notification access are granted, after which
 * MainScreenActivity opens.
 */
package com.telsara.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import whatsapp.messenger.drive.freehands.car.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private String openedByStartButton() {
        // Each call builds a new splash, so every check runs against the grants in place at that
        // moment.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.angry_btn).performClick();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startButtonOpensIntroUntilAllMandatoryPermissionsAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(IntroActivity.class.getName(), openedByStartButton());
        // The contacts permission alone is not enough; the intro still opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertEquals(IntroActivity.class.getName(), openedByStartButton());
        // With notification access added as well, the button goes straight to the main screen.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.telsara.drive.service.NotificationService");
        assertEquals(MainScreenActivity.class.getName(), openedByStartButton());
    }
}
