/*
 * Looks up a localized error message by key from the error resource bundle, picking Korean,
 * Japanese or English from the JVM's user.language property. Any other language falls back to
 * English, and lookup failures return fixed English text instead of throwing.
 */
package m2soft.ers.invoker.resource;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ErrorMessage {
	private static final String MESSAGE_PROPERTIES = "m2soft.ers.invoker.resource.error";
	
	private static final String LANG_KO = Locale.KOREA.getLanguage();
	private static final String LANG_JA = Locale.JAPAN.getLanguage();
	private static final String LANG_EN = Locale.ENGLISH.getLanguage();
	
	public static String get(String key) {
		ResourceBundle bundle = null;
		// When user.language is unset, English is assumed.
		String language = System.getProperty("user.language", LANG_EN);
		try {
			if(language.equals(LANG_KO)){
				bundle = ResourceBundle.getBundle(MESSAGE_PROPERTIES, Locale.KOREAN);
			}else if(language.equals(LANG_JA)){
				bundle = ResourceBundle.getBundle(MESSAGE_PROPERTIES, Locale.JAPAN);
			}else {
				bundle = ResourceBundle.getBundle(MESSAGE_PROPERTIES, Locale.ENGLISH);
			}
		}catch(MissingResourceException e) {
			return "resource not found";
		}
		String msg = null;
		try {
			msg = bundle.getString(key);
			// Before Java 9, property bundles are read as ISO-8859-1, so UTF-8 files come back
			// garbled; re-encoding the raw bytes and decoding them as UTF-8 restores the text. On
			// Java 9 and later the version parses as 9, 11 and so on, so this step is skipped.
			if(Double.parseDouble(System.getProperty("java.specification.version")) <= 1.8 )
				msg = new String(msg.getBytes("8859_1"), "utf-8");
			return msg;
		} catch (UnsupportedEncodingException e) {
			return "message not found (invalid encoding)";
		} catch (MissingResourceException e) {
			return "message not found";
        }
	}
}
