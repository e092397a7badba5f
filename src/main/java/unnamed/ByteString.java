package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * A lightweight wrapper around byte arrays which guarantees size stability.
 */
public final class ByteString {

	/**
	 * An empty ByteString.
	 */
	public static final ByteString EMPTY = new ByteString(new byte[0]);

	/**
	 * Only this class creates instances, always with a new array (copied, or freshly encoded), so
	 * size and contents stay fixed after construction.
	 */
	private final byte[] data;

	/**
	 * Cached hash code value.
	 */
	private volatile int hash = 0;

	/**
	 * Constructor.
	 */
	private ByteString(final byte[] data) {
		this.data = data;
	}

	/**
	 * Returns the size of the array as an integer.
	 *
	 * @return size of the array as an integer
	 */
	public int size() {
		return data.length;
	}

	/**
	 * Copies the specified sub-array to a new ByteString.
	 *
	 * @param bytes the byte array
	 * @param offset sub-array starting position
	 * @param byteCount length of the sub-array to copy
	 * @return a new ByteString that is a copy of the input sub-array
	 */
	public static ByteString copyFrom(final byte[] bytes, final int offset, final int byteCount) {
		final byte[] newBytes = new byte[byteCount];
		// Throws IndexOutOfBoundsException if offset or byteCount falls outside bytes. A negative
		// byteCount fails earlier, when the array is allocated.
		System.arraycopy(bytes, offset, newBytes, 0, byteCount);
		return new ByteString(newBytes);
	}

	/**
	 * Encodes a String into a ByteString using UTF-8 encoding.
	 *
	 * @param s the String to encode
	 * @return a new ByteString that is of the size of the encoding of the string using UTF-8
	 */
	public static ByteString encodeUtf8(final String s) {
		try {
			return new ByteString(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is not expected to be reached.
			throw new RuntimeException("UTF-8 not supported.", e);
		}
	}

	/**
	 * Copies array to output buffer.
	 *
	 * @param target the target array to copy into
	 * @param offset source array starting position
	 * @param targetOffset target array starting position
	 * @param byteCount size of the sub-array to copy
	 */
	public void copyTo(final byte[] target, final int offset, final int targetOffset, final int byteCount) {
		System.arraycopy(data, offset, target, targetOffset, byteCount);
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof ByteString) {
			final ByteString other = (ByteString) o;
			final int length = data.length;
			if (length != other.data.length) {
				return false;
			}
			final byte[] thisData = data;
			final byte[] otherData = other.data;
			for (int i = 0; i < length; i++) {
				if (thisData[i] != otherData[i]) {
					return false;
				}
			}
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		int hash = this.hash;
		// 0 marks "not yet computed". A race only recomputes the same value.
		if (hash == 0) {
			final byte[] data = this.data;
			final int length = data.length;
			// Seeding with the length, e.g. bytes {1, 2}: 2*31+1 = 63, then 63*31+2 = 1955. Bytes
			// are signed, so 0xFF adds -1.
			hash = length;
			for (int i = 0; i < length; i++) {
				hash = hash * 31 + data[i];
			}
			// A real result of 0 is stored as 1 so it is not recomputed on every call.
			if (hash == 0) {
				hash = 1;
			}
			this.hash = hash;
		}
		return hash;
	}

	/**
	 * Returns an {@link InputStream} that reads bytes from this sequence.
	 *
	 * @return input stream
	 */
	public InputStream inputStream() {
		// The stream reads the internal array directly, without copying it.
		return new ByteArrayInputStream(data);
	}

}
