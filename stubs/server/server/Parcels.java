// Stand-in for the company's SOAP web service (not the real service): the one parcel table, its generic row writer,
// the owner filters every parcel list uses, and status changes.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * A parcel is one row of table "parcels" (WayBillNo, CustomerID, receiver, townships, Status, …). Names, divisions,
 * warehouses on its way, StatusType and the like are derived when a row is written. A parcel goes up from its
 * sender's semi warehouse (level 1) through the mini (2) to the main warehouse (3), by express between main
 * warehouses, and down to the receiver's; From* warehouses are the sender's, To* the receiver's, and
 * CurrentWareHouse is where a warehouse status put it. Table "events" keeps each status change (who, when, where).
 */
final class Parcels {
    /** Statuses meaning "in a warehouse": 3/17 semi, 5/20 mini, 7/23 main (forward / on return). */
    static final Set<Integer> IN_WAREHOUSE = Set.of(3, 5, 7, 17, 20, 23);

    static final String FIELDS = "ID,WayBillNo,CustomerID,Sender,SenderPhone,SenderDivisionID,SenderTownshipID,SenderAddress,"
            + "SenderEmail,Receiver,ReceiverPhone,ReceiverDivisionID,ReceiverTownshipID,ReceiverAddress,ReceiverEmail,"
            + "ReceiverLocation,PickupTypeID,PickupQty,WeightTemplateID,AdditionalWeight,Charges,ValueofGood,Description,Status,"
            + "IsFast,IsExpress,TotalDays,IsDifferent,Location,Point,DiscountPercent,OriginalCharges,UpdatedDate,UpdatedBy,"
            + "CreatedDate,CreatedBy,TownshipName,DivisionName,SenderTownship,SenderDivision,ReceiverTownship,ReceiverDivision,"
            + "StatusType,LoginName,FromWareHouseID,ToWareHouseID,ToTownshipName,FromWareHouseName,ToWareHouseName,"
            + "FromMiniWareHouseID,ToMiniWareHouseID,FromMiniWareHouseName,ToMiniWareHouseName,FromMainWareHouseID,"
            + "ToMainWareHouseID,FromMainWareHouseName,ToMainWareHouseName,CurrentWareHouse,IsUpdate,Weight,IsSender,PickupTime,"
            + "DeliverTime,TimePickup,TimeDeliver,ActualValue,Remark,ErrorReason,ReturnReason,CancelReason,ChangeDate,ReasonType,"
            + "DivisionID,TownshipID,ChannelTypeID,RegisterTypeID,Length,Width,Height,ReturnCharges";

    private static final String DEFAULTS = "PickupTypeID=1;PickupQty=1;WeightTemplateID=1;AdditionalWeight=0;Charges=3000;"
            + "ValueofGood=20000;Description=Clothes;Status=1;IsFast=false;IsExpress=false;TotalDays=0;Point=0;DiscountPercent=0;"
            + "UpdatedBy=admin;CreatedBy=admin;CurrentWareHouse=;IsUpdate=0;IsSender=false;PickupTime=1;DeliverTime=3;Remark=-;"
            + "ErrorReason=0;ReturnReason=0;CancelReason=0;ChangeDate=;ReasonType=;ChannelTypeID=;Length=0;Width=0;Height=0;"
            + "ReturnCharges=0;Photo=";

    /** Whose parcels a list shows: the request's user, divisions, townships (or warehouse ids) and warehouse name. */
    record Area(String user, Set<String> divs, Set<String> tsps, String wh) {
        static Area of(Soap.Req r) {
            return new Area(r.s("sUserID", "sAuditBy"), Store.ids(r.s("sDivisionIDs", "DivisionIDs")),
                    Store.ids(r.s("sTownshipIDs", "TownshipIDs")), r.s("sWarehouseName"));
        }

        static Area of(Map<String, String> u) {
            return new Area(u.get("UserID"), Store.ids(u.get("DivisionID")), Store.ids(u.get("TownshipIDs")), u.getOrDefault("WareHouseName", ""));
        }
    }

    static void load(Store s) {
        int n = 0;
        for (Map<String, String> p : s.table("parcels")) {
            n++;
            Map<String, String> c = s.find("customers", "ID", p.get("CustomerID"));
            if (c != null) {
                p.putIfAbsent("Sender", c.get("Name"));
                p.putIfAbsent("SenderPhone", c.get("Phone"));
                p.putIfAbsent("SenderAddress", c.get("Address"));
                p.putIfAbsent("SenderEmail", c.get("Email"));
                p.putIfAbsent("SenderTownshipID", c.get("TownshipID"));
            }
            for (String kv : DEFAULTS.split(";")) { String[] a = kv.split("=", -1); p.putIfAbsent(a[0], a[1]); }
            p.putIfAbsent("ID", "P" + n);
            p.putIfAbsent("OriginalCharges", p.get("Charges"));
            p.putIfAbsent("ActualValue", p.get("ValueofGood"));
            p.putIfAbsent("UpdatedDate", Store.now());
            p.putIfAbsent("CreatedDate", Store.today());
            p.putIfAbsent("IsDifferent", String.valueOf(!div(s, p.get("SenderTownshipID")).equals(div(s, p.get("ReceiverTownshipID")))));
            p.putIfAbsent("Location", place(s, p.get("SenderTownshipID"), n));
            p.putIfAbsent("ReceiverLocation", place(s, p.get("ReceiverTownshipID"), n + 7));
            String at = p.remove("At");
            if (at != null) p.put("CurrentWareHouse", wh(s, p, level(status(p)), at.equals("from"), "WareHouseName"));
            event(s, p, p.get("UpdatedBy"), p.get("UpdatedDate"), "");
        }
    }

    /** A point near the township's centre, different for each n. */
    private static String place(Store s, String tsp, int n) {
        Map<String, String> t = s.find("townships", "ID", tsp);
        if (t == null) return "";
        return Store.num(Math.round((Store.toDouble(t.get("Lat")) + (n % 5) * 0.004) * 1e6) / 1e6) + ","
                + Store.num(Math.round((Store.toDouble(t.get("Lng")) + (n % 3) * 0.004) * 1e6) / 1e6);
    }

    static int status(Map<String, String> p) { return Store.toInt(p.get("Status")); }

    static String div(Store s, String tsp) { return s.get("townships", "ID", tsp, "DivisionID"); }

    /** The level of a warehouse status: 1 semi, 2 mini, 3 main (0 for other statuses). */
    static int level(int status) {
        return switch (status) { case 3, 17 -> 1; case 5, 20 -> 2; case 7, 23 -> 3; default -> 0; };
    }

    /** The sender's (from) or receiver's (to) warehouse at a level (1 semi, 2 mini, 3 main): one of its fields. */
    static String wh(Store s, Map<String, String> p, int level, boolean from, String field) {
        Map<String, String> w = s.find("warehouses", "ID", s.get("townships", "ID", p.get(from ? "SenderTownshipID" : "ReceiverTownshipID"), "WareHouseID"));
        for (int l = 1; w != null && l < level; l++) w = s.find("warehouses", "ID", w.get("ParentID"));
        return w == null || level < 1 ? "" : w.getOrDefault(field, "");
    }

    static String from(Store s, Map<String, String> p, int level) { return wh(s, p, level, true, "WareHouseName"); }

    static String to(Store s, Map<String, String> p, int level) { return wh(s, p, level, false, "WareHouseName"); }

    static boolean at(Map<String, String> p, String warehouse) {
        return !warehouse.isEmpty() && warehouse.equalsIgnoreCase(p.get("CurrentWareHouse"));
    }

    /** The sender (side S) or receiver (side R) lives in one of the area's divisions and townships. */
    static boolean side(Store s, Area a, Map<String, String> p, boolean sender) {
        String tsp = p.get(sender ? "SenderTownshipID" : "ReceiverTownshipID");
        return a.tsps().contains(tsp) && a.divs().contains(div(s, tsp));
    }

    static boolean S(Store s, Area a, Map<String, String> p) { return side(s, a, p, true); }

    static boolean R(Store s, Area a, Map<String, String> p) { return side(s, a, p, false); }

    static boolean in(Map<String, String> p, int... statuses) {
        int st = status(p);
        for (int x : statuses) if (x == st) return true;
        return false;
    }

    static List<Map<String, String>> where(Store s, Predicate<Map<String, String>> f) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> p : s.table("parcels")) if (f.test(p)) l.add(p);
        return l;
    }

    /** Parcels with a status change today to one of the statuses, by the user and/or at the warehouse (null = any). */
    static List<Map<String, String>> today(Store s, String user, String warehouse, Set<Integer> statuses) {
        Set<String> wbs = new LinkedHashSet<>();
        for (Map<String, String> e : s.table("events"))
            if (Store.isToday(e.get("Time")) && statuses.contains(Store.toInt(e.get("Status")))
                    && (user == null || user.equals(e.get("UserID")))
                    && (warehouse == null || (!warehouse.isEmpty() && warehouse.equalsIgnoreCase(e.get("WareHouse")))))
                wbs.add(e.get("WayBillNo"));
        return where(s, p -> wbs.contains(p.get("WayBillNo")));
    }

    static Map<String, String> byWayBill(Store s, String wayBill) {
        for (Map<String, String> p : s.table("parcels"))
            if (p.get("WayBillNo").equalsIgnoreCase(wayBill.trim())) return p;
        return null;
    }

    static void event(Store s, Map<String, String> p, String user, String time, String location) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("WayBillNo", p.get("WayBillNo"));
        e.put("Status", p.get("Status"));
        e.put("UserID", user);
        e.put("Time", time);
        e.put("WareHouse", p.get("CurrentWareHouse"));
        e.put("Location", location);
        s.table("events").add(e);
    }

    /**
     * Sets the status: a warehouse status puts the parcel in the acting manager's warehouse, or, set by a collector
     * handing it over, in the receiver's warehouse of that level (the sender's on return).
     */
    static void setStatus(Store s, Map<String, String> p, int status, Map<String, String> actor, String location) {
        p.put("Status", String.valueOf(status));
        if (IN_WAREHOUSE.contains(status)) {
            String mine = actor.getOrDefault("PositionName", "").contains("Manager") ? actor.getOrDefault("WareHouseName", "") : "";
            p.put("CurrentWareHouse", !mine.isEmpty() ? mine : wh(s, p, level(status), status > 16, "WareHouseName"));
        }
        p.put("UpdatedBy", actor.get("UserID"));
        p.put("UpdatedDate", Store.now());
        p.put("IsUpdate", "1");
        event(s, p, actor.get("UserID"), p.get("UpdatedDate"), location);
    }

    static Soap.Rows rows(Store s, List<Map<String, String>> parcels) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> p : parcels) l.add(row(s, p));
        return new Soap.Rows("PickupInfo", l);
    }

    /** The generic row: every field any screen reads, stored or derived. */
    static Map<String, Object> row(Store s, Map<String, String> p) {
        Map<String, String> d = new LinkedHashMap<>(p);
        String sT = p.get("SenderTownshipID"), rT = p.get("ReceiverTownshipID"), sD = div(s, sT), rD = div(s, rT);
        d.put("SenderDivisionID", sD);
        d.put("ReceiverDivisionID", rD);
        d.put("TownshipName", s.get("townships", "ID", sT, "TownshipName"));
        d.put("SenderTownship", d.get("TownshipName"));
        d.put("TownshipID", sT);
        d.put("DivisionName", s.get("divisions", "ID", sD, "DivisionName"));
        d.put("SenderDivision", d.get("DivisionName"));
        d.put("DivisionID", sD);
        d.put("ReceiverTownship", s.get("townships", "ID", rT, "TownshipName"));
        d.put("ToTownshipName", d.get("ReceiverTownship"));
        d.put("ReceiverDivision", s.get("divisions", "ID", rD, "DivisionName"));
        d.put("StatusType", s.get("statuses", "ID", p.get("Status"), "StatusType"));
        Map<String, String> u = s.user(p.get("UpdatedBy"));
        d.put("LoginName", u != null ? u.get("Name") : p.get("UpdatedBy"));
        String[] lv = {"", "Mini", "Main"};
        for (int l = 1; l <= 3; l++) {
            d.put("From" + lv[l - 1] + "WareHouseID", wh(s, p, l, true, "ID"));
            d.put("From" + lv[l - 1] + "WareHouseName", wh(s, p, l, true, "WareHouseName"));
            d.put("To" + lv[l - 1] + "WareHouseID", wh(s, p, l, false, "ID"));
            d.put("To" + lv[l - 1] + "WareHouseName", wh(s, p, l, false, "WareHouseName"));
        }
        Map<String, String> t = s.find("weighttemplates", "ID", p.get("WeightTemplateID"));
        double add = Store.toDouble(p.get("AdditionalWeight"));
        d.put("Weight", (t != null ? t.get("WeightTemplateType") : Store.num(add) + " kg") + (t != null && add > 0 ? " + " + Store.num(add) + " kg" : ""));
        d.put("TimePickup", s.get("timesetups", "ID", p.get("PickupTime"), "Description"));
        d.put("TimeDeliver", s.get("timesetups", "ID", p.get("DeliverTime"), "Description"));
        d.put("RegisterTypeID", s.get("customers", "ID", p.get("CustomerID"), "RegisterTypeID"));
        Map<String, Object> row = new LinkedHashMap<>();
        for (String f : FIELDS.split(",")) row.put(f, d.getOrDefault(f, ""));
        return row;
    }

    /** One parcel as PickupInfo answers it: the row plus its photo and weight template as nested objects. */
    static Map<String, Object> info(Store s, Map<String, String> p) {
        Map<String, Object> row = row(s, p);
        Map<String, String> t = s.find("weighttemplates", "ID", p.get("WeightTemplateID"));
        if (t != null) row.put("WeightTemplate", Store.pick(t, "ID,WeightTemplateType,WeightMinimum,WeightMaximum,IsAdditional,"
                + "IsSameDivision,IsMuse,CreatedBy,IsWeight,Length,Width,Height,TownshipName,GroupName,DivisionName,GroupID"));
        if (!p.get("Photo").isEmpty())
            row.put("PickupPhoto", Store.obj("ID", "PH" + p.get("ID"), "WayBillNo", p.get("WayBillNo"), "Photo", p.get("Photo"), "CreatedBy", p.get("UpdatedBy")));
        return row;
    }
}
