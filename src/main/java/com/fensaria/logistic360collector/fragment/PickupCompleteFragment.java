/*
 * Shows the list of completed pickups for the logged-in collector and lets them filter, confirm,
 * edit or reprint entries. onCreateView picks one of three SOAP list loaders by the user's
 * position name. Each loader fills records (everything loaded) and trecords (what is shown), binds
 * trecords to a RecyclerView adapter, and then chains a load of the warehouse or division choices
 * for the filter panel. The dropdown select methods write either a "-1" sentinel or a chosen value
 * into filter fields, and the search button's showRecords rebuilds trecords from records with
 * those values. The public row actions take a position into trecords, which GetPickupStatus and
 * GetPickupInfo then read.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.CPDChooseAdapter;
import com.fensaria.logistic360collector.adapter.CPSChooseAdapter;
import com.fensaria.logistic360collector.adapter.CPTChooseAdapter;
import com.fensaria.logistic360collector.adapter.CPWFChooseAdapter;
import com.fensaria.logistic360collector.adapter.CPWTChooseAdapter;
import com.fensaria.logistic360collector.adapter.Mini_PickupComplete_Adapter;
import com.fensaria.logistic360collector.adapter.PickupComplete_Adapter;
import com.fensaria.logistic360collector.model.Division;
import com.fensaria.logistic360collector.model.MarshalDate;
import com.fensaria.logistic360collector.model.MarshalDouble;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.PickupPhoto;
import com.fensaria.logistic360collector.model.SavePickupInfoRequest;
import com.fensaria.logistic360collector.model.Township;
import com.fensaria.logistic360collector.model.Warehouse;
import com.fensaria.logistic360collector.model.WeightTemplate;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loading this class runs the static block near its end, which makes UTC the process-wide default
 * time zone before any instance exists. The date-format fields are created afterwards, per
 * instance, so they parse and format in UTC.
 */
public class PickupCompleteFragment extends Fragment {

    Typeface typeface;
    /**
     * Display size in pixels, captured once in onCreate from the resources' display metrics.
     */
    int screenHeight=0;
    int screenWidth=0;
    /**
     * Filter values for the Semi layout, where "-1" means no filter and showRecords lets every
     * record through for that field. rdiv_id is a division ID compared with getSenderDivisionID
     * and also sent as sDivisionID by GetTownship. rtsp_id is a township ID compared with
     * getSenderTownshipID. rid holds a sender name, not an ID.
     */
    String rdiv_id="-1";
    String rtsp_id="-1";
    String rid="-1";
    /**
     * Warehouse filters for the Mini and Main layouts. selectFromWarehouse and selectToWarehouse
     * copy getWareHouseName into these, so showRecords compares warehouse names with the record's
     * name fields, never IDs.
     */
    String fwid="-1";
    String twid="-1";
    /**
     * Index of the current choice within the filtered s-list at the moment it was picked. 0 always
     * stands for the All entry and goes with a "-1" value in the matching id field.
     */
    int rdiv_pos=0;
    int rtsp_pos=0;
    int rpos=0;
    int fwpos=0;
    int twpos=0;
    /**
     * Index into trecords, saved by showPickup and read by GetPickupStatus on its worker thread.
     * It only points at the intended row while trecords is not rebuilt in between.
     */
    int pickup_pos=0;
    //slide menu
    boolean show_flag=false;
    LinearLayout slide_view;
    //receiver div
    TextView rdivlbl;
    LinearLayout rdiv_container;
    TextView rdiv_val;
    ImageView rdiv_expand;

    //receiver tsp
    TextView rtsplbl;
    LinearLayout rtsp_container;
    TextView rtsp_val;
    ImageView rtsp_expand;

    //sender
    TextView senderlbl;
    LinearLayout rcontainer;
    TextView rval;
    ImageView rexpand;

    //from warehouse
    TextView fwarehouselbl;
    LinearLayout fwarehouse_container;
    TextView fwarehouse_val;
    ImageView fwexpand;

    //to warehouse
    TextView twarehouselbl;
    LinearLayout twarehouse_container;
    TextView twarehouse_val;
    ImageView twexpand;

    RecyclerView recycler;
    Button search;
    TextView total;

    Global app;
    /**
     * Full dropdown lists. Each loader puts an All placeholder first and then appends the parsed
     * entries, and the dropdown search watchers keep index 0 pinned at the top of every filtered
     * result.
     */
    ArrayList<Division> divisions=new ArrayList<Division>();
    ArrayList<Township> townships=new ArrayList<Township>();
    ArrayList<PickupInfo> receivers=new ArrayList<>();
    /**
     * Every completed pickup from the last successful list load, in server order. showRecords only
     * reads it, and only the three list loaders clear and refill it.
     */
    ArrayList<PickupInfo> records=new ArrayList<PickupInfo>();
    /**
     * The list handed to the result adapter. It is sorted by township, rebuilt in place by
     * showRecords, and indexed by the positions given to showEdit, showPickup and reprintPickup.
     */
    ArrayList<PickupInfo> trecords=new ArrayList<PickupInfo>();
    ArrayList<Warehouse> warehouses=new ArrayList<>();

    /**
     * Filtered copies bound to the open dropdown's adapter. The select methods index into these,
     * not into the full lists, so a pick made after typing a search maps to the filtered entry.
     * swarehouses is shared by the from and to warehouse dropdowns.
     */
    ArrayList<Division> sdivisions=new ArrayList<Division>();
    ArrayList<Township> stownships=new ArrayList<Township>();
    ArrayList<PickupInfo> sreceivers=new ArrayList<>();
    ArrayList<Warehouse> swarehouses=new ArrayList<>();
    /**
     * True while a dropdown is treated as open. Each filter-row click either clears it or opens a
     * dropdown, and every popup's dismiss listener clears it. outTouch is only written to the log.
     */
    boolean open=false;
    boolean outTouch=false;
    String datestr;
    /**
     * Detail record filled by GetPickupInfo from a single-waybill response and passed to the
     * activity's print call.
     */
    PickupInfo pickup_obj;
    /**
     * The most recently built dropdown. The choose adapters receive it together with the label to
     * update, and the search watchers rebuild adapters with this same window.
     */
    PopupWindow popupWindow ;
    SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1=new SimpleDateFormat("yyyyMMdd");
    /**
     * Parses the UpdatedDate text in every loader. Because the default zone is forced to UTC,
     * parsed times are read as UTC, and text that does not match the pattern is skipped by the
     * loaders' empty catch.
     */
    SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Plain factory with no arguments. All state comes from the Global application object, which
     * onCreate fetches.
     */
    public static PickupCompleteFragment newInstance() {
        PickupCompleteFragment fragment = new PickupCompleteFragment();
        return fragment;
    }

    public PickupCompleteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        // Marks page index 1 on the shared application object and asks the activity to redraw its
        // slide menu every time this page resumes.
        app.page_index=1;
        ((MainActivity)getActivity()).refreshSlideMenu();
        super.onResume();
    }

    /**
     * The list load running now, or the load it chained, with its progress dialog. onDestroyView
     * cancels it and closes the dialog.
     */
    AsyncTask<Void, Void, Void> task;
    ProgressDialog taskDialog;

    @Override
    public void onDestroyView() {
        // GetPickupCompleteMa, GetPickupCompleteM, GetPickupComplete, GetWarehouse and GetDivision
        // store themselves in task in onPreExecute, each overwriting the last, so the one handed
        // over here is whichever of them started most recently.
        if (task != null) {
            app.cancelLoad(task, taskDialog);
            // Clearing the field stops a later onDestroyView from passing the same task again.
            task = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be Global. This must run before onCreateView,
        // because that method and every task dereference app for the user, service names and
        // connection helpers.
        app=((Global)getActivity().getApplicationContext());
        // Read from the resources' display metrics at creation; rotation after this does not
        // update them.
        screenHeight=getResources().getDisplayMetrics().heightPixels;
        screenWidth=getResources().getDisplayMetrics().widthPixels;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_pickup_complete, container, false);
        // Every id below must exist in fragment_pickup_complete, since later code calls methods on
        // each view without null checks.
        rdiv_val=(TextView)rootView.findViewById(R.id.rdiv_val);
        rtsp_val=(TextView)rootView.findViewById(R.id.rtsp_val);
        rval=(TextView)rootView.findViewById(R.id.rval);
        fwarehouse_val=(TextView)rootView.findViewById(R.id.fwarehouse_val);
        twarehouse_val=(TextView)rootView.findViewById(R.id.twarehouse_val);
        rdivlbl=(TextView)rootView.findViewById(R.id.rdivlbl);
        rtsplbl=(TextView)rootView.findViewById(R.id.rtsplbl);
        senderlbl=(TextView)rootView.findViewById(R.id.senderlbl);
        fwarehouselbl=(TextView)rootView.findViewById(R.id.fwarehouselbl);
        twarehouselbl=(TextView)rootView.findViewById(R.id.twarehouselbl);
        rexpand=(ImageView)rootView.findViewById(R.id.rexpand_img);
        rdiv_expand=(ImageView)rootView.findViewById(R.id.rdexpand_img);
        rtsp_expand=(ImageView)rootView.findViewById(R.id.rtexpand_img);
        fwexpand=(ImageView)rootView.findViewById(R.id.fwexpand_img);
        twexpand=(ImageView)rootView.findViewById(R.id.twexpand_img);
        rdiv_container=(LinearLayout)rootView.findViewById(R.id.rdiv_container);
        rtsp_container=(LinearLayout)rootView.findViewById(R.id.rtsp_container);
        rcontainer=(LinearLayout)rootView.findViewById(R.id.rcontainer);
        fwarehouse_container=(LinearLayout)rootView.findViewById(R.id.fwarehouse_container);
        twarehouse_container=(LinearLayout)rootView.findViewById(R.id.twarehouse_container);
        slide_view=(LinearLayout)rootView.findViewById(R.id.slide_view);
        recycler=(RecyclerView)rootView.findViewById(R.id.recycler);
        search=(Button)rootView.findViewById(R.id.search);
        total=(TextView)rootView.findViewById(R.id.total);
        ((MainActivity)getActivity()).search.setVisibility(View.VISIBLE);
        // Exact, case-sensitive matches on the position name pick the title. A user whose position
        // matches none of the three strings keeps whatever title the activity already showed.
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.pickup_complete));
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.mini_pickup_complete));
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.main_pickup_complete));
        }

        // Only the five value labels get the shared typeface; the row captions keep the layout's
        // font.
        rdiv_val.setTypeface(app.typeface);
        rtsp_val.setTypeface(app.typeface);
        rval.setTypeface(app.typeface);
        fwarehouse_val.setTypeface(app.typeface);
        twarehouse_val.setTypeface(app.typeface);
        // Semi collectors filter by sender division, township and name. Mini collectors get from
        // and to warehouse rows. Main collectors get a single warehouse row with a different
        // caption, which showRecords compares against the from-mini-warehouse name. Any other
        // position leaves the layout's default visibilities.
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            rdivlbl.setVisibility(View.VISIBLE);
            rtsplbl.setVisibility(View.VISIBLE);
            senderlbl.setVisibility(View.VISIBLE);
            fwarehouselbl.setVisibility(View.GONE);
            twarehouselbl.setVisibility(View.GONE);
            rdiv_container.setVisibility(View.VISIBLE);
            rtsp_container.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
            fwarehouse_container.setVisibility(View.GONE);
            twarehouse_container.setVisibility(View.GONE);
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            rdivlbl.setVisibility(View.GONE);
            rtsplbl.setVisibility(View.GONE);
            senderlbl.setVisibility(View.GONE);
            fwarehouselbl.setVisibility(View.VISIBLE);
            twarehouselbl.setVisibility(View.VISIBLE);
            rdiv_container.setVisibility(View.GONE);
            rtsp_container.setVisibility(View.GONE);
            rcontainer.setVisibility(View.GONE);
            fwarehouse_container.setVisibility(View.VISIBLE);
            // The same row is captioned from_warehouse for Mini users and warehouse for Main
            // users, because both roles reuse fwarehouse_container and fwid.
            fwarehouselbl.setText(getActivity().getResources().getString(R.string.from_warehouse));
            twarehouse_container.setVisibility(View.VISIBLE);
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            rdivlbl.setVisibility(View.GONE);
            rtsplbl.setVisibility(View.GONE);
            senderlbl.setVisibility(View.GONE);
            fwarehouselbl.setVisibility(View.VISIBLE);
            twarehouselbl.setVisibility(View.GONE);
            rdiv_container.setVisibility(View.GONE);
            rtsp_container.setVisibility(View.GONE);
            rcontainer.setVisibility(View.GONE);
            fwarehouse_container.setVisibility(View.VISIBLE);
            fwarehouselbl.setText(getActivity().getResources().getString(R.string.warehouse));
            twarehouse_container.setVisibility(View.GONE);
        }

        // A click while open is true only clears the flag and opens nothing. Otherwise open
        // becomes true only when the list has entries, which matches showSelectSender showing
        // nothing for an empty list. receivers stays empty until a list loader or GetSender has
        // run.
        rcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second click on a row therefore acts as a reset, so a row that was tapped
                // while its popup was open needs one more click to show the popup again.
                if(open){
                    open=false;
                }else{
                    open=receivers.size()>0;
                    showSelectSender(v);
                }

            }
        });
        // divisions is empty until GetDivision finishes after the Semi list load, so clicks before
        // then open nothing.
        rdiv_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(open){
                    open=false;
                }else{
                    open=divisions.size()>0;
                    showSelectDivision(v);
                }
            }
        });
        // townships is filled only after a division other than All is picked, through
        // selectDivision and GetTownship.
        rtsp_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(open){
                    open=false;
                }else{
                    open=townships.size()>0;
                    showSelectTownship(v);
                }
            }
        });
        // Both warehouse rows read the same warehouses list, which GetWarehouse loads after a Mini
        // or Main list load.
        fwarehouse_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(open){
                    open=false;
                }else{
                    open=warehouses.size()>0;
                    showSelectFromWarehouse(v);
                }
            }
        });
        twarehouse_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(open){
                    open=false;
                }else{
                    open=warehouses.size()>0;
                    showSelectToWarehouse(v);
                }
            }
        });

        // Hides the filter panel first, then rebuilds trecords from records with the current
        // filter values. No network call is made, so the result only reflects data from the last
        // load.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_flag=false;
                slideToTop(slide_view);
                showRecords();
            }
        });

        // With no connection only the offline dialog appears and no loader starts, so records and
        // every filter list stay empty.
        if (!app.connectedToInternet())
            app.showDialog("Offline!");
        else
        {
            // The loader choice ignores case, whereas the title and visibility branches above
            // compare exactly.
            if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){
                new GetPickupCompleteMa().execute();
            }else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")){
                new GetPickupCompleteM().execute();
            }else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){
                new GetPickupComplete().execute();
            }
        }
        return rootView;
    }

    /**
     * Loads completed pickups for a Main collector by sending the user's ID and the division and
     * township ID strings. It shows the pickups with Mini_PickupComplete_Adapter and then starts
     * GetWarehouse for the filter dropdown.
     */
    class GetPickupCompleteMa extends AsyncTask<Void,Void,Void> {

        /**
         * Set only when the transport call throws, so that onPostExecute can tell a failed call
         * from a response that parsed to nothing when result is null.
         */
        boolean connectionError=false;

        ProgressDialog progressDoalog;
        SoapObject result = null;

        /**
         * Runs on the main thread. It shows a modal, non-cancelable dialog and registers itself
         * and the dialog in task and taskDialog so that onDestroyView can stop it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog=new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);

            progressDoalog.show();
            // These assignments overwrite any earlier registration, so the chained load started in
            // onPostExecute replaces this task as the tracked one.
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The request carries three string properties from the logged-in user. The method
            // name, SOAP action, namespace and URL all come from fields of Global.
            SoapObject request = new SoapObject(app.Namespace, app.PickupComplete_MethodMa);
            request.addProperty("sUserID",app.user.getUserID());
            request.addProperty("sDivisionIDs",app.user.getDivisionID());
            request.addProperty("sTownshipIDs",app.user.getTownshipIDs());
            Log.i("sUserID","sUserID:"+app.user.getUserID());
            Log.i("sDivisionIDs","sDivisionIDs:"+app.user.getDivisionID());
            Log.i("sTownshipIDs","sTownshipIDs:"+app.user.getTownshipIDs());
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            // SOAP 1.1 envelope. implicitTypes leaves xsi:type attributes off the properties, and
            // dotNet makes ksoap2 write the body in the form .NET services expect.
            soapEnvelope.implicitTypes = true;
            soapEnvelope.setOutputSoapObject(request);
            soapEnvelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            // Each transport exception is logged and flagged but not rethrown, so control always
            // moves on to the getResponse step below.
            try {
                httpTransport.call(app.PickupComplete_ActionMa, soapEnvelope);
            } catch (HttpResponseException hre) {
                connectionError=true;
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            } catch (IOException ioe) {
                connectionError=true;
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            } catch (XmlPullParserException e) {
                connectionError=true;
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            // When getResponse throws a SoapFault, result stays null while connectionError stays
            // false, and onPostExecute then reports No Data rather than Connection Error.
            try {
                result = (SoapObject) soapEnvelope.getResponse();
                Log.i("Pickup RESPONSE",String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);
            // The dialog closes before any parsing, so it does not stay on screen if parsing below
            // throws.
            progressDoalog.dismiss();

            // A null result leaves records, trecords and receivers untouched, so a failed reload
            // keeps the previous rows on screen and in the filters.
            if(result!=null)
            {
                records.clear();
                trecords.clear();
                receivers.clear();
                // Index 0 of receivers must be the All placeholder, because the dropdown search
                // and the Semi dedupe loop start at index 1. This loader adds nothing after the
                // placeholder.
                PickupInfo cust=new PickupInfo();
                cust.setSender("All");
                receivers.add(cust);
                // Each child of the response is one pickup. Fields read straight through
                // getProperty must be present in every child, while the hasProperty branches fall
                // back to an empty string.
                for(int i=0;i<result.getPropertyCount();i++)
                {
                    SoapObject result1=(SoapObject)result.getProperty(i);
                    PickupInfo obj=new PickupInfo();
                    obj.setID(result1.getProperty("ID").toString());
                    obj.setWayBillNo(result1.getProperty("WayBillNo").toString());
                    obj.setCustomerID(result1.getProperty("CustomerID").toString());
                    obj.setSenderAddress(result1.getProperty("SenderAddress").toString());
                    obj.setSenderEmail(result1.getProperty("SenderEmail").toString());
                    obj.setSenderTownshipID(result1.getProperty("SenderTownshipID").toString());
                    obj.setSenderDivisionID(result1.getProperty("SenderDivisionID").toString());
                    obj.setSenderPhone(result1.getProperty("SenderPhone").toString());
                    obj.setSender(result1.getProperty("Sender").toString());
                    obj.setReceiver(result1.getProperty("Receiver").toString());
                    obj.setReceiverPhone(result1.getProperty("ReceiverPhone").toString());
                    obj.setReceiverAddress(result1.getProperty("ReceiverAddress").toString());
                    obj.setReceiverEmail(result1.getProperty("ReceiverEmail").toString());
                    obj.setReceiverTownshipID(result1.getProperty("ReceiverTownshipID").toString());
                    obj.setReceiverDivisionID(result1.getProperty("ReceiverDivisionID").toString());
                    obj.setPickupTypeID(result1.getProperty("PickupTypeID").toString());
                    // Numbers and flags are parsed from text. Boolean.parseBoolean gives false for
                    // anything except a case-insensitive "true", while parseInt and parseDouble
                    // throw NumberFormatException on unreadable text, and nothing here catches it.
                    obj.setPickupQty(Integer.parseInt(result1.getProperty("PickupQty").toString()));
                    obj.setWeightTemplateID(result1.getProperty("WeightTemplateID").toString());
                    obj.setAdditionalWeight(Double.parseDouble(result1.getProperty("AdditionalWeight").toString()));
                    obj.setCharges(Double.parseDouble(result1.getProperty("Charges").toString()));
                    obj.setValueofGood(Double.parseDouble(result1.getProperty("ValueofGood").toString()));
                    obj.setDescription(result1.getProperty("Description").toString());
                    obj.setStatus(Integer.parseInt(result1.getProperty("Status").toString()));
                    obj.setFast(Boolean.parseBoolean(result1.getProperty("IsFast").toString()));
                    obj.setTotalDays(Integer.parseInt(result1.getProperty("TotalDays").toString()));
                    obj.setDifferent(Boolean.parseBoolean(result1.getProperty("IsDifferent").toString()));
                    obj.setLocation(result1.getProperty("Location").toString());
                    if(result1.hasProperty("ReceiverLocation")){
                        obj.setReceiverLocation(result1.getProperty("ReceiverLocation").toString());
                    }else{
                        obj.setReceiverLocation("");
                    }
                    obj.setPoint(Integer.parseInt(result1.getProperty("Point").toString()));
                    obj.setDiscountPercent(Double.parseDouble(result1.getProperty("DiscountPercent").toString()));
                    obj.setOriginalCharges(Double.parseDouble(result1.getProperty("OriginalCharges").toString()));
                    // When IsSender is present, the boolean overload of setSender receives it. The
                    // sender name set a few lines above comes from the separate Sender field.
                    if(result1.hasProperty("IsSender")) obj.setSender(Boolean.parseBoolean(result1.getProperty("IsSender").toString()));
                    // An UpdatedDate that does not match df2's pattern is ignored, so the record
                    // keeps no updated date while the rest of it still loads.
                    try {
                        Date updated_date=df2.parse(result1.getProperty("UpdatedDate").toString());
                        obj.setUpdatedDate(updated_date);
                    }catch (ParseException ex){}

                    obj.setUpdatedBy(result1.getProperty("UpdatedBy").toString());
                    obj.setCreatedBy(result1.getProperty("CreatedBy").toString());
                    obj.setTownshipName(result1.getProperty("TownshipName").toString());
                    // Main records carry mini-warehouse names and IDs, and showRecords filters
                    // Main lists on FromMiniWareHouseName. A record without that field gets an
                    // empty string and therefore only matches the All choice.
                    if(result1.hasProperty("ToMiniWareHouseName")){
                        obj.setToMiniWareHouseName(result1.getProperty("ToMiniWareHouseName").toString());
                    }else{
                        obj.setToMiniWareHouseName("");
                    }

                    //From Mini Ware House Name
                    if(result1.hasProperty("FromMiniWareHouseName")){
                        obj.setFromMiniWareHouseName(result1.getProperty("FromMiniWareHouseName").toString());
                    }else{
                        obj.setFromMiniWareHouseName("");
                    }

                    //from Mini Ware House
                    if(result1.hasProperty("FromMiniWareHouseID")){
                        obj.setFromMiniWareHouseID(result1.getProperty("FromMiniWareHouseID").toString());
                    }else{
                        obj.setFromMiniWareHouseID("");
                    }

                    //to Mini Ware House
                    if(result1.hasProperty("ToMiniWareHouseID")){
                        obj.setToMiniWareHouseID(result1.getProperty("ToMiniWareHouseID").toString());
                    }else{
                        obj.setToMiniWareHouseID("");
                    }

                    //TO TOWNSHIP NAME
                    if(result1.hasProperty("ToTownshipName")){
                        obj.setToTownshipName(result1.getProperty("ToTownshipName").toString());
                    }else{
                        obj.setToTownshipName("");
                    }
                    // StatusType is read without a presence check, so every child must include it.
                    obj.setStatusType(result1.getProperty("StatusType").toString());

                    //CHANNEL TYPE ID
                    if(result1.hasProperty("ChannelTypeID")){
                        obj.setChannelTypeID(result1.getProperty("ChannelTypeID").toString());
                    }else{
                        obj.setChannelTypeID("");
                    }

                    // The same object goes into both lists, so a change made through one is
                    // visible through the other.
                    records.add(obj);
                    trecords.add(obj);

                }

                // When the response has no children, a dialog shows and every counter reads zero.
                // The steps below still run, installing an empty adapter and starting the
                // warehouse load.
                if(trecords.size()>0)
                {
                }
                else
                {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity)getActivity()).refreshPickupCompleteCount(0);
                }

                //SORTING
                sortRecord(trecords);
                // trecords is already sorted by township when the adapter attaches. A one-column
                // grid lays the rows out as a plain vertical list.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(layoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // Main and Mini results both use Mini_PickupComplete_Adapter, and only the Semi
                // loader and Semi filter use PickupComplete_Adapter.
                recycler.setAdapter(new Mini_PickupComplete_Adapter(PickupCompleteFragment.this,getActivity(),trecords,1));
                // The total label, the title count through refreshCount, and the activity's
                // pickup-complete counter all get the same size. For example, 7 pickups give
                // "Total: 7" and a title ending in "(7)".
                total.setText("Total: "+trecords.size());
                refreshCount(trecords.size());
                ((MainActivity)getActivity()).refreshPickupCompleteCount(trecords.size());

                // The warehouse list is chained only after the pickups are on screen. Its
                // onPreExecute then replaces this task in task and taskDialog.
                if (!app.connectedToInternet())
                    app.showDialog("Offline!");
                else
                {
                    new GetWarehouse().execute();
                }

            }
            else
            {
                // connectionError picks the message: a thrown transport error shows Connection
                // Error, and any other null result shows No Data.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }

        }
    }

    /**
     * List loader for Mini collectors. It sends the same request shape as the Main loader under a
     * different method and action, and reads the FromWareHouse and ToWareHouse name and ID fields
     * that showRecords filters this role on.
     */
    class GetPickupCompleteM extends AsyncTask<Void,Void,Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;
        boolean connectionError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog=new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);

            progressDoalog.show();
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The parameters match the other list loaders: the user ID plus the division and
            // township ID strings from the user object, each logged before the call.
            SoapObject request = new SoapObject(app.Namespace, app.PickupComplete_MethodM);
            request.addProperty("sUserID",app.user.getUserID());
            request.addProperty("sDivisionIDs",app.user.getDivisionID());
            request.addProperty("sTownshipIDs",app.user.getTownshipIDs());
            Log.i("sUserID","sUserID:"+app.user.getUserID());
            Log.i("sDivisionIDs","sDivisionIDs:"+app.user.getDivisionID());
            Log.i("sTownshipIDs","sTownshipIDs:"+app.user.getTownshipIDs());
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            soapEnvelope.implicitTypes = true;
            soapEnvelope.setOutputSoapObject(request);
            soapEnvelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            try {
                httpTransport.call(app.PickupComplete_ActionM, soapEnvelope);
            } catch (HttpResponseException hre) {
                connectionError = true;
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            } catch (IOException ioe) {
                connectionError = true;
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            } catch (XmlPullParserException e) {
                connectionError = true;
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) soapEnvelope.getResponse();
                Log.i("Pickup RESPONSE",String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);
            progressDoalog.dismiss();

            // Parsing and display here follow GetPickupCompleteMa and GetPickupComplete step for
            // step. The three differ only in the warehouse and name fields they read, the adapter
            // class and the chained load.
            if(result!=null)
            {
                records.clear();
                trecords.clear();
                receivers.clear();
                PickupInfo cust=new PickupInfo();
                cust.setSender("All");
                receivers.add(cust);
                for(int i=0;i<result.getPropertyCount();i++)
                {
                    SoapObject result1=(SoapObject)result.getProperty(i);
                    PickupInfo obj=new PickupInfo();
                    obj.setID(result1.getProperty("ID").toString());
                    obj.setWayBillNo(result1.getProperty("WayBillNo").toString());
                    obj.setCustomerID(result1.getProperty("CustomerID").toString());
                    obj.setSenderAddress(result1.getProperty("SenderAddress").toString());
                    obj.setSenderEmail(result1.getProperty("SenderEmail").toString());
                    obj.setSenderTownshipID(result1.getProperty("SenderTownshipID").toString());
                    obj.setSenderDivisionID(result1.getProperty("SenderDivisionID").toString());
                    obj.setSenderPhone(result1.getProperty("SenderPhone").toString());
                    obj.setSender(result1.getProperty("Sender").toString());
                    obj.setReceiver(result1.getProperty("Receiver").toString());
                    obj.setReceiverPhone(result1.getProperty("ReceiverPhone").toString());
                    obj.setReceiverAddress(result1.getProperty("ReceiverAddress").toString());
                    obj.setReceiverEmail(result1.getProperty("ReceiverEmail").toString());
                    obj.setReceiverTownshipID(result1.getProperty("ReceiverTownshipID").toString());
                    obj.setReceiverDivisionID(result1.getProperty("ReceiverDivisionID").toString());
                    obj.setPickupTypeID(result1.getProperty("PickupTypeID").toString());
                    obj.setPickupQty(Integer.parseInt(result1.getProperty("PickupQty").toString()));
                    obj.setWeightTemplateID(result1.getProperty("WeightTemplateID").toString());
                    obj.setAdditionalWeight(Double.parseDouble(result1.getProperty("AdditionalWeight").toString()));
                    obj.setCharges(Double.parseDouble(result1.getProperty("Charges").toString()));
                    obj.setValueofGood(Double.parseDouble(result1.getProperty("ValueofGood").toString()));
                    obj.setDescription(result1.getProperty("Description").toString());
                    obj.setStatus(Integer.parseInt(result1.getProperty("Status").toString()));
                    obj.setFast(Boolean.parseBoolean(result1.getProperty("IsFast").toString()));
                    obj.setTotalDays(Integer.parseInt(result1.getProperty("TotalDays").toString()));
                    obj.setDifferent(Boolean.parseBoolean(result1.getProperty("IsDifferent").toString()));
                    obj.setLocation(result1.getProperty("Location").toString());
                    if(result1.hasProperty("ReceiverLocation")){
                        obj.setReceiverLocation(result1.getProperty("ReceiverLocation").toString());
                    }else{
                        obj.setReceiverLocation("");
                    }
                    obj.setPoint(Integer.parseInt(result1.getProperty("Point").toString()));
                    obj.setDiscountPercent(Double.parseDouble(result1.getProperty("DiscountPercent").toString()));
                    obj.setOriginalCharges(Double.parseDouble(result1.getProperty("OriginalCharges").toString()));
                    if(result1.hasProperty("IsSender")) obj.setSender(Boolean.parseBoolean(result1.getProperty("IsSender").toString()));
                    try {
                        Date updated_date=df2.parse(result1.getProperty("UpdatedDate").toString());
                        obj.setUpdatedDate(updated_date);
                    }catch (ParseException ex){}
                    obj.setUpdatedBy(result1.getProperty("UpdatedBy").toString());
                    obj.setCreatedBy(result1.getProperty("CreatedBy").toString());
                    obj.setTownshipName(result1.getProperty("TownshipName").toString());
                    // ToWareHouseName and FromWareHouseName are read without hasProperty, so every
                    // Mini record must carry them. These are the values that fwid and twid are
                    // compared with.
                    obj.setToWareHouseName(result1.getProperty("ToWareHouseName").toString());
                    obj.setFromWareHouseName(result1.getProperty("FromWareHouseName").toString());
                    //TO TOWNSHIP NAME
                    if(result1.hasProperty("ToTownshipName")){
                        obj.setToTownshipName(result1.getProperty("ToTownshipName").toString());
                    }else{
                        obj.setToTownshipName("");
                    }
                    // The warehouse IDs are stored on the record, but the Mini filter in
                    // showRecords uses only the names.
                    obj.setToWareHouseID(result1.getProperty("ToWareHouseID").toString());
                    obj.setFromWareHouseID(result1.getProperty("FromWareHouseID").toString());
                    obj.setStatusType(result1.getProperty("StatusType").toString());

                    //CHANNEL TYPE ID
                    if(result1.hasProperty("ChannelTypeID")){
                        obj.setChannelTypeID(result1.getProperty("ChannelTypeID").toString());
                    }else{
                        obj.setChannelTypeID("");
                    }
                    records.add(obj);
                    trecords.add(obj);

                }

                // An empty response still reaches the adapter and warehouse steps below after the
                // No Data dialog and the zeroed counters.
                if(trecords.size()>0)
                {
                }
                else
                {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity)getActivity()).refreshPickupCompleteCount(0);
                }

                //SORTING
                sortRecord(trecords);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(layoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // A new adapter replaces the old one on every load, so no stale adapter keeps a
                // previous list.
                recycler.setAdapter(new Mini_PickupComplete_Adapter(PickupCompleteFragment.this,getActivity(),trecords,1));
                total.setText("Total: "+trecords.size());
                refreshCount(trecords.size());
                ((MainActivity)getActivity()).refreshPickupCompleteCount(trecords.size());

                if (!app.connectedToInternet())
                    app.showDialog("Offline!");
                else
                {
                    // This load, like the Main one, chains GetWarehouse, so both roles' warehouse
                    // dropdowns draw on the same list.
                    new GetWarehouse().execute();
                }

            }
            else
            {
                // Same rule as the other list loaders: a thrown transport error gives Connection
                // Error, and any other null result gives No Data.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }

        }
    }
    /**
     * Loads the warehouses named by the user's assigned ID list for the from and to dropdowns. It
     * keeps no connection flag, so every null result shows the same message.
     */
    class GetWarehouse extends AsyncTask<Void,Void,Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog=new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);

            progressDoalog.show();
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.Warehouse_Method);
            // The user's assigned list is sent as one value under sWareHouseIDs; the service
            // decides which warehouses come back.
            request.addProperty("sWareHouseIDs",app.user.getAssignIDList());
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            soapEnvelope.implicitTypes = true;
            soapEnvelope.setOutputSoapObject(request);
            soapEnvelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            try {
                httpTransport.call(app.Warehouse_Action, soapEnvelope);
            } catch (HttpResponseException hre) {
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            } catch (IOException ioe) {
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) soapEnvelope.getResponse();
                Log.i("Sender RESPONSE",String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);
            progressDoalog.dismiss();

            if(result!=null)
            {
                // warehouses is replaced only on a non-null response. Its index 0 becomes the All
                // placeholder with no ID, which selectFromWarehouse and selectToWarehouse treat as
                // no filter.
                warehouses.clear();
                Warehouse cust=new Warehouse();
                cust.setWareHouseName("All");
                warehouses.add(cust);
                for(int i=0;i<result.getPropertyCount();i++)
                {
                    SoapObject result1=(SoapObject)result.getProperty(i);
                    Warehouse obj=new Warehouse();
                    obj.setID(result1.getProperty("ID").toString());
                    obj.setWareHouseName(result1.getProperty("WareHouseName").toString());
                    obj.setWareHouseType(result1.getProperty("WareHouseType").toString());
                    obj.setWareHouseTypeName(result1.getProperty("WareHouseTypeName").toString());
                    obj.setAddress(result1.getProperty("Address").toString());
                    obj.setCreatedBy(result1.getProperty("CreatedBy").toString());
                    obj.setDescription(result1.getProperty("Description").toString());
                    obj.setDivisionID(result1.getProperty("DivisionID").toString());
                    obj.setDivisionName(result1.getProperty("DivisionName").toString());
                    obj.setTownshipID(result1.getProperty("TownshipID").toString());
                    obj.setTownshipName(result1.getProperty("TownshipName").toString());
                    warehouses.add(obj);
                }
                // swarehouses is refilled so that any adapter already bound to it sees the new
                // data. Each dropdown opening copies warehouses into it again anyway.
                swarehouses.clear();
                swarehouses.addAll(warehouses);

            }
            else
            {
                app.showDialog("There is no Warehouse!");
            }

        }
    }

    /**
     * List loader for Semi collectors. It fills records and trecords, builds the distinct sender
     * list for the sender dropdown, shows PickupComplete_Adapter and then chains GetDivision.
     */
    class GetPickupComplete extends AsyncTask<Void,Void,Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;
        boolean connectionError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog=new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);

            progressDoalog.show();
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.PickupComplete_Method);
            request.addProperty("sUserID",app.user.getUserID());
            request.addProperty("sDivisionIDs",app.user.getDivisionID());
            request.addProperty("sTownshipIDs",app.user.getTownshipIDs());
            Log.i("sUserID","sUserID:"+app.user.getUserID());
            Log.i("sDivisionIDs","sDivisionIDs:"+app.user.getDivisionID());
            Log.i("sTownshipIDs","sTownshipIDs:"+app.user.getTownshipIDs());
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            soapEnvelope.implicitTypes = true;
            soapEnvelope.setOutputSoapObject(request);
            soapEnvelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            try {
                httpTransport.call(app.PickupComplete_Action, soapEnvelope);
            } catch (HttpResponseException hre) {
                connectionError = true;
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            } catch (IOException ioe) {
                connectionError = true;
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            } catch (XmlPullParserException e) {
                connectionError = true;
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) soapEnvelope.getResponse();
                Log.i("Pickup RESPONSE",String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);
            progressDoalog.dismiss();

            if(result!=null)
            {
                records.clear();
                trecords.clear();
                receivers.clear();
                PickupInfo cust=new PickupInfo();
                cust.setSender("All");
                receivers.add(cust);
                for(int i=0;i<result.getPropertyCount();i++)
                {
                    SoapObject result1=(SoapObject)result.getProperty(i);
                    PickupInfo obj=new PickupInfo();
                    obj.setID(result1.getProperty("ID").toString());
                    obj.setWayBillNo(result1.getProperty("WayBillNo").toString());
                    obj.setCustomerID(result1.getProperty("CustomerID").toString());
                    obj.setSenderAddress(result1.getProperty("SenderAddress").toString());
                    obj.setSenderEmail(result1.getProperty("SenderEmail").toString());
                    obj.setSenderTownshipID(result1.getProperty("SenderTownshipID").toString());
                    obj.setSenderDivisionID(result1.getProperty("SenderDivisionID").toString());
                    obj.setSenderPhone(result1.getProperty("SenderPhone").toString());
                    obj.setSender(result1.getProperty("Sender").toString());
                    obj.setReceiver(result1.getProperty("Receiver").toString());
                    obj.setReceiverPhone(result1.getProperty("ReceiverPhone").toString());
                    obj.setReceiverAddress(result1.getProperty("ReceiverAddress").toString());
                    obj.setReceiverEmail(result1.getProperty("ReceiverEmail").toString());
                    obj.setReceiverTownshipID(result1.getProperty("ReceiverTownshipID").toString());
                    obj.setReceiverDivisionID(result1.getProperty("ReceiverDivisionID").toString());
                    obj.setPickupTypeID(result1.getProperty("PickupTypeID").toString());
                    obj.setPickupQty(Integer.parseInt(result1.getProperty("PickupQty").toString()));
                    obj.setWeightTemplateID(result1.getProperty("WeightTemplateID").toString());
                    obj.setAdditionalWeight(Double.parseDouble(result1.getProperty("AdditionalWeight").toString()));
                    obj.setCharges(Double.parseDouble(result1.getProperty("Charges").toString()));
                    obj.setValueofGood(Double.parseDouble(result1.getProperty("ValueofGood").toString()));
                    obj.setDescription(result1.getProperty("Description").toString());
                    obj.setStatus(Integer.parseInt(result1.getProperty("Status").toString()));
                    obj.setFast(Boolean.parseBoolean(result1.getProperty("IsFast").toString()));
                    obj.setTotalDays(Integer.parseInt(result1.getProperty("TotalDays").toString()));
                    obj.setDifferent(Boolean.parseBoolean(result1.getProperty("IsDifferent").toString()));
                    obj.setLocation(result1.getProperty("Location").toString());
                    if(result1.hasProperty("ReceiverLocation")){
                        obj.setReceiverLocation(result1.getProperty("ReceiverLocation").toString());
                    }else{
                        obj.setReceiverLocation("");
                    }
                    obj.setPoint(Integer.parseInt(result1.getProperty("Point").toString()));
                    obj.setDiscountPercent(Double.parseDouble(result1.getProperty("DiscountPercent").toString()));
                    obj.setOriginalCharges(Double.parseDouble(result1.getProperty("OriginalCharges").toString()));
                    if(result1.hasProperty("IsSender")) obj.setSender(Boolean.parseBoolean(result1.getProperty("IsSender").toString()));
                    try {
                        Date updated_date=df2.parse(result1.getProperty("UpdatedDate").toString());
                        obj.setUpdatedDate(updated_date);
                    }catch (ParseException ex){}
                    obj.setUpdatedBy(result1.getProperty("UpdatedBy").toString());
                    obj.setCreatedBy(result1.getProperty("CreatedBy").toString());
                    // Only this loader reads DivisionName, and it skips the warehouse fields that
                    // the Main and Mini loaders read.
                    obj.setDivisionName(result1.getProperty("DivisionName").toString());
                    obj.setTownshipName(result1.getProperty("TownshipName").toString());

                    //CHANNEL TYPE ID
                    if(result1.hasProperty("ChannelTypeID")){
                        obj.setChannelTypeID(result1.getProperty("ChannelTypeID").toString());
                    }else{
                        obj.setChannelTypeID("");
                    }

                    records.add(obj);
                    trecords.add(obj);
                    // Deduplicates senders by exact, case-sensitive name, starting at j=1 to skip
                    // the All placeholder, and keeps the first record seen for each name. For
                    // example, senders A, B, A in that order give receivers All, A, B. Each record
                    // scans all distinct senders found so far.
                    boolean found=false;
                    for(int j=1;j<receivers.size();j++)
                    {
                        if(receivers.get(j).getSender().equals(obj.getSender()))
                        {
                            found=true;
                            break;
                        }
                    }
                    if(!found) receivers.add(obj);
                }
                // sreceivers mirrors receivers so the sender dropdown already has its data before
                // it is first opened.
                sreceivers.clear();
                sreceivers.addAll(receivers);
                if(trecords.size()>0)
                {
                }
                else
                {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity)getActivity()).refreshPickupCompleteCount(0);
                }
                //SORTING
                sortRecord(trecords);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(layoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // The Semi result list uses PickupComplete_Adapter, matching what showRecords
                // installs for this role.
                recycler.setAdapter(new PickupComplete_Adapter(PickupCompleteFragment.this,getActivity(),trecords,1));
                total.setText("Total: "+trecords.size());
                refreshCount(trecords.size());
                ((MainActivity)getActivity()).refreshPickupCompleteCount(trecords.size());
                if (!app.connectedToInternet())
                    app.showDialog("Offline!");
                else
                {
                    // Divisions are loaded only for Semi collectors, whose filter panel shows the
                    // division row.
                    new GetDivision().execute();
                }

            }
            else
            {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }

        }
    }
    /**
     * Fetches every division, then narrows the dropdown list to the All placeholder plus the
     * user's own division.
     */
    class GetDivision extends AsyncTask<Void,Void,Void> {
        ProgressDialog pd;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd=new ProgressDialog(getActivity());
            pd.setMessage("Loading....");
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();
            task = this;
            taskDialog = pd;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The request carries no parameters, so narrowing to the user's division happens in
            // onPostExecute.
            SoapObject request = new SoapObject(app.Namespace, app.Division_Method);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            soapEnvelope.implicitTypes = true;
            soapEnvelope.setOutputSoapObject(request);
            soapEnvelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            try {
                httpTransport.call(app.Division_Action, soapEnvelope);
            } catch (HttpResponseException hre) {
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            } catch (IOException ioe) {
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) soapEnvelope.getResponse();
                Log.i("RESPONSE",String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);
            pd.dismiss();

            if(result!=null)
            {
                divisions.clear();
                // The placeholder has an empty ID and the name All. It goes into both the full
                // list and the narrowed one.
                Division cust=new Division();
                cust.setID("");
                cust.setDivisionName("All");
                cust.setCreatedBy("");
                divisions.add(cust);
                for(int i=0;i<result.getPropertyCount();i++)
                {
                    SoapObject result1=(SoapObject)result.getProperty(i);
                    Division obj=new Division();
                    obj.setID(result1.getProperty("ID").toString());
                    obj.setDivisionName(result1.getProperty("DivisionName").toString());
                    obj.setCreatedBy(result1.getProperty("CreatedBy").toString());

                    divisions.add(obj);
                }
                // Keeps the first division whose ID equals the user's DivisionID; if none matches,
                // the dropdown offers only All. For example, loaded IDs 3, 5 and 8 with a user
                // division of 5 leave All and 5.
                ArrayList<Division> temp=new ArrayList<>();
                temp.add(cust);
                for (Division div:divisions
                ) {
                    if(div.getID().equals(app.user.getDivisionID())){
                        temp.add(div);
                        break;
                    }
                }
                // divisions is replaced by a new list rather than edited, and sdivisions is
                // refilled from it. showSelectDivision copies this narrowed list every time it
                // opens.
                divisions=temp;
                sdivisions.clear();
                sdivisions.addAll(divisions);

            }
            else
            {
                app.showDialog("There is no Divisions!");
            }

        }
    }
    /**
     * Fetches the townships of the division in rdiv_id and keeps only those that
     * app.user.hasTownshipID accepts. selectDivision starts it after each pick of a real division.
     */
    class GetTownship extends AsyncTask<Void,Void,Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog=new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);

            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.Township_Method);
            // rdiv_id is read when the request is built on the worker thread. selectDivision sets
            // it just before execute, so the request uses the division just picked.
            request.addProperty("sDivisionID",rdiv_id);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            soapEnvelope.implicitTypes = true;
            soapEnvelope.setOutputSoapObject(request);
            soapEnvelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            try {
                httpTransport.call(app.Township_Action, soapEnvelope);
            } catch (HttpResponseException hre) {
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            } catch (IOException ioe) {
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) soapEnvelope.getResponse();
                Log.i("RESPONSE",String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);
            progressDoalog.dismiss();

            if(result!=null)
            {
                townships.clear();
                // The placeholder has empty IDs and the name All, and it goes through the same
                // hasTownshipID test as the loaded townships.
                Township cust=new Township();
                cust.setID("");
                cust.setCreatedBy("");
                cust.setDivisionID("");
                cust.setGroupID("");
                cust.setTownshipName("All");
                cust.setCreatedDate("");
                townships.add(cust);
                for(int i=0;i<result.getPropertyCount();i++)
                {
                    SoapObject result1=(SoapObject)result.getProperty(i);
                    Township obj=new Township();
                    obj.setID(result1.getProperty("ID").toString());
                    obj.setCreatedBy(result1.getProperty("CreatedBy").toString());
                    obj.setDivisionID(result1.getProperty("DivisionID").toString());
                    obj.setTownshipName(result1.getProperty("TownshipName").toString());
                    townships.add(obj);
                }
                //keep only the townships assigned to the user
                ArrayList<Township> temp=new ArrayList<>();
                for (Township tsp:townships) {
                    if(app.user.hasTownshipID(tsp.getID())){
                        temp.add(tsp);
                    }
                }
                // The filtered list replaces townships. The search watcher in showSelectTownship
                // always keeps townships.get(0) at the top of its results, whichever entry the
                // filter left there.
                townships=temp;
                stownships.clear();
                stownships.addAll(townships);

            }
            else
            {
                app.showDialog("There is no Townships!");
            }

        }
    }
    /**
     * Fetches entries for the current customer, app.customer, and rebuilds receivers from a new
     * All placeholder, using the same deduplication by getSender as the Semi list loader.
     */
    class GetSender extends AsyncTask<Void,Void,Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog=new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);

            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.Receiver_Method);
            request.addProperty("sCustomerID",app.customer.getID());
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            soapEnvelope.implicitTypes = true;
            soapEnvelope.setOutputSoapObject(request);
            soapEnvelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            try {
                httpTransport.call(app.Receiver_Action, soapEnvelope);
            } catch (HttpResponseException hre) {
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            } catch (IOException ioe) {
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) soapEnvelope.getResponse();
                Log.i("Sender RESPONSE",String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);
            progressDoalog.dismiss();

            if(result!=null)
            {
                receivers.clear();
                PickupInfo cust=new PickupInfo();
                cust.setSender("All");
                receivers.add(cust);
                for(int i=0;i<result.getPropertyCount();i++)
                {
                    SoapObject result1=(SoapObject)result.getProperty(i);
                    PickupInfo obj=new PickupInfo();
                    // Only receiver-side, quantity, charge, flag and date fields are read here.
                    // The sender fields are not set from this response.
                    obj.setReceiver(result1.getProperty("Receiver").toString());
                    obj.setReceiverAddress(result1.getProperty("ReceiverAddress").toString());
                    obj.setReceiverTownshipID(result1.getProperty("ReceiverTownshipID").toString());
                    obj.setReceiverDivisionID(result1.getProperty("ReceiverDivisionID").toString());
                    obj.setIsUpdate(Integer.parseInt(result1.getProperty("IsUpdate").toString()));
                    obj.setPickupQty(Integer.parseInt(result1.getProperty("PickupQty").toString()));
                    obj.setAdditionalWeight(Double.parseDouble(result1.getProperty("AdditionalWeight").toString()));
                    obj.setOriginalCharges(Double.parseDouble(result1.getProperty("OriginalCharges").toString()));
                    obj.setValueofGood(Double.parseDouble(result1.getProperty("ValueofGood").toString()));
                    obj.setStatus(Integer.parseInt(result1.getProperty("Status").toString()));
                    obj.setFast(Boolean.parseBoolean(result1.getProperty("IsFast").toString()));
                    obj.setTotalDays(Integer.parseInt(result1.getProperty("TotalDays").toString()));
                    obj.setDifferent(Boolean.parseBoolean(result1.getProperty("IsDifferent").toString()));
                    obj.setPoint(Integer.parseInt(result1.getProperty("Point").toString()));
                    obj.setDiscountPercent(Double.parseDouble(result1.getProperty("DiscountPercent").toString()));
                    try {
                        Date updated_date=df2.parse(result1.getProperty("UpdatedDate").toString());
                        obj.setUpdatedDate(updated_date);
                    }catch (ParseException ex){}
                    // Without ChannelTypeID the object keeps whatever value PickupInfo starts
                    // with, whereas the list loaders set an empty string.
                    if(result1.hasProperty("ChannelTypeID")){
                        obj.setChannelTypeID(result1.getProperty("ChannelTypeID").toString());
                    }
                    boolean found=false;
                    // Starts at 1 so the All placeholder is never compared; a match on the sender
                    // value skips the new object.
                    for(int j=1;j<receivers.size();j++)
                    {
                        if(receivers.get(j).getSender().equals(obj.getSender()))
                        {
                            found=true;
                            break;
                        }
                    }
                    if(!found) receivers.add(obj);
                }
                sreceivers.clear();
                sreceivers.addAll(receivers);

            }
            else
            {
                app.showDialog("There is no Sender!");
            }

        }
    }
    /**
     * Rewrites the activity title as the role's title followed by the count in parentheses. For
     * example, a Semi collector with 12 rows sees the pickup_complete text followed by " (12)".
     * Any other position leaves the title unchanged.
     */
    public void refreshCount(int count){
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.pickup_complete)+" ("+count+")");
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.mini_pickup_complete)+" ("+count+")");
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.main_pickup_complete)+" ("+count+")");
        }
    }
    /**
     * Toggles the filter panel. show_flag must match the panel's visibility, which is why the
     * search button also clears it when it hides the panel.
     */
    public void showFilter() {
        if (show_flag) {
            show_flag = false;
            slideToTop(slide_view);

        } else {
            show_flag = true;
            slideToBottom(slide_view);
        }
    }

    /**
     * Starts the slide-down animation and makes the view visible in the same step, so the panel
     * shows while the animation plays.
     */
    public void slideToBottom(View view){
        Animation slide_down= AnimationUtils.loadAnimation(getActivity(),R.anim.slide_down);
        view.startAnimation(slide_down);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the slide-up animation and sets the view to GONE in the same step, so the panel
     * counts as hidden straight away.
     */
    public void slideToTop(View view){
        Animation slide_up= AnimationUtils.loadAnimation(getActivity(),R.anim.slide_up);
        view.startAnimation(slide_up);
        view.setVisibility(View.GONE);
    }

    /**
     * Rebuilds trecords from records using the current filter values, sorts it, attaches a fresh
     * adapter, and updates the total label and the title. It does not touch the activity's
     * pickup-complete counter, which only the list loaders set.
     */
    public void showRecords(){
            trecords.clear();
            if(app.user.getPositionName().equals("Semi WareHouse Collector")){
                for(PickupInfo obj:records)
                {
                    // Each flag passes when its value is "-1" or exactly equals the record's
                    // field, and a record is kept only if every flag passes. For example, rid
                    // "-1", rdiv_id "4" and rtsp_id "-1" keep each record whose SenderDivisionID
                    // is "4", whatever its sender or township.
                    boolean rname_flag=rid.equals("-1") ? true : rid.equals(obj.getSender()) ? true : false;
                    boolean rdiv_flag=rdiv_id.equals("-1") ? true : rdiv_id.equals(obj.getSenderDivisionID()) ? true : false;
                    boolean rtsp_flag=rtsp_id.equals("-1") ? true : rtsp_id.equals(obj.getSenderTownshipID()) ? true : false;
                    if(rname_flag && rdiv_flag && rtsp_flag) trecords.add(obj);
                }
                //SORTING
                sortRecord(trecords);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(layoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new PickupComplete_Adapter(PickupCompleteFragment.this,getActivity(),trecords,1));
                total.setText("Total: "+trecords.size());
                refreshCount(trecords.size());
            }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
                for(PickupInfo obj:records)
                {
                    // The Mini filter compares the chosen warehouse names with FromWareHouseName
                    // and ToWareHouseName. For example, from set to North and to left at All keep
                    // every record whose FromWareHouseName is exactly North.
                    boolean fw_flag=fwid.equals("-1") ? true : fwid.equals(obj.getFromWareHouseName()) ? true : false;
                    boolean tw_flag=twid.equals("-1") ? true : twid.equals(obj.getToWareHouseName()) ? true : false;
                    if(fw_flag && tw_flag) trecords.add(obj);
                }
                //SORTING
                sortRecord(trecords);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(layoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new Mini_PickupComplete_Adapter(PickupCompleteFragment.this,getActivity(),trecords,1));
                total.setText("Total: "+trecords.size());
                refreshCount(trecords.size());
            }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
                for(PickupInfo obj:records)
                {
                    // Main uses only the single warehouse row, whose chosen name is compared with
                    // FromMiniWareHouseName; twid has no effect for this role.
                    boolean fw_flag=fwid.equals("-1") ? true : fwid.equals(obj.getFromMiniWareHouseName()) ? true : false;
                    if(fw_flag) trecords.add(obj);
                }
                //SORTING
                sortRecord(trecords);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(layoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new Mini_PickupComplete_Adapter(PickupCompleteFragment.this,getActivity(),trecords,1));
                total.setText("Total: "+trecords.size());
                refreshCount(trecords.size());
            }


    }
    /**
     * Stores the row's waybill in app.wayBill for the update screen and resets the division and
     * township ids to "-1" before asking the activity to switch screens. Their labels and
     * positions are left unchanged.
     */
    public void showEdit(int position){
        app.wayBill=trecords.get(position).getWayBillNo();
        rdiv_id="-1";
        rtsp_id="-1";
        ((MainActivity)getActivity()).showPickupUpdate();
    }

    /**
     * Remembers the row and starts GetPickupStatus, which reads trecords at that index on its
     * worker thread.
     */
    public void showPickup(int position){
        pickup_pos=position;
        if (!app.connectedToInternet())
            app.showDialog("Offline!");
        else
        {
            new GetPickupStatus().execute();
        }
    }

    /**
     * Sends a status update for the chosen pickup by copying the row into a SavePickupInfoRequest
     * with Status 2 and IsUpdate 1. On a Success result it reruns the activity's login call with
     * the stored credentials.
     */
    class GetPickupStatus extends AsyncTask<Void,Void,Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog=new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);

            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.i("savepickupinfo","savepickupinfo");
            //create update object and pass it through param
            SavePickupInfoRequest pobj=new SavePickupInfoRequest();
            //Pickup Info
            PickupInfo obj=trecords.get(pickup_pos);
            // Fields copied from the row are sent back as stored, except those set explicitly
            // here. All warehouse name and ID fields and ToTownshipName are always sent as empty
            // strings.
            pobj.setID(obj.getID());
            pobj.setWayBillNo(obj.getWayBillNo());
            pobj.setIsUpdate(1);
            pobj.setToMiniWareHouseName("");
            pobj.setFromMiniWareHouseName("");
            pobj.setFromMiniWareHouseID("");
            pobj.setToMiniWareHouseID("");
            pobj.setToWareHouseName("");
            pobj.setFromWareHouseName("");
            pobj.setToTownshipName("");
            pobj.setToWareHouseID("");
            pobj.setFromWareHouseID("");

            pobj.setLoginName(obj.getLoginName());
            // Status is always sent as 2. UpdatedBy becomes the current user, and UpdatedDate the
            // device time when the request is built.
            pobj.setStatus(2);
            pobj.setReceiverDivision(obj.getReceiverDivision());
            pobj.setReceiverTownship(obj.getReceiverTownship());
            pobj.setSenderDivision(obj.getSenderDivision());
            pobj.setSenderTownship(obj.getSenderTownship());
            pobj.setDivisionName(obj.getDivisionName());
            pobj.setTownshipName(obj.getTownshipName());
            pobj.setCreatedBy(obj.getCreatedBy());
            pobj.setUpdatedBy(app.user.getUserID());
            pobj.setOriginalCharges(obj.getOriginalCharges());
            pobj.setDiscountPercent(obj.getDiscountPercent());
            pobj.setPoint(obj.getPoint());
            // Location becomes the device coordinates from Global, latitude then longitude joined
            // by a comma, in place of the row's own Location.
            pobj.setLocation(app.lat + "," + app.longi);
            pobj.setDifferent(obj.isDifferent());
            pobj.setTotalDays(obj.getTotalDays());
            pobj.setFast(obj.isFast());
            // Description and both addresses pass through app.stripNonValidXMLCharacters before
            // going into the XML request; other text fields are sent as stored.
            pobj.setDescription(app.stripNonValidXMLCharacters(obj.getDescription()));
            pobj.setValueofGood(obj.getValueofGood());
            pobj.setCharges(obj.getCharges());
            pobj.setActualValue(obj.getActualValue());
            pobj.setAdditionalWeight(obj.getAdditionalWeight());
            pobj.setWeightTemplateID(obj.getWeightTemplateID());
            pobj.setPickupQty(obj.getPickupQty());
            pobj.setPickupTypeID(obj.getPickupTypeID());
            //Receiver Info
            pobj.setReceiverAddress(app.stripNonValidXMLCharacters(obj.getReceiverAddress()));
            pobj.setReceiverEmail(obj.getReceiverEmail());
            pobj.setReceiverTownshipID(obj.getReceiverTownshipID());
            pobj.setReceiverDivisionID(obj.getReceiverDivisionID());
            pobj.setReceiverPhone(obj.getReceiverPhone());
            //Sender Info
            pobj.setSenderAddress(app.stripNonValidXMLCharacters(obj.getSenderAddress()));
            pobj.setSenderEmail(obj.getSenderEmail());
            pobj.setSenderTownshipID(obj.getSenderTownshipID());
            pobj.setSenderDivisionID(obj.getSenderDivisionID());
            pobj.setSenderPhone(obj.getSenderPhone());

            pobj.setCustomerID(obj.getCustomerID());
            pobj.setUpdatedDate(Calendar.getInstance().getTime());
            pobj.setSender(obj.getSender());
            pobj.setReceiver(obj.getReceiver());

            pobj.setChannelTypeID(obj.getChannelTypeID());
            SoapObject request = null;
            // The whole request object is sent as one property named paramObj, typed with the
            // request's own class.
            PropertyInfo pi = new PropertyInfo();
            pi.setName("paramObj");
            pi.setValue(pobj);
            pi.setType(pobj.getClass());

            request = new SoapObject(app.Namespace, app.PickupStatus_Method);
            request.addProperty(pi);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            soapEnvelope.implicitTypes = true;
            soapEnvelope.setOutputSoapObject(request);
            soapEnvelope.dotNet = true;
            // Both marshals are registered on this envelope before the call, which is when ksoap2
            // writes the request. The list loaders send only plain properties and register none.
            new MarshalDouble().register(soapEnvelope);
            new MarshalDate().register(soapEnvelope);
            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            try {
                httpTransport.call(app.PickupStatus_Action, soapEnvelope);
            } catch (HttpResponseException hre) {
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            } catch (IOException ioe) {
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) soapEnvelope.getResponse();
                Log.i("RESPONSE",String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);
            progressDoalog.dismiss();

            if(result!=null)
            {
                // ResultCode and ResultMessage must both be in the response. Only the exact string
                // Success counts as success; any other code shows ResultMessage as the dialog
                // text.
                String rcode=result.getProperty("ResultCode").toString();
                String rmsg=result.getProperty("ResultMessage").toString();
                Log.i("Result", "rcode:" + rcode);
                Log.i("Result", "rmsg:" + rmsg);
                if(rcode.equals("Success")){
                    // This first offline check only shows a dialog and does not stop the steps
                    // below, which check connectivity again before calling the activity.
                    if (!app.connectedToInternet())
                        app.showDialog("Offline!");
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // The follow-up call happens only when LoginFlag is stored and true and both
                    // the Username and Password keys exist. Otherwise a successful update shows
                    // nothing further.
                    if(sp.contains("LoginFlag") && sp.getBoolean("LoginFlag",false) && sp.contains("Username") && sp.contains("Password")) {
                        String un = sp.getString("Username", "");
                        String pass = sp.getString("Password", "");
                        if (!app.connectedToInternet())
                            app.showDialog("Offline!");
                        else {
                            ((MainActivity)getActivity()).someMethodToCallAsyncTaskInAddActivity(un,pass);
                        }
                    }

                }else{
                    app.showDialog(rmsg);
                }

            }
            else
            {
                // This task keeps no connection flag, so a null result gives this one message
                // whatever the cause.
                app.showDialog("Pickup Entry Fail!");
            }

        }
    }

    /**
     * Stores the row's waybill in app.wayBill, which GetPickupInfo sends as sWayBillNo, and then
     * fetches the full record for printing.
     */
    public void reprintPickup(int position){
        app.wayBill=trecords.get(position).getWayBillNo();
        if (!app.connectedToInternet())
            app.showDialog("Offline!");
        else
        {
            new GetPickupInfo().execute();
        }
    }
    /**
     * Opens a searchable dropdown under v that lists sdivisions. Picks go through
     * CPDChooseAdapter, which receives the label to update and the popup. Nothing opens when
     * divisions is empty.
     */
    public void showSelectDivision(View v) {
        if(divisions.size()>0) {
            //init popup view
            LayoutInflater layoutInflater
                    = (LayoutInflater)getActivity()
                    .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, because the PopupWindow supplies its own window.
            View popupView = layoutInflater.inflate(R.layout.city_dialog, null);

            //init menu items component
            RecyclerView choice=(RecyclerView)popupView.findViewById(R.id.recycler_choose);
            EditText search_str=(EditText)popupView.findViewById(R.id.search);

            //init popup
            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            //allow popup to dismiss when touch at its outside area
            popupWindow.setFocusable(true);

            // Any dismissal, whether by a pick or by a touch outside the focusable popup, clears
            // open so the next click on the row opens a dropdown again.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    open = false;
                }
            });
            // sdivisions is reset to the full list every time the dropdown opens, so an earlier
            // search does not carry over.
            sdivisions.clear();
            sdivisions.addAll(divisions);
            CPDChooseAdapter madapter=new CPDChooseAdapter(PickupCompleteFragment.this,sdivisions, rdiv_val,popupWindow,false);
            choice.setAdapter(madapter);
            //init recycler view
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));
            search_str.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing keeps the first entry and adds every later entry whose name contains
                    // the trimmed text, ignoring case; a blank query restores the full list. For
                    // example, All, East, West and Northeast with the query "east" show All, East
                    // and Northeast.
                    String sk=s.toString().trim();
                    if(sk.length()!=0) {
                        sdivisions.clear();
                        sdivisions.add(divisions.get(0));
                        for(int i=1;i<divisions.size();i++)
                        {
                            Division obj=divisions.get(i);
                            if(obj.getDivisionName().toLowerCase().contains(sk.toLowerCase()))  sdivisions.add(obj);
                        }
                        // A new adapter is built on every keystroke rather than notifying the old
                        // one; the list object it wraps stays the same.
                        CPDChooseAdapter madapter=new CPDChooseAdapter(PickupCompleteFragment.this,sdivisions, rdiv_val,popupWindow,false);
                        choice.setAdapter(madapter);
                    }else{
                        sdivisions.clear();
                        sdivisions.addAll(divisions);
                        CPDChooseAdapter madapter=new CPDChooseAdapter(PickupCompleteFragment.this,sdivisions, rdiv_val,popupWindow,false);
                        choice.setAdapter(madapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            // Shown anchored just below the clicked row.
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * Takes an index into sdivisions. Every pick resets the township filter to All. A real
     * division also starts GetTownship, while All only clears the division filter and leaves
     * townships as it was.
     */
    public void selectDivision(int pos) {
        rdiv_val.setText(sdivisions.get(pos).getDivisionName());
        // The township label and id are reset before the new division is stored, so a township
        // from the previous division never stays selected.
        rtsp_val.setText("All");
        rtsp_id="-1";
        rtsp_pos=0;
        //position 0 means all
        if(pos!=0) {
            rdiv_id = sdivisions.get(pos).getID();
            rdiv_pos=pos;
            // With no connection the new division filter is still set, but townships keeps its
            // previous contents.
            if (!app.connectedToInternet())
                app.showDialog("Offline!");
            else {
                new GetTownship().execute();
            }
        }else{
            rdiv_id="-1";
            rdiv_pos=0;
        }

    }
    /**
     * Township dropdown, built like the division one but over stownships, with CPTChooseAdapter
     * and the rtsp_val label. Nothing opens when townships is empty.
     */
    public void showSelectTownship(View v) {
        if(townships.size()>0) {
            //init popup view
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity()
                    .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.city_dialog, null);

            //init menu items component
            RecyclerView choice = (RecyclerView) popupView.findViewById(R.id.recycler_choose);
            EditText search_str=(EditText)popupView.findViewById(R.id.search);
            //init popup
            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            //allow popup to dismiss when touch at its outside area
            popupWindow.setFocusable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    open = false;
                }
            });
            // Each opening starts from the full townships list, discarding any earlier search.
            stownships.clear();
            stownships.addAll(townships);
            CPTChooseAdapter madapter = new CPTChooseAdapter(PickupCompleteFragment.this, stownships,rtsp_val,popupWindow,false);
            choice.setAdapter(madapter);
            //init recycler view
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));

            search_str.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same search rule as the division dropdown: index 0 stays, and later names
                    // are matched case-insensitively against the trimmed query.
                    String sk=s.toString().trim();
                    if(sk.length()!=0) {
                        stownships.clear();
                        stownships.add(townships.get(0));
                        for(int i=1;i<townships.size();i++)
                        {
                            Township obj=townships.get(i);
                            if(obj.getTownshipName().toLowerCase().contains(sk.toLowerCase()))  stownships.add(obj);
                        }
                        CPTChooseAdapter madapter = new CPTChooseAdapter(PickupCompleteFragment.this, stownships,rtsp_val,popupWindow,false);
                        choice.setAdapter(madapter);
                    }else{
                        stownships.clear();
                        stownships.addAll(townships);
                        CPTChooseAdapter madapter = new CPTChooseAdapter(PickupCompleteFragment.this, stownships,rtsp_val,popupWindow,false);
                        choice.setAdapter(madapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * pos indexes stownships. A pick other than 0 stores that township's ID for the Semi filter,
     * and 0 clears it to "-1".
     */
    public void selectTownship(int pos) {
        rtsp_val.setText(stownships.get(pos).getTownshipName());
        //position 0 means all
        if(pos!=0) {
            rtsp_id = stownships.get(pos).getID();
            rtsp_pos=pos;
        }else{
            rtsp_id="-1";
            rtsp_pos=0;
        }
    }
    /**
     * Sender dropdown over sreceivers, matched on getSender. The text shown in rval, and later
     * stored in rid, is the sender name.
     */
    public void showSelectSender(View v) {
        if(receivers.size()>0) {
            //init popup view
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity()
                    .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.city_dialog, null);

            //init menu items component
            RecyclerView choice = (RecyclerView) popupView.findViewById(R.id.recycler_choose);
            EditText search_str=(EditText)popupView.findViewById(R.id.search);
            //init popup
            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            //allow popup to dismiss when touch at its outside area
            popupWindow.setFocusable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    open = false;
                }
            });
            // Each opening starts from the full deduplicated sender list.
            sreceivers.clear();
            sreceivers.addAll(receivers);
            CPSChooseAdapter madapter = new CPSChooseAdapter(PickupCompleteFragment.this, sreceivers, rval,popupWindow,false);
            choice.setAdapter(madapter);
            //init recycler view
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));

            search_str.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Matching lowercases getSender of each entry after the first and checks
                    // whether it contains the lowercased trimmed query.
                    String sk=s.toString().trim();
                    if(sk.length()!=0) {
                        sreceivers.clear();
                        sreceivers.add(receivers.get(0));
                        for(int i=1;i<receivers.size();i++)
                        {
                            PickupInfo obj=receivers.get(i);
                            if(obj.getSender().toLowerCase().contains(sk.toLowerCase()))  sreceivers.add(obj);
                        }
                        CPSChooseAdapter madapter = new CPSChooseAdapter(PickupCompleteFragment.this, sreceivers, rval,popupWindow,false);
                        choice.setAdapter(madapter);
                    }else{
                        sreceivers.clear();
                        sreceivers.addAll(receivers);
                        CPSChooseAdapter madapter = new CPSChooseAdapter(PickupCompleteFragment.this, sreceivers, rval,popupWindow,false);
                        choice.setAdapter(madapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * Stores the sender name, not an ID, so showRecords matches records by exact name. Senders
     * sharing one name appear as a single choice because the loaders dedupe by name.
     */
    public void selectSender(int pos) {
        rval.setText(sreceivers.get(pos).getSender());
        //position 0 means all
        if(pos!=0) {
            rid = sreceivers.get(pos).getSender();
            rpos=pos;
        }else{
            rid="-1";
            rpos=0;
        }
    }
    /**
     * From-warehouse dropdown. It shares swarehouses with the to-warehouse dropdown and refills it
     * from warehouses on every opening, so each opening starts unfiltered.
     */
    public void showSelectFromWarehouse(View v) {
        if(warehouses.size()>0) {
            //init popup view
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity()
                    .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.city_dialog, null);

            //init menu items component
            RecyclerView choice = (RecyclerView) popupView.findViewById(R.id.recycler_choose);
            EditText search_str=(EditText)popupView.findViewById(R.id.search);
            //init popup
            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            //allow popup to dismiss when touch at its outside area
            popupWindow.setFocusable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    open = false;
                }
            });
            // Refilling here also discards any search left over from the to-warehouse dropdown,
            // since both use this list.
            swarehouses.clear();
            swarehouses.addAll(warehouses);
            CPWFChooseAdapter madapter = new CPWFChooseAdapter(PickupCompleteFragment.this, swarehouses, fwarehouse_val,popupWindow,false);
            choice.setAdapter(madapter);
            //init recycler view
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));


            search_str.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same rule as the other dropdowns: the All entry stays first, and warehouse
                    // names are matched case-insensitively against the trimmed text.
                    String sk=s.toString().trim();
                    if(sk.length()!=0) {
                        swarehouses.clear();
                        swarehouses.add(warehouses.get(0));
                        for(int i=1;i<warehouses.size();i++)
                        {
                            Warehouse obj=warehouses.get(i);
                            if(obj.getWareHouseName().toLowerCase().contains(sk.toLowerCase()))  swarehouses.add(obj);
                        }
                        CPWFChooseAdapter madapter = new CPWFChooseAdapter(PickupCompleteFragment.this, swarehouses, fwarehouse_val,popupWindow,false);
                        choice.setAdapter(madapter);
                    }else{
                        swarehouses.clear();
                        swarehouses.addAll(warehouses);
                        CPWFChooseAdapter madapter = new CPWFChooseAdapter(PickupCompleteFragment.this, swarehouses, fwarehouse_val,popupWindow,false);
                        choice.setAdapter(madapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * pos indexes swarehouses as filtered at the time of the pick. The name goes into fwid, which
     * showRecords compares with FromWareHouseName for Mini users and FromMiniWareHouseName for
     * Main users. For example, after typing "north" the list may read All, North, Northeast, and
     * pos 2 sets fwid to Northeast.
     */
    public void selectFromWarehouse(int pos) {
        fwarehouse_val.setText(swarehouses.get(pos).getWareHouseName());
        //position 0 means all
        if(pos!=0) {
            fwid = swarehouses.get(pos).getWareHouseName();
            fwpos=pos;
        }else{
            fwid="-1";
            fwpos=0;
        }
    }
    /**
     * To-warehouse dropdown, built like the from one but with CPWTChooseAdapter and the
     * twarehouse_val label. Only the Mini layout shows its row.
     */
    public void showSelectToWarehouse(View v) {
        if(warehouses.size()>0) {
            //init popup view
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity()
                    .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.city_dialog, null);

            //init menu items component
            RecyclerView choice = (RecyclerView) popupView.findViewById(R.id.recycler_choose);
            EditText search_str=(EditText)popupView.findViewById(R.id.search);
            //init popup
            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            //allow popup to dismiss when touch at its outside area
            popupWindow.setFocusable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    open = false;
                }
            });
            // Resetting the shared list here means a later from-warehouse pick indexes whatever
            // this dropdown last left in swarehouses.
            swarehouses.clear();
            swarehouses.addAll(warehouses);
            CPWTChooseAdapter madapter = new CPWTChooseAdapter(PickupCompleteFragment.this, swarehouses, twarehouse_val,popupWindow,false);
            choice.setAdapter(madapter);
            //init recycler view
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));

            search_str.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String sk=s.toString().trim();
                    if(sk.length()!=0) {
                        swarehouses.clear();
                        swarehouses.add(warehouses.get(0));
                        for(int i=1;i<warehouses.size();i++)
                        {
                            Warehouse obj=warehouses.get(i);
                            if(obj.getWareHouseName().toLowerCase().contains(sk.toLowerCase()))  swarehouses.add(obj);
                        }
                        CPWTChooseAdapter madapter = new CPWTChooseAdapter(PickupCompleteFragment.this, swarehouses, twarehouse_val,popupWindow,false);
                        choice.setAdapter(madapter);
                    }else{
                        swarehouses.clear();
                        swarehouses.addAll(warehouses);
                        CPWTChooseAdapter madapter = new CPWTChooseAdapter(PickupCompleteFragment.this, swarehouses, twarehouse_val,popupWindow,false);
                        choice.setAdapter(madapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * Sets twid to the chosen name, which showRecords compares with ToWareHouseName; position 0
     * clears it to "-1".
     */
    public void selectToWarehouse(int pos) {
        twarehouse_val.setText(swarehouses.get(pos).getWareHouseName());
        //position 0 means all
        if(pos!=0) {
            twid = swarehouses.get(pos).getWareHouseName();
            twpos=pos;
        }else{
            twid="-1";
            twpos=0;
        }
    }

    /**
     * Sorts the given list in place by TownshipName, ignoring case. The parameter hides the
     * records field, and every caller passes trecords.
     */
    public void sortRecord(ArrayList<PickupInfo> records){
        Collections.sort(records, new Comparator<PickupInfo>() {
            @Override
            public int compare(PickupInfo o1, PickupInfo o2) {
                // Collections.sort is stable, so rows in the same township keep their load order.
                // For example, townships b, A, a sort to A, a, b, with A and a in their original
                // order.
                return o1.getTownshipName().compareToIgnoreCase(o2.getTownshipName());
            }
        });
    }

    /**
     * Shows the bitmap in a dialog with no title bar.
     */
    public void showImg(Bitmap bm){
        final Dialog d = new Dialog(getActivity());
        // FEATURE_NO_TITLE has to be requested before setContentView or the window rejects it.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.bitmap_dialog);
        ImageView img=(ImageView)d.findViewById(R.id.img);
        img.setImageBitmap(bm);
        d.show();
    }

    /**
     * Shared UTC zone instance, used by the static block below.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    static {
        // Runs once when the class loads and changes the default time zone for the whole process,
        // not just this screen. Every later SimpleDateFormat or Calendar created without an
        // explicit zone then works in UTC.
        TimeZone.setDefault(UTC);
    }
    /**
     * Fetches the full record for app.wayBill, including the optional photo and weight template,
     * into pickup_obj, and hands it to the activity's print routine.
     */
    class GetPickupInfo extends AsyncTask<Void,Void,Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;
        boolean connectionError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog=new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);

            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.PickupInfo_Method);
            // The waybill comes from app.wayBill, set by reprintPickup just before execute.
            request.addProperty("sWayBillNo",app.wayBill);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            soapEnvelope.implicitTypes = true;
            soapEnvelope.setOutputSoapObject(request);
            soapEnvelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            try {
                httpTransport.call(app.PickupInfo_Action, soapEnvelope);
            } catch (HttpResponseException hre) {
                connectionError = true;
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            } catch (IOException ioe) {
                connectionError = true;
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            } catch (XmlPullParserException e) {
                connectionError = true;
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) soapEnvelope.getResponse();
                Log.i("History RESPONSE",String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);
            progressDoalog.dismiss();

            // Unlike the list loaders, the response is a single object whose own properties hold
            // the pickup's fields, with no child per row.
            if(result!=null)
            {
                pickup_obj=new PickupInfo();
                pickup_obj.setReceiver(result.getProperty("Receiver").toString());
                pickup_obj.setReceiverPhone(result.getProperty("ReceiverPhone").toString());
                pickup_obj.setReceiverAddress(result.getProperty("ReceiverAddress").toString());
                pickup_obj.setReceiverEmail(result.getProperty("ReceiverEmail").toString());
                pickup_obj.setReceiverTownshipID(result.getProperty("ReceiverTownshipID").toString());
                pickup_obj.setReceiverDivisionID(result.getProperty("ReceiverDivisionID").toString());

                pickup_obj.setIsUpdate(Integer.parseInt(result.getProperty("IsUpdate").toString()));
                pickup_obj.setPickupQty(Integer.parseInt(result.getProperty("PickupQty").toString()));
                pickup_obj.setAdditionalWeight(Double.parseDouble(result.getProperty("AdditionalWeight").toString()));
                pickup_obj.setOriginalCharges(Double.parseDouble(result.getProperty("OriginalCharges").toString()));
                pickup_obj.setValueofGood(Double.parseDouble(result.getProperty("ValueofGood").toString()));
                pickup_obj.setStatus(Integer.parseInt(result.getProperty("Status").toString()));
                pickup_obj.setFast(Boolean.parseBoolean(result.getProperty("IsFast").toString()));
                pickup_obj.setTotalDays(Integer.parseInt(result.getProperty("TotalDays").toString()));
                pickup_obj.setDifferent(Boolean.parseBoolean(result.getProperty("IsDifferent").toString()));

                pickup_obj.setPoint(Integer.parseInt(result.getProperty("Point").toString()));
                pickup_obj.setDiscountPercent(Double.parseDouble(result.getProperty("DiscountPercent").toString()));

                // ActualValue and IsSender are set only when present; otherwise pickup_obj keeps
                // PickupInfo's starting values for them.
                if(result.hasProperty("ActualValue")) pickup_obj.setActualValue(Double.parseDouble(result.getProperty("ActualValue").toString()));

                if(result.hasProperty("IsSender")) pickup_obj.setSender(Boolean.parseBoolean(result.getProperty("IsSender").toString()));

                try {
                    Date updated_date=df2.parse(result.getProperty("UpdatedDate").toString());
                    pickup_obj.setUpdatedDate(updated_date);
                }catch (ParseException ex){}


                pickup_obj.setID(result.getProperty("ID").toString());
                pickup_obj.setWayBillNo(result.getProperty("WayBillNo").toString());

                if(result.hasProperty("ChannelTypeID")){
                    pickup_obj.setChannelTypeID(result.getProperty("ChannelTypeID").toString());
                }else{
                    pickup_obj.setChannelTypeID("");
                }

                pickup_obj.setCreatedBy(result.getProperty("CreatedBy").toString());
                pickup_obj.setUpdatedBy(result.getProperty("UpdatedBy").toString());
                pickup_obj.setLocation(result.getProperty("Location").toString());
                if(result.hasProperty("ReceiverLocation")){
                    pickup_obj.setReceiverLocation(result.getProperty("ReceiverLocation").toString());
                }else{
                    pickup_obj.setReceiverLocation("");
                }
                pickup_obj.setDescription(result.getProperty("Description").toString());
                pickup_obj.setCharges(Double.parseDouble(result.getProperty("Charges").toString()));
                pickup_obj.setWeightTemplateID(result.getProperty("WeightTemplateID").toString());
                pickup_obj.setPickupTypeID(result.getProperty("PickupTypeID").toString());
                pickup_obj.setSender(result.getProperty("Sender").toString());
                pickup_obj.setSenderAddress(result.getProperty("SenderAddress").toString());
                pickup_obj.setSenderEmail(result.getProperty("SenderEmail").toString());
                pickup_obj.setSenderTownshipID(result.getProperty("SenderTownshipID").toString());
                pickup_obj.setSenderDivisionID(result.getProperty("SenderDivisionID").toString());
                pickup_obj.setSenderPhone(result.getProperty("SenderPhone").toString());
                pickup_obj.setCustomerID(result.getProperty("CustomerID").toString());
                pickup_obj.setRemark(result.getProperty("Remark").toString());
                //init PickupPhoto
                if(result.hasProperty("PickupPhoto")) {
                    SoapObject photo_obj = (SoapObject) result.getProperty("PickupPhoto");
                    PickupPhoto photo = new PickupPhoto();
                    photo.setID(photo_obj.getProperty("ID").toString());
                    photo.setCreatedBy(photo_obj.getProperty("CreatedBy").toString());
                    photo.setPhoto(photo_obj.getProperty("Photo").toString());
                    photo.setWayBillNo(photo_obj.getProperty("WayBillNo").toString());
                    pickup_obj.setPickupPhoto(photo);
                }
                //init Weight obj
                if(result.hasProperty("WeightTemplate")) {
                    SoapObject weight_obj = (SoapObject) result.getProperty("WeightTemplate");
                    WeightTemplate weight = new WeightTemplate();
                    weight.setID(weight_obj.getProperty("ID").toString());
                    weight.setCreatedBy(weight_obj.getProperty("CreatedBy").toString());
                    weight.setWeightMaximum(Double.parseDouble(weight_obj.getProperty("WeightMaximum").toString()));
                    weight.setWeightMinimum(Double.parseDouble(weight_obj.getProperty("WeightMinimum").toString()));
                    weight.setWeightTemplateType(weight_obj.getProperty("WeightTemplateType").toString());
                    weight.setAdditional(Boolean.parseBoolean(weight_obj.getProperty("IsAdditional").toString()));
                    pickup_obj.setWeightTemplate(weight);
                }
                //weight
                if(result.hasProperty("Weight")){
                    pickup_obj.setWeight(result.getProperty("Weight").toString());
                }else{
                    pickup_obj.setWeight("");
                }
                ((MainActivity)getActivity()).rnot_flag=false;
                ((MainActivity)getActivity()).vnot_flag=false;
                ((MainActivity)getActivity()).pnot_flag=true;
                ((MainActivity)getActivity()).printTextImage(pickup_obj);

            }
            else
            {
                // A thrown transport error gives Connection Error, and a null result without one
                // gives No Data; nothing is printed in either case.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }

        }
    }
}
