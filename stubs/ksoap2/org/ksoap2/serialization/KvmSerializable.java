// A stand-in for ksoap2 written for this project: only the members FendeNia calls.
package org.ksoap2.serialization;

import java.util.Hashtable;

/** An object the envelope can write as an element whose children are its indexed properties. */
@SuppressWarnings("rawtypes")
public interface KvmSerializable {
	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	/** Fills info.name (the child element's name) and info.type for the given index. */
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
