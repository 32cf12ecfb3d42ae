/*
 * Part of the stand-ins for the servers the invokers talk to: decodes the binary parameter frame
 * that ProtocolSender (reporting server, remote agent) and ProtocolTransceiver (reporting agent)
 * write.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import m2soft.ers.invoker.agent.ProtocolTransceiver;
import m2soft.ers.invoker.socket.Protocol;

/**
 * A decoded frame: the charset its code names and the parameters in the order sent, each a
 * String or, when sent as binary, a byte[].
 */
public class Frame {

	public final String charset;
	public final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

	/**
	 * Reads one frame: validation, version and reservation bytes, the short that only
	 * ProtocolSender writes, the charset code, the short count, then per record the encoding byte,
	 * the int length of key and value, the key length byte, the key and the value.
	 */
	public Frame(InputStream stream) throws IOException {
		DataInputStream in = new DataInputStream(stream);
		byte validation = in.readByte();
		in.readByte();
		in.readByte();
		if (validation == Protocol.VALIDATION_VALUE) {
			in.readShort();
		} else if (validation != ProtocolTransceiver.VALIDATION_VALUE) {
			throw new IOException("unknown frame validation byte " + validation);
		}
		charset = charsetOf(in.readByte());
		int count = in.readUnsignedShort();
		for (int i = 0; i < count; i++) {
			byte encoding = in.readByte();
			int length = in.readInt();
			byte[] key = new byte[in.readUnsignedByte()];
			in.readFully(key);
			byte[] value = new byte[length - key.length];
			in.readFully(value);
			params.put(new String(key, charset),
					encoding == Protocol.BINARY_ENCODING ? value : new String(value, charset));
		}
	}

	private static String charsetOf(byte code) throws IOException {
		for (int i = 0; i < Protocol.CHARSET_CODE.length; i++) {
			if (Protocol.CHARSET_CODE[i] == code) {
				return Protocol.CHARSET_NAME[i];
			}
		}
		throw new IOException("unknown charset code " + code);
	}

	/**
	 * The parameters as key=value, a byte[] value as its length.
	 */
	public List<String> pairs() {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			pairs.add(entry.getKey() + "=" + (value instanceof byte[] ? ((byte[]) value).length : value));
		}
		return pairs;
	}
}
