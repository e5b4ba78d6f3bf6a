// Stand-in for the company's SOAP web service (not the real service): reading a SOAP request, writing the answer.
package server;

import java.io.ByteArrayInputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class Soap {
    static final String NS11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String NS12 = "http://www.w3.org/2003/05/soap-envelope";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** Fields the app reads only after hasProperty: an empty value is left out instead of written empty. */
    static final Set<String> OPTIONAL = Set.of("CarID", "ChangeDate", "ChannelTypeID", "CurrentWareHouse", "DeliverTime",
            "PickupTime", "TimeDeliver", "TimePickup", "ReceiverLocation", "FromMainWareHouseID", "FromMainWareHouseName",
            "ToMainWareHouseID", "ToMainWareHouseName", "FromMiniWareHouseID", "FromMiniWareHouseName", "ToMiniWareHouseID",
            "ToMiniWareHouseName", "PositionName");

    /** A list answer: one element named rowName per row. */
    public record Rows(String rowName, List<Map<String, Object>> rows) {}

    /** One SOAP call: the operation (the body element's local name) and its properties in order. */
    public static final class Req {
        public final String op, ns;
        public final boolean soap12;
        /** Property name -> text (null for i:null/i:nil) or, for an element with child elements, a Map. */
        public final List<Map.Entry<String, Object>> params = new ArrayList<>();

        Req(String op, String ns, boolean soap12) { this.op = op; this.ns = ns; this.soap12 = soap12; }

        public Object raw(String name) {
            for (Map.Entry<String, Object> e : params) if (e.getKey().equals(name)) return e.getValue();
            return null;
        }

        /** The text of the first named property present ("" when absent or null; "anyType{}" counts as ""). */
        public String s(String... names) {
            for (String n : names) { Object v = raw(n); if (v instanceof String t) return clean(t); }
            return "";
        }

        /** The property holding a model object (paramObj, entity, …) as field -> text; nested objects as Maps. */
        @SuppressWarnings("unchecked")
        public Map<String, Object> obj(String name) {
            Object v = raw(name);
            return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
        }
    }

    static String clean(String t) {
        t = t == null ? "" : t.trim();
        return t.startsWith("anyType{}") ? "" : t;
    }

    /** Text of a model object's field ("" when absent/null). */
    public static String f(Map<String, Object> o, String field) {
        Object v = o.get(field);
        return v instanceof String t ? clean(t) : "";
    }

    static Req parse(byte[] body) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setExpandEntityReferences(false);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element env = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        if (!"Envelope".equals(env.getLocalName())) throw new IllegalArgumentException("No SOAP Envelope");
        boolean v12 = NS12.equals(env.getNamespaceURI());
        Element bodyEl = null;
        // Only the Body is read; a Header, including entries marked mustUnderstand, is ignored
        // here, whereas a SOAP processor that follows the standard must answer a mustUnderstand
        // header it does not process with a MustUnderstand fault.
        for (Element e : children(env)) if ("Body".equals(e.getLocalName())) bodyEl = e;
        if (bodyEl == null || children(bodyEl).isEmpty()) throw new IllegalArgumentException("No SOAP Body");
        Element op = children(bodyEl).get(0);
        Req r = new Req(op.getLocalName(), op.getNamespaceURI() == null ? "http://tempuri.org/" : op.getNamespaceURI(), v12);
        for (Element p : children(op)) r.params.add(new AbstractMap.SimpleEntry<>(p.getLocalName(), value(p)));
        return r;
    }

    private static Object value(Element e) {
        String nil = e.getAttributeNS(XSI, "nil"), nul = e.getAttributeNS(XSI, "null");
        if ("true".equals(nil) || "true".equals(nul)) return null;
        List<Element> kids = children(e);
        if (kids.isEmpty()) return e.getTextContent();
        Map<String, Object> m = new LinkedHashMap<>();
        // Children are keyed by their local name, so repeated elements of one name, as in an
        // array, keep only the last value, and text between child elements is dropped; a SOAP
        // toolkit reads repeated items as an array with all of them.
        for (Element k : kids) m.put(k.getLocalName(), value(k));
        return m;
    }

    private static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element c) l.add(c);
        return l;
    }

    /** The answer envelope: null gives an empty OpResponse (the app reads "no result"). */
    static String answer(Req r, Object result) {
        StringBuilder b = new StringBuilder();
        b.append("<").append(r.op).append("Response xmlns=\"").append(esc(r.ns)).append("\">");
        if (result != null) {
            b.append("<").append(r.op).append("Result>");
            content(b, result);
            b.append("</").append(r.op).append("Result>");
        }
        b.append("</").append(r.op).append("Response>");
        return envelope(r == null || !r.soap12, b.toString());
    }

    static String fault(boolean soap11, String message) {
        String body = soap11
                ? "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(message) + "</faultstring></soap:Fault>"
                : "<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">"
                        + esc(message) + "</soap:Text></soap:Reason></soap:Fault>";
        return envelope(soap11, body);
    }

    private static String envelope(boolean soap11, String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + (soap11 ? NS11 : NS12)
                + "\" xmlns:xsi=\"" + XSI + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope>";
    }

    @SuppressWarnings("unchecked")
    private static void content(StringBuilder b, Object v) {
        if (v instanceof Rows rows) {
            for (Map<String, Object> row : rows.rows()) element(b, rows.rowName(), row);
        } else if (v instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) element(b, e.getKey(), e.getValue());
        } else {
            b.append(esc(String.valueOf(v)));
        }
    }

    private static void element(StringBuilder b, String name, Object v) {
        if (v == null || "".equals(v)) {
            if (!OPTIONAL.contains(name)) b.append("<").append(name).append("/>");
            return;
        }
        b.append("<").append(name).append(">");
        content(b, v);
        b.append("</").append(name).append(">");
    }

    static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&' -> b.append("&amp;");
                case '<' -> b.append("&lt;");
                case '>' -> b.append("&gt;");
                case '"' -> b.append("&quot;");
                default -> { if (c >= 0x20 || c == '\n' || c == '\r' || c == '\t') b.append(c); }
            }
        }
        return b.toString();
    }

    /** A save's answer: ResultCode "Success" when it took effect, otherwise "Fail" and the reason. */
    public static Map<String, Object> result(boolean ok, String message) {
        return Store.obj("ResultCode", ok ? "Success" : "Fail", "ResultMessage", message);
    }
}
