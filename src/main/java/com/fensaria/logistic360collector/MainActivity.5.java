package com.fensaria.logistic360collector;

import HPRTAndroidSDKA300.HPRTPrinterHelper;
import HPRTAndroidSDKA300.PublicFunction;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.PrintPreviewTemplate;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Shared printing entry points for the activity. Each print method needs an open printer
 * connection first; when there is none, it starts the permission or device-pick step and returns
 * without printing, so the caller has to invoke it again afterwards.
 */
public class MainActivity extends AppCompatActivity implements   GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult>{
    PickupInfo mpickup;
    String sender="";
    String tsp="";
    String qty="";
    String pmen="";
    String remark="";
    Global app;
    BluetoothAdapter bluetoothAdapter;
    private Context thisCon = null;
    /**
     * Static, so every instance shares it. Each print method overwrites it before deciding whether
     * to call Form().
     */
    public static String paper = "0";//=1 Form
    private PublicFunction PFun = null;
    private String ConnectType = "";

    /**
     * Each flag decides whether its print method may open the device list or the Bluetooth warning
     * while no printer is connected. The method clears its flag once a connection is open.
     */
    public boolean pnot_flag = false;
    public boolean vnot_flag = false;
    public boolean rnot_flag = false;
    /**
     * Prints a voucher as two rendered halves, each below a copy of the asset logo. The label
     * height is derived from how many 24-character lines the sender and remark need.
     */
    public void printVoucherImage(String sender,String tsp,String qty,String pmen,String remark){

        this.sender=sender;
        this.tsp=tsp;
        this.qty=qty;
        this.pmen=pmen;
        this.remark=remark;
        if (!HPRTPrinterHelper.IsOpened()) {
            // -1 is PackageManager.PERMISSION_DENIED. The request and early return happen only on
            // API 31 and up; below that the flow continues to the adapter even when the check
            // fails.
            if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == -1){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
                    return;
                }
            }
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter == null) {
                app.showDialog("BlueTooth not supported in this device");
            } else {
                if (bluetoothAdapter.isEnabled()) {
                    if (vnot_flag)
                    {
                        ConnectType = "Bluetooth";
                        // The chosen device comes back through onActivityResult with request code
                        // 3. Nothing is printed on this call.
                        startActivityForResult(new Intent(this.thisCon, Activity_DeviceList.class), 3);
                    }
                } else {
                    if(vnot_flag)
                    {
                        showBTWarning();
                    }
                }
            }
            return;
        }
        // Reached only with an open printer, so the connect prompt is not offered again on the
        // next call.
        vnot_flag = false;
        String temp= PFun.ReadSharedPreferencesData("papertype");
        if(!"".equals(temp)){
            paper = temp;
        }
        // This fixed value replaces whatever was read from "papertype", so Form() below is skipped
        // for vouchers.
        paper = "2";
        Log.e("paper","paper:"+paper);
        try {
            PublicAction mPublicAction = new PublicAction();
            ArrayList<byte[]> list = new ArrayList();
            list.clear();
            String temps;
            String tempr;
            String tempm;
            // Ceiling division by 24. For example, a 50-character remark gives 2 full lines plus 1
            // partial line, so 3. An empty remark gives 0, and a null remark throws inside the
            // try, so nothing prints.
            int remarkL=remark.length()/24;
            if(remark.length()%24 != 0){
                remarkL += 1;
            }
            tempr= ""+(remarkL);

            int senderL=sender.length()/24;
            if(sender.length()%24 != 0){
                senderL += 1;
            }
            temps= ""+(senderL);

            int pmenL=pmen.length()/24;
            if(pmen.length()%24 != 0){
                pmenL += 1;
            }
            tempm= ""+(pmenL);
            Log.i("tempr", "tempr: " + tempr  );
            Log.i("temps", "temps: " + temps  );
            Log.i("tempm", "tempm: " + tempm  );
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");

            Integer f1=Integer.parseInt(temps);
            Integer f3=Integer.parseInt(tempr);
            Integer f5=f1+f3+3;
            Integer space=24;
            Integer asc=10;
            Integer lost=40;
            Integer income=70;
            // Works out to 1274 + 24 per counted line, plus 3 fixed lines. Example: a 30-character
            // sender (2 lines) and a 50-character remark (3 lines) give f5 = 8 and total = 1274 +
            // 192 = 1466.
            Integer total=1104+f5*space+asc+lost+income+50;
            HPRTPrinterHelper.printAreaSize("0", "200", "200",  ""+total, "1");

            InputStream ims = getResources().getAssets().open("print_logo.png");
            Bitmap alogo = BitmapFactory.decodeStream(ims);

            // set logo_position
            HPRTPrinterHelper.Expanded("250", "20",alogo, 0);

            PrintPreviewTemplate template30 = new PrintPreviewTemplate(this);
            template30.addPrintVoucherAbovePart(sender,tsp,qty,pmen,remark);
            // Only the first page of the rendered PDF is sent; any further pages are dropped.
            Bitmap bitmap30 = ((Bitmap)template30.pdfToBitmap(template30.getFilePreview()).get(0));
            int locationY=120;
            HPRTPrinterHelper.Expanded("0", ""+locationY,bitmap30, 0);

            InputStream ims1 = getResources().getAssets().open("print_logo.png");
            Bitmap blogo = BitmapFactory.decodeStream(ims1);
            // Fixed offsets: the upper part starts at 120, the second logo at 955 and the lower
            // part at 1035. The upper bitmap must fit above 955 or the parts overlap.
            int locationY2=955;
            // set logo_position
            HPRTPrinterHelper.Expanded("250", ""+locationY2,blogo, 0);
            PrintPreviewTemplate template31 = new PrintPreviewTemplate(this);
            template31.addPrintVoucherBelowPart(sender,tsp,qty,pmen,remark);
            Bitmap bitmap31 = ((Bitmap)template31.pdfToBitmap(template31.getFilePreview()).get(0));
            locationY2+=80;
            HPRTPrinterHelper.Expanded("0", ""+locationY2,bitmap31, 0);


            if ("1".equals(paper)) {
                HPRTPrinterHelper.Form();
            }
            HPRTPrinterHelper.Print();
        } catch (Exception e) {
            Log.d("HPRTSDKSample", "Activity_TextFormat --> onClickPrint " + e.getMessage());
        }

    }
    /**
     * Prints a pickup slip in three rendered parts. The height is derived from how many
     * 46-character lines each address needs.
     */
    public void printTextImage(PickupInfo pickup){

        mpickup = pickup;
        if (!HPRTPrinterHelper.IsOpened()) {
            if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == -1){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
                    return;
                }
            }
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                app.showDialog("BlueTooth not supported in this device");
            } else {
                if (bluetoothAdapter.isEnabled()) {
                    if (pnot_flag)
                    {
                        ConnectType = "Bluetooth";
                        startActivityForResult(new Intent(this.thisCon, Activity_DeviceList.class), 3);
                    }
                } else {
                    if (pnot_flag)
                    {
                        showBTWarning();
                    }
                }
            }
            return;
        }
        pnot_flag= false;
        String temp= PFun.ReadSharedPreferencesData("papertype");
        if(!"".equals(temp)){
            paper = temp;
        }
        paper = "1";
        Log.e("paper","paper:"+paper);
        try {
            PublicAction mPublicAction = new PublicAction();
            ArrayList<byte[]> list = new ArrayList();
            list.clear();

            String sender = mpickup.getSender();
            String senderPhone = mpickup.getSenderPhone();
            String senderAddress =  mpickup.getSenderAddress();

            String receiver = mpickup.getReceiver();
            String receiverPhone = mpickup.getReceiverPhone();
            String receiverAddress = mpickup.getReceiverAddress();

            String temps;
            String tempr;
            // Ceiling division by 46. For example, a 100-character address gives 2 full lines plus
            // 1 partial line, so 3. A null address throws inside the try.
            int receiverL=receiverAddress.length()/46;
            if(receiverAddress.length()%46 != 0){
                receiverL += 1;
            }
            tempr= ""+(receiverL);

            int senderL=senderAddress.length()/46;
            if(senderAddress.length()%46 != 0){
                senderL += 1;
            }
            temps= ""+(senderL);
            Log.i("tempr", "tempr: " + tempr  );
            Log.i("temps", "temps: " + temps  );

            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
            format.format(mpickup.getUpdatedDate());

            Integer f1=Integer.parseInt(temps);
            Integer f2=Integer.parseInt(tempr);
            Integer f3=f1+f2;
            Integer f4=f3+3;
            Integer space=24;
            Integer asc=10;
            Integer lost=40;
            Integer income=70;
            // Works out to 1194 + 24 per address line, plus 3 fixed lines. Example: 3 sender lines
            // and 1 receiver line give f4 = 7 and total = 1194 + 168 = 1362. Empty addresses give
            // 1266.
            Integer total=1144+f4*space+asc+lost+income+50-120;

            HPRTPrinterHelper.printAreaSize("0", "200", "200",  ""+total, "1");

            PrintPreviewTemplate template30 = new PrintPreviewTemplate(this);
            template30.addPrintTextAbovePart(mpickup);
            Bitmap bitmap30;
            bitmap30 = ((Bitmap)template30.pdfToBitmap(template30.getFilePreview()).get(0));
            HPRTPrinterHelper.Expanded("0", "0",bitmap30, 0);

            PrintPreviewTemplate template28 = new PrintPreviewTemplate(this);
            template28.addPrintTextMiddlePart(mpickup);
            Bitmap bitmap28;
            bitmap28 = ((Bitmap)template28.pdfToBitmap(template28.getFilePreview()).get(0));
            // The parts are placed at fixed rows 0, 680 and 970, regardless of the computed total.
            // The top bitmap must stay within 680 rows and the middle one within 290 rows, or they
            // overlap.
            int locationY2 = 680;
            HPRTPrinterHelper.Expanded("0", ""+locationY2,bitmap28, 0);

            PrintPreviewTemplate template29 = new PrintPreviewTemplate(this);
            template29.addPrintTextBelowPart(mpickup);
            Bitmap bitmap29;
            bitmap29 = ((Bitmap)template29.pdfToBitmap(template29.getFilePreview()).get(0));
            locationY2 = 970;
            HPRTPrinterHelper.Expanded("0", ""+locationY2,bitmap29, 0);

            // paper was set to "1" above, so Form() always runs here.
            if ("1".equals(paper)) {
                HPRTPrinterHelper.Form();
            }
            HPRTPrinterHelper.Print();
        } catch (Exception e) {
            Log.d("HPRTSDKSample", "Activity_TextFormat --> onClickPrint " + e.getMessage());
        }

    }
    /**
     * Same flow and layout as printTextImage, but it uses the return templates and is gated by
     * rnot_flag.
     */
    public void printReturnImage(PickupInfo pickup){

        mpickup = pickup;
        if (!HPRTPrinterHelper.IsOpened()) {
            if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == -1){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
                    return;
                }
            }
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                app.showDialog("BlueTooth not supported in this device");
            } else {
                if (bluetoothAdapter.isEnabled()) {
                    if (rnot_flag)
                    {
                        ConnectType = "Bluetooth";
                        startActivityForResult(new Intent(this.thisCon, Activity_DeviceList.class), 3);
                    }
                } else {
                    if (rnot_flag)
                    {
                        showBTWarning();
                    }
                }
            }
            return;
        }
        rnot_flag = false;
        String temp= PFun.ReadSharedPreferencesData("papertype");
        if(!"".equals(temp)){
            paper = temp;
        }
        paper = "1";
        Log.e("paper","paper:"+paper);
        try {
            PublicAction mPublicAction = new PublicAction();
            ArrayList<byte[]> list = new ArrayList();
            list.clear();

            String sender = mpickup.getSender();
            String senderPhone = mpickup.getSenderPhone();
            String senderAddress =  mpickup.getSenderAddress();

            String receiver = mpickup.getReceiver();
            String receiverPhone = mpickup.getReceiverPhone();
            String receiverAddress = mpickup.getReceiverAddress();

            String temps;
            String tempr;
            int receiverL=receiverAddress.length()/46;
            if(receiverAddress.length()%46 != 0){
                receiverL += 1;
            }
            tempr= ""+(receiverL);

            int senderL=senderAddress.length()/46;
            if(senderAddress.length()%46 != 0){
                senderL += 1;
            }
            temps= ""+(senderL);

            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
            format.format(mpickup.getUpdatedDate());

            Integer f1=Integer.parseInt(temps);
            Integer f2=Integer.parseInt(tempr);
            Integer f3=f1+f2;
            Integer f4=f3+3;
            Integer space=24;
            Integer asc=10;
            Integer lost=40;
            Integer income=70;
            // Must stay in step with the fixed offsets 680 and 970 below, just as in
            // printTextImage.
            Integer total=1144+f4*space+asc+lost+income+50-120;
            HPRTPrinterHelper.printAreaSize("0", "200", "200",  ""+total, "1");

            PrintPreviewTemplate template30 = new PrintPreviewTemplate(this);
            template30.addPrintReturnAbovePart(mpickup);
            Bitmap bitmap30;
            bitmap30 = ((Bitmap)template30.pdfToBitmap(template30.getFilePreview()).get(0));
            HPRTPrinterHelper.Expanded("0", "0",bitmap30, 0);

            PrintPreviewTemplate template28 = new PrintPreviewTemplate(this);
            template28.addPrintReturnMiddlePart(mpickup);
            Bitmap bitmap28;
            bitmap28 = ((Bitmap)template28.pdfToBitmap(template28.getFilePreview()).get(0));
            int locationY2 = 680;
            HPRTPrinterHelper.Expanded("0", ""+locationY2,bitmap28, 0);

            PrintPreviewTemplate template29 = new PrintPreviewTemplate(this);
            template29.addPrintReturnBelowPart(mpickup);
            Bitmap bitmap29;
            bitmap29 = ((Bitmap)template29.pdfToBitmap(template29.getFilePreview()).get(0));
            locationY2 = 970;
            HPRTPrinterHelper.Expanded("0", ""+locationY2,bitmap29, 0);

            if ("1".equals(paper)) {
                HPRTPrinterHelper.Form();
            }
            HPRTPrinterHelper.Print();
        } catch (Exception e) {
            Log.d("HPRTSDKSample", "Activity_TextFormat --> onClickPrint " + e.getMessage());
        }

    }
    /**
     * Prints a single rendered page whose print area is sized from the bitmap itself rather than
     * from line counts. Any content beyond the first PDF page is not printed.
     */
    public void printImage(PickupInfo pickup){
         mpickup = pickup;
         if (!HPRTPrinterHelper.IsOpened()) {
            if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == -1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
                    return;
                }
            }
             bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
             if (bluetoothAdapter == null) {
                 app.showDialog("BlueTooth not supported in this device");
             } else {

                 if (bluetoothAdapter.isEnabled()) {
                     if (pnot_flag)
                     {
                         ConnectType = "Bluetooth";
                         startActivityForResult(new Intent(this.thisCon, Activity_DeviceList.class), 3);
                     }
                 } else {
                     if (pnot_flag)
                     {
                         showBTWarning();
                     }
                 }
             }
             return;
        }

         pnot_flag = false;
         String temp= PFun.ReadSharedPreferencesData("papertype");
         if(!"".equals(temp)){
            paper = temp;
        }
        paper = "1";
        Log.e("paper","paper:"+paper);
         try {
            PrintPreviewTemplate template = new PrintPreviewTemplate(this);
            float pageHeight = template.addPrintText(mpickup);
            Bitmap bitmap;
            bitmap = ((Bitmap)template.pdfToBitmap(template.getFilePreview()).get(0));
            Log.i("page height", ""+pageHeight );
            // The area height equals the bitmap height, so the label grows with the rendered
            // content. pageHeight is only logged.
            HPRTPrinterHelper.printAreaSize("0", "200", "200",  ""+bitmap.getHeight(), "1");
            HPRTPrinterHelper.Expanded("0", "0",bitmap, 0);
            if ("1".equals(paper)) {
                HPRTPrinterHelper.Form();
            }
            HPRTPrinterHelper.Print();

        } catch (Exception e) {
            Log.d("HPRTSDKSample", "Activity_TextFormat --> onClickPrint " + e.getMessage());
        }
    }
}
