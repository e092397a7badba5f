/*
 * Encodes a crash event and the app, OS, device and identity data around it as nested protobuf
 * messages through ProtoWriter. Every write method except writeKeyValueLong opens its message with
 * a tag of wire type 2, then a varint length, then the message's fields. Most nested messages have
 * a matching compute method that walks the same fields under the same null and empty checks, so
 * the length can be written before the body. A parent's size sums each child's body plus that
 * child's tag and length prefix, and each write method recomputes its own size again just before
 * writing. The only shared state is two constant ByteStrings.
 */
package unnamed;

import android.app.ActivityManager;
import android.os.Build;

import com.crashlytics.android.core.LogFileManager;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.IdManager;

import java.util.List;
import java.util.Map;

// Serializes session data as nested length-delimited protobuf messages: every nested
// message is written as its tag, then its precomputed size, then its fields.
class CrashEventEncoder {
    /**
     * Single-character string written to fields 1 and 2 of the first binary-image entry; each such
     * field costs 1 tag byte, 1 length byte and 1 payload byte, so 3 bytes.
     */
    private static final ByteString zeroValue = ByteString.encodeUtf8("0");
    /**
     * Written as field 8 of the app message only when a Unity version is supplied, always next to
     * that version in field 9; its five bytes make field 8 cost 7 bytes.
     */
    private static final ByteString unityFramework = ByteString.encodeUtf8("Unity");

    /**
     * Writes three fields straight into the message the caller has open, with no tag or length of
     * its own, so the enclosing size must already count these bytes. The name goes to field 1, the
     * key to field 2 and the value to field 3 as a uint64 varint.
     */
    public static void writeKeyValueLong(ProtoWriter writer, String key, String name, long value) throws Exception {
        writer.writeBytes(1, ByteString.encodeUtf8(name));
        writer.writeBytes(2, ByteString.encodeUtf8(key));
        writer.writeUInt64(3, value);
    }

    /**
     * Writes the app message as field 7. Only unityVersion is checked for null; when it is null
     * both Unity fields 8 and 9 are left out. The version code is wrapped in its own one-field
     * nested message at field 5 instead of being written as a plain string.
     */
    public static void writeAppInfo(ProtoWriter writer, String appIdentifier, String versionCode, String versionName, String installUuid, String developerToken, int deliveryMechanism, String unityVersion) throws Exception {
        ByteString appIdentifierBytes = ByteString.encodeUtf8(appIdentifier);
        ByteString versionCodeBytes = ByteString.encodeUtf8(versionCode);
        ByteString versionNameBytes = ByteString.encodeUtf8(versionName);
        ByteString installUuidBytes = ByteString.encodeUtf8(installUuid);
        ByteString developerTokenBytes = ByteString.encodeUtf8(developerToken);
        ByteString unityVersionBytes = unityVersion != null ? ByteString.encodeUtf8(unityVersion) : null;
        // The length has to precede the body, so the whole body size is computed first from the
        // same encoded bytes that are written below.
        writer.writeTag(7, 2);
        writer.writeRawVarint32(computeAppInfoSize(appIdentifierBytes, versionCodeBytes, versionNameBytes, installUuidBytes, developerTokenBytes, deliveryMechanism, unityVersionBytes));
        writer.writeBytes(1, appIdentifierBytes);
        writer.writeBytes(2, versionNameBytes);
        writer.writeBytes(3, installUuidBytes);
        // Nested entry: tag 5, then the length from computeVersionCodeEntrySize, then the version
        // code as that entry's field 1.
        writer.writeTag(5, 2);
        writer.writeRawVarint32(computeVersionCodeEntrySize(versionCodeBytes));
        writer.writeBytes(1, versionCodeBytes);
        writer.writeBytes(6, developerTokenBytes);
        if (unityVersionBytes != null) {
            writer.writeBytes(8, unityFramework);
            writer.writeBytes(9, unityVersionBytes);
        }
        writer.writeInt32(10, deliveryMechanism);
    }

    /**
     * Sums each field's tag, length prefix and payload as writeAppInfo emits them. The nested
     * version-code entry adds its body plus its tag and length varint; for a 3-byte version code
     * the body is 1 + 1 + 3 = 5 bytes and the whole entry costs 5 + 1 + 1 = 7.
     */
    private static int computeAppInfoSize(ByteString appIdentifier, ByteString versionCode, ByteString versionName, ByteString installUuid, ByteString developerToken, int deliveryMechanism, ByteString unityVersion) {
        int size = ProtoWriter.computeBytesSize(1, appIdentifier) + ProtoWriter.computeBytesSize(2, versionName);
        size += ProtoWriter.computeBytesSize(3, installUuid);
        int versionCodeEntrySize = computeVersionCodeEntrySize(versionCode);
        size += versionCodeEntrySize + (ProtoWriter.computeTagSize(5) + ProtoWriter.computeRawVarint32Size(versionCodeEntrySize));
        size += ProtoWriter.computeBytesSize(6, developerToken);
        if (unityVersion != null) {
            size += ProtoWriter.computeBytesSize(8, unityFramework) + ProtoWriter.computeBytesSize(9, unityVersion);
        }
        return size + ProtoWriter.computeUInt32Size(10, deliveryMechanism);
    }

    /**
     * Body size of the nested version-code message alone, excluding its own tag and length prefix.
     */
    private static int computeVersionCodeEntrySize(ByteString versionCode) {
        return ProtoWriter.computeBytesSize(1, versionCode);
    }

    /**
     * Body of the binary-image entry that carries the build id: two zero uint64 fields of 2 bytes
     * each (tag plus a one-byte 0 varint), the build id, and field 4 only when its bytes are
     * non-null.
     */
    private static int computeBinaryImageSize(ByteString buildId, ByteString session) {
        int size = ProtoWriter.computeUInt64Size(1, 0L) + ProtoWriter.computeUInt64Size(2, 0L) + ProtoWriter.computeBytesSize(3, buildId);
        if (session != null) {
            return size + ProtoWriter.computeBytesSize(4, session);
        }
        return size;
    }

    /**
     * Writes the OS message as field 8 from the platform's Build.VERSION release and codename
     * strings, a fixed value 3 in field 1, and the rooted flag in field 4.
     */
    public static void writeOsInfo(ProtoWriter writer, boolean rooted) throws Exception {
        ByteString release = ByteString.encodeUtf8(Build.VERSION.RELEASE);
        ByteString codeName = ByteString.encodeUtf8(Build.VERSION.CODENAME);
        writer.writeTag(8, 2);
        writer.writeRawVarint32(computeOsInfoSize(release, codeName, rooted));
        writer.writeInt32(1, 3);
        writer.writeBytes(2, release);
        writer.writeBytes(3, codeName);
        writer.writeBool(4, rooted);
    }

    /**
     * Every field here is unconditional, so the size is a plain sum; the bool field costs 2 bytes
     * whichever way rooted goes.
     */
    private static int computeOsInfoSize(ByteString release, ByteString codeName, boolean rooted) {
        return ProtoWriter.computeUInt32Size(1, 3) + ProtoWriter.computeBytesSize(2, release) + ProtoWriter.computeBytesSize(3, codeName) + ProtoWriter.computeBoolSize(4, rooted);
    }

    /**
     * Writes the device message as field 9. Product and manufacturer are left out when null. Each
     * map entry becomes its own nested message at field 11 holding the identifier type's
     * protobufIndex and the value; ids is iterated directly here, so callers pass a map, possibly
     * empty.
     */
    public static void writeDeviceInfo(ProtoWriter writer, String osArch, int availableProcessors, String clsBuildId, int totalRam, long diskUsage, long totalDisk, boolean emulator, Map<IdManager.DeviceIdentifierType, String> ids, int state, String buildManufacturer, String buildProduct) throws Exception {
        ByteString archBytes = ByteString.encodeUtf8(osArch);
        ByteString buildIdBytes = toProtoBytes(clsBuildId);
        ByteString buildProductBytes = toProtoBytes(buildProduct);
        ByteString buildManufacturerBytes = toProtoBytes(buildManufacturer);
        writer.writeTag(9, 2);
        writer.writeRawVarint32(computeDeviceInfoSize(availableProcessors, archBytes, buildIdBytes, totalRam, diskUsage, totalDisk, emulator, ids, state, buildManufacturerBytes, buildProductBytes));
        writer.writeBytes(1, archBytes);
        writer.writeInt32(3, availableProcessors);
        writer.writeBytes(4, buildIdBytes);
        writer.writeUInt32(5, totalRam);
        writer.writeUInt64(6, diskUsage);
        writer.writeUInt64(7, totalDisk);
        writer.writeBool(10, emulator);
        // One length-prefixed entry per identifier; an empty map produces no field 11 at all.
        for (Map.Entry<IdManager.DeviceIdentifierType, String> id : ids.entrySet()) {
            writer.writeTag(11, 2);
            writer.writeRawVarint32(computeDeviceIdEntrySize(id.getKey(), id.getValue()));
            writer.writeInt32(1, id.getKey().protobufIndex);
            writer.writeBytes(2, ByteString.encodeUtf8(id.getValue()));
        }
        writer.writeUInt32(12, state);
        if (buildManufacturerBytes != null) {
            writer.writeBytes(13, buildManufacturerBytes);
        }
        if (buildProductBytes != null) {
            writer.writeBytes(14, buildProductBytes);
        }
    }

    /**
     * Walks the device fields in write order, leaving out fields 4, 13 and 14 when their bytes are
     * null and treating a null ids map as having no entries. Each id entry adds its body size plus
     * a one-byte tag and its length varint.
     */
    private static int computeDeviceInfoSize(int availableProcessors, ByteString archBytes, ByteString clsBuildIdBytes, int totalRam, long diskUsage, long totalDisk, boolean emulator, Map<IdManager.DeviceIdentifierType, String> ids, int state, ByteString buildManufacturerBytes, ByteString buildProductBytes) {
        int size = ProtoWriter.computeBytesSize(1, archBytes) + ProtoWriter.computeUInt32Size(3, availableProcessors) + (clsBuildIdBytes == null ? 0 : ProtoWriter.computeBytesSize(4, clsBuildIdBytes)) + ProtoWriter.computeInt32Size(5, totalRam) + ProtoWriter.computeUInt64Size(6, diskUsage) + ProtoWriter.computeUInt64Size(7, totalDisk) + ProtoWriter.computeBoolSize(10, emulator);
        if (ids != null) {
            for (Map.Entry<IdManager.DeviceIdentifierType, String> id : ids.entrySet()) {
                int entrySize = computeDeviceIdEntrySize(id.getKey(), id.getValue());
                size += entrySize + (ProtoWriter.computeTagSize(11) + ProtoWriter.computeRawVarint32Size(entrySize));
            }
        }
        return size + ProtoWriter.computeInt32Size(12, state) + (buildManufacturerBytes == null ? 0 : ProtoWriter.computeBytesSize(13, buildManufacturerBytes)) + (buildProductBytes == null ? 0 : ProtoWriter.computeBytesSize(14, buildProductBytes));
    }

    /**
     * Body of one device-id entry: protobufIndex as field 1 and the UTF-8 value as field 2; index
     * 1 with a 6-byte value gives 2 + 8 = 10 bytes.
     */
    private static int computeDeviceIdEntrySize(IdManager.DeviceIdentifierType idType, String value) {
        return ProtoWriter.computeUInt32Size(1, idType.protobufIndex) + ProtoWriter.computeBytesSize(2, ByteString.encodeUtf8(value));
    }

    /**
     * Writes the identity message as field 6, computing its size inline rather than through a
     * separate compute method. A null app identifier is written as an empty string, so field 1 is
     * always present; version and uuid are each left out when null, under the same check in both
     * the size sum and the writes.
     */
    public static void writeIdentityInfo(ProtoWriter writer, String appIdentifier, String version, String uuid) throws Exception {
        if (appIdentifier == null) {
            appIdentifier = "";
        }
        ByteString appIdentifierBytes = ByteString.encodeUtf8(appIdentifier);
        ByteString versionBytes = toProtoBytes(version);
        ByteString uuidBytes = toProtoBytes(uuid);
        int size = ProtoWriter.computeBytesSize(1, appIdentifierBytes);
        if (version != null) {
            size += ProtoWriter.computeBytesSize(2, versionBytes);
        }
        if (uuid != null) {
            size += ProtoWriter.computeBytesSize(3, uuidBytes);
        }
        writer.writeTag(6, 2);
        writer.writeRawVarint32(size);
        writer.writeBytes(1, appIdentifierBytes);
        if (version != null) {
            writer.writeBytes(2, versionBytes);
        }
        if (uuid != null) {
            writer.writeBytes(3, uuidBytes);
        }
    }

    /**
     * Keeps null as null so callers can test the result to decide whether to emit an optional
     * field.
     */
    private static ByteString toProtoBytes(String value) {
        return value == null ? null : ByteString.encodeUtf8(value);
    }

    /**
     * Writes one crash event as field 10: timestamp, bundle id, exception body, device state, then
     * the log contents. The log is read and then cleared before any event bytes are written, so
     * from that point its bytes live only in logFileContents; when there is no log data the event
     * simply has no field 6. The literal 8 passed to both the size and write calls caps how many
     * chained causes are written in full.
     */
    public static void writeEvent(ProtoWriter writer, long time, String appBundleId, ThrowableInfo throwable, Thread thread, StackTraceElement[] stackArray, Thread[] otherThreads, List<StackTraceElement[]> stackTracesList, Map<String, String> attributes, LogFileManager logFileManager, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int orientation, String buildId, String clsVersion, Float batteryLevel, int batteryVelocity, boolean proximityEnabled, long usedRamBytes, long diskUsedBytes) throws Exception {
        ByteString buildIdBytes = ByteString.encodeUtf8(buildId);
        // Hyphens are removed before encoding, so "12-34" becomes "1234"; a null version stays
        // null and drops field 4 of the build-id binary image.
        ByteString clsVersionBytes = clsVersion == null ? null : ByteString.encodeUtf8(clsVersion.replace("-", ""));
        ByteString logFileContents = logFileManager.getByteStringForLog();
        if (logFileContents == null) {
            Fabric.getLogger().d("CrashlyticsCore", "No log data to include with this event.");
        }
        logFileManager.clearLog();
        writer.writeTag(10, 2);
        // The size walk gets the same limit of 8 and the same log bytes as the writes below, so
        // both cover identical content.
        writer.writeRawVarint32(computeEventSize(time, appBundleId, throwable, thread, stackArray, otherThreads, stackTracesList, 8, attributes, runningAppProcessInfo, orientation, buildIdBytes, clsVersionBytes, batteryLevel, batteryVelocity, proximityEnabled, usedRamBytes, diskUsedBytes, logFileContents));
        writer.writeUInt64(1, time);
        writer.writeBytes(2, ByteString.encodeUtf8(appBundleId));
        writeExceptionBody(writer, throwable, thread, stackArray, otherThreads, stackTracesList, 8, buildIdBytes, clsVersionBytes, attributes, runningAppProcessInfo, orientation);
        writeDeviceState(writer, batteryLevel, batteryVelocity, proximityEnabled, orientation, usedRamBytes, diskUsedBytes);
        writeSessionId(writer, logFileContents);
    }

    private static int computeEventSize(long time, String appBundleId, ThrowableInfo throwable, Thread thread, StackTraceElement[] stacktrace, Thread[] threads, List<StackTraceElement[]> stacks, int exceptionsMaxCount, Map<String, String> customAttributes, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int orientation, ByteString buildId, ByteString clsVersion, Float batteryLevel, int batteryVelocity, boolean proximityEnabled, long used, long diskUsed, ByteString logFileContents) {
        int size = ProtoWriter.computeUInt64Size(1, time) + ProtoWriter.computeBytesSize(2, ByteString.encodeUtf8(appBundleId));
        int exceptionBodySize = computeExceptionBodySize(throwable, thread, stacktrace, threads, stacks, exceptionsMaxCount, buildId, clsVersion, customAttributes, runningAppProcessInfo, orientation);
        // A nested message costs its body plus tag plus length varint; a 200-byte body needs a
        // 2-byte varint, so 3 bytes of prefix.
        size += exceptionBodySize + (ProtoWriter.computeTagSize(3) + ProtoWriter.computeRawVarint32Size(exceptionBodySize));
        int deviceStateSize = computeDeviceStateSize(batteryLevel, batteryVelocity, proximityEnabled, orientation, used, diskUsed);
        size += deviceStateSize + (ProtoWriter.computeTagSize(5) + ProtoWriter.computeRawVarint32Size(deviceStateSize));
        if (logFileContents != null) {
            int sessionIdSize = computeSessionIdSize(logFileContents);
            size += sessionIdSize + (ProtoWriter.computeTagSize(6) + ProtoWriter.computeRawVarint32Size(sessionIdSize));
        }
        return size;
    }

    /**
     * Writes the exception body as field 3 of the event: threads, frames and images first, then
     * custom attributes, the background flag and orientation.
     */
    private static void writeExceptionBody(ProtoWriter writer, ThrowableInfo throwable, Thread thread, StackTraceElement[] stacktrace, Thread[] threads, List<StackTraceElement[]> stacks, int exceptionsMaxCount, ByteString buildId, ByteString clsVersion, Map<String, String> customAttributes, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int orientation) throws Exception {
        writer.writeTag(3, 2);
        writer.writeRawVarint32(computeExceptionBodySize(throwable, thread, stacktrace, threads, stacks, exceptionsMaxCount, buildId, clsVersion, customAttributes, runningAppProcessInfo, orientation));
        writeThreadsAndFrames(writer, throwable, thread, stacktrace, threads, stacks, exceptionsMaxCount, buildId, clsVersion);
        // A null or empty map writes nothing; the size walk adds nothing for it either, skipping
        // null and looping over zero entries.
        if (!(customAttributes == null || customAttributes.isEmpty())) {
            writeCustomAttributes(writer, customAttributes);
        }
        // Without process info field 3 is omitted altogether, under the same null check as in
        // computeExceptionBodySize.
        if (runningAppProcessInfo != null) {
            // Field 3 is true whenever the process is not in the foreground.
            writer.writeBool(3, runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }
        writer.writeUInt32(4, orientation);
    }

    /**
     * Wraps the threads-and-frames size with its tag 1 and length prefix, then adds one tag-2
     * entry per attribute, the optional background flag and the orientation.
     */
    private static int computeExceptionBodySize(ThrowableInfo throwable, Thread thread, StackTraceElement[] stacktrace, Thread[] threads, List<StackTraceElement[]> stacks, int exceptionsMaxCount, ByteString buildId, ByteString clsVersion, Map<String, String> customAttributes, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int orientation) {
        int threadsAndFramesSize = computeThreadsAndFramesSize(throwable, thread, stacktrace, threads, stacks, exceptionsMaxCount, buildId, clsVersion);
        int size = threadsAndFramesSize + (ProtoWriter.computeTagSize(1) + ProtoWriter.computeRawVarint32Size(threadsAndFramesSize));
        if (customAttributes != null) {
            for (Map.Entry<String, String> customAttribute : customAttributes.entrySet()) {
                int keyValueSize = computeKeyValueSize(customAttribute.getKey(), customAttribute.getValue());
                size += keyValueSize + (ProtoWriter.computeTagSize(2) + ProtoWriter.computeRawVarint32Size(keyValueSize));
            }
        }
        if (runningAppProcessInfo != null) {
            size += ProtoWriter.computeBoolSize(3, runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }
        return size + ProtoWriter.computeInt32Size(4, orientation);
    }

    /**
     * Writes, in order, the crashed thread, each other thread, the exception chain, a constant
     * binary-image entry under tag 3 and the build-id entry under tag 4. threads[i] is paired with
     * threadStacks.get(i), so threadStacks needs at least threads.length entries or that lookup
     * throws.
     */
    private static void writeThreadsAndFrames(ProtoWriter writer, ThrowableInfo throwable, Thread thread, StackTraceElement[] stacktrace, Thread[] threads, List<StackTraceElement[]> threadStacks, int exceptionsMaxCount, ByteString buildId, ByteString clsVersion) throws Exception {
        writer.writeTag(1, 2);
        writer.writeRawVarint32(computeThreadsAndFramesSize(throwable, thread, stacktrace, threads, threadStacks, exceptionsMaxCount, buildId, clsVersion));
        // The crashed thread is written with importance 4 and its frames flagged as crashed; the
        // other threads use 0 and false.
        writeThread(writer, thread, stacktrace, 4, true);
        for (int i = 0; i < threads.length; i++) {
            writeThread(writer, threads[i], threadStacks.get(i), 0, false);
        }
        // The chain starts at depth 1 under field 2; each nested cause goes under field 6.
        writeExceptionChain(writer, throwable, 1, exceptionsMaxCount, 2);
        // Constant entry: two one-character strings and a zero uint64, so its size never depends
        // on input.
        writer.writeTag(3, 2);
        writer.writeRawVarint32(computeThreadsBinaryImagesSize());
        writer.writeBytes(1, zeroValue);
        writer.writeBytes(2, zeroValue);
        writer.writeUInt64(3, 0L);
        // Second entry carries the build id and, when present, the hyphen-free version.
        writer.writeTag(4, 2);
        writer.writeRawVarint32(computeBinaryImageSize(buildId, clsVersion));
        writer.writeUInt64(1, 0L);
        writer.writeUInt64(2, 0L);
        writer.writeBytes(3, buildId);
        if (clsVersion != null) {
            writer.writeBytes(4, clsVersion);
        }
    }

    /**
     * Sums the same sequence as writeThreadsAndFrames. The crashed thread's body is taken first,
     * so its prefix is computed from size before anything else is added to it.
     */
    private static int computeThreadsAndFramesSize(ThrowableInfo throwable, Thread thread, StackTraceElement[] stacktrace, Thread[] threads, List<StackTraceElement[]> threadStacks, int exceptionsMaxCount, ByteString buildId, ByteString clsVersion) {
        int size = computeThreadSize(thread, stacktrace, 4, true);
        size += ProtoWriter.computeTagSize(1) + ProtoWriter.computeRawVarint32Size(size);
        for (int i = 0; i < threads.length; i++) {
            int threadSize = computeThreadSize(threads[i], threadStacks.get(i), 0, false);
            size += threadSize + (ProtoWriter.computeTagSize(1) + ProtoWriter.computeRawVarint32Size(threadSize));
        }
        int exceptionChainSize = computeExceptionChainSize(throwable, 1, exceptionsMaxCount);
        size += exceptionChainSize + (ProtoWriter.computeTagSize(2) + ProtoWriter.computeRawVarint32Size(exceptionChainSize));
        int binaryImagesSize = computeThreadsBinaryImagesSize();
        size += binaryImagesSize + (ProtoWriter.computeTagSize(3) + ProtoWriter.computeRawVarint32Size(binaryImagesSize));
        binaryImagesSize = computeBinaryImageSize(buildId, clsVersion);
        return size + (binaryImagesSize + (ProtoWriter.computeTagSize(3) + ProtoWriter.computeRawVarint32Size(binaryImagesSize)));
    }

    /**
     * A null value counts as an empty string, as in writeCustomAttributes, so key "k" with a null
     * value costs 3 + 2 = 5 bytes.
     */
    private static int computeKeyValueSize(String key, String value) {
        return ProtoWriter.computeBytesSize(1, ByteString.encodeUtf8(key)) + ProtoWriter.computeBytesSize(2, ByteString.encodeUtf8(value == null ? "" : value));
    }

    /**
     * Each attribute is its own length-prefixed entry under field 2 of the exception body, with
     * key in field 1 and value in field 2.
     */
    private static void writeCustomAttributes(ProtoWriter writer, Map<String, String> customAttributes) throws Exception {
        for (Map.Entry<String, String> entry : customAttributes.entrySet()) {
            writer.writeTag(2, 2);
            writer.writeRawVarint32(computeKeyValueSize(entry.getKey(), entry.getValue()));
            writer.writeBytes(1, ByteString.encodeUtf8(entry.getKey()));
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            writer.writeBytes(2, ByteString.encodeUtf8(value));
        }
    }

    /**
     * Writes one throwable and, recursively, its causes. chainCount is this throwable's depth,
     * starting at 1; while it is below maxChainLength the cause is nested under field 6 at depth
     * plus one. At the limit the remaining causes are only counted. With a limit of 8 and a chain
     * of 10 throwables, depths 1 to 8 are written and the eighth records 2 in field 7.
     */
    private static void writeExceptionChain(ProtoWriter writer, ThrowableInfo throwable, int chainCount, int maxChainLength, int exceptionsFieldNumber) throws Exception {
        int overflowCount = 0;
        writer.writeTag(exceptionsFieldNumber, 2);
        writer.writeRawVarint32(computeExceptionChainSize(throwable, chainCount, maxChainLength));
        writer.writeBytes(1, ByteString.encodeUtf8(throwable.name));
        String reason = throwable.reason;
        if (reason != null) {
            writer.writeBytes(3, ByteString.encodeUtf8(reason));
        }
        // Each frame of this throwable goes under field 4 and is flagged as crashed.
        StackTraceElement[] frames = throwable.stackTrace;
        for (StackTraceElement frame : frames) {
            writeFrame(writer, 4, frame, true);
        }
        ThrowableInfo cause = throwable.cause;
        if (cause != null) {
            if (chainCount < maxChainLength) {
                writeExceptionChain(writer, cause, chainCount + 1, maxChainLength, 6);
            } else {
                // Past the depth limit only the number of remaining causes is recorded
                while (cause != null) {
                    cause = cause.cause;
                    overflowCount++;
                }
                // Field 7 holds how many causes were not written, counting from the first one
                // skipped.
                writer.writeUInt32(7, overflowCount);
            }
        }
    }

    /**
     * Recursive size walk matching writeExceptionChain: name, optional reason, each frame with its
     * tag and length, then either the nested cause's size plus tag 6 and its length, or the
     * field-7 overflow count. Recursion stops at maxChainLength, while the overflow loop follows
     * the rest of the chain to its end.
     */
    private static int computeExceptionChainSize(ThrowableInfo throwable, int chainCount, int maxChainLength) {
        int overflowCount = 0;
        int exceptionChainSize = ProtoWriter.computeBytesSize(1, ByteString.encodeUtf8(throwable.name));
        String reason = throwable.reason;
        if (reason != null) {
            exceptionChainSize += ProtoWriter.computeBytesSize(3, ByteString.encodeUtf8(reason));
        }
        StackTraceElement[] frames = throwable.stackTrace;
        for (StackTraceElement frame : frames) {
            int frameSize = computeFrameSize(frame, true);
            exceptionChainSize = frameSize + (ProtoWriter.computeTagSize(4) + ProtoWriter.computeRawVarint32Size(frameSize)) + exceptionChainSize;
        }
        ThrowableInfo cause = throwable.cause;
        if (cause != null) {
            if (chainCount < maxChainLength) {
                int causeSize = computeExceptionChainSize(cause, chainCount + 1, maxChainLength);
                exceptionChainSize += causeSize + (ProtoWriter.computeTagSize(6) + ProtoWriter.computeRawVarint32Size(causeSize));
            } else {
                while (cause != null) {
                    cause = cause.cause;
                    overflowCount++;
                }
                exceptionChainSize += ProtoWriter.computeInt32Size(7, overflowCount);
            }
        }
        return exceptionChainSize;
    }

    /**
     * Writes one thread under field 1 with its name, the given importance and each frame under
     * field 3; isCrashed is passed on to every frame.
     */
    private static void writeThread(ProtoWriter writer, Thread thread, StackTraceElement[] stacktrace, int importance, boolean isCrashed) throws Exception {
        writer.writeTag(1, 2);
        writer.writeRawVarint32(computeThreadSize(thread, stacktrace, importance, isCrashed));
        writer.writeBytes(1, ByteString.encodeUtf8(thread.getName()));
        writer.writeUInt32(2, importance);
        for (StackTraceElement frame : stacktrace) {
            writeFrame(writer, 3, frame, isCrashed);
        }
    }

    /**
     * Name and importance, plus for each frame its body and a one-byte tag and length prefix.
     */
    private static int computeThreadSize(Thread thread, StackTraceElement[] stacktrace, int importance, boolean isCrashed) {
        int size = ProtoWriter.computeBytesSize(1, ByteString.encodeUtf8(thread.getName())) + ProtoWriter.computeInt32Size(2, importance);
        for (StackTraceElement frame : stacktrace) {
            int frameSize = computeFrameSize(frame, isCrashed);
            size += frameSize + (ProtoWriter.computeTagSize(3) + ProtoWriter.computeRawVarint32Size(frameSize));
        }
        return size;
    }

    /**
     * Writes one frame under the given field number. Field 1 holds the line number clamped to at
     * least 0 for native methods and 0 otherwise; field 4 holds the line number only for
     * non-native frames with a positive line, so a native frame never gets field 4. Class and
     * method are joined with a dot, so Foo and run give "Foo.run".
     */
    private static void writeFrame(ProtoWriter writer, int fieldNumber, StackTraceElement element, boolean isCrashed) throws Exception {
        int importance = 4;
        writer.writeTag(fieldNumber, 2);
        writer.writeRawVarint32(computeFrameSize(element, isCrashed));
        if (element.isNativeMethod()) {
            writer.writeUInt64(1, Math.max(element.getLineNumber(), 0));
        } else {
            writer.writeUInt64(1, 0L);
        }
        writer.writeBytes(2, ByteString.encodeUtf8(element.getClassName() + "." + element.getMethodName()));
        // A frame without a source file name simply has no field 3.
        if (element.getFileName() != null) {
            writer.writeBytes(3, ByteString.encodeUtf8(element.getFileName()));
        }
        if (!element.isNativeMethod() && element.getLineNumber() > 0) {
            writer.writeUInt64(4, element.getLineNumber());
        }
        writer.writeUInt32(5, !isCrashed ? 0 : importance);
    }

    /**
     * Checks the same conditions as writeFrame to add field 1, the qualified name, the optional
     * file name and line, and the field-5 value, which is 0 for frames of non-crashed threads.
     */
    private static int computeFrameSize(StackTraceElement element, boolean isCrashed) {
        int size;
        int importance;
        if (element.isNativeMethod()) {
            size = ProtoWriter.computeUInt64Size(1, Math.max(element.getLineNumber(), 0));
        } else {
            size = ProtoWriter.computeUInt64Size(1, 0L);
        }
        size += ProtoWriter.computeBytesSize(2, ByteString.encodeUtf8(element.getClassName() + "." + element.getMethodName()));
        if (element.getFileName() != null) {
            size += ProtoWriter.computeBytesSize(3, ByteString.encodeUtf8(element.getFileName()));
        }
        if (!element.isNativeMethod() && element.getLineNumber() > 0) {
            size += ProtoWriter.computeUInt64Size(4, element.getLineNumber());
        }
        importance = 2;
        if (!isCrashed) {
            importance = 0;
        }
        return size + ProtoWriter.computeInt32Size(5, importance);
    }

    /**
     * Constant body of the first binary-image entry: 3 + 3 + 2 = 8 bytes.
     */
    private static int computeThreadsBinaryImagesSize() {
        return ProtoWriter.computeBytesSize(1, zeroValue) + ProtoWriter.computeBytesSize(2, zeroValue) + ProtoWriter.computeUInt64Size(3, 0L);
    }

    /**
     * Writes device state as field 5 of the event. Battery level is dropped when null; battery
     * velocity is fixed32, so it always takes a 4-byte payload whatever its value.
     */
    private static void writeDeviceState(ProtoWriter writer, Float batteryLevel, int batteryVelocity, boolean proximityEnabled, int orientation, long usedRamBytes, long diskUsedBytes) throws Exception {
        writer.writeTag(5, 2);
        writer.writeRawVarint32(computeDeviceStateSize(batteryLevel, batteryVelocity, proximityEnabled, orientation, usedRamBytes, diskUsedBytes));
        if (batteryLevel != null) {
            writer.writeFloat(1, batteryLevel.floatValue());
        }
        writer.writeFixed32(2, batteryVelocity);
        writer.writeBool(3, proximityEnabled);
        writer.writeUInt32(4, orientation);
        writer.writeUInt64(5, usedRamBytes);
        writer.writeUInt64(6, diskUsedBytes);
    }

    /**
     * Float and fixed32 fields each cost 5 bytes with a one-byte tag, so only the varint fields
     * change size with the input.
     */
    private static int computeDeviceStateSize(Float batteryLevel, int batteryVelocity, boolean proximityEnabled, int orientation, long usedRamBytes, long diskUsedBytes) {
        int size = batteryLevel != null ? ProtoWriter.computeFloatSize(1, batteryLevel.floatValue()) : 0;
        return size + ProtoWriter.computeFixed32Size(2, batteryVelocity) + ProtoWriter.computeBoolSize(3, proximityEnabled) + ProtoWriter.computeInt32Size(4, orientation) + ProtoWriter.computeUInt64Size(5, usedRamBytes) + ProtoWriter.computeUInt64Size(6, diskUsedBytes);
    }

    /**
     * Writes the log contents as a one-field message under tag 6 of the event, or nothing when
     * there is no log data; computeEventSize adds this entry under the same null check.
     */
    private static void writeSessionId(ProtoWriter writer, ByteString logFileContents) throws Exception {
        if (logFileContents != null) {
            writer.writeTag(6, 2);
            writer.writeRawVarint32(computeSessionIdSize(logFileContents));
            writer.writeBytes(1, logFileContents);
        }
    }

    /**
     * Body is the log bytes as field 1; a 300-byte log takes 1 tag byte, 2 length bytes and 300
     * payload bytes, so 303.
     */
    private static int computeSessionIdSize(ByteString logFileContents) {
        return ProtoWriter.computeBytesSize(1, logFileContents);
    }
}
