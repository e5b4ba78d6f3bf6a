// Stand-in for HPRTAndroidSDKA300.HPRTPrinterHelper, the SDK of the HPRT A300 Bluetooth label
// printer (a device, absent here). PortOpen("Bluetooth,<address>") opens a paired device; the
// drawing calls compose the page in a Bitmap, and Print writes it as a PNG under the app's files
// (files/prints/label-N.png) so a run can look at the label.
package HPRTAndroidSDKA300;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HPRTPrinterHelper {

    public static final String TEXT = "TEXT";
    public static final String BARCODE = "BARCODE";
    public static final String CENTER = "CENTER";
    public static final String LEFT = "LEFT";
    public static final String code128 = "128";

    // Print width of the A300 in dots (72 mm at 203 dpi); the page widens for wider images.
    private static final int PAGE_WIDTH = 576;

    private static Context context;
    private static String openedAddress;
    private static Bitmap page;
    private static Canvas canvas;
    private static boolean bold;
    private static String align = LEFT;

    public HPRTPrinterHelper() {
    }

    public HPRTPrinterHelper(Context context, String printerName) {
        HPRTPrinterHelper.context = context.getApplicationContext();
    }

    // portSetting is "Bluetooth,<address>"; only a device paired with this phone opens. 0 = opened.
    public static int PortOpen(String portSetting) {
        String[] parts = portSetting.split(",", 2);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (parts.length < 2 || !"Bluetooth".equalsIgnoreCase(parts[0]) || adapter == null) {
            return -1;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getAddress().equalsIgnoreCase(parts[1].trim())) {
                openedAddress = device.getAddress();
                return 0;
            }
        }
        return -1;
    }

    public static boolean IsOpened() {
        return openedAddress != null;
    }

    public static void PortClose() {
        openedAddress = null;
    }

    // Starts a new page; height is in dots.
    public static void printAreaSize(String offset, String horizontal, String vertical, String height, String qty) {
        page = Bitmap.createBitmap(PAGE_WIDTH, Math.max(1, Integer.parseInt(height.trim())), Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        canvas = new Canvas(page);
        bold = false;
        align = LEFT;
    }

    public static int Expanded(String x, String y, Bitmap bitmap, int type) {
        int left = Integer.parseInt(x.trim());
        widen(left + bitmap.getWidth());
        canvas.drawBitmap(bitmap, left, Integer.parseInt(y.trim()), null);
        return 1;
    }

    public static void SetBold(String on) {
        bold = "1".equals(on);
    }

    public static void Align(String alignment) {
        align = alignment;
    }

    // Font 7 and the others are drawn 24 dots high, times (size + 1).
    public static void Text(String command, String font, String size, String x, String y, String data) {
        Paint paint = paint(24 * (1 + Integer.parseInt(size.trim())));
        float top = Integer.parseInt(y.trim());
        canvas.drawText(data, left(x, paint.measureText(data)), top - paint.ascent(), paint);
    }

    // A plain box with the data's text under it stands in for the barcode.
    public static void Barcode(String command, String type, String width, String ratio, String height, String x,
                               String y, boolean undertext, String number, String size, String offset, String data) {
        Paint paint = paint(24);
        float boxWidth = Math.max(paint.measureText(data), 11 * data.length() * Integer.parseInt(width.trim()));
        box(left(x, boxWidth), Integer.parseInt(y.trim()), boxWidth, Integer.parseInt(height.trim()), data, paint);
    }

    // A plain square (about 25 modules of unit dots) with the data's text under it stands in for the QR code.
    public static void PrintQR(String command, String x, String y, String model, String unit, String data) {
        float side = 25 * Integer.parseInt(unit.trim());
        box(left(x, side), Integer.parseInt(y.trim()), side, side, data, paint(18));
    }

    // Label paper: feed to the next label's top. Nothing to do on an image.
    public static void Form() {
    }

    // Writes the page as files/prints/label-N.png and starts afresh.
    public static void Print() throws IOException {
        if (page == null) {
            return;
        }
        File file = next("label-", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page = null;
        canvas = null;
    }

    // Sends a prepared file as it is: kept as files/prints/file-N-<name>.
    public static void PrintBinaryFile(String path) throws IOException {
        File source = new File(path);
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(next("file-", "-" + source.getName()))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static File next(String prefix, String suffix) {
        File dir = new File(context.getFilesDir(), "prints");
        dir.mkdirs();
        String[] names = dir.list();
        return new File(dir, prefix + ((names == null ? 0 : names.length) + 1) + suffix);
    }

    private static Paint paint(float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return paint;
    }

    private static float left(String x, float width) {
        float left = Integer.parseInt(x.trim());
        return CENTER.equals(align) ? left + Math.max(0, (page.getWidth() - left - width) / 2) : left;
    }

    private static void box(float left, float top, float width, float height, String data, Paint paint) {
        Paint frame = new Paint();
        frame.setColor(Color.BLACK);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2);
        canvas.drawRect(left, top, left + width, top + height, frame);
        canvas.drawText(data, left, top + height - paint.ascent(), paint);
    }

    private static void widen(int width) {
        if (width <= page.getWidth()) {
            return;
        }
        Bitmap wider = Bitmap.createBitmap(width, page.getHeight(), Bitmap.Config.ARGB_8888);
        wider.eraseColor(Color.WHITE);
        canvas = new Canvas(wider);
        canvas.drawBitmap(page, 0, 0, null);
        page = wider;
    }
}
