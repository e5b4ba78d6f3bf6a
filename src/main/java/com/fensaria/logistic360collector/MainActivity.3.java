package com.fensaria.logistic360collector;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import com.fensaria.logistic360collector.navigation.NavigationManager;

/**
 * Hosts the slide menu. It keeps the row highlight and count labels in step with the user's
 * position and app.page_index, and starts the service once the first requested permission is
 * granted.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult> {
    /**
     * Shared state read throughout: the logged-in user and the current page_index used for menu
     * highlighting.
     */
    Global app;
    public ImageView search;
    public TextView err_txt, re_txt, returned_txt, returning_txt, toreturn_txt, cart_count, deliver_txt, todeliver_txt, dcomplete_txt, dnext_txt, pnext_txt, msending_txt, today_msending_txt, ssending_txt, today_ssending_txt, exsending_txt, today_esending_txt, topickup_txt, pcomplete_txt, tcustomer_txt, esending_txt, etopickup_txt, audit_list_txt;
    LinearLayout tpcontainer, dcontainer, rdcontainer, cdcontainer, pinfocontainer, pnextcontainer, dnextcontainer, spcontainer, sdcontainer, cpcontainer, exp_container, send_container, escontainer, trcontainer, rcontainer,rocontainer,
            complete_container, tdcontainer, errcontainer, vocontainer, esending_container, etpcontainer, espcontainer, msending_container, ssending_container, recontainer, trans_container, swcontainer, today_esending_container, today_msending_container, today_ssending_container, photo_container, tcustomer_container, audit_list_container, audit_scan_container;
    public RelativeLayout count_view;
    LinearLayout elist_container, logout_container;
    NavigationManager mNavigationManager;

    /**
     * Resets every menu row to white before refreshSlideMenu highlights the current one. A new row
     * must be added here too, or its highlight will stay when the selection moves. Every container
     * must already be bound, or this throws.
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
     * Label is the position's resource string followed by the count, e.g. 5 gives "<to_pickup
     * text> (5)". Positions other than the three collectors, Express Delivery included, leave the
     * label unchanged.
     */
    public void refreshToPickupCount(int count)
    {
        // Exact, case-sensitive match; a null user or position name throws here.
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
     * Updates only the badge text. Unlike refreshCount, it does not change count_view's
     * visibility.
     */
    public void refreshPickupCount(int count)
    {
        if(count==0) {
            cart_count.setVisibility(View.GONE);
        }
        else {
            cart_count.setVisibility(View.VISIBLE);
            // The "" prefix makes this a String; passing the int alone would be looked up as a
            // resource id.
            cart_count.setText(""+count);
        }
    }

    /**
     * Picks the pending pickup count by exact, case-sensitive position name. count_view shows only
     * for the four named positions and is hidden when the user or position is null. The badge
     * inside is then hidden whenever the count is 0, e.g. a Main WareHouse Collector with 0
     * pending sees the view but no number.
     */
    public void refreshCount()
    {
        int count = 0;
        // Guards against a missing user or position, which the other refresh methods do not do.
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

        // Same rule as refreshPickupCount: zero hides the badge, and any other value, negative
        // included, is shown as text.
        if(count==0) {
            cart_count.setVisibility(View.GONE);
        }
        else {
            cart_count.setVisibility(View.VISIBLE);
            // Concatenating with "" matters, because TextView.setText(int) would treat the number
            // as a string resource id.
            cart_count.setText(""+count);
        }
    }

    /**
     * Same pattern as refreshToPickupCount: one string per collector position, and no change for
     * other positions.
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
     * Same per-position pattern; other positions keep the old label.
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
     * Same per-position pattern; other positions keep the old label.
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
     * Same per-position pattern; other positions keep the old label.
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
     * From here the count setters ignore position and always overwrite their label as "<text>
     * (count)".
     */
    public void refreshExpressSendingCount(int count)
    {
        exsending_txt.setText(getResources().getString(R.string.express_sendingm)+" ("+count+")");
    }

    public void refreshInMainCount(int count)
    {
        // The in-main count writes into today_esending_txt, and the two methods after it follow
        // the same pairing, so label and count name differ.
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
     * Same per-position pattern; other positions keep the old label.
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
     * Same per-position pattern; other positions keep the old label.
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
     * Same per-position pattern; other positions keep the old label.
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

    public void refreshEToPickupCount(int count)
    {
        etopickup_txt.setText(getResources().getString(R.string.express_to_pickup)+" ("+count+")");
    }

    public void refreshESendingCount(int count)
    {
        esending_txt.setText(getResources().getString(R.string.express_sending)+" ("+count+")");
    }

    public void refreshNextPickupCount(int count)
    {
        pnext_txt.setText(getResources().getString(R.string.next_pickup)+" ("+count+")");
    }

    public void refreshNextDeliverCount(int count)
    {
        dnext_txt.setText(getResources().getString(R.string.next_deliver)+" ("+count+")");
    }

    public void refreshAuditListCount(int count)
    {
        audit_list_txt.setText(getResources().getString(R.string.audit_list)+" ("+count+")");
    }

    public void refreshSlideMenu()
    {
        // The order of tests matters. A position containing "Manager" wins even if it also
        // contains "Audit", and every other position, including the three warehouse collectors,
        // lands in the last branch. Assumes app.user and its position name are non-null; only
        // refreshCount checks for null.
        if(app.user.getPositionName().contains("Manager"))
        {
            // Search is hidden on every manager page. In the other branches its visibility follows
            // the page, and an index not listed leaves it as it was.
            search.setVisibility(View.GONE);
            // "#ededed" marks the selected row and "#ffffff" is the cleared state. A page_index
            // outside the listed cases highlights nothing.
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
            cleanContainerSelect();
            switch (app.page_index)
            {
                case 0:
                    etpcontainer.setBackgroundColor(Color.parseColor("#ededed"));
                    // For Express Delivery, search is shown on pages 0 and 2 only.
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
                    // Both audit pages hide search.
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
            cleanContainerSelect();
            // Indexes 0 to 23 map to rows in this fixed order. showExpenseList relies on 13
            // meaning elist_container, so renumbering here must be matched there.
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

    public void showPickupUpdate()
    {
        mNavigationManager.showPickupUpdateFragment(true);
    }

    public void showExpenseList()
    {
        // Sets the index to 13 and recolours by hand instead of calling refreshSlideMenu. Only
        // exp_container (index 10) is cleared, so a highlight on any other row stays.
        app.page_index = 13;
        mNavigationManager.showExpenseListFragment(true);
        exp_container.setBackgroundColor(Color.parseColor("#ffffff"));
        elist_container.setBackgroundColor(Color.parseColor("#ededed"));
    }

    public void requestPermissions() {

        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android 12 (S),
        // so they are requested only on that level and up. The two lower branches ask for the same
        // four permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 1 must stay in step with case 1 in onRequestPermissionsResult; any
            // other code is ignored there.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:
                // Only the first result is checked. On Android 12+ that is BLUETOOTH_SCAN, below
                // it ACCESS_FINE_LOCATION, so whether the other permissions were granted never
                // decides if startService runs. An empty array, which Android delivers when the
                // request is interrupted, falls to the denial toast.
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    startService();
                }else {
                    Toast.makeText(this,"Permission denied!",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
