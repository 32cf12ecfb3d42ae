package m2soft.ers.invoker.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import m2soft.ers.invoker.InvokerException;
import m2soft.ers.invoker.runtime.CellInfo;
import m2soft.ers.invoker.runtime.ColumnInfo;
import m2soft.ers.invoker.runtime.JsonHelper;
import m2soft.ers.invoker.runtime.RuntimeReportInfo;
import m2soft.ers.invoker.socket.ProtocolSender;
import m2soft.ers.invoker.util.Base64;

/**
 * The <code>ReportingServerInvoker</code> class allows a client to send the
 * request for reporting server to server, and to receive the response as a
 * string, a stream or a local file to support the report exporting.
 * <p>
 * If an exception is occurred, then will be thrown
 * <code>InvokerException</code>. The <code>InvokerException</code> has
 * exception code and message, so that we can know what is the problem and where
 * it is.
 */
public class ReportingServerInvoker extends HttpInvoker {

	/**
	 * Total page if a client requests the number of pages.
	 */
	private int totalPageNo = -1;

	private String requestUuid = null;

	/**
	 * To create the <code>ReportingServerInvoker</code>.
	 * 
	 * @param host
	 *            etc) http://127.0.0.1:8080/ReportingServer/service
	 */
	public ReportingServerInvoker(String host) {
		super(host);
	}

	private List<CellInfo> cellInfos = null;
	private List<ColumnInfo> columnInfos = null;

	/**
	 * Invokes the server to process a request and returns the response as a
	 * string.
	 * 
	 * @return Returns the response of the server.
	 * @throws InvokerException
	 *             Exception code: 90001, 90002
	 */
	public String invoke() throws InvokerException {
		checkEncKey();

		try {
			connect();
			request();
			return responseAsString();
		} finally {
			disconnect();
			requestUuid = null;
		}
	}

	/**
	 * Invokes the server, receives the response using a stream. If you call
	 * this method, the connection is left opened.
	 * 
	 * @return The stream of the response.
	 * @throws InvokerException
	 *             Exception code: 90001, 90002, 90003
	 */
	public InputStream invokeAndGetStream() throws InvokerException {
		checkProtocol();
		connect();
		request();
		return responseAsSteam();
	}

	/**
	 * Invokes the server to process a request and saves the response to a
	 * local file.
	 * 
	 * @param file
	 *            The file that is saved in local.
	 * @throws InvokerException
	 *             Exception code: 90001, 90002, 90003, 90004
	 */
	public void invoke(File file) throws InvokerException {
		try {
			checkProtocol();
			connect();
			request();
			responseAsFile(file);
		} finally {
			disconnect();
			requestUuid = null;
		}
	}

	public void invoke(String filePath) throws InvokerException {
		invoke(new File(filePath));
	}

	private void checkProtocol() throws InvokerException {
		if (!parameters.containsKey("protocol")) {
			throw new InvokerException("90003",
					"Protocol must be \"file\".");
		}
		if (!((String) parameters.get("protocol"))
				.equalsIgnoreCase("file")) {
			throw new InvokerException("90003",
					"Protocol must be \"file\".");
		}
	}

	private void request() throws InvokerException {
		try {
			parameters.put("html5_uuid", makeUuid());

			totalPageNo = -1;
			OutputStream out = conn.getOutputStream();
			sendRequest(out);
			out.flush();
			out.close();
		} catch (IOException e) {
			throw new InvokerException("90002", e.toString(), e);
		}
	}

	private String responseAsString() throws InvokerException {
		try {
			totalPageNo = getTotalPage(conn
					.getHeaderField("crownix-totalpage"));
			InputStream in = getInputStream(conn.getInputStream());
			String ret = receiveResponse(in, charset, 8192);
			in.close();
			return ret;
		} catch (IOException e) {
			if (e instanceof SocketTimeoutException) {
				cancel();
			}
			throw new InvokerException("90002", e.toString(), e);
		}
	}

	private InputStream getInputStream(InputStream inputStream)
			throws IOException {
		if ("gzip".equals(conn.getContentEncoding())) {
			return new GZIPInputStream(inputStream);
		}
		return inputStream;
	}

	private InputStream responseAsSteam() throws InvokerException {
		try {
			totalPageNo = getTotalPage(conn
					.getHeaderField("crownix-totalpage"));
			return getInputStream(conn.getInputStream());
		} catch (IOException e) {
			if (e instanceof SocketTimeoutException) {
				cancel();
			}
			throw new InvokerException("90002", e.toString(), e);
		} finally {
			requestUuid = null;
		}
	}

	private void responseAsFile(File file) throws InvokerException {
		InputStream is = null;
		InputStream errStream = null;
		OutputStream os = null;
		try {
			totalPageNo = getTotalPage(conn
					.getHeaderField("crownix-totalpage"));

			is = getInputStream(conn.getInputStream());
			os = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int read = -1; (read = is.read(buf)) != -1;) {
				os.write(buf, 0, read);
			}
		} catch (IOException e) {
			if (e instanceof SocketTimeoutException) {
				cancel();
			}

			String errMsg = null;
			try {
				errStream = conn.getErrorStream();
				if (errStream != null) {
					errMsg = receiveResponse(errStream, charset, 8192);
				}
			} catch (Exception ee) {
				throw new InvokerException("90004", ee.toString(), ee);
			}
			throw new InvokerException("90004", errMsg != null ? errMsg
					: e.toString(), e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (errStream != null) {
					errStream.close();
				}
			} catch (IOException e) {
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private int getTotalPage(String totalPage) {
		if (totalPage == null || totalPage.equals("")) {
			return -1;
		}
		return Integer.parseInt(totalPage);
	}

	/**
	 * Returns the total number of pages reported by the last response.
	 * 
	 * @return Returns the total number of pages.
	 */
	public int getTotalPage() {
		return totalPageNo;
	}

	private void sendRequest(OutputStream out) throws IOException {
		ProtocolSender sender = new ProtocolSender(charset);
		sender.send(parameters, out);
	}

	private String receiveResponse(InputStream in, String charset,
			int bufferSize) throws IOException {
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(in, charset);

			StringBuffer buffer = new StringBuffer(bufferSize);
			char[] buf = new char[bufferSize];
			for (int read = -1; (read = reader.read(buf, 0, bufferSize)) != -1;) {
				buffer.append(buf, 0, read);
			}
			return buffer.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	@Override
	protected void setConnectionOption() throws IOException {
		super.setConnectionOption();
		conn.setRequestProperty("User-Agent", "ReportDesigner");
		conn.setRequestProperty("Content-Type", "application/octet-stream");
	}

	/**
	 * Sets the byte array to the server.
	 * 
	 * @param key
	 *            The key of parameter.
	 * @param value
	 *            The value of parameter.
	 */
	public void addParameter(String key, byte[] value) {
		parameters.put(key, value);
	}

	public void setCellInfo(int index, String title, String variable,
			String summarize, String command, String attribute, long option,
			String refField) {
		if (cellInfos == null) {
			cellInfos = new ArrayList<CellInfo>();
		}
		cellInfos.add(new CellInfo(index, title, variable, summarize, command,
				attribute, option, refField));
	}

	public void appendTableColumn(String objectName, long width, int option) {
		if (columnInfos == null) {
			columnInfos = new ArrayList<ColumnInfo>();
		}
		columnInfos.add(new ColumnInfo(objectName, width, option, cellInfos));
		JsonHelper helper = new JsonHelper();
		String result = helper.toJson(new RuntimeReportInfo(columnInfos));
		addParameter("runtime_param", result);
		cellInfos = null;
	}

	// Replaces the encrypt key with the Base64 of its MD5 digest for base64 export requests
	private void checkEncKey() {
		if (!"803".equals(parameters.get("opcode"))) {
			return;
		}
		if (!"base64".equals(parameters.get("protocol"))) {
			return;
		}
		if (parameters.get("encrypt_key") == null) {
			return;
		}

		try {
			String enc_key = (String) parameters.get("encrypt_key");
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(enc_key.getBytes("UTF-8"));
			String base64_key = new String(Base64.encode(md.digest()));
			parameters.put("encrypt_key", base64_key);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the uuid of the current request, creating one if none is set.
	 * 
	 * @return The request uuid.
	 */
	public String makeUuid() {
		if (requestUuid == null || requestUuid.equals("")) {
			requestUuid = UUID.randomUUID().toString();
		}
		return requestUuid;
	}

	/**
	 * Sets the uuid of the request.
	 * 
	 * @param uuid
	 *            The request uuid.
	 */
	public void setUuid(String uuid) {
		this.requestUuid = uuid;
	}

	/**
	 * Sends a cancel request for the given request uuid.
	 * 
	 * @param uuid
	 *            The uuid of the request to cancel.
	 */
	public void cancel(String uuid) {
		ReportingServerInvoker cancelInvoker = new ReportingServerInvoker(host);

		try {
			cancelInvoker.addParameter("opcode", "509");
			cancelInvoker.setUuid(uuid);
			cancelInvoker.invoke();
		} catch (InvokerException e) {
			// ignore..
		}
	}

	/**
	 * Sends a cancel request for the current request.
	 */
	public void cancel() {
		cancel(requestUuid);
	}

	public static void main(String[] args) {
		ReportingServerInvoker invoker = new ReportingServerInvoker(
				"http://localhost:8080/ReportingServer/service"); // 리포팅 서버 URL
		invoker.setCharacterEncoding("euc-kr"); // 요청 쿼리 스트링 인코딩
		invoker.setReconnectionCount(3); // 재접속시도 횟수
		invoker.setConnectTimeout(5); // 접속시도 제한시간
		invoker.setReadTimeout(30); // 소켓 수신 제한 시간

		invoker.addParameter("opcode", "500");
		invoker.addParameter("mrd_path", "sample.mrd");
		invoker.addParameter("mrd_param",
				"/rfn [http://localhost:8080/ReportingServer/mrd/sample.txt]");
		invoker.addParameter("export_type", "pdf");
		invoker.addParameter("protocol", "file");
		try {			
			// 레포트 결과물을 로컬로 전송하여 로컬 파일로 저장
			invoker.invoke("C:/sample.pdf");

			// invoke only with reportfile.
			invoker.invoke(new File("C:/sample2.pdf"));

			InputStream is = null;
			OutputStream os = null;
			// 레포트 수행 결과물의 스트림 획득 후 바이트 배열 혹은 파일로 저장
			try {
				is = invoker.invokeAndGetStream();
				os = new FileOutputStream(new File("C:/sample3.pdf"));
				byte[] buf = new byte[8192];
				for (int read = -1; (read = is.read(buf)) != -1;) {
					os.write(buf, 0, read);
				}
			} catch (IOException e) {
				throw new InvokerException("90002", e.toString(), e);
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
				}
				try {
					if (os != null)
						os.close();
				} catch (IOException e) {
				}
				invoker.disconnect();
			}
		} catch (InvokerException e) {
			e.printStackTrace();
		}
	}
}
