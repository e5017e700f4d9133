// A stand-in for ksoap2 written for this project: only the members FendeNia calls.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A SOAP 1.1 envelope: writes the Envelope/Header/Body frame and finds the Body of a reply.
 * What goes inside the Body is up to the subclass.
 */
public class SoapEnvelope {
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public Object bodyIn;
	public Object bodyOut;

	// the version is not kept: only SOAP 1.1 (VER11) is written
	public SoapEnvelope(int version) {
	}

	/** The whole request document, as sent on the wire. */
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">");
		// The Header is always written empty here, while ksoap2 writes the envelope's headerOut
		// elements into it.
		sb.append("<v:Header /><v:Body>");
		writeBody(sb);
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	protected void writeBody(StringBuilder sb) {
	}

	/**
	 * Reads a reply and leaves its first Body element in bodyIn. A Fault throws IOException with
	 * its faultstring, so callers see it like any other network failure.
	 */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		// skip a Header if there is one
		while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) {
			skip(p);
		}
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		if (p.nextTag() != XmlPullParser.START_TAG) {
			bodyIn = null;
			return;
		}
		// A Fault is thrown at once as a plain IOException here, while ksoap2 parses it into a
		// SoapFault kept in bodyIn and throws it only when the response is asked for.
		if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
			throw new IOException(readFault(p));
		}
		parseBody(p);
	}

	/** Called on the first START_TAG inside Body. */
	protected void parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
		skip(p);
	}

	private static String readFault(XmlPullParser p) throws IOException, XmlPullParserException {
		String fault = "SOAP Fault";
		int depth = p.getDepth();
		while (p.next() != XmlPullParser.END_DOCUMENT) {
			if (p.getEventType() == XmlPullParser.END_TAG && p.getDepth() == depth) {
				break;
			}
			if (p.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(p.getName())) {
				fault = p.nextText();
			}
		}
		return fault;
	}

	protected static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int e = p.next();
			if (e == XmlPullParser.START_TAG) {
				depth++;
			} else if (e == XmlPullParser.END_TAG) {
				depth--;
			} else if (e == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
	}
}
