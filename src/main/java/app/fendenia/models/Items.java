/*
 * Wraps a vector of ItemInfo as a single KvmSerializable property named info, so the whole vector
 * travels as one element in a SOAP request.
 */
package app.fendenia.models;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Items implements KvmSerializable {
	public Vector<ItemInfo> info;

	public Items() {
	}

	/**
	 * Ignores the index, since the count below is one.
	 */
	@Override
	public Object getProperty(int index) {
		return info;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = PropertyInfo.OBJECT_CLASS;
		info.name = "info";
	}

	/**
	 * Stores the value as the vector through an unchecked cast; the index is not consulted.
	 */
	@Override
	public void setProperty(int index, Object value) {
		info = (Vector<ItemInfo>) value;
	}

}
