/*
 * Fetches the current user's return list from a SOAP service and shows it in a single-column
 * RecyclerView sorted by township name, with the item count in the activity title and in
 * MainActivity's return count. onCreateView starts GetReturnList when online, and its
 * onPostExecute rebuilds the lists, the adapter and the counts on the UI thread. reprintPickup
 * takes a position in the sorted trecords list and stores that row's waybill number in the shared
 * Global object. GetPickupInfo then reads that number, loads the full pickup record, builds a
 * PickupInfo and hands it to MainActivity.printReturnImage. Only the list task is kept in a field,
 * so onDestroyView can pass it to Global for cancelling.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.Return_Adapter;
import com.fensaria.logistic360collector.model.Division;
import com.fensaria.logistic360collector.model.PickupHistory;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.PickupPhoto;
import com.fensaria.logistic360collector.model.Township;
import com.fensaria.logistic360collector.model.Warehouse;
import com.fensaria.logistic360collector.model.WeightTemplate;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A fragment with no arguments; everything it needs comes from the Global application object and
 * the hosting MainActivity, which every cast here assumes is the host.
 */
public class ReturnFragment extends Fragment{
    /**
     * Set in onCreate and used everywhere after: SOAP namespace, URL and action names, the
     * logged-in user, the connectivity check, dialogs, and the wayBill value passed from
     * reprintPickup to GetPickupInfo.
     */
    Global app;

    int screenHeight = 0;
    int screenWidth = 0;
    TextView rdivlbl,rtsplbl,senderlbl,rval,total,fwarehouselbl,twarehouselbl;
    LinearLayout rdiv_container,rtsp_container,rcontainer,fwarehouse_container,twarehouse_container;
    TextView rdiv_val,rtsp_val,fwarehouse_val,twarehouse_val;
    ImageView rdiv_expand,rtsp_expand,rexpand,fwexpand,twexpand;
    Button search;
    RecyclerView recycler;
    LinearLayout slide_view;
    Typeface typeface;
    String rdiv_id = "-1",rtsp_id = "-1",rid = "-1",fwid = "-1",twid = "-1";
    int rdiv_pos = 0,rtsp_pos = 0,rpos = 0,fwpos = 0,twpos = 0,pickup_pos = 0;
    boolean show_flag = false;
    /**
     * The static block runs once when the class loads and replaces the JVM default time zone for
     * the whole process, not just this fragment.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    static{
        // Because df, df1 and df2 are instance fields created after class loading, they use UTC,
        // so an UpdatedDate string with no offset is read as UTC time.
        TimeZone.setDefault(UTC);
    }

    String datestr;
    PopupWindow popupWindow;
    double tval,tcharges;
    ArrayList<Division> divisions = new ArrayList<>();
    ArrayList<Township> townships = new ArrayList<>();
    ArrayList<PickupInfo> receivers = new ArrayList<>();
    /**
     * records keeps the server's order and trecords is sorted by township and given to the
     * adapter; both hold the same PickupHistory objects.
     */
    ArrayList<PickupHistory> records = new ArrayList<>();
    ArrayList<PickupHistory> trecords = new ArrayList<>();
    ArrayList<Warehouse> warehouses = new ArrayList<>();

    ArrayList<Division> sdivisions = new ArrayList<>();
    ArrayList<Township> stownships = new ArrayList<>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<>();
    ArrayList<Warehouse> swarehouses = new ArrayList<>();

    boolean open = false,outTouch = false;
    /**
     * Held only so onDestroyView can cancel the list request; GetPickupInfo tasks are started
     * without being stored.
     */
    GetReturnList task;
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /**
     * df2 matches UpdatedDate text with no fraction or offset; DateFormat.parse(String) ignores
     * trailing characters, so extra text after the seconds is dropped rather than rejected.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy"),df1 = new SimpleDateFormat("yyyyMMdd"),df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Sets no argument bundle, so a recreated fragment behaves the same as a new one.
     */
    public static ReturnFragment newInstance(){
        ReturnFragment fragment = new ReturnFragment();
        return fragment;
    }
    @Override
    public void onResume() {
        // Set before refreshSlideMenu is called so the refresh sees this page's index.
        app.page_index = 16;
        ((MainActivity)getActivity()).refreshSlideMenu();
        super.onResume();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the application class to be Global; getActivity is attached by the time
        // onCreate runs.
        app = (Global) getActivity().getApplicationContext();
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_return, container, false);
        recycler = (RecyclerView)view.findViewById(R.id.recycler);
        ((MainActivity)getActivity()).search.setVisibility(View.GONE);
        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.return_list));
        // When offline only a dialog is shown and no request is made; the list stays empty until
        // the view is created again.
        if(!app.connectedToInternet())
            app.showDialog("Offline!");
        else {
            // A fresh task is needed each time because an AsyncTask can be executed only once.
            task = new GetReturnList();
            task.execute();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Passes the running list task and its dialog to Global.cancelLoad, then clears the field
        // so a later call does nothing.
        if (task != null) {
            app.cancelLoad(task, task.progressDoalog);
            task = null;
        }
        super.onDestroyView();
    }
    /**
     * For a count of 7 the title becomes the return_list string followed by " (7)".
     */
    public void refreshCount(int count) {
        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.return_list)+ " (" + count +")");
    }
    /**
     * Sorts the given list in place by township name, ignoring case; Collections.sort is stable,
     * so rows with equal names keep the server's order.
     */
    public void sortRecord(ArrayList<PickupHistory> records){
        Collections.sort(records, new Comparator<PickupHistory>() {
            @Override
            public int compare(PickupHistory lhs, PickupHistory rhs) {
                return lhs.getTownshipName().compareToIgnoreCase(rhs.getTownshipName());
            }
        });
    }
    /**
     * position indexes trecords, the sorted list the adapter was given, not records, whose order
     * differs.
     */
    public void reprintPickup(int position){
        // The waybill must be stored on app before the task starts, because GetPickupInfo reads
        // app.wayBill in doInBackground instead of taking a parameter.
        app.wayBill = trecords.get(position).getWayBillNo();
        if(!app.connectedToInternet())
            app.showDialog("Offline!");
        else{
            new GetPickupInfo().execute();
        }
    }
    /**
     * Runs the list request on a background thread; onPostExecute then updates the views on the UI
     * thread.
     */
    class GetReturnList extends AsyncTask<Void, Void, Void> {
        /**
         * Also read by onDestroyView through task.progressDoalog so cancelLoad can deal with the
         * dialog.
         */
        ProgressDialog progressDoalog;
        SoapObject result=null;
        boolean connectionError=false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it while the request runs; it is
            // dismissed first thing in onPostExecute.
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // The request sends the user ID plus the user's division and township IDs, so the
            // server filters the list to those areas.
            SoapObject request = new SoapObject(app.Namespace, app.GetReturnList_MethodE);
            request.addProperty("sUserID",app.user.getUserID() );
            request.addProperty("DivisionIDs",app.user.getDivisionID() );
            request.addProperty("TownshipIDs",app.user.getTownshipIDs() );

            // SOAP 1.1 envelope; implicitTypes stops ksoap2 from writing xsi:type attributes and
            // dotNet selects .NET-style document encoding.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            ((SoapSerializationEnvelope) envelope).implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            // debug makes the transport keep copies of the request and response text.
            androidHttpTransport.debug = true;
            // Transport errors are logged and noted in connectionError. The code then still reads
            // the response, and result stays null when nothing came back.
            try {
                androidHttpTransport.call(app.GetReturnList_ActionE, envelope);
            } catch (HttpResponseException e) {
                connectionError=true;
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                connectionError=true;
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                connectionError=true;
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                // A SOAP fault ends up in the catch below and leaves result null; the cast assumes
                // the response holds one child per return item.
                result = (SoapObject) envelope.getResponse();
                Log.i("Return Item RESPONSE", String.valueOf(result));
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
            // A null result leads to the else branch at the end, where connectionError picks
            // "Connection Error!" over "No Data to Show!", as when only a SOAP fault occurred.
            if(result!=null) {
                // Clearing both lists and resetting the totals before refilling stops a second run
                // from adding to the first run's rows and sums.
                records.clear();
                trecords.clear();
                receivers.clear();
                tval = 0;
                tcharges = 0;

                // receivers always starts with an "All" entry at index 0, added before any row.
                PickupInfo all_r = new PickupInfo();
                all_r.setReceiver("All");
                receivers.add(all_r);
                // Each child of the response is read as one return item.
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject item = (SoapObject) result.getProperty(i);
                    PickupHistory pickup = new PickupHistory();
                    // Required fields are read by name; optional ones below are checked with
                    // hasProperty first and fall back to an empty string.
                    pickup.setWayBillNo(item.getProperty("WayBillNo").toString());
                    pickup.setSenderAddress(item.getProperty("SenderAddress").toString());
                    pickup.setSenderPhone(item.getProperty("SenderPhone").toString());
                    pickup.setSender(item.getProperty("Sender").toString());
                    pickup.setReceiver(item.getProperty("Receiver").toString());
                    pickup.setReceiverPhone(item.getProperty("ReceiverPhone").toString());
                    pickup.setReceiverAddress(item.getProperty("ReceiverAddress").toString());
                    pickup.setDescription(item.getProperty("Description").toString());
                    pickup.setStatusType(item.getProperty("StatusType").toString());
                    // An unparsable date is ignored, leaving UpdatedDate unset while the row is
                    // still added.
                    try {
                        pickup.setUpdatedDate(df2.parse(item.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {
                    }
                    pickup.setTownshipName(item.getProperty("TownshipName").toString());
                    if(item.hasProperty("ToTownshipName"))
                        pickup.setToTownshipName(item.getProperty("ToTownshipName").toString());
                    else
                        pickup.setToTownshipName("");

                    if(item.hasProperty("ReasonType"))
                        pickup.setReasonType(item.getProperty("ReasonType").toString());
                    else
                        pickup.setReasonType("");

                    if(item.hasProperty("ChannelTypeID"))
                        pickup.setChannelTypeID(item.getProperty("ChannelTypeID").toString());
                    else
                        pickup.setChannelTypeID("");

                    // The same object goes into both lists, so a change made through one shows in
                    // the other.
                    records.add(pickup);
                    trecords.add(pickup);

                    // The totals add up whatever actual value and charges each PickupHistory
                    // reports.
                    tval += pickup.getActualValue();
                    tcharges += pickup.getCharges();
                }
                // For an empty response this shows a dialog and sets both counts to 0, then
                // carries on, so the adapter is still set with an empty list and the counts are
                // set to 0 again.
                if(trecords.size()<=0) {
                    app.showDialog("No Data to Show!");
                    refreshCount(0);
                    ((MainActivity)getActivity()).refreshReturnCount(0);
                }
                // Only trecords is sorted; records stays in server order.
                sortRecord(trecords);
                // A grid with a span count of 1 lays the rows out as a single column.
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(mLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // The adapter gets this fragment as well as the activity, the sorted list and the
                // flag 1.
                recycler.setAdapter(new Return_Adapter(ReturnFragment.this, getActivity(), trecords,1));
                // The title count and MainActivity's return count both use the size of trecords.
                refreshCount(trecords.size());
                ((MainActivity)getActivity()).refreshReturnCount(trecords.size());
            }
            else
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
        }
    }
    /**
     * Loads the full record of one pickup and passes it to MainActivity for printing.
     */
    class GetPickupInfo extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result=null;
        boolean connectionError=false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SoapObject request = new SoapObject(app.Namespace, app.PickupInfo_Method);
            // Uses the waybill stored by reprintPickup; whichever value is on app when the task
            // runs is the one sent.
            request.addProperty("sWayBillNo", app.wayBill);
            Log.i("sWayBillNo", "sWayBillNo: " + app.wayBill);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            ((SoapSerializationEnvelope) envelope).implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.PickupInfo_Action, envelope);
            } catch (HttpResponseException e) {
                connectionError=true;
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                connectionError=true;
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                connectionError=true;
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) envelope.getResponse();
                // getResponse is called a second time only to log the response.
                Log.i("Return RESPONSE", String.valueOf(envelope.getResponse()));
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
                // Almost every field is read with getProperty and no presence check; only the
                // fields guarded with hasProperty are optional.
                PickupInfo pickup = new PickupInfo();
                pickup.setReceiver(result.getProperty("Receiver").toString());
                pickup.setReceiverPhone(result.getProperty("ReceiverPhone").toString());
                pickup.setReceiverAddress(result.getProperty("ReceiverAddress").toString());
                pickup.setReceiverEmail(result.getProperty("ReceiverEmail").toString());
                pickup.setReceiverTownshipID(result.getProperty("ReceiverTownshipID").toString());
                pickup.setReceiverDivisionID(result.getProperty("ReceiverDivisionID").toString());
                // Integer.parseInt and Double.parseDouble throw NumberFormatException on
                // non-numeric text, and this runs on the UI thread.
                pickup.setIsUpdate(Integer.parseInt(result.getProperty("IsUpdate").toString()));
                pickup.setPickupQty(Integer.parseInt(result.getProperty("PickupQty").toString()));
                pickup.setAdditionalWeight(Double.parseDouble(result.getProperty("AdditionalWeight").toString()));
                pickup.setOriginalCharges(Double.parseDouble(result.getProperty("OriginalCharges").toString()));
                pickup.setValueofGood(Double.parseDouble(result.getProperty("ValueofGood").toString()));
                pickup.setStatus(Integer.parseInt(result.getProperty("Status").toString()));
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // text gives false.
                pickup.setFast(Boolean.parseBoolean(result.getProperty("IsFast").toString()));
                pickup.setTotalDays(Integer.parseInt(result.getProperty("TotalDays").toString()));
                pickup.setDifferent(Boolean.parseBoolean(result.getProperty("IsDifferent").toString()));
                pickup.setPoint(Integer.parseInt(result.getProperty("Point").toString()));
                pickup.setDiscountPercent(Double.parseDouble(result.getProperty("DiscountPercent").toString()));
                // When ActualValue is missing the setter is not called, so the PickupInfo default
                // stays.
                if (result.hasProperty("ActualValue")) {
                    pickup.setActualValue(Double.parseDouble(result.getProperty("ActualValue").toString()));
                }
                // This is the boolean overload of setSender; the String overload further down sets
                // the sender's name.
                if (result.hasProperty("IsSender"))
                    pickup.setSender(Boolean.parseBoolean(result.getProperty("IsSender").toString()));
                // As in the list task, a date that cannot be parsed leaves UpdatedDate unset
                // without stopping the build.
                try {
                    pickup.setUpdatedDate(df2.parse(result.getProperty("UpdatedDate").toString()));
                } catch (ParseException e) {
                }
                pickup.setID(result.getProperty("ID").toString());
                pickup.setWayBillNo(result.getProperty("WayBillNo").toString());
                pickup.setCreatedBy(result.getProperty("CreatedBy").toString());
                pickup.setUpdatedBy(result.getProperty("UpdatedBy").toString());
                pickup.setLocation(result.getProperty("Location").toString());
                if (result.hasProperty("ReceiverLocation"))
                    pickup.setReceiverLocation(result.getProperty("ReceiverLocation").toString());
                else
                    pickup.setReceiverLocation("");

                pickup.setDescription(result.getProperty("Description").toString());
                pickup.setCharges(Double.parseDouble(result.getProperty("Charges").toString()));
                pickup.setWeightTemplateID(result.getProperty("WeightTemplateID").toString());
                pickup.setPickupTypeID(result.getProperty("PickupTypeID").toString());
                pickup.setSender(result.getProperty("Sender").toString());
                pickup.setSenderAddress(result.getProperty("SenderAddress").toString());
                pickup.setSenderEmail(result.getProperty("SenderEmail").toString());
                pickup.setSenderTownshipID(result.getProperty("SenderTownshipID").toString());
                pickup.setSenderDivisionID(result.getProperty("SenderDivisionID").toString());
                pickup.setSenderPhone(result.getProperty("SenderPhone").toString());
                pickup.setCustomerID(result.getProperty("CustomerID").toString());
                if (result.hasProperty("ChannelTypeID"))
                    pickup.setChannelTypeID(result.getProperty("ChannelTypeID").toString());
                else
                    pickup.setChannelTypeID("");

                pickup.setRemark(result.getProperty("Remark").toString());

                // The nested photo object is built only when present; otherwise no photo is set on
                // pickup.
                if (result.hasProperty("PickupPhoto")) {
                    SoapObject photo_obj = (SoapObject) result.getProperty("PickupPhoto");
                    PickupPhoto photo = new PickupPhoto();
                    photo.setID(photo_obj.getProperty("ID").toString());
                    photo.setCreatedBy(photo_obj.getProperty("CreatedBy").toString());
                    photo.setPhoto(photo_obj.getProperty("Photo").toString());
                    photo.setWayBillNo(photo_obj.getProperty("WayBillNo").toString());

                    pickup.setPickupPhoto(photo);
                }
                // The nested weight template is read the same way, with its two weight limits
                // parsed as doubles.
                if (result.hasProperty("WeightTemplate")) {
                    SoapObject welgth_temp_obj = (SoapObject) result.getProperty("WeightTemplate");
                    WeightTemplate weight_template = new WeightTemplate();
                    weight_template.setID(welgth_temp_obj.getProperty("ID").toString());
                    weight_template.setCreatedBy(welgth_temp_obj.getProperty("CreatedBy").toString());
                    weight_template.setWeightMaximum(Double.parseDouble(welgth_temp_obj.getProperty("WeightMaximum").toString()));
                    weight_template.setWeightMinimum(Double.parseDouble(welgth_temp_obj.getProperty("WeightMinimum").toString()));
                    weight_template.setWeightTemplateType(welgth_temp_obj.getProperty("WeightTemplateType").toString());
                    weight_template.setAdditional(Boolean.parseBoolean(welgth_temp_obj.getProperty("IsAdditional").toString()));

                    pickup.setWeightTemplate(weight_template);
                }
                // A missing Weight becomes an empty string, and a missing ReturnCharges below
                // becomes 0.
                if (result.hasProperty("Weight")) {
                    pickup.setWeight(result.getProperty("Weight").toString());
                }
                else
                    pickup.setWeight("");

                if (result.hasProperty("ReturnCharges")) {
                    pickup.setReturnCharges(Double.parseDouble(result.getProperty("ReturnCharges").toString()));
                } else {
                    pickup.setReturnCharges(0);
                }
                ((MainActivity)getActivity()).vnot_flag = false;
                ((MainActivity)getActivity()).pnot_flag = false;
                ((MainActivity)getActivity()).rnot_flag = true;
                ((MainActivity)getActivity()).printReturnImage(pickup);
            } else {
                // Same message choice as in the list task: "Connection Error!" when the transport
                // failed, otherwise "No Data to Show!".
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }
}
