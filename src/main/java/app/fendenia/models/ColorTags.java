/*
 * Wraps a single vector of strings as a ksoap2 KvmSerializable so it can be written into or read
 * from a SOAP body under the name ColorTagList.
 */
package app.fendenia.models;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ColorTags implements KvmSerializable {

    public Vector<String> ColorTagList;

    @Override
    public Object getProperty(int i) {
        // The index is ignored: every index maps to the one vector, matching getPropertyCount of
        // 1.
        return ColorTagList;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        propertyInfo.type = PropertyInfo.OBJECT_CLASS;
        propertyInfo.name = "ColorTagList";
    }

    @Override
    public void setProperty(int i, Object o) {
        ColorTagList = (Vector<String>) o;
    }
}
