package m2soft.ers.invoker.agent;

/**
 * The reply of the reporting agent, as read by <code>ProtocolTransceiver.receive</code>.
 */
public class Response {

	private boolean result;
	private String errCode = null;
	private String errMessage = null;

	public Response(boolean result) {

		this.result = result;
	}

	/**
	 * @param message
	 *            The message line of the reply, returned by getErrMessage.
	 */
	public Response(boolean result, String message) {

		this.result = result;
		this.errMessage = message;
	}

	public Response(boolean result, String errCode, String errMessage) {

		this.result = result;
		this.errCode = errCode;
		this.errMessage = errMessage;
	}

	public boolean getResult() {

		return result;
	}

	public String getErrorCode() {

		return errCode;
	}

	public String getErrMessage() {

		return errMessage;
	}
}
