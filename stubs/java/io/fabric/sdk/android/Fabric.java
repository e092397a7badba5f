// Stand-in for Fabric, the crash reporting service's entry point: starts the kits given and
// gives a logger that writes to the Android log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final Logger logger = new Logger();

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onStart(context);
        }
    }

    public static Logger getLogger() {
        return logger;
    }

    public static class Logger {

        public void d(String tag, String message) {
            Log.d(tag, message);
        }
    }
}
