// Stand-in for the ksoap2 library's org.ksoap2.SoapEnvelope, written from this app's calls.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * The SOAP envelope: writes Envelope/Body around the request body and reads the answer's Body.
 * VER11 uses the SOAP 1.1 envelope namespace, VER12 the SOAP 1.2 one.
 */
public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final int VER12 = 120;
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;
    private final String env;
    /** The parsed content of the answer's Body (a SoapFault for a fault); null until an answer was read. */
    protected Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
        env = version >= VER12 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
    }

    public void write(XmlSerializer xw) throws IOException {
        xw.setPrefix("i", XSI);
        xw.setPrefix("d", XSD);
        xw.setPrefix("v", env);
        xw.startTag(env, "Envelope");
        xw.startTag(env, "Body");
        writeBody(xw);
        xw.endTag(env, "Body");
        xw.endTag(env, "Envelope");
    }

    /** Reads Envelope, skips a Header, and keeps the Body's first element (or its Fault) in bodyIn. */
    public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
        xp.nextTag();
        xp.require(XmlPullParser.START_TAG, env, "Envelope");
        xp.nextTag();
        if ("Header".equals(xp.getName())) {
            skip(xp);
            xp.nextTag();
        }
        xp.require(XmlPullParser.START_TAG, env, "Body");
        if (xp.nextTag() != XmlPullParser.START_TAG) {
            bodyIn = null;
        } else if (env.equals(xp.getNamespace()) && "Fault".equals(xp.getName())) {
            bodyIn = readFault(xp);
        } else {
            bodyIn = parseBody(xp);
        }
    }

    /** SOAP 1.1 carries faultcode/faultstring, SOAP 1.2 Code/Value and Reason/Text. */
    private SoapFault readFault(XmlPullParser xp) throws IOException, XmlPullParserException {
        String code = null, reason = null;
        int depth = xp.getDepth();
        while (xp.next() != XmlPullParser.END_TAG || xp.getDepth() > depth) {
            if (xp.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = xp.getName();
            if (name.equals("faultcode") || (name.equals("Value") && code == null)) {
                code = xp.nextText();
            } else if (name.equals("faultstring") || (name.equals("Text") && reason == null)) {
                reason = xp.nextText();
            }
        }
        return new SoapFault(reason != null ? reason : "SOAP fault " + code);
    }

    private static void skip(XmlPullParser xp) throws IOException, XmlPullParserException {
        int depth = xp.getDepth();
        while (xp.next() != XmlPullParser.END_TAG || xp.getDepth() > depth) {
        }
    }

    protected abstract void writeBody(XmlSerializer xw) throws IOException;

    protected abstract Object parseBody(XmlPullParser xp) throws IOException, XmlPullParserException;
}
