/*
 * Writes a parameter map to a stream in the binary socket protocol, using the charset given at
 * construction for every key and String value. The caller first writes the total length with
 * sendTotalLength, then the header and each parameter with send; getTotalProtocolLength must count
 * exactly the bytes send writes. Entries are written in the map's insertion order.
 */
package m2soft.ers.invoker.socket;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ProtocolSender {
	private String charset;

	public ProtocolSender(String charset) {
		this.charset = charset;
	}
	
	@SuppressWarnings("rawtypes")
	public void send(LinkedHashMap parameters, OutputStream out) throws IOException {
		DataOutputStream dout = new DataOutputStream(out);
		dout.writeByte(Protocol.VALIDATION_VALUE);
		dout.writeByte(Protocol.VERSION_VALUE);
		dout.writeByte(Protocol.RESERVATION_VALUE);
		dout.writeShort(1);
		dout.writeByte(getCharsetCode());
		dout.writeShort(parameters.size());
		Iterator iter = parameters.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Object value = parameters.get(key);
			byte[] key_byte = key.getBytes(charset);
			byte[] value_byte;
			// Byte array values are sent raw and flagged as binary; every other value must be a
			// String, or the cast throws ClassCastException.
			if (value instanceof byte[]) {
				dout.writeByte(Protocol.BINARY_ENCODING);
				value_byte = (byte[]) value;
			} else {
				dout.writeByte(Protocol.NONE_ENCODING);
				value_byte = ((String) value).getBytes(charset);
			}
			// This length counts only the key and value bytes, not the flag, this int or the
			// key-length byte.
			dout.writeInt(key_byte.length + value_byte.length);
			// Only the low 8 bits are written, so a key must encode to at most 255 bytes for the
			// receiver to split key from value.
			dout.writeByte(key_byte.length);
			dout.write(key_byte);
			dout.write(value_byte);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public void sendTotalLength(LinkedHashMap parameters, OutputStream out) throws IOException {
		DataOutputStream dout = new DataOutputStream(out);
		dout.writeInt(getTotalProtocolLength(parameters));
	}
	
	@SuppressWarnings("rawtypes")
	private int getTotalProtocolLength(LinkedHashMap parameters) throws UnsupportedEncodingException {
		// The 8 header bytes are three single bytes, a short, the charset byte and the count
		// short. For example, key "id" with value "7" in UTF-8 gives 8 + 6 + 2 + 1 = 17. The
		// 4-byte total-length int itself is not counted.
		int ret = 8;
		Iterator iter = parameters.keySet().iterator();
		while (iter.hasNext()) {
			ret += 6;   // Encoding : 1byte, Length : 4byte, Key Length : 1byte
			String key = (String) iter.next();
			ret += key.getBytes(charset).length;
			Object valueObject = parameters.get(key);
			if (valueObject instanceof byte[]) ret += ((byte[]) valueObject).length;
			else ret += ((String) valueObject).getBytes(charset).length;
		}
		
		return ret;
	}
	
	/**
	 * The match ignores case, so "utf-8" gives 0x04; an unknown charset name is reported with the
	 * euc-kr code 0x02.
	 */
	private byte getCharsetCode() {
		for (int i = 0; i < Protocol.CHARSET_NAME.length; i++) {
			if (charset.equalsIgnoreCase(Protocol.CHARSET_NAME[i])) return Protocol.CHARSET_CODE[i];
		}
		
		return Protocol.CHARSET_CODE[1];
	}
}
