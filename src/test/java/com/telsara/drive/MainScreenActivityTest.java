/*
 * Exercises MainScreenActivity under Robolectric against a freshly built WhatsAppDrive holding
 * whatever conversations a test feeds in. setUp clears the drive singleton and puts both mandatory
 * grants in place; open() then builds and resumes the screen and idles the main looper. The tests
 * cover list order and row contents, the empty note reacting to a local broadcast and to deletion,
 * the services_on preference on pause, the mute toggle, the share and settings buttons, and
 * launching the messenger. Started activities are read from the Robolectric shadows.
 */
package com.telsara.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telsara.drive.model.WhatsAppDrive;
import com.telsara.drive.preferences.MainPreferencesActivity;
import com.telsara.drive.preferences.SystemConfiguration;
import com.telsara.drive.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import whatsapp.messenger.drive.freehands.car.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WhatsAppDrive drive;
    private ActivityController<MainScreenActivity> controller;
    private MainScreenActivity main;

    @Before
    public void setUp() throws Exception {
        // WhatsAppDrive holds a static instance, and clearing it by reflection makes getInstance
        // build a new one, so no conversations kept in memory carry over between tests.
        Field field = WhatsAppDrive.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        drive = WhatsAppDrive.getInstance(app);
        // The contacts permission and notification access are both granted up front, since the
        // tests open the main screen directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.telsara.drive.service.NotificationService");
    }

    private void open() {
        controller = Robolectric.buildActivity(MainScreenActivity.class,
                new Intent(app, MainScreenActivity.class)).setup();
        main = controller.get();
        // Idling after setup lets any work the screen posts while starting finish before the first
        // assert.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private ListView list() {
        return (ListView) main.findViewById(R.id.lv_trends);
    }

    private int infoVisibility() {
        return main.findViewById(R.id.layout_main_info).getVisibility();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void conversationsListNewestFirstAndATapOpensThatRow() {
        // Ann's single older message is passed with false and is expected to show no new-message
        // badge; Bob's two messages pass true and count as 2 new.
        drive.processIncommingNotification("Ann", "old", 1500000000000L, false);
        drive.processIncommingNotification("Bob", "hi", 1600000000000L, true);
        drive.processIncommingNotification("Bob", "again", 1600000005000L, true);
        open();
        assertEquals(View.GONE, infoVisibility());
        // Bob's newest message (1600000005000) is later than Ann's (1500000000000), so Bob is row
        // 0; rows are built through the adapter's getView with no view to recycle.
        View bob = list().getAdapter().getView(0, null, list());
        assertEquals("Bob", text(bob, R.id.txt_list_item_user_name));
        assertEquals("again", text(bob, R.id.txt_list_item_user_message));
        // The expected date is formatted by the same helper with the same context, so the check
        // does not depend on locale or time zone.
        assertEquals(AppUtils.getDateString(1600000005000L, app), text(bob, R.id.txt_list_item_user_date));
        assertEquals("2", text(bob, R.id.txt_list_item_user_new_messages));
        View ann = list().getAdapter().getView(1, null, list());
        assertEquals("Ann", text(ann, R.id.txt_list_item_user_name));
        assertEquals(View.GONE, ann.findViewById(R.id.layout_list_item_new_messages).getVisibility());

        // The row is clicked at position 1 with id 1, and the opened intent is expected to carry
        // that position under "pconversation_pos".
        list().performItemClick(ann, 1, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(UserConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("pconversation_pos", -1));
    }

    @Test
    public void emptyNoteShowsUntilABroadcastBringsAConversation_deleteEmptiesAgain() {
        open();
        assertEquals(View.VISIBLE, infoVisibility());
        drive.processIncommingNotification("Ann", "hi", 1600000000000L, true);
        // Storing a notification is not relied on to refresh the open screen: the test also sends
        // the local broadcast "action_incoming_notification", which is delivered through the main
        // looper, hence the idle.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_incoming_notification"));
        idle();
        assertEquals(View.GONE, infoVisibility());
        assertEquals(1, list().getAdapter().getCount());

        // Deleting all conversations is expected to empty the list and bring the empty note back.
        tap(R.id.btn_top_deleteConversations);
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, infoVisibility());
    }

    @Test
    public void leavingTurnsServicesOffUnlessAlwaysPlay() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        open();
        // Each default is the opposite of the expected value, so a missing key fails the assert;
        // opening the screen sets services_on true and pausing clears it.
        assertTrue(prefs.getBoolean("services_on", false));
        controller.pause();
        assertFalse(prefs.getBoolean("services_on", true));

        // The always-play key comes from resources; apply() updates the in-memory preferences at
        // once, so the next resume and pause already see it and services_on stays true.
        prefs.edit().putBoolean(app.getString(R.string.pref_key_always_play_messages), true).apply();
        controller.resume();
        controller.pause();
        assertTrue(prefs.getBoolean("services_on", false));
    }

    @Test
    public void talkTogglesMuteAndItsIcon() {
        open();
        SystemConfiguration config = SystemConfiguration.getInstance(app);
        ImageButton talk = (ImageButton) main.findViewById(R.id.btn_top_talk);
        tap(R.id.btn_top_talk);
        assertTrue(config.isMuted());
        // getCreatedFromResId tells which drawable the button shows: the stop icon while muted and
        // the start icon after unmuting.
        assertEquals(R.drawable.wd_background_btn_service_stop, shadowOf(talk.getDrawable()).getCreatedFromResId());
        tap(R.id.btn_top_talk);
        assertFalse(config.isMuted());
        assertEquals(R.drawable.wd_background_btn_service_start, shadowOf(talk.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareOffersTheStoreLinkAndSettingsOpensPreferences() {
        open();
        tap(R.id.btn_top_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, and that intent's text is the
        // store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SystemConfiguration.getInstance(app).getMarketLink(), share.getStringExtra(Intent.EXTRA_TEXT));

        tap(R.id.btn_title_settings);
        assertEquals(MainPreferencesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messengerButtonOpensTheMessengerOrToastsWhenMissing() throws Exception {
        open();
        tap(R.id.btn_top_whatsapp);
        // No messenger package is registered yet, so the button only shows the not-installed
        // toast.
        assertEquals(app.getString(R.string.error_whatsapp_not_installed), ShadowToast.getTextOfLatestToast());

        ComponentName messenger = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the messenger's main activity with a MAIN and LAUNCHER filter makes a launch
        // intent for that package resolvable.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messenger, filter);
        tap(R.id.btn_top_whatsapp);
        // The started intent is read from the application shadow and names exactly that component.
        assertEquals(messenger, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
