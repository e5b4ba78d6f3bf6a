/*
 * Robolectric tests of the warehouse managers' screens, each signing in as a manager role and then
 * driving the scan fragment or opening a list screen. Scans go either through the camera entry
 * (scan) or by typing into the waybill field and clicking scan (typeAndScan); the resulting dialog
 * text, the stored parcel fields and the list rows are then checked. List rows are flattened into
 * newline-joined text by rows and texts, and expected money totals are recomputed from the stored
 * parcels by sum. Every expected name, count and waybill relies on the seeded data.
 */
package com.fensaria.logistic360collector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fensaria.logistic360collector.fragment.WarehouseScanFragment;

/** The warehouse managers' scan and their sending and "today in" lists. */
public class WarehouseJobsTest extends AppTestBase {

    @Test
    public void warehouseScanScannedAndTyped() {
        MainActivity main = signIn("semimgr");
        // Baselines taken before scanning: the two scans should raise today-in-Semi by 2, while
        // the test expects the mini-to-Semi sending count to drop by only 1.
        int inSemi = app.user.getTodayInSemiCount(), toSemi = app.user.getMiniSendingToSemiCount();
        WarehouseScanFragment scan = (WarehouseScanFragment) screen(main);
        assertEquals("Warehouse Scan", main.title.getText().toString());
        // A click with nothing typed must give the empty-waybill dialog.
        scan.getView().findViewById(R.id.scan).performClick();
        assertEquals("WayBillNo is empty!", dialogMessage());
        // One waybill goes through the camera entry and one through the typed entry, so both paths
        // are covered by the same checks below.
        scan(scan, "360EX00029");
        waitForDialog("WayBill No. 360EX00029: In Semi WareHouse.");
        typeAndScan(scan, "360EX00005");
        waitForDialog("WayBill No. 360EX00005: In Semi WareHouse.");
        for (String wb : new String[] {"360EX00029", "360EX00005"}) {
            // Both parcels must end with the same stored status, warehouse and updater, whichever
            // path scanned them.
            Map<String, String> p = parcel(wb);
            assertEquals("3", p.get("Status"));
            assertEquals("Kamayut Semi WareHouse", p.get("CurrentWareHouse"));
            assertEquals("U05", p.get("UpdatedBy"));
        }
        // Rows are joined into one string so each waybill can be found regardless of its position
        // in the list.
        String today = String.join("\n", rows(open(main, R.id.today_ssending_container)));
        assertTrue(today.contains("360EX00029") && today.contains("360EX00005"));
        assertEquals("Today in Semi (" + (inSemi + 2) + ")", text(main, R.id.today_ssending_txt));
        // The counters are checked after a fresh sign-in, so they are read anew rather than taken
        // from the user object held before.
        signIn("semimgr");
        assertEquals(inSemi + 2, app.user.getTodayInSemiCount());
        assertEquals(toSemi - 1, app.user.getMiniSendingToSemiCount());
    }

    @Test
    public void mainManagerExpressSendingAndTodayInMain() {
        MainActivity main = signIn("mainmgr");
        List<String> sending = rows(open(main, R.id.esending_container));
        assertEquals(2, sending.size());
        // A row's text is its TextViews joined by newlines, so this prefix checks the first two
        // texts in order.
        assertTrue(sending.get(0).startsWith("Golden Mandalay Store (Chanayethazan)\nKo Sai (Kamayut)"));
        assertTrue(sending.get(1).contains("Ma Yu (Sanchaung)") && sending.get(1).contains("Express Sending"));
        assertEquals("Total: 2", text(main, R.id.total));
        assertEquals("Express Sending to Main (2)", main.title.getText().toString());
        assertEquals("Express Sending to Main (2)", text(main, R.id.esending_txt));
        // The expected order follows the township sort noted on assertWhole, not the waybill
        // numbers.
        assertWhole(rows(open(main, R.id.today_esending_container)), "360EX00043", "360EX00047", "360EX00037", "360EX00038", "360EX00044", "360EX00048");
        assertEquals("Today in Main (6)", main.title.getText().toString());
        // Expected totals are recomputed from the stored parcels, so they follow the seed rather
        // than fixed figures.
        assertEquals("Total Parcel Value: " + sum("ActualValue", 37, 38, 43, 44, 47, 48), text(main, R.id.total_parcel));
        assertEquals("Total Charges: " + sum("Charges", 37, 38, 43, 44, 47, 48), text(main, R.id.total_charges));
    }

    @Test
    public void miniManagerMainSendingAndTodayInMini() {
        MainActivity main = signIn("minimgr");
        List<String> sending = rows(open(main, R.id.msending_container));
        assertTrue(sending.get(0).contains("Return Main Delivering") && sending.get(1).contains("Main Delivering"));
        assertWhole(sending, "Ko Kyaw (Chanayethazan)", "U Nyunt (Hlaing)", "Ma Ei (Mahaaungmye)", "Ma Sandar (Sanchaung)");
        assertEquals("Total: 4", text(main, R.id.total));
        assertEquals("Main Sending to Mini (4)", main.title.getText().toString());
        assertWhole(rows(open(main, R.id.today_msending_container)), "360EX00031", "360EX00028", "360EX00032", "360EX00027");
        assertEquals("Today in Mini (4)", main.title.getText().toString());
        assertEquals("Total Charges: " + sum("Charges", 27, 28, 31, 32), text(main, R.id.total_charges));
    }

    @Test
    public void semiManagerMiniSendingAndTodayInSemi() {
        MainActivity main = signIn("semimgr");
        assertWhole(rows(open(main, R.id.ssending_container)), "Daw Sein (Kamayut)", "Ko Pyae (Sanchaung)");
        assertEquals("Total: 2", text(main, R.id.total));
        assertEquals("Mini Sending to Semi (2)", main.title.getText().toString());
        assertWhole(rows(open(main, R.id.today_ssending_container)), "360EX00013", "360EX00014", "360EX00023", "360EX00007", "360EX00008");
        assertEquals("Today in Semi (5)", main.title.getText().toString());
        assertEquals("Total Parcel Value: " + sum("ActualValue", 7, 8, 13, 14, 23), text(main, R.id.total_parcel));
    }

    /** An unknown waybill, a status this level does not take, and a parcel outside the manager's townships change nothing. */
    @Test
    public void scanRefusesUnknownWrongStatusAndOtherArea() {
        MainActivity main = signIn("semimgr");
        WarehouseScanFragment scan = (WarehouseScanFragment) screen(main);
        typeAndScan(scan, "360EX99999");
        waitForDialog("No Data to Show!");
        // 360EX00007 is already in Semi (status 3, checked below), and 360EX00028 lies outside the
        // manager's townships; the unchanged statuses afterwards prove neither scan wrote
        // anything.
        typeAndScan(scan, "360EX00007");
        waitForDialog("Status Invalid! Status: In Semi WareHouse");
        typeAndScan(scan, "360EX00028");
        waitForDialog("Township does not contain in Assign List!");
        assertEquals("3", parcel("360EX00007").get("Status"));
        assertEquals("5", parcel("360EX00028").get("Status"));
    }

    /** The main warehouse takes a returned parcel of its receivers' townships only when it goes by express. */
    @Test
    public void mainScanTakesReturnRequestOnlyForExpress() {
        MainActivity main = signIn("mainmgr");
        WarehouseScanFragment scan = (WarehouseScanFragment) screen(main);
        typeAndScan(scan, "360EX00021");
        waitForDialog("Status Invalid! Status: Return Requested");
        // The store object is locked while the parcel is edited in place; setting IsExpress is
        // what lets the second scan of the same waybill succeed.
        synchronized (server.store()) {
            server.store().find("parcels", "WayBillNo", "360EX00021").put("IsExpress", "true");
        }
        typeAndScan(scan, "360EX00021");
        waitForDialog("WayBill No. 360EX00021: Return In Main WareHouse.");
        assertEquals("Yangon Main WareHouse", parcel("360EX00021").get("CurrentWareHouse"));
    }

    /** A camera code that is no waybill starts no look-up but opens a new 2-second window that drops the next code. */
    @Test
    public void cameraIgnoresOtherCodesAndRepeatsWithinTwoSeconds() {
        MainActivity main = signIn("semimgr");
        WarehouseScanFragment scan = (WarehouseScanFragment) screen(main);
        // Kept so the test can prove that no new dialog appeared after the two scans.
        Dialog last = ShadowDialog.getLatestDialog();
        scan(scan, "HELLO");
        scan(scan, "360EX00030");
        // Runs queued main-looper work, so any dialog the scans would post has appeared before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(last, ShadowDialog.getLatestDialog());
        // Status 10 unchanged shows the waybill scanned inside the window was never processed.
        assertEquals("10", parcel("360EX00030").get("Status"));
    }

    /**
     * Fills the waybill field, then clicks scan, the same button as the empty-input check.
     */
    private static void typeAndScan(Fragment scan, String wayBill) {
        type(scan.getView(), R.id.waybill_input, wayBill);
        scan.getView().findViewById(R.id.scan).performClick();
    }

    /** The sum of a field over the seed's parcels 360EX000nn, as the screens print a double. */
    private String sum(String field, int... nn) {
        double d = 0;
        // Each number is padded to five digits: 27 gives 360EX00027; a field that does not parse
        // as a double throws NumberFormatException.
        for (int n : nn) d += Double.parseDouble(parcel(String.format("360EX%05d", n)).get(field));
        // String.valueOf prints a double, so a total of 1500 gives "1500.0".
        return String.valueOf(d);
    }

    /** Every row of the screen's list as its texts, one a line. */
    private static List<String> rows(View screen) {
        RecyclerView list = list(screen);
        List<String> rows = new ArrayList<>();
        // The number of rows comes from the adapter's item count.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(texts(row(list, i)));
        return rows;
    }

    private static String texts(View v) {
        // Depth-first: a TextView gives its text, a ViewGroup joins its children's texts with
        // newlines, and any other view gives an empty string; a row of "A" and a group holding "B"
        // and "C" gives "A\nB\nC".
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            b.append(b.length() > 0 ? "\n" : "").append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Each row holds the next of the texts (the screens sort by the receiver's township), and there are no other rows. */
    private static void assertWhole(List<String> rows, String... texts) {
        // The size check comes first, so missing or extra rows fail before any text is compared.
        assertEquals(texts.length, rows.size());
        // The failure message names both the row and the text it lacked.
        for (int i = 0; i < texts.length; i++) assertTrue(rows.get(i) + " lacks " + texts[i], rows.get(i).contains(texts[i]));
    }
}
