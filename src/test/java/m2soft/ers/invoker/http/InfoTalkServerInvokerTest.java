/*
 * Checks the JSON that InfoTalkServerInvoker builds from its setters and added parameters against
 * one expected object.
 */
package m2soft.ers.invoker.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import standin.ReportingServer;
import standin.StandIns;

class InfoTalkServerInvokerTest {

	@Test
	void requestGoesOutAsJsonAndTheReplyComesBack() throws Exception {
		HttpServer server = StandIns.startHttp(0, new ReportingServer());
		try {
			InfoTalkServerInvoker invoker = new InfoTalkServerInvoker(
					"http://localhost:" + server.getAddress().getPort() + "/InfoTalkServer/storage");
			invoker.setCharacterEncoding("utf-8");
			invoker.setServiceCode("1300");
			invoker.setDataSource("ds");
			invoker.setProtocol("sync");
			invoker.setForms("[{\"id\":\"form1\"}]");
			invoker.setLanguage("ja_JP");
			invoker.addParameter("opcode", "storage_submit");
			invoker.addParameter("key", "값");

			// Both sides are parsed, so key order and spacing don't matter. The forms string must
			// arrive as a JSON array, ja_JP must become "ja" inside parameters, and the Korean
			// value must survive utf-8.
			assertEquals(JsonParser.parseString("{\"service\":\"1300\",\"datasource\":\"ds\",\"protocol\":\"sync\","
					+ "\"forms\":[{\"id\":\"form1\"}],"
					+ "\"parameters\":{\"opcode\":\"storage_submit\",\"key\":\"값\",\"language\":\"ja\"}}"),
					JsonParser.parseString(invoker.invoke()));
		} finally {
			server.stop(0);
		}
	}
}
