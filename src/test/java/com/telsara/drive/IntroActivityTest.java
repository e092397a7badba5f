/*
 * Drives IntroActivity's permission slides under Robolectric. Each test builds a fully resumed
 * activity, clicks through it, and runs the main looper so that posted work finishes before the
 * asserts. Notification access is simulated through the secure setting that lists enabled
 * listeners, and contacts access through the application shadow. The notification slide blocks
 * paging until access is granted, and Done is blocked until contacts access is granted. The
 * notification slide records its grant in the default preferences only when access is present on
 * returning from the listener settings.
 */
package com.telsara.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.dd.morphingbutton.MorphingButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import whatsapp.messenger.drive.freehands.car.R;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<IntroActivity> controller;
    private IntroActivity intro;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the pager and its slides exist before each
        // test.
        controller = Robolectric.buildActivity(IntroActivity.class).setup();
        intro = controller.get();
    }

    private void tap(int id) {
        intro.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper, such as a page change or a
        // toast, before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MorphingButton button(int slide) {
        // The slide index is the position in getSlides(); each slide's view holds its own morphing
        // button with the id btnMorph.
        return (MorphingButton) intro.getSlides().get(slide).getView().findViewById(R.id.btnMorph);
    }

    private void grantNotificationAccess() {
        // Access counts as granted when this package's listener component appears in the
        // enabled_notification_listeners secure setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.telsara.drive.service.NotificationService");
    }

    @Test
    public void mandatorySlidesHoldTheIntroUntilGranted_doneOpensMainScreen() {
        // The first tap moves from slide 0 to slide 1; the second is refused on the notification
        // slide, so the pager stays at 1 and a toast asks for the grant.
        tap(R.id.next);
        tap(R.id.next);
        assertEquals(1, intro.getPager().getCurrentItem());
        assertEquals(app.getString(R.string.slide_toast_grant_permission_first), ShadowToast.getTextOfLatestToast());
        grantNotificationAccess();
        tap(R.id.next);
        assertEquals(2, intro.getPager().getCurrentItem());

        // Contacts: two taps ask for the permission, the third opens the app's details.
        MorphingButton contacts = button(2);
        for (int tap = 1; tap <= 3; tap++) {
            contacts.performClick();
            Intent started = shadowOf(intro).getNextStartedActivity();
            if (tap < 3) {
                assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
                shadowOf(intro).receiveResult(started, Activity.RESULT_CANCELED, null); // dialog dismissed
            } else {
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
            }
        }
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);

        tap(R.id.done);
        // With contacts still ungranted, Done starts nothing.
        assertNull(shadowOf(intro).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Pausing and resuming lets the screen see the newly granted permission, after which the
        // contacts button shows the granted label.
        controller.pause().resume();
        assertEquals(app.getString(R.string.bt_success_permission_granted), contacts.getText().toString());
        tap(R.id.done);
        // With both grants in place, Done opens the main screen and finishes the intro.
        assertEquals(MainScreenActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    private void openListenerSettingsAndComeBack(MorphingButton button) {
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Looper time is advanced by 500 ms instead of just idling, so that work posted with a
        // delay of up to that long runs before the settings intent is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent settings = shadowOf(intro).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());
        // A cancelled result stands for coming back from the settings screen; the slide checks
        // access at that point.
        shadowOf(intro).receiveResult(settings, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void notificationSlideStoresAllowNotificationsOnlyWhenGrantedOnReturn() {
        MorphingButton button = button(1);
        openListenerSettingsAndComeBack(button);
        // Returning without access stores nothing, and the button stays clickable for another try.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("allow_notifications"));
        assertTrue(button.isClickable());

        grantNotificationAccess();
        openListenerSettingsAndComeBack(button);
        // After a return with access granted, the preference is true and the button shows the
        // granted label and no longer takes clicks.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("allow_notifications", false));
        assertEquals(app.getString(R.string.bt_success_permission_granted), button.getText().toString());
        assertFalse(button.isClickable());
    }
}
