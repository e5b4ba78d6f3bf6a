/*
 * Shows the signed-in collector's error list of pickups, fetched from a SOAP service, and lets the
 * user mark one row as delivered. onCreateView starts GetErrorList when online. Its onPostExecute
 * parses each returned record into a PickupHistory, fills records and trecords, sorts trecords by
 * destination township and binds it to the RecyclerView through Error_Adapter, then updates the
 * title and MainActivity's count. showDelivered stores a chosen index in pickup_pos; after the
 * user confirms the charges dialog, GetPickupStatus rebuilds a SavePickupInfoRequest from
 * trecords.get(pickup_pos) and posts it, and a success reloads the list. Both tasks read app,
 * which onCreate sets, and call getActivity() in their UI callbacks.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.Error_Adapter;
import com.fensaria.logistic360collector.model.Division;
import com.fensaria.logistic360collector.model.MarshalDate;
import com.fensaria.logistic360collector.model.MarshalDouble;
import com.fensaria.logistic360collector.model.PickupHistory;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.SavePickupInfoRequest;
import com.fensaria.logistic360collector.model.Township;
import com.fensaria.logistic360collector.model.Warehouse;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ErrorFragment extends Fragment {
    /**
     * ISO_8601_24H_FULL_FORMAT includes milliseconds and an offset, unlike df2, which the list
     * parser actually uses and which has neither.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    static {
        // Runs once when the class is loaded and changes the process-wide default time zone, so
        // every date format built afterwards, including df, df1 and df2 here, reads and writes
        // times as UTC rather than device local time; Calendar.getInstance() in GetPickupStatus
        // also picks up UTC.
        TimeZone.setDefault(UTC);
    }

    /**
     * Set in onCreate from the application context; both tasks read the endpoint URL, method and
     * action names, current user and location from it, so it must be set before onCreateView runs.
     */
    Global app;
    Button search;
    LinearLayout rcontainer;
    TextView rval, senderlbl;
    RecyclerView recycler;
    TextView total;
    ImageView rexpand;
    PopupWindow popupWindow;
    String datestr;
    Typeface typeface;
    LinearLayout slide_view;
    int screenHeight = 0;
    int screenWidth = 0;
    String rdiv_id = "-1";
    TextView rdivlbl;
    String rtsp_id = "-1";
    TextView rtsplbl;
    String rid = "-1";
    String fwid = "-1";
    String twid = "-1";
    LinearLayout fwarehouse_container, twarehouse_container, rdiv_container, rtsp_container;
    TextView fwarehouselbl, twarehouselbl;
    TextView fwarehouse_val, twarehouse_val, rdiv_val, rtsp_val;
    ImageView twexpand, fwexpand, rdiv_expand, rtsp_expand;
    int rdiv_pos = 0;
    int rtsp_pos = 0;
    int rpos = 0;
    int fwpos = 0;
    int twpos = 0;
    /**
     * Index into trecords chosen by showDelivered and read later by GetPickupStatus on its
     * background thread; it refers to the intended row only while trecords has not been rebuilt or
     * re-sorted in between.
     */
    int pickup_pos = 0;
    /**
     * Running sums of Charges (tcharges) and ActualValue (tval) over the loaded records; both are
     * reset to zero on each successful list fetch.
     */
    double tcharges;
    double tval;
    boolean show_flag = false;
    ArrayList<Division> divisions = new ArrayList<Division>();
    ArrayList<Township> townships = new ArrayList<Township>();
    /**
     * Rebuilt on each successful fetch, starting with a single entry whose receiver is "All".
     */
    ArrayList<PickupInfo> receivers = new ArrayList<PickupInfo>();
    /**
     * records keeps rows in the order the server returned them; trecords holds the same objects
     * and is the list that gets sorted and shown.
     */
    ArrayList<PickupHistory> records = new ArrayList<PickupHistory>();
    ArrayList<PickupHistory> trecords = new ArrayList<PickupHistory>();
    ArrayList<Warehouse> warehouses = new ArrayList<Warehouse>();
    ArrayList<Division> sdivisions = new ArrayList<Division>();
    ArrayList<Township> stownships = new ArrayList<Township>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<PickupInfo>();
    ArrayList<Warehouse> swarehouses = new ArrayList<Warehouse>();
    boolean open = false;
    boolean outTouch = false;
    /**
     * df2 parses each record's UpdatedDate text; because the static block made UTC the default
     * zone, parsed times are taken as UTC.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Creates the fragment with no arguments; all its data is loaded from the service after the
     * view is created.
     */
    public static ErrorFragment newInstance() {
        ErrorFragment fragment = new ErrorFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        // The page index is written before refreshSlideMenu runs, so any read of it during that
        // refresh gets this screen's value.
        app.page_index = 15;
        ((MainActivity) getActivity()).refreshSlideMenu();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Global comes from the application context, so it outlives this fragment and carries user
        // and connection settings across screens; the screen size in pixels is kept alongside it.
        app = (Global) getActivity()
                .getApplicationContext();
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_error, container,
                false);
        // recycler must be found here because GetErrorList's onPostExecute later sets its layout
        // manager and adapter; the activity's search control is hidden and its title set to the
        // error list label.
        recycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        ((MainActivity) getActivity()).search.setVisibility(View.GONE);
        ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.error_list));
        // The fetch starts only when online; otherwise "Offline!" is shown and the list stays
        // empty until the view is created again. The view is returned before the task finishes,
        // and rows appear when onPostExecute binds the adapter.
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            new GetErrorList().execute();
        }

        return rootView;
    }

    /**
     * Appends the count in parentheses to the localized error_list title, e.g. size 3 gives the
     * error_list text followed by " (3)"; it calls getActivity(), so the fragment must be
     * attached.
     */
    public void refreshCount(int size) {
        ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.error_list) + " (" + size + ")");
    }


    /**
     * Shows one row's amounts and, on OK, submits it with GetPickupStatus; pos must be a valid
     * index into trecords, the sorted list being shown. Example: ActualValue 1500.0, isSender
     * false and OriginalCharges 200.0 give "Actual Value: 1500.0" with a second line "Charges:
     * 200.0"; a row where isSender is true shows only the first line.
     */
    public void showDelivered(int pos) {
        // Kept in a field rather than passed to the task, because GetPickupStatus reads it itself
        // in doInBackground.
        pickup_pos = pos;
        String msg = "Actual Value: " + trecords.get(pos).getActualValue();
        if (!trecords.get(pos).isSender())
            msg = msg + "\nCharges: " + trecords.get(pos).getOriginalCharges();
        // On API 21 and above the dialog uses the Material alert theme; the older branch uses the
        // default theme, and both branches run the same OK handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert).setTitle("Charges").setMessage(msg).setPositiveButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    // The online check is repeated at click time because the connection may have
                    // dropped while the dialog was open.
                    if (!app.connectedToInternet()) {
                        app.showDialog("Offline!");
                    } else {
                        new GetPickupStatus().execute();
                    }

                }
            }).show();
        } else {
            new AlertDialog.Builder(getActivity()).setTitle("Charges").setMessage(msg).setPositiveButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    if (!app.connectedToInternet()) {
                        app.showDialog("Offline!");
                    } else {
                        new GetPickupStatus().execute();
                    }

                }
            }).show();
        }
    }

    /**
     * Sorts the given list in place by ToTownshipName ignoring case, so "b", "A", "c" becomes "A",
     * "b", "c"; Collections.sort is stable, so rows with the same township keep their server
     * order. Lists built by GetErrorList never hold a null township name, and empty names sort
     * first.
     */
    public void sortRecord(ArrayList<PickupHistory> records) {
        Collections.sort(records, new Comparator<PickupHistory>() {

            @Override
            public int compare(PickupHistory lhs, PickupHistory rhs) {
                return lhs.getToTownshipName().compareToIgnoreCase(rhs.getToTownshipName());
            }
        });
    }

    /**
     * Submits the row at pickup_pos as an update with a new status and reports the outcome. A
     * non-cancelable progress dialog covers the screen from onPreExecute until onPostExecute
     * dismisses it, so no other row can be picked while the request is in flight.
     */
    class GetPickupStatus extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        /**
         * Stays null if getResponse throws a SoapFault, and onPostExecute treats null as a failed
         * delivery.
         */
        SoapObject result = null;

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
        protected Void doInBackground(Void... params) {

            // IsUpdate is 1, and the warehouse, mini-warehouse and to-township fields are sent as
            // empty strings; most other fields are copied unchanged from the row as it was loaded.
            SavePickupInfoRequest r = new SavePickupInfoRequest();
            PickupHistory pickup = trecords.get(pickup_pos);
            r.setID(pickup.getID());
            r.setWayBillNo(pickup.getWayBillNo());
            r.setIsUpdate(1);
            r.setToMiniWareHouseName("");
            r.setFromMiniWareHouseName("");
            r.setFromMiniWareHouseID("");
            r.setToMiniWareHouseID("");
            r.setToWareHouseName("");
            r.setFromWareHouseName("");
            r.setToTownshipName("");
            r.setToWareHouseID("");
            r.setFromWareHouseID("");
            r.setLoginName(pickup.getLoginName());
            // The new status depends on the collector's position
            if (app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")) {
                if (app.user.isExpress())
                    r.setStatus(9);
                else
                    r.setStatus(5);
            } else if (app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector"))
                r.setStatus(3);
            else if (app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector"))
                r.setStatus(9);
            r.setReceiverDivision(pickup.getReceiverDivision());
            r.setReceiverTownship(pickup.getReceiverTownship());
            r.setSenderDivision(pickup.getSenderDivision());
            r.setSenderTownship(pickup.getSenderTownship());
            r.setDivisionName(pickup.getDivisionName());
            r.setTownshipName(pickup.getTownshipName());
            r.setCreatedBy(pickup.getCreatedBy());
            // UpdatedBy is the signed-in user, while CreatedBy is copied from the row.
            r.setUpdatedBy(app.user.getUserID());
            r.setOriginalCharges(pickup.getOriginalCharges());

            r.setDiscountPercent(pickup.getDiscountPercent());

            r.setPoint(pickup.getPoint());
            // Latitude and longitude from app are joined with a comma, e.g. 16.8 and 96.1 become
            // "16.8,96.1".
            r.setLocation(app.lat + "," + app.longi);
            r.setDifferent(pickup.isDifferent());
            r.setTotalDays(pickup.getTotalDays());
            r.setFast(pickup.isFast());

            // The description and the receiver and sender addresses are free text, so they pass
            // through stripNonValidXMLCharacters before being placed in the SOAP XML body.
            r.setDescription(app.stripNonValidXMLCharacters(pickup.getDescription()));
            r.setValueofGood(pickup.getValueofGood());
            r.setCharges(pickup.getCharges());
            r.setActualValue(pickup.getActualValue());
            r.setAdditionalWeight(pickup.getAdditionalWeight());
            r.setWeightTemplateID(pickup.getWeightTemplateID());
            r.setPickupQty(pickup.getPickupQty());
            r.setPickupTypeID(pickup.getPickupTypeID());
            r.setReceiverAddress(app.stripNonValidXMLCharacters(pickup.getReceiverAddress()));
            r.setReceiverEmail(pickup.getReceiverEmail());
            r.setReceiverTownshipID(pickup.getReceiverTownshipID());
            r.setReceiverDivisionID(pickup.getReceiverDivisionID());
            r.setReceiverPhone(pickup.getReceiverPhone());
            r.setSenderAddress(app.stripNonValidXMLCharacters(pickup.getSenderAddress()));
            r.setSenderEmail(pickup.getSenderEmail());
            r.setSenderTownshipID(pickup.getSenderTownshipID());
            r.setSenderDivisionID(pickup.getSenderDivisionID());
            r.setSenderPhone(pickup.getSenderPhone());
            r.setCustomerID(pickup.getCustomerID());
            r.setSender(pickup.getSender());
            r.setReceiver(pickup.getReceiver());
            r.setChannelTypeID(pickup.getChannelTypeID());
            // The updated time comes from the default zone, which the static block set to UTC.
            Date date = Calendar.getInstance().getTime();
            r.setUpdatedDate(date);


            // The whole request goes out as one complex parameter named paramObj, with the
            // request's class as its type.
            PropertyInfo paramObj = new PropertyInfo();
            paramObj.setName("paramObj");
            paramObj.setValue(r);
            paramObj.setType(r.getClass());


            SoapObject request = new SoapObject(app.Namespace, app.PickupStatus_Method);
            // Add the property to request object
            request.addProperty(paramObj);
            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // implicitTypes set to true stops ksoap2 from writing xsi:type attributes, and dotNet
            // set to true makes it serialize in the style .NET services expect.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            // Both marshal objects are registered with this envelope before the call; GetErrorList
            // registers none, since it sends only simple named properties.
            MarshalDouble md = new MarshalDouble();
            md.register(envelope);

            MarshalDate dateM = new MarshalDate();
            dateM.register(envelope);

            HttpTransportSE httpTransport;


            // With debug on, ksoap2 keeps the raw request and response text on the transport
            // object.
            httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            // Transport errors are only logged and execution continues to getResponse; unlike
            // GetErrorList, no connectionError flag is set, so a failed call ends in the same path
            // as any null result.
            try {
                httpTransport.call(app.PickupStatus_Action, envelope);
            } catch (HttpResponseException e) {
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                // The cast expects a complex response carrying ResultCode and ResultMessage, which
                // onPostExecute reads.
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", result + "");
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDoalog.dismiss();
            // A ResultCode exactly equal to "Success" (case-sensitive) shows the success dialog;
            // any other code shows the server's ResultMessage, and a null result shows "Delivered
            // Fail!".
            if (this.result != null) {
                String rcode = this.result.getProperty("ResultCode").toString();
                String rmsg = this.result.getProperty("ResultMessage")
                        .toString();
                Log.i("Result", "rcode:" + rcode);
                Log.i("Result", "rmsg:" + rmsg);
                if (rcode.equals("Success")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert)
                                .setTitle("Success").setMessage("Delivered Successfully!")
                                .setPositiveButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // On OK the list is fetched again, which clears and
                                        // rebuilds trecords, so earlier indexes such as pickup_pos
                                        // can't be relied on afterwards. When the saved login flag
                                        // is true and both credentials are stored, they are passed
                                        // to MainActivity after a second online check.
                                        dialogInterface.dismiss();
                                        if (!app.connectedToInternet()) {
                                            app.showDialog("Offline!");
                                        } else {
                                            new GetErrorList().execute();
                                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                            // All conditions must hold: LoginFlag is present and
                                            // true, and both the Username and Password keys exist
                                            // before they are read.
                                            if (prefs.contains("LoginFlag")
                                                    && prefs.getBoolean("LoginFlag", false)
                                                    && prefs.contains("Username")
                                                    && prefs.contains("Password")) {

                                                String username = prefs.getString("Username", "");
                                                String password = prefs.getString("Password", "");
                                                if (!app.connectedToInternet()) {
                                                    app.showDialog("Offline!");
                                                } else {
                                                    ((MainActivity) getActivity()).someMethodToCallAsyncTaskInAddActivity(username, password);
                                                }

                                            }
                                        }

                                    }
                                }).show();
                    } else {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Success").setMessage("Delivered Successfully!")
                                .setPositiveButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // Same handler as the Lollipop branch above, differing
                                        // only in the dialog theme.
                                        dialogInterface.dismiss();
                                        if (!app.connectedToInternet()) {
                                            app.showDialog("Offline!");
                                        } else {
                                            new GetErrorList().execute();
                                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                            if (prefs.contains("LoginFlag")
                                                    && prefs.getBoolean("LoginFlag", false)
                                                    && prefs.contains("Username")
                                                    && prefs.contains("Password")) {

                                                String username = prefs.getString("Username", "");
                                                String password = prefs.getString("Password", "");
                                                if (!app.connectedToInternet()) {
                                                    app.showDialog("Offline!");
                                                } else {
                                                    ((MainActivity) getActivity()).someMethodToCallAsyncTaskInAddActivity(username, password);
                                                }

                                            }
                                        }

                                    }
                                }).show();
                    }
                } else {
                    app.showDialog(rmsg);

                }

            } else {
                app.showDialog("Delivered Fail!");

            }
        }

    }

    /**
     * Fetches the error list for the signed-in user, filtered by the user's division and township
     * IDs, and rebuilds the fragment's lists and the RecyclerView from the response.
     */
    class GetErrorList extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;
        /**
         * Set when the HTTP call throws, so that onPostExecute can show "Connection Error!" rather
         * than "No Data to Show!" for a null result.
         */
        boolean connectionError = false;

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
        protected Void doInBackground(Void... params) {

            // The parameters are sent as the simple named properties sUserID, sDivisionIDs and
            // sTownshipIDs, and no marshals are registered on this envelope.
            SoapObject request = new SoapObject(app.Namespace, app.GetErrorList_MethodE);
            // Add the properties to request object
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE httpTransport;

            httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            try {
                httpTransport.call(app.GetErrorList_ActionE, envelope);
            } catch (HttpResponseException e) {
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

                // The cast expects a complex response whose children are the records; a SoapFault
                // leaves result null with connectionError false, which later shows "No Data to
                // Show!".
                result = (SoapObject) envelope.getResponse();
                Log.i("Error List RESPONSE", result + "");
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDoalog.dismiss();
            if (this.result != null) {
                // Clearing first makes a reload, such as the one after a successful delivery,
                // replace the rows instead of appending duplicates.
                records.clear();
                trecords.clear();
                receivers.clear();

                tcharges = 0;
                tval = 0;
                PickupInfo p = new PickupInfo();
                p.setReceiver("All");
                receivers.add(p);
                // Each child property of the response is one record, and required fields are read
                // by name. Numeric fields go through Integer.parseInt and Double.parseDouble, so
                // they must arrive as number text; Boolean.parseBoolean gives true only for "true"
                // in any letter case and false for anything else.
                for (int j = 0; j < this.result.getPropertyCount(); j++) {
                    SoapObject record = (SoapObject) this.result.getProperty(j);
                    PickupHistory r = new PickupHistory();
                    r.setID(record.getProperty("ID").toString());
                    r.setWayBillNo(record.getProperty("WayBillNo").toString());
                    r.setCustomerID(record.getProperty("CustomerID").toString());
                    r.setSenderAddress(record.getProperty("SenderAddress").toString());
                    r.setSenderEmail(record.getProperty("SenderEmail").toString());
                    r.setSenderTownshipID(record.getProperty("SenderTownshipID").toString());
                    r.setSenderDivisionID(record.getProperty("SenderDivisionID").toString());
                    r.setSenderPhone(record.getProperty("SenderPhone").toString());
                    r.setSender(record.getProperty("Sender").toString());
                    r.setReceiver(record.getProperty("Receiver").toString());
                    r.setReceiverPhone(record.getProperty("ReceiverPhone").toString());
                    r.setReceiverAddress(record.getProperty("ReceiverAddress").toString());
                    r.setReceiverEmail(record.getProperty("ReceiverEmail").toString());
                    r.setReceiverTownshipID(record.getProperty("ReceiverTownshipID").toString());
                    r.setReceiverDivisionID(record.getProperty("ReceiverDivisionID").toString());
                    r.setPickupTypeID(record.getProperty("PickupTypeID").toString());
                    r.setPickupQty(Integer.parseInt(record.getProperty("PickupQty").toString()));
                    r.setWeightTemplateID(record.getProperty("WeightTemplateID").toString());
                    r.setAdditionalWeight(Double.parseDouble(record.getProperty("AdditionalWeight").toString()));
                    r.setCharges(Double.parseDouble(record.getProperty("Charges").toString()));
                    r.setValueofGood(Double.parseDouble(record.getProperty("ValueofGood").toString()));
                    r.setDescription(record.getProperty("Description").toString());
                    r.setStatusType(record.getProperty("StatusType").toString());
                    r.setStatus(Integer.parseInt(record.getProperty("Status").toString()));
                    r.setFast(Boolean.parseBoolean(record.getProperty("IsFast").toString()));
                    r.setTotalDays(Integer.parseInt(record.getProperty("TotalDays").toString()));
                    r.setDifferent(Boolean.parseBoolean(record.getProperty("IsDifferent").toString()));
                    r.setLocation(record.getProperty("Location").toString());
                    r.setPoint(Integer.parseInt(record.getProperty("Point").toString()));
                    r.setDiscountPercent(Double.parseDouble(record.getProperty("DiscountPercent").toString()));
                    r.setOriginalCharges(Double.parseDouble(record.getProperty("OriginalCharges").toString()));
                    // IsSender is parsed to a boolean and given to setSender, separately from the
                    // Sender text set above.
                    r.setSender(Boolean.parseBoolean(record.getProperty("IsSender").toString()));
                    try {
                        // If UpdatedDate doesn't match df2's pattern, the ParseException is
                        // swallowed and setUpdatedDate is not called for that row; extra trailing
                        // text such as fractional seconds doesn't fail, since parse reads only the
                        // leading part it can match.
                        r.setUpdatedDate(df2.parse(record.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {
                    }
                    r.setCreatedBy(record.getProperty("CreatedBy").toString());
                    r.setTownshipName(record.getProperty("TownshipName").toString());
                    r.setLoginName(record.getProperty("LoginName").toString());
                    r.setReceiverDivision(record.getProperty("ReceiverDivision").toString());
                    r.setSenderDivision(record.getProperty("SenderDivision").toString());
                    // Four fields may be absent and are guarded with hasProperty: ToTownshipName,
                    // ReasonType and ChannelTypeID default to "", and ActualValue to 0.0. The
                    // empty township keeps sortRecord's comparison from seeing null.
                    if (record.hasProperty("ToTownshipName"))
                        r.setToTownshipName(record.getProperty("ToTownshipName").toString());
                    else
                        r.setToTownshipName("");
                    if (record.hasProperty("ActualValue"))
                        r.setActualValue(Double.parseDouble(record.getProperty("ActualValue").toString()));
                    else
                        r.setActualValue(0.0);
                    if (record.hasProperty("ReasonType")) {
                        r.setReasonType(record.getProperty("ReasonType").toString());
                    } else {
                        r.setReasonType("");
                    }
                    if (record.hasProperty("ChannelTypeID")) {
                        r.setChannelTypeID(record.getProperty("ChannelTypeID").toString());
                    } else {
                        r.setChannelTypeID("");
                    }

                    // Both lists receive the same object, so a change to a row through either list
                    // is seen in the other.
                    records.add(r);
                    trecords.add(r);

                    // Example: two rows with ActualValue 1000.0 and a missing value (0.0), and
                    // Charges 300.0 and 200.0, give tval 1000.0 and tcharges 500.0.
                    tval = tval + r.getActualValue();
                    tcharges = tcharges + r.getCharges();
                }
                // With no rows the user sees "No Data to Show!" and zero counts; the code still
                // goes on to bind an empty adapter, which replaces any rows from an earlier load.
                if (trecords.size() <= 0) {
                    app.showDialog("No Data to Show!");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshErrorCount(0);
                }
                sortRecord(trecords);
                // A span count of 1 lays the rows out in a single column; a new Error_Adapter over
                // trecords, with this fragment passed along, is created on every load.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(
                        getActivity(), 1);
                recycler.setLayoutManager(mLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new Error_Adapter(
                        ErrorFragment.this, getActivity(), trecords, 1));
                // The fragment title and MainActivity's error count both get the final row count.
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshErrorCount(trecords.size());
            } else {
                // A null result leaves the lists and adapter as they were, and shows "Connection
                // Error!" when the HTTP call threw, otherwise "No Data to Show!".
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }

    }

}
