/*
 * Each write emits a field as a tag varint, which joins the field number shifted left by three
 * bits with a wire type, followed by the value: 0 for varints, 2 for a length-prefixed byte run, 5
 * for four little-endian bytes. For example, field 1 with wire type 2 gives the tag byte 0x0A.
 * Nothing is buffered or flushed here, so every byte reaches the stream as it is written, and the
 * stream is never closed here.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

// Writes protobuf's wire format straight to an OutputStream, unbuffered. Each compute*Size member
// returns the number of bytes its matching write emits, so length prefixes hold.
class ProtoWriter {
    private final OutputStream out;

    public ProtoWriter(OutputStream out) {
        this.out = out;
    }

    public void writeTag(int field, int wireType) throws IOException {
        writeRawVarint32((field << 3) | wireType);
    }

    // The value is taken as unsigned: a negative int takes five bytes.
    public void writeRawVarint32(int value) throws IOException {
        writeRawVarint64(value & 0xFFFFFFFFL);
    }

    private void writeRawVarint64(long value) throws IOException {
        // Emits seven bits at a time, lowest first, with the top bit set on every byte but the
        // last. E.g. 300 gives 0xAC then 0x02; any value under 128 is a single byte.
        while ((value & ~0x7FL) != 0) {
            out.write(((int) value & 0x7F) | 0x80);
            // An unsigned shift, so a value with the top bit set still reaches zero, after ten
            // bytes at most.
            value >>>= 7;
        }
        out.write((int) value);
    }

    public void writeBytes(int field, ByteString value) throws IOException {
        byte[] bytes = new byte[value.size()];
        // Fills an array of value.size() bytes, which is written after the tag and the length
        // prefix.
        value.copyTo(bytes, 0, 0, bytes.length);
        writeTag(field, 2);
        writeRawVarint32(bytes.length);
        out.write(bytes);
    }

    public void writeUInt64(int field, long value) throws IOException {
        writeTag(field, 0);
        writeRawVarint64(value);
    }

    public void writeUInt32(int field, int value) throws IOException {
        writeTag(field, 0);
        writeRawVarint32(value);
    }

    // A negative value is sign-extended to 64 bits, so it takes ten bytes.
    public void writeInt32(int field, int value) throws IOException {
        writeTag(field, 0);
        writeRawVarint64(value);
    }

    public void writeBool(int field, boolean value) throws IOException {
        writeTag(field, 0);
        // A bool is the varint 0 or 1, which always fits in one byte.
        out.write(value ? 1 : 0);
    }

    public void writeFloat(int field, float value) throws IOException {
        // Raw bits keep the float's exact pattern, including NaN payloads.
        writeFixed32(field, Float.floatToRawIntBits(value));
    }

    public void writeFixed32(int field, int value) throws IOException {
        writeTag(field, 5);
        // OutputStream.write keeps only the low eight bits, so these four calls emit the value
        // lowest byte first.
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    public static int computeTagSize(int field) {
        // The wire type is left out because it only fills the low three bits that the shift leaves
        // at zero, so it never changes the size. E.g. field 16 gives 128, which needs two bytes.
        return computeRawVarint32Size(field << 3);
    }

    public static int computeRawVarint32Size(int value) {
        return computeRawVarint64Size(value & 0xFFFFFFFFL);
    }

    private static int computeRawVarint64Size(long value) {
        int size = 1;
        // Counts seven-bit groups the same way writeRawVarint64 emits them, e.g. 300 counts 2.
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int computeBytesSize(int field, ByteString value) {
        // Tag, then the varint of the length, then the bytes: a 3-byte value at field 1 gives 1 +
        // 1 + 3 = 5.
        return computeTagSize(field) + computeRawVarint32Size(value.size()) + value.size();
    }

    public static int computeUInt64Size(int field, long value) {
        return computeTagSize(field) + computeRawVarint64Size(value);
    }

    public static int computeUInt32Size(int field, int value) {
        return computeTagSize(field) + computeRawVarint32Size(value);
    }

    public static int computeInt32Size(int field, int value) {
        // Uses the same sign extension as writeInt32, so a negative value counts ten bytes plus
        // the tag.
        return computeTagSize(field) + computeRawVarint64Size(value);
    }

    public static int computeBoolSize(int field, boolean value) {
        return computeTagSize(field) + 1;
    }

    public static int computeFloatSize(int field, float value) {
        return computeTagSize(field) + 4;
    }

    public static int computeFixed32Size(int field, int value) {
        return computeTagSize(field) + 4;
    }
}
