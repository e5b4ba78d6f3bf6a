package com.fensaria.logistic360collector;

import HPRTAndroidSDKA300.HPRTPrinterHelper;
import HPRTAndroidSDKA300.PublicFunction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.track.LocationService;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that shows per-role job counts, prints pickup labels on an HPRT printer and polls the
 * location service to refresh charge and display.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult> {
    //print
    private PublicFunction PFun = null;
    private Context thisCon = null;
    /**
     * Static, so the paper type is shared by every instance of this activity.
     */
    public static String paper = "0";
    private String ConnectType = "";
    public boolean pnot_flag = false;
    Global app;
    SharedPreferences.Editor ed;
    private LocationService sLocationService;
    private Button buttonStart;
    private int updateMills;
    private boolean cash;
    private boolean newAction;
    private float distance = 0;
    public TextView topickup_txt,pcomplete_txt,dcomplete_txt,deliver_txt,
        wscan_txt,todeliver_txt,escan_txt,esending_txt,exsending_txt,route_txt,returning_txt,returned_txt,toreturn_txt,etopickup_txt,today_esending_txt,re_txt,err_txt;
    public TextView dscan_txt;
    public TextView tnames;
    //print
    public void printText1(PickupInfo pickupInfo) {
        this.mpickup = pickupInfo;
        // When the port is closed nothing is printed. The device list opens (request code 3) only
        // while pnot_flag is set.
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
            // Cleared once the printer is open, so a later closed port shows the toast without
            // opening the device list.
            pnot_flag = false;
        }
        String ms = PFun.ReadSharedPreferencesData("papertype");
        if(!"".equals(ms)){
            paper = ms;
        }
        // Whatever the preferences held, paper is "1" from here on, so the Form() call below
        // always runs.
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
                // hh with a gives a 12-hour clock with an AM/PM marker, so 14:07:09 prints as
                // 02:07:09 PM.
                String datetime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(mpickup.getUpdatedDate());
        /*barcode*/
                HPRTPrinterHelper.printAreaSize("0", "200", 1340 + "", 1340 + "", "1");
                HPRTPrinterHelper.Align(HPRTPrinterHelper.CENTER);
                // The waybill number is the Code 128 barcode, centred at the top of the label.
                HPRTPrinterHelper.Barcode(HPRTPrinterHelper.BARCODE, HPRTPrinterHelper.code128, "2", "1", "80", "10", "20", false, "7", "0", "5", mpickup.getWayBillNo());

                HPRTPrinterHelper.SetBold("1");
                // The title is still centred. Alignment switches to left only after it.
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "4", "0", "10", "120", "Pickup Information");
                HPRTPrinterHelper.Align(HPRTPrinterHelper.LEFT);

                // each row: bold label, then its value one line (29 dots) below, next label 39 dots further
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "7", "0", "10", "184", "Sender");
                HPRTPrinterHelper.SetBold("0");
                // Rows repeat every 68 dots. A row added after Original Charges would put its
                // label at 1272 and its value at 1301.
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
            // Numeric fields get +"" because Text takes only strings.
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

            // Form is sent before Print only for paper type "1".
            if ("1".equals(paper)) {
                HPRTPrinterHelper.Form();
            }
            HPRTPrinterHelper.Print();

        } catch (Exception e) {
            Log.d("HPRTSDKSample",
                    "Activity_TextFormat --> onClickPrint " + e.getMessage());
        }
    }
    public final BroadcastReceiver mReceiver;
    /**
     * The port is closed on every destroy. Errors are only printed, so teardown never throws out
     * of onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            HPRTPrinterHelper.PortClose();

            if(mReceiver!=null) {
                unregisterReceiver(mReceiver);
            }
        }catch (Exception ex){ex.printStackTrace();}
    }
    /**
     * Chooses labels by an exact, case-sensitive match on the position name. A name matching no
     * branch leaves every text unchanged.
     */
    public void refreshMenu(){
        if(app.user.getPositionName().equals("Semi WareHouse Collector") ){
            // Only the Semi collector hides the township names. Mini and Main show them.
            tnames.setVisibility(View.GONE);
            topickup_txt.setText(getResources().getString(R.string.to_pickup)+" ("+app.user.getSemiToPickupCount()+")");
            pcomplete_txt.setText(getResources().getString(R.string.pickup_complete)+" ("+app.user.getSemiPickupCompletedCount()+")");
            todeliver_txt.setText(getResources().getString(R.string.to_deliver)+" ("+app.user.getSemiToDeliverCount()+")");
            deliver_txt.setText(getResources().getString(R.string.delivering)+" ("+app.user.getSemiDeliveryingCount()+")");
            dcomplete_txt.setText(getResources().getString(R.string.deliver_complete)+" ("+app.user.getSemiDeliveryCompletedCount()+")");
            dscan_txt.setText(getResources().getString(R.string.delivery_scan));
            toreturn_txt.setText(getResources().getString(R.string.to_return)+" ("+app.user.getSemiToReturnCount()+")");
            returning_txt.setText(getResources().getString(R.string.returning)+" ("+app.user.getSemiReturningCount()+")");
            returned_txt.setText(getResources().getString(R.string.returned)+" ("+app.user.getSemiReturnedCount()+")");
            // The return and error counts come from the same getters for Semi and Main collectors.
            // Only the other counts differ per role.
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

    public void someMethodToCallAsyncTaskInAddActivity(String username, String password) {
        new getLogin(username, password).execute();
    }
    /**
     * Any failure to get or play the default notification sound is printed and ignored, so the
     * caller is never interrupted.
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
    PickupInfo mpickup;


    /**
     * Starts a repeating timer that refreshes the screen, then applies the pending intent action
     * once.
     */
    private void UiUpdate() {
        // updateMills must be positive, because scheduleAtFixedRate throws
        // IllegalArgumentException for a zero or negative period. The first run is immediate.
        new Timer().scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so all view work is posted to the UI
                // thread.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sLocationService != null) {
                            // Running and paused states both refresh charge and display. Pausing
                            // does not freeze the screen.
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

        // Runs once, on the calling thread, right after scheduling. It does not wait for the first
        // tick.
        actionHandle();
    }

    /**
     * Applies the intent action only while a new action is pending and the service is running.
     */
    private void actionHandle() {
        if (sLocationService != null) {
            if (newAction) {
                // Cleared first, so the same intent action is never applied twice.
                newAction = false;
                if (sLocationService.isRunning()) {
                    if (getIntent().getAction() != null) {
                        String action = getIntent().getAction();
                        switch (action) {
                            case "RESUME_ACTION":
                                sLocationService.setPaused(false);
                                break;
                            case "PAUSE_ACTION":
                                sLocationService.setPaused(true);
                                break;
                            // Ending stops the run and also clears the pause flag, so a later
                            // start does not begin paused, and cash is set.
                            case "END_ACTION":
                                sLocationService.setRunning(false);
                                sLocationService.setPaused(false);
                                cash = true;
                                break;
                            // Unknown actions are ignored.
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    private void createHire() {
        // Does nothing until the location service is set.
        if (sLocationService != null) {
            sLocationService.setHireId(1);
        }
    }

    private void resetVariables() {
        distance  = 0f;
    }

    /**
     * commit writes synchronously on the calling thread. ed must be set before this is called.
     */
    private void saveDistance(float currentDistance) {
        ed.putFloat("Distance", currentDistance);
        ed.commit();
    }

    /**
     * Refreshes charge and display from the current service state.
     */
    private void saveHire() {
        updateCharge();
        updateDisplay();
    }
}
