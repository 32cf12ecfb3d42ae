/*
 * Stand-in for the InfoTalk server (HTTP, /InfoTalkServer/storage), which is not here. It parses
 * the JSON that InfoTalkServerInvoker sends and answers it back as JSON in UTF-8.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class InfoTalkServer implements HttpHandler {

	/**
	 * Answers the request's JSON object back; a body that is not a JSON object gets status 400.
	 */
	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int read; (read = in.read(buf)) != -1;) {
			body.write(buf, 0, read);
		}
		String text = body.toString("UTF-8");
		System.out.println("InfoTalkServer: " + text);
		JsonElement json = null;
		try {
			json = JsonParser.parseString(text);
		} catch (JsonParseException e) {
		}
		if (json == null || !json.isJsonObject()) {
			ReportingServer.send(exchange, 400, "body is not a JSON object\n".getBytes("UTF-8"));
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ReportingServer.send(exchange, 200, json.toString().getBytes("UTF-8"));
	}
}
