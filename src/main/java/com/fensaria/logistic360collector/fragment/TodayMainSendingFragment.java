/*
 * Loads the current user's today in-mini-warehouse parcel list from a SOAP service and shows it in
 * a one-column RecyclerView, with value and charge totals and counts in the activity title.
 * onCreateView starts a GetTodaySending task only when the device is online. The task shows a
 * blocking progress dialog, calls the service in the background, then on the UI thread parses each
 * returned entry into a PickupHistory, sums totals, sorts by receiver township and binds the
 * adapter. The task is kept in a field so onDestroyView can cancel it if the view goes away first.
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
import com.fensaria.logistic360collector.adapter.TodayMainSending_Adapter;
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

public class TodayMainSendingFragment extends Fragment {



    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /**
     * Used by the static block below to set the process-wide default time zone; it must stay
     * declared above that block so it is initialized when the block runs.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    TextView total_val,total_charges;
    LinearLayout rcontainer;
    RecyclerView recycler;
    Global app;
    int screenHeight = 0, screenWidth = 0;
    String rdiv_id = "-1", rtsp_id = "-1";
    String rid = "-1", fwid = "-1", twid = "-1";
    int rdiv_pos = 0, rtsp_pos = 0, rpos = 0, fwpos = 0, twpos = 0, pickup_pos = 0;
    boolean show_flag = false;
    ArrayList<Division> divisions = new ArrayList<>();
    ArrayList<Township> townships = new ArrayList<>();
    ArrayList<PickupInfo> receivers = new ArrayList<>();
    ArrayList<PickupHistory> records = new ArrayList<>();
    ArrayList<PickupHistory> trecords = new ArrayList<>();
    ArrayList<Warehouse> warehouses = new ArrayList<>();
    ArrayList<Division> sdivisions = new ArrayList<>();
    ArrayList<Township> stownships = new ArrayList<>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<>();
    ArrayList<Warehouse> swarehouses = new ArrayList<>();
    /**
     * Running sums of ActualValue and Charges over the loaded records, reset to zero at the start
     * of every successful load.
     */
    double tval, tcharges;
    PopupWindow popupWindow;
    TextView rdiv_val,rdivlbl,rtsp_val,rtsplbl,rval,senderlbl,fwarehouse_val,fwarehouselbl,
            twarehouse_val,twarehouselbl,total;
    LinearLayout fwarehouse_container,rdiv_container,rtsp_container,
            twarehouse_container,slide_view;
    Button search;
    ImageView rdiv_expand,rtsp_expand,rexpand,fwexpand,twexpand;
    boolean open = false, outTouch = false;
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Has no zone in its pattern, so UpdatedDate strings are read in the default zone, which the
     * static block sets to UTC before any instance exists.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    String datestr;
    Typeface typeface;


    @Override
    public void onResume() {
        // Set before refreshSlideMenu so the menu refresh sees this page's index.
        app.page_index = 4;
        ((MainActivity) getActivity()).refreshSlideMenu();
        super.onResume();
    }

    /**
     * Takes no arguments and sets no Bundle; all data comes from the service call made in
     * onCreateView.
     */
    public static TodayMainSendingFragment newInstance() {
        TodayMainSendingFragment sendingFragment = new TodayMainSendingFragment();
        return sendingFragment;
    }

    // Dates from the service are handled in UTC
    static {
        // This changes the default for the whole process, not just this fragment, and runs once
        // when the class is first initialized.
        TimeZone.setDefault(UTC);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the application object to be a Global; onCreate runs before onCreateView, so
        // app is set before the title and the task use it.
        app = (Global) getActivity().getApplicationContext();
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Kept so onDestroyView can cancel a load that is still running.
     */
    GetTodaySending task;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today_main_sending, container, false);

        total_val = (TextView) view.findViewById(R.id.total_parcel);
        total_charges = (TextView) view.findViewById(R.id.total_charges);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        ((MainActivity) getActivity()).search.setVisibility(View.GONE);
        ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.in_miniwarehouse) + " (" + app.user.getTodayInMinCount() + ")");

        // When offline, only a dialog is shown: the list stays empty and the title keeps the count
        // from app.user.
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
        if (task != null) {
            // Passes the task's dialog too, so it can be handled along with the task; the field is
            // then nulled so a later destroy does not cancel it again.
            app.cancelLoad(task, task.progressDoalog);
            task = null;
        }
        super.onDestroyView();
    }

    /**
     * Rebuilds the title from the same string resource as onCreateView, with the given count in
     * parentheses, e.g. 12 gives "... (12)".
     */
    public void refreshCount(int count) {
        ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.in_miniwarehouse) + " (" + count + ")");
    }

    /**
     * An inner class, so it reads and writes the fragment's lists, totals and views directly;
     * everything after doInBackground runs on the UI thread.
     */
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
            // Not cancelable, so the user cannot dismiss it while the call runs; only
            // onPostExecute or cancelLoad removes it.
            progressDoalog.setCancelable(false);

            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SoapObject request = new SoapObject(app.Namespace, app.GetTodayInMiniList_MethodE);
            request.addProperty("sUserID", app.user.getUserID());
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            // dotNet and implicitTypes shape the envelope in the style a .NET SOAP service
            // expects, with no explicit xsi types on the sUserID parameter.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            final HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.GetTodayInMiniList_ActionE,
                        envelope);
            } catch (HttpResponseException e) {
// This flag only picks the message in onPostExecute: "Connection Error!" when set, "No Data to
// Show!" otherwise.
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

            // Reached even after a transport failure; if getResponse throws a SoapFault, result
            // stays null and onPostExecute shows the fallback message.
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("Sending RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();

            }


            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            // A null result leaves the lists and totals from any earlier load untouched.
            if (result != null) {
                records.clear();
                trecords.clear();
                receivers.clear();
                tval = 0;
                tcharges = 0;
                // The receivers list always starts with an "All" entry.
                PickupInfo pi = new PickupInfo();
                pi.setReceiver("All");
                receivers.add(pi);
                // Each child property of the response is one parcel record; its fields are read by
                // name and converted from their string form.
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject result1 = (SoapObject) result.getProperty(i);
                    PickupHistory c = new PickupHistory();
                    c.setWayBillNo(result1.getProperty("WayBillNo").toString());
                    c.setSenderAddress(result1.getProperty("SenderAddress").toString());
                    c.setSenderDivisionID(result1.getProperty("SenderDivisionID").toString());
                    c.setSenderPhone(result1.getProperty("SenderPhone").toString());
                    c.setSender(result1.getProperty("Sender").toString());
                    c.setReceiver(result1.getProperty("Receiver").toString());
                    c.setReceiverPhone(result1.getProperty("ReceiverPhone").toString());
                    c.setReceiverAddress(result1.getProperty("ReceiverAddress").toString());
                    c.setReceiverDivisionID(result1.getProperty("ReceiverDivisionID").toString());
                    // A value that Integer.parseInt or Double.parseDouble cannot read throws out
                    // of onPostExecute, so one malformed record stops the whole load.
                    c.setPickupQty(Integer.parseInt(result1.getProperty("PickupQty").toString()));
                    c.setAdditionalWeight(Double.parseDouble(result1.getProperty("AdditionalWeight").toString()));
                    c.setCharges(Double.parseDouble(result1.getProperty("Charges").toString()));
                    c.setValueofGood(Double.parseDouble(result1.getProperty("ValueofGood").toString()));
                    c.setDescription(result1.getProperty("Description").toString());
                    c.setStatus(Integer.parseInt(result1.getProperty("Status").toString()));
                    c.setFast(Boolean.parseBoolean(result1.getProperty("IsFast").toString()));
                    c.setTotalDays(Integer.parseInt(result1.getProperty("TotalDays").toString()));
                    c.setDifferent(Boolean.parseBoolean(result1.getProperty("IsDifferent").toString()));
                    c.setPoint(Integer.parseInt(result1.getProperty("Point").toString()));
                    c.setDiscountPercent(Double.parseDouble(result1.getProperty("DiscountPercent").toString()));
                    c.setOriginalCharges(Double.parseDouble(result1.getProperty("OriginalCharges").toString()));
                    c.setSender(Boolean.parseBoolean(result1.getProperty("IsSender").toString()));
                    try {

                        // A date that does not match df2 is skipped silently and leaves
                        // UpdatedDate unset for that record.
                        c.setUpdatedDate(df2.parse(result1.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {
                    }
                    c.setUpdatedBy(result1.getProperty("UpdatedBy").toString());
                    c.setActualValue(Double.parseDouble(result1.getProperty("ActualValue").toString()));
                    c.setReceiverDivision(result1.getProperty("ReceiverDivision").toString());
                    c.setReceiverTownship(result1.getProperty("ReceiverTownship").toString());
                    c.setSenderDivision(result1.getProperty("SenderDivision").toString());
                    c.setSenderTownship(result1.getProperty("SenderTownship").toString());
                    // ChannelTypeID may be absent from a record; an empty string is stored then,
                    // so readers never get null.
                    if (result1.hasProperty("ChannelTypeID"))
                        c.setChannelTypeID(result1.getProperty("ChannelTypeID").toString());
                    else c.setChannelTypeID("");
                    // The same object goes into both lists, so an edit through one list is seen
                    // through the other; only trecords is sorted and bound to the adapter.
                    records.add(c);
                    trecords.add(c);
                    tval += c.getActualValue();
                    tcharges += c.getCharges();

                }
                // With no records the dialog is shown but the code below still runs, binding an
                // empty adapter and setting both counts to 0 again.
                if (trecords.size() <= 0) {
                    app.showDialog("No Data to Show!");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshInMiniCount(0);
                }
                // Totals are shown as raw doubles, e.g. a sum of 1500 prints as "1500.0".
                total_val.setText("Total Parcel Value: " + tval);
                total_charges.setText("Total Charges: " + tcharges);
                // Sorted before the adapter is built so rows appear grouped by receiver township.
                sortRecord(trecords);
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(mLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // The adapter gets the fragment itself and the live trecords list; a new adapter
                // replaces the old one on each load.
                TodayMainSending_Adapter receiving_adapter = new TodayMainSending_Adapter(TodayMainSendingFragment.this, getActivity(), trecords, 1);
                recycler.setAdapter(receiving_adapter);
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshInMiniCount(trecords.size());
            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }

        }

    }

    /**
     * Sorts the given list in place by receiver township, ignoring case, so "ahlone" comes before
     * "Bahan"; Collections.sort is stable, so records in the same township keep their service
     * order.
     */
    public void sortRecord(ArrayList<PickupHistory> records) {
        Collections.sort(records, new Comparator<PickupHistory>() {
            @Override
            public int compare(PickupHistory history1, PickupHistory history2) {
                return history1.getReceiverTownship().compareToIgnoreCase(history2.getReceiverTownship());
            }
        });
    }
}
