// A stand-in for ksoap2 written for this project: only the members FendeNia calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A complex element: an ordered list of named properties. Values are SoapObject (nested element),
 * SoapPrimitive (text element), null (xsi:nil) or, in a request, any Java value the envelope
 * writes.
 */
@SuppressWarnings("rawtypes")
public class SoapObject implements KvmSerializable {
	private final String namespace;
	private final String name;
	private final ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.name = name;
		// The type stays OBJECT_CLASS here, while ksoap2 sets it from the value's class when the
		// value is not null.
		info.value = value;
		properties.add(info);
		return this;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.name = propertyInfo.name;
		info.type = propertyInfo.type;
		info.value = value;
		properties.add(info);
		return this;
	}

	/** Null past the end: .NET leaves out a null result, which then reads like xsi:nil. */
	public Object getProperty(int index) {
		// An index out of range gives null in this stub, unlike ksoap2, which throws.
		return index >= 0 && index < properties.size() ? properties.get(index).value : null;
	}

	/** First property with this local name, or null when there is none (the models rely on it). */
	public Object getProperty(String name) {
		for (PropertyInfo info : properties) {
			if (name.equals(info.name)) {
				return info.value;
			}
		}
		// An unknown name gives null in this stub, unlike ksoap2, which throws a RuntimeException.
		return null;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public void setProperty(int index, Object value) {
		properties.get(index).value = value;
	}

	public void getPropertyInfo(int index, Hashtable table, PropertyInfo info) {
		PropertyInfo p = properties.get(index);
		info.name = p.name;
		info.type = p.type;
		info.value = p.value;
	}

	/** An empty element prints "anyType{}", which SoapStaticMethod strips to read it as "". */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(properties.isEmpty() ? "anyType" : name);
		sb.append('{');
		for (PropertyInfo p : properties) {
			sb.append(p.name).append('=').append(p.value).append("; ");
		}
		return sb.append('}').toString();
	}
}
