// Stand-in for the ksoap2 library's org.ksoap2.serialization.Marshal, written from this app's calls.
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/** Writes values of a class registered with SoapSerializationEnvelope.addMapping as element text. */
public interface Marshal {
    void writeInstance(XmlSerializer writer, Object instance) throws IOException;

    void register(SoapSerializationEnvelope envelope);
}
