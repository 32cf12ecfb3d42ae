/*
 * Sends a JSON request over the HTTP connection that HttpInvoker sets up and returns the server's
 * reply as text. invoke opens the connection, request builds one JSON object from this class's
 * fields and the inherited parameters and writes it, and responseAsString reads the whole body
 * back, unzipping it when it is gzip-encoded. disconnect runs in the finally block, so the
 * connection is closed on success and on failure alike. The setters only change fields that
 * request reads when the call is sent, so they must be called before invoke.
 */
package m2soft.ers.invoker.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import m2soft.ers.invoker.InvokerException;

public class InfoTalkServerInvoker extends HttpInvoker {
	
    private String serviceCode = "";
    private String dataSource = "";
    private String protocol = "async";
    private String language = "ko";
    /**
     * Null means the "forms" key is left out of the request entirely.
     */
    private JsonArray forms = null;
	
	public InfoTalkServerInvoker(String host) {
		super(host);
	}
	
	public String invoke() throws InvokerException {
		try {
			connect();
			request();
			return responseAsString();
		} finally {
			disconnect();
		}
	}
	
	private void request() throws InvokerException {
		try {
			OutputStream out = conn.getOutputStream();
			JsonObject obj = new JsonObject();
			obj.addProperty("service", serviceCode);
			obj.addProperty("datasource", dataSource);
			obj.addProperty("protocol", protocol);
			
			if(forms != null) {
				obj.add("forms", forms);
			}

			// Each parameter value is cast to String, so any non-String value stored in the
			// inherited map makes the request fail with a ClassCastException.
			Iterator<String> iter = parameters.keySet().iterator();
			JsonObject parameterObj = new JsonObject();
			while(iter.hasNext()) {
				String key = iter.next();
				String value = (String) parameters.get(key);
				parameterObj.addProperty(key,value);
			}
			// Added after the loop, so it overwrites any "language" entry supplied through the
			// parameters.
			parameterObj.addProperty("language", language);
			obj.add("parameters", parameterObj);
		
			DataOutputStream dout = new DataOutputStream(out);
			// The body is always encoded as UTF-8, whatever charset is set, which matches the
			// charset declared in setConnectionOption.
			dout.write(obj.toString().getBytes("utf-8"));
		
			dout.flush();
			dout.close();
		} catch (IOException e) {
			throw new InvokerException("90002", e.toString(), e);
		}
	}

	private String responseAsString() throws InvokerException {
		try {
			InputStream in = getInputStream(conn.getInputStream());
			// The reply, unlike the request, is decoded with the inherited charset.
			String ret = receiveResponse(in, charset, 8192);
			in.close();
			return ret;
		} catch (IOException e) {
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
	
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	
	/**
	 * Matches by substring in a fixed order, so "en_US" becomes "en" and "ko-KR" becomes "ko"; a
	 * value matching none of the codes keeps the previous language.
	 */
	public void setLanguage(String language) {
		if(language.indexOf("ko") > -1) {
			this.language = "ko";
		} else if(language.indexOf("ja") > -1) {
			this.language = "ja";
		} else if(language.indexOf("en") > -1) {
			this.language = "en";
		} else if(language.indexOf("zh") > -1) {
			this.language = "zh";
		} else if(language.indexOf("uz") > -1) {
			this.language = "uz";
		}
	}
	
	public void setForms(JsonArray forms) {
		this.forms = forms;
	}
	
	public void setForms(String jsonData) {
		JsonParser parser = new JsonParser();
		JsonElement element = parser.parse(jsonData);
		// Input that is valid JSON but not an array fails here rather than when the request is
		// sent.
		this.forms = element.getAsJsonArray();
	}
	
	
	public static void main(String[] args) {
		InfoTalkServerInvoker invoker = new InfoTalkServerInvoker("http://localhost:8080/InfoTalkServer/storage");
		invoker.setCharacterEncoding("utf-8"); //인코딩
		invoker.setReconnectionCount(3); //재접속시도 횟수
		invoker.setConnectTimeout(5); //접속시도 제한시간
		invoker.setReadTimeout(30); //소켓 수신 제한 시간
		
		invoker.setServiceCode("1300");
		invoker.setDataSource("");
		
		invoker.addParameter("opcode", "storage_submit"); //요청구분
		invoker.addParameter("key", ""); //데이터 키값			
		try { //요청
			invoker.invoke();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setConnectionOption() throws IOException {
		super.setConnectionOption();
		// Set after the superclass adds custom headers, so it replaces any Content-Type given
		// through setHeader.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
	}
	
}
