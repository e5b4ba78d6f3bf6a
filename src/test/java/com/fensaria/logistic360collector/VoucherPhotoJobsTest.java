/*
 * Covers the Voucher form, the Parcel Info list, the Pickup Trans photo form and Today Photos as
 * seen by main and mainex users. Forms are filled through their widgets: the sender comes from a
 * chooser dialog or from suggest() on the auto-complete, and submits are checked first for their
 * validation dialogs, then for the rows added to the service's tables. Gallery is a content
 * provider registered for the test so that a gallery pick resolves to a real JPEG file. Saved
 * vouchers and photos are then read back through the list screens.
 */
package com.fensaria.logistic360collector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.fragment.TodaySendingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class VoucherPhotoJobsTest extends AppTestBase {

    /** Types into the auto-complete and picks the first suggestion. */
    private static void suggest(AutoCompleteTextView auto, String text) {
        auto.requestFocus();
        auto.setText(text);
        // Typing filters the suggestions; the wait ends once exactly one remains, so position 0 is
        // the intended customer.
        waitFor(() -> auto.getAdapter() != null && auto.getAdapter().getCount() == 1);
        auto.showDropDown();
        waitFor(auto::isPopupShowing);
        auto.setListSelection(0);
        // performCompletion on the selected row fills the sender field as a tap on the suggestion
        // would.
        auto.performCompletion();
    }

    @Test
    public void voucherSavesTwoVouchers() {
        MainActivity main = signIn("main");
        View v = open(main, R.id.voucher_container);
        AutoCompleteTextView auto = v.findViewById(R.id.autoComplete);
        waitFor(() -> auto.getAdapter() != null);
        type(v, R.id.qty_val, "2");
        type(v, R.id.remark, "Two boxes");
        v.findViewById(R.id.submit).performClick();
        // Quantity and remark are filled, so only the missing sender blocks the save.
        assertEquals("Please select Sender!", dialogMessage());

        v.findViewById(R.id.sdexpand_img).performClick();
        chooseDialog(1);
        assertEquals("Mya Fashion (Sanchaung)", text(v, R.id.sdiv_val));
        v.findViewById(R.id.submit).performClick();
        waitFor(() -> String.valueOf(dialogMessage()).endsWith("saved: Mya Fashion, 2 parcel(s)."));
        // After a save the sender field goes back to "Select One".
        assertEquals("Select One", text(v, R.id.sdiv_val));

        suggest(auto, "Hlai");
        // A chosen suggestion fills the same sender field as the chooser, shown as "name
        // (township)".
        assertEquals("Hlaing Books (Hlaing)", text(v, R.id.sdiv_val));
        type(v, R.id.qty_val, "5");
        type(v, R.id.remark, "Books");
        v.findViewById(R.id.submit).performClick();
        waitFor(() -> String.valueOf(dialogMessage()).endsWith("saved: Hlaing Books, 5 parcel(s)."));
        List<Map<String, String>> vs = table("vouchers");
        // The table held four vouchers before, so indexes 4 and 5 are this test's two saves in
        // order.
        assertEquals("C2 2 Two boxes", vs.get(4).get("CustomerID") + " " + vs.get(4).get("Quantity") + " " + vs.get(4).get("Remark"));
        // CreatedBy is the signed-in main user, U03.
        assertEquals("C3 5 U03", vs.get(5).get("CustomerID") + " " + vs.get(5).get("Quantity") + " " + vs.get(5).get("CreatedBy"));

        View list = open(main, R.id.pinfo_container);
        waitFor(() -> text(list, R.id.total).equals("Total: 4"));
        // The newer save, Hlaing Books, is listed above Mya Fashion.
        assertEquals("Hlaing Books", text(row(list.findViewById(R.id.recycler), 0), R.id.sender));
        assertEquals("Mya Fashion", text(row(list.findViewById(R.id.recycler), 1), R.id.sender));
    }

    @Test
    public void parcelInfoListShowsTheUsersVouchers() {
        View list = open(signIn("mainex"), R.id.pinfo_container);
        waitFor(() -> text(list, R.id.total).equals("Total: 2"));
        View r = row(list.findViewById(R.id.recycler), 0);
        assertEquals("Mya Fashion|Sanchaung-Yangon|2|Two bags", text(r, R.id.sender) + "|" + text(r, R.id.township) + "|"
                + text(r, R.id.qty) + "|" + text(r, R.id.remark));
        // The time is shown in 12-hour format with seconds and AM/PM.
        assertTrue(text(r, R.id.date_time).endsWith("10:05:00 AM"));
        assertEquals("Shwe Online Shop", text(row(list.findViewById(R.id.recycler), 1), R.id.sender));
    }

    @Test
    public void todayPhotosListsPhotosPerCustomer() {
        MainActivity main = signIn("mainex");
        RecyclerView recycler = list(open(main, R.id.photo_container));
        assertEquals(2, recycler.getAdapter().getItemCount());
        // Each row shows a customer and that customer's photo count, Shwe Online Shop first with
        // 2.
        assertEquals("Shwe Online Shop 2", text(row(recycler, 0), R.id.customer) + " " + text(row(recycler, 0), R.id.photo));
        assertEquals("Mya Fashion 1", text(row(recycler, 1), R.id.customer) + " " + text(row(recycler, 1), R.id.photo));
    }

    /** The phone's gallery: one picture, a JPEG file. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // A 64×48 JPEG is written on each query, so the path in the DATA column always points
            // to a real file.
            File f = new File(getContext().getCacheDir(), "shop.jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {f.getPath()});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickupTransSavesPhotosThatShowInTodayPhotos() {
        Robolectric.setupContentProvider(Gallery.class, "media");
        MainActivity main = signIn("mainex");
        View v = open(main, R.id.trans_container);
        AutoCompleteTextView auto = v.findViewById(R.id.autoComplete);
        waitFor(() -> auto.getAdapter() != null);
        v.findViewById(R.id.submit).performClick();
        // The customer is checked before the photos.
        assertEquals("Please select Customer!", dialogMessage());
        suggest(auto, "Ko Ko");
        v.findViewById(R.id.submit).performClick();
        assertEquals("Please take a photo!", dialogMessage());

        RecyclerView strip = v.findViewById(R.id.recycler);
        for (int i = 0; i < 4; i++) { // three from the camera, one from the gallery
            v.findViewById(R.id.choose).performClick();
            // i / 3 is 0 for the first three picks, the camera, and 1 for the fourth, the gallery.
            chooseDialog(i / 3);
            Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(i < 3 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, asked.getAction());
            // Camera results carry bitmaps 40, 41 and 42 wide in the "data" extra; the gallery
            // result carries a content URI that Gallery answers.
            shadowOf(main).receiveResult(asked, Activity.RESULT_OK, i < 3
                    ? new Intent().putExtra("data", Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888))
                    : new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        }
        waitFor(() -> strip.getAdapter().getItemCount() == 4);
        // A long press on row 1, the 41-wide bitmap, asks to remove it; after OK the 42-wide
        // bitmap moves up to row 1.
        row(strip, 1).findViewById(R.id.image).performLongClick();
        clickAlert(Dialog.BUTTON_POSITIVE);
        waitFor(() -> strip.getAdapter().getItemCount() == 3);
        assertEquals(42, ((BitmapDrawable) ((ImageView) row(strip, 1).findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
        type(v, R.id.remark, "Shop parcels");
        v.findViewById(R.id.submit).performClick();
        waitForDialog("Pickup transaction saved: Ko Ko Electronics, 1 photo(s).");
        // A successful save clears the photo strip.
        assertEquals(0, strip.getAdapter().getItemCount());
        List<Map<String, String>> ts = table("pickuptrans");
        assertEquals(5, ts.size());
        // The saved row records customer C6, the mainex user U04 as PickupBy, and the typed
        // remark.
        assertEquals("C6 U04 Shop parcels", ts.get(3).get("CustomerID") + " " + ts.get(3).get("PickupBy") + " " + ts.get(3).get("Remark"));

        View list = open(main, R.id.photo_container);
        RecyclerView photos = list.findViewById(R.id.recycler);
        waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 3);
        // The new transaction adds a third customer row showing its 3 remaining photos.
        assertEquals("Ko Ko Electronics 3", text(row(photos, 2), R.id.customer) + " " + text(row(photos, 2), R.id.photo));
    }

    @Test
    public void voucherChecksQtyAndRemarkAndKeepsTheFormWhenTheServiceRefuses() {
        View v = open(signIn("main"), R.id.voucher_container);
        waitFor(() -> ((AutoCompleteTextView) v.findViewById(R.id.autoComplete)).getAdapter() != null);
        v.findViewById(R.id.submit).performClick();
        // Quantity is checked first: empty, then a value of 0, then the remark.
        assertEquals("Quantity is empty!", dialogMessage());
        type(v, R.id.qty_val, "0");
        v.findViewById(R.id.submit).performClick();
        assertEquals("Quantity must be greater than 0!", dialogMessage());
        type(v, R.id.qty_val, "3");
        v.findViewById(R.id.submit).performClick();
        assertEquals("Reamrk is empty!", dialogMessage());

        type(v, R.id.remark, "Three bags");
        v.findViewById(R.id.sdexpand_img).performClick();
        chooseDialog(1);
        synchronized (server.store()) {
            // Removing customer C2 after it was chosen makes the service refuse the save.
            server.store().table("customers").removeIf(c -> c.get("ID").equals("C2"));
        }
        v.findViewById(R.id.submit).performClick();
        waitForDialog("Select Sender!");
        // The refusal keeps the form as filled, sender and quantity alike.
        assertEquals("Mya Fashion (Sanchaung) 3", text(v, R.id.sdiv_val) + " " + text(v, R.id.qty_val));
        // No voucher was added; the table still holds its four rows.
        assertEquals(4, table("vouchers").size());
    }

    @Test
    public void todayPhotoAndTodayCustomerHighlightTheirOwnRows() {
        MainActivity main = signIn("mainex");
        open(main, R.id.photo_container);
        assertEquals(0xffededed, ((ColorDrawable) main.findViewById(R.id.photo_container).getBackground()).getColor());
        // Rows not opened keep a white background.
        assertEquals(0xffffffff, ((ColorDrawable) main.findViewById(R.id.sending_container).getBackground()).getColor());
        open(main, R.id.tcustomer_container);
        assertEquals(0xffededed, ((ColorDrawable) main.findViewById(R.id.tcustomer_container).getBackground()).getColor());
        open(main, R.id.sending_container); // a tap on Today sending opens it
        assertTrue(screen(main) instanceof TodaySendingFragment);
    }
}
