// Stand-in for the maker's push-message library: the listener told about delivered messages.
package com.sybefen.fcm.model;

public interface OnFcmMessage {

    void onNotificationShown(String collapseKey);

    void onMessageReceive(String collapseKey);
}
