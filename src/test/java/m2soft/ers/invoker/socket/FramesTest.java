/*
 * Checks the bytes ProtocolSender and ProtocolTransceiver write for the same two parameters, and
 * how ProtocolTransceiver.receive reads the agent's reply lines. params builds an ordered map, so
 * the records come out in insertion order.
 */
package m2soft.ers.invoker.socket;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;

import m2soft.ers.invoker.agent.ProtocolTransceiver;
import m2soft.ers.invoker.agent.Response;

class FramesTest {

	static LinkedHashMap<String, Object> params() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("a", "bc");
		params.put("k", new byte[] { 9 });
		return params;
	}

	@Test
	void protocolSenderWritesHeaderRecordsAndTheLengthOfTheFrame() throws Exception {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		ByteArrayOutputStream length = new ByteArrayOutputStream();
		ProtocolSender sender = new ProtocolSender("utf-8");
		sender.send(params(), frame);
		sender.sendTotalLength(params(), length);

		// The header holds the validation, version and reservation bytes, a short only
		// ProtocolSender writes, the charset code and the count 2. Each record then holds an
		// encoding byte, the length of key plus value (1 + 2 = 3 for a=bc, 1 + 1 = 2 for the
		// byte[]), the key length, the key and the value.
		assertArrayEquals(new byte[] { 0x53, 1, 0, 0, 1, 4, 0, 2,
				1, 0, 0, 0, 3, 1, 'a', 'b', 'c',
				4, 0, 0, 0, 2, 1, 'k', 9 }, frame.toByteArray());
		// sendTotalLength writes one int, here 25: 8 header bytes plus records of 9 and 8 bytes.
		assertEquals(frame.size(), ByteBuffer.wrap(length.toByteArray()).getInt());
	}

	@Test
	void protocolTransceiverWritesItsHeaderAndRecords() throws Exception {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		new ProtocolTransceiver("SHIFT_JIS").send(params(), frame);

		// The records are the same, but the header is shorter and has no extra short, so the
		// charset code sits at index 3 instead of 5.
		assertArrayEquals(new byte[] { 69, 1, 0, 3, 0, 2,
				1, 0, 0, 0, 3, 1, 'a', 'b', 'c',
				4, 0, 0, 0, 2, 1, 'k', 9 }, frame.toByteArray());
	}

	@Test
	void unknownCharsetIsSentAsCode2() throws Exception {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		ByteArrayOutputStream transceived = new ByteArrayOutputStream();
		new ProtocolSender("UTF-16").send(new LinkedHashMap<String, Object>(), sent);
		new ProtocolTransceiver("UTF-16").send(new LinkedHashMap<String, Object>(), transceived);

		// These indexes hold the charset code in each header; UTF-16 has no code of its own and is
		// sent as 2.
		assertEquals(2, sent.toByteArray()[5]);
		assertEquals(2, transceived.toByteArray()[3]);
	}

	static Response receive(String reply) throws Exception {
		return new ProtocolTransceiver("utf-8").receive(new ByteArrayInputStream(reply.getBytes("utf-8")));
	}

	@Test
	void replyCodesOneAndTwoSucceedOthersFail() throws Exception {
		// The first line is the result code, and 1 or 2 means success. For 2 and for failures, the
		// next lines are the error code and the message, while "1" alone leaves the message null.
		Response one = receive("1\n");
		Response two = receive("2\nW01\nwarning\n");
		Response other = receive("3\nE01\nerror\n");

		assertTrue(one.getResult());
		assertNull(one.getErrMessage());
		assertTrue(two.getResult());
		assertEquals("W01", two.getErrorCode());
		assertEquals("warning", two.getErrMessage());
		assertFalse(other.getResult());
		assertEquals("E01", other.getErrorCode());
		assertEquals("error", other.getErrMessage());
	}
}
