// Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapSerializationEnvelope, written from this app's calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the output SoapObject as <Method xmlns="namespace"> with one child element per property:
 * a KvmSerializable becomes nested elements in property index order, a null value carries
 * i:null="true" (SOAP 1.2: i:nil="true"), a value whose class was registered with addMapping is
 * written by its Marshal, and String, Integer, Long and Boolean values as their text.
 * Reads an answer element with child elements as a SoapObject, one with text as a SoapPrimitive,
 * an empty one as an empty SoapObject ("anyType{}") and a nil one as null.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** When false, each simple value carries an i:type attribute. */
    public boolean implicitTypes;
    /** When true the method's namespace is the default namespace (inherited by the parameters);
     *  otherwise the method element is prefixed and its parameters have no namespace. */
    public boolean dotNet;
    private SoapObject bodyOut;
    private final Map<Class, Object[]> mappings = new HashMap<>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
        mappings.put(clazz, new Object[] {namespace, name, marshal});
    }

    /** The first child of the answer's response element (the XResult); null when no answer was read. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
            return null;
        }
        return ((SoapObject) bodyIn).getProperty(0);
    }

    @Override
    protected void writeBody(XmlSerializer xw) throws IOException {
        String ns = dotNet ? bodyOut.namespace : "";
        xw.setPrefix(dotNet ? "" : "n0", bodyOut.namespace);
        xw.startTag(bodyOut.namespace, bodyOut.name);
        for (PropertyInfo info : bodyOut.properties) {
            writeElement(xw, ns, info.name, info.value);
        }
        xw.endTag(bodyOut.namespace, bodyOut.name);
    }

    private void writeElement(XmlSerializer xw, String ns, String name, Object value) throws IOException {
        xw.startTag(ns, name);
        Object[] mapping = value == null ? null : mappings.get(value.getClass());
        if (value == null) {
            xw.attribute(XSI, version >= VER12 ? "nil" : "null", "true");
        } else if (value instanceof SoapObject) {
            for (PropertyInfo info : ((SoapObject) value).properties) {
                writeElement(xw, ns, info.name, info.value);
            }
        } else if (value instanceof KvmSerializable) {
            KvmSerializable object = (KvmSerializable) value;
            for (int i = 0; i < object.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                object.getPropertyInfo(i, null, info);
                writeElement(xw, ns, info.name, object.getProperty(i));
            }
        } else if (mapping != null) {
            if (!implicitTypes) {
                xw.attribute(XSI, "type", xw.getPrefix((String) mapping[0], true) + ":" + mapping[1]);
            }
            ((Marshal) mapping[2]).writeInstance(xw, value);
        } else if (value instanceof String || value instanceof Integer || value instanceof Long || value instanceof Boolean) {
            if (!implicitTypes) {
                String type = value instanceof String ? "string" : value instanceof Integer ? "int" : value instanceof Long ? "long" : "boolean";
                xw.attribute(XSI, "type", "d:" + type);
            }
            xw.text(value.toString());
        } else {
            throw new RuntimeException("Cannot serialize: " + value);
        }
        xw.endTag(ns, name);
    }

    @Override
    protected Object parseBody(XmlPullParser xp) throws IOException, XmlPullParserException {
        return read(xp);
    }

    /** Reads the element the parser stands on, up to its end tag. */
    private Object read(XmlPullParser xp) throws IOException, XmlPullParserException {
        String nil = xp.getAttributeValue(XSI, "nil");
        if (nil == null) {
            nil = xp.getAttributeValue(XSI, "null");
        }
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (xp.next() != XmlPullParser.END_TAG) {
            if (xp.getEventType() == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(XSD, "anyType");
                }
                String name = xp.getName();
                object.addProperty(name, read(xp));
            } else if (xp.getEventType() == XmlPullParser.TEXT) {
                text.append(xp.getText());
            }
        }
        if (object != null) {
            return object;
        }
        if ("true".equals(nil) || "1".equals(nil)) {
            return null;
        }
        return text.length() > 0 ? new SoapPrimitive(text.toString()) : new SoapObject(XSD, "anyType");
    }
}
