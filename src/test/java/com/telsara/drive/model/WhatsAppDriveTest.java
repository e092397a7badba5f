/*
 * Tests the WhatsAppDrive model against its database under Robolectric. Every test starts from a
 * freshly built singleton, and reopen is called again mid-test so that the checks run on what was
 * reloaded rather than on objects kept in memory. The texts helper renders a conversation as one
 * line, so that order, read flags and direction can be checked in a single assert. One test covers
 * storing incoming notifications, the drop of quick repeats, marking messages read and surviving a
 * reload; the other covers outgoing messages and deleting everything.
 */
package com.telsara.drive.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telsara.drive.model.dao.WhatsAppMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppDriveTest {
    private WhatsAppDrive drive;

    @Before
    public void setUp() throws Exception {
        drive = reopen();
    }

    /** Drops the singleton, so the next instance loads everything again from the database. */
    private static WhatsAppDrive reopen() throws Exception {
        Field field = WhatsAppDrive.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        return WhatsAppDrive.getInstance(context);
    }

    private static String texts(WhatsAppConversation c) {
        StringBuilder sb = new StringBuilder();
        for (WhatsAppMessage m : c.getMessages()) {
            // Each message is shown as its text, then "*" if unread, then "<" for incoming or ">"
            // for outgoing, e.g. "Bob: yo*< sup*<".
            sb.append(m.getText()).append(m.getUnread() ? "*" : "").append(m.getIncoming() ? "<" : ">").append(' ');
        }
        return c.getUserName() + ": " + sb.toString().trim();
    }

    @Test
    public void notificationsBecomeConversationsThatSurviveARestart() throws Exception {
        drive.processIncommingNotification("Ann", "hi", 10000, true);
        drive.processIncommingNotification("Bob", "yo", 10100, true);
        drive.processIncommingNotification("Bob", "sup", 10200, true);
        // A repeat within 800 ms is dropped, but still moves Ann's conversation to the end.
        drive.processIncommingNotification("Ann", "hi", 10700, true);
        List<WhatsAppConversation> conversations = drive.getConversations();
        // Ann's repeat at 10700 was dropped but moved her conversation to the end, so Bob's comes
        // first even though it started later.
        assertEquals(2, conversations.size());
        assertEquals("Bob: yo*< sup*<", texts(conversations.get(0)));
        assertEquals("Ann: hi*<", texts(conversations.get(1)));
        assertEquals(2, conversations.get(0).getNewMessagesCount());

        // 10900 is 900 ms after the stored "hi" at 10000, so it is kept; measured from the dropped
        // repeat at 10700 it would be only 200 ms, so the window counts from the stored message.
        drive.processIncommingNotification("Ann", "hi", 10900, true);
        assertEquals("Ann: hi*< hi*<", texts(conversations.get(1)));
        // Repeated names reuse the same user, so there are still only two.
        assertEquals(2, drive.getUsers().size());

        // All of Bob's messages are marked read, and only the first of Ann's.
        drive.readMessages(conversations.get(0).getMessages());
        drive.readMessage(conversations.get(1).getMessages().get(0));

        // After a restart the conversations come back in the users' order, with their read flags.
        conversations = reopen().getConversations();
        assertEquals(2, conversations.size());
        // Ann comes first after the reload, her first "hi" now read and the second still unread,
        // so her new-message count is 1 and her last date is 10900.
        assertEquals("Ann: hi< hi*<", texts(conversations.get(0)));
        assertEquals("Bob: yo< sup<", texts(conversations.get(1)));
        assertEquals(1, conversations.get(0).getNewMessagesCount());
        assertEquals(10900, conversations.get(0).getLastMessageDate());
    }

    @Test
    public void outgoingMessageIsStoredInTheUsersConversationAndDeleteAllEmptiesEverything()
            throws Exception {
        drive.processIncommingNotification("Ann", "hi", 10000, true);
        drive.processIncommingNotification("Bob", "yo", 10100, true);
        long before = System.currentTimeMillis();
        // The first user is Ann, created first; the outgoing message is addressed by that user's
        // id.
        WhatsAppMessage sent = drive.processOutcomingMessage("ok",
                drive.getUsers().get(0).getId().intValue());
        // The message gets a database id, and its date comes from the current clock rather than
        // from the notification timestamps.
        assertNotNull(sent.getId());
        assertTrue(sent.getDate() >= before);
        // The very object returned is appended to Ann's conversation as its second message.
        assertSame(sent, drive.getConversations().get(0).getMessages().get(1));
        assertEquals("Ann: hi*< ok>", texts(drive.getConversations().get(0)));

        drive = reopen();
        assertEquals("Ann: hi*< ok>", texts(drive.getConversations().get(0)));
        assertEquals("Bob: yo*<", texts(drive.getConversations().get(1)));

        // deleteAll empties both the in-memory lists and the database, as the reload after it
        // shows.
        drive.deleteAll();
        assertTrue(drive.getConversations().isEmpty());
        assertTrue(drive.getUsers().isEmpty());
        drive = reopen();
        assertTrue(drive.getConversations().isEmpty());
        assertTrue(drive.getUsers().isEmpty());
    }
}
