/*
 * Loads the current user's parcel records from a SOAP service and shows them in a one-column list
 * sorted by receiver township, with the summed parcel value and charges above it. onCreateView
 * binds the views, sets the activity title and, only when online, starts GetTodaySending.
 * onDestroyView cancels that task through app.cancelLoad. The task shows a blocking progress
 * dialog and makes the call off the main thread. Its onPostExecute rebuilds records and trecords,
 * totals them, sorts trecords, installs TodayMiniSending_Adapter and pushes the record count to
 * both the title and MainActivity.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.TodayMiniSending_Adapter;
import com.fensaria.logistic360collector.model.Division;
import com.fensaria.logistic360collector.model.PickupHistory;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.Township;
import com.fensaria.logistic360collector.model.Warehouse;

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

public class TodayMiniSendingFragment extends Fragment {
    RecyclerView recycler;
    Global app;
    int screenHeight = 0, screenWidth = 0;
    Typeface typeface;
    PopupWindow popupWindow;
    String rdiv_id = "-1", rtsp_id = "-1", rid = "-1", fwid = "-1", twid = "-1";
    int rdiv_pos = 0, rtsp_pos = 0, rpos = 0, fwpos = 0, twpos = 0, pickup_pos = 0;
    Button search;
    boolean show_flag = false;
    TextView senderlbl, total_val, total_charges;
    TextView rdivlbl, rdiv_val, rtsplbl, rtsp_val, rval, fwarehouse_val, twarehouse_val, fwarehouselbl, twarehouselbl;
    LinearLayout slide_view, rdiv_container, rtsp_container, rcontainer, fwarehouse_container, twarehouse_container;
    ImageView rdiv_expand, rtsp_expand, rexpand, fwexpand, twexpand;

    /**
     * records and trecords each receive every parsed row. records keeps the service order, while
     * trecords is sorted and handed to the adapter.
     */
    ArrayList<Division> divisions = new ArrayList<Division>();
    ArrayList<Township> townships = new ArrayList<Township>();
    /**
     * Each successful load rebuilds this list with a single entry whose receiver is "All", at
     * index 0.
     */
    ArrayList<PickupInfo> receivers = new ArrayList<PickupInfo>();
    ArrayList<PickupHistory> records = new ArrayList<PickupHistory>();
    ArrayList<PickupHistory> trecords = new ArrayList<PickupHistory>();
    ArrayList<Warehouse> warehouses = new ArrayList<Warehouse>();
    ArrayList<Division> sdivisions = new ArrayList<Division>();
    ArrayList<Township> stownships = new ArrayList<Township>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<PickupInfo>();
    ArrayList<Warehouse> swarehouses = new ArrayList<Warehouse>();
    boolean open = false;
    boolean outTouch = false;
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    static {
        TimeZone.setDefault(UTC);
    }
    String datestr;
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Parses "UpdatedDate" with no fraction or zone. SimpleDateFormat.parse(String) stops after
     * the seconds field, so any trailing text is ignored rather than rejected.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Both sums are reset to 0 at the start of each successful load, so a reload never adds onto
     * old totals.
     */
    double tval, tcharges;

    @Override
    public void onResume() {
        // Stores 6 in app.page_index before refreshSlideMenu runs, so the refresh can read the new
        // value.
        app.page_index = 6;
        ((MainActivity)getActivity()).refreshSlideMenu();
        super.onResume();
    }

    public static TodayMiniSendingFragment newInstance() {
        TodayMiniSendingFragment fragment = new TodayMiniSendingFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be Global. It is done in onCreate, so app is
        // set before onCreateView and onResume use it.
        app = ((Global) getActivity().getApplicationContext());
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Holds the running load so onDestroyView can cancel it. It stays null when the device was
     * offline or after teardown.
     */
    GetTodaySending task;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today_mini_sending, container, false);
        total_val = (TextView) view.findViewById(R.id.total_parcel);
        total_charges = (TextView) view.findViewById(R.id.total_charges);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        ((MainActivity)getActivity()).search.setVisibility(View.GONE);
        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.in_semiwarehouse) + " (" + app.user.getTodayInSemiCount() + ")");
        // When offline, only a dialog is shown, no task is started and the list stays empty.
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            task = new GetTodaySending();
            task.execute();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Passes both the task and its dialog to app.cancelLoad. Clearing task afterwards means a
        // later teardown will not try to cancel it again.
        if (task != null) {
            app.cancelLoad(task, task.progressDoalog);
            task = null;
        }
        super.onDestroyView();
    }
    /**
     * Rebuilds the title from the string resource plus the count. For example, a count of 12 gives
     * "<in_semiwarehouse text> (12)".
     */
    public void refreshCount(int count) {
        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.in_semiwarehouse) + " (" + count + ")");
    }
    /**
     * Sorts the given list in place by receiver township, ignoring case, so "b" and "A" end up as
     * "A", "b". Collections.sort is stable, so records in the same township keep their service
     * order.
     */
    public void sortRecord(ArrayList<PickupHistory> arrayList) {
        Collections.sort(arrayList, new Comparator<PickupHistory>() {
            @Override
            public int compare(final PickupHistory object1, final PickupHistory object2) {
                return (object1.getReceiverTownship().compareToIgnoreCase(object2.getReceiverTownship()));
            }
        });
    }

    class GetTodaySending extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;
        boolean connectionError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user. It closes only in onPostExecute or
            // through app.cancelLoad.
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Sends a single parameter, sUserID, to the method named in app, wrapped in a SOAP 1.1
            // envelope.
            SoapObject request = new SoapObject(app.Namespace, app.GetTodayInSemiList_MethodE);
            request.addProperty("sUserID", app.user.getUserID());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            // dotNet makes ksoap2 format the request the way .NET web services expect.
            // implicitTypes leaves out the xsi:type attributes.
            envelope.dotNet = true;
            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            // Transport and parse errors are logged and noted in connectionError. Execution still
            // reaches getResponse, and onPostExecute treats any other null result as no data.
            try {
                httpTransport.call(app.GetTodayInSemiList_ActionE, envelope);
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
                // getResponse takes the first element of the response body. A SoapFault is only
                // logged, which leaves result null.
                result = (SoapObject)envelope.getResponse();
                Log.i("Sending RESPONSE", String.valueOf(result));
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
            if(result != null) {
                records.clear();
                trecords.clear();
                receivers.clear();
                tval = 0;
                tcharges = 0;
                PickupInfo all = new PickupInfo();
                all.setReceiver("All");
                receivers.add(all);
                // Each child property of the response is one record. Every field except
                // ChannelTypeID is read by name without a hasProperty check.
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject s_deals = (SoapObject) result.getProperty(i);
                    PickupHistory pickupHistory = new PickupHistory();
                    pickupHistory.setWayBillNo(s_deals.getProperty("WayBillNo").toString());
                    pickupHistory.setSenderAddress(s_deals.getProperty("SenderAddress").toString());
                    pickupHistory.setSenderDivisionID(s_deals.getProperty("SenderDivisionID").toString());
                    pickupHistory.setSenderPhone(s_deals.getProperty("SenderPhone").toString());
                    pickupHistory.setSender(s_deals.getProperty("Sender").toString());
                    pickupHistory.setReceiver(s_deals.getProperty("Receiver").toString());
                    pickupHistory.setReceiverPhone(s_deals.getProperty("ReceiverPhone").toString());
                    pickupHistory.setReceiverAddress(s_deals.getProperty("ReceiverAddress").toString());
                    pickupHistory.setReceiverDivisionID(s_deals.getProperty("ReceiverDivisionID").toString());

                    // Integer.parseInt and Double.parseDouble throw NumberFormatException on text
                    // that is not a number, and nothing in this loop catches it.
                    pickupHistory.setPickupQty(Integer.parseInt(s_deals.getProperty("PickupQty").toString()));
                    pickupHistory.setAdditionalWeight(Double.parseDouble(s_deals.getProperty("AdditionalWeight").toString()));
                    pickupHistory.setCharges(Double.parseDouble(s_deals.getProperty("Charges").toString()));
                    pickupHistory.setValueofGood(Double.parseDouble(s_deals.getProperty("ValueofGood").toString()));
                    pickupHistory.setDescription(s_deals.getProperty("Description").toString());
                    pickupHistory.setStatus(Integer.parseInt(s_deals.getProperty("Status").toString()));
                    // Boolean.parseBoolean gives true only for "true" in any letter case, and
                    // false for anything else, including an empty string.
                    pickupHistory.setFast(Boolean.parseBoolean(s_deals.getProperty("IsFast").toString()));
                    pickupHistory.setTotalDays(Integer.parseInt(s_deals.getProperty("TotalDays").toString()));
                    pickupHistory.setDifferent(Boolean.parseBoolean(s_deals.getProperty("IsDifferent").toString()));
                    pickupHistory.setPoint(Integer.parseInt(s_deals.getProperty("Point").toString()));
                    pickupHistory.setDiscountPercent(Double.parseDouble(s_deals.getProperty("DiscountPercent").toString()));
                    pickupHistory.setOriginalCharges(Double.parseDouble(s_deals.getProperty("OriginalCharges").toString()));
                    // This is the boolean overload of setSender, separate from the String call
                    // that sets the sender name above.
                    pickupHistory.setSender(Boolean.parseBoolean(s_deals.getProperty("IsSender").toString()));
                    try {
                        // If the date fails to parse, the catch leaves UpdatedDate unset and the
                        // record is still added.
                        pickupHistory.setUpdatedDate(df2.parse(s_deals.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }
                    pickupHistory.setUpdatedBy(s_deals.getProperty("UpdatedBy").toString());
                    pickupHistory.setActualValue(Double.parseDouble(s_deals.getProperty("ActualValue").toString()));
                    pickupHistory.setReceiverDivision(s_deals.getProperty("ReceiverDivision").toString());
                    pickupHistory.setReceiverTownship(s_deals.getProperty("ReceiverTownship").toString());
                    pickupHistory.setSenderDivision(s_deals.getProperty("SenderDivision").toString());
                    pickupHistory.setSenderTownship(s_deals.getProperty("SenderTownship").toString());
                    // ChannelTypeID is optional in the response and becomes an empty string when
                    // absent.
                    if(s_deals.hasProperty("ChannelTypeID")) {
                        pickupHistory.setChannelTypeID(s_deals.getProperty("ChannelTypeID").toString());
                    } else {
                        pickupHistory.setChannelTypeID("");
                    }
                    records.add(pickupHistory);
                    trecords.add(pickupHistory);
                    // Totals are summed as doubles. For example, rows with ActualValue 1000 and
                    // 2500 give tval 3500.0, which is shown as "3500.0".
                    tval += pickupHistory.getActualValue();
                    tcharges += pickupHistory.getCharges();
                }
                // On an empty response the dialog and the zero counts are shown, but execution
                // continues and still installs an empty adapter, which clears any rows shown
                // before.
                if (trecords.size() <= 0) {
                    app.showDialog("No Data to Show!");
                    refreshCount(0);
                    ((MainActivity)getActivity()).refreshInSemiCount(0);
                }
                total_val.setText("Total Parcel Value: " + tval);
                total_charges.setText("Total Charges: " + tcharges);
                // Sorting runs after the totals are summed and affects only trecords.
                sortRecord(trecords);
                // A span count of 1 gives a single column, which lays the items out as a plain
                // vertical list.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(layoutManager);

                recycler.setItemAnimator(new DefaultItemAnimator());

                recycler.setAdapter(new TodayMiniSending_Adapter(TodayMiniSendingFragment.this, getActivity(), trecords, 1));
                // The title and the MainActivity count both use the size of trecords, which equals
                // the number of rows parsed.
                refreshCount(trecords.size());
                ((MainActivity)getActivity()).refreshInSemiCount(trecords.size());
            } else {
                // Reached when result is null. A failed transport call shows "Connection Error!",
                // and any other null response shows "No Data to Show!".
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

}
