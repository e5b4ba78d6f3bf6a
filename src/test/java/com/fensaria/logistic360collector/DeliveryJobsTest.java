/*
 * Walks the delivery jobs after signing in as the semi, mainex, express, main and mini users. It
 * covers the to-deliver, delivering, complete, next-day and express-sending lists with their
 * filter panels, the per-row deliver, error and return forms, and the delivery scan. Each action
 * is checked twice: in the totals, titles and rows the app shows, and in the parcel row the
 * service stored. The status and reason values asserted are the raw codes the service keeps. The
 * counts come from the seed data, which is loaded fresh for every test.
 */
package com.fensaria.logistic360collector;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

/** Delivery jobs, run from the app's start against the stand-in service. */
public class DeliveryJobsTest extends AppTestBase {

    @Test
    public void toDeliverListReceiverAndTownshipFilter() {
        MainActivity main = signIn("semi");
        View v = open(main, R.id.todeliver_container);
        // The total line is filled once the list has loaded, so the test waits on that text rather
        // than on the adapter.
        waitFor(() -> text(v, R.id.total).equals("Total: 2"));
        RecyclerView list = v.findViewById(R.id.recycler);
        assertEquals("Ko Thant (09420000007)", text(row(list, 0), R.id.receiver));   // Kamayut before Sanchaung
        assertEquals("Sanchaung", text(row(list, 1), R.id.township));
        assertEquals("To Deliver (2)", main.title.getText().toString());
        // The title bar's search button opens the filter panel (slide_view). The panel's own
        // search button closes it and applies the chosen filters.
        main.search.performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.slide_view).getVisibility());
        v.findViewById(R.id.rcontainer).performClick();
        type(lastWindow(main), R.id.search, "Ko Thnt");   // a typo leaves only "All"
        // The misspelled receiver search matches no receiver, leaving only the All row at position
        // 0. Tapping that row keeps the receiver unfiltered.
        assertEquals(1, ((RecyclerView) lastWindow(main).findViewById(R.id.recycler_choose)).getAdapter().getItemCount());
        row(lastWindow(main).findViewById(R.id.recycler_choose), 0).performClick();
        // After a search is typed, position 1 is the first match below All. Division is picked
        // before township.
        choose(main, v.findViewById(R.id.rdiv_container), "yang", 1);
        choose(main, v.findViewById(R.id.rtsp_container), "sanch", 1);
        v.findViewById(R.id.search).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.slide_view).getVisibility());
        // Only the receiver in the chosen township remains after the division and township
        // filters.
        assertEquals("Total: 1", text(v, R.id.total));
        assertEquals("Ma Nwe (09420000008)", text(row(list, 0), R.id.receiver));
    }

    @Test
    public void deliveringDeliverByScanAndReturn() throws InterruptedException {
        MainActivity main = signIn("semi");
        View v = open(main, R.id.deliver_container);
        ZBarScannerView.ResultHandler scanner = (ZBarScannerView.ResultHandler) screen(main);
        waitFor(() -> text(v, R.id.total).equals("Total: 2"));
        RecyclerView list = v.findViewById(R.id.recycler);
        assertEquals("360EX00010", text(row(list, 1), R.id.waybill));
        // Backing out of the error form after picking a reason must still leave the row ready for
        // a normal delivery.
        reasonForm(row(list, 1).findViewById(R.id.error), 0).findViewById(R.id.close).performClick();   // a reason picked, then backed out
        // Pressing delivered arms the scanner for this row. A label that belongs to the other row
        // is refused, and the alert is dismissed next.
        row(list, 1).findViewById(R.id.delivered).performClick();
        scan(scanner, "360EX00009");                                                     // the other row's label
        waitForDialog("Scanned WayBill No is not same with the delivered WayBill No!");
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        row(list, 1).findViewById(R.id.delivered).performClick();
        Thread.sleep(2000);                                                              // the scanner drops a read within 2 s of the last
        scan(scanner, "360EX00010");
        // Waits until the latest dialog is the delivery-info one, recognised by its fee field.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dfee) != null);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Daw San (09420000010)", text(info.getWindow().getDecorView(), R.id.receiver));
        assertEquals("3000.0", text(info.getWindow().getDecorView(), R.id.dfee));
        info.findViewById(R.id.ok).performClick();
        // OK brings up a confirmation that shows the parcel value and charges as doubles.
        // Accepting it saves the delivery.
        assertEquals("Actual Value: 20000.0\nCharges: 3000.0", dialogMessage());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        waitForDialog("Delivered Successfully!");
        assertEquals("9", parcel("360EX00010").get("Status"));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // After the success alert is dismissed, the list reloads to one row and the menu's Deliver
        // Complete count goes from the seed's 2 to 3.
        waitFor(() -> text(v, R.id.total).equals("Total: 1") && text(main, R.id.dcomplete_txt).equals("Deliver Complete (3)"));
        Dialog ret = reasonForm(row(list, 0).findViewById(R.id.returned), 1);
        // Position 1 in the return form shows Damaged parcel, but the service stores it as
        // ReturnReason 7. The list position and the stored id differ.
        assertEquals("Damaged parcel", text(ret.getWindow().getDecorView(), R.id.reason_val));
        // The return form's confirm button has the id error, the same id the error form uses.
        ret.findViewById(R.id.error).performClick();
        assertEquals("Are you sure you want to return?", dialogMessage());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        waitForDialog("Returned Successfully!");
        assertEquals("16", parcel("360EX00009").get("Status"));
        assertEquals("7", parcel("360EX00009").get("ReturnReason"));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // With both parcels gone, Delivering reads 0 and the Return List count grows to 3.
        waitFor(() -> text(main, R.id.deliver_txt).equals("Delivering (0)") && text(main, R.id.return_txt).equals("Return List (3)"));
        assertEquals("Total: 0", text(v, R.id.total));
    }

    @Test
    public void expressSendingListWarehouseFilter() {
        MainActivity main = signIn("express");
        View v = open(main, R.id.express_sending_container);
        waitFor(() -> text(v, R.id.total).equals("Total: 2"));
        assertEquals("Express Sending (2)", main.title.getText().toString());
        View row = row(v.findViewById(R.id.recycler), 0);
        assertEquals("Ko Sai (Kamayut)", text(row, R.id.receiver));
        assertEquals("Express Sending", text(row, R.id.status));
        assertEquals("Mandalay Main WareHouse", text(row, R.id.from));
        main.search.performClick();
        choose(main, v.findViewById(R.id.fwarehouse_container), "yangon", 1);   // the parcels come from Mandalay
        v.findViewById(R.id.search).performClick();
        // Filtering the from warehouse to Yangon excludes both parcels.
        assertEquals("Total: 0", text(v, R.id.total));
        main.search.performClick();
        choose(main, v.findViewById(R.id.fwarehouse_container), "mandalay", 1);
        choose(main, v.findViewById(R.id.twarehouse_container), "yangon", 1);
        v.findViewById(R.id.search).performClick();
        // From Mandalay together with to Yangon matches both parcels again.
        assertEquals("Total: 2", text(v, R.id.total));
    }

    @Test
    public void deliveringErrorNeedsReasonAndAppointmentDate() {
        MainActivity main = signIn("mainex");
        View v = open(main, R.id.deliver_container);
        waitFor(() -> text(v, R.id.total).equals("Total: 2"));
        RecyclerView list = v.findViewById(R.id.recycler);
        assertEquals("Ma Sandar (Sanchaung)", text(row(list, 1), R.id.receiver));
        // Passing -1 leaves the form with no reason chosen, so its submit asks for one.
        reasonForm(row(list, 1).findViewById(R.id.error), -1).findViewById(R.id.error).performClick();
        assertEquals("Select Reason!", dialogMessage());
        reasonForm(row(list, 1).findViewById(R.id.error), 1).findViewById(R.id.error).performClick();   // the appointment reason
        assertEquals("Insert Change Date!", dialogMessage());
        // Each reasonForm call opens a fresh form from the row.
        Dialog form = reasonForm(row(list, 1).findViewById(R.id.error), 1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        form.findViewById(R.id.calendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // DatePickerDialog is a platform AlertDialog, so clickAlert finds it as the last alert and
        // presses its positive button.
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // The form shows the chosen date as dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime()), text(form.getWindow().getDecorView(), R.id.date_val));
        form.findViewById(R.id.error).performClick();
        assertEquals("Are you sure you want to error?", dialogMessage());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        waitForDialog("Errored Successfully!");
        Map<String, String> p = parcel("360EX00039");
        assertEquals("14", p.get("Status"));
        // Reason position 1 is stored as ErrorReason 2.
        assertEquals("2", p.get("ErrorReason"));
        // The service stores the change date as yyyyMMdd.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(tomorrow.getTime()), p.get("ChangeDate"));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // The row leaves Delivering and the Error List count grows to 3. Because the change date
        // is tomorrow, the Next Day Deliver list then shows one more row.
        waitFor(() -> text(v, R.id.total).equals("Total: 1") && text(main, R.id.error_txt).equals("Error List (3)"));
        View next = open(main, R.id.dnext_container);
        waitFor(() -> text(next, R.id.total).equals("Total: 3"));                     // postponed to tomorrow
    }

    @Test
    public void deliverCompleteListTownshipFilter() {
        MainActivity main = signIn("semi");
        View v = open(main, R.id.dcomplete_container);
        waitFor(() -> text(v, R.id.total).equals("Total: 2"));
        assertEquals("Deliver Complete (2)", main.title.getText().toString());
        RecyclerView list = v.findViewById(R.id.recycler);
        // In this list the receiver text ends with a space, and the expected strings keep it.
        assertEquals("Ma Thu (09420000012) ", text(row(list, 0), R.id.receiver));   // Kamayut before Sanchaung
        assertEquals("Kamayut", text(row(list, 0), R.id.township));                  // the receiver's
        main.search.performClick();
        v.findViewById(R.id.rtsp_container).performClick();          // township before division: nothing opens
        v.findViewById(R.id.rtsp_container).performClick();          // (the shared open flag needs a second tap)
        choose(main, v.findViewById(R.id.rdiv_container), "yan", 1);
        choose(main, v.findViewById(R.id.rtsp_container), "sanch", 1);
        v.findViewById(R.id.search).performClick();
        assertEquals("Total: 1", text(v, R.id.total));
        assertEquals("Ko Lin (09420000011) ", text(row(list, 0), R.id.receiver));
        assertEquals("Sanchaung", text(row(list, 0), R.id.township));
    }

    @Test
    public void nextdayDeliverWarehouseFilter() {
        MainActivity main = signIn("mainex");
        View v = open(main, R.id.dnext_container);
        waitFor(() -> text(v, R.id.total).equals("Total: 2"));
        assertEquals("Next Day Deliver (2)", main.title.getText().toString());
        assertEquals("Ko Htet (09420000019)", text(row(v.findViewById(R.id.recycler), 0), R.id.receiver));
        main.search.performClick();
        choose(main, v.findViewById(R.id.twarehouse_container), "main", 1);      // a main warehouse is never a to-mini one
        v.findViewById(R.id.search).performClick();
        assertEquals("Total: 0", text(v, R.id.total));
        main.search.performClick();
        // An empty search with position 0 resets the to warehouse to All before the from filter is
        // set.
        choose(main, v.findViewById(R.id.twarehouse_container), "", 0);
        choose(main, v.findViewById(R.id.fwarehouse_container), "mini", 1);
        // The chosen from warehouse is echoed in the panel's value field.
        assertEquals("Yangon Mini WareHouse", text(v, R.id.fwarehouse_val));
        v.findViewById(R.id.search).performClick();
        assertEquals("Total: 1", text(v, R.id.total));
        assertEquals("Ma Phyu (09420000020)", text(row(v.findViewById(R.id.recycler), 0), R.id.receiver));
    }

    @Test
    public void deliveryScanTakesParcelsOut() {
        MainActivity main = signIn("semi");
        View v = open(main, R.id.dscan_container);
        ZBarScannerView.ResultHandler scanner = (ZBarScannerView.ResultHandler) screen(main);
        assertEquals("Delivery Scan", main.title.getText().toString());
        v.findViewById(R.id.scan).performClick();
        // The alert appears during the tap itself, so it is read without waiting.
        assertEquals("WayBillNo is empty!", dialogMessage());
        // A camera read and a typed waybill both end in the same Delivering alert. Both parcels
        // are stored with status 8.
        scan(scanner, "360EX00007");
        waitForDialog("WayBill No. 360EX00007: Delivering.");
        type(v, R.id.waybill_input, "360EX00008");
        v.findViewById(R.id.scan).performClick();
        waitForDialog("WayBill No. 360EX00008: Delivering.");
        assertEquals("8", parcel("360EX00007").get("Status"));
        assertEquals("8", parcel("360EX00008").get("Status"));
        // Both parcels move from To Deliver to Delivering, whose count rises to 4.
        waitFor(() -> text(main, R.id.deliver_txt).equals("Delivering (4)") && text(main, R.id.todeliver_txt).equals("To Deliver (0)"));
    }

    @Test
    public void mainDeliveryScanChecksWarehouseSideAndStatus() {
        synchronized (server.store()) {   // main serves channels 1 and 12, as the waybills go
            server.store().find("users", "LoginName", "main").put("ChannelTypeID", "1,12");
            server.store().table("parcels").forEach(p -> p.put("ChannelTypeID", "12"));
        }
        MainActivity main = signIn("main");
        View v = open(main, R.id.dscan_container);
        EditText input = v.findViewById(R.id.waybill_input);
        // Each case holds the waybill, the expected alert, the expected stored status (null for
        // none) and, optionally, a channel to set on the parcel first. The cases run in order
        // against one service, so later cases see earlier changes.
        String[][] cases = {
                {"360EX00037", "Sender or Receiver Township does not contain in Assign List!", "7", "2"},   // channel 2 is not main's
                {"360EX00031", "Sender or Receiver Township does not contain in Assign List!", "5"},   // still in the mini warehouse
                {"360EX00047", "Status Invalid! Status: In Main WareHouse", "7"},      // sent from here, bound for Mandalay
                {"360EX99999", "No Data to Show!", null},
                {"360EX00037", "WayBill No. 360EX00037: Main Delivering.", "11", "12"},
                {"360EX00043", "WayBill No. 360EX00043: Return Main Delivering.", "24"}};
        for (String[] c : cases) {
            // The channel is set under the store's lock before the scan, and it decides whether
            // the parcel falls within user main's channels 1 and 12.
            if (c.length > 3) synchronized (server.store()) { server.store().find("parcels", "WayBillNo", c[0]).put("ChannelTypeID", c[3]); }
            input.setText(c[0]);
            v.findViewById(R.id.scan).performClick();
            waitForDialog(c[1]);
            // A refused scan leaves the status unchanged. For example, 360EX00037 stays 7 after
            // its first refusal and becomes 11 once its channel is 12.
            if (c[2] != null) assertEquals(c[2], parcel(c[0]).get("Status"));
        }
    }

    @Test
    public void miniDeliverAfterABackedOutReasonIsADelivery() {
        MainActivity main = signIn("mini");
        View v = open(main, R.id.deliver_container);
        waitFor(() -> text(v, R.id.total).equals("Total: 2"));
        RecyclerView list = v.findViewById(R.id.recycler);
        // The reason is picked and the form closed again, then the row's deliver button and
        // confirmation must give a plain delivery.
        reasonForm(row(list, 0).findViewById(R.id.error), 0).findViewById(R.id.close).performClick();
        row(list, 0).findViewById(R.id.deliver).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        waitForDialog("Delivered Successfully!");
    }

    @Test
    public void miniListsComeFromTheMiniLevelWithWarehouseFilter() {
        MainActivity main = signIn("mini");
        // Titles and menu rows are paired by index. Each of the three mini lists shows two rows.
        String[] titles = {"Mini Delivering (2)", "Mini Deliver Complete (2)", "Mini To Deliver (2)"};
        int[] rows = {R.id.deliver_container, R.id.dcomplete_container, R.id.todeliver_container};
        View v = null;
        for (int i = 0; i < rows.length; i++) {
            // v keeps the last screen opened, To Deliver, for the filter below. screen is a
            // separate, effectively final copy that the lambda can capture.
            View screen = v = open(main, rows[i]);
            waitFor(() -> text(screen, R.id.total).equals("Total: 2"));
            assertEquals(titles[i], main.title.getText().toString());
            if (i == 1) { // the sender with the sender's township, the receiver with the receiver's
                View done = row(screen.findViewById(R.id.recycler), 0);
                assertEquals("Golden Mandalay Store (Chanayethazan)", text(done, R.id.sender));
                assertEquals("Ko Thant (Kamayut)", text(done, R.id.receiver));
            }
        }
        main.search.performClick();
        // Picking Hlaing as the to warehouse leaves the one receiver in that township.
        choose(main, v.findViewById(R.id.twarehouse_container), "hlaing", 1);
        v.findViewById(R.id.search).performClick();
        assertEquals("Total: 1", text(v, R.id.total));
        assertEquals("U Thein (Hlaing)", text(row(v.findViewById(R.id.recycler), 0), R.id.receiver));
    }

    @Test
    public void mainCollectorWithoutExpressOnlySeesDeliveringRows() {
        MainActivity main = signIn("main");
        View v = open(main, R.id.deliver_container);
        waitFor(() -> text(v, R.id.total).equals("Total: 2"));
        assertEquals("Main Delivering (2)", main.title.getText().toString());
        View row = row(v.findViewById(R.id.recycler), 0);
        assertEquals("U Nyunt (Hlaing)", text(row, R.id.receiver));
        // For user main, the delivering row hides both its deliver and error buttons.
        assertEquals(View.GONE, row.findViewById(R.id.deliver).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.error).getVisibility());
        View todo = open(main, R.id.todeliver_container);
        waitFor(() -> text(todo, R.id.total).equals("Total: 2"));
        assertEquals("Main To Deliver (2)", main.title.getText().toString());
    }
}
