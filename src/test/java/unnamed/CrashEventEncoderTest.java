/*
 * Tests CrashEventEncoder by writing through ProtoWriter and reading the bytes back with
 * protobuf's UnknownFieldSet, which needs no schema. writeEvent writes a full event and unwraps
 * its outer length-delimited field 10. child and walk then move through nested messages by field
 * number, so expected positions are written as paths such as /3/1/2. Beyond structure, the tests
 * cover how deep a cause chain is written, the crash log that an event empties, and the format of
 * InstallationIdGenerator's id.
 */
package unnamed;

import android.os.Build;

import com.crashlytics.android.core.LogFileManager;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UnknownFieldSet;

import io.fabric.sdk.android.services.common.IdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashEventEncoderTest {

    /**
     * Innermost is IllegalStateException "cause 0", outermost "cause count-1"; a count of 0 or
     * less still gives the single innermost throwable.
     */
    private static Throwable chainOf(int count) {
        Throwable t = new IllegalStateException("cause 0");
        for (int i = 1; i < count; i++) {
            t = new RuntimeException("cause " + i, t);
        }
        return t;
    }

    // Writes an event and checks its outer tag (field 10, length-delimited) and length.
    private static UnknownFieldSet writeEvent(Throwable t) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ThrowableInfo info = new ThrowableInfo(t);
        // The arguments fill optional parts: one extra thread with frames, one custom attribute
        // and the shared log. Values such as 1L << 40 take several varint bytes.
        CrashEventEncoder.writeEvent(new ProtoWriter(out), 1700000000L, "com.example.app", info,
                Thread.currentThread(), Thread.currentThread().getStackTrace(), new Thread[] {new Thread("other")},
                Collections.singletonList(info.stackTrace), Collections.singletonMap("key", "value"),
                new LogFileManager(), null, 1, "build-id", "1-2-3", 0.5f, -1, true, 1L << 40, 3L);
        byte[] bytes = out.toByteArray();
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        // Field 10 shifted left by 3 and or'd with wire type 2 (length-delimited) gives tag 82.
        assertEquals(10 << 3 | 2, in.readTag());
        int length = in.readRawVarint32();
        // The declared length has to cover exactly the rest of the buffer, so nothing else was
        // written after the event.
        assertEquals(bytes.length - in.getTotalBytesRead(), length);
        return UnknownFieldSet.parseFrom(in.readRawBytes(length));
    }

    // The single length-delimited value of a field, parsed strictly as a message.
    private static UnknownFieldSet child(UnknownFieldSet message, int field) throws Exception {
        // Requires exactly one occurrence of the field; parseFrom throws if its bytes are not a
        // valid message, failing the test.
        List<com.google.protobuf.ByteString> values = message.getField(field).getLengthDelimitedList();
        assertEquals(1, values.size());
        return UnknownFieldSet.parseFrom(values.get(0));
    }

    // Collects the path of every length-delimited value that parses as a message, all the way down.
    private static void walk(UnknownFieldSet message, String path, Set<String> found) {
        for (Map.Entry<Integer, UnknownFieldSet.Field> field : message.asMap().entrySet()) {
            for (com.google.protobuf.ByteString value : field.getValue().getLengthDelimitedList()) {
                try {
                    // A string can parse as a message by chance, so found may hold extra paths;
                    // that is why tests use containsAll and never equality.
                    UnknownFieldSet inner = UnknownFieldSet.parseFrom(value);
                    found.add(path + "/" + field.getKey());
                    walk(inner, path + "/" + field.getKey(), found);
                } catch (InvalidProtocolBufferException notAMessage) {
                    // a string
                }
            }
        }
    }

    @Test
    public void messagesParseAsProtobufAllTheWayDown() throws Exception {
        Set<String> found = new HashSet<>();
        walk(writeEvent(chainOf(2)), "", found);
        // threads' frames, the exception's and its cause's frames, both binary images,
        // the custom attribute and the device state
        assertTrue(found.toString(), found.containsAll(Arrays.asList("/3/1/1/3", "/3/1/2/4",
                "/3/1/2/6/4", "/3/1/3", "/3/1/4", "/3/2", "/5")));

        // Unlike writeEvent's output, these messages are parsed from the start of the stream, with
        // no outer field 10 to unwrap.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ProtoWriter writer = new ProtoWriter(out);
        CrashEventEncoder.writeAppInfo(writer, "com.example.app", "42", "1.0", "uuid", "token", 3, "2019.4");
        CrashEventEncoder.writeOsInfo(writer, false);
        CrashEventEncoder.writeDeviceInfo(writer, "arm64-v8a", 8, "build-id", 1 << 30, 1L << 35, 1L << 36, false,
                Collections.singletonMap(IdManager.DeviceIdentifierType.INSTALL_ID, "install"), 0,
                Build.MANUFACTURER, Build.PRODUCT);
        CrashEventEncoder.writeIdentityInfo(writer, "com.example.app", "1.0", "uuid");
        found.clear();
        walk(UnknownFieldSet.parseFrom(out.toByteArray()), "", found);
        assertTrue(found.toString(), found.containsAll(Arrays.asList("/7/5", "/8", "/9/11", "/6")));
    }

    @Test
    public void chainPastDepthLimitEndsInCountOfCausesLeft() throws Exception {
        // Fields 3, then 1, then 2 lead to the outermost exception. The loop then follows field 6
        // to the cause seven times (depth 2 to 8), ending at the eighth exception of ten. Its two
        // remaining causes are not written and appear only as the count 2 in field 7.
        UnknownFieldSet exception = child(child(child(writeEvent(chainOf(10)), 3), 1), 2);
        for (int depth = 2; depth <= 8; depth++) {
            exception = child(exception, 6);
        }
        assertFalse(exception.hasField(6));
        assertEquals(Collections.singletonList(2L), exception.getField(7).getVarintList());
    }

    @Test
    public void logBytesAreWrittenOnlyWhenTheLogHoldsAny() throws Exception {
        LogFileManager log = new LogFileManager();
        // Every LogFileManager shares one log, so it is cleared first and holds just this line.
        log.clearLog();
        log.writeToLog("line one");
        // Field 6 of the event carries the log bytes in its field 1, including the newline
        // writeToLog appends.
        assertEquals("line one\n", child(writeEvent(chainOf(1)), 6)
                .getField(1).getLengthDelimitedList().get(0).toStringUtf8());
        // writing the event emptied the log
        assertFalse(writeEvent(chainOf(1)).hasField(6));
    }

    @Test
    public void installationIdIsUpperCaseHexAndNewEachCall() {
        // Two generators over the same IdManager must give different ids, while repeated toString
        // calls on one generator repeat its id.
        IdManager manager = new IdManager(RuntimeEnvironment.getApplication());
        InstallationIdGenerator firstGenerator = new InstallationIdGenerator(manager);
        String first = firstGenerator.toString();
        String second = new InstallationIdGenerator(manager).toString();
        assertTrue(first, first.matches("[0-9A-F]{12}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}"));
        assertNotEquals(first, second);
        // each generator keeps its own id
        assertEquals(first, firstGenerator.toString());
    }
}
