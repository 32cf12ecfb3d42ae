/*
 * Checked exception that carries an error code and optional detail text. The message is built
 * once, at construction, as "[ERS-code] text" or "[ERS-code] text(detail)", where the text comes
 * from ErrorMessage.get.
 */
package m2soft.ers.invoker;

import java.text.MessageFormat;

import m2soft.ers.invoker.resource.ErrorMessage;

public class InvokerException extends Exception {

	private static final long serialVersionUID = 1L;

	public final static String MSG_PATTERN = "[ERS-{0}] {1}({2})";
	
	private String errCode = null;
	private String errInfo = null;

	public InvokerException(String errCode) {
		
		super(MessageFormat.format("[ERS-{0}] {1}", errCode, ErrorMessage.get(errCode)));
		
		this.errCode = errCode;
	}
	
	public InvokerException(String errCode, Throwable e) {
		
		this(errCode);
		
		// The cause is attached after delegating, because the chained constructor leaves it unset;
		// initCause accepts only one call.
		this.initCause(e);
	}
	
	public InvokerException(String errCode, String errInfo) {

		super(MessageFormat.format(MSG_PATTERN, errCode, ErrorMessage.get(errCode), errInfo));
		
		this.errCode = errCode;
		this.errInfo = errInfo;
	}
	
	public InvokerException(String errCode, String errInfo, Throwable e) {
		
		this(errCode, errInfo);
		
		this.initCause(e);
	}
	
	public String getErrorCode() {
		
		return errCode;
	}

	public String getErrorInfo() {
		
		return errInfo;
	}
	
}
