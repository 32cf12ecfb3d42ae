package m2soft.ers.invoker.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import m2soft.ers.invoker.BaseInvoker;
import m2soft.ers.invoker.InvokerException;

public abstract class HttpInvoker extends BaseInvoker {

	/**
	 * The http or https URL of the server.
	 */
	protected String host;

	/**
	 * The <code>HttpURLConnection</code> for send request and receive
	 * response.
	 */
	protected HttpURLConnection conn = null;

	/**
	 * The <code>Method</code> define request method.
	 */
	protected Method method = Method.POST;

	/**
	 * The string that defines the protocol of http connection.
	 */
	public static final String PROTOCOL_HTTP = "http";

	/**
	 * The string that defines the protocol of https(ssl) connection.
	 */
	public static final String PROTOCOL_HTTPS = "https";

	private static String HTTPS_PROTOCOL = "SSL_TLSv2";
	
	/**
	 * A default constructor for <code>HttpInvoker</code>.
	 * 
	 * @param host
	 *            The http or https URL of the server.
	 */
	public HttpInvoker(String host) {
		this.host = host;
	}

	/**
	 * Connects to url, retrying up to the reconnection count.
	 * 
	 * @throws InvokerException
	 *             Throws an exception if the last connection attempt fails.
	 */
	protected void connect() throws InvokerException {
		try {
			for (int i = 1; i <= reconnection_count; i++) {
				try {
					createConnetion();
					conn.connect();
					return;
				} catch (Exception e) {
					if (conn != null) {
						conn.disconnect();
					}
					if (i == reconnection_count) {
						throw e;
					}
				}
			}
		} catch (Exception e) {
			throw new InvokerException("90001", e.toString(), e);
		}
	}

	protected void createConnetion() throws Exception {
		URL url = new URL(host);
		String protocol = url.getProtocol();
		try {
			if (!protocol.equals(PROTOCOL_HTTPS)
					&& !protocol.equals(PROTOCOL_HTTP)) {
				throw new ProtocolException("Unsupported Protocol("
						+ protocol + ")");
			}

			URL sUrl = new URL(url, host, null);
			conn = (HttpURLConnection) sUrl.openConnection();

		} catch (NoClassDefFoundError e) {
			conn = (HttpURLConnection) url.openConnection();
		}
		setConnectionOption();
	}
	
	private static void ignoreSslCert() throws NoSuchAlgorithmException,
			KeyManagementException {
		TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}

			public void checkClientTrusted(X509Certificate[] certs,
					String authType) {
			}

			public void checkServerTrusted(X509Certificate[] certs,
					String authType) {
			}
		} };

		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance(HTTPS_PROTOCOL);
		} catch (NoSuchAlgorithmException e) {
			try {
				HTTPS_PROTOCOL = "SSL_TLS";
				sc = SSLContext.getInstance(HTTPS_PROTOCOL);
			} catch (NoSuchAlgorithmException e1) {
				HTTPS_PROTOCOL = "SSL";
				sc = SSLContext.getInstance(HTTPS_PROTOCOL);
			}
		}

		if (sc != null) {
			sc.init(null, trustAllCerts, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		}

		HostnameVerifier allHostsValid = new HostnameVerifier() {
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		};

		HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
	}

	/**
	 * Disconnect from the server.
	 */
	public void disconnect() {
		if (conn != null) {
			conn.disconnect();
		}
	}
	
	/**
	 * Set <code>HttpInvoker</code>'s connection's option.
	 * 
	 * @throws IOException
	 *             you can get the exception message by IOException
	 *             class
	 */
	protected void setConnectionOption() throws IOException {
		String javaVersion = System.getProperty("java.version");
		if (javaVersion.startsWith("1.4") || javaVersion.startsWith("1.3")) {
			System.setProperty("sun.net.client.defaultConnectTimeout",
					Integer.toString(connect_timeout));
			System.setProperty("sun.net.client.defaultReadTimeout",
					Integer.toString(read_timeout));
		} else {
			conn.setConnectTimeout(connect_timeout);
			conn.setReadTimeout(read_timeout);			
		}
		conn.setUseCaches(false);
		if (method.equals(Method.POST)) {
			conn.setDoOutput(true);
			conn.setDoInput(true);
		} else {
			conn.setDoOutput(false);
			conn.setDoInput(true);
		}

		conn.setRequestMethod(method.toString());
		if (accept_encoding != null) {
			conn.setRequestProperty("Accept-Encoding", accept_encoding);
		}
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
	}

	private String accept_encoding = null;
	private HashMap<String,String> headers = null;
	
	/**
	 * Set accept for Accept Encoding.
	 * 
	 * @param accept_encoding
	 * 			Accept for Accept Encoding
	 */
	public void setAcceptEncoding(String accept_encoding) {
		this.accept_encoding = accept_encoding;
	}
	
	/**
	 * Set header
	 */
	public void setHeader(String key, String value) {
		if(headers == null) {
			headers = new HashMap<String, String>();
		}
		headers.put(key, value);
	}
	
}
