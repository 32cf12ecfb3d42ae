/*
 * Holds the settings that invoker subclasses share: timeouts kept in milliseconds, a retry count,
 * a charset name, and an insertion-ordered parameter map that subclasses serialize in put order.
 */
package m2soft.ers.invoker;

import java.util.LinkedHashMap;

/**
 * all client should implement 
 * 
 */
public abstract class BaseInvoker {

	protected int connect_timeout 	 = 5000;
	protected int read_timeout 		 = 0;
	
	protected int reconnection_count = 3;

	protected String charset = "euc-kr";
	protected LinkedHashMap parameters = null;
	
	public BaseInvoker() {
		
		parameters = new LinkedHashMap();
	}
		
	public void addParameter(String key, String value) {
		
		// A repeated key replaces the value but keeps its first position in the map.
		parameters.put(key, value);
	}
	
	public void setReconnectionCount(int count) {
		
		if(count < 1) {			
			throw new IllegalArgumentException("count:" + count);
		}
		
		this.reconnection_count = count;
	}
	
	public void setConnectTimeout(int second) {
		
		if(second < 0) {
			
			throw new IllegalArgumentException("second: " + second);
		}
		// Seconds become milliseconds, so 5 gives 5000; inputs above 2147483 overflow int.
		this.connect_timeout = second * 1000;
	}
	
	public void setReadTimeout(int second) {
		
		if(second < 0) {
			
			throw new IllegalArgumentException("second: " + second);
		}
		this.read_timeout = second * 1000;
	}
	
	public void setCharacterEncoding(String charset) {
		
		this.charset = charset;
	}
	
}
