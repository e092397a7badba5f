package com.sybefen.whatsextractors;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * API 24 and up: the extras' title and text, and the newest MessagingStyle message where there
 * are any.
 */
public class Api24WhatsExtractor extends WhatsExtractor {

    public Api24WhatsExtractor(Context context) {
        super(context);
    }

    @Override
    public ReceivedWhatsAppMessage extractWhatsAppMessage(Notification notification) {
        // MessagingStyle keeps its messages oldest first, each as a Bundle with the key "text".
        Parcelable[] messages = notification.extras.getParcelableArray(Notification.EXTRA_MESSAGES);
        CharSequence newest = null;
        if (messages != null && messages.length > 0) {
            newest = ((Bundle) messages[messages.length - 1]).getCharSequence("text");
        }
        return fromExtras(notification, newest);
    }
}
