/*
 * Loads and lists the current user's sending records for today. When the view is created and the
 * device is online, a background SOAP call fetches the records. Each record is parsed into a
 * PickupHistory, added to running totals, and sorted by receiver township before being shown in a
 * one-column RecyclerView. The running task is kept in a field so that destroying the view can
 * cancel it together with its progress dialog. Date formatters and a process-wide UTC default time
 * zone are set up by field initializers and a static block.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.fensaria.logistic360collector.adapter.TodaySending_Adapter;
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

public class TodaySendingFragment extends Fragment {

    TextView total,senderlbl;


    TextView rdivlbl, rtsplbl, fwarehouselbl, twarehouselbl, rval;
    LinearLayout rdiv_container, rtsp_container, rcontainer, slide_view, fwarehouse_container, twarehouse_container;
    ImageView rdiv_expand, rtsp_expand, fwexpand, twexpand, rexpand;
    TextView rdiv_val, rtsp_val, fwarehouse_val, twarehouse_val;
    Button search;
    RecyclerView recycler;
    TextView total_val, total_charges;

    Global app;
    Typeface typeface;

    /**
     * Running sums of ActualValue and Charges across the parsed rows, reset to zero at the start
     * of each successful load.
     */
    double tval=0, tcharges=0;

    String datestr;

    int screenHeight = 0, screenWidth = 0;

    String rdiv_id = "-1",  rtsp_id = "-1";
    String rid = "-1",  fwid = "-1", twid = "-1";
    int rdiv_pos = 0, rtsp_pos=0;
    int rpos = 0, fwpos = 0, twpos = 0;

    PopupWindow popupWindow;
    int pickup_pos = 0;
    boolean show_flag = false;

    ArrayList<Division> divisions = new ArrayList<>();
    ArrayList<Township> townships = new ArrayList<>();
    /**
     * On every successful load this is cleared and seeded with a single entry whose receiver is
     * "All".
     */
    ArrayList<PickupInfo> receivers = new ArrayList<>();

    /**
     * Both lists receive the same PickupHistory objects. Only trecords is sorted and handed to the
     * adapter, so records keeps the order the server sent.
     */
    ArrayList<PickupHistory> records = new ArrayList<>();
    ArrayList<PickupHistory> trecords = new ArrayList<>();

    ArrayList<Warehouse> warehouses = new ArrayList<>();

    ArrayList<Division> sdivisions = new ArrayList<>();
    ArrayList<Township> stownships = new ArrayList<>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<>();

    ArrayList<Warehouse> swarehouses = new ArrayList<>();

    boolean open = false;
    boolean outTouch = false;

    public static TodaySendingFragment newInstance() {
        TodaySendingFragment fragment = new TodaySendingFragment();
        return fragment;
    }
    @Override
    public void onResume() {
        // The page index is set before refreshSlideMenu runs, so that call already sees this
        // fragment's index.
        app.page_index=11;
        ((MainActivity)getActivity()).refreshSlideMenu();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set here because onCreate runs before onCreateView and onResume, and both of those, as
        // well as the task, use app.
        app = (Global) this.getActivity().getApplicationContext();

        // The screen size is read once, when the fragment is created.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }

    /**
     * The fetch in progress, held so onDestroyView can cancel it. It stays null when the device
     * was offline.
     */
    GetTodaySending task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_today_sending, container, false);

        total_val = rootView.findViewById(R.id.total_parcel);
        total_charges = rootView.findViewById(R.id.total_charges);
        recycler = rootView.findViewById(R.id.recycler);

        ((MainActivity)getActivity()).search.setVisibility(View.GONE);
        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.today_sending));

        // When offline, only a dialog is shown. No task starts, and the list and totals stay
        // empty.
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            task = new GetTodaySending();
            task.execute();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Both the task and its progress dialog go to cancelLoad. The reference is then cleared,
        // so a second teardown skips this block.
        if (task != null) {
            app.cancelLoad(task, task.progressDoalog);
            task = null;
        }
        super.onDestroyView();
    }

    /**
     * Work is split across threads. doInBackground only makes the call and stores result and
     * connectionError, while onPostExecute, back on the UI thread, updates the lists and views,
     * which may only be touched from the main thread.
     */
    class GetTodaySending extends AsyncTask<Void, Void, Void> {

        /**
         * A null result means either a transport failure or a SOAP fault. connectionError tells
         * the two apart for the final dialog.
         */
        SoapObject result=null;
        ProgressDialog progressDoalog;
        boolean connectionError = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(TodaySendingFragment.this.getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user, so the screen stays blocked until
            // onPostExecute dismisses it.
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SoapObject request = new SoapObject(app.Namespace, app.TodaySending_MethodE);
            // The current user's ID is the only parameter of the request.
            request.addProperty("sUserID",app.user.getUserID());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // implicitTypes leaves type attributes out of the request, and dotNet makes ksoap2
            // encode it in the style a .NET service expects.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                // The SOAPAction header comes from app.TodaySending_ActionE, and the endpoint is
                // app.BaseURL.
                androidHttpTransport.call(app.TodaySending_ActionE, envelope);
            } catch(HttpResponseException he){
                connectionError = true;
                Log.e("HTTPLOG", String.valueOf(he.getMessage()));
                he.printStackTrace();
            }catch (IOException io){
                connectionError = true;
                Log.e("IOLOG", String.valueOf(io.getMessage()));
                io.printStackTrace();
            } catch (XmlPullParserException e) {
                connectionError = true;
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            try {
                // Runs even after call() failed, because those exceptions are logged and noted
                // in connectionError. A SoapFault here leaves result null, which leads to the
                // no-data dialog.
                result = (SoapObject) envelope.getResponse();

                Log.i("Sending RESPONSE",String.valueOf(result));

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
            if (result != null ) {

                // All three lists are cleared first so that a repeated load does not duplicate
                // rows.
                records.clear();
                trecords.clear();
                receivers.clear();

                    tval=0;
                    tcharges=0;

                    PickupInfo zero = new PickupInfo();
                    zero.setReceiver("All");
                    receivers.add(zero);

                    // Each child property of the result is one record. For example, three records
                    // with ActualValue 1000, 2500 and 500 leave tval at 4000.0.
                    int count = result.getPropertyCount();
                        for(int j = 0; j < count; j++) {
                            SoapObject map = (SoapObject) result.getProperty(j);

                            PickupHistory h = new PickupHistory();
                            h.setWayBillNo(map.getProperty("WayBillNo").toString());
                            h.setSenderAddress(map.getProperty("SenderAddress").toString());
                            h.setSenderDivisionID(map.getProperty("SenderDivisionID").toString());
                            h.setSenderPhone(map.getProperty("SenderPhone").toString());
                            h.setSender(map.getProperty("Sender").toString());
                            h.setReceiver(map.getProperty("Receiver").toString());
                            h.setReceiverPhone(map.getProperty("ReceiverPhone").toString());
                            h.setReceiverAddress(map.getProperty("ReceiverAddress").toString());
                            h.setReceiverDivisionID(map.getProperty("ReceiverDivisionID").toString());
                            h.setPickupQty(Integer.parseInt(map.getProperty("PickupQty").toString()));
                            h.setAdditionalWeight(Double.parseDouble(map.getProperty("AdditionalWeight").toString()));
                            h.setCharges(Double.parseDouble(map.getProperty("Charges").toString()));
                            h.setValueofGood(Double.parseDouble(map.getProperty("ValueofGood").toString()));
                            h.setDescription(map.getProperty("Description").toString());
                            h.setStatus(Integer.parseInt(map.getProperty("Status").toString()));
                            // Boolean.parseBoolean yields true only for the text "true", in any
                            // letter case. Any other text gives false.
                            h.setFast(Boolean.parseBoolean(map.getProperty("IsFast").toString()));
                            h.setTotalDays(Integer.parseInt(map.getProperty("TotalDays").toString()));
                            h.setDifferent(Boolean.parseBoolean(map.getProperty("IsDifferent").toString()));
                            h.setPoint(Integer.parseInt(map.getProperty("Point").toString()));
                            h.setDiscountPercent(Double.parseDouble(map.getProperty("DiscountPercent").toString()));
                            h.setOriginalCharges(Double.parseDouble(map.getProperty("OriginalCharges").toString()));
                            // This call reaches a boolean overload of setSender, chosen by the
                            // argument type. It is separate from the String setter used for the
                            // Sender name above.
                            h.setSender(Boolean.parseBoolean(map.getProperty("IsSender").toString()));
                            try {
                                // The pattern has no zone, so the text is read in the UTC default
                                // set below. parse(String) uses only the leading match, so
                                // trailing fractional seconds are ignored. On ParseException the
                                // updated date is simply left unset.
                                h.setUpdatedDate(df2.parse(map.getProperty("UpdatedDate").toString()));
                            }catch (ParseException e){

                            }
                            h.setUpdatedBy(map.getProperty("UpdatedBy").toString());
                            h.setActualValue(Double.parseDouble(map.getProperty("ActualValue").toString()));
                            h.setReceiverDivision(map.getProperty("ReceiverDivision").toString());
                            h.setReceiverTownship(map.getProperty("ReceiverTownship").toString());
                            h.setSenderDivision(map.getProperty("SenderDivision").toString());
                            h.setSenderTownship(map.getProperty("SenderTownship").toString());

                            // ChannelTypeID may be absent, in which case it becomes an empty
                            // string rather than staying unset.
                            if(map.hasProperty("ChannelTypeID")){
                                h.setChannelTypeID(map.getProperty("ChannelTypeID").toString());
                            }else{
                                h.setChannelTypeID("");
                            }

                            records.add(h);
                            trecords.add(h);

                            tval += h.getActualValue();
                            tcharges += h.getCharges();
                        }


                        // A result with zero properties shows this dialog. The totals are still
                        // written as 0.0, and an empty adapter is still attached.
                        if(trecords.size()<=0){
                            app.showDialog("No Data to Show!");
                        }

                    // String.valueOf on a double prints 4000.0 for 4000. Values of ten million or
                    // more appear in exponent form, such as 1.0E7.
                    total_val.setText("Total Parcel Value: "+String.valueOf(tval));
                    total_charges.setText("Total Charges: "+String.valueOf(tcharges));

                    // Sorting happens before the adapter is built, so the adapter receives the
                    // ordered list.
                    sortRecord(trecords);
                    // A span count of 1 makes the grid a single vertical column.
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                    recycler.setLayoutManager(mLayoutManager);
                    recycler.setItemAnimator(new DefaultItemAnimator());
                    TodaySending_Adapter mAdapter = new TodaySending_Adapter(TodaySendingFragment.this, getActivity(), trecords, 1);
                    recycler.setAdapter(mAdapter);


            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }


    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    static {
        // This runs once, when the class loads, and changes the default time zone for the whole
        // process. Formatters created afterwards, including df, df1 and df2, work in UTC.
        TimeZone.setDefault(UTC);
    }
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * These formatters belong to each fragment instance. df2 is used only in onPostExecute, on the
     * main thread.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Sorts the given list in place by receiver township, ignoring letter case, so "mandalay"
     * comes before "Yangon". Collections.sort is stable, so rows with the same township keep their
     * server order.
     */
    public void sortRecord(ArrayList<PickupHistory> records){
        Collections.sort(records, new Comparator<PickupHistory>() {
            @Override
            public int compare(PickupHistory t0, PickupHistory t1) {
                return (t0.getReceiverTownship().compareToIgnoreCase(t1.getReceiverTownship()));
            }
        });
    }
}
