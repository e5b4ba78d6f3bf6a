// Stand-in for the company's SOAP web service (not the real service): the in-memory data, loaded from the seed file.
package server;

import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Tables of rows (field name -> text), one per child element of the seed's root. A row is an element whose
 * attributes are its fields. Values "@today[+-N] HH:mm" become an ISO date-time of that day and "@ymd[+-N]" a
 * yyyyMMdd date, both computed at load time. Every read and write happens under the server's lock.
 */
public final class Store {
    public static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    public static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final Pattern TOKEN = Pattern.compile("@(today|ymd)([+-]\\d+)?(?: (\\d\\d):(\\d\\d))?");

    public final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private int seq = 1000;

    public Store(Path seed) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Element root = f.newDocumentBuilder().parse(seed.toFile()).getDocumentElement();
        for (Node t = root.getFirstChild(); t != null; t = t.getNextSibling()) {
            if (!(t instanceof Element)) continue;
            List<Map<String, String>> rows = table(t.getNodeName());
            for (Node r = t.getFirstChild(); r != null; r = r.getNextSibling()) {
                if (!(r instanceof Element)) continue;
                Map<String, String> row = new LinkedHashMap<>();
                NamedNodeMap a = r.getAttributes();
                for (int i = 0; i < a.getLength(); i++) row.put(a.item(i).getNodeName(), token(a.item(i).getNodeValue()));
                rows.add(row);
            }
        }
        Parcels.load(this);
    }

    static String token(String v) {
        Matcher m = TOKEN.matcher(v);
        if (!m.matches()) return v;
        LocalDate d = LocalDate.now().plusDays(m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
        if (m.group(1).equals("ymd")) return d.format(YMD);
        int h = m.group(3) == null ? 9 : Integer.parseInt(m.group(3)), min = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
        return d.atTime(h, min).format(ISO);
    }

    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of the table whose field equals the value (null when none or the value is empty). */
    public Map<String, String> find(String table, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, String> r : table(table)) if (value.equals(r.get(field))) return r;
        return null;
    }

    public String get(String table, String field, String value, String out) {
        Map<String, String> r = find(table, field, value);
        return r == null ? "" : r.getOrDefault(out, "");
    }

    public Map<String, String> user(String userId) { return find("users", "UserID", userId); }

    public String nextId(String prefix) { return prefix + (++seq); }

    public static String now() { return LocalDateTime.now().format(ISO); }

    public static String today() { return LocalDate.now().format(YMD); }

    /** A date-time sent as yyyy-MM-dd'T'HH:mm:ss or yyyy-MM-dd HH:mm:ss (anything after the seconds ignored), or null. */
    public static String time(String v) {
        try {
            String t = v.trim().replace(' ', 'T');
            return LocalDateTime.parse(t.substring(0, Math.min(19, t.length())), ISO).format(ISO);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isToday(String isoDateTime) {
        return isoDateTime != null && isoDateTime.startsWith(LocalDate.now().toString());
    }

    /** A comma separated id list as a set ("anyType{}" and blanks dropped). */
    public static Set<String> ids(String list) {
        Set<String> s = new LinkedHashSet<>();
        if (list == null) return s;
        for (String x : list.split(",")) if (!x.isBlank() && !x.trim().startsWith("anyType{}")) s.add(x.trim());
        return s;
    }

    public static String names(Store s, String table, String idList, String nameField) {
        List<String> out = new ArrayList<>();
        for (String id : ids(idList)) { String n = s.get(table, "ID", id, nameField); if (!n.isEmpty()) out.add(n); }
        return String.join(",", out);
    }

    public static int toInt(String v) {
        try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { return (int) toDouble(v); }
    }

    public static double toDouble(String v) {
        try { return Double.parseDouble(v.trim()); } catch (RuntimeException e) { return 0; }
    }

    public static boolean isNumber(String v) {
        try { Double.parseDouble(v.trim()); return true; } catch (RuntimeException e) { return false; }
    }

    /** Decimal text without exponent or trailing zeros ("1500", "2.5"). */
    public static String num(double d) {
        String s = new java.math.BigDecimal(Double.toString(d)).stripTrailingZeros().toPlainString();
        return s.equals("-0") ? "0" : s;
    }

    public static Map<String, Object> obj(String... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** A copy of the row limited to (and ordered by) the given fields; missing fields are "". */
    public static Map<String, Object> pick(Map<String, String> row, String fields) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : fields.split(",")) m.put(f.trim(), row.getOrDefault(f.trim(), ""));
        return m;
    }

    static List<String> list(String csv) { return Arrays.asList(csv.split(",")); }
}
