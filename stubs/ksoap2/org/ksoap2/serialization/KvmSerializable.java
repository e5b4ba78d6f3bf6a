// Stand-in for the ksoap2 library's org.ksoap2.serialization.KvmSerializable, written from this app's calls.
package org.ksoap2.serialization;

import java.util.Hashtable;

/** An object sent as nested elements: property i is written as an element named by getPropertyInfo. */
public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
