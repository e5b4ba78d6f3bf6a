package com.fensaria.logistic360collector;

import HPRTAndroidSDKA300.HPRTPrinterHelper;
import HPRTAndroidSDKA300.PublicFunction;
import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.fensaria.logistic360collector.fragment.ExpenseListFragment;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.navigation.NavigationManager;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the last fused location in app.lat and app.longi, and drives Bluetooth printer connection
 * and label printing through activity results.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult> {
    private GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    private LocationRequest mLocationRequest;
    /**
     * Static, so the paper type is shared across instances. It decides whether Form() is sent
     * before Print().
     */
    public static String paper="0";
    /**
     * These flags mark which print job is waiting for a printer connection. When the connection
     * succeeds, only the first set flag, in the order p, v, r, is cleared and its job printed.
     */
    public boolean pnot_flag=false;
    public boolean vnot_flag=false;
    public boolean rnot_flag=false;

    BluetoothAdapter bluetoothAdapter;
    Global app;
    private Context context;
    private ProgressDialog dialog;
    private SharedPreferences preferences;
    private boolean tracking;
    private int updateMills;
    private float speedCal;
    private int distanceMes, disIncrement, distanceDecimal;
    private Intent locationServiceIntent;
    private Handler handler;

    private BluetoothAdapter mBluetoothAdapter;
    PickupInfo mpickup;
    NavigationManager mNavigationManager;
    /**
     * These fields hold the voucher details until the printer connects, so they can be printed
     * once the connection result arrives.
     */
    String sender="";
    String tsp="";
    String qty="";
    String pmen="";
    String remark="";
    private Context thisCon = null;
    private PublicFunction PFun = null;   // Define a public function object
    private String ConnectType="";        // Connection type
    @Override
    public void onBackPressed() {
        int bcount=  mNavigationManager.getFragmentManager().getBackStackEntryCount();
        Log.i("bcount","bcount:"+bcount);

        // With an empty back stack the activity itself closes, so the page index is reset first.
        if(bcount==0)
        {
            Log.i("bcount","bcount:"+"back");
            app.page_index=0;
            super.onBackPressed();
        }
        else {

            List<Fragment> fragmentList = mNavigationManager.getFragmentManager().getFragments();

            if(fragmentList.size()>0) {
                Fragment fragment = fragmentList.get(fragmentList.size() - 1);
                if (fragment instanceof ExpenseListFragment) {
                    mNavigationManager.getFragmentManager().popBackStack();
                }
            }

            // One entry is always popped. When the top fragment is an ExpenseListFragment, two
            // entries are popped, so it is removed together with the screen beneath it.
            mNavigationManager.getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {


        if (ContextCompat.checkSelfPermission( this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            startLocationUpdates();

            // The last known location can be null before any fix is available. In that case
            // app.lat and app.longi keep their earlier values until onLocationChanged fills them.
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (mLocation == null) {
                startLocationUpdates();
            }
            Log.i("onConnected",""+mLocation);

            if (mLocation != null) {
                app.lat=mLocation.getLatitude();
                app.longi=mLocation.getLongitude();
            }

        }

    }

    protected void startLocationUpdates() {

        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(5000);
        // Request location updates
        if (ContextCompat.checkSelfPermission( this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            Log.d("reque", "--->>>>");
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i("Connection Suspended","Connection Suspended");
        // Reconnects straight away. onConnected then requests updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("Connection failed",
                "Connection failed. Error: " + connectionResult.getErrorCode());
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected and disconnected in step with onStart/onStop, so location
        // updates stop while the activity is not visible.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        Log.i("LocationChange",""+location);
        if(location!=null)
        {
            app.lat=location.getLatitude();
            app.longi=location.getLongitude();
        }
    }
    private void InitSetting()
    {
        if (PFun != null) {
            String strTemp = PFun.ReadSharedPreferencesData("papertype");
            // An empty stored value keeps the current paper type. When PFun is null, the paper
            // type is left unchanged.
            if (!"".equals(strTemp)) paper = strTemp;
        }

    }
    @Override
    protected void onResume()
    {
        super.onResume();
        InitSetting();
        if(locationServiceIntent==null)
        {
            startService();
        }
        if (locationServiceIntent != null) {
            Log.i("locationServiceIntent","locationServiceIntent!");
            // The service is bound on every resume once its intent exists.
            context.bindService(locationServiceIntent, mServerConn, BIND_AUTO_CREATE);
        }

        distanceMes = preferences.getInt("distance_list_new", 0) ;
        speedCal = (float) 1;
        tracking = preferences.getBoolean("TRACKING_ENABLED", false);
        updateMills = preferences.getInt("display_update", 1000);
        SharedPreferences.Editor editor = preferences.edit();
        // These values are rewritten on every resume, so any stored fare rounding or currency
        // decimals are replaced by 0.001 and 3.
        editor.putFloat("fare_round_val",(float)0.001);
        editor.putInt("curr_decimal",3);
        editor.apply();
        distanceDecimal = preferences.getInt("dist_decimal", 1);
        disIncrement = preferences.getInt("distance_inc", 100);

    }
   private boolean EnableBluetooth()
   {
       boolean bResult = false;
       // On API 31 and later, BLUETOOTH_CONNECT must be granted before the adapter can be used. A
       // value of -1 is PERMISSION_DENIED, and the request uses code 2.
       if ( (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == -1) && (Build.VERSION.SDK_INT >= 31)) {
           ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
           return false;
       }

       if (null == (mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter())) {
           Log.d("HPRTSDKSample", "Activity_Main --> EnableBluetooth " + "Bluetooth Adapter is null.");
       } else {
           if (mBluetoothAdapter.isEnabled()) {
               return true;
           } else {
               mBluetoothAdapter.enable();

               try {
                   // enable() returns before the adapter has actually turned on, so this waits
                   // briefly before checking the state again.
                   Thread.sleep(500);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }

               if (!mBluetoothAdapter.isEnabled()) {
                   Log.d("PRTLIB", "BTO_EnableBluetooth --> Open OK");
                   bResult = true;
               }
           }
       }
       return bResult;
   }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", "onActivityResult");

        switch (requestCode) {
            case 2296:
                // Below Android R this request code has no effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // perform action when allow permission success
                        requestPermissions();
                    } else {
                        Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 99:
                if (resultCode == RESULT_OK) {

                    // Bluetooth being turned on only resumes the receipt job. The voucher and
                    // return jobs are not continued from here.
                    if(pnot_flag){
                        ConnectType = "Bluetooth";
                        Intent intent3 = new Intent(thisCon, Activity_DeviceList.class);
                        startActivityForResult(intent3, 3);
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Any request code other than 2296 or 99 is routed by its result code, which tells
                // what the returned screen did. A device-list request made with code 3 therefore
                // arrives here.
                switch (resultCode) {
                    case 2:
                        try {
                            String strFilePath = data.getExtras().getString("FilePath");
                            HPRTPrinterHelper.PrintBinaryFile(strFilePath);
                            // These early returns skip the settings check below and the call to
                            // super.onActivityResult.
                            return;
                        }
                        catch (Exception e) {
                            Log.e("HPRTSDKSample", "Activity_Main --> onActivityResult " + e.getMessage());
                        }
                        break;
                    case 3:
                        try {
                            // A status of 0 means the connection succeeded. Missing extras throw
                            // an exception, which is caught and logged below.
                            int statuCode = data.getExtras().getInt("is_connected");
                            if(statuCode == 0){

                                if(pnot_flag){
                                    pnot_flag = false;
                                    printTextImage(mpickup);
                                }
                                else if(vnot_flag){
                                    vnot_flag = false;
                                    printVoucherImage(sender,tsp,qty,pmen,remark);
                                }
                                else if(rnot_flag){
                                    rnot_flag = false;
                                    printReturnImage(mpickup);
                                }else
                                {
                                    app.showDialog( "Bluetooth Connect!");
                                }
                            }else
                            {
                                app.showDialog("Bluetooth Device cannot be connected!");
                            }
                        } catch (Exception e) {
                            Log.e("HPRTSDKSample", "Activity_Main --> onActivityResult " + e.getMessage());
                        }
                        break;
                    case 4:
                        try {
                            String result = data.getExtras().getString("is_connected");
                            // A missing "is_connected" value throws an exception, which is caught
                            // and logged below.
                            if(result.equals("NO"))               return;
                            String strIP = data.getExtras().getString("IPAddress");
                            String strPort = data.getExtras().getString("Port");
                            if((strIP != null) && strIP.contains(".")){
                            }
                            return;
                        }catch (Exception e) {
                            Log.e("HPRTSDKSample", "Activity_Main --> onActivityResult " + e.getMessage());
                        }
                        break;
                    case 1:
                        try
                        {
                            dialog = new ProgressDialog(this);
                            dialog.setMessage("Printing.....");
                            dialog.setProgress(100);
                            dialog.show();
                            // do the work
                            Thread thread = new Thread() {
                                public void run() {
                                    try {
                                        // The bitmap is decoded on the worker thread. A missing
                                        // file makes mBitmap null, and the resulting exception
                                        // reports failure to the handler with message 0.
                                        Bitmap mBitmap = BitmapFactory.decodeFile(data.getExtras().getString("FilePath"));
                                        // The print area height follows the bitmap height, so the
                                        // whole image fits.
                                        HPRTPrinterHelper.printAreaSize("0", "300", "300", mBitmap.getHeight() + "", "1");
                                        int iState = HPRTPrinterHelper.Expanded("0", "0", mBitmap, 0);
                                        // Paper type "1" needs Form() before Print(). Other types
                                        // print without it.
                                        if ("1".equals(paper)) {
                                            HPRTPrinterHelper.Form();
                                        }
                                        HPRTPrinterHelper.Print();

                                        // Message 1 reports that the image was expanded and 0
                                        // reports a failure. The handler is expected to close the
                                        // progress dialog for either message.
                                        if(iState > 0)
                                            handler.sendEmptyMessage(1);
                                        else
                                            handler.sendEmptyMessage(0);
                                    } catch (Exception e) {
                                        handler.sendEmptyMessage(0);
                                    }

                                }
                            };
                            // The dialog is shown first and printing runs off the main thread, so
                            // the UI stays responsive while the printer works.
                            thread.start();
                            return;
                        }
                        catch (Exception e) {
                            Log.e("HPRTSDKSample", "Activity_Main --> onActivityResult " + e.getMessage());
                        }
                        break;
                    default:break;
                }//end of inner switch
        }//end of square switch

        // This runs for every request code that was not returned from above. For code 100 it only
        // logs the settings outcome.
        if (requestCode == 100) {
            switch (resultCode) {
                case RESULT_OK:
                    Log.i("REQUEST_CHECK_SETTINGS", "REQUEST_CHECK_SETTINGS: OK");
                    break;
                case RESULT_CANCELED:
                    Log.i("REQUEST_CHECK_SETTINGS", "REQUEST_CHECK_SETTINGS: CANCELED");
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void showBTWarning()
    {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(this);
        builder.setTitle("Bluetooth")
                .setMessage("BlueTooth disabled, click ok to turn on BlueTooth!")
                .setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                dialog.dismiss();

                                if ( (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == -1) && (Build.VERSION.SDK_INT >= 31)) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
                                    return;
                                }

                                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                // The result comes back to onActivityResult with request code 99.
                                startActivityForResult(intent, 99);
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void printText(PickupInfo mpickup)
    {

        // Kept so that the pending job can still print this pickup after the device list returns a
        // connection result.
        this.mpickup=mpickup;
        // When no printer is open, this call only starts the connection flow and returns without
        // printing. The flow continues only if pnot_flag was set before the call.
        if(!HPRTPrinterHelper.IsOpened()) // If the calling device is not connected to the printer
        {
            if ((ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == -1) && (Build.VERSION.SDK_INT >= 31)) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
                return;
            }

            bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter==null)
            {
                app.showDialog( "BlueTooth not supported in this device");
            }
            else {
                if (bluetoothAdapter.isEnabled()) {
                    if(pnot_flag){
                        ConnectType = "Bluetooth";
                        Intent intent3 = new Intent(thisCon, Activity_DeviceList.class);
                        startActivityForResult(intent3, 3);
                    }
                } else {
                    if(pnot_flag){
                        showBTWarning();
                    }

                }
            }
            return;
        }
        else
        {
            pnot_flag = false;
            String strTemp = PFun.ReadSharedPreferencesData("papertype");
            if(!"".equals(strTemp))  paper = strTemp;
            paper="1";
            Log.e("paper","paper:"+paper);
            try {
                PublicAction mPublicAction = new PublicAction();
                List<Map<String, String>> mImageBitMapList = new ArrayList();
                mImageBitMapList.clear();

                String sender=mpickup.getSender();
                String sphone=mpickup.getSenderPhone();
                String saddress=mpickup.getSenderAddress();
                String receiver=mpickup.getReceiver();
                String rphone=mpickup.getReceiverPhone();
                String raddress=mpickup.getReceiverAddress();
                int temps=0,tempr=0,i=0;

                // number of 46-character lines needed for each address
                i=saddress.length()/46;
                // Rounds the line count up, so 92 characters give 2 lines and 93 give 3. An empty
                // address gives 0 lines.
                if(saddress.length()%46!=0)
                    i=i+1;
                temps=i;

                i=0;
                i=raddress.length()/46;
                if(raddress.length()%46!=0)
                    i=i+1;
                tempr=i;
                Log.i("tempr","tempr: "+tempr);
                Log.i("temps","temps: "+temps);

                // hh is the 12-hour clock, with an AM/PM marker from the default locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                String dt=dateFormat.format(mpickup.getUpdatedDate());
                // Fixed height of the layout before any address lines are added: 1194 + 10 + 40 =
                // 1244.
                int mHeight=1194+10+40;

                // Page height grows by 24 per wrapped address line plus 3 extra rows. Example: a
                // 100-character sender address gives 3 lines and a 46-character receiver address
                // gives 1, so the height is 1244 + 24*(1+3+3) = 1412.
                mHeight+=24*(tempr+3+temps);
                HPRTPrinterHelper.printAreaSize("0", "200", "200", mHeight + "", "1");

                InputStream image = getResources().getAssets().open("print_logo.png");
                Bitmap mBitmap = BitmapFactory.decodeStream(image);
                HPRTPrinterHelper.Expanded("0", "30", mBitmap, 0);

                HPRTPrinterHelper.PrintQR(HPRTPrinterHelper.BARCODE, "305", "30", "2", "5", mpickup.getWayBillNo());
                HPRTPrinterHelper.SetBold("1");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "305", "" + 150, "WAYBILL NO.");

                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "0", "" + 204, "Weight / Delivery Charges");
                // The charge is printed as 0.0 when isSender() is true, and the real charges are
                // printed otherwise.
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "5", "0", "0", "" + 233,mpickup.getWeightTemplate().getWeightMinimum()+"-"+mpickup.getWeightTemplate().getWeightMaximum()+" / MMK " + ( (!mpickup.isSender()) ? mpickup.getCharges():0.0 ));

                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "305", "" + 204, "Pickup Date Time");
                HPRTPrinterHelper.SetBold("0");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "305", "" + 233, dt);

                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "0", "" + 305, "Item Value: ");
                HPRTPrinterHelper.SetBold("0");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "150", "" + 305, "MMK " + mpickup.getValueofGood());

                HPRTPrinterHelper.SetBold("1");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "0", "" + 363, "Sender");
                HPRTPrinterHelper.SetBold("0");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "0", "" + 392, mpickup.getSender() + " (" + mpickup.getSenderPhone() + ")");

                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "0", "" + 421, mpickup.getSenderAddress());

                // The receiver block starts below the sender address: 265 + 20 + 20 + 96 + 40 =
                // 441, plus 24 per sender address line (3 lines gives 513).
                int ypos=265+20+20+4*24+40 ;
                ypos+=temps*24;

                HPRTPrinterHelper.SetBold("1");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "0", "" + ypos, "Receiver");
                HPRTPrinterHelper.SetBold("0");
                ypos+=24+5;

                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "0", "" + ypos, mpickup.getReceiver() + " (" + mpickup.getReceiverPhone() + ")");
                ypos+=24+5;
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "0", "" + ypos, mpickup.getReceiverAddress());
                Log.i("End","End: "+(ypos+tempr*24));

                InputStream image2 = getResources().getAssets().open("print_logo.png");
                Bitmap mBitmap2 = BitmapFactory.decodeStream(image2);
                // A second, smaller copy of the label starts at 1020, below the first.
                HPRTPrinterHelper.Expanded("10", "" + 1020, mBitmap2, 0);

                HPRTPrinterHelper.PrintQR(HPRTPrinterHelper.BARCODE, "160", "" + 1020, "2", "3", mpickup.getWayBillNo());
                HPRTPrinterHelper.SetBold("1");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "160", "" + 1090, "WAYBILL NO.");

                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "300", "" + 1020, "Weight/Delivery Charges");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "300", "" + 1049, mpickup.getWeightTemplate().getWeightMinimum()+"-"+mpickup.getWeightTemplate().getWeightMaximum()+" /");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "300", "" + 1078, "MMK " + ( (!mpickup.isSender()) ? mpickup.getCharges():0.0));

                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", "" + 1144, "Pickup Date Time: ");
                HPRTPrinterHelper.SetBold("0");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "260", "" + 1144, dt);

                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", "" + 1188, "Item Value: ");
                HPRTPrinterHelper.SetBold("0");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "260", "" + 1188, "MMK " + mpickup.getValueofGood());

                HPRTPrinterHelper.SetBold("1");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", "" + 1232, "Sender: ");
                HPRTPrinterHelper.SetBold("0");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "100", "" + 1232, mpickup.getSender() + " (" + mpickup.getSenderPhone() + ")");

                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", "" + 1261, mpickup.getSenderAddress());

                // The receiver block on the lower copy starts at 1144 + 65 + 72 = 1281, shifted
                // down by 24 per sender address line, the same as on the upper copy.
                ypos=1144+60+5+3*24;
                ypos+=temps*24;
                HPRTPrinterHelper.SetBold("1");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", "" + ypos, "Receiver: ");
                HPRTPrinterHelper.SetBold("0");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "130", "" + ypos, mpickup.getReceiver() + " (" + mpickup.getReceiverPhone() + ")");

                ypos+=24+5;

                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", "" + ypos, mpickup.getReceiverAddress());
                Log.i("End","End: "+(ypos-60));


                // The same paper rule as the image print applies: type "1" needs Form() before
                // Print().
                if ("1".equals(paper)) {
                    HPRTPrinterHelper.Form();
                }
                HPRTPrinterHelper.Print();

            } catch (Exception e) {
                Log.d("HPRTSDKSample", "Activity_TextFormat --> onClickPrint " + e.getMessage());
            }
        }
    }
}
