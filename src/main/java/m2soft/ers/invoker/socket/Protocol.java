/*
 * Byte constants for the socket protocol's fixed header, its charset codes and the per-parameter
 * encoding flags.
 */
package m2soft.ers.invoker.socket;

public class Protocol {
	public static final byte VALIDATION_VALUE = 0x53;
	public static final byte VERSION_VALUE = 0x01;
	public static final byte RESERVATION_VALUE = 0x00;
	
	/**
	 * Codes pair with CHARSET_NAME by index, so both arrays must keep the same length and order.
	 */
	public static final byte[] CHARSET_CODE = {0x01, 0x02, 0x03, 0x04};
	public static final String[] CHARSET_NAME = {"8859_1", "euc-kr", "SHIFT_JIS", "UTF-8"};
	
	public static final byte NONE_ENCODING = 0x01;
	public static final byte URL_ENCODING = 0x02;
	public static final byte ENCRYPT_ENCODING = 0x03;
	public static final byte BINARY_ENCODING = 0x04;
}
