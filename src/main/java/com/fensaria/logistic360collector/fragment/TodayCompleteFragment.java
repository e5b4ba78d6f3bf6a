/*
 * Shows the collector's completed pickups for today. On view creation it checks connectivity and,
 * if online, runs a background SOAP call keyed by the signed-in user's ID. The response rows
 * become PickupHistory objects, their actual values and charges are summed into two labels, and
 * the rows are sorted by receiver township and bound to a single-column RecyclerView.
 * GetTodayComplete is the only writer of the record lists and totals, and it writes them on the UI
 * thread in onPostExecute. onDestroyView cancels any task still held, so a late result does not
 * reach views that are gone.
 */
package com.fensaria.logistic360collector.fragment;

import android.annotation.SuppressLint;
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
import com.fensaria.logistic360collector.adapter.TodayComplete_Adapter;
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

/**
 * onCreate sets app, and onCreateView and onResume both read it; the Fragment lifecycle guarantees
 * that onCreate runs first.
 */
public class TodayCompleteFragment extends Fragment
{
    ImageView rexpand,rdiv_expand,fwexpand,twexpand,rtsp_expand;
    LinearLayout rdiv_container,rtsp_container,rcontainer,fwarehouse_container,twarehouse_container,slide_view;
    TextView rdivlbl,rtsplbl,senderlbl,fwarehouselbl,twarehouselbl,total,rval,rdiv_val,rtsp_val,fwarehouse_val,twarehouse_val;
    /**
     * Labels filled by onPostExecute with the summed actual values and charges of the loaded rows.
     */
    TextView total_val,total_charges;
    RecyclerView recycler;
    Button search;
    Global app;
    PopupWindow popupWindow;
    String datestr;

    Typeface typeface;
    int screenHeight = 0,screenWidth=0;


    String rdiv_id="-1",rtsp_id="-1",rid="-1", fwid="-1",twid="-1";
    int rdiv_pos=0, rtsp_pos=0, rpos=0,fwpos=0,twpos=0,pickup_pos=0;

    boolean show_flag=false;
    ArrayList<com.fensaria.logistic360collector.model.Division> divisions = new ArrayList<Division>();
    ArrayList<com.fensaria.logistic360collector.model.Township> townships = new ArrayList<Township>();
    /**
     * Rebuilt on each successful load to hold a single PickupInfo whose receiver is "All"; nothing
     * else in this class adds to it.
     */
    ArrayList<com.fensaria.logistic360collector.model.PickupInfo> receivers = new ArrayList<PickupInfo>();
    /**
     * records keeps rows in server order; trecords holds the same objects, is sorted by receiver
     * township, and is the list handed to the adapter.
     */
    ArrayList<PickupHistory> records = new ArrayList<>();
    ArrayList<PickupHistory> trecords = new ArrayList<>();
    ArrayList<Warehouse> warehouses = new ArrayList<Warehouse>();
    ArrayList<com.fensaria.logistic360collector.model.Division> sdivisions = new ArrayList<Division>();
    ArrayList<com.fensaria.logistic360collector.model.Township> stownships = new ArrayList<Township>();
    ArrayList<com.fensaria.logistic360collector.model.PickupInfo> sreceivers = new ArrayList<PickupInfo>();
    ArrayList<Warehouse> swarehouses = new ArrayList<Warehouse>();

    boolean open=false;
    boolean outTouch=false;
    /**
     * Running sums that are reset to 0 at the start of each successful load, so a reload does not
     * add to the previous totals.
     */
    double tval,tcharges;
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Parses UpdatedDate; it is built after the static block has set the default zone to UTC, so
     * parsed times are read as UTC.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    static {
        TimeZone.setDefault(UTC);
    }


    /**
     * Passes no arguments; all data comes from the network load started in onCreateView.
     */
    public static TodayCompleteFragment newInstance(){

        return new TodayCompleteFragment();
    }
    @Override
    public void onResume() {

        // Records this screen as page 12 in the shared Global state ahead of the slide-menu
        // refresh.
        app.page_index=12;
        ((MainActivity)getActivity()).refreshSlideMenu();
        super.onResume();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object supplies the connectivity check, dialogs, SOAP endpoint constants
        // and signed-in user used throughout this class.
        app = (Global)getActivity().getApplicationContext();

        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        screenWidth=this.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * The load in flight, if any, kept so onDestroyView can cancel it; it stays null when offline,
     * because no task is started then.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Nullable

    GetTodayComplete task;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_today_complete, container, false);
        total_val =(TextView)rootView.findViewById(R.id.total_parcel);
        total_charges =(TextView)rootView.findViewById(R.id.total_charges);
        recycler = (RecyclerView)rootView.findViewById(R.id.recycler);
        ((MainActivity)getActivity()).search.setVisibility(View.GONE);
        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.today_complete));
        // When offline, only the dialog is shown and no task is created, so the list and totals
        // stay empty until the view is created again.
        if (!app.connectedToInternet())
        {
            app.showDialog("Offline!");
        }else {

            task = new GetTodayComplete();
            task.execute();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // onPostExecute writes into recycler and the total labels, so the task and its progress
        // dialog are handed to app.cancelLoad before the view is torn down; clearing task makes a
        // second call do nothing.
        if (task != null) {
            app.cancelLoad(task, task.progressDoalog);
            task = null;
        }
        super.onDestroyView();
    }

    /**
     * Sorts in place by receiver township, ignoring case. Collections.sort is stable, so rows in
     * the same township keep server order: townships b, A, a come out as A, a, b, with A still
     * before a.
     */
    public void sortRecord(ArrayList<PickupHistory> data)
    {
        Collections.sort(data,new Comparator<PickupHistory>() {
            @Override
            public int compare(PickupHistory o1, PickupHistory o2) {

                return o1.getReceiverTownship().compareToIgnoreCase(o2.getReceiverTownship());
            }
        });
    }


    /**
     * Runs the SOAP call off the UI thread; result and connectionError carry the outcome from
     * doInBackground to onPostExecute.
     */
    class GetTodayComplete extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog progressDoalog;
        SoapObject result=null;
        boolean connectionError=false;
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(TodayCompleteFragment.this.getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            // Because the dialog is not cancelable, the user cannot dismiss it; only onPostExecute
            // or the cancel in onDestroyView closes it.
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {


            //Now Using the SOAP Object and fill it with the required details
            SoapObject request = new SoapObject(app.Namespace, app.TodayComplete_MethodE);
            request.addProperty("sUserID", app.user.getUserID());
            // This is a SOAP 1.1 envelope in ksoap2's .NET mode; implicitTypes leaves type
            // attributes off the sUserID parameter.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            //We will now pass the call over HTTP to connect with the server
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug=true;

            // Transport errors are logged and noted in connectionError, and execution carries on
            // to read the response.
            try {
                androidHttpTransport.call(app.TodayComplete_ActionE, envelope);
            } catch (HttpResponseException e) {
                connectionError=true;
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                connectionError=true;
                Log.e("IOLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                connectionError=true;
                Log.e("XMLLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try{
                // A SoapFault is only logged and leaves result null while connectionError stays
                // false, so onPostExecute reports it as no data rather than as a connection error.
                result = (SoapObject) envelope.getResponse();
                Log.i("Sending RESPONSE", result+"");
            } catch (SoapFault e) {
                Log.e("SOAPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void a)
        {
            super.onPostExecute(a);
            progressDoalog.dismiss();

            // A null result comes from a transport failure or a fault; the else branch picks the
            // message by connectionError.
            if(result!=null)
            {
                records.clear();
                trecords.clear();
                receivers.clear();
                tval=0;
                tcharges=0;
                // The "All" entry is added right after the clear, so receivers holds exactly one
                // such entry however many times the load runs.
                com.fensaria.logistic360collector.model.PickupInfo temp = new PickupInfo();
                temp.setReceiver("All");
                receivers.add(temp);

                for (int i=0;i<result.getPropertyCount();i++)
                {
                    SoapObject snap = (SoapObject) result.getProperty(i);
                    PickupHistory sr = new PickupHistory();

                    // Only ChannelTypeID is checked with hasProperty; every other field is read
                    // unconditionally, and the numeric ones go through parseInt or parseDouble,
                    // which throw NumberFormatException on non-numeric text.
                    sr.setWayBillNo(snap.getProperty("WayBillNo").toString());
                    sr.setSenderAddress(snap.getProperty("SenderAddress").toString());
                    sr.setSenderDivisionID(snap.getProperty("SenderDivisionID").toString());
                    sr.setSenderPhone(snap.getProperty("SenderPhone").toString());
                    sr.setSender(snap.getProperty("Sender").toString());
                    sr.setReceiver(snap.getProperty("Receiver").toString());
                    sr.setReceiverPhone(snap.getProperty("ReceiverPhone").toString());
                    sr.setReceiverAddress(snap.getProperty("ReceiverAddress").toString());
                    sr.setReceiverDivisionID(snap.getProperty("ReceiverDivisionID").toString());
                    sr.setPickupQty(Integer.parseInt(snap.getProperty("PickupQty").toString()));
                    sr.setAdditionalWeight(Double.parseDouble(snap.getProperty("AdditionalWeight").toString()));
                    sr.setCharges(Double.parseDouble(snap.getProperty("Charges").toString()));
                    sr.setValueofGood(Double.parseDouble(snap.getProperty("ValueofGood").toString()));
                    sr.setDescription(snap.getProperty("Description").toString());
                    sr.setStatus(Integer.parseInt(snap.getProperty("Status").toString()));
                    // Boolean.parseBoolean yields true only for "true" in any letter case; any
                    // other text, including "1", yields false.
                    sr.setFast(Boolean.parseBoolean(snap.getProperty("IsFast").toString()));
                    sr.setTotalDays(Integer.parseInt(snap.getProperty("TotalDays").toString()));
                    sr.setDifferent(Boolean.parseBoolean(snap.getProperty("IsDifferent").toString()));
                    sr.setPoint(Integer.parseInt(snap.getProperty("Point").toString()));
                    sr.setDiscountPercent(Double.parseDouble(snap.getProperty("DiscountPercent").toString()));
                    sr.setOriginalCharges(Double.parseDouble(snap.getProperty("OriginalCharges").toString()));
                    sr.setSender(Boolean.parseBoolean(snap.getProperty("IsSender").toString()));
                    try {
                        // The pattern has no fraction or offset, and parse(String) stops once the
                        // pattern is matched, so trailing text such as fractional seconds is
                        // ignored. A value that does not match leaves this record's updated date
                        // unset.
                        sr.setUpdatedDate(df2.parse(snap.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }
                    sr.setUpdatedBy(snap.getProperty("UpdatedBy").toString());
                    sr.setActualValue(Double.parseDouble(snap.getProperty("ActualValue").toString()));
                    sr.setReceiverDivision(snap.getProperty("ReceiverDivision").toString());
                    sr.setReceiverTownship(snap.getProperty("ReceiverTownship").toString());
                    sr.setSenderDivision(snap.getProperty("SenderDivision").toString());
                    sr.setSenderTownship(snap.getProperty("SenderTownship").toString());

                    // ChannelTypeID is optional; when it is absent the record gets the empty
                    // string.
                    if (snap.hasProperty("ChannelTypeID")) {
                        sr.setChannelTypeID(snap.getProperty("ChannelTypeID").toString());
                    }else{
                        sr.setChannelTypeID("");
                    }
                    records.add(sr);
                    trecords.add(sr);
                    // The totals cover every returned row: actual values 1000 and 500 with charges
                    // 30 and 20 give 1500.0 and 50.0.
                    tval +=sr.getActualValue();
                    tcharges +=sr.getCharges();

                }


                // The empty case still falls through, so the labels show 0.0 and the list is bound
                // empty.
                if(trecords.size()<=0)
                {
                    app.showDialog("No Data to Show!");
                }


                // The concatenation uses Double.toString, so whole amounts show a trailing .0 and
                // amounts of ten million or more switch to exponent form, such as 1.0E7.
                total_val.setText("Total Parcel Value: "+tval);
                total_charges.setText("Total Charges: "+tcharges);
                // Sorting comes after the totals and touches only trecords; records stays in
                // server order.
                sortRecord(trecords);
                // A span count of 1 makes the grid a plain vertical list.
                GridLayoutManager gm = new GridLayoutManager(getActivity(), 1);


                recycler.setLayoutManager(gm);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new TodayComplete_Adapter(TodayCompleteFragment.this,TodayCompleteFragment.this.getActivity(), trecords,1));

            }else{

                // A transport exception gives "Connection Error!", while a fault or an empty
                // response gives "No Data to Show!".
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }

        }
    }




}
