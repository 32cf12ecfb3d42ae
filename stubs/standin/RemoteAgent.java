/*
 * Stand-in for the remote agent (TCP), which is not here. It reads the length and the frame that
 * RemoteAgentInvoker sends and answers the parameters on one line.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RemoteAgent extends AgentServer {

	/**
	 * Answers the parameters as key=value joined by &amp;, empty when there are none.
	 */
	protected void answer(InputStream in, OutputStream out) throws IOException {
		DataInputStream data = new DataInputStream(in);
		byte[] bytes = new byte[data.readInt()];
		data.readFully(bytes);
		Frame frame = new Frame(new ByteArrayInputStream(bytes));
		String line = String.join("&", frame.pairs());
		System.out.println("RemoteAgent: " + line);
		out.write((line + "\n").getBytes(frame.charset));
		out.flush();
	}
}
