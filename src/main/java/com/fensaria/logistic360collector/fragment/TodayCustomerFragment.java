/*
 * Shows the requests the collector is due to pick up today. On view creation it puts the stored
 * count in the title, checks connectivity and, if online, runs a SOAP call with the user's ID,
 * division IDs and township IDs. GetTodayCustomer turns each returned row into a RequestInfoEntity
 * and keeps only rows whose channel type the user holds. It binds those rows to a single-column
 * RecyclerView, then rewrites both the title count and the MainActivity count from the filtered
 * total. onDestroyView cancels any load still held by task.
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
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.TodayCustomer_Adapter;
import com.fensaria.logistic360collector.model.Division;
import com.fensaria.logistic360collector.model.PickupHistory;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.RequestInfoEntity;
import com.fensaria.logistic360collector.model.Township;
import com.fensaria.logistic360collector.model.Warehouse;

import java.io.IOException;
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

public class TodayCustomerFragment extends Fragment
{
    RecyclerView recycler;

    Global app;
    PopupWindow popupWindow;

    Typeface typeface;
    int screenHeight = 0,screenWidth=0;


    ArrayList<com.fensaria.logistic360collector.model.Division> divisions = new ArrayList<Division>();
    ArrayList<com.fensaria.logistic360collector.model.Township> townships = new ArrayList<Township>();
    ArrayList<com.fensaria.logistic360collector.model.PickupInfo> receivers = new ArrayList<PickupInfo>();
    /**
     * Both lists receive the same filtered entries in server order; trecords is the list handed to
     * the adapter, and its size drives both counts.
     */
    ArrayList<RequestInfoEntity> records = new ArrayList<>();
    ArrayList<RequestInfoEntity> trecords = new ArrayList<>();
    ArrayList<Warehouse> warehouses = new ArrayList<Warehouse>();
    ArrayList<com.fensaria.logistic360collector.model.Division> sdivisions = new ArrayList<Division>();
    ArrayList<com.fensaria.logistic360collector.model.Township> stownships = new ArrayList<Township>();
    ArrayList<com.fensaria.logistic360collector.model.PickupInfo> sreceivers = new ArrayList<PickupInfo>();
    ArrayList<Warehouse> swarehouses = new ArrayList<Warehouse>();

    boolean open=false;
    boolean outTouch=false;
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    static {
        TimeZone.setDefault(UTC);
    }


    public static TodayCustomerFragment newInstance(){

        return new TodayCustomerFragment();
    }
    @Override
    public void onResume() {

        // Records this screen as page 23 in the shared Global state ahead of the slide-menu
        // refresh.
        app.page_index=23;
        ((MainActivity)getActivity()).refreshSlideMenu();
        super.onResume();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object supplies the connectivity check, dialogs, SOAP endpoint constants
        // and signed-in user used below.
        app = (Global)getActivity().getApplicationContext();

        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        screenWidth=this.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * The load in flight, if any, kept so onDestroyView can cancel it; it stays null when offline.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Nullable

    GetTodayCustomer task;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_today_customer, container, false);

        recycler = (RecyclerView)rootView.findViewById(R.id.recycler);
        ((MainActivity)getActivity()).search.setVisibility(View.GONE);
        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.today_pickup)+" ("+app.user.getTodayTopickupCount()+")");
        // When offline, only the dialog is shown and no task is created, so the title keeps the
        // stored count.
        if (!app.connectedToInternet())
        {
            app.showDialog("Offline!");
        }else {

            task = new GetTodayCustomer();

            task.execute();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // onPostExecute writes into recycler and the activity title, so the task and its dialog
        // are handed to app.cancelLoad before teardown; clearing task makes a repeat call do
        // nothing.
        if (task != null) {
            app.cancelLoad(task, task.progressDoalog);
            task = null;
        }
        super.onDestroyView();
    }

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
     * Rewrites the title as the today-pickup label followed by the count in parentheses; a count
     * of 3 appends " (3)". It reaches the title through getActivity, so the fragment must be
     * attached when this is called.
     */
    public void refreshCount(int count)
    {

        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.today_pickup)+" ("+count+")");

    }
    /**
     * Runs the SOAP call off the UI thread; result and connectionError carry the outcome to
     * onPostExecute.
     */
    class GetTodayCustomer extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog progressDoalog;
        SoapObject result=null;
        boolean connectionError=false;
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(TodayCustomerFragment.this.getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            // Because the dialog is not cancelable, it closes only through onPostExecute or the
            // cancel in onDestroyView.
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {


            //Now Using the SOAP Object and fill it with the required details
            SoapObject request = new SoapObject(app.Namespace, app.GetTodayToPickup_MethodE);
            // The user's division and township IDs travel with the request; the channel filter is
            // applied on the device afterwards.
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            //We will now pass the call over HTTP to connect with the server
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            // 120000 ms is two minutes; a read that takes longer fails with an IOException
            // subclass, which sets connectionError.
            androidHttpTransport.setReadTimeout(120000);
            androidHttpTransport.debug=true;


            try {
                androidHttpTransport.call(app.GetTodayToPickup_ActionE, envelope);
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
                // false, so the user sees "No Data to Show!".
                result = (SoapObject) envelope.getResponse();
                Log.i("Today RESPONSE", result+"");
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

            if(result!=null)
            {
                // Both lists are cleared on every successful response, so a reload replaces the
                // entries instead of appending to them.
                records.clear();
                trecords.clear();

                for (int i=0;i<result.getPropertyCount();i++)
                {
                    SoapObject snap = (SoapObject) result.getProperty(i);
                    RequestInfoEntity sr = new RequestInfoEntity();

                    sr.setID(snap.getProperty("ID").toString());

                    sr.setCustomerName(snap.getProperty("CustomerName").toString());
                    // ToPickupDate and UpdatedDate are kept as the server's strings; nothing in
                    // this class parses them.
                    sr.setToPickupDate(snap.getProperty("ToPickupDate").toString());
                    // Quantity goes through parseInt, which throws NumberFormatException on
                    // non-numeric text.
                    sr.setQuantity(Integer.parseInt(snap.getProperty("Quantity").toString()));
                    sr.setCustomerID(snap.getProperty("CustomerID").toString());
                    sr.setRemark(snap.getProperty("Remark").toString());
                    sr.setUpdatedDate(snap.getProperty("UpdatedDate").toString());
                    sr.setUpdatedBy(snap.getProperty("UpdatedBy").toString());
                    sr.setCreatedBy(snap.getProperty("CreatedBy").toString());
                    sr.setPhone(snap.getProperty("Phone").toString());
                    sr.setAddress(snap.getProperty("Address").toString());
                    // When ChannelTypeID is absent, the empty string is stored, and that empty
                    // string is what the channel filter below is asked about.
                    if (snap.hasProperty("ChannelTypeID")) {
                        sr.setChannelTypeID(snap.getProperty("ChannelTypeID").toString());
                    }else{
                        sr.setChannelTypeID("");
                    }
                    // Keep only requests on one of the user's channels
                    if (app.user.hasChannelTypeID(sr.getChannelTypeID())) {
                        records.add(sr);
                        trecords.add(sr);
                    }
                }


                // This branch is also reached when every row is filtered out: with 5 rows and none
                // on the user's channels, the counts become 0 and the list is bound empty.
                if(trecords.size()<=0)
                {
                    app.showDialog("No Data to Show!");
                }


                // Both counts use the filtered size, so 5 returned rows with 3 on the user's
                // channels give (3), not (5).
                refreshCount(trecords.size());
                ((MainActivity)getActivity()).refreshTodayCustomerCount(trecords.size());
                GridLayoutManager gm = new GridLayoutManager(getActivity(), 1);


                recycler.setLayoutManager(gm);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new TodayCustomer_Adapter(TodayCustomerFragment.this,TodayCustomerFragment.this.getActivity(), trecords,1));

            }else{

                // A transport exception gives "Connection Error!", while a fault or a missing
                // response gives "No Data to Show!".
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }

        }
    }




}
