package m2soft.ers.invoker.util;

/**
 * Standard Base64, handed on to the JDK's encoder.
 */
public class Base64 {

	/**
	 * Encodes the bytes as standard Base64 with padding.
	 */
	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
