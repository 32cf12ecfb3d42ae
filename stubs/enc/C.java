/*
 * Stand-in for the outside encryption module enc.C, which can't be had here. It does no
 * encryption: process returns the Base64 of the text's bytes in the charset set last.
 */
package enc;

import java.util.Base64;

public class C {

	private static String charset = "UTF-8";

	/**
	 * Sets the charset in which later texts are turned into bytes.
	 */
	public static void setCharset(String name) {
		charset = name;
	}

	/**
	 * Returns the Base64 of the text's bytes; the type is not used by the stand-in.
	 */
	public static byte[] process(String text, int type) throws Exception {
		return Base64.getEncoder().encode(text.getBytes(charset));
	}
}
