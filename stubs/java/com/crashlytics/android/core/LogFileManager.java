// Stand-in for Crashlytics' crash log: one log per process, held in memory, that every
// instance shares. The two members the crash event encoder calls keep their given names.
package com.crashlytics.android.core;

import unnamed.ByteString;

public class LogFileManager {

    private static final StringBuilder log = new StringBuilder();

    public LogFileManager() {
    }

    public void writeToLog(String line) {
        synchronized (log) {
            log.append(line).append('\n');
        }
    }

    public ByteString PmAsRCu4EZ37qeooPPW() {
        synchronized (log) {
            return log.length() == 0 ? null : ByteString.encodeUtf8(log.toString());
        }
    }

    public void pDmbEQWdxEBL8gTGXNeT() {
        synchronized (log) {
            log.setLength(0);
        }
    }
}
