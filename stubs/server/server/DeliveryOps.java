// Stand-in for the company's SOAP web service (not the real service): delivery lists (to deliver, delivering,
// delivered, express sending) and the return reasons.
package server;

import java.util.List;
import java.util.Map;
import java.util.Set;
import server.Parcels.Area;

final class DeliveryOps {
    static void register(Map<String, StubServer.Op> ops) {
        String[] suffix = {"", "M", "Ma"};
        for (int l = 1; l <= 3; l++) {
            int level = l;
            ops.put("ToDeliver" + suffix[l - 1], (s, r) -> copy(Parcels.rows(s, toDeliver(s, Area.of(r), level)), "Location", "ReceiverLocation"));
            ops.put("Delivering" + suffix[l - 1], (s, r) -> Parcels.rows(s, delivering(s, Area.of(r), level)));
            ops.put("DeliverComplete" + suffix[l - 1], (s, r) -> {
                Soap.Rows rows = Parcels.rows(s, deliverComplete(s, Area.of(r), level));
                return level > 1 ? rows : copy(rows, "TownshipName", "ReceiverTownship");
            });
        }
        ops.put("SendingE", (s, r) -> Parcels.rows(s, sending(s, Area.of(r))));
        ops.put("RReason", (s, r) -> PickupOps.reasons(s, "R"));
    }

    /**
     * The rows with one field set to another's value: on a delivery list, the receiver's place, or on the semi
     * collector's Deliver complete the receiver's township (the mini and main lists show it as ToTownshipName).
     */
    static Soap.Rows copy(Soap.Rows rows, String field, String from) {
        for (Map<String, Object> row : rows.rows()) row.put(field, row.get(from));
        return rows;
    }

    /**
     * Parcels for receivers in the area waiting in the receiver's semi (level 1), mini (2) or main (3) warehouse;
     * the main one only in the request's warehouse when it names one.
     */
    static List<Map<String, String>> toDeliver(Store s, Area a, int level) {
        return Parcels.where(s, p -> Parcels.in(p, 2 * level + 1) && Parcels.R(s, a, p) && Parcels.at(p, Parcels.to(s, p, level))
                && (level < 3 || a.wh().isEmpty() || Parcels.at(p, a.wh())));
    }

    /** Parcels on their way to receivers in the area: with the semi (8), mini (10) or main (11) collector. */
    static List<Map<String, String>> delivering(Store s, Area a, int level) {
        return Parcels.where(s, p -> Parcels.in(p, new int[] {8, 10, 11}[level - 1]) && Parcels.R(s, a, p));
    }

    /** The user's deliveries of today: to the receiver (9), or handed into the next warehouse down (mini 3, main 5). */
    static List<Map<String, String>> deliverComplete(Store s, Area a, int level) {
        return Parcels.today(s, a.user(), null, level == 1 ? Set.of(9) : level == 2 ? Set.of(3) : Set.of(5, 9));
    }

    /** Parcels the express user has taken on between main warehouses (13, or 26 on return). */
    static List<Map<String, String>> sending(Store s, Area a) {
        return Parcels.where(s, p -> Parcels.in(p, 13, 26) && p.get("UpdatedBy").equals(a.user()));
    }
}
