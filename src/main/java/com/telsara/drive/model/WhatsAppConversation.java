/*
 * Holds one contact's messages in list order, treating the last element as the newest and the
 * first element's user as the contact. An empty conversation yields null text and icon, date 0 and
 * an empty user name. The add method filters near-repeats before anything is appended.
 */
package com.telsara.drive.model;

import com.telsara.drive.model.dao.WhatsAppMessage;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppConversation {
    /**
     * The list passed to the second constructor or the setter is kept as is, so later additions go
     * into the caller's list too.
     */
    private List<WhatsAppMessage> messages;

    public WhatsAppConversation() {
        messages = new ArrayList<>();
    }

    public WhatsAppConversation(List<WhatsAppMessage> conversation) {
        messages = conversation;
    }

    public String getLastMessage() {
        return messages.size() > 0 ? messages.get(messages.size()-1).getText() : null;
    }

    public List<WhatsAppMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<WhatsAppMessage> conversation) {
        this.messages = conversation;
    }

    public long getLastMessageDate() {
        return messages.size() > 0 ? messages.get(messages.size()-1).getDate() : 0;
    }

    public String getUserName() {
        return messages.size() > 0 ? messages.get(0).getWhatsAppUser().getUserName() : "";
    }

    public  String getUrlIcon() {
        return messages.size() > 0 ? messages.get(0).getWhatsAppUser().getUrlIcon() : null;
    }

    /**
     * Each message whose unread flag is set adds one, so an empty conversation gives 0.
     */
    public int getNewMessagesCount() {
        int count = 0;
        for (WhatsAppMessage message : messages){
            if (message.getUnread()){
                count++;
            }
        }
        return count;
    }

    /**
     * Adds the message unless the latest message with the same text is at most 800 ms older.
     */
    public boolean addMessage(WhatsAppMessage message) {
        boolean duplicate = true;
        // Scans backwards so only the newest message with the same text is compared; for example,
        // stored "hi" at 1000 and new "hi" at 1700 gives 700, which is within 800, so it is
        // dropped and false is returned, while 1900 gives 900 and is added.
        int i = messages.size() - 1;
        while (i>=0 && !messages.get(i).getText().equals(message.getText())){
            i--;
        }
        if (i >= 0) {
            duplicate = (message.getDate() - messages.get(i).getDate()) <= 800;
        } else {
            duplicate = false;
        }

        if (!duplicate){
            messages.add(message);
        }

        return !duplicate;
    }
}
