// Stand-in for Fabric's kit base type: a part of the crash reporting service that Fabric starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    protected abstract void onStart(Context context);
}
