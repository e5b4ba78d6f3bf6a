/*
 * Robolectric tests of label printing. Each test starts a print from a screen and, when no port is
 * open, walks the device-list activity to choose the paired printer. It then checks the PNG that
 * the printer helper writes under the app's files. Labels are numbered in print order from 1. Once
 * the port is open, later prints in the same test go straight to the next label without the device
 * list. Each check is on the PNG's width, its height from the printed text's line count, and
 * enough dark pixels to show something was drawn.
 */
package com.fensaria.logistic360collector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.Map;
import java.util.Set;

import HPRTAndroidSDKA300.HPRTPrinterHelper;

/** Prints from the app's start on the stand-in printer, which writes each page to files/prints/label-N.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy mode draws nothing into a bitmap
public class PrintJobsTest extends AppTestBase {

    /**
     * Bluetooth address of the paired printer; the device list must show it on the second line of
     * its first entry.
     */
    private static final String PRINTER = "00:11:22:33:44:55";

    /** Bluetooth on with the printer paired; the stand-in's port is static, so each run starts closed. */
    @Before
    public void pairPrinter() {
        HPRTPrinterHelper.PortClose();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled and the printer bonded under the name "A300", so the device list
        // offers exactly that entry.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(printer).setName("A300");
        shadowOf(adapter).setBondedDevices(Set.of(printer));
    }

    @Test
    public void printWithNoPrinterPicksDeviceThenPrintsWaitingLabel() {
        MainActivity main = signIn("semi");
        tap(list(open(main, R.id.topickup_container)), 0, R.id.pickup);
        clickAlert(DialogInterface.BUTTON_NEGATIVE); // no weight check
        // app.wayBill holds the waybill of the parcel being printed; it is read before the next
        // tap replaces it.
        String first = app.wayBill;
        pickPrinter(main);
        assertLabel(1, pickupHeight(first));
        // The list reload and the status save finish after the print, so both are polled together.
        waitFor(() -> recycler(main).getAdapter().getItemCount() == 3 && "2".equals(parcel(first).get("Status")));

        tap(recycler(main), 0, R.id.pickup); // the printer is open now: it prints at once
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        String second = app.wayBill;
        // No device pick here: the open port sends the second print straight to label-2.
        waitFor(() -> label(2).exists());
        assertLabel(2, pickupHeight(second));
        assertNotEquals(first, second);
    }

    @Test
    public void bluetoothOffAsksToTurnItOnThenOpensDeviceList() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = signIn("semi");
        tap(list(open(main, R.id.topickup_container)), 0, R.id.pickup);
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        ((AlertDialog) waitForShown("BlueTooth disabled, click ok to turn on BlueTooth!")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Request code 99 is the enable-Bluetooth request; returning RESULT_OK to it continues to
        // the device list (code 3).
        IntentForResult enable = started(main, 99);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(main).receiveResult(enable.intent, Activity.RESULT_OK, null);
        pickPrinter(main);
        assertLabel(1, pickupHeight(app.wayBill));
    }

    @Test
    public void pickupLabelFromPickupCompleteReprint() {
        MainActivity main = signIn("semi");
        RecyclerView list = list(open(main, R.id.pcomplete_container));
        tap(list, 0, R.id.reprint);
        String first = app.wayBill;
        pickPrinter(main);
        assertLabel(1, pickupHeight(first));
        tap(list, 1, R.id.reprint);
        assertNotEquals(first, app.wayBill);
        waitFor(() -> label(2).exists());
        assertLabel(2, pickupHeight(app.wayBill));
    }

    @Test
    public void voucherFromSaveAndParcelInfoReprint() {
        MainActivity main = signIn("main");
        View form = open(main, R.id.voucher_container);
        type(form, R.id.qty_val, "3");
        form.findViewById(R.id.submit).performClick();
        // The first submit lacks a remark and is refused with the app's own spelling "Reamrk is
        // empty!".
        waitForDialog("Reamrk is empty!");
        String remark = "Three boxes of shirts, handle with care";
        type(form, R.id.remark, remark);
        form.findViewById(R.id.sdexpand_img).performClick();
        chooseDialog(0);
        form.findViewById(R.id.submit).performClick();
        pickPrinter(main);
        String sender;
        // Reads under the store's monitor; the last vouchers row is the one just saved, and its
        // CustomerID gives the sender name printed on the label.
        synchronized (server.store()) {
            Map<String, String> saved = server.store().table("vouchers").get(server.store().table("vouchers").size() - 1);
            assertEquals(remark, saved.get("Remark"));
            sender = server.store().get("customers", "ID", saved.get("CustomerID"), "Name");
        }
        assertLabel(1, voucherHeight(sender, remark));

        // The reprint's height is worked out from the sender and remark shown in that row.
        View row = tap(list(open(main, R.id.pinfo_container)), 1, R.id.reprint);
        waitFor(() -> label(2).exists());
        assertLabel(2, voucherHeight(text(row, R.id.sender), text(row, R.id.remark)));
    }

    @Test
    public void returnLabelFromDeliveringReturnAndReturnListReprint() {
        MainActivity main = signIn("semi");
        RecyclerView delivering = list(open(main, R.id.deliver_container));
        reasonForm(row(delivering, 0).findViewById(R.id.returned), -1).findViewById(R.id.error).performClick();
        waitForDialog("Select Reason!");
        Dialog form = reasonForm(row(delivering, 0).findViewById(R.id.returned), 0);
        // The waybill is read when the form opens, before submitting, because the label and the
        // status both concern this parcel.
        String returned = app.wayBill;
        form.findViewById(R.id.error).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE); // "Are you sure you want to return?"
        pickPrinter(main);
        assertLabel(1, pickupHeight(returned));
        waitFor(() -> "16".equals(parcel(returned).get("Status")));
        // The label, printed before the status was saved, shows the return charge that the save stored.
        assertEquals(Double.parseDouble(parcel(returned).get("ReturnCharges")), main.mpickup.getReturnCharges(), 0);
        assertTrue(main.mpickup.getReturnCharges() > 0);

        RecyclerView list = list(open(main, R.id.return_container));
        View first = row(list, 0);
        // Reprints whichever of the first two rows is not the returned parcel, compared by
        // receiver, so the reprinted waybill differs.
        tap(list, parcel(returned).get("Receiver").equals(text(first, R.id.receiver)) ? 1 : 0, R.id.reprint);
        String reprinted = app.wayBill;
        assertNotEquals(returned, reprinted);
        waitFor(() -> label(2).exists());
        assertLabel(2, pickupHeight(reprinted));
    }

    /** Waits for the device list that the print started, taps the printer in it and hands its result back. */
    private void pickPrinter(MainActivity main) {
        // Request code 3 is the device-list request; the intent is rebuilt into a real
        // Activity_DeviceList.
        IntentForResult pick = started(main, 3);
        assertEquals(new ComponentName(main, Activity_DeviceList.class), pick.intent.getComponent());
        Activity_DeviceList list = Robolectric.buildActivity(Activity_DeviceList.class, pick.intent).setup().get();
        ListView devices = list.findViewById(R.id.device_list);
        assertEquals("A300\n" + PRINTER, devices.getAdapter().getItem(0));
        shadowOf(devices).performItemClick(0);
        assertTrue(list.isFinishing());
        // An is_connected of 0 in the result is the case the test expects after a successful pick;
        // -1 would mean the extra is absent.
        assertEquals(0, shadowOf(list).getResultIntent().getIntExtra("is_connected", -1));
        shadowOf(main).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /**
     * Pops started-for-result intents until one has the given request code, discarding earlier
     * ones. The one-slot array lets the lambda store the match.
     */
    private static IntentForResult started(MainActivity main, int requestCode) {
        IntentForResult[] next = new IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivityForResult()) != null && next[0].requestCode == requestCode);
        return next[0];
    }

    /** The label the printer wrote: the print width, the height main.md's formula gives, and some dark print on it. */
    private void assertLabel(int n, int height) {
        Bitmap png = BitmapFactory.decodeFile(label(n).getPath());
        assertEquals(609, png.getWidth());
        assertEquals(height, png.getHeight());
        int[] pixels = new int[png.getWidth() * png.getHeight()];
        png.getPixels(pixels, 0, png.getWidth(), 0, 0, png.getWidth(), png.getHeight());
        int dark = 0;
        for (int p : pixels) if (Color.red(p) + Color.green(p) + Color.blue(p) < 300) dark++;
        assertTrue("dark pixels: " + dark, dark > pixels.length / 50);
    }

    private File label(int n) {
        return new File(app.getFilesDir(), "prints/label-" + n + ".png");
    }

    /** 1194 dots plus 24 a line for the sender's and receiver's addresses (46 characters a line) and 3 lines. */
    private int pickupHeight(String wayBill) {
        Map<String, String> p = parcel(wayBill);
        return 1194 + 24 * (lines(p.get("SenderAddress"), 46) + lines(p.get("ReceiverAddress"), 46) + 3);
    }

    /** 1274 dots plus 24 a line for the sender and the remark (24 characters a line) and 3 lines. */
    private static int voucherHeight(String sender, String remark) {
        // Example: a 10-character sender (1 line) and the 39-character remark above (2 lines) give
        // 1274 + 24 × 6 = 1418.
        return 1274 + 24 * (lines(sender, 24) + lines(remark, 24) + 3);
    }

    /**
     * Ceiling division: 46 characters at width 46 is 1 line, 47 is 2, and an empty string is 0.
     */
    private static int lines(String text, int width) {
        return (text.length() + width - 1) / width;
    }

    private static RecyclerView recycler(MainActivity main) {
        return screen(main).getView().findViewById(R.id.recycler);
    }

    /**
     * Returns the row so the caller can read its texts after the click.
     */
    private static View tap(RecyclerView list, int i, int button) {
        View row = row(list, i);
        row.findViewById(button).performClick();
        return row;
    }
}
