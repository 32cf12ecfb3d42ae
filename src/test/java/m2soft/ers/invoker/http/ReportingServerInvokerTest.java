/*
 * Runs ReportingServerInvoker against one shared local HTTP server. Its ReportingServer handler
 * decodes the frame, answers each parameter as a key=value line, sets a total-page header to the
 * parameter count and records the opcode and uuid of every request. The tests cover text replies,
 * file and stream exports, error codes, cancel on timeout, runtime column JSON, key hashing for
 * base64 exports and connection attempts.
 */
package m2soft.ers.invoker.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import m2soft.ers.invoker.InvokerException;
import standin.ReportingServer;
import standin.StandIns;

class ReportingServerInvokerTest {

	/**
	 * Shared by all tests, so received holds the lines of every request made so far; checks use
	 * contains, not position.
	 */
	static ReportingServer stub = new ReportingServer();
	static HttpServer server;
	static String url;

	@TempDir
	File dir;

	@BeforeAll
	static void start() throws Exception {
		server = StandIns.startHttp(0, stub);
		url = "http://localhost:" + server.getAddress().getPort() + "/ReportingServer/service";
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	static ReportingServerInvoker invoker(String opcode, String protocol) {
		ReportingServerInvoker invoker = new ReportingServerInvoker(url);
		// A null opcode leaves the parameter out, and the handler answers that with status 400.
		if (opcode != null) {
			invoker.addParameter("opcode", opcode);
		}
		invoker.addParameter("protocol", protocol);
		return invoker;
	}

	@Test
	void reportAsTextGivesReplyTotalPageAndUnpacksGzip() throws Exception {
		ReportingServerInvoker invoker = invoker("500", "sync");
		invoker.addParameter("mrd_param", "한글");
		invoker.setUuid("text-uuid");
		invoker.setAcceptEncoding("gzip");

		// The reply lists the parameters in the order they were added, with html5_uuid from
		// setUuid last. The handler gzips it because of Accept-Encoding, so the equality also
		// proves invoke unpacks it.
		assertEquals("opcode=500\nprotocol=sync\nmrd_param=한글\nhtml5_uuid=text-uuid\n", invoker.invoke());
		// Four parameters went out (opcode, protocol, mrd_param, html5_uuid), so the
		// crownix-totalpage header reads 4.
		assertEquals(4, invoker.getTotalPage());
	}

	@Test
	void exportToFileWritesTheReply() throws Exception {
		File file = new File(dir, "out.pdf");
		invoker("500", "file").invoke(file.getPath());

		// The reply here is plain ASCII, so decoding it as euc-kr gives the same text.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "euc-kr").startsWith("opcode=500\nprotocol=file\n"));
	}

	@Test
	void exportAsStreamGivesTheReply() throws Exception {
		ReportingServerInvoker invoker = invoker("500", "file");
		InputStream in = invoker.invokeAndGetStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int read; (read = in.read()) != -1;) {
			out.write(read);
		}
		invoker.disconnect();

		assertTrue(out.toString("euc-kr").startsWith("opcode=500\nprotocol=file\n"));
	}

	@Test
	void exportsNeedProtocolFile() {
		ReportingServerInvoker noProtocol = new ReportingServerInvoker(url);
		ReportingServerInvoker sync = invoker("500", "sync");

		// Exports to a file or a stream need protocol=file; without a protocol, or with sync, both
		// calls fail with 90003.
		assertEquals("90003", assertThrows(InvokerException.class, () -> noProtocol.invoke(new File(dir, "x"))).getErrorCode());
		assertEquals("90003", assertThrows(InvokerException.class, sync::invokeAndGetStream).getErrorCode());
	}

	@Test
	void serverErrorOnExportToFileCarriesTheServerMessage() {
		InvokerException e = assertThrows(InvokerException.class, () -> invoker(null, "file").invoke(new File(dir, "x")));

		// A 400 reply turns into 90004, and its body becomes the exception's error info.
		assertEquals("90004", e.getErrorCode());
		assertEquals("opcode is missing\n", e.getErrorInfo());
	}

	@Test
	void cancelSendsOpcode509WithTheUuid() {
		new ReportingServerInvoker(url).cancel("cancel-uuid");

		// cancel sends its own request with opcode 509 and the given uuid, which the handler logs.
		assertTrue(stub.received.contains("opcode=509 html5_uuid=cancel-uuid"));
	}

	@Test
	void readTimeoutInInvokeSendsTheCancel() throws Exception {
		ReportingServer slowStub = new ReportingServer();
		AtomicBoolean first = new AtomicBoolean(true);
		HttpServer slow = StandIns.startHttp(0, exchange -> {
			// Only the first request is held back 2500 ms; getAndSet lets the cancel that follows
			// be answered at once.
			if (first.getAndSet(false)) {
				try {
					Thread.sleep(2500);
				} catch (InterruptedException e) {
				}
			}
			slowStub.handle(exchange);
		});
		try {
			ReportingServerInvoker invoker = new ReportingServerInvoker(
					"http://localhost:" + slow.getAddress().getPort() + "/ReportingServer/service");
			invoker.addParameter("opcode", "500");
			invoker.setUuid("slow-uuid");
			invoker.setReadTimeout(1);

			// The read timeout ends invoke with 90002. By the time it throws, the cancel for the
			// same uuid has reached the server.
			assertEquals("90002", assertThrows(InvokerException.class, invoker::invoke).getErrorCode());
			assertTrue(slowStub.received.contains("opcode=509 html5_uuid=slow-uuid"));
		} finally {
			slow.stop(0);
		}
	}

	@Test
	void runtimeColumnsCarryTheCellsSetBeforeThem() throws Exception {
		ReportingServerInvoker invoker = invoker("500", "sync");
		invoker.setCellInfo(0, "name", "v_name", null, null, null, 1, "ref");
		invoker.setCellInfo(1, "age", "v_age", null, null, null, 2, null);
		// appendTableColumn takes the cells set so far into one column, so city, set afterwards,
		// lands in table2 and not among table1's two cells.
		invoker.appendTableColumn("table1", 100, 0);
		invoker.setCellInfo(0, "city", "v_city", null, null, null, 0, null);
		invoker.appendTableColumn("table2", 50, 1);

		String reply = invoker.invoke();
		// 14 is the length of "runtime_param=", so the substring is the JSON up to the end of that
		// line.
		String json = reply.substring(reply.indexOf("runtime_param=") + 14, reply.indexOf('\n', reply.indexOf("runtime_param=")));
		JsonArray columns = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("columnInfos");
		JsonObject first = columns.get(0).getAsJsonObject();

		assertEquals(2, columns.size());
		assertEquals("table1", first.get("objectName").getAsString());
		assertEquals(2, first.getAsJsonArray("cellInfos").size());
		// The keys columnInfos, title and refField match the field names of RuntimeReportInfo and
		// CellInfo.
		assertEquals("ref", first.getAsJsonArray("cellInfos").get(0).getAsJsonObject().get("refField").getAsString());
		assertEquals("city", columns.get(1).getAsJsonObject().getAsJsonArray("cellInfos").get(0).getAsJsonObject()
				.get("title").getAsString());
	}

	@Test
	void base64ExportSendsBase64OfMd5OfTheKey() throws Exception {
		ReportingServerInvoker invoker = invoker("803", "base64");
		invoker.addParameter("encrypt_key", "secret");
		// For opcode 803 with protocol base64, the key goes out as the Base64 of the MD5 digest of
		// its UTF-8 bytes, not as given.
		String expected = Base64.getEncoder().encodeToString(
				MessageDigest.getInstance("MD5").digest("secret".getBytes(StandardCharsets.UTF_8)));

		assertTrue(invoker.invoke().contains("\nencrypt_key=" + expected + "\n"));
	}

	@Test
	void keyIsKeptUnlessOpcode803WithProtocolBase64() throws Exception {
		// Changing either the opcode or the protocol keeps encrypt_key as it was given.
		ReportingServerInvoker otherProtocol = invoker("803", "sync");
		otherProtocol.addParameter("encrypt_key", "secret");
		ReportingServerInvoker otherOpcode = invoker("500", "base64");
		otherOpcode.addParameter("encrypt_key", "secret");

		assertTrue(otherProtocol.invoke().contains("\nencrypt_key=secret\n"));
		assertTrue(otherOpcode.invoke().contains("\nencrypt_key=secret\n"));
	}

	@Test
	void closedPortGives90001AfterTheSetNumberOfAttempts() throws Exception {
		// Binding port 0 and closing the socket again gives a port with nothing listening, so
		// connection attempts fail.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		int[] attempts = { 0 };
		// The override counts each createConnetion call, so the test sees how many attempts invoke
		// makes.
		ReportingServerInvoker invoker = new ReportingServerInvoker("http://localhost:" + port + "/ReportingServer/service") {
			@Override
			protected void createConnetion() throws Exception {
				attempts[0]++;
				super.createConnetion();
			}
		};
		invoker.setReconnectionCount(2);
		invoker.addParameter("opcode", "500");

		assertEquals("90001", assertThrows(InvokerException.class, invoker::invoke).getErrorCode());
		// A reconnection count of 2 means exactly two attempts before 90001.
		assertEquals(2, attempts[0]);
	}

	@Test
	void httpsHostLeavesTheJvmCertificateAndHostChecksInPlace() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
		SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
		ReportingServerInvoker invoker = new ReportingServerInvoker("https://localhost:" + port + "/ReportingServer/service");
		invoker.setReconnectionCount(1);

		assertEquals("90001", assertThrows(InvokerException.class, invoker::invoke).getErrorCode());
		// The JVM-wide default hostname verifier and socket factory must still be the same
		// objects, so the invoker must not replace them.
		assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
		assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());
	}
}
