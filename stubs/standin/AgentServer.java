/*
 * Part of the stand-ins for the two socket agents, which are not here: accepts one connection
 * at a time, lets the agent answer it, then closes it.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class AgentServer {

	private ServerSocket server;

	/**
	 * Listens on the port (0 for a free one) on a daemon thread and returns the port.
	 */
	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		}, getClass().getSimpleName());
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				try {
					answer(socket.getInputStream(), socket.getOutputStream());
				} finally {
					socket.close();
				}
			} catch (IOException e) {
				if (!server.isClosed()) {
					System.out.println(getClass().getSimpleName() + ": " + e);
				}
			}
		}
	}

	/**
	 * Reads one request and writes the reply.
	 */
	protected abstract void answer(InputStream in, OutputStream out) throws IOException;
}
