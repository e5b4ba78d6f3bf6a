/*
 * Fetches today's express-sending records for the signed-in user from a SOAP web service and lists
 * them with totals. onCreateView shows the stored count in the activity title and, when online,
 * starts a GetTodaySending task, which onDestroyView cancels through app.cancelLoad. The task
 * blocks the screen with a progress dialog and calls the service off the main thread. In
 * onPostExecute it rebuilds records and trecords, sums parcel value and charges, sorts trecords by
 * receiver township and binds them to the adapter. It then pushes the record count to both the
 * title and MainActivity.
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
import com.fensaria.logistic360collector.adapter.TodayExpressSending_Adapter;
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

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class TodayExpressSendingFragment extends Fragment {
    TextView total_charges,total_val;
    RecyclerView recycler;

    Global app;

    Typeface typeface;
    String datestr;
    TextView senderlbl;
    TextView rdivlbl,rtsplbl,fwarehouselbl,twarehouselbl,rval;
    TextView rdiv_val,rtsp_val,fwarehouse_val,twarehouse_val;
    ImageView rdiv_expand,rtsp_expand,rexpand,fwexpand,twexpand;
    LinearLayout slide_view;
    PopupWindow popupWindow;
    Button search;

    LinearLayout rcontainer,rdiv_container,rtsp_container,fwarehouse_container,twarehouse_container;
    int screenHeight = 0,screenWidth = 0;

    String rdiv_id="-1",rtsp_id="-1",rid="-1",fwid="-1",twid="-1";
    int rdiv_pos=0;
    int rtsp_pos=0;
    int rpos=0;
    int fwpos=0;
    int twpos=0;
    int pickup_pos=0;
    boolean show_flag=false;

    ArrayList<Division> divisions =new ArrayList<>();
    ArrayList<Township> townships =new ArrayList<>();
    ArrayList<PickupInfo> receivers =new ArrayList<>();
    /**
     * records and trecords receive the same PickupHistory objects on each load; only trecords is
     * sorted and handed to the adapter, so records keeps the order the service returned.
     */
    ArrayList<PickupHistory> records =new ArrayList<>();
    ArrayList<PickupHistory> trecords=new ArrayList<>();

    boolean open=false;
    boolean outTouch=false;

    ArrayList<Warehouse> warehouses =new ArrayList<>();
    ArrayList<Division> sdivisions =new ArrayList<>();
    ArrayList<Township> stownships =new ArrayList<>();
    ArrayList<PickupInfo> sreceivers =new ArrayList<>();
    ArrayList<Warehouse> swarehouses =new ArrayList<>();

    TextView total;
    /**
     * Running totals are reset to zero at the start of every successful load, so values never
     * accumulate across reloads.
     */
    double tval;
    double tcharges;

    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy" );
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");

    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /**
     * The pattern has no zone field, so text is read in the default time zone, which the static
     * block below sets to UTC. DateFormat.parse(String) only needs a matching prefix, so trailing
     * fractional seconds in the service value are ignored rather than rejected.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    static {
        // Runs once when the class loads and changes the default time zone for the whole process,
        // not just this fragment. It runs before any instance exists, so df, df1 and df2 are
        // created with UTC; for example, a parsed hour of 09 means 09:00 UTC.
        TimeZone.setDefault(UTC);
    }


    @Override
    public void onResume() {
        // The page index is set before refreshSlideMenu is called, so that call already sees this
        // screen's index.
        app.page_index = 2;
        ((MainActivity)getActivity()).refreshSlideMenu();
        super.onResume();
    }

    public static TodayExpressSendingFragment newInstance() {
        TodayExpressSendingFragment fragment = new TodayExpressSendingFragment();
        return fragment;
    }

    public TodayExpressSendingFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the application object to be a Global; every later use of app (user,
        // URLs, dialogs) depends on it being set here, before onCreateView runs.
        app= (Global)getActivity().getApplicationContext();
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The annotation applies to the task field that follows. task stays null when the device is
     * offline at view creation and is reset to null in onDestroyView.
     */
    @Nullable

    GetTodaySending task;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view= inflater.inflate(R.layout.fragment_today_express_sending, container, false);

        total_val=view.findViewById(R.id.total_parcel);
        total_charges=view.findViewById(R.id.total_charges);
        recycler=view.findViewById(R.id.recycler);

        ((MainActivity)getActivity()).search.setVisibility(View.GONE);
        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.in_mwarehouse)+" ("+app.user.getTodayExpressSendingInMainCount()+")");

        // When offline, no task is created, so the list, totals and counts stay as they are and
        // task remains null.
        if(!app.connectedToInternet()) {
            app.showDialog("Offline!");
        }else{
            // A fresh task is created for every view creation because an AsyncTask instance can be
            // executed only once.
            task = new GetTodaySending();
            task.execute();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check covers the offline path. execute() runs onPreExecute synchronously on the
        // main thread, so once task is set its progress dialog exists for cancelLoad to dismiss.
        if (task != null) {
            app.cancelLoad(task, task.progressDoalog);
            task = null;
        }
        super.onDestroyView();
    }

    /**
     * The title is the in_mwarehouse string followed by the count in parentheses; a count of 5
     * gives that text plus " (5)".
     */
    public void refreshCount(int count)
    {
        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.in_mwarehouse)+" ("+count+")");
    }

    /**
     * Sorts the list in place by receiver township, ignoring case, so "east" comes before "North"
     * where a plain compareTo would put "North" first. Collections.sort is stable, so records with
     * the same township keep their service order.
     */
    public void sortRecord(ArrayList<PickupHistory> result){
        Collections.sort(result, new Comparator<PickupHistory>() {
            @Override
            public int compare(PickupHistory o1, PickupHistory o2) {
                return o1.getReceiverTownship().compareToIgnoreCase(o2.getReceiverTownship());
            }
        }

        );

    }

    /**
     * As an inner class it writes straight into the fragment's lists, totals and views. result and
     * connectionError are set on the background thread and read only in onPostExecute, after
     * doInBackground has finished.
     */
    class GetTodaySending extends AsyncTask<Void, Void, Void> {
        SoapObject   result = null;
        ProgressDialog progressDoalog;
        boolean connectionError = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            // Because the dialog cannot be cancelled, the user cannot dismiss it; it closes only
            // in onPostExecute or through cancelLoad.
            progressDoalog.setCancelable(false);

            progressDoalog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            String NAMESPACE = app.Namespace;
            String METHOD_NAME = app.GetTodayExpressSendingInMainList_MethodE;
            String URL = app.BaseURL;
            String SOAP_ACTION = app.GetTodayExpressSendingInMainList_ActionE;
            final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // The user ID is the only request parameter, so the service decides which of today's
            // records belong to this user.
            request.addProperty("sUserID",app.user.getUserID());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // implicitTypes leaves xsi:type attributes out of the request, and dotNet makes ksoap2
            // use the namespace handling that .NET services expect.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            // debug keeps the raw request and response text on the transport for inspection.
            androidHttpTransport.debug=true;

            // Transport errors are logged and noted in connectionError; the code goes on to read
            // the response, and if result stays null onPostExecute shows the connection error or
            // no-data dialog.
            try
            {
                androidHttpTransport.call(SOAP_ACTION, envelope);
            }catch (HttpResponseException e){
                connectionError = true;
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }catch (IOException e){
                connectionError = true;
                Log.e("IOLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }catch (XmlPullParserException e){
                connectionError = true;
                Log.e("XMLLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            try {
                // getResponse throws SoapFault when the body holds a fault; that case is only
                // logged, leaving result null with connectionError false, so the user sees "No
                // Data to Show!".
                result = (SoapObject)envelope.getResponse();
                Log.i("Sending RESPONSE",result+"");
            }catch (SoapFault e){
                Log.e("SOAPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();

            if(result!=null) {
                records.clear();
                trecords.clear();
                receivers.clear();
                tval=0;
                tcharges=0;

                // A synthetic "All" entry always sits first in receivers; clearing the list just
                // above keeps a second one from being added on reload.
                PickupInfo allReceivers=new PickupInfo();
                allReceivers.setReceiver("All");
                receivers.add(allReceivers);

                for (int index = 0; index < result.getPropertyCount(); index++) {
                        // Each child property is one record, read field by field by name.
                        // ChannelTypeID is the only field checked with hasProperty first, so it
                        // alone may be missing from a record and then falls back to an empty
                        // string.
                        SoapObject so = (SoapObject) result.getProperty(index);
                        PickupHistory info=new PickupHistory();
                        info.setWayBillNo(so.getProperty("WayBillNo").toString());
                        info.setSenderAddress(so.getProperty("SenderAddress").toString());
                        info.setSenderDivisionID(so.getProperty("SenderDivisionID").toString());
                        info.setSenderPhone(so.getProperty("SenderPhone").toString());
                        info.setSender(so.getProperty("Sender").toString());

                        info.setReceiver(so.getProperty("Receiver").toString());
                        info.setReceiverPhone(so.getProperty("ReceiverPhone").toString());
                        info.setReceiverAddress(so.getProperty("ReceiverAddress").toString());
                        info.setReceiverDivisionID(so.getProperty("ReceiverDivisionID").toString());

                        info.setPickupQty(Integer.parseInt(so.getProperty("PickupQty").toString()));
                        info.setAdditionalWeight(Double.parseDouble(so.getProperty("AdditionalWeight").toString()));
                        info.setCharges(Double.parseDouble(so.getProperty("Charges").toString()));
                        info.setValueofGood(Double.parseDouble(so.getProperty("ValueofGood").toString()));
                        info.setDescription(so.getProperty("Description").toString());
                        info.setStatus(Integer.parseInt(so.getProperty("Status").toString()));
                        // Boolean.parseBoolean returns true only for the text "true" in any case,
                        // so a value such as "1" is read as false.
                        info.setFast(Boolean.parseBoolean(so.getProperty("IsFast").toString()));
                        info.setTotalDays(Integer.parseInt(so.getProperty("TotalDays").toString()));

                        info.setDifferent(Boolean.parseBoolean(so.getProperty("IsDifferent").toString()));
                        info.setPoint(Integer.parseInt(so.getProperty("Point").toString()));
                        info.setDiscountPercent(Double.parseDouble(so.getProperty("DiscountPercent").toString()));
                        info.setOriginalCharges(Double.parseDouble(so.getProperty("OriginalCharges").toString()));
                        // This is the boolean overload of setSender, fed from IsSender; the String
                        // overload above stores the sender name.
                        info.setSender(Boolean.parseBoolean(so.getProperty("IsSender").toString()));
                        try {
                            // If UpdatedDate cannot be parsed, the exception is swallowed and the
                            // record keeps no updated date while the rest of the loop goes on.
                            info.setUpdatedDate(df2.parse(so.getProperty("UpdatedDate").toString()));
                        }catch (ParseException e){ }

                        info.setUpdatedBy(so.getProperty("UpdatedBy").toString());
                        info.setActualValue(Double.parseDouble(so.getProperty("ActualValue").toString()));

                        info.setReceiverDivision(so.getProperty("ReceiverDivision").toString());
                        info.setReceiverTownship(so.getProperty("ReceiverTownship").toString());

                        info.setSenderDivision(so.getProperty("SenderDivision").toString());
                        info.setSenderTownship(so.getProperty("SenderTownship").toString());

                        if(so.hasProperty("ChannelTypeID")){
                            info.setChannelTypeID(so.getProperty("ChannelTypeID").toString());
                        }else{
                            info.setChannelTypeID("");
                        }

                        records.add(info);
                        trecords.add(info);
                        // Totals use ActualValue, not ValueofGood. For example, actual values
                        // 1500.0 and 2500.5 give tval 4000.5.
                        tval=tval+info.getActualValue();
                        tcharges=tcharges+info.getCharges();
                }

                // With an empty response list the dialog and zero counts are shown, but execution
                // continues: totals show 0.0, an empty adapter is attached, and the counts are set
                // to zero again below.
                if(trecords.size()<=0){
                    app.showDialog("No Data to Show!");
                    refreshCount(0);
                    ((MainActivity)getActivity()).refreshInMainCount(0);
                }

                // The numbers are joined through Double.toString, so 4000.5 shows as "Total Parcel
                // Value: 4000.5" and a total of 12000000.0 shows as "1.2E7".
                total_val.setText("Total Parcel Value: "+tval);
                total_charges.setText("Total Charges: "+tcharges);

                // Sorting happens after the loop and before the adapter is built, so the adapter
                // gets trecords already in township order.
                sortRecord(trecords);

                // A grid with a span count of 1 lays the items out as a single column.
                GridLayoutManager layoutManager1 = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(layoutManager1);
                recycler.setItemAnimator(new DefaultItemAnimator());

                // The adapter is given the trecords list itself, along with this fragment and the
                // activity.
                final TodayExpressSending_Adapter customAdapter = new TodayExpressSending_Adapter(TodayExpressSendingFragment.this,getActivity(),trecords ,1);
                recycler.setAdapter(customAdapter);

                // The same record count goes to this screen's title and to MainActivity's in-main
                // count, so both agree after each load.
                refreshCount(trecords.size());
                ((MainActivity)getActivity()).refreshInMainCount(trecords.size());

            }else{
                // connectionError tells a transport failure apart from a missing or faulted
                // response; both leave result null.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }

        }
    }

}
