package com.sybefen.whatsextractors;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads the conversation name and the text of a messenger notification as the notification
 * carries them at a given range of API levels.
 */
public abstract class WhatsExtractor {

    protected Context context;

    public WhatsExtractor(Context context) {
        this.context = context;
    }

    /**
     * @return the message the notification holds, or null when it holds neither a name nor a text.
     */
    public abstract ReceivedWhatsAppMessage extractWhatsAppMessage(Notification notification);

    /**
     * Builds the message from the extras' title and text. A non-null newest text (the latest line
     * or message of the notification's style) replaces the extras' text, which may be a summary
     * such as "2 new messages".
     */
    protected ReceivedWhatsAppMessage fromExtras(Notification notification, CharSequence newest) {
        Bundle extras = notification.extras;
        CharSequence text = newest != null ? newest : extras.getCharSequence(Notification.EXTRA_TEXT);
        return toMessage(notification, extras.getCharSequence(Notification.EXTRA_TITLE), text);
    }

    /**
     * A group summary, or a notification missing the name or the text, is not relevant.
     */
    protected ReceivedWhatsAppMessage toMessage(Notification notification, CharSequence name, CharSequence text) {
        if (name == null && text == null) {
            return null;
        }
        boolean relevant = (notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0
                && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(text);
        return new ReceivedWhatsAppMessage(name == null ? "" : name.toString(),
                text == null ? "" : text.toString(), relevant);
    }
}
