/*
 * Stand-in for the reporting agent (TCP), which is not here. It decodes the frame that
 * ReportingAgentInvoker sends and answers success when the info parameter is present.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReportingAgent extends AgentServer {

	/**
	 * Answers line 1 and a message naming the info value, or line 0, an error code line and a
	 * message line when info is missing.
	 */
	protected void answer(InputStream in, OutputStream out) throws IOException {
		Frame frame = new Frame(in);
		System.out.println("ReportingAgent: " + frame.pairs());
		Object info = frame.params.get("info");
		String reply = info != null ? "1\nreceived info " + info + "\n" : "0\n0001\ninfo is missing\n";
		out.write(reply.getBytes("UTF-8"));
		out.flush();
	}
}
