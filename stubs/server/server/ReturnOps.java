// Stand-in for the company's SOAP web service (not the real service): return and error lists, and the route
// screen's directions request (a route through the given points, as Google-style directions JSON).
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import server.Parcels.Area;

final class ReturnOps {
    static void register(Map<String, StubServer.Op> ops) {
        ops.put("ToReturn", (s, r) -> Parcels.rows(s, toReturn(s, Area.of(r), 1)));
        ops.put("ToReturnM", (s, r) -> Parcels.rows(s, toReturn(s, Area.of(r), 2)));
        ops.put("ToReturnMa", (s, r) -> Parcels.rows(s, toReturn(s, Area.of(r), 3)));
        ops.put("Returning", (s, r) -> Parcels.rows(s, returning(s, Area.of(r), 1)));
        ops.put("ReturningMa", (s, r) -> Parcels.rows(s, returning(s, Area.of(r), 3)));
        ops.put("Returned", (s, r) -> Parcels.rows(s, returned(s, Area.of(r))));
        ops.put("ReturnedMa", (s, r) -> Parcels.rows(s, returned(s, Area.of(r))));
        ops.put("GetErrorListE", (s, r) -> Parcels.rows(s, errors(s, Area.of(r))));
        ops.put("GetReturnListE", (s, r) -> Parcels.rows(s, returnList(s, Area.of(r))));
    }

    /** Returns of senders in the area back in the sender's semi (17), mini (20) or main (23) warehouse. */
    static List<Map<String, String>> toReturn(Store s, Area a, int level) {
        return Parcels.where(s, p -> Parcels.in(p, new int[] {17, 20, 23}[level - 1]) && Parcels.S(s, a, p)
                && Parcels.at(p, Parcels.from(s, p, level)));
    }

    /** Returns on their way back to senders in the area: with the semi (25) or main (24) collector. */
    static List<Map<String, String>> returning(Store s, Area a, int level) {
        return Parcels.where(s, p -> Parcels.in(p, level == 3 ? 24 : 25) && Parcels.S(s, a, p));
    }

    /** Parcels given back to senders in the area (18). */
    static List<Map<String, String>> returned(Store s, Area a) {
        return Parcels.where(s, p -> Parcels.in(p, 18) && Parcels.S(s, a, p));
    }

    /** Delivery errors (14) of receivers in the area. */
    static List<Map<String, String>> errors(Store s, Area a) {
        return Parcels.where(s, p -> Parcels.in(p, 14) && Parcels.R(s, a, p));
    }

    /** The day's returns: parcels of receivers in the area sent back (16) today. */
    static List<Map<String, String>> returnList(Store s, Area a) {
        List<Map<String, String>> l = Parcels.today(s, null, null, Set.of(16));
        l.removeIf(p -> !Parcels.R(s, a, p));
        return l;
    }

    /**
     * GET …/directions/json?origin=lat,lng&destination=lat,lng[&waypoints=lat,lng|lat,lng…]: one route through the
     * points in the given order, one leg per pair of points, each a straight step as an encoded polyline.
     */
    static String directions(Store s, String query) {
        String origin = null, dest = null, way = "";
        for (String kv : query.split("&")) {
            String[] a = kv.split("=", 2);
            String v = a.length > 1 ? URLDecoder.decode(a[1], StandardCharsets.UTF_8) : "";
            switch (a[0]) {
                case "origin" -> origin = v;
                case "destination" -> dest = v;
                case "waypoints" -> way = v;
                default -> { }
            }
        }
        List<double[]> pts = new ArrayList<>();
        try {
            pts.add(point(origin));
            for (String w : way.split("\\|")) if (!w.isBlank() && !w.startsWith("optimize:")) pts.add(point(w.replace("via:", "")));
            pts.add(point(dest));
        } catch (RuntimeException e) {
            return "{\"routes\":[],\"status\":\"INVALID_REQUEST\",\"error_message\":\"origin and destination must be lat,lng\"}";
        }
        StringBuilder legs = new StringBuilder();
        for (int i = 0; i + 1 < pts.size(); i++) {
            double[] a = pts.get(i), b = pts.get(i + 1);
            long m = Math.round(meters(a, b));
            String dist = "{\"text\":\"" + String.format(Locale.ROOT, "%.1f km", m / 1000.0) + "\",\"value\":" + m + "}";
            String dur = "{\"text\":\"" + Math.max(1, m / 400) + " mins\",\"value\":" + Math.max(60, m * 60 / 400) + "}";
            String step = "{\"distance\":" + dist + ",\"duration\":" + dur + ",\"start_location\":" + latLng(a) + ",\"end_location\":" + latLng(b)
                    + ",\"travel_mode\":\"DRIVING\",\"polyline\":{\"points\":\"" + json(encode(List.of(a, b))) + "\"}}";
            legs.append(i > 0 ? "," : "").append("{\"distance\":").append(dist).append(",\"duration\":").append(dur)
                    .append(",\"start_location\":").append(latLng(a)).append(",\"end_location\":").append(latLng(b))
                    .append(",\"steps\":[").append(step).append("]}");
        }
        return "{\"routes\":[{\"summary\":\"Stand-in route\",\"legs\":[" + legs + "],\"overview_polyline\":{\"points\":\""
                + json(encode(pts)) + "\"},\"warnings\":[],\"waypoint_order\":[]}],\"status\":\"OK\"}";
    }

    private static double[] point(String v) {
        String[] a = v.split(",");
        double lat = Double.parseDouble(a[0].trim()), lng = Double.parseDouble(a[1].trim());
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new IllegalArgumentException(v);
        return new double[] {lat, lng};
    }

    private static String latLng(double[] p) { return "{\"lat\":" + p[0] + ",\"lng\":" + p[1] + "}"; }

    private static double meters(double[] a, double[] b) {
        double r = 6371000, dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline algorithm (1e5 precision, zig-zag deltas in 5-bit chunks). */
    static String encode(List<double[]> pts) {
        StringBuilder b = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            chunk(b, lat - pLat);
            chunk(b, lng - pLng);
            pLat = lat;
            pLng = lng;
        }
        return b.toString();
    }

    private static void chunk(StringBuilder b, long delta) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) { b.append((char) ((0x20 | (v & 0x1f)) + 63)); v >>= 5; }
        b.append((char) (v + 63));
    }

    private static String json(String t) { return t.replace("\\", "\\\\").replace("\"", "\\\""); }
}
