// Stand-in for the ksoap2 library's org.ksoap2.transport.HttpTransportSE, written from this app's calls.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts an envelope to the service URL over HttpURLConnection and parses the answer into it.
 * SOAP 1.1: Content-Type text/xml and a SOAPAction header; SOAP 1.2: application/soap+xml with
 * the action as a parameter of the Content-Type.
 */
public class HttpTransportSE {
    private final String url;
    private int readTimeout = 20000;
    /** When set, the request text is kept in requestDump. */
    public boolean debug;
    public String requestDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws HttpResponseException, IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        XmlSerializer xw = factory.newSerializer();
        xw.setOutput(buffer, "UTF-8");
        envelope.write(xw);
        xw.flush();
        byte[] request = buffer.toByteArray();
        if (debug) {
            requestDump = new String(request, "UTF-8");
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (envelope.version >= SoapEnvelope.VER12) {
                connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
            } else {
                connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                connection.setRequestProperty("SOAPAction", soapAction);
            }
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();

            int status = connection.getResponseCode();
            InputStream in = status == 200 ? connection.getInputStream() : status == 500 ? connection.getErrorStream() : null;
            if (in == null) {
                throw new HttpResponseException(status);
            }
            XmlPullParser xp = factory.newPullParser();
            xp.setInput(in, null);
            try {
                envelope.parse(xp);
            } catch (XmlPullParserException e) {
                // A 500 without a SOAP envelope is an HTTP failure, not a fault.
                if (status == 500) {
                    throw new HttpResponseException(status);
                }
                throw e;
            }
        } finally {
            connection.disconnect();
        }
    }
}
