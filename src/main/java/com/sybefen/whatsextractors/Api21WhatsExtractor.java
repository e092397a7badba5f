package com.sybefen.whatsextractors;

import android.app.Notification;
import android.content.Context;

/**
 * API 21 to 23: the extras' title and text, and the newest line of an inbox-style summary where
 * there is one.
 */
public class Api21WhatsExtractor extends WhatsExtractor {

    public Api21WhatsExtractor(Context context) {
        super(context);
    }

    @Override
    public ReceivedWhatsAppMessage extractWhatsAppMessage(Notification notification) {
        // InboxStyle lines are kept oldest first.
        CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        CharSequence newest = lines != null && lines.length > 0 ? lines[lines.length - 1] : null;
        return fromExtras(notification, newest);
    }
}
