// Stand-in for Fabric's id manager: the kinds of device identifier with their protobuf field
// index, and an app install identifier made at random once per install.
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class IdManager {

    private static final String PREFS_NAME = "fabric_id_manager";
    private static final String KEY_INSTALL_ID = "app_install_identifier";

    public enum DeviceIdentifierType {
        INSTALL_ID(1),
        DEVICE_ID(2),
        ADVERTISING_ID(3);

        public final int protobufIndex;

        DeviceIdentifierType(int protobufIndex) {
            this.protobufIndex = protobufIndex;
        }
    }

    private final Context context;

    public IdManager(Context context) {
        this.context = context;
    }

    public synchronized String getAppInstallIdentifier() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }
}
