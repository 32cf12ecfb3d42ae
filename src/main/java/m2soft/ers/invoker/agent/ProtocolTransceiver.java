/*
 * Encodes an ordered parameter map into the binary request the agent expects, and parses its
 * line-based reply. send writes a four-byte header (validation, version, reserved, charset code),
 * a two-byte entry count, then for each entry an encoding flag, a four-byte key-plus-value length,
 * a one-byte key length, the key bytes and the value bytes. receive reads UTF-8 text lines: a
 * status line, then one or two more.
 */
package m2soft.ers.invoker.agent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * ExecuterAgent와 통신하는 프로토콜 처리용 
 * 
 *
 */
public class ProtocolTransceiver {

	private String charset;
	
	public ProtocolTransceiver(String charset) {
		
		this.charset = charset;
	}
	
	public void send(LinkedHashMap parameters, OutputStream out) throws IOException {

		DataOutputStream dout = new DataOutputStream(out);
		
		dout.writeByte(VALIDATION_VALUE);	
	    dout.writeByte(VERSION_VALUE); 	
	    dout.writeByte(RESERVATION_VALUE); 
	    dout.writeByte(getCharsetCode());
	    
	    // writeShort keeps only the low 16 bits of the count.
	    dout.writeShort(parameters.size());	
	    
	    for(Iterator iter = parameters.keySet().iterator(); iter.hasNext();) {    	
	    	
	    	String 	key	  	   = (String)iter.next();
	    	Object  value  	   = parameters.get(key);
	    	byte[]  key_byte       = key.getBytes(charset);
	    	
	    	byte[] 	value_byte;

	    	// Values must be byte[] or String; byte arrays go out as-is under BINARY_ENCODING, and
	    	// strings are encoded with the charset.
	    	if(value instanceof byte[]) {
	    		
		    	dout.writeByte(BINARY_ENCODING);
		    	value_byte = (byte[])value;
		    	
	    	} else {
	    	
		    	dout.writeByte(NONE_ENCODING);
		    	value_byte = ((String)value).getBytes(charset);
	    	}
	    	
	    	dout.writeInt(key_byte.length + value_byte.length);
			// writeByte keeps only the low 8 bits, so each key must encode to 255 bytes or fewer
			// for this length to match.
			dout.writeByte(key_byte.length);
			dout.write(key_byte);
			dout.write(value_byte);  
	    }
	}
		
	public Response receive(InputStream in)  throws IOException {

		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
		
		String result = reader.readLine();

		if(result == null) {
			throw new EOFException("no reply");
		}
		result = result.trim();

		// Status 1 may carry one message line. Status 2 also gives true, plus code and message
		// lines. Any other status gives false with code and message, which are null if the stream
		// ends.
		if(result.equals("1")) {
			
			String message = reader.readLine();
			
			if (message!=null) {
				 return new Response(true, message);
			}
			
			return new Response(true);
			
		} else if(result.equals("2")) {
			
			String errCode    = reader.readLine();
			String errMessage = reader.readLine();

			return new Response(true, errCode,  errMessage);
			
		} else {
			
			String errCode    = reader.readLine();
			String errMessage = reader.readLine();
			
			return new Response(false, errCode,  errMessage);
		}
	}
	
	private byte getCharsetCode() {
		
		for(int i = 0; i < CHARSET_NAME.length; i++) {
			
			if(charset.equalsIgnoreCase(CHARSET_NAME[i])) {
				
				return CHARSET_CODE[i];
			} 
		}
		// Unmatched names fall back to the euc-kr code 2; "utf-8" matches "UTF-8"
		// case-insensitively and gives 4.
		return CHARSET_CODE[1];
	}

	public static final byte   VALIDATION_VALUE    		    = 69;
	public static final byte   VERSION_VALUE       		    = 1;
	public static final byte   RESERVATION_VALUE   		    = 0;

	public static final byte[] CHARSET_CODE 	           = {1, 2, 3, 4};
	public static final String[] CHARSET_NAME 	           = {"8859_1", "euc-kr", "SHIFT_JIS", "UTF-8"};
	
	public static final byte   NONE_ENCODING       		    = 1;
	public static final byte   URL_ENCODING	       		    = 2;
	public static final byte   ENCRYPT_ENCODING    		    = 3;
	public static final byte   BINARY_ENCODING	       		= 4;
	
}
