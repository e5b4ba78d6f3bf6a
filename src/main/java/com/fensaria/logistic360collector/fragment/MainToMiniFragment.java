/*
 * Loads a list of shipments from a SOAP service and shows them in a RecyclerView, with a count in
 * the activity title. onCreateView checks connectivity and starts GetExpressSending, which sends
 * the user's ID and warehouse name in the background, then turns each child of the reply into a
 * PickupInfo on the UI thread. records keeps every fetched item and trecords holds the sorted
 * subset that is shown. showRecords rebuilds trecords by filtering records on fwid and twid, where
 * "-1" means no filter, then re-binds the adapter and pushes the new count to the title and the
 * activity. onDestroyView hands the running task to app.cancelLoad and clears the reference.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.Dialog;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.Main_SendingM_Adapter;
import com.fensaria.logistic360collector.model.Division;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.Reason;
import com.fensaria.logistic360collector.model.Township;
import com.fensaria.logistic360collector.model.Warehouse;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MainToMiniFragment extends Fragment {

    private static final int DELAY = 2000;
    /**
     * Pattern for full ISO 8601 timestamps with milliseconds and an offset; the XXX part matches
     * an offset such as +00:00 or Z.
     */
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    static{
        // Runs once when the class loads and changes the JVM-wide default zone, not just this
        // fragment's. Every SimpleDateFormat built afterwards without an explicit zone, df2
        // included, therefore reads and writes times as UTC.
        TimeZone.setDefault(UTC);
    }
    TextView rval, rdiv_val, rtsp_val, fwarehouse_val, twarehouse_val, reason_val, dval, total;
    RecyclerView recycler;
    LinearLayout rdiv_container, rtsp_container, rcontainer, fwarehouse_container, twarehouse_container, dcontainer, slide_view;
    PopupWindow popupWindow;
    Button search;
    ImageView rexpand, rdiv_expand, rtsp_expand, fwexpand, twexpand, calendar;
    Typeface typeface;
    String datestr = "", sstr;
    Dialog info_dialog, scan_dialog;
    TextView senderlbl, rdivlbl, rtsplbl, fwarehouselbl, twarehouselbl, rreason_val;
    int screenHeight = 0, screenWidth = 0;
    /**
     * "-1" is the no-selection value; showRecords treats fwid or twid equal to "-1" as matching
     * every record.
     */
    String rdiv_id = "-1", rtsp_id = "-1", rid = "-1", fwid = "-1", twid = "-1", eid = "-1", reaid = "-1";
    int rdiv_pos = 0, rtsp_pos = 0, rpos = 0, fwpos = 0, twpos = 0, error_pos = 0, epos = -1, reason_pos = 0, reapos = -1, pickup_pos = 0;
    boolean show_flag = false;
    ZBarScannerView zscanner;
    ArrayList<Division> divisions = new ArrayList<>();
    ArrayList<Township> townships = new ArrayList<>();
    /**
     * Rebuilt on each successful load with a synthetic "All" entry at index 0, ahead of any real
     * data.
     */
    ArrayList<PickupInfo> receivers = new ArrayList<>();
    /**
     * records is the full result of the last load and is never filtered, so showRecords can
     * re-derive trecords from it at any time.
     */
    ArrayList<PickupInfo> records = new ArrayList<>();
    /**
     * The list passed to the adapter; it is cleared and refilled in place, so the adapter and this
     * field refer to the same object.
     */
    ArrayList<PickupInfo> trecords = new ArrayList<>();
    ArrayList<Warehouse> warehouses = new ArrayList<>();
    ArrayList<Division> sdivisions = new ArrayList<>();
    ArrayList<Township> stownships = new ArrayList<>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<>();
    ArrayList<Warehouse> swarehouses = new ArrayList<>();
    ArrayList<Reason> reasons = new ArrayList<>();
    ArrayList<Reason> rreasons = new ArrayList<>();
    boolean open = false, outTouch = false;
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Has no millisecond or offset fields, so UpdatedDate is read as a local time in the default
     * zone, which the static block sets to UTC.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    Global app;
    PickupInfo photo = new PickupInfo();

    ArrayList<BarcodeFormat> formats = new ArrayList<>();
    private long lastTimestamp = 0L;

    /**
     * Takes no arguments; all state is built in onCreate and onCreateView.
     */
    public static MainToMiniFragment newInstance() {
        MainToMiniFragment fragment = new MainToMiniFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        // Set before refreshSlideMenu so that call sees this page as the current one.
        app.page_index = 3;
        ((MainActivity) getActivity()).refreshSlideMenu();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be a Global; every later use of app depends
        // on this assignment in onCreate.
        app = (Global) getActivity().getApplicationContext();
        // Metrics
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Kept so onDestroyView can cancel a load still in flight; stays null when the device was
     * offline and no task was started.
     */
    GetExpressSending task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_to_mini, container, false);
        rdiv_val = (TextView) view.findViewById(R.id.rdiv_val);
        rtsp_val = (TextView) view.findViewById(R.id.rtsp_val);
        rval = (TextView) view.findViewById(R.id.rval);
        fwarehouse_val = (TextView) view.findViewById(R.id.fwarehouse_val);
        twarehouse_val = (TextView) view.findViewById(R.id.twarehouse_val);
        rdivlbl = (TextView) view.findViewById(R.id.rdivlbl);
        rtsplbl = (TextView) view.findViewById(R.id.rtsplbl);
        senderlbl = (TextView) view.findViewById(R.id.senderlbl);
        fwarehouselbl = (TextView) view.findViewById(R.id.fwarehouselbl);
        twarehouselbl = (TextView) view.findViewById(R.id.twarehouselbl);
        rexpand = (ImageView) view.findViewById(R.id.rexpand_img);
        rdiv_expand = (ImageView) view.findViewById(R.id.rdexpand_img);
        rtsp_expand = (ImageView) view.findViewById(R.id.rtexpand_img);
        fwexpand = (ImageView) view.findViewById(R.id.fwexpand_img);
        twexpand = (ImageView) view.findViewById(R.id.twexpand_img);
        rdiv_container = (LinearLayout) view.findViewById(R.id.rdiv_container);
        rtsp_container = (LinearLayout) view.findViewById(R.id.rtsp_container);
        rcontainer = (LinearLayout) view.findViewById(R.id.rcontainer);
        fwarehouse_container = (LinearLayout) view.findViewById(R.id.fwarehouse_container);
        twarehouse_container = (LinearLayout) view.findViewById(R.id.twarehouse_container);
        slide_view = (LinearLayout) view.findViewById(R.id.slide_view);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        search = (Button) view.findViewById(R.id.search);
        total = (TextView) view.findViewById(R.id.total);

        ((MainActivity) getActivity()).search.setVisibility(View.GONE);
        ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.main_sendingm) + " (" + app.user.getMainSendingToMiniCount() + ")");

        rdiv_val.setTypeface(app.typeface);
        rtsp_val.setTypeface(app.typeface);
        rval.setTypeface(app.typeface);
        fwarehouse_val.setTypeface(app.typeface);
        twarehouse_val.setTypeface(app.typeface);

        // With the labels and selector containers hidden, nothing on screen changes fwid or twid,
        // so they keep their "-1" defaults.
        rdivlbl.setVisibility(View.GONE);
        rtsplbl.setVisibility(View.GONE);
        senderlbl.setVisibility(View.GONE);
        fwarehouselbl.setVisibility(View.GONE);
        twarehouselbl.setVisibility(View.GONE);
        rdiv_container.setVisibility(View.GONE);
        rtsp_container.setVisibility(View.GONE);
        rcontainer.setVisibility(View.GONE);
        fwarehouse_container.setVisibility(View.GONE);
        twarehouse_container.setVisibility(View.GONE);

        // When offline, only a dialog is shown and no task is created, so the list stays empty and
        // onDestroyView has nothing to cancel.
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            task = new GetExpressSending();
            task.execute();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        if (task != null) {
            // The task and its progress dialog are passed together; setting task to null
            // afterwards stops a second cancel if the view is destroyed again.
            app.cancelLoad(task, task.progressDoalog);
            task = null;
        }
        super.onDestroyView();
    }

    /**
     * Writes the title as the page string plus the count in brackets, so a count of 5 gives
     * "<title> (5)".
     */
    public void refreshCount(int count) {
        ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.main_sendingm) + " (" + count + ")");
    }

    /**
     * Both conditions must hold. For example, with fwid "-1" and twid "Y", flag is always true and
     * only records whose getToMainWareHouseName equals "Y" are kept. The filter values are
     * compared with warehouse names, not IDs.
     */
    public void showRecords() {
        trecords.clear();
        for (PickupInfo i: records){
            boolean flag = false, flag1 =false;
            if (fwid.equals("-1")) {
                flag = true;
            } else {
                if (fwid.equals(i.getFromMainWareHouseName())){
                    flag = true;
                }
            }
            if (twid.equals("-1")) {
                flag1 = true;
            } else {
                if (twid.equals(i.getToMainWareHouseName())){
                    flag1 = true;
                }
            }
            if (flag && flag1) {
                trecords.add(i);
            }
        }
        // Sorting after filtering keeps the township order no matter which records pass.
        sortRecord(trecords);
        // A new layout manager and adapter are made on every call rather than notifying the
        // existing adapter; the adapter gets trecords itself, not a copy.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        recycler.setLayoutManager(manager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(new Main_SendingM_Adapter(this, getActivity(), trecords, 1));

        // Total, title and activity count all come from the same filtered size, so they stay in
        // step.
        total.setText("Total: " + trecords.size());
        refreshCount(trecords.size());
        ((MainActivity) getActivity()).refreshMainSendingCount(trecords.size());
    }

    /**
     * Sorts in place by ToTownshipName, ignoring case. Collections.sort is stable, so for "b",
     * "A", "a" the result is "A", "a", "b" and equal names keep server order. Parsing always sets
     * ToTownshipName, to "" when missing, so such records sort first.
     */
    public void sortRecord(ArrayList<PickupInfo> list){
        Collections.sort(list, new Comparator<PickupInfo>() {
            @Override
            public int compare(PickupInfo u1, PickupInfo u2) {
                return u1.getToTownshipName().compareToIgnoreCase(u2.getToTownshipName());
            }
        });
    }

    /**
     * Inner class, so it can read app and write the fragment's lists and views; onPostExecute runs
     * on the UI thread and is the only step here that touches them.
     */
    class GetExpressSending extends AsyncTask<Void, Void, Void> {

        /**
         * Package-visible so onDestroyView can pass it to app.cancelLoad along with the task.
         */
        ProgressDialog progressDoalog;
        SoapObject result = null;
        /**
         * Set only by transport or parse failures in the call, so onPostExecute can tell a
         * connection problem apart from a reply with no result.
         */
        boolean connectionError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it; it closes only in onPostExecute or
            // through the cancel in onDestroyView.
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The service expects exactly two parameters, the user ID and the user's warehouse
            // name, both taken from app.user.
            SoapObject request = new SoapObject(app.Namespace, app.GetMainSendingToMiniList_MethodE);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sWarehouseName", app.user.getWareHouseName());
            Log.i("sWarehouseName","sWarehouseName:"+app.user.getWareHouseName());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // implicitTypes leaves out xsi:type attributes on the parameters, and dotNet makes
            // ksoap2 qualify them with the namespace in the way .NET SOAP services expect.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE htse = new HttpTransportSE(app.BaseURL);
            // debug makes the transport keep the raw request and response text for inspection.
            htse.debug = true;
            // Transport and parse failures are logged and noted in connectionError; execution still
            // goes on to read the envelope.
            try {
                htse.call(app.GetMainSendingToMiniList_ActionE, envelope);
            } catch (org.ksoap2.transport.HttpResponseException e) {
                connectionError = true;
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                connectionError = true;
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                connectionError = true;
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                // A SoapFault leaves result null, which onPostExecute reports as a dialog instead
                // of building a list.
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", String.valueOf(result));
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
            // All three lists are cleared only when a reply arrived, so a failed load leaves the
            // previous records and trecords untouched.
            if (result != null) {
                records.clear();
                trecords.clear();
                receivers.clear();

                PickupInfo all = new PickupInfo();
                all.setSender("All");
                receivers.add(all);

                // Each child property of the reply is one shipment. Fields read with plain
                // getProperty must be present and parseable; the ones wrapped in hasProperty may
                // be missing and are either skipped or given a default.
                for (int i=0;i<result.getPropertyCount();i++) {
                    SoapObject res = (SoapObject) result.getProperty(i);
                    PickupInfo pi = new PickupInfo();
                    pi.setID(res.getProperty("ID").toString());
                    pi.setWayBillNo(res.getProperty("WayBillNo").toString());
                    pi.setCustomerID(res.getProperty("CustomerID").toString());
                    pi.setSenderAddress(res.getProperty("SenderAddress").toString());
                    pi.setSenderEmail(res.getProperty("SenderEmail").toString());
                    pi.setSenderTownshipID(res.getProperty("SenderTownshipID").toString());
                    pi.setSenderDivisionID(res.getProperty("SenderDivisionID").toString());
                    pi.setSenderPhone(res.getProperty("SenderPhone").toString());
                    pi.setSender(res.getProperty("Sender").toString());
                    pi.setReceiver(res.getProperty("Receiver").toString());
                    pi.setReceiverPhone(res.getProperty("ReceiverPhone").toString());
                    pi.setReceiverAddress(res.getProperty("ReceiverAddress").toString());
                    pi.setReceiverEmail(res.getProperty("ReceiverEmail").toString());
                    pi.setReceiverTownshipID(res.getProperty("ReceiverTownshipID").toString());
                    pi.setReceiverDivisionID(res.getProperty("ReceiverDivisionID").toString());
                    pi.setPickupTypeID(res.getProperty("PickupTypeID").toString());
                    // Numeric and boolean fields are parsed from the property's text;
                    // Boolean.parseBoolean returns false for anything other than "true" in any
                    // case.
                    pi.setPickupQty(Integer.parseInt(res.getProperty("PickupQty").toString()));
                    pi.setWeightTemplateID(res.getProperty("WeightTemplateID").toString());
                    pi.setAdditionalWeight(Double.parseDouble(res.getProperty("AdditionalWeight").toString()));
                    pi.setCharges(Double.parseDouble(res.getProperty("Charges").toString()));
                    pi.setValueofGood(Double.parseDouble(res.getProperty("ValueofGood").toString()));
                    pi.setDescription(res.getProperty("Description").toString());
                    pi.setStatus(Integer.parseInt(res.getProperty("Status").toString()));
                    pi.setFast(Boolean.parseBoolean(res.getProperty("IsFast").toString()));
                    pi.setTotalDays(Integer.parseInt(res.getProperty("TotalDays").toString()));
                    pi.setDifferent(Boolean.parseBoolean(res.getProperty("IsDifferent").toString()));
                    pi.setLocation(res.getProperty("Location").toString());
                    // ReceiverLocation falls back to "" so the record always holds a string for
                    // it.
                    if (res.hasProperty("ReceiverLocation")) {
                        pi.setReceiverLocation(res.getProperty("ReceiverLocation").toString());
                    } else {
                        pi.setReceiverLocation("");
                    }
                    pi.setPoint(Integer.parseInt(res.getProperty("Point").toString()));
                    pi.setDiscountPercent(Double.parseDouble(res.getProperty("DiscountPercent").toString()));
                    pi.setOriginalCharges(Double.parseDouble(res.getProperty("OriginalCharges").toString()));
                    // parse reads only the leading part that matches df2, so any trailing
                    // fractional seconds or offset are ignored. A ParseException leaves the
                    // updated date unset and the record is still kept.
                    try {
                        pi.setUpdatedDate(df2.parse(res.getProperty("UpdatedDate").toString()));
                    } catch (ParseException pe){
                    }
                    pi.setUpdatedBy(res.getProperty("UpdatedBy").toString());
                    pi.setCreatedBy(res.getProperty("CreatedBy").toString());
                    pi.setTownshipName(res.getProperty("TownshipName").toString());
                    pi.setLoginName(res.getProperty("LoginName").toString());
                    pi.setIsUpdate(Integer.parseInt(res.getProperty("IsUpdate").toString()));
                    if (res.hasProperty("TimeDeliver")) {
                        pi.setTimeDeliver(res.getProperty("TimeDeliver").toString());
                    }
                    if (res.hasProperty("TimePickup")) {
                        pi.setTimePickup(res.getProperty("TimePickup").toString());
                    }
                    if (res.hasProperty("ToMainWareHouseName")) {
                        pi.setToMainWareHouseName(res.getProperty("ToMainWareHouseName").toString());
                    }
                    if (res.hasProperty("FromMainWareHouseName")) {
                        pi.setFromMainWareHouseName(res.getProperty("FromMainWareHouseName").toString());
                    }
                    if (res.hasProperty("FromMainWareHouseID")) {
                        pi.setFromMainWareHouseID(res.getProperty("FromMainWareHouseID").toString());
                    }
                    if (res.hasProperty("ToMainWareHouseID")) {
                        pi.setToMainWareHouseID(res.getProperty("ToMainWareHouseID").toString());
                    }
                    if (res.hasProperty("ToWareHouseName")) {
                        pi.setToWareHouseName(res.getProperty("ToWareHouseName").toString());
                    }
                    if (res.hasProperty("FromWareHouseName")) {
                        pi.setFromWareHouseName(res.getProperty("FromWareHouseName").toString());
                    }
                    // Falls back to "" so sortRecord always has a township name to compare.
                    if (res.hasProperty("ToTownshipName")) {
                        pi.setToTownshipName(res.getProperty("ToTownshipName").toString());
                    } else {
                        pi.setToTownshipName("");
                    }
                    if (res.hasProperty("ToWareHouseID")) {
                        pi.setToWareHouseID(res.getProperty("ToWareHouseID").toString());
                    }
                    if (res.hasProperty("FromWareHouseID")) {
                        pi.setFromWareHouseID(res.getProperty("FromWareHouseID").toString());
                    }
                    if (res.hasProperty("CurrentWareHouse")) {
                        pi.setCurrentWareHouse(res.getProperty("CurrentWareHouse").toString());
                    }
                    pi.setStatusType(res.getProperty("StatusType").toString());
                    if (res.hasProperty("ActualValue")) {
                        pi.setActualValue(Double.parseDouble(res.getProperty("ActualValue").toString()));
                    }
                    // This is the boolean overload of setSender, separate from the string overload
                    // that stored the sender's name above.
                    if (res.hasProperty("IsSender")) {
                        pi.setSender(Boolean.parseBoolean(res.getProperty("IsSender").toString()));
                    }
                    if (res.hasProperty("ToTownshipName")) {
                        pi.setToTownshipName(res.getProperty("ToTownshipName").toString());
                    } else {
                        pi.setToTownshipName("");
                    }
                    if (res.hasProperty("ChannelTypeID")) {
                        pi.setChannelTypeID(res.getProperty("ChannelTypeID").toString());
                    } else {
                        pi.setChannelTypeID("");
                    }
                    // Added to both lists, so before any filter is applied the screen shows every
                    // fetched record.
                    records.add(pi);
                    trecords.add(pi);
                }
                // An empty reply shows the dialog and zero counts, then still goes on to bind an
                // empty adapter below.
                if (trecords.size() <= 0) {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: " + 0);
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshMainSendingCount(0);
                }

                sortRecord(trecords);
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(manager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // MainToMiniFragment.this is needed because a bare this here would be the task,
                // not the fragment.
                recycler.setAdapter(new Main_SendingM_Adapter(MainToMiniFragment.this, getActivity(), trecords, 1));
                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshMainSendingCount(trecords.size());
            } else {
                // A null result with no transport error, such as a SOAP fault, is reported as no
                // data rather than as a connection error.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }
}
