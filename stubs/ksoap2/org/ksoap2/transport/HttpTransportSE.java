// A stand-in for ksoap2 written for this project: only the members FendeNia calls.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/** Posts an envelope to one URL over HTTP and parses the reply back into it. */
public class HttpTransportSE {
	private final String url;
	private final int timeout;

	/** timeout in milliseconds, used for both connecting and reading */
	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * One SOAP 1.1 call. userAgent goes out as the User-Agent header. An HTTP error status or a
	 * SOAP Fault throws IOException (with the faultstring when the reply has one).
	 */
	public void call(String soapAction, SoapEnvelope envelope, String userAgent)
			throws IOException, XmlPullParserException {
		// ksoap2's call takes a list of header properties as its third argument and returns the
		// reply's headers; here that argument is only a User-Agent string.
		byte[] request = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			// With null no User-Agent is set here, whereas ksoap2 always sends its own default
			// one.
			if (userAgent != null) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();

			int status = conn.getResponseCode();
			if (status >= 400) {
				InputStream err = conn.getErrorStream();
				byte[] reply = err == null ? new byte[0] : readAll(err);
				// ASP.NET sends a Fault with status 500: parse() throws it with its faultstring
				try {
					envelope.parse(new ByteArrayInputStream(reply));
				} catch (XmlPullParserException e) {
					// not SOAP: report the status below
				}
				throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
