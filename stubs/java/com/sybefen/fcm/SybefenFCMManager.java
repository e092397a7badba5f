// Stand-in for the maker's push-message library: keeps the listener and passes each delivered
// message to it. onMessageDelivered is what the platform's messaging service would call; with
// no messaging server here, nothing calls it in the app.
package com.sybefen.fcm;

import android.content.Context;

import com.sybefen.fcm.model.OnFcmMessage;

public class SybefenFCMManager {

    private static SybefenFCMManager instance;

    private OnFcmMessage listener;

    public static synchronized SybefenFCMManager getInstance(Context context) {
        if (instance == null) {
            instance = new SybefenFCMManager();
        }
        return instance;
    }

    public void init() {
        listener = null;
    }

    public void init(OnFcmMessage listener) {
        this.listener = listener;
    }

    public void onMessageDelivered(String collapseKey, boolean showsNotification) {
        if (listener == null) {
            return;
        }
        listener.onMessageReceive(collapseKey);
        if (showsNotification) {
            listener.onNotificationShown(collapseKey);
        }
    }
}
