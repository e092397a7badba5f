/*
 * Checks three extractor implementations against notifications built under Robolectric. Each test
 * builds notifications with the shared builder helper, passes them to extractWhatsAppMessage, and
 * checks the conversation name, the text and the relevance flag of the result. The API 24
 * extractor is expected to take the newest MessagingStyle message, the API 21 one the newest
 * InboxStyle line, and the legacy one to split the ticker. Group summaries and notifications
 * without usable text come back marked not relevant.
 */
package com.sybefen.whatsextractors;

import android.app.Notification;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WhatsExtractorsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private Notification.Builder builder(String title, String text) {
        // Every notification gets the same channel id and a system icon, so only the title, text,
        // ticker, style and group flags vary between cases.
        return new Notification.Builder(ctx, "c").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title).setContentText(text);
    }

    private static Notification summary(Notification.Builder b) {
        // Makes the notification the summary of group "g"; each extractor is expected to report
        // such a summary as not relevant.
        return b.setGroup("g").setGroupSummary(true).build();
    }

    private static void assertMessage(ReceivedWhatsAppMessage m, String name, String text) {
        assertEquals(name, m.getConverName());
        assertEquals(text, m.getText());
        assertTrue(m.isRelevant());
    }

    @Test
    public void api24ReadsNewestMessagingStyleMessage() {
        WhatsExtractor x = new Api24WhatsExtractor(ctx);
        Notification.MessagingStyle style = new Notification.MessagingStyle("Me")
                .addMessage("hi", 1, "Ann").addMessage("there", 2, "Ann");
        // The content text says "2 new messages", but the expected text is "there", the message
        // with the later timestamp (2 over 1), so the style takes precedence over the content
        // text.
        assertMessage(x.extractWhatsAppMessage(builder("Ann", "2 new messages").setStyle(style).build()), "Ann", "there");
        // Without a style, the content text itself becomes the message.
        assertMessage(x.extractWhatsAppMessage(builder("Ann", "hi").build()), "Ann", "hi");
        assertFalse(x.extractWhatsAppMessage(summary(builder("Ann", "hi"))).isRelevant());
        // A null content text still yields a result object, only marked not relevant.
        assertFalse(x.extractWhatsAppMessage(builder("Ann", null).build()).isRelevant());
    }

    @Test
    public void api21ReadsNewestInboxLine() {
        WhatsExtractor x = new Api21WhatsExtractor(ctx);
        Notification.InboxStyle inbox = new Notification.InboxStyle().addLine("hi").addLine("there");
        assertMessage(x.extractWhatsAppMessage(builder("Ann", "2 new messages").setStyle(inbox).build()), "Ann", "there");
        assertMessage(x.extractWhatsAppMessage(builder("Ann", "hi").build()), "Ann", "hi");
        assertFalse(x.extractWhatsAppMessage(summary(builder("Ann", "hi"))).isRelevant());
        assertFalse(x.extractWhatsAppMessage(builder("Ann", null).build()).isRelevant());
    }

    @Test
    public void legacyReadsTicker() {
        WhatsExtractor x = new LegacyWhatsExtractor(ctx);
        // Title and text are null, so the ticker is the only source; "Ann: hi: you" splits at its
        // first ": ", giving the name "Ann" and the text "hi: you".
        assertMessage(x.extractWhatsAppMessage(builder(null, null).setTicker("Ann: hi: you").build()), "Ann", "hi: you");
        assertFalse(x.extractWhatsAppMessage(summary(builder(null, null).setTicker("Ann: hi"))).isRelevant());
        // A ticker with no separator gives a message marked not relevant, while a notification
        // with no ticker at all gives null.
        assertFalse(x.extractWhatsAppMessage(builder(null, null).setTicker("Ann").build()).isRelevant());
        assertNull(x.extractWhatsAppMessage(builder(null, null).build()));
    }
}
