/*
 * Runs one request-reply exchange with the agent over a socket: invoke connects, writes the
 * parameter map through ProtocolTransceiver, reads the reply, and disconnects in finally even when
 * sending or receiving throws. It relies on the inherited connect, disConnect, socket, in and out.
 */
package m2soft.ers.invoker.agent;

import java.io.IOException;

import m2soft.ers.invoker.InvokerException;
import m2soft.ers.invoker.socket.SocketInvoker;

public class ReportingAgentInvoker extends SocketInvoker {
	
	public ReportingAgentInvoker(String host, int port) {
		
		super(host, port);
	}

	public Response invoke() throws InvokerException {
		
		try {
	
			connect();
			
			send();
			
			return receive();
			
		} finally {
			
			disConnect();
		}
	}
	
	private void send() throws InvokerException {
		
		// These guards raise code 90002 with a detail text before any write is tried on the
		// stream.
		if(socket == null || !socket.isConnected()) {
			
			throw new InvokerException("90002", "Socket not connected");
		} 
		
		if(socket.isOutputShutdown()) {
			
			throw new InvokerException("90002", "OutputStream Not Ready");
		}
		
		try {
			// The transceiver is fixed to utf-8 here, so the header charset byte is 4 whatever
			// setCharacterEncoding set.
			ProtocolTransceiver tr = new ProtocolTransceiver("utf-8");
			tr.send(parameters, out);
			
		} catch(IOException e) {
			
			throw new InvokerException("90002", "fail to send", e);
		}
	}
		
	private Response receive() throws InvokerException {
		
		if(socket == null || !socket.isConnected()) {
			
			throw new InvokerException("90002", "Socket not connected");
		} 
		
		if(socket.isInputShutdown()) {
			
			throw new InvokerException("90002", "InputStream not ready");
		}
		
		try {
			ProtocolTransceiver tr = new ProtocolTransceiver("utf-8");
			return tr.receive(in);
			
		} catch(IOException e) {
			
			throw new InvokerException("90002", "fail to receive", e);
		}
	}
	
	public static void main(String[] args) {
		
		// Demo that sends one info parameter to port 6586 on this host and prints the outcome.
		ReportingAgentInvoker invoker = new ReportingAgentInvoker("localhost", 6586);
		
		invoker.setCharacterEncoding("utf-8");
		invoker.addParameter("info", "d:/temp/test.json");
		
		try {
			
			Response response = invoker.invoke();
			
			if(response.getResult()) {
			
				System.out.println("SUCCESS");
				
			} else {
				
				System.out.println("FAIL");
				System.out.println("ERROR_CODE="    + response.getErrorCode());
				System.out.println("ERROR_MESSAGE=" + response.getErrMessage());
			}
			
		} catch (InvokerException e) {
			
			e.printStackTrace();
		}
	}

}
