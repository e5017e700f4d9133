// A stand-in for ksoap2 written for this project: only the members FendeNia calls.
package org.ksoap2.serialization;

import android.util.Base64;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Writes bodyOut (a SoapObject) as the operation element and reads the reply's first Body element
 * into a tree of SoapObject / SoapPrimitive / null. No xsi:type is written or read: the service
 * matches parameters by name and the models read every value through toString().
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	// ASP.NET style: operation and parameters in the service's default namespace
	public boolean dotNet;
	// set by MarshalBase64.register
	boolean base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		SoapObject op = (SoapObject) bodyOut;
		if (op == null) {
			return;
		}
		String ns = op.getNamespace() == null ? "" : escape(op.getNamespace());
		String tag = dotNet ? op.getName() : "n0:" + op.getName();
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(ns).append("\">");
		writeChildren(sb, op);
		sb.append("</").append(tag).append('>');
	}

	private void writeChildren(StringBuilder sb, KvmSerializable obj) {
		Hashtable<?, ?> table = new Hashtable<Object, Object>();
		for (int i = 0; i < obj.getPropertyCount(); i++) {
			PropertyInfo info = new PropertyInfo();
			obj.getPropertyInfo(i, table, info);
			writeElement(sb, info.name, obj.getProperty(i));
		}
	}

	private void writeElement(StringBuilder sb, String name, Object value) {
		if (value == null) {
			sb.append('<').append(name).append(" i:nil=\"true\" />");
			return;
		}
		sb.append('<').append(name).append('>');
		if (value instanceof byte[]) {
			if (!base64) {
				throw new RuntimeException("Cannot serialize byte[]: MarshalBase64 is not registered");
			}
			sb.append(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
		} else if (value instanceof KvmSerializable) {
			writeChildren(sb, (KvmSerializable) value);
		} else if (value instanceof List) {
			// one child per element, named after what it holds
			for (Object item : (List<?>) value) {
				writeElement(sb, itemName(item), item);
			}
		} else {
			sb.append(escape(value.toString()));
		}
		sb.append("</").append(name).append('>');
	}

	private static String itemName(Object item) {
		if (item instanceof SoapObject) {
			return ((SoapObject) item).getName();
		}
		if (item instanceof KvmSerializable) {
			return item.getClass().getSimpleName();
		}
		return item instanceof String ? "string" : "anyType";
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			// a parser would turn a bare CR into LF
			case '\r': sb.append("&#13;"); break;
			default:
				// other control characters are not allowed in XML 1.0 at all
				if (c >= 0x20 || c == '\t' || c == '\n') {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	@Override
	protected void parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
		Object body = readElement(p);
		// the response element is always complex for the caller's cast, even when empty
		bodyIn = body instanceof SoapObject ? body : new SoapObject(p.getNamespace(), p.getName());
	}

	/**
	 * Reads the element at the current START_TAG up to its END_TAG. Children make a SoapObject,
	 * text alone a SoapPrimitive, nothing an empty SoapObject, xsi:nil null.
	 */
	private static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
		String ns = p.getNamespace();
		String name = p.getName();
		boolean nil = isTrue(p.getAttributeValue(XSI, "nil"));
		SoapObject obj = new SoapObject(ns, name);
		StringBuilder text = new StringBuilder();
		boolean complex = false;
		int e;
		while ((e = p.next()) != XmlPullParser.END_TAG) {
			if (e == XmlPullParser.START_TAG) {
				// the name is read before readElement moves on
				obj.addProperty(p.getName(), readElement(p));
				complex = true;
			} else if (e == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (e == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		if (nil) {
			return null;
		}
		if (complex || text.length() == 0) {
			return obj;
		}
		return new SoapPrimitive(text.toString());
	}

	private static boolean isTrue(String s) {
		return "true".equals(s) || "1".equals(s);
	}
}
