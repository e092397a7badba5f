// Stand-in for Crashlytics' crash log: one log per process, held in memory, that every
// instance shares: the crash event encoder reads it as bytes and then clears it.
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

    public ByteString getByteStringForLog() {
        synchronized (log) {
            return log.length() == 0 ? null : ByteString.encodeUtf8(log.toString());
        }
    }

    public void clearLog() {
        synchronized (log) {
            log.setLength(0);
        }
    }
}
