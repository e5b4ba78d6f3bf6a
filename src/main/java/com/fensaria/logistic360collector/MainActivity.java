/*
 * Builds the main screen shown after login. The screen has a drawer whose rows, counts and opening
 * page follow the signed-in user's position name. It also saves day start and day end to a SOAP
 * service, tracks location and prints labels over Bluetooth. Role and current page live in the
 * shared Global object (app.user and app.page_index), so onCreate, refreshSlideMenu, the row
 * listeners and the search listener must agree on which page number means which row for each role.
 * Location comes in on two paths: the activity's Play services client writes app.lat and
 * app.longi, and a bound LocationService supplies the running state and distance that a timer
 * polls and the day button sends. Printing uses static HPRTPrinterHelper calls; when no port is
 * open, a pending-job flag carries the request through the Bluetooth enable screen and the device
 * list, and onActivityResult prints the job once the list reports a connection.
 */
package com.fensaria.logistic360collector;

import HPRTAndroidSDKA300.HPRTPrinterHelper;
import HPRTAndroidSDKA300.IPort;
import HPRTAndroidSDKA300.PublicFunction;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.fensaria.logistic360collector.fragment.DeliverCompleteFragment;
import com.fensaria.logistic360collector.fragment.DeliveringFragment;
import com.fensaria.logistic360collector.fragment.ExpenseListFragment;
import com.fensaria.logistic360collector.fragment.NextdayDeliverFragment;
import com.fensaria.logistic360collector.fragment.NextdayPickupFragment;
import com.fensaria.logistic360collector.fragment.PickupCompleteFragment;
import com.fensaria.logistic360collector.fragment.ReturnedFragment;
import com.fensaria.logistic360collector.fragment.ReturningFragment;
import com.fensaria.logistic360collector.fragment.ToDeliverFragment;
import com.fensaria.logistic360collector.fragment.ToPickupFragment;
import com.fensaria.logistic360collector.fragment.ToReturnFragment;
import com.fensaria.logistic360collector.model.MarshalDate;
import com.fensaria.logistic360collector.model.MarshalDouble;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.PrintPreviewTemplate;
import com.fensaria.logistic360collector.model.SaveTimeLocationRequest;
import com.fensaria.logistic360collector.model.UserRequest;
import com.fensaria.logistic360collector.navigation.FragmentNavigationManager;
import com.fensaria.logistic360collector.navigation.NavigationManager;
import com.fensaria.logistic360collector.track.LocationService;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.math3.util.Precision;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity itself serves as the Play services connection listener, location listener and
 * settings-result callback.
 *
 * Main screen after login. It holds a navigation drawer whose entries, counters and opening page
 * depend on the user's position name. It also sets up the HPRT printer helper, a Google location
 * client and the trip start button. It registers itself as the GoogleApiClient connection
 * callbacks and failure listener, as a location listener and as the location settings result
 * callback.
 *
 * Hosts the slide menu. It keeps the row highlight and count labels in step with the user's
 * position and app.page_index, and starts the service once the first requested permission is
 * granted.
 *
 * Keeps the last fused location in app.lat and app.longi, and drives Bluetooth printer connection
 * and label printing through activity results.
 *
 * Shared printing entry points for the activity. Each print method needs an open printer
 * connection first; when there is none, it starts the permission or device-pick step and returns
 * without printing, so the caller has to invoke it again afterwards.
 *
 * Activity that shows per-role job counts, prints pickup labels on an HPRT printer and polls the
 * location service to refresh charge and display.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener, ResultCallback<LocationSettingsResult> {

    /**
     * Swaps the fragment shown in the content area. onCreate obtains it from
     * FragmentNavigationManager; when it comes back null, no opening page is shown and the Play
     * services client is never built, yet the row listeners are still attached and call it.
     */
    NavigationManager mNavigationManager;

    /**
     * Application object cast to Global. It holds the logged-in user, the current page_index, the
     * last coordinates and the SOAP endpoint names, so these values outlive any single instance of
     * this activity.
     */
    Global app;

    /**
     * Default Bluetooth adapter, looked up again by each print method before it chooses between
     * the device list and the Bluetooth warning. A null adapter means the device has no Bluetooth,
     * and a dialog is shown instead.
     */
    BluetoothAdapter bluetoothAdapter;
    /**
     * Adapter that EnableBluetooth assigns inside its own null check; no other method reads it.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Default shared preferences. The service connection reads the saved start_flag from here, and
     * ed writes back to the same store.
     */
    SharedPreferences prefs;
    /**
     * Same default preferences file as prefs. onResume reads the display and distance settings
     * through it and rewrites two rounding settings on every resume.
     */
    private SharedPreferences preferences;
    /**
     * One editor, reused for LoginFlag, start_flag and Distance. Each writer calls commit(), which
     * writes synchronously on the calling thread, here always the main thread.
     */
    SharedPreferences.Editor ed;
    /**
     * Pickup whose label is waiting to print. The print methods store it before they check the
     * connection, so onActivityResult can print it once the device list reports a connected
     * printer.
     */
    PickupInfo mpickup;

    /**
     * Font loaded from the app's assets and applied to the name, assignment list and township
     * labels. Typeface.createFromAsset throws if the font file is missing from the assets.
     */
    Typeface typeface;

    /**
     * Drawer and toolbar labels. The count labels use the form "<string resource> (n)" and are
     * rewritten by onCreate, refreshMenu and the refresh...Count methods.
     */
    public TextView name, assignList,cart_count, title, tnames, route_txt, topickup_txt;
    public TextView send_txt, escan_txt, dnext_txt, err_txt, toreturn_txt, trans_txt;
    public TextView pscan_txt, deliver_txt, exp_txt, complete_txt, exsending_txt, returned_txt, pnext_txt;
    public TextView wscan_txt, dcomplete_txt, elist_txt, audit_list_txt, audit_scan_txt, esending_txt;
    public TextView vo_txt, dscan_txt, pcomplete_txt, ssending_txt, returning_txt, re_txt, photo_txt;
    public TextView etopickup_txt, pinfo_txt, todeliver_txt, tcustomer_txt, msending_txt, today_ssending_txt, today_esending_txt, today_msending_txt;
    /**
     * Toolbar search icon. A tap opens the filter of the fragment that matches app.page_index, and
     * each page decides whether the icon is visible.
     */
    public ImageView search;
    /**
     * Toolbar badge area that holds cart_count. refreshCount shows it only for the three collector
     * roles and Express Delivery.
     */
    public RelativeLayout count_view;
    /**
     * Progress dialog for an image print started from onActivityResult. The handler built next to
     * it dismisses it when the print thread sends a message.
     */
    private ProgressDialog dialog;
    private EditText userInputName;

    /**
     * Drawer rows. Their visibility is set per role in onCreate. A background of #ededed marks the
     * selected row and #ffffff marks the rest; see cleanContainerSelect.
     */
    LinearLayout elist_container, lexpand, complete_container, tcustomer_container, trans_container, lcontainer;
    LinearLayout msending_container, today_ssending_container, today_esending_container, today_msending_container;
    LinearLayout send_container, audit_list_container, audit_scan_container, photo_container, logout_container;
    LinearLayout ssending_container, rcontainer, esending_container, exp_container;
    LinearLayout cdcontainer, cpcontainer, dcontainer, dnextcontainer, errcontainer, escontainer, espcontainer, etpcontainer;
    LinearLayout pinfocontainer, pnextcontainer, rdcontainer, recontainer, rocontainer, sdcontainer, spcontainer;
    LinearLayout swcontainer, tdcontainer, tpcontainer, trcontainer, vocontainer;

    /**
     * Divider views under the drawer rows. Each one is shown or hidden together with its row, so a
     * hidden row leaves no stray line.
     */
    View alist_bottom, ascan_bottom, cdbottom, complete_bottom, cpbottom, dbottom, dnextbottom, elist_bottom, errbottom;
    View esbottom, esending_bottom, espbottom, etpbottom, exp_bottom, msending_bottom, photo_bottom, pinfobottom, pnextbottom;
    View rbottom, rdbottom, rebottom, robottom, sdbottom, send_bottom, spbottom, ssending_bottom, swbottom, tcustomer_bottom;
    View tdbottom, today_esending_bottom, today_msending_bottom, today_ssending_bottom, tpbottom, trans_bottom, trbottom, vobottom;

    /**
     * Voucher fields kept by printVoucherImage, so onActivityResult can print the same voucher
     * again after the device list connects a printer.
     */
    String sender = "", tsp = "", qty = "", pmen = "", remark = "";
    boolean lopen = false, popen = false;
    /**
     * Display size in pixels, read from the resource display metrics in onCreate.
     */
    int screenHeight = 0, screenWidth = 0;

    /**
     * These flags mark which print job is waiting for a printer connection. When the connection
     * succeeds, only the first set flag, in the order p, v, r, is cleared and its job printed.
     *
     * Each flag decides whether its print method may open the device list or the Bluetooth warning
     * while no printer is connected. The method clears its flag once a connection is open.
     */
    public boolean pnot_flag = false, vnot_flag = false, rnot_flag = false;

    /**
     * Application context given to the printer helper, PublicFunction and PublicAction, and used
     * as the source of the device list intents.
     */
    private Context thisCon = null;

    //////////////////////Settings variable//////////////////////////////////////////////////////////////////////////////

    private TextView mSpeedText, mStatusText, mDistanceText, mTimeText, mMinutesText, mWaitingText;
    /**
     * Trip display and tariff state that sits alongside the location service. Of these fields,
     * updateCharge sets speed and distance, and onResume reads the display and distance settings.
     */
    private TextView mSpaceText, mSpeedTextRate, mDistanceTextRate, mChargeText, mChargeTextRate, mCentText;
    /**
     * newAction makes actionHandle apply the current intent's action once: onCreate and
     * onNewIntent set it, and actionHandle clears it before acting.
     */
    private boolean visibility, ads, cash, newAction, secured, checkAsk;
    /**
     * Read in onResume from distance_list_new (default 0) and distance_inc (default 100).
     */
    private int distanceMes, disIncrement;
    private float distance_range1, distance_range2, distance_range3, time_range1, time_range2, time_range3;
    /**
     * updateMills is the period in milliseconds of the UI timer. onResume reads it from
     * display_update (default 1000) before the service connection starts the timer; a value of
     * zero or below would make scheduleAtFixedRate throw.
     */
    private int roundFare, roundFareDir, taxDirection, currencyDecimal, updateMills, distanceDecimal, pushCount;
    private String currency, extraDetail;
    private float initialCharge, waitCharge, minimumCharge, extraCharge, tax, distanceCharge, speed, charge;
    /**
     * distance holds the service's distance rounded to two decimals. SaveLocationTime sends it
     * divided by 1000, and onPause saves it under the Distance key.
     */
    private float countWait, distance;
    private boolean isInitial_active, isWaiting_active, isMinimum_active, isExtra_active, isDistance_active, isTax_active, isMaximum_active;
    private boolean isRange_active2, isRange_active3, isTimeRange_active, isTimeRange_active2, isTimeRange_active3;
    /**
     * speedCal is set to 1 in onResume, so speed equals the service's reported speed.
     */
    private float D1_RATE, D2_RATE, D3_RATE, D4_RATE, T1_RATE, T2_RATE, T3_RATE, T4_RATE, S_RATE, MAX_RATE, MIN_RATE, TAX_RATE, speedCal;

    /**
     * Intent that started LocationService. A non-null value tells onResume it can bind. onPause
     * clears it when it stops the service, so the next onResume starts the service again before
     * binding.
     */
    private Intent locationServiceIntent;
    /**
     * Copied from the TRACKING_ENABLED preference (default false) on each resume.
     */
    private boolean tracking;
    private Calendar timeStarted;
    private Calendar timeEnd;
    private String cent;

    /**
     * Main-looper handler created for each image print in onActivityResult. Any message from the
     * print thread dismisses the progress dialog.
     */
    private Handler handler;
    /**
     * Timer that polls the service. UiUpdate cancels and replaces it on each service connection,
     * and onDestroy cancels it.
     */
    private Timer uiTimer;

    private int chargeMode, activeTariff;
    private float maximumCharge, fareRounder;

    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 200;

    /**
     * Play services client built near the end of onCreate, connected in onStart and disconnected
     * in onStop. Through onLocationChanged it feeds app.lat and app.longi.
     */
    private GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    /**
     * Rebuilt on every startLocationUpdates call, so each request uses a fresh object with the
     * same settings.
     */
    private LocationRequest mLocationRequest;
    android.location.LocationListener locationListener;
    /**
     * Request code of the location settings resolution dialog. settingsRequest, onResult and
     * onActivityResult use the literal 100, which matches this value.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    LocationManager locationManager;

    //////////////////////////Settings//////////////////////////////////////////////////////////////////////

    private LocationService sLocationService;
    /**
     * true means the day has not started and the button offers "Day Start"; false means a day is
     * running.
     *
     * This holds the Start value sent with the next location and time save. true means the next
     * call reports a start.
     */
    boolean start_flag = true;


    private ImageButton buttonPause;
    private ImageButton buttonTariff;
    private ImageButton buttonSettings;
    /**
     * Day Start / Day End button. It starts disabled; the UI timer enables it once the service is
     * running or has received a location.
     */
    private Button buttonStart;

    private final int requestCodeSettings = 14;
    private final int requestCodeTariff = 15;

    /**
     * Ties the toolbar's home icon to the drawer; onCreate registers it as the drawer listener so
     * the icon follows the drawer's open state.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;

    /**
     * Static, so the paper type is shared across instances. It decides whether Form() is sent
     * before Print().
     *
     * Static, so every instance shares it. Each print method overwrites it before deciding whether
     * to call Form().
     *
     * Static, so the paper type is shared by every instance of this activity.
     */
    public static String paper = "0";//=1 Form

    /////////////////////////BlueTooth//////////////////////////////////////////////////////////////////////
    private static final String ACTION_USB_PERMISSION = "com.fensaria.testprinter";

    /**
     * Static, so one printer helper and port are shared by every instance of this activity and
     * outlive it.
     *
     * Static, so a single helper is shared by every instance of this activity. It is first made at
     * class load, then replaced in each onCreate.
     */
    private static HPRTPrinterHelper HPRTPrinter = new HPRTPrinterHelper();
    /**
     * Set to this near the end of onCreate. startService, the service connection and onPause use
     * it, so none of them may run before that assignment.
     */
    private Context context;
    private static IPort Printer;

    //print
    private PublicFunction PFun = null;   // Define a public function object
    private PublicAction PAct = null;

    /**
     * Broadcast PendingIntent created with FLAG_IMMUTABLE; apps targeting Android 12 or later must
     * state mutability, or PendingIntent.getBroadcast throws.
     */
    private PendingIntent mPermissionIntent = null;

    /**
     * Request code of the system Bluetooth enable screen. showBTWarning and onActivityResult use
     * the literal 99, which matches this value.
     */
    static final int REQUEST_ENABLE_BT = 99;

    /**
     * Set to "Bluetooth" just before each launch of the device list.
     */
    private String ConnectType = "";        // Connection type

    /**
     * Connection object used for every bind and unbind of LocationService. unbindService must
     * receive the same instance that bindService was given.
     */
    ServiceConnection mServerConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.i("onServiceConnected", "onServiceConnected!");
            // The binder is cast to LocationService.MyBinder, so the service object is called
            // directly in this process rather than through IPC.
            sLocationService = ((LocationService.MyBinder) binder).getService();

            // Needs sLocationService, which is why it runs only after the assignment above; it
            // checks the device's location settings against the service's own location request.
            settingsRequest();


            // Starts the polling timer and then calls actionHandle, which also needs the service
            // reference that was just set.
            UiUpdate();
            // The saved "start_flag" decides which state the button shows after each bind. When
            // nothing is saved, the default true (no day started) leads to the "Day Start" branch.
            // prefs, buttonStart and context must already be assigned before the service connects,
            // or this throws.
            if (prefs.getBoolean("start_flag", true)) {
                // No day has started, so the service is marked as not running, the stored Distance
                // is set to 0, and createHire gives the service hire id 1 before the button shows
                // Day Start.
                sLocationService.setRunning(false);
                buttonStart.setText("Day Start");
                Drawable drawable = context.getResources().getDrawable(R.drawable.start_rounded);
                buttonStart.setBackground(drawable);
                start_flag = true;
                createHire();
                saveDistance(0);
            }else {

                // A day is running, so the button offers Day End and start_flag is false, meaning
                // the next save reports an end.
                buttonStart.setText("Day End");
                Drawable drawable = context.getResources().getDrawable(R.drawable.stop_rounded);
                buttonStart.setBackground(drawable);
                start_flag = false;

            }
            // distance is zeroed on every bind. While the service runs, the next timer tick
            // refills it from the service through updateCharge.
            resetVariables();
            updateDisplay();
        }

        // Android calls this only when the service's process ends unexpectedly, not after
        // unbindService, so a normal unbind in onPause leaves sLocationService set.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("onServiceDisconnected", "onServiceDisconnected!");
            sLocationService = null;
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy. The filter passed to registerReceiver
     * holds only ACTION_ACL_DISCONNECTED, so this receiver hears only Bluetooth link drops.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                try {
                    // Closing the port makes HPRTPrinterHelper.IsOpened() false, so the next print
                    // goes back through the device list instead of writing to a dead link. An
                    // exception from the close is only logged.
                    HPRTPrinter.PortClose();
                } catch (Exception sdf) {
                    sdf.printStackTrace();
                }
                app.showDialog("ACTION_ACL_DISCONNECTED");
            }
        }
    };

    /**
     * Setup order matters. Views are bound first, then the role labels, the printer objects,
     * drawer visibility and the opening page, the Play services client, the row listeners, and
     * last the day button and the service start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Works only if the manifest names Global as the application class; otherwise this cast
        // throws ClassCastException.
        app = (Global) getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ed = prefs.edit();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/pyidaungsu.ttf");
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        mNavigationManager = FragmentNavigationManager.obtain(this);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.title);
        search = (ImageView) findViewById(R.id.search);
        count_view = (RelativeLayout) findViewById(R.id.count_view);
        cart_count = (TextView) findViewById(R.id.cart_count);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Every id looked up here must exist in activity_main; a missing one returns null and the
        // later setVisibility or setBackgroundColor calls throw.
        tpcontainer = (LinearLayout) findViewById(R.id.topickup_container);
        cpcontainer = (LinearLayout) findViewById(R.id.pcomplete_container);
        tdcontainer = (LinearLayout) findViewById(R.id.todeliver_container);
        dcontainer = (LinearLayout) findViewById(R.id.deliver_container);
        cdcontainer = (LinearLayout) findViewById(R.id.dcomplete_container);
        sdcontainer = (LinearLayout) findViewById(R.id.dscan_container);
        swcontainer = (LinearLayout) findViewById(R.id.wscan_container);
        spcontainer = (LinearLayout) findViewById(R.id.pscan_container);
        trcontainer = (LinearLayout) findViewById(R.id.toreturn_container);
        rcontainer = (LinearLayout) findViewById(R.id.returning_container);
        rdcontainer = (LinearLayout) findViewById(R.id.returned_container);
        etpcontainer = (LinearLayout) findViewById(R.id.express_pickup_container);
        espcontainer = (LinearLayout) findViewById(R.id.express_pscan_container);
        escontainer = (LinearLayout) findViewById(R.id.express_sending_container);
        rocontainer = (LinearLayout) findViewById(R.id.route_container);
        exp_container = (LinearLayout) findViewById(R.id.expense_container);
        send_container = (LinearLayout) findViewById(R.id.sending_container);
        complete_container = (LinearLayout) findViewById(R.id.complete_container);
        elist_container = (LinearLayout) findViewById(R.id.elist_container);
        errcontainer = (LinearLayout) findViewById(R.id.error_container);
        recontainer = (LinearLayout) findViewById(R.id.return_container);
        vocontainer = (LinearLayout) findViewById(R.id.voucher_container);
        pinfocontainer = (LinearLayout) findViewById(R.id.pinfo_container);
        pnextcontainer = (LinearLayout) findViewById(R.id.pnext_container);
        dnextcontainer = (LinearLayout) findViewById(R.id.dnext_container);
        trans_container = (LinearLayout) findViewById(R.id.trans_container);
        photo_container = (LinearLayout) findViewById(R.id.photo_container);
        tcustomer_container = (LinearLayout) findViewById(R.id.tcustomer_container);
        esending_container = (LinearLayout) findViewById(R.id.esending_container);
        today_esending_container = (LinearLayout) findViewById(R.id.today_esending_container);
        msending_container = (LinearLayout) findViewById(R.id.msending_container);
        today_msending_container = (LinearLayout) findViewById(R.id.today_msending_container);
        ssending_container = (LinearLayout) findViewById(R.id.ssending_container);
        today_ssending_container = (LinearLayout) findViewById(R.id.today_ssending_container);
        audit_scan_container= (LinearLayout) findViewById(R.id.audit_scan_container);
        audit_list_container= (LinearLayout) findViewById(R.id.audit_list_container);

        logout_container = (LinearLayout) findViewById(R.id.logout_container);

        tpbottom = (View) findViewById(R.id.topickup_bottom);
        cpbottom = (View) findViewById(R.id.pcomplete_bottom);
        tdbottom = (View) findViewById(R.id.todeliver_bottom);
        dbottom = (View) findViewById(R.id.deliver_bottom);
        cdbottom = (View) findViewById(R.id.dcomplete_bottom);
        sdbottom=(View) findViewById(R.id.dscan_bottom);
        swbottom=(View) findViewById(R.id.wscan_bottom);
        spbottom=(View) findViewById(R.id.pscan_bottom);
        trbottom=(View) findViewById(R.id.toreturn_bottom);
        rbottom=(View) findViewById(R.id.returning_bottom);
        rdbottom=(View) findViewById(R.id.returned_bottom);
        etpbottom=(View) findViewById(R.id.express_pickup_bottom);
        espbottom=(View) findViewById(R.id.express_pscan_bottom);
        esbottom=(View) findViewById(R.id.express_sending_bottom);
        robottom=(View) findViewById(R.id.route_bottom);
        exp_bottom=(View) findViewById(R.id.expense_bottom);
        send_bottom=(View) findViewById(R.id.sending_bottom);
        complete_bottom=(View) findViewById(R.id.complete_bottom);
        elist_bottom=(View) findViewById(R.id.elist_bottom);
        errbottom=(View) findViewById(R.id.error_bottom);
        rebottom=(View) findViewById(R.id.return_bottom);
        vobottom=(View) findViewById(R.id.voucher_bottom);
        pinfobottom=(View) findViewById(R.id.pinfo_bottom);
        pnextbottom=(View) findViewById(R.id.pnext_bottom);
        dnextbottom=(View) findViewById(R.id.dnext_bottom);
        trans_bottom=(View) findViewById(R.id.trans_bottom);
        photo_bottom=(View) findViewById(R.id.photo_bottom);
        tcustomer_bottom=(View) findViewById(R.id.tcustomer_bottom);
        esending_bottom=(View) findViewById(R.id.esending_bottom);
        today_esending_bottom=(View) findViewById(R.id.today_esending_bottom);
        msending_bottom=(View) findViewById(R.id.msending_bottom);
        today_msending_bottom=(View) findViewById(R.id.today_msending_bottom);
        ssending_bottom=(View) findViewById(R.id.ssending_bottom);
        today_ssending_bottom=(View) findViewById(R.id.today_ssending_bottom);
        ascan_bottom=(View) findViewById(R.id.audit_scan_bottom);
        alist_bottom=(View) findViewById(R.id.audit_list_bottom);

        topickup_txt = (TextView) findViewById(R.id.topickup_txt);
        pcomplete_txt = (TextView) findViewById(R.id.pcomplete_txt);
        todeliver_txt = (TextView) findViewById(R.id.todeliver_txt);
        deliver_txt = (TextView) findViewById(R.id.deliver_txt);
        dcomplete_txt = (TextView) findViewById(R.id.dcomplete_txt);
        dscan_txt=(TextView) findViewById(R.id.dscan_txt);
        wscan_txt=(TextView) findViewById(R.id.wscan_txt);
        pscan_txt=(TextView) findViewById(R.id.pscan_txt);
        toreturn_txt=(TextView) findViewById(R.id.toreturn_txt);
        returning_txt=(TextView) findViewById(R.id.returning_txt);
        returned_txt=(TextView) findViewById(R.id.returned_txt);
        etopickup_txt=(TextView) findViewById(R.id.express_pickup_txt);
        escan_txt=(TextView) findViewById(R.id.express_pscan_txt);
        esending_txt=(TextView) findViewById(R.id.express_sending_txt);
        route_txt=(TextView) findViewById(R.id.route_txt);
        exp_txt=(TextView) findViewById(R.id.expense_txt);
        send_txt=(TextView) findViewById(R.id.sending_txt);
        complete_txt=(TextView) findViewById(R.id.complete_txt);
        elist_txt=(TextView) findViewById(R.id.elist_txt);
        err_txt=(TextView) findViewById(R.id.error_txt);
        re_txt=(TextView) findViewById(R.id.return_txt);
        vo_txt=(TextView) findViewById(R.id.voucher_txt);
        pinfo_txt=(TextView) findViewById(R.id.pinfo_txt);
        pnext_txt=(TextView) findViewById(R.id.pnext_txt);
        dnext_txt=(TextView) findViewById(R.id.dnext_txt);
        trans_txt=(TextView) findViewById(R.id.trans_txt);
        photo_txt=(TextView) findViewById(R.id.photo_txt);
        tcustomer_txt=(TextView) findViewById(R.id.tcustomer_txt);
        exsending_txt=(TextView) findViewById(R.id.esending_txt);
        today_esending_txt=(TextView) findViewById(R.id.today_esending_txt);
        msending_txt=(TextView) findViewById(R.id.msending_txt);
        today_msending_txt=(TextView) findViewById(R.id.today_msending_txt);
        ssending_txt=(TextView) findViewById(R.id.ssending_txt);
        today_ssending_txt=(TextView) findViewById(R.id.today_ssending_txt);
        audit_scan_txt=(TextView) findViewById(R.id.audit_scan_txt);
        audit_list_txt=(TextView) findViewById(R.id.audit_list_txt);
        name = (TextView) findViewById(R.id.name);
        assignList = (TextView) findViewById(R.id.assignList);
        tnames = (TextView) findViewById(R.id.tnames);

        name.setTypeface(typeface);
        assignList.setTypeface(typeface);
        tnames.setTypeface(typeface);

        // Asks for the runtime permissions at once; the answer arrives later in
        // onRequestPermissionsResult under request code 1.
        requestPermissions();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Both string ids are accessibility descriptions for opening and closing the drawer.
        // syncState then draws the hamburger icon to match the drawer's current state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Preselects the to-pickup row. When a navigation manager exists, cleanContainerSelect
        // below clears this again before the role's own page is highlighted.
        tpcontainer.setBackgroundColor(Color.parseColor("#ededed"));
        // Sets the toolbar badge from the counts the login response put in app.user.
        refreshCount();
        // Shows "name - position", e.g. a user named Aye with position "Express Delivery" reads
        // "Aye - Express Delivery".
        name.setText(app.user.getName()+" - "+app.user.getPositionName());
        // ksoap2 renders an empty element as the text "anyType{}", so that value is shown as a
        // blank assignment list, just like null.
        if (app.user.getAssignList()!=null&&!app.user.getAssignList().equalsIgnoreCase("anyType{}")){
            assignList.setText(app.user.getAssignList());
        }else {
            assignList.setText("");
        }
        // The today-pickup label is set for every role, but only Main WareHouse Collector users
        // with the express flag see its row.
        tcustomer_txt.setText(getResources().getString(R.string.today_pickup)+ " (" + app.user.getTodayTopickupCount() + ")");
        // Exact-name tests pick the label set. The Audit test is a substring check placed last, so
        // a position that matches an earlier exact name never reaches it.
        if (app.user.getPositionName().equals("Semi WareHouse Collector")){
            tnames.setVisibility(View.GONE);
            // Semi collectors use the base string resources, the Semi... counters, the shared
            // return and error counts, and the notification counts for the next-day rows.
            topickup_txt.setText(getResources().getString(R.string.to_pickup)+ " (" + app.user.getSemiToPickupCount() + ")");
            pcomplete_txt.setText(getResources().getString(R.string.pickup_complete)+" (" + app.user.getSemiPickupCompletedCount() + ")");
            todeliver_txt.setText(getResources().getString(R.string.to_deliver)+ " ("+app.user.getSemiToDeliverCount() +")");
            deliver_txt.setText(getResources().getString(R.string.delivering)+ " ("+app.user.getSemiDeliveryingCount()+")");
            dcomplete_txt.setText(getResources().getString(R.string.deliver_complete)+ " ("+app.user.getSemiDeliveryCompletedCount()+")");
            dscan_txt.setText(getResources().getString(R.string.delivery_scan));
            toreturn_txt.setText(getResources().getString(R.string.to_return)+ " ("+app.user.getSemiToReturnCount()+")");
            returning_txt.setText(getResources().getString(R.string.returning)+ " ("+app.user.getSemiReturningCount()+")");
            returned_txt.setText(getResources().getString(R.string.semi_returned)+ " ("+app.user.getSemiReturnedCount()+")");
            re_txt.setText(getResources().getString(R.string.return_list)+ " ("+app.user.getReturnCount()+")");
            err_txt.setText(getResources().getString(R.string.error_list)+ " ("+app.user.getErrorCount()+")");
            route_txt.setText(getResources().getString(R.string.pickup_deliver_route));
            pnext_txt.setText(getResources().getString(R.string.next_pickup) + " (" + app.user.getPickupNotificationCount() + ")");
            dnext_txt.setText(getResources().getString(R.string.next_deliver) + " (" + app.user.getDeliverNotificationCount() + ")");
        }else if (app.user.getPositionName().equals("Mini WareHouse Collector")){
            tnames.setVisibility(View.VISIBLE);
            tnames.setText(app.user.getTownshipNames());
            topickup_txt.setText(getResources().getString(R.string.mini_to_pickup)+ " (" + app.user.getMiniToPickupCount() + ")");
            pcomplete_txt.setText(getResources().getString(R.string.mini_pickup_complete)+" (" + app.user.getMiniPickupCompletedCount() + ")");
            todeliver_txt.setText(getResources().getString(R.string.mini_to_deliver)+ " (" + app.user.getMiniToDeliverCount() + ")");
            deliver_txt.setText(getResources().getString(R.string.mini_delivering)+ " (" + app.user.getMiniDeliveryingCount() + ")");
            dcomplete_txt.setText(getResources().getString(R.string.mini_deliver_complete)+ " (" + app.user.getMiniDeliveryCompletedCount() + ")");
            dscan_txt.setText(getResources().getString(R.string.mini_delivery_scan));
            route_txt.setText(getResources().getString(R.string.pickup_deliver_route));
        }else if (app.user.getPositionName().equals("Main WareHouse Collector")){
            tnames.setVisibility(View.VISIBLE);
            tnames.setText(app.user.getTownshipNames());
            topickup_txt.setText(getResources().getString(R.string.main_to_pickup)+ " ("+app.user.getMainToPickupCount()+")");
            pcomplete_txt.setText(getResources().getString(R.string.main_pickup_complete)+" (" +app.user.getMainPickupCompletedCount()+ ")");
            todeliver_txt.setText(getResources().getString(R.string.main_to_deliver)+ " (" + app.user.getMainToDeliverCount() + ")");
            deliver_txt.setText(getResources().getString(R.string.main_delivering)+ " (" + app.user.getMainDeliveryingCount() + ")");
            dcomplete_txt.setText(getResources().getString(R.string.main_deliver_complete)+ " (" + app.user.getMainDeliveryCompletedCount() + ")");
            dscan_txt.setText(getResources().getString(R.string.main_delivery_scan));
            route_txt.setText(getResources().getString(R.string.pickup_deliver_route));
            toreturn_txt.setText(getResources().getString(R.string.to_return)+ " ("+app.user.getMainToReturnCount()+")");
            returning_txt.setText(getResources().getString(R.string.returning)+ " ("+app.user.getMainReturningCount()+")");
            returned_txt.setText(getResources().getString(R.string.semi_returned)+ " ("+app.user.getMainReturnedCount()+")");
            re_txt.setText(getResources().getString(R.string.return_list)+ " ("+app.user.getReturnCount()+")");
            err_txt.setText(getResources().getString(R.string.error_list)+ " ("+app.user.getErrorCount()+")");
            pnext_txt.setText(getResources().getString(R.string.next_pickup) + " (" + app.user.getPickupNotificationCount() + ")");
            dnext_txt.setText(getResources().getString(R.string.next_deliver) + " (" + app.user.getDeliverNotificationCount() + ")");
        }else if (app.user.getPositionName().equals("Semi WareHouse Manager")){
            wscan_txt.setText(getResources().getString(R.string.warehouse_scan));
            ssending_txt.setText(getResources().getString(R.string.mini_sendingm)+ " (" + app.user.getMiniSendingToSemiCount() + ")");
            today_ssending_txt.setText(getResources().getString(R.string.in_semiwarehouse)+ " (" + app.user.getTodayInSemiCount() + ")");
        }else if (app.user.getPositionName().equals("Mini WareHouse Manager")){
            wscan_txt.setText(getResources().getString(R.string.mini_warehouse_scan));
            msending_txt.setText(getResources().getString(R.string.main_sendingm)+ " (" + app.user.getMainSendingToMiniCount() + ")");
            today_msending_txt.setText(getResources().getString(R.string.in_miniwarehouse)+ " (" + app.user.getTodayInMinCount() + ")");
        }else if (app.user.getPositionName().equals("Main WareHouse Manager")){
            wscan_txt.setText(getResources().getString(R.string.main_warehouse_scan));
            exsending_txt.setText(getResources().getString(R.string.express_sendingm)+ " (" + app.user.getExpressSendingToMainCount() + ")");
            today_esending_txt.setText(getResources().getString(R.string.in_mwarehouse)+ " (" + app.user.getTodayExpressSendingInMainCount() + ")");
        }else if (app.user.getPositionName().equals("Express Delivery")) {
            etopickup_txt.setText(getResources().getString(R.string.express_to_pickup) + " (" + app.user.getExpressToPickupCount() + ")");
            escan_txt.setText(getResources().getString(R.string.express_pickup_scan));
            esending_txt.setText(getResources().getString(R.string.express_sending)+ " (" + app.user.getExpressSendingCount() + ")");
        }
        else if (app.user.getPositionName().contains("Audit")){
            audit_scan_txt.setText(getResources().getString(R.string.audit_scan));
            audit_list_txt.setText(getResources().getString(R.string.audit_list));
        }
        // Printer setup. A failure anywhere in this block is only logged, so thisCon, PFun or PAct
        // may stay null for the rest of the activity's life.
        try {
            thisCon = getApplicationContext();
            mPermissionIntent = PendingIntent.getBroadcast(thisCon, 0, new Intent("com.fensaria.testprinter"), PendingIntent.FLAG_IMMUTABLE);
            IntentFilter filter = new IntentFilter("com.fensaria.testprinter");
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            registerReceiver(mReceiver, filter);
            // PFun is needed by InitSetting and by every print method, which reads the saved
            // papertype through it.
            PFun = new PublicFunction(thisCon);
            PAct = new PublicAction(thisCon);
            // Runs only after PFun exists, so the stored paper type is loaded into the static
            // paper field before any print.
            InitSetting();
        } catch (Exception e) {
            Log.e("HPRTSDKSample", "Activity_Main --> onCreate " + e.getMessage());
        }
        // Replaces the helper made at class load with one built from the application context.
        // Because the field is static, every instance of this activity uses the latest one.
        HPRTPrinter = new HPRTPrinterHelper(thisCon, "A300");
        CapturePrinterFunction();
        // The page and visibility setup below, and the Play services client at its end, depend on
        // having a navigation manager. onStart and onStop use mGoogleApiClient directly.
        if (mNavigationManager != null) {
            cleanContainerSelect();
            // Substring test, checked first: any position containing "Manager" takes this branch,
            // even if it also contains "Audit".
            if (app.user.getPositionName().contains("Manager")){
                // Managers never use search. Every row except warehouse scan and logout is hidden
                // first, and the exact manager name then brings back its own pair of rows.
                search.setVisibility(View.GONE);
                tpcontainer.setVisibility(View.GONE);
                cpcontainer.setVisibility(View.GONE);
                tdcontainer.setVisibility(View.GONE);
                dcontainer.setVisibility(View.GONE);
                cdcontainer.setVisibility(View.GONE);
                sdcontainer.setVisibility(View.GONE);
                spcontainer.setVisibility(View.GONE);
                trcontainer.setVisibility(View.GONE);
                rcontainer.setVisibility(View.GONE);
                rdcontainer.setVisibility(View.GONE);
                etpcontainer.setVisibility(View.GONE);
                espcontainer.setVisibility(View.GONE);
                escontainer.setVisibility(View.GONE);
                rocontainer.setVisibility(View.GONE);
                exp_container.setVisibility(View.GONE);
                send_container.setVisibility(View.GONE);
                complete_container.setVisibility(View.GONE);
                elist_container.setVisibility(View.GONE);
                errcontainer.setVisibility(View.GONE);
                recontainer.setVisibility(View.GONE);
                vocontainer.setVisibility(View.GONE);
                pinfocontainer.setVisibility(View.GONE);
                pnextcontainer.setVisibility(View.GONE);
                dnextcontainer.setVisibility(View.GONE);
                trans_container.setVisibility(View.GONE);
                photo_container.setVisibility(View.GONE);
                tcustomer_container.setVisibility(View.GONE);
                esending_container.setVisibility(View.GONE);
                today_esending_container.setVisibility(View.GONE);
                msending_container.setVisibility(View.GONE);
                today_msending_container.setVisibility(View.GONE);
                ssending_container.setVisibility(View.GONE);
                today_ssending_container.setVisibility(View.GONE);
                audit_scan_container.setVisibility(View.GONE);
                audit_list_container.setVisibility(View.GONE);

                tpbottom.setVisibility(View.GONE);
                cpbottom.setVisibility(View.GONE);
                tdbottom.setVisibility(View.GONE);
                dbottom.setVisibility(View.GONE);
                cdbottom.setVisibility(View.GONE);
                sdbottom.setVisibility(View.GONE);
                spbottom.setVisibility(View.GONE);
                trbottom.setVisibility(View.GONE);
                rbottom.setVisibility(View.GONE);
                rdbottom.setVisibility(View.GONE);
                etpbottom.setVisibility(View.GONE);
                espbottom.setVisibility(View.GONE);
                esbottom.setVisibility(View.GONE);
                robottom.setVisibility(View.GONE);
                exp_bottom.setVisibility(View.GONE);
                send_bottom.setVisibility(View.GONE);
                complete_bottom.setVisibility(View.GONE);
                elist_bottom.setVisibility(View.GONE);
                errbottom.setVisibility(View.GONE);
                rebottom.setVisibility(View.GONE);
                vobottom.setVisibility(View.GONE);
                pinfobottom.setVisibility(View.GONE);
                pnextbottom.setVisibility(View.GONE);
                dnextbottom.setVisibility(View.GONE);
                trans_bottom.setVisibility(View.GONE);
                photo_bottom.setVisibility(View.GONE);
                tcustomer_bottom.setVisibility(View.GONE);
                esending_bottom.setVisibility(View.GONE);
                today_esending_bottom.setVisibility(View.GONE);
                msending_bottom.setVisibility(View.GONE);
                today_msending_bottom.setVisibility(View.GONE);
                ssending_bottom.setVisibility(View.GONE);
                today_ssending_bottom.setVisibility(View.GONE);
                ascan_bottom.setVisibility(View.GONE);
                alist_bottom.setVisibility(View.GONE);

                // A position that contains "Manager" but matches none of these three names keeps
                // only the warehouse scan row.
                if (app.user.getPositionName().equals("Main WareHouse Manager")){
                    esending_container.setVisibility(View.VISIBLE);
                    today_esending_container.setVisibility(View.VISIBLE);
                    esending_bottom.setVisibility(View.VISIBLE);
                    today_esending_bottom.setVisibility(View.VISIBLE);
                } else if (app.user.getPositionName().equals("Mini WareHouse Manager")){
                    msending_container.setVisibility(View.VISIBLE);
                    today_msending_container.setVisibility(View.VISIBLE);
                    msending_bottom.setVisibility(View.VISIBLE);
                    today_msending_bottom.setVisibility(View.VISIBLE);
                } else if (app.user.getPositionName().equals("Semi WareHouse Manager")){
                    ssending_container.setVisibility(View.VISIBLE);
                    today_ssending_container.setVisibility(View.VISIBLE);
                    ssending_bottom.setVisibility(View.VISIBLE);
                    today_ssending_bottom.setVisibility(View.VISIBLE);
                }

                // Manager page numbers: 0 is warehouse scan, 1 and 2 are express sending and
                // in-main, 3 and 4 are main sending and in-mini, 5 and 6 are mini sending and
                // in-semi. Any other value shows no page and highlights nothing.
                switch (app.page_index) {
                    case 0:
                        mNavigationManager.showWarehouseScanFragment(false);
                        swcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        break;
                    case 1:
                        mNavigationManager.showExpressSendingFragment(false);
                        esending_container.setBackgroundColor(Color.parseColor("#ededed"));
                        break;
                    case 2:
                        mNavigationManager.showTodayExpressSendingFragment(false);
                        today_esending_container.setBackgroundColor(Color.parseColor("#ededed"));
                        break;
                    case 3:
                        mNavigationManager.showMainSendingFragment(false);
                        msending_container.setBackgroundColor(Color.parseColor("#ededed"));
                        break;
                    case 4:
                        mNavigationManager.showTodayMainSendingFragment(false);
                        today_msending_container.setBackgroundColor(Color.parseColor("#ededed"));
                        break;
                    case 5:
                        mNavigationManager.showMiniSendingFragment(false);
                        ssending_container.setBackgroundColor(Color.parseColor("#ededed"));
                        break;
                    case 6:
                        mNavigationManager.showTodayMiniSendingFragment(false);
                        today_ssending_container.setBackgroundColor(Color.parseColor("#ededed"));
                        break;
                }
            }else if (app.user.getPositionName().equals("Express Delivery")){
                // Express Delivery sees only its three rows. Unlike managers, it also hides
                // warehouse scan.
                tpcontainer.setVisibility(View.GONE);
                cpcontainer.setVisibility(View.GONE);
                tdcontainer.setVisibility(View.GONE);
                dcontainer.setVisibility(View.GONE);
                cdcontainer.setVisibility(View.GONE);
                sdcontainer.setVisibility(View.GONE);
                spcontainer.setVisibility(View.GONE);
                trcontainer.setVisibility(View.GONE);
                rcontainer.setVisibility(View.GONE);
                rdcontainer.setVisibility(View.GONE);
                swcontainer.setVisibility(View.GONE);
                rocontainer.setVisibility(View.GONE);
                exp_container.setVisibility(View.GONE);
                send_container.setVisibility(View.GONE);
                complete_container.setVisibility(View.GONE);
                elist_container.setVisibility(View.GONE);
                errcontainer.setVisibility(View.GONE);
                recontainer.setVisibility(View.GONE);
                vocontainer.setVisibility(View.GONE);
                pinfocontainer.setVisibility(View.GONE);
                pnextcontainer.setVisibility(View.GONE);
                dnextcontainer.setVisibility(View.GONE);
                trans_container.setVisibility(View.GONE);
                photo_container.setVisibility(View.GONE);
                tcustomer_container.setVisibility(View.GONE);
                esending_container.setVisibility(View.GONE);
                today_esending_container.setVisibility(View.GONE);
                msending_container.setVisibility(View.GONE);
                today_msending_container.setVisibility(View.GONE);
                ssending_container.setVisibility(View.GONE);
                today_ssending_container.setVisibility(View.GONE);
                audit_scan_container.setVisibility(View.GONE);
                audit_list_container.setVisibility(View.GONE);

                etpcontainer.setVisibility(View.VISIBLE);
                espcontainer.setVisibility(View.VISIBLE);
                escontainer.setVisibility(View.VISIBLE);

                tpbottom.setVisibility(View.GONE);
                cpbottom.setVisibility(View.GONE);
                tdbottom.setVisibility(View.GONE);
                dbottom.setVisibility(View.GONE);
                cdbottom.setVisibility(View.GONE);
                sdbottom.setVisibility(View.GONE);
                spbottom.setVisibility(View.GONE);
                trbottom.setVisibility(View.GONE);
                rbottom.setVisibility(View.GONE);
                rdbottom.setVisibility(View.GONE);
                swbottom.setVisibility(View.GONE);
                robottom.setVisibility(View.GONE);
                exp_bottom.setVisibility(View.GONE);
                send_bottom.setVisibility(View.GONE);
                complete_bottom.setVisibility(View.GONE);
                elist_bottom.setVisibility(View.GONE);
                errbottom.setVisibility(View.GONE);
                rebottom.setVisibility(View.GONE);
                vobottom.setVisibility(View.GONE);
                pinfobottom.setVisibility(View.GONE);
                pnextbottom.setVisibility(View.GONE);
                dnextbottom.setVisibility(View.GONE);
                trans_bottom.setVisibility(View.GONE);
                photo_bottom.setVisibility(View.GONE);
                tcustomer_bottom.setVisibility(View.GONE);
                esending_bottom.setVisibility(View.GONE);
                today_esending_bottom.setVisibility(View.GONE);
                msending_bottom.setVisibility(View.GONE);
                today_msending_bottom.setVisibility(View.GONE);
                ssending_bottom.setVisibility(View.GONE);
                today_ssending_bottom.setVisibility(View.GONE);
                ascan_bottom.setVisibility(View.GONE);
                alist_bottom.setVisibility(View.GONE);

                etpbottom.setVisibility(View.VISIBLE);
                espbottom.setVisibility(View.VISIBLE);
                esbottom.setVisibility(View.VISIBLE);

                // Express page numbers: 0 is to-pickup, 1 is pickup scan and 2 is delivering. The
                // search icon is shown only for the two list pages.
                switch (app.page_index) {
                    case 0:
                        mNavigationManager.showToPickupFragment(false);
                        etpcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mNavigationManager.showPickupScanFragment(false);
                        espcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.GONE);
                        break;
                    case 2:
                        mNavigationManager.showDeliveringFragment(false);
                        escontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                }
            }else if (app.user.getPositionName().contains("Audit")){
                // Audit positions see only the audit scan and audit list rows.
                tpcontainer.setVisibility(View.GONE);
                cpcontainer.setVisibility(View.GONE);
                tdcontainer.setVisibility(View.GONE);
                dcontainer.setVisibility(View.GONE);
                cdcontainer.setVisibility(View.GONE);
                sdcontainer.setVisibility(View.GONE);
                spcontainer.setVisibility(View.GONE);
                trcontainer.setVisibility(View.GONE);
                rcontainer.setVisibility(View.GONE);
                rdcontainer.setVisibility(View.GONE);
                swcontainer.setVisibility(View.GONE);
                rocontainer.setVisibility(View.GONE);
                exp_container.setVisibility(View.GONE);
                send_container.setVisibility(View.GONE);
                complete_container.setVisibility(View.GONE);
                elist_container.setVisibility(View.GONE);
                errcontainer.setVisibility(View.GONE);
                recontainer.setVisibility(View.GONE);
                vocontainer.setVisibility(View.GONE);
                pinfocontainer.setVisibility(View.GONE);
                pnextcontainer.setVisibility(View.GONE);
                dnextcontainer.setVisibility(View.GONE);
                trans_container.setVisibility(View.GONE);
                photo_container.setVisibility(View.GONE);
                tcustomer_container.setVisibility(View.GONE);
                esending_container.setVisibility(View.GONE);
                today_esending_container.setVisibility(View.GONE);
                msending_container.setVisibility(View.GONE);
                today_msending_container.setVisibility(View.GONE);
                ssending_container.setVisibility(View.GONE);
                today_ssending_container.setVisibility(View.GONE);
                audit_scan_container.setVisibility(View.VISIBLE);
                audit_list_container.setVisibility(View.VISIBLE);

                etpcontainer.setVisibility(View.GONE);
                espcontainer.setVisibility(View.GONE);
                escontainer.setVisibility(View.GONE);

                tpbottom.setVisibility(View.GONE);
                cpbottom.setVisibility(View.GONE);
                tdbottom.setVisibility(View.GONE);
                dbottom.setVisibility(View.GONE);
                cdbottom.setVisibility(View.GONE);
                sdbottom.setVisibility(View.GONE);
                spbottom.setVisibility(View.GONE);
                trbottom.setVisibility(View.GONE);
                rbottom.setVisibility(View.GONE);
                rdbottom.setVisibility(View.GONE);
                swbottom.setVisibility(View.GONE);
                robottom.setVisibility(View.GONE);
                exp_bottom.setVisibility(View.GONE);
                send_bottom.setVisibility(View.GONE);
                complete_bottom.setVisibility(View.GONE);
                elist_bottom.setVisibility(View.GONE);
                errbottom.setVisibility(View.GONE);
                rebottom.setVisibility(View.GONE);
                vobottom.setVisibility(View.GONE);
                pinfobottom.setVisibility(View.GONE);
                pnextbottom.setVisibility(View.GONE);
                dnextbottom.setVisibility(View.GONE);
                trans_bottom.setVisibility(View.GONE);
                photo_bottom.setVisibility(View.GONE);
                tcustomer_bottom.setVisibility(View.GONE);
                esending_bottom.setVisibility(View.GONE);
                today_esending_bottom.setVisibility(View.GONE);
                msending_bottom.setVisibility(View.GONE);
                today_msending_bottom.setVisibility(View.GONE);
                ssending_bottom.setVisibility(View.GONE);
                today_ssending_bottom.setVisibility(View.GONE);
                ascan_bottom.setVisibility(View.VISIBLE);
                alist_bottom.setVisibility(View.VISIBLE);

                etpbottom.setVisibility(View.GONE);
                espbottom.setVisibility(View.GONE);
                esbottom.setVisibility(View.GONE);

                // Audit page numbers: 0 is scan and 1 is list; search stays hidden on both.
                switch (app.page_index) {
                    case 0:
                        mNavigationManager.showAuditScanFragment(false);
                        audit_scan_container.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.GONE);
                        break;
                    case 1:
                        mNavigationManager.showAuditListFragment(false);
                        audit_list_container.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.GONE);
                        break;
                }
            }else {
                // Every other position, meaning the collectors and any name that matched no branch
                // above, loses the warehouse scan row.
                swcontainer.setVisibility(View.GONE);
                swbottom.setVisibility(View.GONE);
                // Mini and Main collectors share pickup scan. Main collectors then get the return,
                // error, voucher and parcel info rows back, and the express flag adds five more.
                if (app.user.getPositionName().equals("Mini WareHouse Collector") || app.user.getPositionName().equals("Main WareHouse Collector")) {
                    spcontainer.setVisibility(View.VISIBLE);
                    trcontainer.setVisibility(View.GONE);
                    rcontainer.setVisibility(View.GONE);
                    rdcontainer.setVisibility(View.GONE);
                    etpcontainer.setVisibility(View.GONE);
                    espcontainer.setVisibility(View.GONE);
                    escontainer.setVisibility(View.GONE);
                    errcontainer.setVisibility(View.GONE);
                    recontainer.setVisibility(View.GONE);
                    vocontainer.setVisibility(View.GONE);
                    pinfocontainer.setVisibility(View.GONE);
                    pnextcontainer.setVisibility(View.GONE);
                    dnextcontainer.setVisibility(View.GONE);
                    trans_container.setVisibility(View.GONE);
                    photo_container.setVisibility(View.GONE);
                    tcustomer_container.setVisibility(View.GONE);
                    esending_container.setVisibility(View.GONE);
                    today_esending_container.setVisibility(View.GONE);
                    msending_container.setVisibility(View.GONE);
                    today_msending_container.setVisibility(View.GONE);
                    ssending_container.setVisibility(View.GONE);
                    today_ssending_container.setVisibility(View.GONE);
                    audit_scan_container.setVisibility(View.GONE);
                    audit_list_container.setVisibility(View.GONE);

                    spbottom.setVisibility(View.VISIBLE);
                    trbottom.setVisibility(View.GONE);
                    rbottom.setVisibility(View.GONE);
                    rdbottom.setVisibility(View.GONE);
                    etpbottom.setVisibility(View.GONE);
                    espbottom.setVisibility(View.GONE);
                    esbottom.setVisibility(View.GONE);
                    errbottom.setVisibility(View.GONE);
                    rebottom.setVisibility(View.GONE);
                    vobottom.setVisibility(View.GONE);
                    pinfobottom.setVisibility(View.GONE);
                    pnextbottom.setVisibility(View.GONE);
                    dnextbottom.setVisibility(View.GONE);
                    trans_bottom.setVisibility(View.GONE);
                    photo_bottom.setVisibility(View.GONE);
                    tcustomer_bottom.setVisibility(View.GONE);
                    esending_bottom.setVisibility(View.GONE);
                    today_esending_bottom.setVisibility(View.GONE);
                    msending_bottom.setVisibility(View.GONE);
                    today_msending_bottom.setVisibility(View.GONE);
                    ssending_bottom.setVisibility(View.GONE);
                    today_ssending_bottom.setVisibility(View.GONE);
                    ascan_bottom.setVisibility(View.GONE);
                    alist_bottom.setVisibility(View.GONE);

                    if (app.user.getPositionName().equals("Main WareHouse Collector")) {
                        trcontainer.setVisibility(View.VISIBLE);
                        rcontainer.setVisibility(View.VISIBLE);
                        rdcontainer.setVisibility(View.VISIBLE);
                        errcontainer.setVisibility(View.VISIBLE);
                        recontainer.setVisibility(View.VISIBLE);
                        vocontainer.setVisibility(View.VISIBLE);
                        pinfocontainer.setVisibility(View.VISIBLE);

                        trbottom.setVisibility(View.VISIBLE);
                        rbottom.setVisibility(View.VISIBLE);
                        rdbottom.setVisibility(View.VISIBLE);
                        errbottom.setVisibility(View.VISIBLE);
                        rebottom.setVisibility(View.VISIBLE);
                        vobottom.setVisibility(View.VISIBLE);
                        pinfobottom.setVisibility(View.VISIBLE);

                        // isExpress comes from the IsExpress field of the login response; only
                        // Main collectors with it set see the next-day, transaction, photo and
                        // today-customer rows.
                        if (app.user.isExpress()) {
                            pnextcontainer.setVisibility(View.VISIBLE);
                            dnextcontainer.setVisibility(View.VISIBLE);
                            trans_container.setVisibility(View.VISIBLE);
                            photo_container.setVisibility(View.VISIBLE);
                            tcustomer_container.setVisibility(View.VISIBLE);

                            pnextbottom.setVisibility(View.VISIBLE);
                            dnextbottom.setVisibility(View.VISIBLE);
                            trans_bottom.setVisibility(View.VISIBLE);
                            photo_bottom.setVisibility(View.VISIBLE);
                            tcustomer_bottom.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Remaining positions, such as Semi WareHouse Collector, hide pickup scan and
                    // the express and sending rows and show the return and error rows. Rows not
                    // named here keep the visibility set in the layout.
                    spcontainer.setVisibility(View.GONE);
                    trcontainer.setVisibility(View.VISIBLE);
                    rcontainer.setVisibility(View.VISIBLE);
                    rdcontainer.setVisibility(View.VISIBLE);
                    errcontainer.setVisibility(View.VISIBLE);
                    recontainer.setVisibility(View.VISIBLE);

                    etpcontainer.setVisibility(View.GONE);
                    espcontainer.setVisibility(View.GONE);
                    escontainer.setVisibility(View.GONE);

                    esending_container.setVisibility(View.GONE);
                    today_esending_container.setVisibility(View.GONE);
                    msending_container.setVisibility(View.GONE);
                    today_msending_container.setVisibility(View.GONE);
                    ssending_container.setVisibility(View.GONE);
                    today_ssending_container.setVisibility(View.GONE);

                    spbottom.setVisibility(View.GONE);
                    trbottom.setVisibility(View.VISIBLE);
                    rbottom.setVisibility(View.VISIBLE);
                    rdbottom.setVisibility(View.VISIBLE);
                    errbottom.setVisibility(View.VISIBLE);
                    rebottom.setVisibility(View.VISIBLE);

                    etpbottom.setVisibility(View.GONE);
                    espbottom.setVisibility(View.GONE);
                    esbottom.setVisibility(View.GONE);

                    esending_bottom.setVisibility(View.GONE);
                    today_esending_bottom.setVisibility(View.GONE);
                    msending_bottom.setVisibility(View.GONE);
                    today_msending_bottom.setVisibility(View.GONE);
                    ssending_bottom.setVisibility(View.GONE);
                    today_ssending_bottom.setVisibility(View.GONE);
                }

                // Collector page numbers 0 to 23 match the indexes the row listeners below store,
                // so a page restored from app.page_index highlights the same row a tap would.
                switch (app.page_index) {
                    case 0:
                        mNavigationManager.showToPickupFragment(false);
                        tpcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mNavigationManager.showPickupCompleteFragment(true);
                        cpcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mNavigationManager.showToDeliverFragment(true);
                        tdcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mNavigationManager.showDeliveringFragment(true);
                        dcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        mNavigationManager.showDeliverCompleteFragment(true);
                        cdcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        mNavigationManager.showDeliverScanFragment(true);
                        sdcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.GONE);
                        break;
                    case 6:
                        mNavigationManager.showPickupScanFragment(true);
                        spcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.GONE);
                        break;
                    case 7:
                        mNavigationManager.showToReturnFragment(true);
                        trcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        mNavigationManager.showReturningFragment(true);
                        rcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        mNavigationManager.showRouteFragment(true);
                        rocontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        mNavigationManager.showExpenseTransactionFragment(true);
                        exp_container.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 11:
                        mNavigationManager.showTodaySendingFragment(true);
                        send_container.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 12:
                        mNavigationManager.showTodayCompleteFragment(true);
                        complete_container.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 13:
                        mNavigationManager.showExpenseListFragment(true);
                        elist_container.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 14:
                        mNavigationManager.showReturnedFragment(true);
                        rdcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 15:
                        mNavigationManager.showErrorListFragment(true);
                        errcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.GONE);
                        break;
                    case 16:
                        mNavigationManager.showReturnListFragment(true);
                        recontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.GONE);
                        break;
                    case 17:
                        mNavigationManager.showVoucherFragment(true);
                        vocontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.GONE);
                        break;
                    case 18:
                        mNavigationManager.showParcelInfoFragment(true);
                        pinfocontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.GONE);
                        break;
                    case 19:
                        mNavigationManager.showNextdayPickupFragment(true);
                        pnextcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 20:
                        mNavigationManager.showNextdayDeliverFragment(true);
                        dnextcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.VISIBLE);
                        break;
                    case 21:
                        mNavigationManager.showPickupTransactionFragment(true);
                        trans_container.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.GONE);
                        break;
                    case 22:
                        mNavigationManager.showPickupPhotoFragment(true);
                        photo_container.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.GONE);
                        break;
                    case 23:
                        mNavigationManager.showTodayCustomerFragment(true);
                        tcustomer_container.setBackgroundColor(Color.parseColor("#ededed"));
                        search.setVisibility(View.GONE);
                        break;
                }
            }
            // The client registers this activity for connection callbacks and failures; it
            // connects in onStart and from then on feeds onConnected and onLocationChanged.
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        }
        // Each row listener follows the same steps. A tap on the page already shown is ignored;
        // otherwise the new index goes into app.page_index, its fragment is shown, the drawer
        // closes and the highlight moves. The index must match the cases in the onCreate switch,
        // refreshSlideMenu and the search listener.
        tpcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 0) {
                            app.page_index = 0;
                            mNavigationManager.showToPickupFragment(false);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            tpcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        cpcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 1 is pickup complete for collectors. Managers and Express use 1
                        // for other pages, but this row is hidden for them.
                        if (app.page_index != 1) {
                            app.page_index = 1;
                            mNavigationManager.showPickupCompleteFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            cpcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        tdcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 2) {
                            app.page_index = 2;
                            mNavigationManager.showToDeliverFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            tdcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        dcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 3) {
                            app.page_index = 3;
                            mNavigationManager.showDeliveringFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            dcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        cdcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 4) {
                            app.page_index = 4;
                            mNavigationManager.showDeliverCompleteFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            cdcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        sdcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 5) {
                            app.page_index = 5;
                            mNavigationManager.showDeliverScanFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            sdcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        spcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 6) {
                            app.page_index = 6;
                            mNavigationManager.showPickupScanFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            spcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        trcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 7) {
                            app.page_index = 7;
                            mNavigationManager.showToReturnFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            trcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        rcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 8) {
                            app.page_index = 8;
                            mNavigationManager.showReturningFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            rcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        // Shares index 0 with the to-pickup, express to-pickup and audit scan rows; only one of
        // them is visible for a given role, so the shared number does not clash.
        swcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 0) {
                            app.page_index = 0;
                            mNavigationManager.showWarehouseScanFragment(false);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            swcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        // Manager rows use indexes 1 to 6, the same numbers the onCreate manager switch and
        // refreshSlideMenu read back.
        esending_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 1) {
                            app.page_index = 1;
                            mNavigationManager.showExpressSendingFragment(false);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            esending_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        today_esending_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 2) {
                            app.page_index = 2;
                            mNavigationManager.showTodayExpressSendingFragment(false);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            today_esending_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        msending_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 3) {
                            app.page_index = 3;
                            mNavigationManager.showMainSendingFragment(false);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            msending_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        today_msending_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 4) {
                            app.page_index = 4;
                            mNavigationManager.showTodayMainSendingFragment(false);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            today_msending_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        ssending_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 5) {
                            app.page_index = 5;
                            mNavigationManager.showMiniSendingFragment(false);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            ssending_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        today_ssending_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 6) {
                            app.page_index = 6;
                            mNavigationManager.showTodayMiniSendingFragment(false);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            today_ssending_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        // Express rows reuse indexes 0 to 2. This works because collector rows with those numbers
        // are hidden for Express users.
        etpcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 0) {
                            app.page_index = 0;
                            mNavigationManager.showToPickupFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            etpcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        espcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 1) {
                            app.page_index = 1;
                            mNavigationManager.showPickupScanFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            espcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        escontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 2) {
                            app.page_index = 2;
                            mNavigationManager.showDeliveringFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            escontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        // Route is page 9. refreshSlideMenu hides the search icon for it, while the onCreate
        // switch shows the icon.
        rocontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 9) {
                            app.page_index = 9;
                            mNavigationManager.showRouteFragment(false);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            rocontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        exp_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 10) {
                            app.page_index = 10;
                            mNavigationManager.showExpenseTransactionFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            exp_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );



        send_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 11) {
                            app.page_index = 11;
                            mNavigationManager.showTodaySendingFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            send_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        complete_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 12) {
                            app.page_index = 12;
                            mNavigationManager.showTodayCompleteFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            complete_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );


        elist_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 13) {
                            app.page_index = 13;
                            mNavigationManager.showExpenseListFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            elist_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        rdcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 14) {
                            app.page_index = 14;
                            mNavigationManager.showReturnedFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            rdcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        errcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 15) {
                            app.page_index = 15;
                            mNavigationManager.showErrorListFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            errcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );


        recontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 16) {
                            app.page_index = 16;
                            mNavigationManager.showReturnListFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            recontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        vocontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 17) {
                            app.page_index = 17;
                            mNavigationManager.showVoucherFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            vocontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );


        pinfocontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 18) {
                            app.page_index = 18;
                            mNavigationManager.showParcelInfoFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            pinfocontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        pnextcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 19) {
                            app.page_index = 19;
                            mNavigationManager.showNextdayPickupFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            pnextcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );


        dnextcontainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 20) {
                            app.page_index = 20;
                            mNavigationManager.showNextdayDeliverFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            dnextcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        trans_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 21) {
                            app.page_index = 21;
                            mNavigationManager.showPickupTransactionFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            trans_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        photo_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 22) {
                            app.page_index = 22;
                            mNavigationManager.showPickupPhotoFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            photo_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        tcustomer_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 23) {
                            app.page_index = 23;
                            mNavigationManager.showTodayCustomerFragment(true);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            tcustomer_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        // Audit rows reuse indexes 0 and 1, which is safe only because every other row is hidden
        // for audit positions.
        audit_scan_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 0) {
                            app.page_index = 0;
                            mNavigationManager.showAuditScanFragment(false);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            audit_scan_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );

        audit_list_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 1) {
                            app.page_index = 1;
                            mNavigationManager.showAuditListFragment(false);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            cleanContainerSelect();
                            audit_list_container.setBackgroundColor(Color.parseColor("#ededed"));
                        }
                    }
                }
        );


        // Asks for confirmation before clearing the session; Cancel only closes the dialog.
        logout_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder;
                        // On Lollipop and later the material alert theme is passed explicitly;
                        // older versions use the default dialog theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(MainActivity.this);
                        }
                        builder.setTitle("Logout")
                                .setMessage("Are you sure you want to logout?")
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mDrawerLayout.closeDrawer(Gravity.START);
                                        cleanContainerSelect();
                                        // Clearing login_flag and LoginFlag and saving start_flag
                                        // as true means the next login starts on page 0 with Day
                                        // Start offered and a stored distance of 0.
                                        app.login_flag = false;
                                        app.page_index = 0;
                                        ed.putBoolean("LoginFlag", false);
                                        ed.putBoolean("start_flag", true);
                                        ed.commit();
                                        saveDistance(0);
                                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                        // CLEAR_TASK together with NEW_TASK finishes this activity
                                        // and everything below it, so Back from the login screen
                                        // cannot return here.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
        );

        search.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fragment currently shown; the case chosen below depends only on
                        // app.page_index.
                        Fragment fragment = mNavigationManager.getFragment();
                        switch (app.page_index) {
                            case 0:
                                // Page 0 is to-pickup for both collectors and Express. The type
                                // check keeps a manager or audit page 0 from being cast.
                                if (fragment instanceof ToPickupFragment) {
                                    ToPickupFragment topickup = ((ToPickupFragment) fragment);
                                    topickup.showFilter();
                                }
                                break;
                            case 1:
                                // Cases without a type check (1, 3, 4, 7, 8 and 14) require the
                                // shown fragment to match app.page_index, or the cast throws
                                // ClassCastException.
                                PickupCompleteFragment pcomplete = ((PickupCompleteFragment) fragment);
                                pcomplete.showFilter();
                                break;
                            case 2:
                                // Page 2 is to-deliver for collectors but delivering for Express,
                                // so both types are tested.
                                if (fragment instanceof ToDeliverFragment) {
                                    ToDeliverFragment tdeliver = ((ToDeliverFragment) fragment);
                                    tdeliver.showFilter();
                                } else if (fragment instanceof DeliveringFragment) {
                                    DeliveringFragment delivering = ((DeliveringFragment) fragment);
                                    delivering.showFilter();
                                }

                                break;
                            case 3:
                                DeliveringFragment delivering = ((DeliveringFragment) fragment);
                                delivering.showFilter();
                                break;
                            case 4:
                                DeliverCompleteFragment complete = ((DeliverCompleteFragment) fragment);
                                complete.showFilter();
                                break;

                            // Pages with no case here, such as the scan pages, do nothing when
                            // search is tapped; most of them also hide the icon.
                            case 7:
                                ToReturnFragment toreturn = ((ToReturnFragment) fragment);
                                toreturn.showFilter();
                                break;
                            case 8:
                                ReturningFragment returning = ((ReturningFragment) fragment);
                                returning.showFilter();
                                break;
                            case 14:
                                ReturnedFragment returned = ((ReturnedFragment) fragment);
                                returned.showFilter();
                                break;
                            case 19:
                                if (fragment instanceof NextdayPickupFragment) {
                                    NextdayPickupFragment npickup = ((NextdayPickupFragment) fragment);
                                    npickup.showFilter();
                                }
                                break;
                            case 20:
                                if (fragment instanceof NextdayDeliverFragment) {
                                    NextdayDeliverFragment ndeliver = ((NextdayDeliverFragment) fragment);
                                    ndeliver.showFilter();
                                }
                                break;
                        }
                    }
                }
        );

        // Tapping the badge jumps to to-pickup. Both pickup rows are painted because which of them
        // is visible depends on the role; the drawer state is left as it is.
        count_view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.page_index != 0) {
                            app.page_index = 0;
                            mNavigationManager.showToPickupFragment(false);
                            tpcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                            etpcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                            search.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );

        // Lets the window dismiss a non-secure keyguard when it is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // context must be set before startService just below and before any service connection,
        // since both read it.
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Makes the first service connection apply the action of the intent that launched this
        // activity.
        newAction = true;
        // Starts LocationService if fine location is already granted; otherwise it may ask for the
        // permission under code 1, and onRequestPermissionsResult retries.
        startService();
        isDistance_active = true;
        isWaiting_active = true;
        distance_range1 = 1;
        time_range1 = 1;
        buttonStart = findViewById(R.id.start);
        // Stays disabled until the UI timer sees the service running or a location received.
        buttonStart.setEnabled(false);
        buttonStart.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap before the service has connected does nothing.
                        if (sLocationService != null) {
                            // A running day is about to end, so the latest service distance is
                            // copied into distance and goes out with this save.
                            if (sLocationService.isRunning() && !sLocationService.isPaused()) {
                                updateCharge();
                            } else {
                                // In this branch the inner test holds only when the service is not
                                // running. For example, running=false resets the distance to zero,
                                // while running=true with paused=true keeps it.
                                if (!sLocationService.isRunning() || !sLocationService.isPaused()) {
                                    resetVariables();
                                }
                            }

                            // With no connection, a dialog is shown and the day state stays as it
                            // was, since only a Success reply flips it.
                            if (!app.connectedToInternet()) {
                                app.showDialog("Offline!");
                            } else {
                                // The save sends start_flag as it is now; onPostExecute flips the
                                // state only after the server answers Success.
                                new SaveLocationTime().execute();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Paints every row white, logout included. Callers then paint the selected row #ededed, so
     * calling this afterwards would remove their highlight.
     */
    public void cleanContainerSelect()
    {
        tpcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        cpcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        tdcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        dcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        cdcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        sdcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        spcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        trcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        rcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        rdcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        exp_container.setBackgroundColor(Color.parseColor("#ffffff"));
        send_container.setBackgroundColor(Color.parseColor("#ffffff"));
        complete_container.setBackgroundColor(Color.parseColor("#ffffff"));
        elist_container.setBackgroundColor(Color.parseColor("#ffffff"));
        errcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        recontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        vocontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        pinfocontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        pnextcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        dnextcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        trans_container.setBackgroundColor(Color.parseColor("#ffffff"));
        photo_container.setBackgroundColor(Color.parseColor("#ffffff"));
        tcustomer_container.setBackgroundColor(Color.parseColor("#ffffff"));
        esending_container.setBackgroundColor(Color.parseColor("#ffffff"));
        today_esending_container.setBackgroundColor(Color.parseColor("#ffffff"));

        msending_container.setBackgroundColor(Color.parseColor("#ffffff"));
        today_msending_container.setBackgroundColor(Color.parseColor("#ffffff"));

        ssending_container.setBackgroundColor(Color.parseColor("#ffffff"));
        today_ssending_container.setBackgroundColor(Color.parseColor("#ffffff"));
        audit_scan_container.setBackgroundColor(Color.parseColor("#ffffff"));
        audit_list_container.setBackgroundColor(Color.parseColor("#ffffff"));
        swcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        etpcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        espcontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        escontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        rocontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        logout_container.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Called with a fresh count after the list changes. Only the three collector roles have a
     * label for it; other roles leave the text as it is. For example, Main WareHouse Collector
     * with 4 shows the main_to_pickup text followed by " (4)".
     */
    public void refreshToPickupCount(int count)
    {
        if(app.user.getPositionName().equals("Semi WareHouse Collector")) {
            topickup_txt.setText(getResources().getString(R.string.to_pickup)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Mini WareHouse Collector")) {
            topickup_txt.setText(getResources().getString(R.string.mini_to_pickup)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Main WareHouse Collector"))
        {
            topickup_txt.setText(getResources().getString(R.string.main_to_pickup)+" ("+count+")");
        }
    }

    /**
     * Updates only the toolbar badge. A count of 0 hides it, and any other value shows the number,
     * e.g. 12 shows "12".
     */
    public void refreshPickupCount(int count)
    {
        if(count==0) {
            cart_count.setVisibility(View.GONE);
        }
        else {
            cart_count.setVisibility(View.VISIBLE);
            cart_count.setText(""+count);
        }
    }

    /**
     * Reads the badge count from the login counters of the four roles that have a to-pickup list;
     * every other role, or a missing user or position, hides the badge area.
     */
    public void refreshCount()
    {
        int count = 0;
        // The only refresh method that checks app.user and its position for null; the others
        // dereference them directly.
        if(app.user!=null&&app.user.getPositionName()!=null) {
            if (app.user.getPositionName().equals("Semi WareHouse Collector")) {
                count = app.user.getSemiToPickupCount();
                count_view.setVisibility(View.VISIBLE);
            }
            else if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
                count = app.user.getMiniToPickupCount();
                count_view.setVisibility(View.VISIBLE);
            }
            else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
                count = app.user.getMainToPickupCount();
                count_view.setVisibility(View.VISIBLE);
            }
            else if (app.user.getPositionName().equals("Express Delivery")) {
                count = app.user.getExpressToPickupCount();
                count_view.setVisibility(View.VISIBLE);
            }
            else {
                count_view.setVisibility(View.GONE);
            }
        }
        else
        {
            count_view.setVisibility(View.GONE);
        }

        // A zero count hides the number even when the badge area stays visible.
        if(count==0) {
            cart_count.setVisibility(View.GONE);
        }
        else {
            cart_count.setVisibility(View.VISIBLE);
            cart_count.setText(""+count);
        }
    }

    /**
     * Same pattern as refreshToPickupCount: the collector role picks the string resource, and
     * other roles change nothing.
     */
    public void refreshPickupCompleteCount(int count)
    {
        if(app.user.getPositionName().equals("Semi WareHouse Collector")) {
            pcomplete_txt.setText(getResources().getString(R.string.pickup_complete)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Mini WareHouse Collector")) {
            pcomplete_txt.setText(getResources().getString(R.string.mini_pickup_complete)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Main WareHouse Collector"))
        {
            pcomplete_txt.setText(getResources().getString(R.string.main_pickup_complete)+" ("+count+")");
        }
    }

    /**
     * Sets the to-deliver label for the three collector roles from the given count; other roles
     * are left unchanged.
     */
    public void refreshToDeliverCount(int count)
    {
        if(app.user.getPositionName().equals("Semi WareHouse Collector")) {
            todeliver_txt.setText(getResources().getString(R.string.to_deliver)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Mini WareHouse Collector")) {
            todeliver_txt.setText(getResources().getString(R.string.mini_to_deliver)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Main WareHouse Collector"))
        {
            todeliver_txt.setText(getResources().getString(R.string.main_to_deliver)+" ("+count+")");
        }
    }

    /**
     * Sets the delivering label for the three collector roles; other roles are left unchanged.
     */
    public void refreshDeliveringCount(int count)
    {
        if(app.user.getPositionName().equals("Semi WareHouse Collector")) {
            deliver_txt.setText(getResources().getString(R.string.delivering)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Mini WareHouse Collector")) {
            deliver_txt.setText(getResources().getString(R.string.mini_delivering)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Main WareHouse Collector"))
        {
            deliver_txt.setText(getResources().getString(R.string.main_delivering)+" ("+count+")");
        }
    }

    /**
     * Sets the delivery-complete label for the three collector roles; other roles are left
     * unchanged.
     */
    public void refreshDeliverCompleteCount(int count)
    {
        if(app.user.getPositionName().equals("Semi WareHouse Collector")) {
            dcomplete_txt.setText(getResources().getString(R.string.deliver_complete)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Mini WareHouse Collector")) {
            dcomplete_txt.setText(getResources().getString(R.string.mini_deliver_complete)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Main WareHouse Collector"))
        {
            dcomplete_txt.setText(getResources().getString(R.string.main_deliver_complete)+" ("+count+")");
        }
    }

    /**
     * Manager counters below have no role check; they write to their label whether or not that row
     * is visible for the current user.
     */
    public void refreshExpressSendingCount(int count)
    {
        exsending_txt.setText(getResources().getString(R.string.express_sendingm)+" ("+count+")");
    }

    public void refreshInMainCount(int count)
    {
        today_esending_txt.setText(getResources().getString(R.string.in_mwarehouse)+" ("+count+")");
    }

    public void refreshMainSendingCount(int count)
    {
        msending_txt.setText(getResources().getString(R.string.main_sendingm)+" ("+count+")");
    }

    public void refreshInMiniCount(int count)
    {
        today_msending_txt.setText(getResources().getString(R.string.in_miniwarehouse)+" ("+count+")");
    }

    public void refreshMiniSendingCount(int count)
    {
        ssending_txt.setText(getResources().getString(R.string.mini_sendingm)+" ("+count+")");
    }

    public void refreshInSemiCount(int count)
    {
        today_ssending_txt.setText(getResources().getString(R.string.in_semiwarehouse)+" ("+count+")");
    }

    /**
     * Return list and error list labels share one string each across the roles that show them.
     */
    public void refreshReturnCount(int count)
    {
        re_txt.setText(getResources().getString(R.string.return_list)+" ("+count+")");
    }

    public void refreshErrorCount(int count)
    {
        err_txt.setText(getResources().getString(R.string.error_list)+" ("+count+")");
    }

    public void refreshTodayCustomerCount(int count)
    {
        tcustomer_txt.setText(getResources().getString(R.string.today_pickup)+" ("+count+")");
    }

    /**
     * Mini and Main collectors get their own to-return strings here, while onCreate and
     * refreshMenu use the shared to_return string for Main.
     */
    public void refreshToReturnCount(int count)
    {
        if(app.user.getPositionName().equals("Semi WareHouse Collector")) {
            toreturn_txt.setText(getResources().getString(R.string.to_return)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Mini WareHouse Collector")) {
            toreturn_txt.setText(getResources().getString(R.string.mini_to_return)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Main WareHouse Collector"))
        {
            toreturn_txt.setText(getResources().getString(R.string.main_to_return)+" ("+count+")");
        }
    }

    /**
     * Same role split as refreshToReturnCount, using the returning strings.
     */
    public void refreshReturningCount(int count)
    {
        if(app.user.getPositionName().equals("Semi WareHouse Collector")) {
            returning_txt.setText(getResources().getString(R.string.returning)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Mini WareHouse Collector")) {
            returning_txt.setText(getResources().getString(R.string.mini_returning)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Main WareHouse Collector"))
        {
            returning_txt.setText(getResources().getString(R.string.main_returning)+" ("+count+")");
        }
    }

    /**
     * Semi, Mini and Main collectors each have their own returned string.
     */
    public void refreshReturnedCount(int count)
    {
        if(app.user.getPositionName().equals("Semi WareHouse Collector")) {
            returned_txt.setText(getResources().getString(R.string.semi_returned)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Mini WareHouse Collector")) {
            returned_txt.setText(getResources().getString(R.string.mini_returned)+" ("+count+")");
        }
        else if(app.user.getPositionName().equals("Main WareHouse Collector"))
        {
            returned_txt.setText(getResources().getString(R.string.main_returned)+" ("+count+")");
        }
    }

    /**
     * Express Delivery labels need no role check, since only that role shows these rows.
     */
    public void refreshEToPickupCount(int count)
    {
        etopickup_txt.setText(getResources().getString(R.string.express_to_pickup)+" ("+count+")");
    }

    public void refreshESendingCount(int count)
    {
        esending_txt.setText(getResources().getString(R.string.express_sending)+" ("+count+")");
    }

    /**
     * Next-day counts fill labels that only collectors with those rows can see.
     */
    public void refreshNextPickupCount(int count)
    {
        pnext_txt.setText(getResources().getString(R.string.next_pickup)+" ("+count+")");
    }

    public void refreshNextDeliverCount(int count)
    {
        dnext_txt.setText(getResources().getString(R.string.next_deliver)+" ("+count+")");
    }

    /**
     * Refreshes the audit list label with the given count; only audit positions see this row.
     */
    public void refreshAuditListCount(int count)
    {
        audit_list_txt.setText(getResources().getString(R.string.audit_list)+" ("+count+")");
    }

    /**
     * Re-derives the highlight and the search icon from app.page_index after a page changes
     * without a drawer tap. It changes neither row visibility nor the fragment shown.
     */
    public void refreshSlideMenu()
    {
        if(app.user.getPositionName().contains("Manager"))
        {
            // Managers always hide search, whatever the page.
            search.setVisibility(View.GONE);
            cleanContainerSelect();
            switch (app.page_index)
            {
                case 0:
                    swcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    break;
                case 1:
                    esending_container.setBackgroundColor(Color.parseColor("#ededed"));
                    break;
                case 2:
                    today_esending_container.setBackgroundColor(Color.parseColor("#ededed"));
                    break;
                case 3:
                    msending_container.setBackgroundColor(Color.parseColor("#ededed"));
                    break;
                case 4:
                    today_msending_container.setBackgroundColor(Color.parseColor("#ededed"));
                    break;
                case 5:
                    ssending_container.setBackgroundColor(Color.parseColor("#ededed"));
                    break;
                case 6:
                    today_ssending_container.setBackgroundColor(Color.parseColor("#ededed"));
                    break;
            }
        }
        else if(app.user.getPositionName().equals("Express Delivery"))
        {
            // Express pages 0 and 2 show search; page 1, pickup scan, hides it.
            cleanContainerSelect();
            switch (app.page_index)
            {
                case 0:
                    etpcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    espcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 2:
                    escontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.VISIBLE);
                    break;
            }
        }
        else if(app.user.getPositionName().contains("Audit"))
        {
            cleanContainerSelect();
            switch (app.page_index)
            {
                case 0:
                    audit_scan_container.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 1:
                    audit_list_container.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
            }
        }

        else {
            // Collector mapping. Here pages 9 to 13 hide the search icon, while the startup switch
            // in onCreate shows it for those pages.
            cleanContainerSelect();
            switch (app.page_index) {
                case 0:
                    tpcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    cpcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tdcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    dcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    cdcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    sdcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 6:
                    spcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 7:
                    trcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    rcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    rocontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 10:
                    exp_container.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 11:
                    send_container.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 12:
                    complete_container.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 13:
                    elist_container.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 14:
                    rdcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    errcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 16:
                    recontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 17:
                    vocontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 18:
                    pinfocontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 19:
                    pnextcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.VISIBLE);
                    break;
                case 20:
                    dnextcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.VISIBLE);
                    break;
                case 21:
                    trans_container.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 22:
                    photo_container.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
                case 23:
                    tcustomer_container.setBackgroundColor(Color.parseColor("#ededed"));
                    search.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Shows the pickup update fragment without changing app.page_index or the drawer highlight, so
     * the row of the page it came from stays marked.
     */
    public void showPickupUpdate()
    {
        mNavigationManager.showPickupUpdateFragment(true);
    }

    /**
     * Moves to the expense list as page 13 and moves the highlight from the expense transaction
     * row only; other rows keep their backgrounds.
     */
    public void showExpenseList()
    {
        app.page_index = 13;
        mNavigationManager.showExpenseListFragment(true);
        exp_container.setBackgroundColor(Color.parseColor("#ffffff"));
        elist_container.setBackgroundColor(Color.parseColor("#ededed"));
    }

    /**
     * All three branches use request code 1. BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from
     * Android 12 (S), so only that branch asks for them; the R branch and the older branch request
     * the same list.
     */
    public void requestPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.FOREGROUND_SERVICE
            }, 1);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.FOREGROUND_SERVICE}, 1);
        }else {
            // Android 10 and below
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.FOREGROUND_SERVICE}, 1);
        }
    }

    /**
     * Code 1 comes from requestPermissions and from startService. Code 2, used by the Bluetooth
     * prompts, has no case, so a grant there resumes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:
                // grantResults follows the order of the request. From Android 12 the first entry
                // is BLUETOOTH_SCAN, before that it is ACCESS_FINE_LOCATION, and from startService
                // it is always fine location. The array is empty when the request was interrupted.
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    startService();
                }else {
                    // On denial the service is not started, so locationServiceIntent stays null
                    // and onResume will try again.
                    Toast.makeText(this,"Permission denied!",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Back either leaves the activity or pops the fragment stack, depending on how many entries
     * the stack holds.
     */
    @Override
    public void onBackPressed() {
        int bcount=  mNavigationManager.getFragmentManager().getBackStackEntryCount();
        Log.i("bcount","bcount:"+bcount);

        // With an empty back stack the page index is reset to 0, so the next launch opens the
        // first page, and the default back action then runs.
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
                // When the last fragment in the manager's list is the expense list, two entries
                // are popped, so Back also skips the entry below it.
                if (fragment instanceof ExpenseListFragment) {
                    mNavigationManager.getFragmentManager().popBackStack();
                }
            }

            // popBackStack is asynchronous; both pops are queued and run together on the fragment
            // manager's next pass.
            mNavigationManager.getFragmentManager().popBackStack();
        }
    }

    /**
     * Runs once the Play services client connects. It does nothing unless fine or coarse location
     * is granted.
     */
    @Override
    public void onConnected(Bundle bundle) {


        if (ContextCompat.checkSelfPermission( this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Starts periodic updates before reading the last fix, so onLocationChanged keeps
            // app.lat and app.longi current even when no cached fix exists.
            startLocationUpdates();

            // The cached last fix can be null, for example right after location is switched on.
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (mLocation == null) {
                // Asks for updates a second time when there is no cached fix; coordinates then
                // arrive only through onLocationChanged.
                startLocationUpdates();
            }
            Log.i("onConnected",""+mLocation);

            // Coordinates are copied only when a fix exists, so app.lat and app.longi otherwise
            // keep their previous values.
            if (mLocation != null) {
                app.lat=mLocation.getLatitude();
                app.longi=mLocation.getLongitude();
            }

        }

    }

    /**
     * High-accuracy updates every 5000 ms, with the fastest interval also 5000 ms, so fixes from
     * other apps do not arrive more often.
     */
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
            // This activity is the listener, so each fix lands in onLocationChanged. The client
            // must be connected by now; onConnected and onResult are the callers.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            Log.d("reque", "--->>>>");
        }
    }

    /**
     * Tries to reconnect at once; onConnected will then request updates again.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.i("Connection Suspended","Connection Suspended");
        mGoogleApiClient.connect();
    }

    /**
     * Only logs the error code. No retry is made, so app.lat and app.longi keep their last values.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("Connection failed",
                "Connection failed. Error: " + connectionResult.getErrorCode());
    }

    /**
     * Requires mGoogleApiClient, which onCreate builds only when a navigation manager was
     * obtained.
     */
    @Override
    public void onStart() {
        super.onStart();

        mGoogleApiClient.connect();
    }

    /**
     * Disconnecting stops the fused updates, so app.lat and app.longi change only while the
     * activity is visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


    /**
     * Receives each fix from the fused request and stores it app-wide, where SaveLocationTime
     * reads it as the device location.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.i("LocationChange",""+location);
        if(location!=null)
        {
            app.lat=location.getLatitude();
            app.longi=location.getLongitude();
        }
    }
    /**
     * Loads the saved paper type into the static paper field. An empty stored value leaves paper
     * as it was, and a null PFun skips the read.
     */
    private void InitSetting()
    {
        if (PFun != null) {
            String strTemp = PFun.ReadSharedPreferencesData("papertype");
            if (!"".equals(strTemp)) paper = strTemp;
        }

    }
    /**
     * Runs after onCreate and after every return to the screen. It reloads the paper type, starts
     * and binds the service, then reads the display settings.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        InitSetting();
        // After onPause stopped the service, or when permission was missing at first, the service
        // is started again here.
        if(locationServiceIntent==null)
        {
            startService();
        }
        if (locationServiceIntent != null) {
            Log.i("locationServiceIntent","locationServiceIntent!");
            // BIND_AUTO_CREATE creates the service if it is not running. onServiceConnected
            // arrives later on the main thread, after onResume returns, so updateMills below is
            // already set when UiUpdate uses it.
            context.bindService(locationServiceIntent, mServerConn, BIND_AUTO_CREATE);
        }

        distanceMes = preferences.getInt("distance_list_new", 0) ;
        speedCal = (float) 1;
        tracking = preferences.getBoolean("TRACKING_ENABLED", false);
        // Timer period for UiUpdate in milliseconds, defaulting to 1000.
        updateMills = preferences.getInt("display_update", 1000);
        SharedPreferences.Editor editor = preferences.edit();
        // Every resume rewrites fare_round_val to 0.001 and curr_decimal to 3, replacing whatever
        // was stored; apply() writes in the background.
        editor.putFloat("fare_round_val",(float)0.001);
        editor.putInt("curr_decimal",3);
        editor.apply();
        distanceDecimal = preferences.getInt("dist_decimal", 1);
        disIncrement = preferences.getInt("distance_inc", 100);

    }
   /**
    * Turns the adapter on if possible. On Android 12 and later without BLUETOOTH_CONNECT it asks
    * under code 2 and returns false; an adapter that is already on returns true at once.
    */
   private boolean EnableBluetooth()
   {
       boolean bResult = false;
       if ( (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)) {
           ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
           return false;
       }

       // A null default adapter means no Bluetooth hardware, and the method returns false.
       if (null == (mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter())) {
           Log.d("HPRTSDKSample", "Activity_Main --> EnableBluetooth " + "Bluetooth Adapter is null.");
       } else {
           if (mBluetoothAdapter.isEnabled()) {
               return true;
           } else {
               // enable() only starts the switch-on. The half-second sleep blocks the calling
               // thread before the state is read again.
               mBluetoothAdapter.enable();

               try {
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
    /**
     * Two kinds of result arrive here. Requests 2296 and 99 are matched by request code;
     * everything else, including the device list (request 3) and the settings dialog (100), falls
     * into a switch on the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", "onActivityResult");

        switch (requestCode) {
            // Result of the all-files access screen, which exists only from Android 11 (R). Once
            // access is granted the runtime permissions are asked for again.
            case 2296:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // perform action when allow permission success
                        requestPermissions();
                    } else {
                        Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Result of the Bluetooth enable screen that showBTWarning starts.
            case 99:
                if (resultCode == RESULT_OK) {

                    // Only a pending pickup-label job moves on to the device list here; a pending
                    // voucher or return job waits for its print method to be called again.
                    if(pnot_flag){
                        ConnectType = "Bluetooth";
                        Intent intent3 = new Intent(thisCon, Activity_DeviceList.class);
                        startActivityForResult(intent3, 3);
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
                }
                break;
            // These cases key on the result code that the launched screen returns, not on the
            // request code.
            default:
                switch (resultCode) {
                    // Result code 2 carries a file path, which is sent to the printer as raw
                    // binary; a successful send returns before the super call below.
                    case 2:
                        try {
                            String strFilePath = data.getExtras().getString("FilePath");
                            HPRTPrinterHelper.PrintBinaryFile(strFilePath);
                            return;
                        }
                        catch (Exception e) {
                            Log.e("HPRTSDKSample", "Activity_Main --> onActivityResult " + e.getMessage());
                        }
                        break;
                    // The device list returns is_connected, where 0 means a printer was connected.
                    // The pending job is then printed with the data its print method saved
                    // earlier.
                    case 3:
                        try {
                            int statuCode = data.getExtras().getInt("is_connected");
                            if(statuCode == 0){

                                if(pnot_flag){
                                    // The flag is cleared before the print call. If the port has
                                    // dropped again, the print method then returns without
                                    // reopening the device list.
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
                                    // Connected with no job pending, so only a confirmation dialog
                                    // is shown.
                                    app.showDialog( "Bluetooth Connect!");
                                }
                            }else
                            {
                                // Any nonzero is_connected means the chosen printer could not be
                                // connected; the pending flag stays set.
                                app.showDialog("Bluetooth Device cannot be connected!");
                            }
                        } catch (Exception e) {
                            Log.e("HPRTSDKSample", "Activity_Main --> onActivityResult " + e.getMessage());
                        }
                        break;
                    // Network connection result. "NO" returns at once; otherwise the IP and port
                    // are read, and the method also returns before the super call.
                    case 4:
                        try {
                            String result = data.getExtras().getString("is_connected");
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
                    // Result code 1 carries an image path. The image is printed on a worker thread
                    // while a progress dialog blocks the screen.
                    case 1:
                        try
                        {
                            dialog = new ProgressDialog(this);
                            dialog.setMessage("Printing.....");
                            dialog.setProgress(100);
                            dialog.show();
                            // Any message, success (1) or failure (0), closes the dialog.
                            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    dialog.dismiss();
                                    return true;
                                }
                            });
                            // do the work
                            Thread thread = new Thread() {
                                public void run() {
                                    try {
                                        Bitmap mBitmap = BitmapFactory.decodeFile(data.getExtras().getString("FilePath"));
                                        // The print area's height is the bitmap height, e.g. a
                                        // 400-pixel image gives a height of "400".
                                        HPRTPrinterHelper.printAreaSize("0", "300", "300", mBitmap.getHeight() + "", "1");
                                        int iState = HPRTPrinterHelper.Expanded("0", "0", mBitmap, 0);
                                        // paper still holds the value from InitSetting, since this
                                        // path does not overwrite it.
                                        if ("1".equals(paper)) {
                                            HPRTPrinterHelper.Form();
                                        }
                                        HPRTPrinterHelper.Print();

                                        // Expanded returns a state; only a positive value counts
                                        // as success, but both outcomes just close the dialog.
                                        if(iState > 0)
                                            handler.sendEmptyMessage(1);
                                        else
                                            handler.sendEmptyMessage(0);
                                    } catch (Exception e) {
                                        handler.sendEmptyMessage(0);
                                    }

                                }
                            };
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

        // The settings dialog result is only logged; location updates are not restarted here.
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
        // Reached only by paths that did not return above.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Offers to switch Bluetooth on for a pending print. No closes the dialog and leaves the
     * pending flag set, so a later print call can try again.
     */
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

                                // On Android 12 and later the connect permission must be held
                                // before the enable screen can be asked for; after this request
                                // the user has to start the print again.
                                if ( (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
                                    return;
                                }

                                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                // The answer comes back as request 99 in onActivityResult.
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

    /**
     * Prints a pickup label with direct text commands: an upper block at the top and a second copy
     * from y 1020. It waits for a connection only when pnot_flag is set.
     */
    public void printText(PickupInfo mpickup)
    {

        this.mpickup=mpickup;
        if(!HPRTPrinterHelper.IsOpened()) // If the calling device is not connected to the printer
        {
            // Pre-Android 12 devices skip this check and go straight to the adapter.
            if ((ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)) {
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
                    // With pnot_flag false and no open port, nothing is shown and nothing prints.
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
            // The port is open, so the pending flag is cleared and the label prints now.
            pnot_flag = false;
            String strTemp = PFun.ReadSharedPreferencesData("papertype");
            if(!"".equals(strTemp))  paper = strTemp;
            // The stored paper type read above is then replaced with "1", so Form() is always sent
            // before Print() for this label.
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
                // Ceiling division: a 100-character address gives 100/46 = 2 with a remainder of
                // 8, so 3 lines; an empty address gives 0.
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

                // Pattern with the day first, a 12-hour clock and an AM/PM marker; getUpdatedDate
                // must not be null, or format throws.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                String dt=dateFormat.format(mpickup.getUpdatedDate());
                // Base height 1194 + 10 + 40 = 1244, plus 24 per line for both addresses and three
                // fixed lines. With temps = 3 and tempr = 2 that is 1244 + 24 × 8 = 1436.
                int mHeight=1194+10+40;

                mHeight+=24*(tempr+3+temps);
                HPRTPrinterHelper.printAreaSize("0", "200", "200", mHeight + "", "1");

                // The logo asset must exist; a missing file throws IOException, which the catch
                // below only logs, so nothing prints.
                InputStream image = getResources().getAssets().open("print_logo.png");
                Bitmap mBitmap = BitmapFactory.decodeStream(image);
                image.close();
                // Upper copy: logo at the top left, with the waybill QR code and its caption to
                // its right at x 305.
                HPRTPrinterHelper.Expanded("0", "30", mBitmap, 0);

                HPRTPrinterHelper.PrintQR(HPRTPrinterHelper.BARCODE, "305", "30", "2", "5", mpickup.getWayBillNo());
                HPRTPrinterHelper.SetBold("1");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "305", "" + 150, "WAYBILL NO.");

                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "0", "" + 204, "Weight / Delivery Charges");
                // Shows the weight range and the charge; the charge prints only when isSender() is
                // false, otherwise 0.0 is shown.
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

                // Receiver block of the upper copy: 265 + 20 + 20 + 4 × 24 + 40 = 441, moved down
                // 24 per sender address line. With temps = 3 the heading sits at 513, the name at
                // 542 and the address at 571.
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

                // The logo is decoded again for the lower copy, which starts at y 1020 with a
                // smaller QR code at x 160.
                InputStream image2 = getResources().getAssets().open("print_logo.png");
                Bitmap mBitmap2 = BitmapFactory.decodeStream(image2);
                image2.close();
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

                // Lower receiver block: 1144 + 60 + 5 + 3 × 24 = 1281, plus 24 per sender address
                // line, e.g. 1353 when temps = 3.
                ypos=1144+60+5+3*24;
                ypos+=temps*24;
                HPRTPrinterHelper.SetBold("1");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", "" + ypos, "Receiver: ");
                HPRTPrinterHelper.SetBold("0");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "130", "" + ypos, mpickup.getReceiver() + " (" + mpickup.getReceiverPhone() + ")");

                ypos+=24+5;

                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", "" + ypos, mpickup.getReceiverAddress());
                Log.i("End","End: "+(ypos-60));


                // Always true here because paper was forced to "1" above.
                if ("1".equals(paper)) {
                    HPRTPrinterHelper.Form();
                }
                HPRTPrinterHelper.Print();

            } catch (Exception e) {
                Log.d("HPRTSDKSample", "Activity_TextFormat --> onClickPrint " + e.getMessage());
            }
        }
    }

    /**
     * Prints a voucher made of two rendered parts. It waits for a connection only when vnot_flag
     * is set, and it stores its arguments so onActivityResult can call it again.
     */
    public void printVoucherImage(String sender,String tsp,String qty,String pmen,String remark){

        this.sender=sender;
        this.tsp=tsp;
        this.qty=qty;
        this.pmen=pmen;
        this.remark=remark;
        if (!HPRTPrinterHelper.IsOpened()) {
            // Below Android 12 the inner check fails and the method goes on to the adapter lookup.
            if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED){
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
        // Connected, so the pending voucher flag is cleared before printing.
        vnot_flag = false;
        String temp= PFun.ReadSharedPreferencesData("papertype");
        if(!"".equals(temp)){
            paper = temp;
        }
        // The paper type is forced to "2", so the Form() test below never passes and vouchers
        // print without Form().
        paper = "2";
        Log.e("paper","paper:"+paper);
        try {
            PublicAction mPublicAction = new PublicAction();
            ArrayList<byte[]> list = new ArrayList();
            list.clear();
            String temps;
            String tempr;
            String tempm;
            // Line counts at 24 characters per line, by ceiling division: e.g. a 50-character
            // remark gives 2 + 1 = 3 lines.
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

            // The strings built above are parsed back to the same line counts.
            Integer f1=Integer.parseInt(temps);
            Integer f3=Integer.parseInt(tempr);
            Integer f5=f1+f3+3;
            Integer space=24;
            Integer asc=10;
            Integer lost=40;
            Integer income=70;
            // Height is 1104 + 10 + 40 + 70 + 50 = 1274 plus 24 per line for sender and remark and
            // three fixed lines. A 30-character sender (2 lines) and an empty remark (0) give 1274
            // + 24 × 5 = 1394.
            Integer total=1104+f5*space+asc+lost+income+50;
            HPRTPrinterHelper.printAreaSize("0", "200", "200",  ""+total, "1");

            InputStream ims = getResources().getAssets().open("print_logo.png");
            Bitmap alogo = BitmapFactory.decodeStream(ims);
            ims.close();

            // set logo_position
            HPRTPrinterHelper.Expanded("250", "20",alogo, 0);

            // PrintPreviewTemplate renders the upper part from the five fields; only the first
            // bitmap from pdfToBitmap is printed, at y 120 below the logo.
            PrintPreviewTemplate template30 = new PrintPreviewTemplate(this);
            template30.addPrintVoucherAbovePart(sender,tsp,qty,pmen,remark);
            Bitmap bitmap30 = ((Bitmap)template30.pdfToBitmap(template30.getFilePreview()).get(0));
            int locationY=120;
            HPRTPrinterHelper.Expanded("0", ""+locationY,bitmap30, 0);

            InputStream ims1 = getResources().getAssets().open("print_logo.png");
            Bitmap blogo = BitmapFactory.decodeStream(ims1);
            ims1.close();
            // Lower part: a second logo at y 955 and its rendered bitmap 80 below, at 1035.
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
     * Prints a pickup label as three rendered bitmaps at y 0, 680 and 970. It waits for a
     * connection only when pnot_flag is set.
     */
    public void printTextImage(PickupInfo pickup){

        mpickup = pickup;
        if (!HPRTPrinterHelper.IsOpened()) {
            // Below Android 12 this permission check does not stop the print.
            if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED){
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
        // Connected, so the pending pickup flag is cleared before printing.
        pnot_flag= false;
        String temp= PFun.ReadSharedPreferencesData("papertype");
        if(!"".equals(temp)){
            paper = temp;
        }
        // Forced to "1", so Form() is always sent before Print() here.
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
            // Address line counts by ceiling division at 46 characters, e.g. 47 characters gives 2
            // lines.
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
            // Height is 1144 + 10 + 40 + 70 + 50 − 120 = 1194 plus 24 per line for both addresses
            // and three fixed lines. For 46- and 47-character addresses (1 and 2 lines) that is
            // 1194 + 24 × 6 = 1338.
            Integer total=1144+f4*space+asc+lost+income+50-120;

            HPRTPrinterHelper.printAreaSize("0", "200", "200",  ""+total, "1");

            // Upper, middle and lower parts are each rendered by their own template, and the first
            // page bitmap of each is placed at its fixed y.
            PrintPreviewTemplate template30 = new PrintPreviewTemplate(this);
            template30.addPrintTextAbovePart(mpickup);
            Bitmap bitmap30;
            bitmap30 = ((Bitmap)template30.pdfToBitmap(template30.getFilePreview()).get(0));
            HPRTPrinterHelper.Expanded("0", "0",bitmap30, 0);

            PrintPreviewTemplate template28 = new PrintPreviewTemplate(this);
            template28.addPrintTextMiddlePart(mpickup);
            Bitmap bitmap28;
            bitmap28 = ((Bitmap)template28.pdfToBitmap(template28.getFilePreview()).get(0));
            int locationY2 = 680;
            HPRTPrinterHelper.Expanded("0", ""+locationY2,bitmap28, 0);

            PrintPreviewTemplate template29 = new PrintPreviewTemplate(this);
            template29.addPrintTextBelowPart(mpickup);
            Bitmap bitmap29;
            bitmap29 = ((Bitmap)template29.pdfToBitmap(template29.getFilePreview()).get(0));
            locationY2 = 970;
            HPRTPrinterHelper.Expanded("0", ""+locationY2,bitmap29, 0);

            if ("1".equals(paper)) {
                HPRTPrinterHelper.Form();
            }
            // A failure in any template or printer call is caught below and only logged, so a
            // partly sent label may not print.
            HPRTPrinterHelper.Print();
        } catch (Exception e) {
            Log.d("HPRTSDKSample", "Activity_TextFormat --> onClickPrint " + e.getMessage());
        }

    }
    /**
     * Same layout and height formula as printTextImage, but it uses the return templates and waits
     * for a connection only when rnot_flag is set.
     */
    public void printReturnImage(PickupInfo pickup){

        mpickup = pickup;
        if (!HPRTPrinterHelper.IsOpened()) {
            if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED){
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
        // Connected, so the pending return flag is cleared before printing.
        rnot_flag = false;
        String temp= PFun.ReadSharedPreferencesData("papertype");
        if(!"".equals(temp)){
            paper = temp;
        }
        // Forced to "1", so Form() is sent before Print().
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
            // Same height as the pickup label, e.g. 1194 + 24 × (1 + 2 + 3) = 1338 for 1- and
            // 2-line addresses.
            Integer total=1144+f4*space+asc+lost+income+50-120;
            HPRTPrinterHelper.printAreaSize("0", "200", "200",  ""+total, "1");

            // Three rendered parts at y 0, 680 and 970, as in printTextImage.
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
     * Prints one full-label bitmap rendered by addPrintText. It waits for a connection only when
     * pnot_flag is set.
     */
    public void printImage(PickupInfo pickup){
         mpickup = pickup;
         if (!HPRTPrinterHelper.IsOpened()) {
            if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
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

         // Connected, so the pending pickup flag is cleared before printing.
         pnot_flag = false;
         String temp= PFun.ReadSharedPreferencesData("papertype");
         if(!"".equals(temp)){
            paper = temp;
        }
        paper = "1";
        Log.e("paper","paper:"+paper);
         try {
            PrintPreviewTemplate template = new PrintPreviewTemplate(this);
            // The page height returned here is only logged; the print area comes from the bitmap
            // instead.
            float pageHeight = template.addPrintText(mpickup);
            Bitmap bitmap;
            bitmap = ((Bitmap)template.pdfToBitmap(template.getFilePreview()).get(0));
            Log.i("page height", ""+pageHeight );
            // The area height equals the rendered bitmap's height, so the label length follows its
            // content.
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

    //print
    public void printText1(PickupInfo pickupInfo) {
        // Prints a field-by-field text label. Unlike the other print methods it checks no
        // Bluetooth permission or adapter: with no open port it shows a toast and opens the device
        // list only when pnot_flag is set.
        this.mpickup = pickupInfo;
        if (!HPRTPrinterHelper.IsOpened()) {
            Toast.makeText(thisCon, "Not Open!", Toast.LENGTH_SHORT).show();
            if(pnot_flag) {
                this.ConnectType = "Bluetooth";
                Intent serverIntent = new Intent(thisCon,
                        Activity_DeviceList.class);
                startActivityForResult(serverIntent, 3);
            }
            return;
        }
        else{
            pnot_flag = false;
        }
        // The stored paper type is read and then replaced with "1", so Form() is sent before
        // Print().
        String ms = PFun.ReadSharedPreferencesData("papertype");
        if(!"".equals(ms)){
            paper = ms;
        }
        paper = "1";
        Log.e("paper","paper:"+paper);

        try {
            new PublicAction();
            ArrayList<String> TextToPrint = new ArrayList<String>();
            TextToPrint.clear();

                int lsenderaddress = mpickup.getSenderAddress().length()*24/200;
                int modulus1 = mpickup.getSenderAddress().length()*24%200;
                int lreceiveraddress = mpickup.getReceiverAddress().length()*24/200;
                int modulus2 = mpickup.getReceiverAddress().length()*24%200;
                int tempr = 1;
                Log.i("tempr", "tempr: " + tempr);
                int temps = 1;
                Log.i("temps", "temps: " + temps);
                // Same day-first, 12-hour pattern as the other labels; a null updated date throws
                // and is caught below.
                String datetime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(mpickup.getUpdatedDate());
        /*barcode*/
                HPRTPrinterHelper.printAreaSize("0", "200", 1340 + "", 1340 + "", "1");
                HPRTPrinterHelper.Align(HPRTPrinterHelper.CENTER);
                // Centred Code 128 barcode of the waybill number; alignment is set back to left
                // before the field rows.
                HPRTPrinterHelper.Barcode(HPRTPrinterHelper.BARCODE, HPRTPrinterHelper.code128, "2", "1", "80", "10", "20", false, "7", "0", "5", mpickup.getWayBillNo());

                HPRTPrinterHelper.SetBold("1");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "4", "0", "10", "120", "Pickup Information");
                HPRTPrinterHelper.Align(HPRTPrinterHelper.LEFT);

                // each row: bold label, then its value one line (29 dots) below, next label 39 dots further
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", "184", "Sender");
                HPRTPrinterHelper.SetBold("0");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 213 + "", mpickup.getSender());
                HPRTPrinterHelper.SetBold("1");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 252 + "", "Sender Phone");
                HPRTPrinterHelper.SetBold("0");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 281 + "", mpickup.getSenderPhone());
                HPRTPrinterHelper.SetBold("1");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 320 + "", "Sender Address");
                HPRTPrinterHelper.SetBold("0");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 349 + "", mpickup.getSenderAddress());


                HPRTPrinterHelper.SetBold("1");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 388 + "", "Receiver");
                HPRTPrinterHelper.SetBold("0");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 417 + "", mpickup.getReceiver());
                HPRTPrinterHelper.SetBold("1");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 456 + "", "Receiver Phone");
                HPRTPrinterHelper.SetBold("0");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 485 + "", mpickup.getReceiverPhone());
                HPRTPrinterHelper.SetBold("1");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 524 + "", "Receiver Address");
                HPRTPrinterHelper.SetBold("0");
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 553 + "", mpickup.getReceiverAddress());


            // From here on the rows follow the same label-then-value spacing, ending with the
            // original charges value at 1233.
            HPRTPrinterHelper.SetBold("1");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 592 + "", "Division");
            HPRTPrinterHelper.SetBold("0");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 621 + "", mpickup.getDivisionName());
            HPRTPrinterHelper.SetBold("1");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 660 + "", "Township");
            HPRTPrinterHelper.SetBold("0");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 689 + "", mpickup.getTownshipName());

            HPRTPrinterHelper.SetBold("1");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 728 + "", "Description");
            HPRTPrinterHelper.SetBold("0");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 757 + "", mpickup.getDescription());

            HPRTPrinterHelper.SetBold("1");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 796 + "", "Date Time");
            HPRTPrinterHelper.SetBold("0");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 825 + "", datetime);

            HPRTPrinterHelper.SetBold("1");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 864 + "", "Pickup Quantity");
            HPRTPrinterHelper.SetBold("0");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 893 + "", mpickup.getPickupQty()+"");

            HPRTPrinterHelper.SetBold("1");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 932 + "", "Additional Weight");
            HPRTPrinterHelper.SetBold("0");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 961 + "", mpickup.getAdditionalWeight()+"");

            HPRTPrinterHelper.SetBold("1");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 1000 + "", "Charges");
            HPRTPrinterHelper.SetBold("0");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 1029 + "", mpickup.getCharges()+"");

            HPRTPrinterHelper.SetBold("1");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 1068 + "", "Value of Good");
            HPRTPrinterHelper.SetBold("0");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 1097 + "", mpickup.getValueofGood()+"");

            HPRTPrinterHelper.SetBold("1");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 1136 + "", "Discount Percent");
            HPRTPrinterHelper.SetBold("0");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 1165 + "", mpickup.getDiscountPercent()+"");

            HPRTPrinterHelper.SetBold("1");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 1204 + "", "Original Charges");
            HPRTPrinterHelper.SetBold("0");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", 1233 + "", mpickup.getOriginalCharges()+"");

            if ("1".equals(paper)) {
                HPRTPrinterHelper.Form();
            }
            HPRTPrinterHelper.Print();

        } catch (Exception e) {
            Log.d("HPRTSDKSample",
                    "Activity_TextFormat --> onClickPrint " + e.getMessage());
        }
    }
    /**
     * Stops the polling timer and releases the printer port and the disconnect receiver. Because
     * the helper is static, closing the port also affects any other instance that shares it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uiTimer != null) {
            uiTimer.cancel();
        }
        // If PortClose throws, the receiver is not unregistered, since both calls sit in the same
        // try.
        try {
            HPRTPrinterHelper.PortClose();

            if(mReceiver!=null) {
                unregisterReceiver(mReceiver);
            }
        }catch (Exception ex){ex.printStackTrace();}
    }
    /**
     * Rewrites the drawer labels from app.user after a fresh login response. Semi and Mini
     * managers only relabel warehouse scan, leaving their sending counts as they were.
     */
    public void refreshMenu(){
        if(app.user.getPositionName().equals("Semi WareHouse Collector") ){
            tnames.setVisibility(View.GONE);
            topickup_txt.setText(getResources().getString(R.string.to_pickup)+" ("+app.user.getSemiToPickupCount()+")");
            pcomplete_txt.setText(getResources().getString(R.string.pickup_complete)+" ("+app.user.getSemiPickupCompletedCount()+")");
            todeliver_txt.setText(getResources().getString(R.string.to_deliver)+" ("+app.user.getSemiToDeliverCount()+")");
            deliver_txt.setText(getResources().getString(R.string.delivering)+" ("+app.user.getSemiDeliveryingCount()+")");
            dcomplete_txt.setText(getResources().getString(R.string.deliver_complete)+" ("+app.user.getSemiDeliveryCompletedCount()+")");
            dscan_txt.setText(getResources().getString(R.string.delivery_scan));
            toreturn_txt.setText(getResources().getString(R.string.to_return)+" ("+app.user.getSemiToReturnCount()+")");
            returning_txt.setText(getResources().getString(R.string.returning)+" ("+app.user.getSemiReturningCount()+")");
            // The returned label uses the generic returned string here, while onCreate uses
            // semi_returned.
            returned_txt.setText(getResources().getString(R.string.returned)+" ("+app.user.getSemiReturnedCount()+")");
            re_txt.setText(getResources().getString(R.string.return_list)+" ("+app.user.getReturnCount()+")");
            err_txt.setText(getResources().getString(R.string.error_list)+" ("+app.user.getErrorCount()+")");
            route_txt.setText(getResources().getString(R.string.pickup_deliver_route));
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            tnames.setVisibility(View.VISIBLE);
            tnames.setText(app.user.getTownshipNames());
            topickup_txt.setText(getResources().getString(R.string.mini_to_pickup)+" ("+app.user.getMiniToPickupCount()+")");
            pcomplete_txt.setText(getResources().getString(R.string.mini_pickup_complete)+" ("+app.user.getMiniPickupCompletedCount()+")");
            todeliver_txt.setText(getResources().getString(R.string.mini_to_deliver)+" ("+app.user.getMiniToDeliverCount()+")");
            deliver_txt.setText(getResources().getString(R.string.mini_delivering)+" ("+app.user.getMiniDeliveryingCount()+")");
            dcomplete_txt.setText(getResources().getString(R.string.mini_deliver_complete)+" ("+app.user.getMiniDeliveryCompletedCount()+")");
            dscan_txt.setText(getResources().getString(R.string.mini_delivery_scan));
            route_txt.setText(getResources().getString(R.string.pickup_deliver_route));
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            tnames.setVisibility(View.VISIBLE);
            tnames.setText(app.user.getTownshipNames());
            topickup_txt.setText(getResources().getString(R.string.main_to_pickup)+" ("+app.user.getMainToPickupCount()+")");
            pcomplete_txt.setText(getResources().getString(R.string.main_pickup_complete)+" ("+app.user.getMainPickupCompletedCount()+")");
            todeliver_txt.setText(getResources().getString(R.string.main_to_deliver)+" ("+app.user.getMainToDeliverCount()+")");
            deliver_txt.setText(getResources().getString(R.string.main_delivering)+" ("+app.user.getMainDeliveryingCount()+")");
            dcomplete_txt.setText(getResources().getString(R.string.main_deliver_complete)+" ("+app.user.getMainDeliveryCompletedCount()+")");
            dscan_txt.setText(getResources().getString(R.string.main_delivery_scan));
            route_txt.setText(getResources().getString(R.string.pickup_deliver_route));
            toreturn_txt.setText(getResources().getString(R.string.to_return)+" ("+app.user.getMainToReturnCount()+")");
            returning_txt.setText(getResources().getString(R.string.returning)+" ("+app.user.getMainReturningCount()+")");
            returned_txt.setText(getResources().getString(R.string.returned)+" ("+app.user.getMainReturnedCount()+")");
            re_txt.setText(getResources().getString(R.string.return_list)+" ("+app.user.getReturnCount()+")");
            err_txt.setText(getResources().getString(R.string.error_list)+" ("+app.user.getErrorCount()+")");
        }else if(app.user.getPositionName().equals("Semi WareHouse Manager") ){
            wscan_txt.setText(getResources().getString(R.string.warehouse_scan));
        }else if(app.user.getPositionName().equals("Mini WareHouse Manager") ){
            wscan_txt.setText(getResources().getString(R.string.mini_warehouse_scan));
        }else if(app.user.getPositionName().equals("Main WareHouse Manager") ){
            wscan_txt.setText(getResources().getString(R.string.main_warehouse_scan));
            exsending_txt.setText(getResources().getString(R.string.express_sendingm)+" ("+app.user.getExpressSendingToMainCount()+")");
            today_esending_txt.setText(getResources().getString(R.string.in_mwarehouse)+" ("+app.user.getTodayExpressSendingInMainCount()+")");
        }else if(app.user.getPositionName().equals("Express Delivery") ){
            etopickup_txt.setText(getResources().getString(R.string.express_to_pickup)+" ("+app.user.getExpressToPickupCount()+")");
            escan_txt.setText(getResources().getString(R.string.express_pickup_scan));
            esending_txt.setText(getResources().getString(R.string.express_sending)+" ("+app.user.getExpressSendingCount()+")");
        }

    }

    /**
     * Starts a background login with the given credentials; the reply refreshes app.user and the
     * drawer labels.
     */
    public void someMethodToCallAsyncTaskInAddActivity(String username, String password) {
        new getLogin(username, password).execute();
    }
    /**
     * Plays the default notification sound once. A missing ringtone or a playback error is only
     * logged.
     */
    public void playNotificationSound() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(this, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on each service connection. The old timer is cancelled first, so only one poller
     * runs. Each tick hops to the main thread, because views and the service state are touched
     * there.
     */
    private void UiUpdate() {
        if (uiTimer != null) {
            uiTimer.cancel();
        }
        uiTimer = new Timer();
        // First run is immediate (delay 0), then every updateMills milliseconds at a fixed rate.
        uiTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sLocationService != null) {
                            // Running and paused-running are handled the same way: the distance is
                            // refreshed and the button enabled.
                            if (sLocationService.isRunning() && !sLocationService.isPaused()) {
                                updateCharge();
                                updateDisplay();
                                buttonStart.setEnabled(true);
                            } else if (sLocationService.isRunning() && sLocationService.isPaused()) {
                                updateCharge();
                                updateDisplay();
                                buttonStart.setEnabled(true);
                            }else if (sLocationService.isLocationReceived()) {
                                buttonStart.setEnabled(true);
                            }
                        }
                    }
                });
            }
        },0, updateMills);

        // Runs once per connection after the timer is set, so a pending intent action is applied
        // as soon as the service is reachable.
        actionHandle();
    }

    /**
     * Applies RESUME_ACTION, PAUSE_ACTION or END_ACTION from the current intent, only while the
     * service runs and only once per intent because newAction is cleared first.
     */
    private void actionHandle() {
        if (sLocationService != null) {
            if (newAction) {
                newAction = false;
                if (sLocationService.isRunning()) {
                    // An intent without an action changes nothing, but newAction is still
                    // consumed.
                    if (getIntent().getAction() != null) {
                        String action = getIntent().getAction();
                        switch (action) {
                            case "RESUME_ACTION":
                                sLocationService.setPaused(false);
                                break;
                            case "PAUSE_ACTION":
                                sLocationService.setPaused(true);
                                break;
                            // Ends the trip on the service and sets cash to true.
                            case "END_ACTION":
                                sLocationService.setRunning(false);
                                sLocationService.setPaused(false);
                                cash = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives the service hire id 1; with no service bound it does nothing.
     */
    private void createHire() {
        if (sLocationService != null) {
            sLocationService.setHireId(1);
        }
    }

    /**
     * Only the distance is cleared; speed and the other trip fields keep their values.
     */
    private void resetVariables() {
        distance  = 0f;
    }

    /**
     * Stored under Distance with commit(), so the value is on disk before the method returns.
     */
    private void saveDistance(float currentDistance) {
        ed.putFloat("Distance", currentDistance);
        ed.commit();
    }

    /**
     * Refreshes distance and speed from the service; onPause calls it before unbinding from a
     * running service.
     */
    private void saveHire() {
        updateCharge();
        updateDisplay();
    }

    // =============== LocationSettingsRequest ===========================
    private void settingsRequest() {
        // Checks the device's location settings against the service's own request. The check needs
        // both the service's client and its request to be non-null; otherwise nothing happens.
        if (this.sLocationService != null) {
            GoogleApiClient googleClient = this.sLocationService.getGoogleClient();
            LocationRequest locationRequest = this.sLocationService.getLocationRequest();
            if (googleClient != null && locationRequest != null) {
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest);
                // setAlwaysShow(true) shows the resolution dialog without a "never" option.
                builder.setAlwaysShow(true);

                Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
                task.addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The settings client fails with an ApiException, so its status code picks
                        // the case; other codes fall through with no action.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Testing", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the result
                                    // in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // The user's answer comes back as request 100 in
                                    // onActivityResult, where it is only logged.
                                    rae.startResolutionForResult(MainActivity.this, 100);
                                } catch (Exception sie) {
                                    Log.i("Testing", "PendingIntent unable to execute request.");
                                }
                                break;
                            // Settings cannot be fixed from a dialog, so the user is told to
                            // change them by hand.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e("Testing", errorMessage);
                                Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts the location service only when fine location is granted, and records the intent
     * onResume binds with.
     */
    private void startService() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When Android says a rationale should be shown, no request is made and the service
            // stays stopped until a later call.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            locationServiceIntent = new Intent(context, LocationService.class);
            // Started as well as bound, so the service keeps running after onPause unbinds, as
            // long as a day is running.
            context.startService(locationServiceIntent);
        }
    }

    /**
     * Copies the service's distance rounded to two decimals and its speed times speedCal. With no
     * service bound, the old values stay.
     */
    private void updateCharge() {
        if (sLocationService != null) {
            // Precision.round rounds half up, e.g. 1234.5678 becomes 1234.57.
            distance = (float) Precision.round(sLocationService.getDistance(), 2);
            speed = sLocationService.getSpeed() * speedCal;
        }
    }
    private void updateDisplay() {

    }

    private void CapturePrinterFunction() {

    }

    /**
     * Turns minutes into mm:ss, dropping fractions of a second: 2.51 minutes is 150.6 seconds,
     * truncated to 150, which gives "02:30". Minutes above 99 are not clipped, e.g. 125.75 gives
     * "125:45".
     */
    public String minsToTime(float mins) {
        int totalSec = (int) (mins * 60);
        String min, sec;
        int m = totalSec / 60;
        int s = totalSec % 60;
        min = m < 10 ? "0" + m : "" + m;
        sec = s < 10 ? "0" + s : "" + s;
        return min + ":" + sec;
    }

    /**
     * Replaces the intent that actionHandle reads and marks it new; the next service connection,
     * after onResume binds, applies its action.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        newAction = true;
    }

    /**
     * Saves the state before leaving the screen. A running service stays started and is only
     * unbound; otherwise it is also stopped and the intent cleared, so onResume starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (sLocationService != null) {
            if (sLocationService.isRunning()) {
                // The latest distance is copied before unbinding, so the Distance saved below is
                // current.
                saveHire();
                context.unbindService(mServerConn);
            } else {
                // NB: mServerConn is an instance previously used for the serviceBinding
                context.unbindService(mServerConn);
                context.stopService(locationServiceIntent);
                locationServiceIntent = null;
            }
            // Stores the current distance even when the service was just stopped.
            saveDistance(distance);
        }
    }


    /**
     * Callback for a LocationSettingsResult delivered to this activity. Success starts the fused
     * updates; a resolvable status shows the settings dialog under request 100.
     */
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {

        final Status status = locationSettingsResult.getStatus();

        switch (status.getStatusCode()) {

            case LocationSettingsStatusCodes.SUCCESS:
                Log.i("TAG", "All location settings are satisfied.");
                startLocationUpdates();
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i("TAG", "Location settings are not satisfied. Show the user a dialog toupgrade location settings ");
                try {
                    // The dialog's result returns to onActivityResult as request 100.
                    status.startResolutionForResult(MainActivity.this, 100);
                } catch (IntentSender.SendIntentException e) {
                    Log.i("TAG", "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i("TAG", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                break;
        }
    }

    /**
     * Sends the day start or day end record to the server, then flips the button and start_flag
     * when the reply is Success.
     */
    class SaveLocationTime extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog keeps the user from tapping the day button again while the
            // request runs.
            progressDoalog = new ProgressDialog(MainActivity.this);
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.i("SaveLocationTime", "SaveLocationTime");

            SaveTimeLocationRequest param = new SaveTimeLocationRequest();

            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();

            // The server record gets the user id, the current time as both the in/out and the
            // updated time, the start flag and the last coordinates.
            param.setUserID(app.user.getUserID());
            param.setInOutTime(date);
            param.setStart(start_flag);
            // Coordinates as "lat,longi", e.g. 1.5 and 2.25 give "1.5,2.25".
            param.setDeviceLocation(app.lat + ","+app.longi);
            param.setUpdatedDate(date);
            // distance divided by 1000 and rounded to two places, e.g. 12345.68 becomes 12.35.
            param.setDistance(Precision.round(distance/1000f, 2));

            // The method name and namespace come from Global, so the request targets whatever
            // endpoint the app is configured with.
            SoapObject request = new SoapObject(app.Namespace, app.SaveLocationTime_Method);

            PropertyInfo paramPI = new PropertyInfo();
            // The parameter name must match the server method's parameter, or the object does not
            // bind on the server side.
            paramPI.setName("paramObj");
            paramPI.setValue(param);
            paramPI.setType(param.getClass());

            request.addProperty(paramPI);


            final int VERSION = SoapEnvelope.VER11;
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(VERSION);
            // dotNet selects the .NET style of SOAP encoding, and implicitTypes leaves out
            // xsi:type attributes.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            // Registers serializers for double and Date values, which the request object carries.
            new MarshalDouble().register(envelope);
            new MarshalDate().register(envelope);

            // Making HTTP Call
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                // Transport errors are only logged; result then stays null and onPostExecute
                // reports the failure.
                androidHttpTransport.call(app.SaveLocationTime_Action, envelope);
            } catch (HttpResponseException statusCode) {
                Log.e("HTTPLOG", String.valueOf(statusCode.getMessage()));
                statusCode.printStackTrace();
            } catch (IOException ioErr) {
                Log.e("IOLOG", String.valueOf(ioErr.getMessage()));
                ioErr.printStackTrace();
            } catch (XmlPullParserException xmlErr) {
                Log.e("XMLLOG", String.valueOf(xmlErr.getMessage()));
                xmlErr.printStackTrace();
            }

            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", String.valueOf(result));

            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();

            // A null result, meaning no reply or a fault, shows a failure dialog and leaves the
            // day state unchanged.
            if (result != null) {
                // The reply must carry ResultCode and ResultMessage; any ResultCode other than
                // "Success" shows the server message.
                String rcode = result.getProperty("ResultCode").toString();
                String rmsg = result.getProperty("ResultMessage").toString();

                Log.i("Result", "rcode:" + rcode);
                Log.i("Result", "rmsg:" + rmsg);

                if (rcode.equals("Success")) {


                    // The branch follows the service state when the reply arrives: running and not
                    // paused ends the day, running and paused resumes it, and anything else starts
                    // a new day.
                    if (sLocationService.isRunning() && !sLocationService.isPaused()) {
                        sLocationService.setRunning(false);
                        buttonStart.setText("Day Start");
                        Drawable start = context.getResources().getDrawable(R.drawable.start_rounded);
                        buttonStart.setBackground(start);

                        updateCharge();
                        updateDisplay();
                        // Ending the day: the distance is refreshed, start_flag becomes true so
                        // the next save reports a start, and the stored distance returns to 0.
                        saveHire();
                        start_flag = true;
                        saveDistance(0f);

                    } else if (sLocationService.isRunning() && sLocationService.isPaused()) {
                        sLocationService.setPaused(false);
                        buttonStart.setText("Day End");
                        Drawable stop = context.getResources().getDrawable(R.drawable.stop_rounded);
                        buttonStart.setBackground(stop);
                        start_flag = false;

                    } else {
                        Log.i("Day End", "Day End: ");
                        // Starting a day: the service is marked running, distance is zeroed and
                        // the hire id is set before the button turns to Day End.
                        sLocationService.setRunning(true);
                        buttonStart.setText("Day End");
                        Drawable stop = context.getResources().getDrawable(R.drawable.stop_rounded);
                        buttonStart.setBackground(stop);

                        resetVariables();
                        updateDisplay();
                        createHire();
                        start_flag = false;
                    }

                    // The new start_flag is persisted, so onServiceConnected restores the same
                    // button state after the screen is recreated.
                    ed.putBoolean("start_flag", start_flag);
                    ed.commit();
                } else {
                    app.showDialog(rmsg);

                }
            } else {
                app.showDialog("Save Location Fail!");
            }
        }
    }


    /**
     * Logs in again with a user name and password and copies the reply into app.user. refreshMenu
     * then updates the drawer labels.
     */
    class getLogin extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;

        String ustr, pstr;

        public getLogin(String ustr, String pstr) {
            this.ustr = ustr;
            this.pstr = pstr;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDoalog = new ProgressDialog(MainActivity.this);
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Only the login name and password carry values; every other field is blank, zero or
            // false.
            UserRequest param = new UserRequest();

            param.setID("");
            param.setLoginName(ustr);
            param.setPassword(pstr);
            param.setUserID("");
            param.setUserType("");
            param.setActive(false);
            param.setCreatedBy("");
            param.setUpdatedDate("");
            param.setUpdatedBy("");
            param.setNewUserName("");
            param.setPositionName("");
            param.setTownshipIDs("");
            param.setDivisionID("");
            param.setRegisterType("");
            param.setRegisterTypeID("");
            param.setIsPickup(0);
            param.setTownshipNames("");
            param.setName("");
            param.setAssignIDList("");
            param.setAssignList("");
            param.setIsCollector(0);

            SoapObject request = new SoapObject(app.Namespace, app.Login_Method);

            PropertyInfo paramPI = new PropertyInfo();
            paramPI.setName("paramObj");
            paramPI.setValue(param);
            paramPI.setType(param.getClass());

            request.addProperty(paramPI);

            final int VERSION = SoapEnvelope.VER11;
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(VERSION);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            // Making HTTP Call
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Login_Action, envelope);
            } catch (HttpResponseException statusCode) {
                Log.e("HTTPLOG", String.valueOf(statusCode.getMessage()));
                statusCode.printStackTrace();
            } catch (IOException ioErr) {
                Log.e("IOLOG", String.valueOf(ioErr.getMessage()));
                ioErr.printStackTrace();
            } catch (XmlPullParserException xmlErr) {
                Log.e("XMLLOG", String.valueOf(xmlErr.getMessage()));
                xmlErr.printStackTrace();
            }

            // Any SOAP fault is only logged, leaving result null.
            try {
                result = (SoapObject) envelope.getResponse();
                // The response carries the password, so only its arrival is logged
                Log.i("LOGIN RESPONSE", result != null ? "received" : "null");

            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();

            if (result != null) {
                // Required fields are read without hasProperty; a missing one makes getProperty
                // throw, and a non-numeric count makes Integer.parseInt throw
                // NumberFormatException.
                app.user.setID(result.getProperty("ID").toString());
                app.user.setLoginName(result.getProperty("LoginName").toString());
                app.user.setPassword(result.getProperty("Password").toString());
                app.user.setUserID(result.getProperty("UserID").toString());
                app.user.setUserType(result.getProperty("UserType").toString());
                // Boolean.parseBoolean is true only for "true", ignoring case; anything else gives
                // false.
                app.user.setActive(Boolean.parseBoolean(result.getProperty("IsActive").toString()));
                app.user.setCreatedBy(result.getProperty("CreatedBy").toString());
                app.user.setUpdatedDate(result.getProperty("UpdatedDate").toString());
                app.user.setUpdatedBy(result.getProperty("UpdatedBy").toString());

                // A missing PositionName becomes an empty string, which the check at the end
                // reports as a failed login.
                if (result.hasProperty("PositionName"))
                    app.user.setPositionName(result.getProperty("PositionName").toString());
                else
                    app.user.setPositionName("");

                app.user.setTownshipIDs(result.getProperty("TownshipIDs").toString());
                app.user.setTownshipNames(result.getProperty("TownshipNames").toString());
                app.user.setDivisionID(result.getProperty("DivisionID").toString());
                app.user.setRegisterType(result.getProperty("RegisterType").toString());
                app.user.setRegisterTypeID(result.getProperty("RegisterTypeID").toString());
                app.user.setIsPickup(Integer.parseInt(result.getProperty("IsPickup").toString()));
                app.user.setName(result.getProperty("Name").toString());
                app.user.setAssignIDList(result.getProperty("AssignIDList").toString());
                app.user.setAssignList(result.getProperty("AssignList").toString());
                app.user.setIsCollector(Integer.parseInt(result.getProperty("IsCollector").toString()));
                app.user.setSemiToPickupCount(Integer.parseInt(result.getProperty("SemiToPickupCount").toString()));
                app.user.setSemiPickupCompletedCount(Integer.parseInt(result.getProperty("SemiPickupCompletedCount").toString()));
                app.user.setSemiToDeliverCount(Integer.parseInt(result.getProperty("SemiToDeliverCount").toString()));
                app.user.setSemiDeliveryingCount(Integer.parseInt(result.getProperty("SemiDeliveryingCount").toString()));
                app.user.setSemiDeliveryCompletedCount(Integer.parseInt(result.getProperty("SemiDeliveryCompletedCount").toString()));
                app.user.setSemiToReturnCount(Integer.parseInt(result.getProperty("SemiToReturnCount").toString()));
                app.user.setSemiReturningCount(Integer.parseInt(result.getProperty("SemiReturningCount").toString()));
                app.user.setMiniToPickupCount(Integer.parseInt(result.getProperty("MiniToPickupCount").toString()));
                app.user.setMiniPickupCompletedCount(Integer.parseInt(result.getProperty("MiniPickupCompletedCount").toString()));
                app.user.setMiniToDeliverCount(Integer.parseInt(result.getProperty("MiniToDeliverCount").toString()));
                app.user.setMiniDeliveryingCount(Integer.parseInt(result.getProperty("MiniDeliveryingCount").toString()));
                app.user.setMiniDeliveryCompletedCount(Integer.parseInt(result.getProperty("MiniDeliveryCompletedCount").toString()));
                app.user.setMainToPickupCount(Integer.parseInt(result.getProperty("MainToPickupCount").toString()));
                app.user.setMainPickupCompletedCount(Integer.parseInt(result.getProperty("MainPickupCompletedCount").toString()));
                app.user.setMainToDeliverCount(Integer.parseInt(result.getProperty("MainToDeliverCount").toString()));
                app.user.setMainDeliveryingCount(Integer.parseInt(result.getProperty("MainDeliveryingCount").toString()));
                app.user.setMainDeliveryCompletedCount(Integer.parseInt(result.getProperty("MainDeliveryCompletedCount").toString()));
                app.user.setExpressToPickupCount(Integer.parseInt(result.getProperty("ExpressToPickupCount").toString()));
                app.user.setExpressSendingCount(Integer.parseInt(result.getProperty("ExpressSendingCount").toString()));
                app.user.setReturnCount(Integer.parseInt(result.getProperty("ReturnCount").toString()));
                app.user.setErrorCount(Integer.parseInt(result.getProperty("ErrorCount").toString()));
                app.user.setPickupNotificationCount(Integer.parseInt(result.getProperty("PickupNotificationCount").toString()));
                app.user.setDeliverNotificationCount(Integer.parseInt(result.getProperty("DeliverNotificationCount").toString()));
                app.user.setExpressSendingToMainCount(Integer.parseInt(result.getProperty("ExpressSendingToMainCount").toString()));
                app.user.setTodayExpressSendingInMainCount(Integer.parseInt(result.getProperty("TodayExpressSendingInMainCount").toString()));
                app.user.setMainSendingToMiniCount(Integer.parseInt(result.getProperty("MainSendingToMiniCount").toString()));
                app.user.setTodayInMinCount(Integer.parseInt(result.getProperty("TodayInMinCount").toString()));
                app.user.setMiniSendingToSemiCount(Integer.parseInt(result.getProperty("MiniSendingToSemiCount").toString()));
                app.user.setTodayInSemiCount(Integer.parseInt(result.getProperty("TodayInSemiCount").toString()));
                app.user.setTodayTopickupCount(Integer.parseInt(result.getProperty("TodayTopickupCount").toString()));
                app.user.setExpress(Boolean.parseBoolean(result.getProperty("IsExpress").toString()));
                app.user.setWareHouseName(result.getProperty("WareHouseName").toString());

                // Optional counters are set only when present; when absent, app.user keeps the
                // value from an earlier login.
                if (result.hasProperty("SemiReturnedCount"))
                    app.user.setSemiReturnedCount(Integer.parseInt(result.getProperty("SemiReturnedCount").toString()));

                if (result.hasProperty("MainToReturnCount"))
                    app.user.setMainToReturnCount(Integer.parseInt(result.getProperty("MainToReturnCount").toString()));

                if (result.hasProperty("MainReturningCount"))
                    app.user.setMainReturningCount(Integer.parseInt(result.getProperty("MainReturningCount").toString()));

                if (result.hasProperty("MainReturnedCount"))
                    app.user.setMainReturnedCount(Integer.parseInt(result.getProperty("MainReturnedCount").toString()));
                
                // A missing ChannelTypeID or CarID is stored as an empty string rather than
                // keeping the old value.
                if (result.hasProperty("ChannelTypeID"))
                    app.user.setChannelTypeID(result.getProperty("ChannelTypeID").toString());
                else
                    app.user.setChannelTypeID("");

                if (result.hasProperty("CarID"))
                    app.user.setCarID(result.getProperty("CarID").toString());
                else
                    app.user.setCarID("");

                // A non-empty position counts as success: a sound plays and the drawer labels are
                // rewritten from the new counts.
                if (app.user.getPositionName() != null && !app.user.getPositionName().equals("")) {
                    playNotificationSound();
                    refreshMenu();

                } else {
                    app.showDialog("Cannot retrieve Data!");
                }
            } else
                app.showDialog("Cannot retrieve Data!");

        }
    }
}
