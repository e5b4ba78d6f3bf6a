package com.fensaria.logistic360collector.model;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lets ksoap2 send java.util.Date values as xsd:dateTime text, yyyy-MM-dd'T'HH:mm:ss in the
 * device's time zone. ksoap2 looks the marshal up by the value's class, so it is mapped to Date.
 */
public class MarshalDate implements Marshal {

    @Override
    public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
        writer.text(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format((Date) instance));
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(SoapEnvelope.XSD, "dateTime", Date.class, this);
    }
}
