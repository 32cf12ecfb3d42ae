/*
 * Sends a parameter map to a remote agent over a socket and returns its one-line reply. invoke
 * runs the steps in order: connect, write the length prefix, write the protocol body, read one
 * line. The socket is closed in finally even when a step throws.
 */
package m2soft.ers.invoker.socket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import m2soft.ers.invoker.InvokerException;

public class RemoteAgentInvoker extends SocketInvoker {

	
	public RemoteAgentInvoker(String host, int port) {
		super(host, port);
	}

	/**
	 * Only byte array values can be added here; they are sent with the binary encoding flag.
	 */
	public void addParameter(String key, byte[] value) {
		parameters.put(key, value);
	}
	
	public String invoke() throws InvokerException {
		try {
			connect();
			send();
			return receive();
		} finally {
			disConnect();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void send() throws InvokerException {
		if (socket == null || !socket.isConnected()){
			throw new InvokerException("90002","Socket not connected");
		}
		if (socket.isOutputShutdown()){
			throw new InvokerException("90002","OutputStream Not Ready");
		}
		
		try {
			ProtocolSender sender = new ProtocolSender(charset);
			// The total length must go out before the body, since it is written as a separate
			// prefix.
			sender.sendTotalLength(parameters, out);
			sender.send(parameters, out);
		} catch (IOException e) {
			throw new InvokerException("90002","fail to send",e);
		}	
	}
	
	
	private String receive() throws InvokerException {
		if (socket == null || !socket.isConnected()){
			throw new InvokerException("90002","Socket not connected");
		}
		if (socket.isInputShutdown()){
			throw new InvokerException("90002","InputStream not ready");
		}
		
		String ret;
		try {
			// No charset is given, so the reply is decoded with the platform default charset, and
			// only its first line is read.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			ret = reader.readLine();
		} catch (IOException e) {
			throw new InvokerException("90002","fail to receive",e);
		}
		// An empty reply, or one closed before any line arrives, counts as a failure.
		if (ret == null || ret.equals("")) {
			throw new InvokerException("90002","invalid response:" + ret);
		}
		return ret;	
	}
}
