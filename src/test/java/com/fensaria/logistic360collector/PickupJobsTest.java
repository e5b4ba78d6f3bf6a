/*
 * Robolectric tests that drive the collector app through the pickup screens. Each test signs in as
 * a named user, opens a screen, clicks views and answers dialogs. It then checks the text on
 * screen and the parcel record that parcel() reads back by waybill. Dialogs must be answered in
 * the order the app raises them. Where results arrive after background work, the test waits with
 * waitForTasks, waitFor or waitForDialog before asserting.
 */
package com.fensaria.logistic360collector;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The pickup lists, the pickup entry form and the pickup scan. */
public class PickupJobsTest extends AppTestBase {

    /**
     * Covers pickup, search, error with an appointment date, and cancel on one list of four. Only
     * pickup and cancel shrink it (4 to 3, then 3 to 2); the errored parcel stays, so the total
     * after cancel is 2, not 1.
     */
    @Test
    public void toPickupListPickupErrorCancel() {
        MainActivity main = signIn("semi");
        View v = open(main, R.id.topickup_container);
        RecyclerView list = v.findViewById(R.id.recycler);
        assertEquals("Total: 4", text(v, R.id.total));

        // Row 3 is the last of the four; its phone number identifies it before it is picked up.
        assertEquals("09420000002", text(row(list, 3), R.id.rphone));
        // The last row: the list reloads one shorter, and the Error below is sent for its own row.
        row(list, 3).findViewById(R.id.pickup).performClick();
        clickAlert(BUTTON_NEGATIVE); // no weight check
        assertEquals("Successfully Pickuped!", dialogMessage());
        // A picked-up parcel is stored with status "2"; both tab counters fall by one with the
        // list.
        assertEquals("2", parcel("360EX00002").get("Status"));
        assertEquals("Total: 3", text(v, R.id.total));
        assertEquals("To Pickup (3)", main.topickup_txt.getText().toString());
        assertEquals("Pickup Complete (3)", main.pcomplete_txt.getText().toString());

        main.search.performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.slide_view).getVisibility());
        // Index 1 in the division and township choosers leaves the total at 3, so this filter
        // matches every remaining row.
        choose(main, v.findViewById(R.id.rdiv_container), "", 1);
        choose(main, v.findViewById(R.id.rtsp_container), "", 1);
        v.findViewById(R.id.search).performClick();
        assertEquals("Total: 3", text(v, R.id.total));

        // With index -1 no reason is chosen, so submitting only raises "Select Reason!" and
        // changes nothing.
        Dialog error = reasonForm(row(list, 0).findViewById(R.id.error), -1);
        error.findViewById(R.id.error).performClick();
        waitForDialog("Select Reason!");
        error = reasonForm(row(list, 0).findViewById(R.id.error), 1); // the appointment reason asks for a date
        error.findViewById(R.id.calendar).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Two days ahead of today. The same Calendar formats the expected ChangeDate, so the
        // stored date must be exactly the day picked in the dialog.
        c.add(Calendar.DATE, 2);
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(BUTTON_POSITIVE).performClick();
        error.findViewById(R.id.error).performClick();
        clickAlert(BUTTON_POSITIVE);
        assertEquals("Successfully Errored!", dialogMessage());
        // An errored parcel gets status "15".
        assertEquals("15", parcel("360EX00001").get("Status"));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(c.getTime()), parcel("360EX00001").get("ChangeDate"));
        assertEquals(3, app.user.getPickupNotificationCount()); // now in the next-day list too

        // Row 1 after the error is 360EX00003; reason 0 is chosen, then the confirmation is
        // accepted. Cancel stores status "12".
        Dialog cancel = reasonForm(row(list, 1).findViewById(R.id.cancel), 0);
        cancel.findViewById(R.id.error).performClick();
        clickAlert(BUTTON_POSITIVE);
        assertEquals("Canceled Successfully!", dialogMessage());
        assertEquals("12", parcel("360EX00003").get("Status"));
        assertEquals("Total: 2", text(v, R.id.total));
        assertEquals("To Pickup (2)", main.topickup_txt.getText().toString());
    }

    /**
     * Edits the first To Pickup parcel: validation, weight pricing and a camera photo, then saves.
     * It reopens the form to check that every saved field loads back.
     */
    @Test
    public void pickupUpdate() {
        MainActivity main = signIn("semi");
        waitForTasks();
        row(screen(main).getView().findViewById(R.id.recycler), 0).findViewById(R.id.edit).performClick();
        View v = screen(main).getView();
        // 360EX00001 goes from Yangon to Mandalay: both townships restored, priced by DCharges
        waitFor(() -> text(v, R.id.charges).equals("4000.00"));
        assertEquals("Kamayut", text(v, R.id.stsp_val));
        assertEquals("Chanayethazan", text(v, R.id.rtsp_val));
        type(v, R.id.receiver_name, "Daw Khin Khin");
        // The phone is cleared so that the first submit fails with "Receiver Phone is empty!".
        type(v, R.id.rphone, "");
        v.findViewById(R.id.wexpand_img).performClick();
        chooseDialog(2); // over 3 kg: 6500 + 600 a kg
        waitFor(() -> text(v, R.id.charges).equals("6500.00"));
        type(v, R.id.wtotal, "5");
        // Over 3 kg with 5 extra kg: 6500 + 5 × 600 = 9500.
        assertEquals("9500.00", text(v, R.id.charges));
        v.findViewById(R.id.choose).performClick();
        chooseDialog(0); // camera
        Intent camera = shadowOf(main).getNextStartedActivity();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) camera = shadowOf(main).getNextStartedActivity();
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // "data" is the extra in which an ACTION_IMAGE_CAPTURE result carries its thumbnail
        // bitmap.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        v.findViewById(R.id.submit).performClick();
        waitForDialog("Receiver Phone is empty!");
        type(v, R.id.rphone, "09420000101");
        v.findViewById(R.id.submit).performClick();
        // A successful save replaces the form, so a different view means the save went through.
        waitFor(() -> screen(main).getView() != v);
        assertEquals("Daw Khin Khin", parcel("360EX00001").get("Receiver"));
        assertEquals("3", parcel("360EX00001").get("WeightTemplateID"));
        assertEquals("5", parcel("360EX00001").get("AdditionalWeight"));
        assertEquals("9500", parcel("360EX00001").get("Charges"));
        assertTrue(parcel("360EX00001").get("Photo").startsWith("/9j/")); // the JPEG taken

        waitForTasks();
        row(screen(main).getView().findViewById(R.id.recycler), 0).findViewById(R.id.edit).performClick();
        View again = screen(main).getView();
        waitFor(() -> text(again, R.id.charges).equals("9500.00"));
        assertEquals("Daw Khin Khin", text(again, R.id.receiver_name));
        assertEquals("09420000101", text(again, R.id.rphone));
        assertEquals("Over 3 kg", text(again, R.id.weight_val));
        // The extra weight comes back as a number, so it shows as "5.0" rather than "5".
        assertEquals("5.0", text(again, R.id.wtotal));
        again.findViewById(R.id.rtexpand_img).performClick(); // the receiver's township can be changed
        chooseDialog(1);
        assertEquals("Mahaaungmye", text(again, R.id.rtsp_val));
    }

    /**
     * The complete list for "semi" holds two senders; filter index 1 keeps only Mya Fashion.
     */
    @Test
    public void pickupComplete() {
        MainActivity main = signIn("semi");
        waitForTasks();
        View v = open(main, R.id.pcomplete_container);
        RecyclerView list = v.findViewById(R.id.recycler);
        assertEquals("Pickup Complete (2)", main.title.getText().toString());
        assertEquals("Ko Ko Electronics", text(row(list, 0), R.id.sender));
        assertEquals("Mya Fashion", text(row(list, 1), R.id.sender));
        main.search.performClick();
        choose(main, v.findViewById(R.id.rcontainer), "", 1);
        v.findViewById(R.id.search).performClick();
        assertEquals("Total: 1", text(v, R.id.total));
        assertEquals("Mya Fashion", text(row(list, 0), R.id.sender));
    }

    /**
     * The search panel is reopened through main.search before each search, since it is used once
     * per filter.
     */
    @Test
    public void nextdayPickup() {
        MainActivity main = signIn("mainex");
        waitForTasks();
        View v = open(main, R.id.pnext_container);
        assertEquals("Next Day Pickup (2)", main.title.getText().toString());
        main.search.performClick();
        choose(main, v.findViewById(R.id.warehouse_container), "", 1); // Yangon Main: none come from there
        v.findViewById(R.id.search).performClick();
        assertEquals("Total: 0", text(v, R.id.total));
        main.search.performClick();
        choose(main, v.findViewById(R.id.warehouse_container), "", 2); // Yangon Mini
        v.findViewById(R.id.search).performClick();
        assertEquals("Total: 2", text(v, R.id.total));
    }

    /**
     * Checks both scan inputs: the typed waybill and the scanner handler, which the screen
     * implements itself. A repeat scan is then refused with the current status name.
     */
    @Test
    public void pickupScan() {
        MainActivity main = signIn("main");
        waitForTasks();
        View v = open(main, R.id.pscan_container);
        v.findViewById(R.id.scan).performClick();
        waitForDialog("WayBillNo is empty!");
        type(v, R.id.waybill_input, "360EX00031");
        v.findViewById(R.id.scan).performClick();
        waitForTasks();
        assertEquals("WayBill No. 360EX00031: Main Picked Up.", dialogMessage());
        // scan() passes the code to the screen's ResultHandler as a camera read would; the parcel
        // goes to status "6".
        scan((ZBarScannerView.ResultHandler) screen(main), "360EX00032");
        waitForTasks();
        assertEquals("6", parcel("360EX00032").get("Status"));
        // After both scans, To Pickup is empty and Pickup Complete holds four.
        assertEquals("Main To Pickup (0)", main.topickup_txt.getText().toString());
        assertEquals("Main Pickup Complete (4)", main.pcomplete_txt.getText().toString());
        type(v, R.id.waybill_input, "360EX00032"); // scanned again: already picked up
        v.findViewById(R.id.scan).performClick();
        waitForDialog("Status Invalid! Status: Main Picked Up");
    }

    @Test
    public void builtInScannerFeedsPickupScan() throws Exception {
        MainActivity main = signIn("main");
        waitForTasks();
        View v = open(main, R.id.pscan_container);
        // onScannedSuccess is not public, so it is called by reflection.
        java.lang.reflect.Method scanned = screen(main).getClass().getDeclaredMethod("onScannedSuccess", String.class);
        scanned.setAccessible(true);
        // The raw result carries a "Code 128" prefix; the field shows only "360EX00031", so the
        // method strips it before the lookup.
        scanned.invoke(screen(main), "Code 128360EX00031");
        waitForTasks();
        assertEquals("360EX00031", text(v, R.id.waybill_input));
        assertEquals("6", parcel("360EX00031").get("Status"));
    }

    /**
     * Choosing a reason and then closing the form must send nothing. 360EX00001 keeps status "1",
     * and a later pickup on row 1 still works on 360EX00003.
     */
    @Test
    public void reasonPickedThenClosedLeavesPickupAPickup() {
        MainActivity main = signIn("semi");
        waitForTasks();
        RecyclerView list = screen(main).getView().findViewById(R.id.recycler);
        Dialog error = reasonForm(row(list, 0).findViewById(R.id.error), 0);
        error.findViewById(R.id.close).performClick();
        row(list, 1).findViewById(R.id.pickup).performClick();
        clickAlert(BUTTON_NEGATIVE);
        assertEquals("Successfully Pickuped!", dialogMessage());
        assertEquals("1", parcel("360EX00001").get("Status"));
        assertEquals("2", parcel("360EX00003").get("Status"));
    }

    @Test
    public void mainCollectorPicksUpWithoutWeightCheck() {
        // The main collector gets no weight-check alert, so the test only waits for the task
        // before reading the message.
        MainActivity main = signIn("mainex");
        waitForTasks();
        View v = screen(main).getView();
        assertEquals("Main To Pickup (2)", main.title.getText().toString());
        row(v.findViewById(R.id.recycler), 0).findViewById(R.id.pickup).performClick();
        waitForTasks();
        assertEquals("Successfully Pickuped!", dialogMessage());
        assertEquals("6", parcel("360EX00032").get("Status")); // Hlaing sorts first
        assertEquals("Total: 1", text(v, R.id.total));
    }
}
