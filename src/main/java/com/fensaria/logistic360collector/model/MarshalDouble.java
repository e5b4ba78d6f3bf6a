package com.fensaria.logistic360collector.model;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Lets ksoap2 send java.lang.Double values as xsd:double text in plain decimal form (1500.75,
 * 10000000, never 1.0E7). ksoap2 looks the marshal up by the value's class, so it is mapped to
 * Double.
 */
public class MarshalDouble implements Marshal {

    @Override
    public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
        writer.text(BigDecimal.valueOf((Double) instance).toPlainString());
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(SoapEnvelope.XSD, "double", Double.class, this);
    }
}
