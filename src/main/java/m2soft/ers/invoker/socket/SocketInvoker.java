/*
 * Base class for invokers that talk over a plain TCP socket. connect opens a socket to host and
 * port, retrying up to reconnection_count times with connect_timeout, and stores its streams in
 * fields that subclasses read and write. disConnect closes the streams and then the socket; it
 * leaves the fields set, so the next connect replaces them.
 */
package m2soft.ers.invoker.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

import m2soft.ers.invoker.BaseInvoker;
import m2soft.ers.invoker.InvokerException;

public abstract class SocketInvoker extends BaseInvoker {
	protected String host;
	protected int port;

	protected Socket socket;
	protected InputStream in;
	protected OutputStream out;
	
	public SocketInvoker(String host, int port) {
		this.host = host;
		this.port = port;
	}

	protected void connect() throws InvokerException {
		SocketAddress remoteAddress = new InetSocketAddress(host, port);
		try {
			// Each attempt builds a fresh socket, since a failed one is closed; only the last
			// failure is rethrown, as InvokerException code 90001.
			for (int i=1; i <= reconnection_count; i++) {
				try {
					socket = createSocket();
					socket.connect(remoteAddress, connect_timeout);
					break;
				} catch (IOException e) {
					if (socket != null) socket.close();
					if (i == reconnection_count) {
						throw e;
					}else {
						continue;
					}
				}
			}
			in = socket.getInputStream();
			out = socket.getOutputStream();
		} catch (IOException e) {
			throw new InvokerException("90001",e.toString());
		}
	}
	
	private Socket createSocket() throws SocketException {
		Socket socket = new Socket();
		// This read timeout applies to every later read on the socket, such as the reply read in a
		// subclass.
		socket.setSoTimeout(read_timeout);
		socket.setReuseAddress(true);
		// A zero linger makes close discard unsent data and reset the connection instead of
		// waiting.
		socket.setSoLinger(true, 0);		
		return socket;
	}
	
	/**
	 * Close errors are ignored so that every resource still gets its close attempt.
	 */
	protected void disConnect() {
		if (out != null)
			try { out.close(); } catch (IOException ignored) { }
		if (in != null)
			try { in.close(); } catch (IOException ignored) { }
		if (socket != null)
			try { socket.close(); } catch (IOException ignored) { }		
	}
}
