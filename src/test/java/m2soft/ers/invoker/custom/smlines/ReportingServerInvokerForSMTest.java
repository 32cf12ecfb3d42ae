/*
 * Drives ReportingServerInvokerForSM against a local HTTP server whose ReportingServer handler
 * answers every received parameter as a key=value line, so each reply shows exactly what the
 * invoker sent. ExportInfo supplies the export fields and EMailInfo the mail fields. The invoker
 * turns them into opcode, encryption and type parameters.
 */
package m2soft.ers.invoker.custom.smlines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.ReportingServer;
import standin.StandIns;

class ReportingServerInvokerForSMTest {

	static HttpServer server;
	static String url;

	@BeforeAll
	static void start() throws Exception {
		server = StandIns.startHttp(0, new ReportingServer());
		url = "http://localhost:" + server.getAddress().getPort() + "/ReportingServer/service";
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	/**
	 * Builds the value enc.C.process returns for UTF-8 text, so the expected encrypted fields can
	 * be written here.
	 */
	static String enc(String text) throws Exception {
		return Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
	}

	static String invoke(ReportingServerInvokerForSM invoker) throws Exception {
		// The replies and the Korean values are compared as UTF-8, so the charset is fixed before
		// invoking.
		invoker.setCharacterEncoding("UTF-8");
		return invoker.invoke();
	}

	@Test
	void exportJobSendsOpcode500AndEncryptedExportParameters() throws Exception {
		ExportInfo export = new ExportInfo("11", "sample.mrd", "/rfn [sample.txt]", "5", "샘플.pdf");

		// With encryption type 11, the path, param and export name go out through enc.C, while the
		// type code 5 is sent as its extension pdf.
		assertTrue(invoke(new ReportingServerInvokerForSM(url, export)).startsWith("opcode=500\nenc_type=11\n"
				+ "mrd_path=" + enc("sample.mrd") + "\nmrd_param=" + enc("/rfn [sample.txt]") + "\n"
				+ "export_type=pdf\nexport_name=" + enc("샘플.pdf") + "\nprotocol=sync\n"));
	}

	@Test
	void exportAndEmailJobSendsOpcode520AndLeavesOutEmptyMailFields() throws Exception {
		// A null encryption type sends no enc_type line and leaves every value plain.
		ExportInfo export = new ExportInfo(null, "sample.mrd", "", "data", "16", "out.doc");
		EMailInfo mail = new EMailInfo("", "보내는사람", "from@mail.example", "to@mail.example", "",
				null, "제목", "본문", "a.pdf");
		mail.setEtc("x");

		// Opcode 520 marks export plus mail. The empty and null mail fields get no line, while the
		// empty mrd_param still gets one.
		assertTrue(invoke(new ReportingServerInvokerForSM(url, export, mail)).startsWith("opcode=520\n"
				+ "mrd_path=sample.mrd\nmrd_param=\nmrd_data=data\nexport_type=doc\nexport_name=out.doc\nprotocol=sync\n"
				+ "mail_from_name=보내는사람\nmail_from=from@mail.example\nmail_to=to@mail.example\n"
				+ "mail_subject=제목\nmail_msg=본문\nmail_attach=a.pdf\nmail_etc=x\nhtml5_uuid="));
	}

	@Test
	void encryptionTypeTextSendsType0AndANegativeNumberNone() throws Exception {
		String text = invoke(new ReportingServerInvokerForSM(url, new ExportInfo("abc", "p", "q", "5", "n")));
		String negative = invoke(new ReportingServerInvokerForSM(url, new ExportInfo("-1", "p", "q", "5", "n")));

		// The non-numeric "abc" is sent as type 0 and still encrypts, while -1 drops enc_type and
		// leaves the values plain.
		assertTrue(text.startsWith("opcode=500\nenc_type=0\nmrd_path=" + enc("p") + "\n"));
		assertTrue(negative.startsWith("opcode=500\nmrd_path=p\n"));
		assertFalse(negative.contains("enc_type"));
	}

	@Test
	void exportTypeCodesMapToExtensions() {
		ExportInfo info = new ExportInfo();
		// Each pair is an export code and the extension getExportTypeStr must give for it; code 12
		// has none.
		String[][] cases = { { "1", "mrr" }, { "3", "txt" }, { "4", "mrrml" }, { "10", "xml" }, { "15", "ppt" },
				{ "12", null } };
		for (String[] c : cases) {
			info.setExportType(c[0]);
			assertEquals(c[1], info.getExportTypeStr(), c[0]);
		}
	}
}
