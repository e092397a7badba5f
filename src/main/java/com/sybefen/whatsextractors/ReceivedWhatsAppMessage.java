package com.sybefen.whatsextractors;

/**
 * A message read from a notification: the conversation's name, the text, the post time, and
 * whether it is a message worth keeping.
 */
public class ReceivedWhatsAppMessage {

    private String converName;

    private String text;

    private long time;

    private boolean relevant;

    public ReceivedWhatsAppMessage(String converName, String text, boolean relevant) {
        this.converName = converName;
        this.text = text;
        this.relevant = relevant;
    }

    public String getConverName() {
        return converName;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRelevant() {
        return relevant;
    }
}
