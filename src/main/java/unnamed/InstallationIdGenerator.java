/*
 * Builds an uppercase identifier from ten bytes holding the current time, a process-wide counter
 * and the process id, shown as hex groups of 12, 4 and 4 characters, then the first 12 characters
 * of the SHA-1 of the app install identifier; the value is fixed at construction and returned by
 * toString.
 */
package unnamed;

import io.fabric.sdk.android.services.common.CommonUtils;
import io.fabric.sdk.android.services.common.IdManager;

import java.nio.Buffer;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * It generates a Installation identifier based on app install identifier, pid, time and global counter
 */
class InstallationIdGenerator {

	/**
	 * Shared by all instances so IDs made in the same millisecond still differ; only its low 16
	 * bits are kept.
	 */
	private final static  AtomicLong counter = new AtomicLong(0);
	private final String installationId;

	/**
	 * Constructor that creates a installation Identifier
	 * @param manager Fabric IdManager
	 */
	public InstallationIdGenerator(IdManager manager) {
		final byte[] bytes = new byte[10];

		fillTimestamp(bytes);
		fillCounter(bytes);
		fillProcessId(bytes);

		final String installIdHash = CommonUtils.sha1(manager.getAppInstallIdentifier());
		final String hexId = CommonUtils.hexify(bytes);

		// The 20 hex digits split as 12 for time, 4 for counter and 4 for pid.
		installationId = String.format(Locale.US, "%s-%s-%s-%s", hexId.substring(0, 12),
				hexId.substring(12, 16), hexId.subSequence(16, 20), installIdHash.substring(0, 12)).toUpperCase(Locale.US);
	}

	private void fillTimestamp(byte[] bytes) {
		final long time = new Date().getTime();
		// For example 1500 ms gives 1 second and msec 500; seconds are cut to 32 bits.
		final long secondsSinceEpoch = time / 1000;
		final long msec = time % 1000;

		final byte[] tmp = intToBytes(secondsSinceEpoch);
		bytes[0] = tmp[0];
		bytes[1] = tmp[1];
		bytes[2] = tmp[2];
		bytes[3] = tmp[3];

		final byte[] msecShort = shortToBytes(msec);
		bytes[4] = msecShort[0];
		bytes[5] = msecShort[1];
	}

	private void fillCounter(byte[] bytes) {
		final byte[] tmp = shortToBytes(counter.incrementAndGet());
		bytes[6] = tmp[0];
		bytes[7] = tmp[1];
	}

	private void fillProcessId(byte[] bytes) {
		final byte[] tmp = shortToBytes(Integer.valueOf(android.os.Process.myPid()).shortValue());
		bytes[8] = tmp[0];
		bytes[9] = tmp[1];
	}

	private static byte[] intToBytes(long i) {
		final java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocate(4);
		// ByteBuffer writes big-endian by default, so the most significant byte comes first.
		bb.putInt((int) i);
		bb.order(java.nio.ByteOrder.BIG_ENDIAN);
		((Buffer) bb).position(0);
		return bb.array();
	}

	private static byte[] shortToBytes(long s) {
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocate(2);
		bb.putShort((short) s);
		bb.order(java.nio.ByteOrder.BIG_ENDIAN);
		((Buffer) bb).position(0);
		return bb.array();
	}

	@Override
	public String toString() {
		return installationId;
	}
}
