/*
 * Signs in as seeded users through AppTestBase and checks the collector's day lists, the audit
 * scanner and list, and the expense form and list. Each test checks both what the screens show and
 * what the service stores. The base class starts a new service from the seed file before every
 * test, so counts such as the two audit rows before any scan come from that seed. Screens open
 * through MainActivity's slide-menu rows. Each tap is followed either by idling the main looper or
 * by waiting for the app's background tasks.
 */
package com.fensaria.logistic360collector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import com.fensaria.logistic360collector.fragment.AuditScanFragment;
import com.fensaria.logistic360collector.fragment.ExpenseListFragment;

/** The collector's day lists, the audit scan and list, the expense form and list. */
public class DayAuditExpenseJobsTest extends AppTestBase {

    @Test
    public void todaySending() {
        MainActivity main = signIn("mainex");
        RecyclerView list = list(open(main, R.id.sending_container));
        // The expected text is a double's string form (40000.0), so these checks rely on the
        // totals being formatted as doubles.
        assertEquals("Total Parcel Value: 40000.0", text(main, R.id.total_parcel));
        assertEquals("Total Charges: 6000.0", text(main, R.id.total_charges));
        assertEquals("360EX00040", text(row(list, 0), R.id.waybill));
        assertEquals("360EX00046", text(row(list, 1), R.id.waybill));
    }

    @Test
    public void todayComplete() {
        MainActivity main = signIn("mainex");
        RecyclerView list = list(open(main, R.id.complete_container));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Total Parcel Value: 80000.0", text(main, R.id.total_parcel));
        assertEquals("Total Charges: 12000.0", text(main, R.id.total_charges));
        assertEquals("360EX00036", text(row(list, 0), R.id.waybill));
    }

    @Test
    public void todayCustomers() {
        MainActivity main = signIn("mainex");
        RecyclerView list = list(open(main, R.id.tcustomer_container));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Shwe Online Shop", text(row(list, 0), R.id.customer));
        assertEquals("Mya Fashion", text(row(list, 1), R.id.customer));
        // The count in parentheses in the title must match the two customers in the list.
        assertTrue(main.title.getText().toString().endsWith("(2)"));
    }

    @Test
    public void auditScan() throws Exception {
        MainActivity main = signIn("audit");
        AuditScanFragment scan = (AuditScanFragment) screen(main);
        // PARCEL-1 is not a seeded waybill. After idling, the audits table still holds its two
        // seeded rows, so this read adds nothing.
        scan(scan, "PARCEL-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, table("audits").size());
        // Waiting just over two seconds lets the next read through, because the scanner drops any
        // read that arrives within 2 s of the previous one.
        Thread.sleep(2100);
        scan(scan, "360EX00010");
        waitForDialog("WayBill No. 360EX00010 audited (Delivering).");
        Thread.sleep(2100);
        scan(scan, "360EX00041");
        waitForDialog("WayBill No. 360EX00041 audited (Delivered).");
        // The two accepted scans take the table from two rows to four. The last row is the
        // 360EX00041 audit, with AuditBy U09 and status Delivered.
        assertEquals(4, table("audits").size());
        assertEquals("U09 360EX00041 Delivered", table("audits").get(3).get("AuditBy") + " " + table("audits").get(3).get("WayBillNo") + " " + table("audits").get(3).get("StatusType"));
    }

    @Test
    public void auditList() {
        MainActivity main = signIn("audit");
        RecyclerView list = list(open(main, R.id.audit_list_container));
        assertEquals("360EX00007", text(row(list, 0), R.id.waybill));
        assertEquals("360EX00005", text(row(list, 1), R.id.waybill));
        // The newest audit comes first in the list and carries today's date in dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(row(list, 0), R.id.date));
    }

    @Test
    public void expense() {
        MainActivity main = signIn("mainex");
        open(main, R.id.expense_container);
        // The form opens with an expense head already chosen, shown as its code and name joined by
        // " - ".
        assertEquals("E001 - Meals", text(main, R.id.expense_head_val));
        tap(main, R.id.submit);
        // With the amount empty, the submit only shows this alert.
        waitForDialog("Amount is empty!");
        type(main, R.id.amount, "2500");
        type(main, R.id.remark, "Lunch");
        // Attaches a camera thumbnail as the slip before submitting again.
        photo(main);
        tap(main, R.id.submit);
        // A saved expense switches the container to the expense list. expenseList waits for that
        // fragment before the rows are read.
        RecyclerView list = list(expenseList(main));
        assertEquals("Meals", text(row(list, 0), R.id.expense_head));

        open(main, R.id.expense_container);
        tap(main, R.id.expense_head_container);
        // Choice 2 of the head dialog is Fuel, which brings in the car number and fuel amount
        // fields checked below.
        chooseDialog(2);
        assertEquals("YGN 1A-1234", text(main, R.id.carno_val));
        tap(main, R.id.carno_container);
        // Choosing row 1 of the car dialog picks the car that the service records as CAR2 with
        // number YGN 2B-5678.
        chooseDialog(1);
        type(main, R.id.amount, "20000");
        type(main, R.id.fuelamount, "8");
        photo(main);
        tap(main, R.id.submit);
        RecyclerView list2 = list(expenseList(main));
        // The list can first show only the earlier Meals row, so the test waits for both expenses.
        // The newest one, Fuel, is row 0.
        waitFor(() -> list2.getAdapter().getItemCount() == 2);
        assertEquals("Fuel", text(row(list2, 0), R.id.expense_head));
        assertEquals("20000.0", text(row(list2, 0), R.id.amount));
        // The store is read under its own lock, as the base class does. The last expenses row is
        // the one just saved: ExpenseBy U04, car CAR2 and fuel amount 8.
        synchronized (server.store()) {
            Map<String, String> fuel = server.store().table("expenses").get(server.store().table("expenses").size() - 1);
            assertEquals("U04 CAR2 YGN 2B-5678 8", fuel.get("ExpenseBy") + " " + fuel.get("CarID") + " " + fuel.get("CarNo") + " " + fuel.get("FuelAmount"));
        }
    }

    @Test
    public void expenseList() {
        MainActivity main = signIn("main");
        RecyclerView list = list(open(main, R.id.elist_container));
        assertEquals(2, list.getAdapter().getItemCount());
        // The seed gives user main a Fuel row and a Parking row. The Parking row's date shows as
        // today in dd/MM/yyyy.
        View fuel = row(list, 0), parking = row(list, 1);
        assertEquals("Fuel 30000.0 Van fuel", text(fuel, R.id.expense_head) + " " + text(fuel, R.id.amount) + " " + text(fuel, R.id.remark));
        assertEquals("Parking 1000.0", text(parking, R.id.expense_head) + " " + text(parking, R.id.amount));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(parking, R.id.expense_date));
    }

    @Test
    public void auditScanOfAWaybillAuditedTodayIsRefused() {
        MainActivity main = signIn("audit");
        // 360EX00005 already has an audit dated today in the seed, so this scan is refused and the
        // table keeps its two rows.
        scan((AuditScanFragment) screen(main), "360EX00005");
        waitForDialog("WayBill No. 360EX00005 is already audited today!");
        assertEquals(2, table("audits").size());
    }

    @Test
    public void fuelExpenseNeedsSlipAndFuelAmount() {
        // The Fuel checks run in order, slip image first and then fuel amount. Neither refusal
        // stores a row, so the expense list afterwards has nothing to show.
        MainActivity main = signIn("mainex");
        open(main, R.id.expense_container);
        tap(main, R.id.expense_head_container);
        chooseDialog(2);
        type(main, R.id.amount, "15000");
        tap(main, R.id.submit);
        waitForDialog("Upload Slip Image!");
        photo(main);
        tap(main, R.id.submit);
        waitForDialog("Fuel Amount is empty!");
        open(main, R.id.elist_container);
        waitForDialog("No Data to Show!");
    }

    /** The expense list, which a saved expense opens. */
    private static View expenseList(MainActivity main) {
        waitFor(() -> screen(main) instanceof ExpenseListFragment);
        return screen(main).getView();
    }

    /** Takes the slip photo: the picker's camera row, then the camera's thumbnail comes back. */
    private static void photo(MainActivity main) {
        // Row 0 of the picker dialog starts the camera for a result. The answer carries a 40x30
        // bitmap in the "data" extra, the thumbnail form that an image-capture intent returns.
        tap(main, R.id.choose);
        chooseDialog(0);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Only idles the main looper and does not wait for background tasks. Where a service call
     * follows a tap, callers wait with waitForDialog or list.
     */
    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
