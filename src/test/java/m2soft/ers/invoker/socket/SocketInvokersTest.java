/*
 * Drives ReportingAgentInvoker and RemoteAgentInvoker over TCP against two local agents started
 * once on free ports. ReportingAgent reads the frame and answers success with a message when info
 * is present, otherwise a failure with a code and a message. RemoteAgent reads a length-prefixed
 * frame and answers the parameters on one line. Further tests cover an agent that closes without a
 * reply, an empty reply and a closed port.
 */
package m2soft.ers.invoker.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import m2soft.ers.invoker.InvokerException;
import m2soft.ers.invoker.agent.ReportingAgentInvoker;
import m2soft.ers.invoker.agent.Response;
import standin.AgentServer;
import standin.Frame;
import standin.RemoteAgent;
import standin.ReportingAgent;

class SocketInvokersTest {

	static ReportingAgent reportingAgent = new ReportingAgent();
	static RemoteAgent remoteAgent = new RemoteAgent();
	static int reportingPort;
	static int remotePort;

	@BeforeAll
	static void start() throws Exception {
		reportingPort = reportingAgent.start(0);
		remotePort = remoteAgent.start(0);
	}

	@AfterAll
	static void stop() throws Exception {
		reportingAgent.stop();
		remoteAgent.stop();
	}

	@Test
	void reportingAgentAnswersSuccessOrFailureWithCodeAndMessage() throws Exception {
		ReportingAgentInvoker withInfo = new ReportingAgentInvoker("localhost", reportingPort);
		withInfo.addParameter("info", "d:/temp/test.json");
		ReportingAgentInvoker withoutInfo = new ReportingAgentInvoker("localhost", reportingPort);
		withoutInfo.addParameter("other", "x");

		// The two invokes need separate connections, because the agent closes each socket after
		// one answer.
		Response success = withInfo.invoke();
		Response failure = withoutInfo.invoke();

		assertTrue(success.getResult());
		// A success reply of two lines puts the second line in the message.
		assertEquals("received info d:/temp/test.json", success.getErrMessage());
		assertFalse(failure.getResult());
		assertEquals("0001", failure.getErrorCode());
		assertEquals("info is missing", failure.getErrMessage());
	}

	@Test
	void reportingAgentClosingWithoutReplyGives90002() throws Exception {
		AgentServer silent = new AgentServer() {
			// Reads the frame and writes nothing, so the socket closes without any reply line.
			protected void answer(InputStream in, OutputStream out) throws IOException {
				new Frame(in);
			}
		};
		ReportingAgentInvoker invoker = new ReportingAgentInvoker("localhost", silent.start(0));
		invoker.addParameter("info", "x");
		try {
			assertEquals("90002", assertThrows(InvokerException.class, invoker::invoke).getErrorCode());
		} finally {
			silent.stop();
		}
	}

	@Test
	void remoteAgentAnswersTheStringAndByteParameters() throws Exception {
		RemoteAgentInvoker invoker = new RemoteAgentInvoker("localhost", remotePort);
		invoker.setCharacterEncoding("UTF-8");
		invoker.addParameter("job", "run");
		invoker.addParameter("data", new byte[] { 1, 2, 3 });

		// The byte[] value is answered as its length 3, which shows that both a String record and
		// a binary record arrived.
		assertEquals("job=run&data=3", invoker.invoke());
	}

	@Test
	void emptyRemoteAgentReplyGives90002() {
		// With no parameters the frame is empty, and the agent answers an empty line, which invoke
		// turns into 90002.
		RemoteAgentInvoker invoker = new RemoteAgentInvoker("localhost", remotePort);

		assertEquals("90002", assertThrows(InvokerException.class, invoker::invoke).getErrorCode());
	}

	@Test
	void closedPortGives90001() throws Exception {
		// Takes a free port and closes it so nothing listens; after two attempts invoke reports
		// 90001.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		RemoteAgentInvoker invoker = new RemoteAgentInvoker("localhost", port);
		invoker.setReconnectionCount(2);

		assertEquals("90001", assertThrows(InvokerException.class, invoker::invoke).getErrorCode());
	}
}
