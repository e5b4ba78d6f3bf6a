package com.fensaria.logistic360collector;

import HPRTAndroidSDKA300.HPRTPrinterHelper;
import HPRTAndroidSDKA300.IPort;
import HPRTAndroidSDKA300.PublicFunction;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.navigation.NavigationManager;
import com.fensaria.logistic360collector.track.LocationService;
import java.util.Calendar;

/**
 * The activity itself serves as the Play services connection listener, location listener and
 * settings-result callback.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener, ResultCallback<LocationSettingsResult> {

    NavigationManager mNavigationManager;

    Global app;

    BluetoothAdapter bluetoothAdapter;
    private BluetoothAdapter mBluetoothAdapter;

    SharedPreferences prefs;
    private SharedPreferences preferences;
    SharedPreferences.Editor ed;
    PickupInfo mpickup;

    Typeface typeface;

    public TextView name, assignList,cart_count, title, tnames, route_txt, topickup_txt;
    public TextView send_txt, escan_txt, dnext_txt, err_txt, toreturn_txt, trans_txt;
    public TextView pscan_txt, deliver_txt, exp_txt, complete_txt, exsending_txt, returned_txt, pnext_txt;
    public TextView wscan_txt, dcomplete_txt, elist_txt, audit_list_txt, audit_scan_txt, esending_txt;
    public TextView vo_txt, dscan_txt, pcomplete_txt, ssending_txt, returning_txt, re_txt, photo_txt;
    public TextView etopickup_txt, pinfo_txt, todeliver_txt, tcustomer_txt, msending_txt, today_ssending_txt, today_esending_txt, today_msending_txt;
    public ImageView search;
    public RelativeLayout count_view;
    private ProgressDialog dialog;
    private EditText userInputName;

    LinearLayout elist_container, lexpand, complete_container, tcustomer_container, trans_container, lcontainer;
    LinearLayout msending_container, today_ssending_container, today_esending_container, today_msending_container;
    LinearLayout send_container, audit_list_container, audit_scan_container, photo_container, logout_container;
    LinearLayout ssending_container, rcontainer, esending_container, exp_container;
    LinearLayout cdcontainer, cpcontainer, dcontainer, dnextcontainer, errcontainer, escontainer, espcontainer, etpcontainer;
    LinearLayout pinfocontainer, pnextcontainer, rdcontainer, recontainer, rocontainer, sdcontainer, spcontainer;
    LinearLayout swcontainer, tdcontainer, tpcontainer, trcontainer, vocontainer;

    View alist_bottom, ascan_bottom, cdbottom, complete_bottom, cpbottom, dbottom, dnextbottom, elist_bottom, errbottom;
    View esbottom, esending_bottom, espbottom, etpbottom, exp_bottom, msending_bottom, photo_bottom, pinfobottom, pnextbottom;
    View rbottom, rdbottom, rebottom, robottom, sdbottom, send_bottom, spbottom, ssending_bottom, swbottom, tcustomer_bottom;
    View tdbottom, today_esending_bottom, today_msending_bottom, today_ssending_bottom, tpbottom, trans_bottom, trbottom, vobottom;

    String sender = "", tsp = "", qty = "", pmen = "", remark = "";
    boolean lopen = false, popen = false;
    int screenHeight = 0, screenWidth = 0;

    public boolean pnot_flag = false, vnot_flag = false, rnot_flag = false;

    private Context thisCon = null;

    //////////////////////Settings variable//////////////////////////////////////////////////////////////////////////////

    private TextView mSpeedText, mStatusText, mDistanceText, mTimeText, mMinutesText, mWaitingText;
    private TextView mSpaceText, mSpeedTextRate, mDistanceTextRate, mChargeText, mChargeTextRate, mCentText;
    private boolean visibility, ads, cash, newAction, secured, checkAsk;
    private int distanceMes, disIncrement;
    private float distance_range1, distance_range2, distance_range3, time_range1, time_range2, time_range3;
    private int roundFare, roundFareDir, taxDirection, currencyDecimal, updateMills, distanceDecimal, pushCount;
    private String currency, extraDetail;
    private float initialCharge, waitCharge, minimumCharge, extraCharge, tax, distanceCharge, speed, charge;
    private float countWait, distance;
    private boolean isInitial_active, isWaiting_active, isMinimum_active, isExtra_active, isDistance_active, isTax_active, isMaximum_active;
    private boolean isRange_active2, isRange_active3, isTimeRange_active, isTimeRange_active2, isTimeRange_active3;
    private float D1_RATE, D2_RATE, D3_RATE, D4_RATE, T1_RATE, T2_RATE, T3_RATE, T4_RATE, S_RATE, MAX_RATE, MIN_RATE, TAX_RATE, speedCal;

    private Intent locationServiceIntent;
    private boolean tracking;
    private Calendar timeStarted;
    private Calendar timeEnd;
    private String cent;

    private Handler handler;

    private int chargeMode, activeTariff;
    private float maximumCharge, fareRounder;

    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 200;

    private GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    private LocationRequest mLocationRequest;
    android.location.LocationListener locationListener;
    private static final int REQUEST_CHECK_SETTINGS = 100;
    LocationManager locationManager;

    //////////////////////////Settings//////////////////////////////////////////////////////////////////////

    private LocationService sLocationService;
    /**
     * true means the day has not started and the button offers "Day Start"; false means a day is
     * running.
     */
    boolean start_flag = true;


    private ImageButton buttonPause;
    private ImageButton buttonTariff;
    private ImageButton buttonSettings;
    private Button buttonStart;

    private final int requestCodeSettings = 14;
    private final int requestCodeTariff = 15;

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;

    public static String paper = "0";

    /////////////////////////BlueTooth//////////////////////////////////////////////////////////////////////
    private static final String ACTION_USB_PERMISSION = "com.fensaria.testprinter";

    /**
     * Static, so one printer helper and port are shared by every instance of this activity and
     * outlive it.
     */
    private static HPRTPrinterHelper HPRTPrinter = new HPRTPrinterHelper();
    private Context context;
    private static IPort Printer;

    private PublicFunction PFun = null;
    private PublicAction PAct = null;

    private PendingIntent mPermissionIntent = null;

    /**
     * The request codes in this activity (14, 15, 99, 100, 200) must stay distinct so their
     * results can be told apart.
     */
    static final int REQUEST_ENABLE_BT = 99;

    private String ConnectType = "";

    ServiceConnection mServerConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.i("onServiceConnected", "onServiceConnected!");
            // The cast holds only for a service in this process whose binder is
            // LocationService.MyBinder. Any other binder throws ClassCastException.
            sLocationService = ((LocationService.MyBinder) binder).getService();

            // Runs on every connection, so the location settings check repeats each time the
            // service binds.
            settingsRequest();


            UiUpdate();
            // The saved "start_flag" decides which state the button shows after each bind. When
            // nothing is saved, the default false leads to the "Day End" branch. prefs,
            // buttonStart and context must already be assigned before the service connects, or
            // this throws.
            if (prefs.getBoolean("start_flag", false)) {
                // Stops the service's tracking first, then opens a new hire and zeroes the saved
                // distance, so the next day starts from 0.
                sLocationService.setRunning(false);
                buttonStart.setText("Day Start");
                Drawable drawable = context.getResources().getDrawable(R.drawable.start_rounded);
                buttonStart.setBackground(drawable);
                start_flag = true;
                createHire();
                saveDistance(0);
            }else {

                buttonStart.setText("Day End");
                Drawable drawable = context.getResources().getDrawable(R.drawable.stop_rounded);
                buttonStart.setBackground(drawable);
                start_flag = false;

            }
            // Runs in both branches, after start_flag is set, so the reset and the display follow
            // the chosen state.
            resetVariables();
            updateDisplay();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("onServiceDisconnected", "onServiceDisconnected!");
            // Android calls this only when the service is lost unexpectedly, not on unbind. Code
            // using sLocationService must allow for null after this.
            sLocationService = null;
        }
    };

    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Reacts to any Bluetooth device disconnecting, not only the printer, and closes the
            // shared printer port.
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                try {
                    HPRTPrinter.PortClose();
                } catch (Exception sdf) {
                    // A failure while closing is only logged, so the dialog below is still shown.
                    sdf.printStackTrace();
                }
                // app must be assigned before this receiver gets its first broadcast.
                app.showDialog("ACTION_ACL_DISCONNECTED");
            }
        }
    };

}
