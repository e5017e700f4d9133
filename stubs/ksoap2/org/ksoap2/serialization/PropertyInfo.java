// A stand-in for ksoap2 written for this project: only the members FendeNia calls.
package org.ksoap2.serialization;

/** Name, type and value of one property of a SoapObject or KvmSerializable. */
public class PropertyInfo {
	public static final Class<?> OBJECT_CLASS = Object.class;
	public static final Class<?> STRING_CLASS = String.class;
	public static final Class<?> INTEGER_CLASS = Integer.class;

	public String name;
	// only informative here: the writer looks at the value itself
	public Object type = OBJECT_CLASS;
	public Object value;

	public PropertyInfo() {
	}
}
