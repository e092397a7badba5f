/*
 * Unlike CrashEventEncoderTest, asserts nothing. It calls the same writers in turn on one
 * ProtoWriter and dumps the whole stream, so its layout can be read by eye. Inputs differ from
 * that test: no other threads, no frames for them, a null last argument to writeAppInfo and an
 * empty device identifier map.
 */
package unnamed;

import com.crashlytics.android.core.LogFileManager;

import io.fabric.sdk.android.services.common.IdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

// Writes a crash event with the app, OS, device and identity messages, prints them in hex and
// prints an installation id. Run: mvn -q test -Dtest=CrashEventExample
@RunWith(RobolectricTestRunner.class)
public class CrashEventExample {

    @Test
    public void run() throws Exception {
        ThrowableInfo info = new ThrowableInfo(new RuntimeException("outer", new IllegalStateException("inner")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ProtoWriter writer = new ProtoWriter(out);
        // Event time in whole seconds, matching the 1700000000L that CrashEventEncoderTest passes
        // in this place.
        CrashEventEncoder.writeEvent(writer, System.currentTimeMillis() / 1000, "com.example.app", info,
                Thread.currentThread(), info.stackTrace, new Thread[0], Collections.<StackTraceElement[]>emptyList(),
                Collections.singletonMap("key", "value"), new LogFileManager(), null, 1, "build-id", "1.0",
                0.5f, 0, false, 1024L, 2048L);
        CrashEventEncoder.writeAppInfo(writer, "com.example.app", "1", "1.0", "uuid", "token", 3, null);
        CrashEventEncoder.writeOsInfo(writer, false);
        CrashEventEncoder.writeDeviceInfo(writer, "arm64-v8a", 4, "build-id", 1 << 30, 1L << 32, 1L << 34, false,
                Collections.<IdManager.DeviceIdentifierType, String>emptyMap(), 0, "maker", "product");
        CrashEventEncoder.writeIdentityInfo(writer, "com.example.app", "1.0", "uuid");
        StringBuilder hex = new StringBuilder();
        for (byte b : out.toByteArray()) {
            // Two lower-case hex digits per byte; a negative byte prints its low eight bits, so -1
            // gives "ff".
            hex.append(String.format("%02x", b));
        }
        System.out.println(out.size() + " bytes: " + hex);
        System.out.println("installation id: " + new InstallationIdGenerator(new IdManager(RuntimeEnvironment.getApplication())));
    }
}
