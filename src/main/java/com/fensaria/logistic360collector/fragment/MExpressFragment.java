/*
 * Loads, when the view is created and the device is online, the express shipments recorded for the
 * logged-in user's warehouse through one SOAP call, turns each returned child object into a
 * PickupInfo, and shows them sorted by destination township in a one-column RecyclerView.
 * GetExpressSending runs the call on a background thread and then, on the UI thread, fills records
 * (everything returned) and trecords (the list the adapter shows). showRecords rebuilds trecords
 * from records through the from/to main-warehouse filters. Each display pass writes the same count
 * to the total label, the activity title and MainActivity's express-sending counter. onDestroyView
 * cancels any load still running.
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
import com.fensaria.logistic360collector.adapter.Express_SendingM_Adapter;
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
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MExpressFragment extends Fragment{

    Global app;
    ImageView calendar;
    ImageView rexpand;
    ImageView rdiv_expand;
    ImageView rtsp_expand;
    ImageView fwexpand;
    ImageView twexpand;
    LinearLayout dcontainer;
    LinearLayout rcontainer;
    LinearLayout rdiv_container;
    LinearLayout rtsp_container;
    LinearLayout fwarehouse_container;
    LinearLayout twarehouse_container;
    TextView dval;
    TextView rval;
    TextView rdiv_val;
    TextView rtsp_val;
    TextView fwarehouse_val,twarehouse_val;
    TextView rdivlbl;
    TextView rtsplbl;
    TextView senderlbl;
    TextView fwarehouselbl;
    TextView twarehouselbl;
    TextView total;
    ZBarScannerView zscanner;
    Dialog scan_dialog,info_dialog;
    PopupWindow popupWindow;
    RecyclerView recycler;
    Button search;
    LinearLayout slide_view;

    int screenHeight=0;
    int screenWidth=0;

    String datestr="";

    String rdiv_id="-1";
    String rtsp_id="-1";
    String rid="-1";

    /**
     * "-1" means no warehouse is chosen; showRecords lets every record through a filter that still
     * holds this value.
     */
    String fwid="-1";
    String twid="-1";

    String eid="-1";
    String reaid="-1";

    int rdiv_pos=0;
    int rtsp_pos=0;
    int rpos=0;

    int fwpos=0;
    int twpos=0;

    int error_pos=0;
    int epos=-1;

    int reason_pos=0;
    int reapos=-1;

    int pickup_pos=0;
    boolean show_flag=false;

    ArrayList<Division> divisions=new ArrayList<Division>();
    ArrayList<Township> townships=new ArrayList<Township>();
    ArrayList<PickupInfo> receivers=new ArrayList<PickupInfo>();
    /**
     * records keeps the full server result across filter changes, while trecords is the filtered,
     * sorted subset handed to the adapter, so refiltering never needs a new network call.
     */
    ArrayList<PickupInfo> records=new ArrayList<PickupInfo>();
    ArrayList<PickupInfo> trecords=new ArrayList<PickupInfo>();
    ArrayList<Warehouse> warehouses=new ArrayList<Warehouse>();

    ArrayList<Division> sdivisions=new ArrayList<Division>();
    ArrayList<Township> stownships=new ArrayList<Township>();
    ArrayList<PickupInfo> sreceivers=new ArrayList<PickupInfo>();
    ArrayList<Warehouse> swarehouses=new ArrayList<Warehouse>();

    ArrayList<Reason> reasons=new ArrayList<Reason>();
    ArrayList<Reason> rreasons=new ArrayList<Reason>();

    boolean open=false;
    boolean outTouch=false;

    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    Typeface typeface;

    SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1=new SimpleDateFormat("yyyyMMdd");
    /**
     * Matches timestamps with no fraction and no zone, for example "2020-01-05T08:30:00"; a value
     * with extra parts or another layout throws ParseException, which the parsing loop swallows.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    PickupInfo photo=new PickupInfo();

    ArrayList<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
    private long lastTimestamp = 0;
    private static final int DELAY = 2 * 1000;
    TextView reason_val;
    TextView rreason_val;
    String sstr;

    @Override
    public void onResume() {
        // Stores this page's index in the shared Global state before MainActivity rebuilds its
        // slide menu, so the menu refresh reads the current page.
        app.page_index=1;
        ((MainActivity)MExpressFragment.this.getActivity()).refreshSlideMenu();

        super.onResume();
    }

    static {
        // Runs once, when the class loads, before any instance exists, so df, df1 and df2 are
        // built with UTC as the default zone and zone-less server timestamps are read as UTC.
        // Because it changes the JVM-wide default, date handling elsewhere in the process is
        // affected too.
        TimeZone.setDefault(UTC);
    }

    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";


    public static MExpressFragment newInstance() {
        return new MExpressFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast only succeeds if the manifest declares Global as the application class;
        // otherwise it throws ClassCastException.
        app=(Global)getActivity().getApplicationContext();
        screenHeight=this.getResources().getDisplayMetrics().heightPixels;
        screenWidth=this.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Kept so onDestroyView can cancel a load that is still running when the view goes away.
     */
    GetExpressSending task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_m_express, container, false);

        rdiv_val= (TextView) rootView.findViewById(R.id.rdiv_val);
        rtsp_val= (TextView) rootView.findViewById(R.id.rtsp_val);
        rval= (TextView) rootView.findViewById(R.id.rval);
        fwarehouse_val= (TextView) rootView.findViewById(R.id.fwarehouse_val);
        twarehouse_val= (TextView) rootView.findViewById(R.id.twarehouse_val);

        rdivlbl= (TextView) rootView.findViewById(R.id.rdivlbl);
        rtsplbl= (TextView) rootView.findViewById(R.id.rtsplbl);
        senderlbl= (TextView) rootView.findViewById(R.id.senderlbl);
        fwarehouselbl= (TextView) rootView.findViewById(R.id.fwarehouselbl);
        twarehouselbl= (TextView) rootView.findViewById(R.id.twarehouselbl);

        rexpand= (ImageView) rootView.findViewById(R.id.rexpand_img);
        rdiv_expand= (ImageView) rootView.findViewById(R.id.rdexpand_img);
        rtsp_expand= (ImageView) rootView.findViewById(R.id.rtexpand_img);
        fwexpand= (ImageView) rootView.findViewById(R.id.fwexpand_img);
        twexpand= (ImageView) rootView.findViewById(R.id.twexpand_img);

        rdiv_container= (LinearLayout) rootView.findViewById(R.id.rdiv_container);
        rtsp_container= (LinearLayout) rootView.findViewById(R.id.rtsp_container);
        rcontainer= (LinearLayout) rootView.findViewById(R.id.rcontainer);
        fwarehouse_container= (LinearLayout) rootView.findViewById(R.id.fwarehouse_container);
        twarehouse_container= (LinearLayout) rootView.findViewById(R.id.twarehouse_container);
        slide_view= (LinearLayout) rootView.findViewById(R.id.slide_view);

        recycler= (RecyclerView) rootView.findViewById(R.id.recycler);
        search= (Button) rootView.findViewById(R.id.search);
        total=(TextView)rootView.findViewById(R.id.total);

        ((MainActivity)MExpressFragment.this.getActivity()).search.setVisibility(View.GONE);

        ((MainActivity)MExpressFragment.this.getActivity()).title.setText(getResources().getString(R.string.express_sendingm)+" (" + app.user.getExpressSendingToMainCount() +")");

        rdiv_val.setTypeface(app.typeface);
        rtsp_val.setTypeface(app.typeface);
        rval.setTypeface(app.typeface);
        fwarehouse_val.setTypeface(app.typeface);
        twarehouse_val.setTypeface(app.typeface);

        // Hides every filter label and container, so no warehouse or receiver selector is shown on
        // this screen.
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

        // When offline no task is created, so the list stays empty and onDestroyView has nothing
        // to cancel.
        if(!app.connectedToInternet())
            app.showDialog("Offline!");
        else{
            task = new GetExpressSending();
            task.execute();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // task is null when the device was offline; clearing it afterwards keeps a later call from
        // cancelling the same task twice.
        if (task != null) {
            app.cancelLoad(task, task.progressDoalog);
            task = null;
        }
        super.onDestroyView();
    }

    /**
     * Needs the fragment to be attached to a MainActivity, because it reaches the activity's title
     * view through getActivity().
     */
    public void refreshCount(int c){
        ((MainActivity)MExpressFragment.this.getActivity()).title.setText(getResources().getString(R.string.express_sendingm)+" (" + c +")");
    }

    /**
     * Keeps a record only when both filters match. For example, fwid "-1" and twid "W2" keep every
     * record whose ToMainWareHouseName is "W2". The filter values are compared with the warehouse
     * name getters, not the ID getters. fwid.equals(null) is false, so a record without a name
     * fails any filter that is set.
     */
    public void showRecords(){
        trecords.clear();
        for(PickupInfo rec : records){
            boolean b4=fwid.equals("-1") || fwid.equals(rec.getFromMainWareHouseName());
            boolean b9=twid.equals("-1") || twid.equals(rec.getToMainWareHouseName());

            if(b4 && b9)
                trecords.add(rec);
        }
        // A new layout manager and adapter are installed on each call instead of notifying the old
        // adapter, so the view always shows the fresh trecords contents.
        sortRecord(trecords);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(MExpressFragment.this.getActivity(),1);
        recycler.setLayoutManager(gridLayoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(new Express_SendingM_Adapter(MExpressFragment.this, MExpressFragment.this.getActivity(), trecords,1));
        total.setText("Total: "+trecords.size());
        refreshCount(trecords.size());

        ((MainActivity)MExpressFragment.this.getActivity()).refreshExpressSendingCount(trecords.size());
    }

    /**
     * Sorts the list in place, ignoring case, by destination township. Parsing sets "" when
     * ToTownshipName is missing, so those records sort first. Collections.sort is stable, so
     * records with the same township keep the server's order.
     */
    public void sortRecord(ArrayList<PickupInfo> records){
        Collections.sort(records, new Comparator<PickupInfo>() {
            @Override public int compare(PickupInfo p1, PickupInfo p2) {
                return p1.getToTownshipName().compareToIgnoreCase(p2.getToTownshipName());
            }
        });
    }

    /**
     * progressDoalog is created in onPreExecute and read by onDestroyView to cancel the load.
     * result1 and connectionError are written in doInBackground and read in onPostExecute, which
     * AsyncTask runs afterwards on the UI thread.
     */
    class GetExpressSending extends AsyncTask<Void, Void,Void> {
        ProgressDialog progressDoalog;
        SoapObject result1=null;
        boolean connectionError=false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());

            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute
            // dismisses it or the load is cancelled.
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The namespace, method name, SOAP action and endpoint all come from Global; the only
            // parameter is the user's warehouse name.
            SoapObject request = new SoapObject(app.Namespace, app.GetExpressSendingToMainList_MethodE);

            request.addProperty("sWarehouseName",app.user.getWareHouseName());

            Log.i("sWarehouseName", "sWarehouseName:" + app.user.getWareHouseName());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // implicitTypes leaves type attributes off the outgoing XML, and dotNet makes ksoap2
            // encode the request in the form .NET services expect.
            envelope.implicitTypes=true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            // debug makes the transport keep the raw request and response text.
            androidHttpTransport.debug = true;

            // Transport and parse errors are logged and noted in connectionError, which leads to
            // the "Connection Error!" dialog. Otherwise result1 is left null when the response
            // cannot be read as a SoapObject, which leads to the "No Data" dialog.
            try{
                androidHttpTransport.call(app.GetExpressSendingToMainList_ActionE, envelope);
            } catch (HttpResponseException e){
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
                connectionError=true;
            } catch (IOException e) {
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
                connectionError=true;
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
                connectionError=true;
            }

            // Runs even after a transport failure. A SoapFault returned by the server is logged
            // here, leaving result1 null and connectionError false, so the user sees "No Data to
            // Show!" rather than "Connection Error!".
            try {
                result1=(SoapObject)envelope.getResponse();
                Log.i("Pickup RESPONSE", String.valueOf(result1));
            } catch (SoapFault soapFault){
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void data) {
            super.onPostExecute(data);

            // Dismissed before any further dialog is shown, so the loading dialog never covers the
            // result message.
            progressDoalog.dismiss();

            // Clearing the lists makes a reload replace the previous data instead of appending to
            // it. receivers is reset to a single entry whose sender is "All".
            if(result1!=null) {
                records.clear();
                trecords.clear();
                receivers.clear();
                PickupInfo all=new PickupInfo();
                all.setSender("All");
                receivers.add(all);

                // Each child must be a SoapObject. Properties read without a hasProperty check are
                // required: getProperty throws if one is missing, and a non-numeric value in a
                // parsed numeric field throws NumberFormatException. Neither is caught in this
                // loop.
                for (int i = 0; i < result1.getPropertyCount(); i++) {
                    SoapObject child = (SoapObject) result1.getProperty(i);

                    PickupInfo obj = new PickupInfo();

                    obj.setID(child.getProperty("ID").toString());

                    obj.setWayBillNo(child.getProperty("WayBillNo").toString());
                    obj.setCustomerID(child.getProperty("CustomerID").toString());
                    obj.setSenderAddress(child.getProperty("SenderAddress").toString());
                    obj.setSenderEmail(child.getProperty("SenderEmail").toString());
                    obj.setSenderTownshipID(child.getProperty("SenderTownshipID").toString());
                    obj.setSenderDivisionID(child.getProperty("SenderDivisionID").toString());
                    obj.setSenderPhone(child.getProperty("SenderPhone").toString());

                    obj.setSender(child.getProperty("Sender").toString());
                    obj.setReceiver(child.getProperty("Receiver").toString());
                    obj.setReceiverPhone(child.getProperty("ReceiverPhone").toString());
                    obj.setReceiverAddress(child.getProperty("ReceiverAddress").toString());
                    obj.setReceiverEmail(child.getProperty("ReceiverEmail").toString());
                    obj.setReceiverTownshipID(child.getProperty("ReceiverTownshipID").toString());
                    obj.setReceiverDivisionID(child.getProperty("ReceiverDivisionID").toString());

                    obj.setPickupTypeID(child.getProperty("PickupTypeID").toString());
                    obj.setPickupQty(Integer.parseInt(child.getProperty("PickupQty").toString()));
                    obj.setWeightTemplateID(child.getProperty("WeightTemplateID").toString());
                    obj.setAdditionalWeight(Double.parseDouble(child.getProperty("AdditionalWeight").toString()));
                    obj.setCharges(Double.parseDouble(child.getProperty("Charges").toString()));
                    obj.setValueofGood(Double.parseDouble(child.getProperty("ValueofGood").toString()));
                    obj.setDescription(child.getProperty("Description").toString());
                    obj.setStatus(Integer.parseInt(child.getProperty("Status").toString()));
                    // Boolean.parseBoolean returns true only for "true" in any letter case; "1",
                    // "yes" or "anyType{}" all give false.
                    obj.setFast(Boolean.parseBoolean(child.getProperty("IsFast").toString()));
                    obj.setTotalDays(Integer.parseInt(child.getProperty("TotalDays").toString()));
                    obj.setDifferent(Boolean.parseBoolean(child.getProperty("IsDifferent").toString()));
                    obj.setLocation(child.getProperty("Location").toString());

                    // Defaults to "" when the property is absent, so the record never keeps a
                    // previous or unset location.
                    if(child.hasProperty("ReceiverLocation"))
                        obj.setReceiverLocation(child.getProperty("ReceiverLocation").toString());
                    else
                        obj.setReceiverLocation("");

                    obj.setPoint(Integer.parseInt(child.getProperty("Point").toString()));
                    obj.setDiscountPercent(Double.parseDouble(child.getProperty("DiscountPercent").toString()));
                    obj.setOriginalCharges(Double.parseDouble(child.getProperty("OriginalCharges").toString()));

                    // An unparsable date is ignored, leaving the updated date at whatever
                    // PickupInfo holds by default.
                    try {
                        obj.setUpdatedDate(df2.parse(child.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }

                    obj.setUpdatedBy(child.getProperty("UpdatedBy").toString());
                    obj.setCreatedBy(child.getProperty("CreatedBy").toString());
                    obj.setTownshipName(child.getProperty("TownshipName").toString());
                    obj.setLoginName(child.getProperty("LoginName").toString());
                    obj.setIsUpdate(Integer.parseInt(child.getProperty("IsUpdate").toString()));

                    // Unlike ReceiverLocation, these optional fields are simply left unset when
                    // the property is absent.
                    if(child.hasProperty("TimeDeliver"))
                        obj.setTimeDeliver(child.getProperty("TimeDeliver").toString());
                    if(child.hasProperty("TimePickup"))
                        obj.setTimePickup(child.getProperty("TimePickup").toString());

                    if(child.hasProperty("ToMainWareHouseName"))
                        obj.setToMainWareHouseName(child.getProperty("ToMainWareHouseName").toString());
                    if(child.hasProperty("FromMainWareHouseName"))
                        obj.setFromMainWareHouseName(child.getProperty("FromMainWareHouseName").toString());
                    if(child.hasProperty("FromMainWareHouseID"))
                        obj.setFromMainWareHouseID(child.getProperty("FromMainWareHouseID").toString());
                    if(child.hasProperty("ToMainWareHouseID"))
                        obj.setToMainWareHouseID(child.getProperty("ToMainWareHouseID").toString());
                    if(child.hasProperty("ToWareHouseName"))
                        obj.setToWareHouseName(child.getProperty("ToWareHouseName").toString());
                    if(child.hasProperty("FromWareHouseName"))
                        obj.setFromWareHouseName(child.getProperty("FromWareHouseName").toString());

                    // "" is stored when the property is absent, so sortRecord compares an empty
                    // string instead of a missing name.
                    if(child.hasProperty("ToTownshipName"))
                        obj.setToTownshipName(child.getProperty("ToTownshipName").toString());
                    else
                        obj.setToTownshipName("");

                    if(child.hasProperty("ToWareHouseID"))
                        obj.setToWareHouseID(child.getProperty("ToWareHouseID").toString());
                    if(child.hasProperty("FromWareHouseID"))
                        obj.setFromWareHouseID(child.getProperty("FromWareHouseID").toString());
                    if(child.hasProperty("CurrentWareHouse"))
                        obj.setCurrentWareHouse(child.getProperty("CurrentWareHouse").toString());

                    obj.setStatusType(child.getProperty("StatusType").toString());

                    if(child.hasProperty("ActualValue"))
                        obj.setActualValue(Double.parseDouble(child.getProperty("ActualValue").toString()));

                    // A boolean argument selects a different setSender overload from the String
                    // one used for the sender name earlier in the loop.
                    if(child.hasProperty("IsSender"))
                        obj.setSender(Boolean.parseBoolean(child.getProperty("IsSender").toString()));

                    if(child.hasProperty("ToTownshipName"))
                        obj.setToTownshipName(child.getProperty("ToTownshipName").toString());
                    else
                        obj.setToTownshipName("");

                    if(child.hasProperty("ChannelTypeID"))
                        obj.setChannelTypeID(child.getProperty("ChannelTypeID").toString());
                    else
                        obj.setChannelTypeID("");

                    // Each record goes into both lists, so trecords starts as the full unfiltered
                    // result.
                    records.add(obj);
                    trecords.add(obj);
                }

                // Only the empty case needs extra work: it shows the message and zeroes the
                // counts. The display steps below still run, installing an empty adapter and
                // writing "Total: 0" again.
                if(trecords.size() > 0) {

                }else{
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity)MExpressFragment.this.getActivity()).refreshExpressSendingCount(0);
                }

                // These steps match the display part of showRecords, but they run without
                // filtering, since trecords already holds every record.
                sortRecord(trecords);
                GridLayoutManager gridLayoutManager=new GridLayoutManager(MExpressFragment.this.getActivity(),1);
                recycler.setLayoutManager(gridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new Express_SendingM_Adapter(MExpressFragment.this, MExpressFragment.this.getActivity(), trecords,1));
                total.setText("Total: "+trecords.size());
                refreshCount(trecords.size());

                ((MainActivity)MExpressFragment.this.getActivity()).refreshExpressSendingCount(trecords.size());
            }else{
                // A null result is reported as a connection problem only when the transport call
                // threw; otherwise it is treated as no data.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

}
