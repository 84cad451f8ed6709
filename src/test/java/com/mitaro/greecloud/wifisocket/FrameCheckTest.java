/*
 * Unit tests that feed a frame built by InteractiveImp into BaseRunnable.checkData and look at
 * what reaches its DataPacketQuenu. They cover a frame that arrives in two pieces after noise
 * bytes, one whose check byte is altered, and one cut short.
 */
package com.mitaro.greecloud.wifisocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;

/** The frame rules: what InteractiveImp builds passes BaseRunnable.checkData's length and CRC checks. */
public class FrameCheckTest {
	private final DataPacketQuenu queue = new DataPacketQuenu();
	private final BaseRunnable reader = new BaseRunnable(queue);
	private final byte[] frame = InteractiveImp.getInstance().sendToWifiHostGetAllDevice(
			DataSwitcher.hexStringToBytes("bc3715c01e0000"), DataSwitcher.hexStringToBytes("0102030405060a"));

	/**
	 * Passes the whole buffer and its length; the third argument is null.
	 */
	private void feed(byte[] data) {
		reader.checkData(data, data.length, null);
	}

	@Test
	public void builtFrameReachesQueueEvenWhenSplitAndAfterNoise() throws InterruptedException {
		// Three noise bytes, one of them a lone 0x7e, come before the frame. Cutting the input at
		// 12 bytes shows that checkData keeps partial input between calls.
		byte[] noisy = new byte[frame.length + 3];
		noisy[0] = 0x11;
		noisy[1] = 0x7e;
		noisy[2] = 0x22;
		System.arraycopy(frame, 0, noisy, 3, frame.length);
		feed(Arrays.copyOfRange(noisy, 0, 12));
		assertTrue(queue.queneIsEmpty());
		feed(Arrays.copyOfRange(noisy, 12, noisy.length));
		assertArrayEquals(frame, queue.takeDataFromQuene().data);
	}

	@Test
	public void wrongCrcIsDropped() {
		byte[] bad = frame.clone();
		// XOR with a non-zero value alters the final byte, so the CRC no longer matches.
		bad[bad.length - 1] ^= 0x5a;
		feed(bad);
		assertTrue(queue.queneIsEmpty());
	}

	@Test
	public void cutShortFrameIsNotQueued() {
		feed(Arrays.copyOf(frame, frame.length - 1));
		assertTrue(queue.queneIsEmpty());
	}
}
