// Stand-in for the maker's safeguard library: keeps the context it is started with.
package com.sybefen.safeguard;

import android.content.Context;

public class SafeguardManager {

    private static final SafeguardManager instance = new SafeguardManager();

    private Context context;

    public static SafeguardManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
