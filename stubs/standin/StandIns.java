/*
 * Starts the stand-ins for the servers the invokers talk to, on the ports the examples use.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandIns {

	/**
	 * Serves the reporting server's and the InfoTalk server's paths on the port (0 for a free
	 * one).
	 */
	public static HttpServer startHttp(int port, HttpHandler reportingServer) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ReportingServer/service", reportingServer);
		server.createContext("/InfoTalkServer/storage", new InfoTalkServer());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	/**
	 * HTTP on 8080 and 7080, the reporting agent on 6586, the remote agent on 6587.
	 */
	public static void main(String[] args) throws Exception {
		startHttp(8080, new ReportingServer());
		startHttp(7080, new ReportingServer());
		new ReportingAgent().start(6586);
		new RemoteAgent().start(6587);
		System.out.println("Stand-ins running: HTTP on 8080 and 7080, reporting agent on 6586, remote agent on 6587");
		Thread.currentThread().join();
	}
}
