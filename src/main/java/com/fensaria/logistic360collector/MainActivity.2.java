package com.fensaria.logistic360collector;

import HPRTAndroidSDKA300.HPRTPrinterHelper;
import HPRTAndroidSDKA300.PublicFunction;

import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.fensaria.logistic360collector.fragment.DeliverCompleteFragment;
import com.fensaria.logistic360collector.fragment.DeliveringFragment;
import com.fensaria.logistic360collector.fragment.NextdayDeliverFragment;
import com.fensaria.logistic360collector.fragment.NextdayPickupFragment;
import com.fensaria.logistic360collector.fragment.PickupCompleteFragment;
import com.fensaria.logistic360collector.fragment.ReturnedFragment;
import com.fensaria.logistic360collector.fragment.ReturningFragment;
import com.fensaria.logistic360collector.fragment.ToDeliverFragment;
import com.fensaria.logistic360collector.fragment.ToPickupFragment;
import com.fensaria.logistic360collector.fragment.ToReturnFragment;
import com.fensaria.logistic360collector.navigation.FragmentNavigationManager;
import com.fensaria.logistic360collector.navigation.NavigationManager;
import com.fensaria.logistic360collector.track.LocationService;

/**
 * Main screen after login. It holds a navigation drawer whose entries, counters and opening page
 * depend on the user's position name. It also sets up the HPRT printer helper, a Google location
 * client and the trip start button. It registers itself as the GoogleApiClient connection
 * callbacks and failure listener, as a location listener and as the location settings result
 * callback.
 */
public class MainActivity extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, ResultCallback<LocationSettingsResult> {

    /**
     * Static, so a single helper is shared by every instance of this activity. It is first made at
     * class load, then replaced in each onCreate.
     */
    private static HPRTPrinterHelper HPRTPrinter = new HPRTPrinterHelper();
    /**
     * Each drawer entry is a container with a matching bottom view. The role setup shows or hides
     * the two together.
     */
    View tpbottom, cpbottom, tdbottom, dbottom, cdbottom, sdbottom, swbottom, espbottom, etpbottom, esbottom, spbottom,trbottom, rbottom, rdbottom, robottom, complete_bottom, send_bottom, exp_bottom,elist_bottom,errbottom,rebottom,vobottom,pinfobottom,pnextbottom,dnextbottom,trans_bottom,photo_bottom,tcustomer_bottom,esending_bottom,today_esending_bottom,msending_bottom,today_msending_bottom,ssending_bottom,today_ssending_bottom;
    View ascan_bottom,alist_bottom;
    public TextView topickup_txt, pcomplete_txt, todeliver_txt, deliver_txt, dcomplete_txt, dscan_txt,wscan_txt,
            pscan_txt,toreturn_txt,returning_txt,returned_txt,etopickup_txt,escan_txt,esending_txt,route_txt,exp_txt,complete_txt,send_txt,
            name, elist_txt, err_txt, re_txt, vo_txt, pinfo_txt, pnext_txt, dnext_txt, trans_txt, photo_txt, tcustomer_txt, exsending_txt,today_esending_txt,msending_txt,today_msending_txt,ssending_txt,today_ssending_txt,audit_scan_txt,audit_list_txt,assignList;
    public TextView tnames;
    LinearLayout tpcontainer, cpcontainer, tdcontainer, dcontainer, cdcontainer, sdcontainer, swcontainer, espcontainer, etpcontainer, escontainer, spcontainer, trcontainer, rcontainer, rdcontainer, rocontainer, logout_container,complete_container,send_container,exp_container,elist_container,errcontainer,recontainer,vocontainer,pinfocontainer,pnextcontainer,dnextcontainer,trans_container,photo_container,tcustomer_container,esending_container,today_esending_container,msending_container,today_msending_container,ssending_container,today_ssending_container,audit_scan_container,audit_list_container;
    public TextView title;
    public TextView cart_count;
    public RelativeLayout count_view;
    public ImageView search;
    Typeface typeface;
    private DrawerLayout mDrawerLayout;
    Global app;
    private ActionBarDrawerToggle mDrawerToggle;
    SharedPreferences.Editor ed;
    SharedPreferences prefs;
    int screenHeight = 0;
    int screenWidth = 0;
    NavigationManager mNavigationManager;
    LocationManager locationManager;
    private GoogleApiClient mGoogleApiClient;
    private boolean newAction;
    private Button buttonStart;
    private Context context;
    private SharedPreferences preferences;
    private LocationService sLocationService;
    private boolean isDistance_active;
    private boolean isWaiting_active;
    private float distance_range1;
    private float time_range1;
    private Context thisCon = null;
    private PublicFunction PFun = null;
    private PublicAction PAct = null;
    private PendingIntent mPermissionIntent = null;
    public final BroadcastReceiver mReceiver;

    /**
     * Builds the screen in one pass. It binds views, fills counter labels from app.user, sets up
     * the printer and receiver, and picks the visible entries and opening page for the role. It
     * then wires the drawer, logout, search and count taps and prepares tracking. app.user must
     * already be loaded: its position name is dereferenced many times, so a null user or name
     * throws here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cast requires the application class to be Global; any other class throws
        // ClassCastException at startup.
        app = (Global) getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ed = prefs.edit();
        // createFromAsset throws when the font file is missing from assets, which stops onCreate
        // here. The font is applied only to name, assignList and tnames below.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/pyidaungsu.ttf");
        // Pixel sizes are read once at creation; nothing in onCreate updates them.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        mNavigationManager = FragmentNavigationManager.obtain(this);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.title);
        search = (ImageView) findViewById(R.id.search);
        count_view = (RelativeLayout) findViewById(R.id.count_view);
        cart_count = (TextView) findViewById(R.id.cart_count);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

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

        requestPermissions();
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar, so these calls must stay
        // after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The app name serves as both the open and the close accessibility description.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // The first entry is highlighted before the role is known. When the navigation manager
        // exists, cleanContainerSelect runs below before the launch page entry for the role is
        // highlighted.
        tpcontainer.setBackgroundColor(Color.parseColor("#ededed"));
        refreshCount();
        name.setText(app.user.getName()+" - "+app.user.getPositionName());
        // The literal "anyType{}" is treated like null, and the assignment line is shown empty.
        if (app.user.getAssignList()!=null&&!app.user.getAssignList().equalsIgnoreCase("anyType{}")){
            assignList.setText(app.user.getAssignList());
        }else {
            assignList.setText("");
        }
        tcustomer_txt.setText(getResources().getString(R.string.today_pickup)+ " (" + app.user.getTodayTopickupCount() + ")");
        // Counter labels are chosen by exact position name. A name matching none of these keeps
        // the labels the layout defines. The exception is the today pickup label set just above,
        // which every role gets.
        if (app.user.getPositionName().equals("Semi WareHouse Collector")){
            // Only the semi collector hides the township names. Mini and main collectors fill them
            // in, and the other roles leave the view as laid out.
            tnames.setVisibility(View.GONE);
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
        // Everything in this block shares one catch. If any step throws, the error is only logged
        // and the remaining steps are skipped. PFun, PAct and the settings from InitSetting can be
        // left unset while onCreate carries on.
        try {
            thisCon = getApplicationContext();
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. Without a
            // mutability flag, creation throws on those versions.
            mPermissionIntent = PendingIntent.getBroadcast(thisCon, 0, new Intent("com.fensaria.testprinter"), PendingIntent.FLAG_IMMUTABLE);
            IntentFilter filter = new IntentFilter("com.fensaria.testprinter");
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            registerReceiver(mReceiver, filter);
            PFun = new PublicFunction(thisCon);
            PAct = new PublicAction(thisCon);
            InitSetting();
        } catch (Exception e) {
            Log.e("HPRTSDKSample", "Activity_Main --> onCreate " + e.getMessage());
        }
        // This runs outside the try, so the printer helper is created even when the receiver or
        // settings setup above failed. Each creation of the activity replaces the static instance
        // with one built from the application context and the "A300" model name.
        HPRTPrinter = new HPRTPrinterHelper(thisCon, "A300");
        CapturePrinterFunction();
        // Without a navigation manager, none of the role-specific menu setup runs, no launch
        // fragment is shown, and locationManager and mGoogleApiClient stay null.
        if (mNavigationManager != null) {
            cleanContainerSelect();
            // Role checks run in this order: any position containing "Manager", then exactly
            // "Express Delivery", then any position containing "Audit". Everything else falls to
            // the collector branch. A position containing both "Manager" and "Audit" therefore
            // gets the manager menu.
            if (app.user.getPositionName().contains("Manager")){
                search.setVisibility(View.GONE);
                // Every entry and its bottom view are hidden first. Only the pair for this manager
                // type is shown again below. The warehouse scan entry is not hidden here, so every
                // manager keeps it. Search is hidden for all managers.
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

                // Exactly one of these names restores its two sending entries. A position
                // containing "Manager" that matches none of the three is left with only the
                // warehouse scan entry.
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

                // page_index is one shared number whose meaning depends on the role. For managers,
                // 0 to 6 select warehouse scan and the six sending lists. Express Delivery uses 0
                // to 2, Audit uses 0 and 1, and collectors use 0 to 23. A value with no case for
                // the current role shows no fragment at launch. Logout sets it back to 0, so the
                // next user starts inside their own range whatever the role.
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

                // For Express Delivery only the three express entries and their bottom views are
                // shown; everything else is hidden.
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

                // Express Delivery reuses indices 0 to 2 for its own entries. Index 2 shows
                // DeliveringFragment here, while a collector's index 2 shows ToDeliverFragment.
                // The search handler depends on that difference.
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
                // Audit positions see only the scan and list entries, and search stays hidden on
                // both pages.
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
                // Collectors, and any position not matched above, never see the warehouse scan
                // entry.
                swcontainer.setVisibility(View.GONE);
                swbottom.setVisibility(View.GONE);
                // Mini and main collectors get the pickup scan entry. Entries not named in this
                // branch, such as to-pickup, delivering, route and expenses, keep their layout
                // visibility.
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

                    // Only the main collector gets the to-return, returning, returned, error list,
                    // return list, voucher and parcel info entries in this branch.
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

                        // The next-day, transaction, photo and today customer entries need both
                        // the main collector position and the express flag on the user.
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
                    // This covers the semi collector and any other unmatched position. Return and
                    // error entries are shown; pickup scan, express and sending entries are
                    // hidden. Voucher, parcel info, next-day, transaction, photo, today customer
                    // and audit entries are not touched here and keep their layout visibility.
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

                // Collector indices 0 to 23 match the indices written by the click handlers below.
                // Each case shows the fragment, highlights its entry and decides whether search is
                // offered. Scan, error list, return list, voucher, parcel info, transaction, photo
                // and today customer pages hide search.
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
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The client is built with this activity as its connection callbacks and failure
            // listener. connect is not called in onCreate.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        }
        // Every drawer entry follows the same pattern. Tapping the entry already shown does
        // nothing, not even closing the drawer. Otherwise page_index is updated first, then the
        // fragment is shown, the drawer closes, and cleanContainerSelect runs before the tapped
        // entry gets the grey highlight. The index a handler writes must match the launch switch
        // case that shows the same fragment. page_index lives on the application object, so a
        // recreated activity reopens on whatever that index means.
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

        // Index 0 here means warehouse scan, the manager meaning. The to-pickup, express to-pickup
        // and audit scan handlers write the same number with their own meaning.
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

        // Manager indices 1 to 6 overlap the collector indices. The manager branch hides every
        // collector entry, so for a manager these numbers refer only to the sending pages.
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

        // Express entries reuse indices 0 to 2. The guards compare against the Express Delivery
        // meaning of page_index.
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

        // Audit entries reuse indices 0 and 1, the same numbers as the first collector and manager
        // pages.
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


        logout_container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder;
                        // Theme_Material_Dialog_Alert exists only from API 21, so older devices
                        // fall back to the default dialog theme.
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
                                        // The in-memory flag and the stored preference are both
                                        // cleared, so the logged-out state holds across a process
                                        // restart.
                                        app.login_flag = false;
                                        // Resetting to 0 means the next login, whatever its role,
                                        // opens on an index its launch switch handles.
                                        app.page_index = 0;
                                        ed.putBoolean("LoginFlag", false);
                                        ed.putBoolean("start_flag", true);
                                        // commit writes synchronously, so both flags are stored
                                        // before LoginActivity is started.
                                        ed.commit();
                                        saveDistance(0);
                                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                        // CLEAR_TASK together with NEW_TASK finishes this activity
                                        // and the rest of the task. Back from the login screen
                                        // cannot return to this menu.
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
                        // The fragment on screen is looked up at tap time, and page_index decides
                        // which filter to open. Indices 0 and 2 check the type because the same
                        // index holds different fragments across roles. Index 0 is the to-pickup
                        // list for collectors and Express Delivery but a scan page for managers
                        // and Audit. Index 2 is ToDeliverFragment for collectors but
                        // DeliveringFragment for Express Delivery.
                        Fragment fragment = mNavigationManager.getFragment();
                        // Indices with no case, such as the scan pages and 9 to 13, leave a search
                        // tap without effect.
                        switch (app.page_index) {
                            case 0:
                                if (fragment instanceof ToPickupFragment) {
                                    ToPickupFragment topickup = ((ToPickupFragment) fragment);
                                    topickup.showFilter();
                                }
                                break;
                            case 1:
                                // Cases without an instanceof check cast directly. They require
                                // the navigation manager to hold the fragment that matches this
                                // index; any other fragment here throws ClassCastException.
                                PickupCompleteFragment pcomplete = ((PickupCompleteFragment) fragment);
                                pcomplete.showFilter();
                                break;
                            case 2:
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

        // Index 0 is the to-pickup list for both collectors and Express Delivery, so both entries
        // get the highlight. The role setup hides at least one of the two for every role. Unlike
        // the drawer handlers, this neither closes the drawer nor calls cleanContainerSelect.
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

        // FLAG_DISMISS_KEYGUARD lets this window dismiss a non-secure keyguard when it is shown. A
        // secure lock still asks for credentials.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        context = this;
        // Same default preferences file as prefs above; the two fields refer to one store.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Tracking state starts fresh on each creation: distance and waiting are both active, and
        // both ranges are 1.
        newAction = true;
        startService();
        isDistance_active = true;
        isWaiting_active = true;
        distance_range1 = 1;
        time_range1 = 1;
        buttonStart = findViewById(R.id.start);
        // Disabled here, and nothing in onCreate enables it. It becomes clickable only when other
        // code in the class enables it.
        buttonStart.setEnabled(false);
        buttonStart.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing below runs while the service reference is null. A tap before the
                        // service is available does nothing at all, not even the offline dialog.
                        if (sLocationService != null) {
                            // A running trip that is not paused has its charge updated instead of
                            // being reset.
                            if (sLocationService.isRunning() && !sLocationService.isPaused()) {
                                updateCharge();
                            } else {
                                // This branch is reached only when the service is not running or
                                // is paused. The inner test resets only when it is not running.
                                // Running and paused makes both halves false, so a paused trip
                                // keeps its values. Not running makes the first half true, so the
                                // variables are reset before a new start.
                                if (!sLocationService.isRunning() || !sLocationService.isPaused()) {
                                    resetVariables();
                                }
                            }

                            // The save runs after either branch above and only when online.
                            // Offline taps still update or reset the local values but send
                            // nothing, and show the offline dialog.
                            if (!app.connectedToInternet()) {
                                app.showDialog("Offline!");
                            } else {
                                new SaveLocationTime().execute();
                            }
                        }
                    }
                }
        );
    }
}
