// Stand-in for the company's SOAP web service (not the real service): pickup lists, a parcel by waybill, status
// updates, the pickup entry form's look-ups and save, vouchers, and pickup transactions with photos.
package server;

import static server.Soap.f;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import server.Parcels.Area;

final class PickupOps {
    static void register(Map<String, StubServer.Op> ops) {
        ops.put("ToPickup", (s, r) -> Parcels.rows(s, toPickup(s, Area.of(r), 1)));
        ops.put("ToPickupM", (s, r) -> Parcels.rows(s, toPickup(s, Area.of(r), 2)));
        ops.put("ToPickupMa", (s, r) -> Parcels.rows(s, toPickup(s, Area.of(r), 3)));
        ops.put("ToPickupE", (s, r) -> Parcels.rows(s, toPickup(s, Area.of(r), 4)));
        ops.put("PickupComplete", (s, r) -> Parcels.rows(s, pickupComplete(s, Area.of(r), 1)));
        ops.put("PickupCompleteM", (s, r) -> Parcels.rows(s, pickupComplete(s, Area.of(r), 2)));
        ops.put("PickupCompleteMa", (s, r) -> Parcels.rows(s, pickupComplete(s, Area.of(r), 3)));
        ops.put("GetNextDayNotificationE", (s, r) -> Parcels.rows(s, nextDay(s, Area.of(r), Boolean.parseBoolean(r.s("IsPickup")))));
        ops.put("GetTodayToPickupE", (s, r) -> new Soap.Rows("RequestInfo", todayToPickup(s, Area.of(r))));
        ops.put("PickupInfo", (s, r) -> {
            Map<String, String> p = Parcels.byWayBill(s, r.s("sWayBillNo"));
            if (p == null) return null;
            Map<String, Object> info = Parcels.info(s, p);
            // A return label is printed before status 16 stores the charge: show the one that it will store.
            if (Store.toDouble(p.get("ReturnCharges")) == 0) info.put("ReturnCharges", returnCharge(s, p));
            return info;
        });
        ops.put("PickupStatus", PickupOps::pickupStatus);
        ops.put("PickupEntry", PickupOps::pickupEntry);
        ops.put("Reason", (s, r) -> reasons(s, "E"));
        ops.put("CReason", (s, r) -> reasons(s, "C"));
        ops.put("Warehouse", PickupOps::warehouses);
        ops.put("PickupType", (s, r) -> CoreOps.rows("PickupTypeInfo", s.table("pickuptypes"), "ID,PickupType,Description,IsActive,UpdatedDate,UpdatedBy,CreatedBy"));
        ops.put("TimeSetup", (s, r) -> CoreOps.rows("TimeSetup", s.table("timesetups"), "ID,Description,FromTime,ToTime,CreatedBy"));
        ops.put("WeightType", (s, r) -> CoreOps.rows("WeightType", s.table("weighttemplates"),
                "ID,WeightTemplateType,IsAdditional,WeightMaximum,WeightMinimum,CreatedBy,IsWeight,Length,Width,Height"));
        ops.put("DCharges", PickupOps::charges);
        ops.put("Percent", PickupOps::percent);
        ops.put("GetAdditionalChargesE", (s, r) -> {
            Map<String, String> a = s.find("additionalcharges", "RegisterTypeID", r.s("sRegisterTypeID"));
            return a == null ? null : Store.pick(a, "ID,RegisterTypeID,SameDivisionCharges,OtherDivisionCharges");
        });
        ops.put("CustomerInfo", (s, r) -> {
            Map<String, String> c = s.find("customers", "ID", r.s("sCustomerID"));
            return c == null ? null : customer(s, c);
        });
        ops.put("Receiver", PickupOps::receivers);
        ops.put("GetCustomerListE", PickupOps::customers);
        ops.put("SaveParcelInfoE", PickupOps::saveParcelInfo);
        ops.put("GetParcelInfoListE", PickupOps::parcelInfoList);
        ops.put("SavePickupTransE", PickupOps::savePickupTrans);
        ops.put("GetTodayPickupPhotosE", (s, r) -> {
            Map<String, Map<String, Object>> byCustomer = new LinkedHashMap<>();
            for (Map<String, String> t : s.table("pickuptrans"))
                if (t.get("PickupBy").equals(r.s("sUserID")) && Store.isToday(t.get("UpdatedDate"))) {
                    Map<String, Object> row = byCustomer.get(t.get("CustomerID"));
                    if (row == null) byCustomer.put(t.get("CustomerID"), Store.pick(t, "ID,CustomerID,CustomerName,PickupBy,PickupByName,"
                            + "PickupDate,Remark,DocumentPath,FileName,FileType,CreatedBy,UpdatedDate,UpdatedBy,PhotoCount"));
                    else row.put("PhotoCount", String.valueOf(Store.toInt((String) row.get("PhotoCount")) + Store.toInt(t.get("PhotoCount"))));
                }
            return new Soap.Rows("PickupTransaction", new ArrayList<>(byCustomer.values()));
        });
    }

    /**
     * Level 1 semi: new pickups and pickup errors of senders in the area. 2 mini / 3 main: parcels in the sender's
     * semi / mini warehouse still to go up. 4 express: parcels in an assigned main warehouse (the area's ids are
     * warehouse ids) bound for another main warehouse, forward from the sender's or on return from the receiver's.
     */
    static List<Map<String, String>> toPickup(Store s, Area a, int level) {
        return Parcels.where(s, p -> switch (level) {
            case 1 -> Parcels.in(p, 1, 15) && Parcels.S(s, a, p);
            case 2, 3 -> Parcels.in(p, level == 2 ? 3 : 5) && Parcels.S(s, a, p) && Parcels.at(p, Parcels.from(s, p, level - 1))
                    && !Parcels.from(s, p, level - 1).equals(Parcels.to(s, p, level - 1));
            default -> {
                List<String> mine = Store.list(Store.names(s, "warehouses", String.join(",", a.tsps()), "WareHouseName"));
                String from = Parcels.from(s, p, 3), to = Parcels.to(s, p, 3);
                yield !from.equals(to) && mine.contains(p.get("CurrentWareHouse"))
                        && (Parcels.in(p, 7) && Parcels.at(p, from) || Parcels.in(p, 23) && Parcels.at(p, to));
            }
        });
    }

    /** The user's pickups of today: picked up by a semi (2), mini (4) or main (6) collector. */
    static List<Map<String, String>> pickupComplete(Store s, Area a, int level) {
        return Parcels.today(s, a.user(), null, Set.of(level * 2));
    }

    /** Pickup errors (15) of senders / delivery errors (14) of receivers in the area, postponed to a later day. */
    static List<Map<String, String>> nextDay(Store s, Area a, boolean pickup) {
        String today = Store.today();
        return Parcels.where(s, p -> Parcels.in(p, pickup ? 15 : 14) && Parcels.side(s, a, p, pickup)
                && p.get("ChangeDate").compareTo(today) > 0);
    }

    /** Today's pickup requests (new pickups created today) of the area, one row per customer. */
    static List<Map<String, Object>> todayToPickup(Store s, Area a) {
        Map<String, Map<String, Object>> byCustomer = new LinkedHashMap<>();
        for (Map<String, String> p : Parcels.where(s, p -> Parcels.in(p, 1, 15) && Parcels.S(s, a, p) && Store.today().equals(p.get("CreatedDate")))) {
            Map<String, String> c = s.find("customers", "ID", p.get("CustomerID"));
            Map<String, Object> row = byCustomer.get(p.get("CustomerID"));
            if (row == null) {
                row = Store.obj("ID", "R" + p.get("CustomerID"), "CustomerID", p.get("CustomerID"), "CustomerName", p.get("Sender"),
                        "ToPickupDate", Store.today(), "Quantity", "0", "Remark", "", "CreatedBy", p.get("CreatedBy"),
                        "UpdatedDate", p.get("UpdatedDate"), "UpdatedBy", p.get("UpdatedBy"), "Phone", p.get("SenderPhone"),
                        "Address", p.get("SenderAddress"), "TownshipName", s.get("townships", "ID", p.get("SenderTownshipID"), "TownshipName"),
                        "ChannelTypeID", c == null ? "" : c.getOrDefault("ChannelTypeID", ""));
                byCustomer.put(p.get("CustomerID"), row);
            }
            row.put("Quantity", String.valueOf(Store.toInt((String) row.get("Quantity")) + Store.toInt(p.get("PickupQty"))));
            row.put("Remark", (row.get("Remark").equals("") ? "" : row.get("Remark") + ", ") + p.get("WayBillNo") + " " + p.get("Description"));
        }
        return new ArrayList<>(byCustomer.values());
    }

    /**
     * A status update (SavePickupInfoRequest): only the status and what goes with it (reason, change date,
     * warehouse, who and when) change. Fails for an unknown waybill, user, status or reason, or a status the
     * parcel already has (errors may be given again with a new reason or date).
     */
    static Object pickupStatus(Store s, Soap.Req r) {
        Map<String, Object> o = r.obj("paramObj");
        String wb = f(o, "WayBillNo");
        Map<String, String> p = Parcels.byWayBill(s, wb);
        if (p == null) p = s.find("parcels", "ID", f(o, "ID"));
        if (p == null) return Soap.result(false, "WayBill No. " + wb + " not found!");
        Map<String, String> actor = s.user(f(o, "UpdatedBy"));
        if (actor == null || !Boolean.parseBoolean(actor.get("IsActive"))) return Soap.result(false, actor == null ? "Unknown user: " + f(o, "UpdatedBy") : actor.get("Name") + " is not an active user!");
        int st = Store.toInt(f(o, "Status"));
        if (s.find("statuses", "ID", String.valueOf(st)) == null) return Soap.result(false, "Invalid status: " + st);
        if (st == Parcels.status(p) && st != 14 && st != 15)
            return Soap.result(false, "WayBill No. " + p.get("WayBillNo") + " is already " + s.get("statuses", "ID", String.valueOf(st), "StatusType") + "!");
        String kind = st == 12 ? "C" : st == 14 || st == 15 ? "E" : st == 16 ? "R" : null;
        if (kind != null) {
            String field = kind.equals("C") ? "CancelReason" : kind.equals("E") ? "ErrorReason" : "ReturnReason";
            Map<String, String> reason = null;
            for (Map<String, String> x : s.table("reasons"))
                if (x.get("Kind").equals(kind) && x.get("ID").equals(f(o, field))) reason = x;
            if (reason == null) return Soap.result(false, "Select Reason!");
            p.put(field, reason.get("ID"));
            p.put("ReasonType", reason.get("ReasonType"));
            if (kind.equals("E")) p.put("ChangeDate", f(o, "ChangeDate").matches("\\d{8}") ? f(o, "ChangeDate") : "");
            if (kind.equals("R"))
                p.put("ReturnCharges", returnCharge(s, p));
        }
        Parcels.setStatus(s, p, st, actor, f(o, "Location"));
        return Soap.result(true, "WayBill No. " + p.get("WayBillNo") + ": " + s.get("statuses", "ID", p.get("Status"), "StatusType") + ".");
    }

    /** The ReturnChargePercent share of the parcel's original charges. */
    static String returnCharge(Store s, Map<String, String> p) {
        return Store.num(Math.round(Store.toDouble(p.get("OriginalCharges")) * Store.toDouble(setting(s, "ReturnChargePercent")) / 100));
    }

    static String setting(Store s, String name) { return s.get("settings", "Name", name, "Value"); }

    /** The pickup entry form's save: the parcel's details, weight, charges and photo (paramPhoto, Base64). */
    static Object pickupEntry(Store s, Soap.Req r) {
        Map<String, Object> o = r.obj("paramObj");
        Map<String, String> p = Parcels.byWayBill(s, f(o, "WayBillNo"));
        if (p == null) p = s.find("parcels", "ID", f(o, "ID"));
        if (p == null) return Soap.result(false, "WayBill No. " + f(o, "WayBillNo") + " not found!");
        if (f(o, "Receiver").isEmpty()) return Soap.result(false, "Receiver is empty!");
        for (String t : new String[] {"SenderTownshipID", "ReceiverTownshipID"})
            if (!f(o, t).isEmpty() && s.find("townships", "ID", f(o, t)) == null) return Soap.result(false, "Unknown township: " + f(o, t));
        if (!f(o, "WeightTemplateID").isEmpty() && s.find("weighttemplates", "ID", f(o, "WeightTemplateID")) == null)
            return Soap.result(false, "Unknown weight template: " + f(o, "WeightTemplateID"));
        String nums = "PickupQty,TotalDays,Point,AdditionalWeight,Charges,ValueofGood,ActualValue,Length,Width,Height,DiscountPercent,OriginalCharges";
        for (String n : nums.split(","))
            if (o.containsKey(n) && !f(o, n).isEmpty() && !Store.isNumber(f(o, n))) return Soap.result(false, "Invalid " + n + ": " + f(o, n));
        if (o.containsKey("PickupQty") && Store.toInt(f(o, "PickupQty")) < 1) return Soap.result(false, "Parcel Qty must be at least 1!");
        String photo = r.s("paramPhoto");
        if (!photo.isEmpty() && !base64(photo)) return Soap.result(false, "Invalid photo!");
        for (String k : ("Sender,SenderPhone,SenderAddress,SenderEmail,Receiver,ReceiverPhone,ReceiverAddress,ReceiverEmail,PickupTypeID,"
                + "WeightTemplateID,Description,IsFast,IsSender,PickupTime,DeliverTime,Remark,SenderTownshipID,ReceiverTownshipID," + nums).split(","))
        {
            String v = f(o, k);
            if (!o.containsKey(k) || v.isEmpty() && (k.endsWith("TownshipID") || k.equals("WeightTemplateID"))) continue;
            p.put(k, Store.list(nums).contains(k) ? Store.num(Store.toDouble(v)) : k.startsWith("Is") ? String.valueOf(Boolean.parseBoolean(v)) : v);
        }
        if (p.get("Remark").isEmpty()) p.put("Remark", "-");
        if (!photo.isEmpty()) p.put("Photo", photo);
        p.put("IsUpdate", "1");
        p.put("UpdatedDate", Store.now());
        return Soap.result(true, "Pickup info of WayBill No. " + p.get("WayBillNo") + " saved!");
    }

    static boolean base64(String text) {
        try { return Base64.getDecoder().decode(text.replaceAll("\\s", "")).length > 0; } catch (IllegalArgumentException e) { return false; }
    }

    static Soap.Rows reasons(Store s, String kind) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> x : s.table("reasons")) if (x.get("Kind").equals(kind)) l.add(x);
        return CoreOps.rows("Reason", l, "ID,ReasonType,Description,CreatedBy");
    }

    static Object warehouses(Store s, Soap.Req r) {
        Set<String> ids = Store.ids(r.s("sWareHouseIDs"));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> w : s.table("warehouses"))
            if (ids.contains(w.get("ID"))) {
                Map<String, Object> row = Store.pick(w, "ID,WareHouseName,WareHouseType,WareHouseTypeName,Description,DivisionID,DivisionName,"
                        + "TownshipID,TownshipName,Address,CreatedBy,PositionID");
                row.put("DivisionName", s.get("divisions", "ID", w.get("DivisionID"), "DivisionName"));
                row.put("TownshipName", s.get("townships", "ID", w.get("TownshipID"), "TownshipName"));
                l.add(row);
            }
        return new Soap.Rows("WareHouse", l);
    }

    /** Delivery fees of the weight template (same or other division) and the register type's charge per extra kg. */
    static Object charges(Store s, Soap.Req r) {
        Map<String, Object> e = r.obj("entity");
        Map<String, String> t = s.find("weighttemplates", "ID", f(e, "TemplateTypeID"));
        if (t == null) return null;
        String fd = f(e, "FromDivisionID").isEmpty() ? Parcels.div(s, f(e, "FromTownshipID")) : f(e, "FromDivisionID");
        String td = f(e, "ToDivisionID").isEmpty() ? Parcels.div(s, f(e, "ToTownshipID")) : f(e, "ToDivisionID");
        boolean same = fd.equals(td);
        Map<String, String> a = s.find("additionalcharges", "RegisterTypeID", f(e, "RegisterTypeID"));
        String extra = a != null ? a.get(same ? "SameDivisionCharges" : "OtherDivisionCharges") : t.get("AdditionalCharge");
        return Store.obj("ID", t.get("ID"), "AdditionalCharges", extra, "CreatedBy", t.get("CreatedBy"),
                "DeliveryFees", t.get(same ? "Fee" : "OtherFee"));
    }

    /** The customer's member type (its discount percent and points); the first member type for an unknown customer. */
    static Object percent(Store s, Soap.Req r) {
        Map<String, String> c = s.find("customers", "ID", r.s("sCustomerID"));
        Map<String, String> m = c == null ? null : s.find("membertypes", "MemberType", c.get("MemberType"));
        if (m == null) m = s.table("membertypes").get(0);
        return Store.pick(m, "ID,PersonalPercent,CreatedBy,GrowthMaximum,GrowthMinimum,Description,IsActive,Point,UpdatedBy,UpdatedDate,MemberType");
    }

    static Map<String, Object> customer(Store s, Map<String, String> c) {
        Map<String, Object> o = Store.pick(c, "ID,Name,Phone,Email,RegisterType,MemberID,TownshipID,DivisionID,Address,CreatedBy,UpdatedDate,"
                + "UpdatedBy,RegisterTypeName,LoginName,Password,MemberType,PersonalPercent,GrowthMinimum,GrowthMaximum,IsActive,"
                + "TownshipName,DivisionName,UpdateStatus");
        o.put("RegisterTypeName", s.get("regtypes", "ID", c.get("RegisterTypeID"), "RegisterType"));
        Map<String, String> m = s.find("membertypes", "MemberType", c.get("MemberType"));
        for (String k : new String[] {"PersonalPercent", "GrowthMinimum", "GrowthMaximum"}) o.put(k, m == null ? "0" : m.get(k));
        o.put("TownshipName", s.get("townships", "ID", c.get("TownshipID"), "TownshipName"));
        o.put("DivisionName", s.get("divisions", "ID", c.get("DivisionID"), "DivisionName"));
        return o;
    }

    /** The receivers the customer has sent to, one row each (their last parcel). */
    static Object receivers(Store s, Soap.Req r) {
        Map<String, Map<String, String>> last = new LinkedHashMap<>();
        for (Map<String, String> p : Parcels.where(s, p -> p.get("CustomerID").equals(r.s("sCustomerID")))) last.put(p.get("Receiver"), p);
        return Parcels.rows(s, new ArrayList<>(last.values()));
    }

    static Object customers(Store s, Soap.Req r) {
        Area a = Area.of(r);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> c : s.table("customers"))
            if (a.divs().contains(c.get("DivisionID")) && a.tsps().contains(c.get("TownshipID")) && Boolean.parseBoolean(c.get("IsActive"))) {
                Map<String, Object> row = Store.pick(c, "ID,Name,TownshipName,Phone,Address,CustomerCode");
                row.put("TownshipName", s.get("townships", "ID", c.get("TownshipID"), "TownshipName"));
                l.add(row);
            }
        return new Soap.Rows("CustomerInfo", l);
    }

    /** A voucher: the parcels collected from a customer (SaveParcelInfoRequest). */
    static Object saveParcelInfo(Store s, Soap.Req r) {
        Map<String, Object> o = r.obj("paramObj");
        Map<String, String> c = s.find("customers", "ID", f(o, "CustomerID"));
        if (c == null) return Soap.result(false, "Select Sender!");
        if (!Store.isNumber(f(o, "Quantity")) || Store.toInt(f(o, "Quantity")) < 1) return Soap.result(false, "Parcel Qty must be at least 1!");
        Map<String, String> u = s.user(f(o, "CreatedBy"));
        if (u == null) return Soap.result(false, "Unknown user: " + f(o, "CreatedBy"));
        Map<String, String> v = new LinkedHashMap<>();
        v.put("ID", s.nextId("V"));
        v.put("CustomerID", c.get("ID"));
        v.put("Quantity", String.valueOf(Store.toInt(f(o, "Quantity"))));
        v.put("Remark", f(o, "Remark").isEmpty() ? "-" : f(o, "Remark"));
        v.put("UpdatedDate", Store.now());
        v.put("UpdatedBy", u.get("UserID"));
        v.put("CreatedBy", u.get("UserID"));
        s.table("vouchers").add(v);
        return Soap.result(true, "Voucher " + v.get("ID") + " saved: " + c.get("Name") + ", " + v.get("Quantity") + " parcel(s).");
    }

    static Object parcelInfoList(Store s, Soap.Req r) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> v : s.table("vouchers"))
            if (v.get("CreatedBy").equals(r.s("sUserID"))) {
                Map<String, String> c = s.find("customers", "ID", v.get("CustomerID"));
                Map<String, Object> row = Store.pick(v, "ID,CustomerID,CustomerCode,DivisionID,DivisionName,EmployeeName,Quantity,Remark,"
                        + "SenderName,TownshipName,UpdatedDate,UpdatedBy,CreatedBy");
                row.put("CustomerCode", c.get("CustomerCode"));
                row.put("DivisionID", c.get("DivisionID"));
                row.put("DivisionName", s.get("divisions", "ID", c.get("DivisionID"), "DivisionName"));
                row.put("EmployeeName", s.get("users", "UserID", v.get("CreatedBy"), "Name"));
                row.put("SenderName", c.get("Name"));
                row.put("TownshipName", s.get("townships", "ID", c.get("TownshipID"), "TownshipName"));
                l.add(0, row);
            }
        return new Soap.Rows("ParcelInfo", l);
    }

    /**
     * A pickup transaction (SavePickupTransRequest as paramObj): every other property (paramPhoto) is a photo as
     * Base64 text. Needs a known customer and user and at least one valid photo. The day's photo list sums the
     * photos per customer.
     */
    @SuppressWarnings("unchecked")
    static Object savePickupTrans(Store s, Soap.Req r) {
        Map<String, Object> o = r.obj("paramObj");
        Map<String, String> c = s.find("customers", "ID", f(o, "CustomerID"));
        if (c == null) return Soap.result(false, "Select Customer!");
        Map<String, String> u = s.user(f(o, "PickupBy").isEmpty() ? f(o, "CreatedBy") : f(o, "PickupBy"));
        if (u == null) return Soap.result(false, "Unknown user: " + f(o, "PickupBy"));
        List<String> photos = new ArrayList<>();
        for (Map.Entry<String, Object> e : r.params) {
            if (e.getKey().equals("paramObj")) continue;
            List<Object> vs = e.getValue() instanceof Map ? new ArrayList<>(((Map<String, Object>) e.getValue()).values()) : List.of(String.valueOf(e.getValue()));
            for (Object v : vs) if (v instanceof String t && !Soap.clean(t).isEmpty() && !t.equals("null")) photos.add(t.trim());
        }
        if (photos.isEmpty()) return Soap.result(false, "Take or choose a photo!");
        for (String ph : photos) if (!base64(ph)) return Soap.result(false, "Invalid photo!");
        Map<String, String> t = new LinkedHashMap<>();
        t.put("ID", s.nextId("T"));
        t.put("CustomerID", c.get("ID"));
        t.put("CustomerName", c.get("Name"));
        t.put("PickupBy", u.get("UserID"));
        t.put("PickupByName", u.get("Name"));
        t.put("PickupDate", f(o, "PickupDate").isEmpty() ? Store.today() : f(o, "PickupDate"));
        t.put("Remark", f(o, "Remark").isEmpty() ? "-" : f(o, "Remark"));
        t.put("DocumentPath", "pickuptrans/" + t.get("ID"));
        t.put("FileName", t.get("ID") + ".jpg");
        t.put("FileType", "jpg");
        t.put("CreatedBy", u.get("UserID"));
        t.put("UpdatedDate", Store.now());
        t.put("UpdatedBy", u.get("UserID"));
        t.put("PhotoCount", String.valueOf(photos.size()));
        s.table("pickuptrans").add(t);
        for (String ph : photos) s.table("pickupphotos").add(new LinkedHashMap<>(Map.of("TransID", t.get("ID"), "Photo", ph)));
        return Soap.result(true, "Pickup transaction saved: " + c.get("Name") + ", " + photos.size() + " photo(s).");
    }
}
