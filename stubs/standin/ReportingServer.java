/*
 * Stand-in for the reporting server (HTTP, /ReportingServer/service), which is not here. It
 * decodes the frame that ReportingServerInvoker sends and answers from it: one key=value line per
 * parameter, in the frame's charset.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class ReportingServer implements HttpHandler {

	/**
	 * One line per request received, "opcode=... html5_uuid=...", as printed.
	 */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Answers the parameters with the total-page header set to their number, gzipped when the
	 * request accepts gzip; a request without opcode gets status 400.
	 */
	public void handle(HttpExchange exchange) throws IOException {
		Frame frame = new Frame(exchange.getRequestBody());
		Object opcode = frame.params.get("opcode");
		String line = "opcode=" + opcode + " html5_uuid=" + frame.params.get("html5_uuid");
		received.add(line);
		System.out.println("ReportingServer: " + line);
		if (opcode == null) {
			send(exchange, 400, "opcode is missing\n".getBytes(frame.charset));
			return;
		}
		StringBuilder text = new StringBuilder();
		for (String pair : frame.pairs()) {
			text.append(pair).append('\n');
		}
		byte[] body = text.toString().getBytes(frame.charset);
		exchange.getResponseHeaders().set("crownix-totalpage", String.valueOf(frame.params.size()));
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(packed);
			gzip.write(body);
			gzip.close();
			body = packed.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		send(exchange, 200, body);
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
