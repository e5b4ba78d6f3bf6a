// Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapObject, written from this app's calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A request method (namespace and method name) with its parameters, or an element of an answer
 * that has child elements (or none). Properties keep their order; an answer's objects are named
 * "anyType", so an empty element prints as "anyType{}".
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        info.value = value;
        properties.add(info);
    }

    public void addProperty(PropertyInfo info) {
        properties.add(info);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    public Object getProperty(String name) {
        for (PropertyInfo info : properties) {
            if (info.name.equals(name)) {
                return info.value;
            }
        }
        throw new RuntimeException("illegal property: " + name);
    }

    public boolean hasProperty(String name) {
        for (PropertyInfo info : properties) {
            if (info.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (PropertyInfo info : properties) {
            text.append(info.name).append('=').append(info.value).append("; ");
        }
        return text.append('}').toString();
    }
}
