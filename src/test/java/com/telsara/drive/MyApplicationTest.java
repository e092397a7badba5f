/*
 * Checks two kinds of logging wired up when Robolectric starts the application. Timber calls
 * should reach the crash log file from debug level upward, and a logged throwable should be
 * reported under the "Crashlytics" tag. Messages delivered to the FCM manager should appear as
 * custom events under the "Answers" tag.
 */
package com.telsara.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.crashlytics.android.core.LogFileManager;
import com.sybefen.fcm.SybefenFCMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import unnamed.ByteString;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void crashlyticsTreeLogsDebugAndAboveWithThrowablesAndDropsVerbose() {
        LogFileManager crashLog = new LogFileManager();
        // Clearing first keeps lines written by earlier code out of the checked log.
        crashLog.clearLog();
        Exception failure = new IllegalStateException("boom");
        // These calls reach the crash log only through the tree the application planted at
        // startup; the verbose line is expected to be dropped.
        Timber.tag("T").v("quiet");
        Timber.tag("T").d("heard");
        Timber.tag("T").e(failure, "failed");

        ByteString bytes = crashLog.getByteStringForLog();
        // The ByteString is copied into a plain array and decoded with the default charset, which
        // is enough for the ASCII text written here.
        byte[] data = new byte[bytes.size()];
        bytes.copyTo(data, 0, 0, data.length);
        String log = new String(data);
        // Lines take the form "[tag] : message\n"; passing the log as the assert message prints
        // its content on failure.
        assertTrue(log, log.contains("[T] : heard\n") && log.contains("[T] : failed\n"));
        assertFalse(log, log.contains("quiet"));
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            // The comparison is by identity: the very exception passed to Timber must appear on a
            // "Crashlytics" log item.
            reported |= item.throwable == failure;
        }
        assertTrue(reported);
    }

    @Test
    public void deliveredMessagesAreLoggedToAnswers() {
        SybefenFCMManager fcm = SybefenFCMManager.getInstance(RuntimeEnvironment.getApplication());
        // The second argument decides the extra event: true ("promo") logs both Message Received
        // and Notification Shown, false ("news") logs only Message Received.
        fcm.onMessageDelivered("promo", true);
        fcm.onMessageDelivered("news", false);

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            events.add(item.msg);
        }
        String attributes = ", Locale=en, SDK Version=35}";
        // List.toString joins the items with ", " inside brackets, which is why every event after
        // the first begins with ", CustomEvent" and each one closes with the shared attribute
        // tail.
        assertEquals("[CustomEvent FCM Message Received={Collapse-Key=promo" + attributes
                + ", CustomEvent FCM Notification Shown={Collapse-Key=promo" + attributes
                + ", CustomEvent FCM Message Received={Collapse-Key=news" + attributes + "]",
                events.toString());
    }
}
