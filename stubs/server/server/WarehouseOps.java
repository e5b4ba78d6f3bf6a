// Stand-in for the company's SOAP web service (not the real service): warehouse sending lists, the day's lists,
// audit scans and expenses.
package server;

import static server.Soap.f;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import server.Parcels.Area;

final class WarehouseOps {
    static void register(Map<String, StubServer.Op> ops) {
        ops.put("GetExpressSendingToMainListE", (s, r) -> Parcels.rows(s, sendingTo(s, warehouse(s, r), 3)));
        ops.put("GetMainSendingToMiniListE", (s, r) -> Parcels.rows(s, sendingTo(s, warehouse(s, r), 2)));
        ops.put("GetMiniSendingToSemiListE", (s, r) -> Parcels.rows(s, sendingTo(s, warehouse(s, r), 1)));
        ops.put("GetTodayExpressSendingInMainListE", (s, r) -> Parcels.rows(s, todayIn(s, Area.of(r), 3)));
        ops.put("GetTodayInMiniListE", (s, r) -> Parcels.rows(s, todayIn(s, Area.of(r), 2)));
        ops.put("GetTodayInSemiListE", (s, r) -> Parcels.rows(s, todayIn(s, Area.of(r), 1)));
        ops.put("TodaySendingE", (s, r) -> Parcels.rows(s, Parcels.today(s, r.s("sUserID"), null, Set.of(8, 10, 11, 13, 21, 24, 25, 26))));
        ops.put("TodayCompleteE", (s, r) -> Parcels.rows(s, Parcels.today(s, r.s("sUserID"), null, Set.of(2, 3, 4, 5, 6, 9, 18))));
        ops.put("SaveAuditScanE", WarehouseOps::saveAudit);
        ops.put("GetAuditScanListE", (s, r) -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> a : s.table("audits"))
                if (a.get("AuditBy").equals(r.s("sAuditBy")))
                    l.add(0, Store.pick(a, "ID,AuditName,AuditDate,WayBillNo,Sender,FromTownshipName,Receiver,ToTownshipName,Description,StatusType"));
            return new Soap.Rows("AuditScan", l);
        });
        ops.put("GetExpenseHeadE", (s, r) -> CoreOps.rows("ExpenseHead", s.table("expenseheads"), "ID,ExpenseCode,ExpenseName,CreatedBy"));
        ops.put("GetCarNosE", (s, r) -> CoreOps.rows("CarInfo", s.table("carnos"), "ID,CarNo"));
        ops.put("SaveExpenseInfoE", WarehouseOps::saveExpense);
        ops.put("GetExpenseListE", WarehouseOps::expenses);
    }

    /** The request's warehouse name, else the requesting user's warehouse. */
    private static String warehouse(Store s, Soap.Req r) {
        return !r.s("sWarehouseName").isEmpty() ? r.s("sWarehouseName") : s.get("users", "UserID", r.s("sUserID"), "WareHouseName");
    }

    /**
     * Parcels on their way into the warehouse from the level above: main from another main by express (13, or 26
     * on return), mini from main (11 / 24), semi from mini (10 / 21). Forward they go to the receiver's warehouse,
     * on return to the sender's.
     */
    static List<Map<String, String>> sendingTo(Store s, String wh, int level) {
        int fwd = new int[] {10, 11, 13}[level - 1], back = new int[] {21, 24, 26}[level - 1];
        return Parcels.where(s, p -> Parcels.in(p, fwd) && wh.equalsIgnoreCase(Parcels.to(s, p, level))
                || Parcels.in(p, back) && wh.equalsIgnoreCase(Parcels.from(s, p, level)));
    }

    /** Parcels taken into the user's semi (1), mini (2) or main (3) warehouse today. */
    static List<Map<String, String>> todayIn(Store s, Area a, int level) {
        String wh = s.get("users", "UserID", a.user(), "WareHouseName");
        return Parcels.today(s, null, wh, level == 1 ? Set.of(3, 17) : level == 2 ? Set.of(5, 20) : Set.of(7, 23));
    }

    /** An audit scan of a waybill (once a day per auditor and waybill). */
    static Object saveAudit(Store s, Soap.Req r) {
        Map<String, String> u = s.user(r.s("sAuditBy"));
        if (u == null) return Soap.result(false, "Unknown user: " + r.s("sAuditBy"));
        Map<String, String> p = Parcels.byWayBill(s, r.s("sWayBillNo"));
        if (p == null) return Soap.result(false, "WayBill No. " + r.s("sWayBillNo") + " not found!");
        for (Map<String, String> a : s.table("audits"))
            if (a.get("AuditBy").equals(u.get("UserID")) && a.get("WayBillNo").equals(p.get("WayBillNo")) && a.get("AuditDate").equals(Store.today()))
                return Soap.result(false, "WayBill No. " + p.get("WayBillNo") + " is already audited today!");
        Map<String, Object> row = Parcels.row(s, p);
        Map<String, String> a = new LinkedHashMap<>();
        a.put("ID", s.nextId("A"));
        a.put("AuditBy", u.get("UserID"));
        a.put("AuditName", u.get("Name"));
        a.put("AuditDate", Store.today());
        a.put("WayBillNo", p.get("WayBillNo"));
        a.put("Sender", p.get("Sender"));
        a.put("FromTownshipName", (String) row.get("TownshipName"));
        a.put("Receiver", p.get("Receiver"));
        a.put("ToTownshipName", (String) row.get("ToTownshipName"));
        a.put("Description", p.get("Description"));
        a.put("StatusType", (String) row.get("StatusType"));
        a.put("UpdatedDate", Store.now());
        s.table("audits").add(a);
        return Soap.result(true, "WayBill No. " + p.get("WayBillNo") + " audited (" + a.get("StatusType") + ").");
    }

    /** An expense (SaveExpenseRequest) with its slip photo (paramPhoto, Base64); a fuel expense (E025) needs car and fuel. */
    static Object saveExpense(Store s, Soap.Req r) {
        Map<String, Object> o = r.obj("paramObj");
        Map<String, String> u = s.user(f(o, "ExpenseBy"));
        if (u == null) return Soap.result(false, "Unknown user: " + f(o, "ExpenseBy"));
        Map<String, String> head = s.find("expenseheads", "ID", f(o, "ExpenseID"));
        if (head == null) head = s.find("expenseheads", "ExpenseCode", f(o, "ExpenseHead"));
        if (head == null) return Soap.result(false, "Select Expense Head!");
        if (!Store.isNumber(f(o, "Amount")) || Store.toDouble(f(o, "Amount")) <= 0) return Soap.result(false, "Amount is empty!");
        String photo = r.s("paramPhoto");
        if (photo.isEmpty() || !PickupOps.base64(photo)) return Soap.result(false, "Upload Slip Image!");
        Map<String, String> car = s.find("carnos", "ID", f(o, "CarID"));
        boolean fuel = head.get("ExpenseCode").equalsIgnoreCase("E025");
        if (fuel && car == null) return Soap.result(false, "Select Car No.!");
        if (fuel && Store.toDouble(f(o, "FuelAmount")) <= 0) return Soap.result(false, "Fuel Amount is empty!");
        Map<String, String> e = new LinkedHashMap<>();
        e.put("ID", s.nextId("X"));
        e.put("ExpenseID", head.get("ID"));
        e.put("Amount", Store.num(Store.toDouble(f(o, "Amount"))));
        e.put("Remark", f(o, "Remark").isEmpty() ? "-" : f(o, "Remark"));
        e.put("ExpenseDate", f(o, "ExpenseDate").matches("\\d{8}") ? f(o, "ExpenseDate") : Store.today());
        e.put("ExpenseBy", u.get("UserID"));
        e.put("DocumentPath", "expense/" + e.get("ID"));
        e.put("FileName", e.get("ID") + ".jpg");
        e.put("FileType", "jpg");
        e.put("CreatedBy", u.get("UserID"));
        e.put("UpdatedDate", Store.now());
        e.put("UpdatedBy", u.get("UserID"));
        e.put("CarID", fuel ? car.get("ID") : "");
        e.put("CarNo", fuel ? car.get("CarNo") : "");
        e.put("FuelAmount", fuel ? Store.num(Store.toDouble(f(o, "FuelAmount"))) : "0");
        e.put("Photo", photo);
        s.table("expenses").add(e);
        return Soap.result(true, head.get("ExpenseName") + " expense of " + e.get("Amount") + " MMK saved.");
    }

    static Object expenses(Store s, Soap.Req r) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> e : s.table("expenses"))
            if (e.get("ExpenseBy").equals(r.s("sUserID"))) {
                Map<String, Object> row = Store.pick(e, "ID,ExpenseID,Amount,CreatedBy,DocumentPath,ExpenseBy,ExpenseByName,ExpenseDate,"
                        + "ExpenseHead,FileName,FileType,Remark,UpdatedBy,UpdatedDate");
                row.put("ExpenseByName", s.get("users", "UserID", e.get("ExpenseBy"), "Name"));
                row.put("ExpenseHead", s.get("expenseheads", "ID", e.get("ExpenseID"), "ExpenseName"));
                l.add(0, row);
            }
        return new Soap.Rows("ExpenseList", l);
    }
}
