package com.sybefen.whatsextractors;

import android.app.Notification;
import android.content.Context;

/**
 * Below API 21: the ticker text "Name: text".
 */
public class LegacyWhatsExtractor extends WhatsExtractor {

    public LegacyWhatsExtractor(Context context) {
        super(context);
    }

    @Override
    public ReceivedWhatsAppMessage extractWhatsAppMessage(Notification notification) {
        CharSequence ticker = notification.tickerText;
        if (ticker == null) {
            return null;
        }
        // The name ends at the first ": ", so a text may itself hold ": ".
        String line = ticker.toString();
        int split = line.indexOf(": ");
        if (split < 0) {
            return toMessage(notification, line, null);
        }
        return toMessage(notification, line.substring(0, split), line.substring(split + 2));
    }
}
