/*
 * Tests UserConversationActivity on Bob's conversation, the second of two that setUp stores in a
 * fresh WhatsAppDrive. The shown helper turns the screen's message list into text, and reopen
 * rebuilds the drive so that what was persisted can be checked. The cases cover marking messages
 * read on opening, the checks before sending and what a send stores and shows, and the voice
 * button depending on a speech recognizer being present.
 */
package com.telsara.drive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;

import com.telsara.drive.model.WhatsAppConversation;
import com.telsara.drive.model.WhatsAppDrive;
import com.telsara.drive.model.dao.WhatsAppMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import whatsapp.messenger.drive.freehands.car.R;

@RunWith(RobolectricTestRunner.class)
public class UserConversationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Ann's conversation is created first and Bob's second, so Bob sits at position 1 with two
        // unread incoming messages.
        WhatsAppDrive drive = reopen();
        drive.processIncommingNotification("Ann", "hi", 10000, true);
        drive.processIncommingNotification("Bob", "yo", 10100, true);
        drive.processIncommingNotification("Bob", "sup", 10200, true);
    }

    private static WhatsAppDrive reopen() throws Exception {
        Field field = WhatsAppDrive.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        return WhatsAppDrive.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Opens Bob's conversation, the second one. */
    private UserConversationActivity open() {
        Intent intent = new Intent(app, UserConversationActivity.class)
                .putExtra(UserConversationActivity.PARAM_CONVERSATION_POS, 1);
        return Robolectric.buildActivity(UserConversationActivity.class, intent).setup().get();
    }

    private static String shown(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.lv_messages);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            WhatsAppMessage m = (WhatsAppMessage) list.getItemAtPosition(i);
            // Each text is followed by "< " when incoming or "> " when outgoing, and the final
            // trim drops the last space, giving e.g. "yo< sup<".
            sb.append(m.getText()).append(m.getIncoming() ? "< " : "> ");
        }
        return sb.toString().trim();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsTheConversationsMessagesAndMarksThemRead() throws Exception {
        // Opening Bob's conversation marks his two messages read; reloading from the database
        // shows 0 new for Bob while Ann keeps 1.
        assertEquals("yo< sup<", shown(open()));
        WhatsAppConversation bob = reopen().getConversations().get(1);
        assertEquals("Bob", bob.getUserName());
        assertEquals(0, bob.getNewMessagesCount());
        assertEquals(1, reopen().getConversations().get(0).getNewMessagesCount());
    }

    @Test
    public void sendStoresAndShowsTheMessageOnlyWithTheMessengerInstalled() throws Exception {
        UserConversationActivity screen = open();
        EditText input = (EditText) screen.findViewById(R.id.edt_conversation_input);
        // Text of spaces only counts as empty and gives the empty-message toast.
        input.setText("  ");
        screen.findViewById(R.id.btn_conversation_send_message).performClick();
        assertEquals(app.getString(R.string.error_message_empty), toast());

        input.setText("on my way");
        screen.findViewById(R.id.btn_conversation_send_message).performClick();
        // Without the messenger package nothing is sent and the typed text stays in the input.
        assertEquals(app.getString(R.string.error_whatsapp_not_installed), toast());
        assertEquals("on my way", input.getText().toString());

        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.whatsapp";
        // A bare package named com.whatsapp, with no activities, is enough for the send to go
        // ahead.
        shadowOf(app.getPackageManager()).installPackage(messenger);
        screen.findViewById(R.id.btn_conversation_send_message).performClick();
        // The sent text is appended as an outgoing message, the input is cleared, a chooser is
        // started, and after a reload the text is Bob's last message.
        assertEquals("yo< sup< on my way>", shown(screen));
        assertEquals("", input.getText().toString());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals("on my way", reopen().getConversations().get(1).getLastMessage());
    }

    @Test
    public void voiceNeedsARecognizerWhoseResultFillsTheInput() {
        open().findViewById(R.id.btn_conversation_voice).performClick();
        // With no activity resolving the speech intent, the voice button only shows the
        // not-present toast.
        assertEquals(app.getString(R.string.error_recognition_not_present), toast());

        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.activityInfo.name = "com.example.voice.Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        UserConversationActivity screen = open();
        screen.findViewById(R.id.btn_conversation_voice).performClick();
        // The recognizer is started for a result; of the two candidates returned, only the first
        // fills the input.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("call you later", "tall shoe waiter")));
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, result);
        assertEquals("call you later",
                ((EditText) screen.findViewById(R.id.edt_conversation_input)).getText().toString());
    }
}
