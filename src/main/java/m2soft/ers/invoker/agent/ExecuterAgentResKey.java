/*
 * Defines string key constants for agent response attributes: status, content type, character
 * encoding, locale, buffer size, content length, error info and redirect.
 */
package m2soft.ers.invoker.agent;

public class ExecuterAgentResKey {

	public final static String CONTENT_TYPE   	 = "content_type";
	public final static String STATUS			 = "status";
	public final static String CHAR_ENCODING  	 = "char_encoding";
	public final static String LOCALE 		  	 = "locale";
	public final static String BUF_SIZE 	  	 = "buf_size";		
	public final static String CONTENT_LENGTH 	 = "content_length";	
	public final static String ERROR_INFO	  	 = "error_info";	
	public final static String SEND_REDIRECT	 = "send_redirect";	
	
}
