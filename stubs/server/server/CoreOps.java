// Stand-in for the company's SOAP web service (not the real service): sign in, registration, divisions and
// townships, and the day's start and end (Login, RegisterType, Register, Division, Township, SaveLocationTime).
package server;

import static server.Soap.f;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import server.Parcels.Area;

final class CoreOps {
    static final String USER_FIELDS = "ID,LoginName,Password,UserID,UserType,IsActive,CreatedBy,UpdatedDate,UpdatedBy,PositionName,"
            + "TownshipIDs,TownshipNames,DivisionID,RegisterType,RegisterTypeID,IsPickup,Name,AssignIDList,AssignList,IsCollector,"
            + "IsExpress,WareHouseName,ChannelTypeID,CarID";

    static void register(Map<String, StubServer.Op> ops) {
        ops.put("Login", CoreOps::login);
        ops.put("Register", CoreOps::registerCustomer);
        ops.put("RegisterType", (s, r) -> rows("RegType", s.table("regtypes"), "ID,RegisterType,Description,IsActive,UpdatedDate,UpdatedBy,CreatedBy"));
        ops.put("Division", (s, r) -> rows("Division", s.table("divisions"), "ID,DivisionName,CreatedBy"));
        ops.put("Township", CoreOps::townships);
        ops.put("SaveLocationTime", CoreOps::saveLocationTime);
    }

    static Soap.Rows rows(String name, List<Map<String, String>> table, String fields) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> r : table) l.add(Store.pick(r, fields));
        return new Soap.Rows(name, l);
    }

    /**
     * A staff user's profile and every menu count, each the size of the list that menu row opens. Wrong name or
     * password: no result. A registered customer account signs in as an inactive account without a position.
     */
    static Object login(Store s, Soap.Req r) {
        Map<String, Object> o = r.obj("paramObj");
        String name = f(o, "LoginName"), pw = f(o, "Password");
        Map<String, String> u = null;
        for (Map<String, String> x : s.table("users"))
            if (x.get("LoginName").equalsIgnoreCase(name) && x.get("Password").equals(pw)) u = x;
        if (u == null) {
            for (Map<String, String> c : s.table("customers"))
                if (name.equalsIgnoreCase(c.getOrDefault("LoginName", "")) && !pw.isEmpty() && pw.equals(c.get("Password"))) {
                    u = new LinkedHashMap<>();
                    for (String k : USER_FIELDS.split(",")) u.put(k, "");
                    u.putAll(Map.of("ID", c.get("ID"), "UserID", c.get("ID"), "LoginName", c.get("LoginName"), "Password", c.get("Password"),
                            "Name", c.get("Name"), "UserType", "Customer", "IsActive", "false", "IsPickup", "0", "IsCollector", "0", "IsExpress", "false"));
                }
        }
        if (u == null || name.isEmpty()) return null;
        Map<String, Object> out = Store.pick(u, USER_FIELDS);
        out.put("TownshipNames", Store.names(s, "townships", u.get("TownshipIDs"), "TownshipName"));
        out.put("AssignList", Store.names(s, "warehouses", u.get("AssignIDList"), "WareHouseName"));
        out.putAll(counts(s, u));
        return out;
    }

    static Map<String, Object> counts(Store s, Map<String, String> u) {
        Area a = Area.of(u), ex = new Area(a.user(), a.divs(), Store.ids(u.get("AssignIDList")), a.wh());
        Map<String, Object> c = new LinkedHashMap<>();
        String[] lv = {"Semi", "Mini", "Main"};
        for (int l = 1; l <= 3; l++) {
            c.put(lv[l - 1] + "ToPickupCount", n(PickupOps.toPickup(s, a, l)));
            c.put(lv[l - 1] + "PickupCompletedCount", n(PickupOps.pickupComplete(s, a, l)));
            c.put(lv[l - 1] + "ToDeliverCount", n(DeliveryOps.toDeliver(s, a, l)));
            c.put(lv[l - 1] + "DeliveryingCount", n(DeliveryOps.delivering(s, a, l)));
            c.put(lv[l - 1] + "DeliveryCompletedCount", n(DeliveryOps.deliverComplete(s, a, l)));
        }
        c.put("SemiToReturnCount", n(ReturnOps.toReturn(s, a, 1)));
        c.put("SemiReturningCount", n(ReturnOps.returning(s, a, 1)));
        c.put("SemiReturnedCount", n(ReturnOps.returned(s, a)));
        c.put("MainToReturnCount", n(ReturnOps.toReturn(s, a, 3)));
        c.put("MainReturningCount", n(ReturnOps.returning(s, a, 3)));
        c.put("MainReturnedCount", n(ReturnOps.returned(s, a)));
        c.put("ExpressToPickupCount", n(PickupOps.toPickup(s, ex, 4)));
        c.put("ExpressSendingCount", n(DeliveryOps.sending(s, a)));
        c.put("ReturnCount", n(ReturnOps.returnList(s, a)));
        c.put("ErrorCount", n(ReturnOps.errors(s, a)));
        c.put("PickupNotificationCount", n(PickupOps.nextDay(s, a, true)));
        c.put("DeliverNotificationCount", n(PickupOps.nextDay(s, a, false)));
        c.put("ExpressSendingToMainCount", n(WarehouseOps.sendingTo(s, a.wh(), 3)));
        c.put("TodayExpressSendingInMainCount", n(WarehouseOps.todayIn(s, a, 3)));
        c.put("MainSendingToMiniCount", n(WarehouseOps.sendingTo(s, a.wh(), 2)));
        c.put("TodayInMinCount", n(WarehouseOps.todayIn(s, a, 2)));
        c.put("MiniSendingToSemiCount", n(WarehouseOps.sendingTo(s, a.wh(), 1)));
        c.put("TodayInSemiCount", n(WarehouseOps.todayIn(s, a, 1)));
        c.put("TodayTopickupCount", n(PickupOps.todayToPickup(s, a)));
        return c;
    }

    private static String n(List<?> l) { return String.valueOf(l.size()); }

    /** A customer (member) account from a RegisterRequest: it then shows in the customer lists of its township. */
    static Object registerCustomer(Store s, Soap.Req r) {
        Map<String, Object> o = r.obj("paramObj");
        String login = f(o, "LoginName"), tsp = f(o, "TownshipID"), div = f(o, "DivisionID");
        if (f(o, "Name").isEmpty()) return Soap.result(false, "Name is empty!");
        if (login.isEmpty() || f(o, "Password").isEmpty()) return Soap.result(false, "Login Name and Password are required!");
        Map<String, String> t = s.find("townships", "ID", tsp);
        if (t == null) return Soap.result(false, "Select Township!");
        if (!div.isEmpty() && !div.equals(t.get("DivisionID"))) return Soap.result(false, "Township is not in the chosen Division!");
        for (Map<String, String> x : s.table("users")) if (x.get("LoginName").equalsIgnoreCase(login)) return Soap.result(false, "Login Name already exists!");
        for (Map<String, String> x : s.table("customers")) if (login.equalsIgnoreCase(x.getOrDefault("LoginName", ""))) return Soap.result(false, "Login Name already exists!");
        Map<String, String> rt = s.find("regtypes", "ID", f(o, "RegisterType"));
        if (rt == null) rt = s.find("regtypes", "RegisterType", f(o, "RegisterType").isEmpty() ? f(o, "RegisterTypeName") : f(o, "RegisterType"));
        if (rt == null) rt = s.table("regtypes").get(0);
        String id = s.nextId("C");
        Map<String, String> c = new LinkedHashMap<>();
        c.put("ID", id);
        for (String k : "Name,Phone,Email,Address,LoginName,Password".split(",")) c.put(k, f(o, k));
        c.put("TownshipID", tsp);
        c.put("DivisionID", t.get("DivisionID"));
        c.put("RegisterTypeID", rt.get("ID"));
        c.put("RegisterType", rt.get("RegisterType"));
        c.put("MemberType", f(o, "MemberType").isEmpty() ? s.table("membertypes").get(0).get("MemberType") : f(o, "MemberType"));
        c.put("MemberID", String.valueOf(s.table("customers").size() + 1));
        c.put("CustomerCode", "CUS" + id.substring(1));
        c.put("IsActive", "true");
        c.put("CreatedBy", id);
        c.put("UpdatedBy", id);
        c.put("UpdatedDate", Store.now());
        c.put("UpdateStatus", "0");
        s.table("customers").add(c);
        return Soap.result(true, "Registered successfully! Customer Code: " + c.get("CustomerCode"));
    }

    static Object townships(Store s, Soap.Req r) {
        String div = r.s("sDivisionID");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> t : s.table("townships"))
            if (div.isEmpty() || div.equals(t.get("DivisionID"))) {
                Map<String, Object> row = Store.pick(t, "ID,TownshipName,CreatedBy,DivisionID,DivisionName,CreatedDate,GroupID,GroupName,IsSameDivision");
                row.put("DivisionName", s.get("divisions", "ID", t.get("DivisionID"), "DivisionName"));
                l.add(row);
            }
        return new Soap.Rows("Township", l);
    }

    /** Stores a Day Start (IsStart true) or Day End / resume (false) with its time, place and distance in km. */
    static Object saveLocationTime(Store s, Soap.Req r) {
        Map<String, Object> o = r.obj("paramObj");
        Map<String, String> u = s.user(f(o, "UserID"));
        if (u == null) return Soap.result(false, "Unknown user!");
        String time = Store.time(f(o, "InOutTime"));
        if (time == null) return Soap.result(false, "Invalid time: " + f(o, "InOutTime"));
        String dist = f(o, "Distance").isEmpty() ? "0" : f(o, "Distance");
        if (!Store.isNumber(dist) || Store.toDouble(dist) < 0) return Soap.result(false, "Invalid distance: " + dist);
        boolean start = Boolean.parseBoolean(f(o, "IsStart"));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("ID", s.nextId("L"));
        row.put("UserID", u.get("UserID"));
        row.put("InOutTime", time);
        row.put("IsStart", String.valueOf(start));
        row.put("DeviceLocation", f(o, "DeviceLocation"));
        row.put("Distance", Store.num(Store.toDouble(dist)));
        row.put("UpdatedDate", Store.now());
        s.table("locationtimes").add(row);
        return Soap.result(true, (start ? "Day started at " : "Day ended at ") + time.substring(11, 16)
                + (start ? "" : ", distance " + row.get("Distance") + " km"));
    }
}
