/*
 * Drives NotificationService under Robolectric by posting built status bar notifications, then
 * checks three things: what it speaks through the shadowed TextToSpeech engine, how many local
 * "action_incoming_notification" broadcasts it sends, and what conversations WhatsAppDrive holds.
 * setUp clears the WhatsAppDrive singleton, grants the contacts permission, enables the service as
 * a notification listener, starts counting broadcasts, builds the service and then completes the
 * engine's init. The helpers post, finishSpeech and conversations let each test follow one
 * notification from posting through speech to storage.
 */
package com.telsara.drive.service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.LocalBroadcastManager;

import com.telsara.drive.model.WhatsAppConversation;
import com.telsara.drive.model.WhatsAppDrive;
import com.telsara.drive.preferences.SystemConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationService service;
    private int broadcasts;
    private long time;

    @Before
    public void setUp() throws Exception {
        // Sets WhatsAppDrive's static field named instance to null, so conversations stored by an
        // earlier test are not seen through getInstance here.
        Field instance = WhatsAppDrive.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Lists this service in the secure setting for enabled notification listeners, in the form
        // package/class name.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationService.class.getName());
        // Makes Locale.US report as available to language checks on the shadow TextToSpeech.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // Counts each local broadcast with this action; tests compare the count with how many
        // notifications should have been announced.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts++;
            }
        }, new IntentFilter("action_incoming_notification"));
        // initEngine below reaches the engine as the last TextToSpeech instance made, so it has to
        // run after create().
        service = Robolectric.buildService(NotificationService.class).create().get();
        // One base time per test; posts add offsets to it, so a message can be placed before or
        // after one already stored.
        time = System.currentTimeMillis();
        initEngine();
    }

    private static ShadowTextToSpeech engine() {
        // Always the newest engine, since a new one replaces it after each utterance; a reference
        // kept across finishSpeech points at the old engine.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    // Android calls onInit once the engine is bound.
    private static void initEngine() {
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    // Runs the utterance to its end; the service then makes a new engine, which Android binds.
    private static void finishSpeech() {
        shadowOf(Looper.getMainLooper()).idle();
        initEngine();
    }

    private void post(String pkg, String name, String text, long postTime) {
        // The title carries the sender and the text the message; postTime goes both into setWhen
        // and into the StatusBarNotification, so both times agree.
        Notification n = new Notification.Builder(app, "c").setWhen(postTime).setContentTitle(name).setContentText(text).build();
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n,
                Process.myUserHandle(), null, postTime));
    }

    private static List<WhatsAppConversation> conversations() {
        return WhatsAppDrive.getInstance(RuntimeEnvironment.getApplication()).getConversations();
    }

    @Test
    public void storesAnnouncesAndSpeaksNewMessagesOnly() {
        post("com.whatsapp", "Ann", "hi", time);
        assertEquals("Ann: hi", engine().getLastSpokenText());
        finishSpeech();
        assertEquals(1, broadcasts);
        assertEquals("Ann", conversations().get(0).getUserName());
        assertEquals("hi", conversations().get(0).getLastMessage());

        post("com.whatsapp", "Ann", "there", time + 1000);
        // A second message from the sender just spoken is read without the name, giving ": there".
        assertEquals(": there", engine().getLastSpokenText());
        finishSpeech();
        // Three posts that must all be dropped: the same text again, a package other than
        // com.whatsapp, and a post at time + 500, earlier than the time + 1000 message already
        // stored.
        post("com.whatsapp", "Ann", "there", time + 2000);
        post("com.other", "Bob", "yo", time + 3000);
        post("com.whatsapp", "Bob", "late", time + 500);
        shadowOf(Looper.getMainLooper()).idle();
        // This is the fresh engine made after the last utterance, so null means none of the three
        // posts was spoken.
        assertNull(engine().getLastSpokenText());
        assertEquals(2, broadcasts);
        assertEquals(1, conversations().size());
        assertEquals(2, conversations().get(0).getMessages().size());
    }

    @Test
    public void engineIsRebuiltOnTheMainThreadAfterEachUtterance() throws Exception {
        post("com.whatsapp", "Ann", "hi", time);
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Android reports the end of an utterance on a binder thread
        Thread binder = new Thread(() -> engine().getUtteranceProgressListener().onDone("1"));
        binder.start();
        binder.join();
        // The callback came off the main thread, so the engine is not replaced until the main
        // looper runs the queued rebuild.
        assertSame(first, ShadowTextToSpeech.getLastTextToSpeechInstance());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, ShadowTextToSpeech.getLastTextToSpeechInstance());

        // below API 21 the utterance carries its id too, so its end rebuilds the engine
        int sdk = Build.VERSION.SDK_INT;
        // Build.VERSION.SDK_INT is static and seen by every later test, so it is put back in
        // finally even if an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 20);
        try {
            // The engine made by the idle above needs its onInit, like the first, before the next
            // message is spoken.
            initEngine();
            post("com.whatsapp", "Ann", "there", time + 1000);
            TextToSpeech speaking = ShadowTextToSpeech.getLastTextToSpeechInstance();
            assertEquals(": there", engine().getLastSpokenText());
            // Unlike the first half, no callback is fired by hand here: idling the main looper
            // alone has to bring the new engine.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotSame(speaking, ShadowTextToSpeech.getLastTextToSpeechInstance());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void mutedStoresWithoutSpeaking() {
        // With sound muted the message must still reach the conversation list.
        SystemConfiguration.getInstance(app).setMuted(true);
        post("com.whatsapp", "Ann", "hi", time);
        assertNull(engine().getLastSpokenText());
        assertEquals("hi", conversations().get(0).getLastMessage());
    }

    @Test
    public void withoutPermissionsNothingHappens() {
        // Withdraws the READ_CONTACTS grant from setUp; the service then neither speaks nor stores
        // the message.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        post("com.whatsapp", "Ann", "hi", time);
        assertNull(engine().getLastSpokenText());
        assertTrue(conversations().isEmpty());
    }
}
