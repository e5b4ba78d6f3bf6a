/*
 * Lists the waybills a collector still has to pick up, lets the user narrow them with division,
 * township, sender or warehouse filters, and posts pickup, error or return updates to a SOAP
 * service. onCreateView picks one of four load tasks from app.user's position name. That task
 * rebuilds records and trecords, shows trecords through a role-specific adapter, and then starts a
 * second task that fills the filter lists. A pickup runs showPickup, then GetPickupInfo, which
 * hands the full record to MainActivity.printTextImage, then GetPickupStatus, which saves the new
 * status and reloads the list. Errors and returns go through a dialog where a reason must be
 * chosen before GetPickupStatus runs. The fields epos, reapos, pickup_pos and error_pos are shared
 * by these steps and decide which row of trecords is sent and which kind of update is made, so
 * they must be set before GetPickupStatus starts.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.DelRCChooseAdapter;
import com.fensaria.logistic360collector.adapter.Express_ToPickup_Adapter;
import com.fensaria.logistic360collector.adapter.Mini_ToPickup_Adapter;
import com.fensaria.logistic360collector.adapter.RChooseAdapter;
import com.fensaria.logistic360collector.adapter.TPDChooseAdapter;
import com.fensaria.logistic360collector.adapter.TPSChooseAdapter;
import com.fensaria.logistic360collector.adapter.TPTChooseAdapter;
import com.fensaria.logistic360collector.adapter.TPWChooseAdapter;
import com.fensaria.logistic360collector.adapter.ToPickup_Adapter;
import com.fensaria.logistic360collector.model.Division;
import com.fensaria.logistic360collector.model.MarshalDate;
import com.fensaria.logistic360collector.model.MarshalDouble;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.PickupPhoto;
import com.fensaria.logistic360collector.model.Reason;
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
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps all state on the fragment instance and does all network work in inner AsyncTask
 * subclasses, so each task reads and writes fields such as trecords, epos and rdiv_id directly.
 * Every onPreExecute and onPostExecute runs on the main thread and may start the next task. Public
 * methods that take a position expect an index that is valid at call time: showPickup, showError,
 * showCancel and showEdit index trecords, and the select* methods index the filtered chooser list
 * of their kind.
 */
public class ToPickupFragment extends Fragment {
    /**
     * Application object, cast in onCreate. It supplies the user, the connectivity check, message
     * dialogs, service names and the base URL. It also carries wayBill and the pickup flags
     * between this fragment and MainActivity.
     */
    Global app;
    LinearLayout rdiv_container,rtsp_container,rcontainer,warehouse_container;
    LinearLayout dcontainer;
    TextView rdiv_val,rtsp_val,rval,warehouse_val,reason_val,dval;
    ImageView rexpand,rdiv_expand,rtsp_expand,wexpand,calendar;
    LinearLayout slide_view;
    TextView rdivlbl,rtsplbl,senderlbl,warehouselbl,rreason_val,total;
    Button search;
    int screenHeight = 0;
    int screenWidth = 0;
    RecyclerView recycler;
    Typeface typeface;
    /**
     * Filter and selection keys; "-1" means no filter, so showRecords keeps every record while a
     * key stays "-1". rid and wid hold a sender name and a warehouse name rather than IDs, because
     * showRecords compares them with name fields of each record. datestr holds the chosen change
     * date as yyyyMMdd, or is empty or null when there is none.
     */
    String rdiv_id = "-1",rtsp_id = "-1",rid = "-1",wid = "-1",eid = "-1",reaid = "-1",datestr,datetstr = "";
    /**
     * Positions into the chooser lists and into trecords. epos and reapos stay -1 until an error
     * reason or a return reason is picked. GetPickupStatus tests them in that order to choose
     * between an error, a return and a plain pickup. pickup_pos and error_pos index trecords for
     * the row being acted on.
     */
    int rdiv_pos = 0,rtsp_pos = 0,rpos = 0,wpos = 0,epos = -1,reapos = -1,pickup_pos = 0,error_pos = 0;
    /**
     * True while the filter panel slide_view is shown. showFilter flips it, and the search button
     * clears it when it closes the panel.
     */
    boolean show_flag = false;
    /**
     * open records that a chooser popup was opened by a container click. Each container listener
     * reads it, so a click while it is true only clears it instead of opening a second popup.
     * outTouch is only read by the dismiss log lines.
     */
    boolean open = false,outTouch = false;

    /**
     * Each full list holds an "All" entry at index 0 followed by server rows. Its s-prefixed copy
     * is what the chooser popup shows after search filtering, so select* positions refer to the
     * copy and not to the full list.
     */
    ArrayList<Division> divisions = new ArrayList<>();
    ArrayList<Division> sdivisions = new ArrayList<>();
    ArrayList<Township> townships = new ArrayList<>();
    ArrayList<Township> stownships = new ArrayList<>();
    ArrayList<PickupInfo> receivers = new ArrayList<>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<>();
    /**
     * records keeps every row from the last load; trecords is the filtered and sorted subset given
     * to the adapter. Both hold the same PickupInfo objects, so a change to a row object shows in
     * both lists.
     */
    ArrayList<PickupInfo> records = new ArrayList<>();
    ArrayList<PickupInfo> trecords = new ArrayList<>();
    ArrayList<Warehouse> warehouses = new ArrayList<>();
    ArrayList<Warehouse> swarehouses = new ArrayList<>();
    /**
     * reasons holds the error reasons from GetReason and rreasons the return reasons from
     * GetRReason. Each list is replaced in full on every successful load and left as it was when a
     * load fails.
     */
    ArrayList<Reason> reasons = new ArrayList<>();
    ArrayList<Reason> rreasons = new ArrayList<>();
    /**
     * Shared by all four chooser popups. Each show* method replaces it with a new popup before
     * building its adapter, so the adapter and the search listener both work with the popup that
     * is on screen.
     */
    PopupWindow popupWindow;
    /**
     * df formats the change date for display as dd/MM/yyyy, and df1 formats it as yyyyMMdd for
     * datestr, which is sent to the service. Both are created after the static block has set the
     * default zone to UTC, so they format in UTC.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * Parses UpdatedDate strings from the service. DateFormat.parse(String) may stop before the
     * end of the text, so trailing fractional seconds or an offset after the seconds are ignored,
     * and the time is read as UTC because of the default zone.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Last full record built by GetPickupInfo and passed to printTextImage; it is replaced on each
     * successful GetPickupInfo.
     */
    PickupInfo pickup_obj;
    static {
        // Runs once when the class is loaded and changes the default time zone for the whole
        // process, not just for this fragment. Every SimpleDateFormat, Calendar and
        // DatePickerDialog created afterwards without an explicit zone therefore works in UTC.
        TimeZone.setDefault(UTC);
    }

    /**
     * Creates the fragment with no arguments; everything is set up in onCreate and onCreateView.
     */
    public static ToPickupFragment newInstance() {
        ToPickupFragment fragment = new ToPickupFragment();
        return fragment;
    }


    /**
     * Marks this page as index 0, refreshes the slide menu and clears app.from_pickup. When
     * app.pickuped is true it finishes a pending pickup by running GetPickupInfo for the waybill
     * still held in app.wayBill, which showEdit stored before the update screen opened.
     */
    @Override
    public void onResume() {
        super.onResume();

        app.page_index = 0;
        ((MainActivity)getActivity()).refreshSlideMenu();
        app.from_pickup = false;
        if (app.pickuped) {
            // Cleared before the task starts so that a later resume does not repeat the same
            // pickup; it is cleared even when the device is offline and no task runs.
            app.pickuped = false;
            if(!app.connectedToInternet()){
                app.showDialog("Offline!");
            }
            else{
                GetPickupInfo getpickupinfo = new GetPickupInfo();
                getpickupinfo.execute();
            }

        }
    }

    /**
     * Keeps the application object and the screen size in pixels. screenWidth is later used to
     * size the error, return and reason dialogs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (Global) getActivity().getApplicationContext();
        screenHeight = getResources().getDisplayMetrics().heightPixels ;
        screenWidth = getResources().getDisplayMetrics().widthPixels ;

    }

    /**
     * Finds the views, sets the title and the visible filter rows from app.user's position name,
     * wires the chooser and search clicks, and starts the role's load task when online. The
     * returned view is built once, and the load task fills the list after it is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_to_pickup, container, false);
        rdiv_val = (TextView)rootView.findViewById(R.id.rdiv_val);
        rtsp_val = (TextView)rootView.findViewById(R.id.rtsp_val);
        rval = (TextView)rootView.findViewById(R.id.rval);
        warehouse_val = (TextView)rootView.findViewById(R.id.warehouse_val);

        rdivlbl = (TextView)rootView.findViewById(R.id.rdivlbl);
        rtsplbl = (TextView)rootView.findViewById(R.id.rtsplbl);
        senderlbl = (TextView)rootView.findViewById(R.id.senderlbl);
        warehouselbl = (TextView)rootView.findViewById(R.id.warehouselbl);

        rexpand = (ImageView) rootView.findViewById(R.id.rexpand_img);
        rdiv_expand = (ImageView) rootView.findViewById(R.id.rdexpand_img);
        rtsp_expand = (ImageView) rootView.findViewById(R.id.rtexpand_img);
        wexpand = (ImageView) rootView.findViewById(R.id.wexpand_img);

        rdiv_container = (LinearLayout)rootView.findViewById(R.id.rdiv_container);
        rtsp_container = (LinearLayout)rootView.findViewById(R.id.rtsp_container);
        rcontainer = (LinearLayout)rootView.findViewById(R.id.rcontainer);
        warehouse_container = (LinearLayout)rootView.findViewById(R.id.warehouse_container);

        slide_view = (LinearLayout)rootView.findViewById(R.id.slide_view);
        total = (TextView)rootView.findViewById(R.id.total);
        recycler = (RecyclerView)rootView.findViewById(R.id.recycler);
        search = (Button)rootView.findViewById(R.id.search);

        ((MainActivity)getActivity()).search.setVisibility(View.VISIBLE);
        // The title carries no count yet; refreshCount appends it after a load. Only these four
        // position names get a title.
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.to_pickup));
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.mini_to_pickup));
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.main_to_pickup));
        }else if(app.user.getPositionName().equals("Express Delivery")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.express_to_pickup));
        }

        // app.typeface is applied to the value labels so the chosen filter text, including names
        // returned by the service, renders in that face.
        rdiv_val.setTypeface(app.typeface);
        rtsp_val.setTypeface(app.typeface);
        rval.setTypeface(app.typeface);
        warehouse_val.setTypeface(app.typeface);

        // The semi role filters by sender division, township and sender. The mini, main and
        // express roles filter only by warehouse, and showRecords reads the matching record field
        // for each role.
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            rdivlbl.setVisibility(View.VISIBLE);
            rtsplbl.setVisibility(View.VISIBLE);
            senderlbl.setVisibility(View.VISIBLE);
            warehouselbl.setVisibility(View.GONE);

            rdiv_container.setVisibility(View.VISIBLE);
            rtsp_container.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
            warehouse_container.setVisibility(View.GONE);

        }else if(app.user.getPositionName().equals("Mini WareHouse Collector") || app.user.getPositionName().equals("Express Delivery")){

            rdivlbl.setVisibility(View.GONE);
            rtsplbl.setVisibility(View.GONE);
            senderlbl.setVisibility(View.GONE);
            warehouselbl.setVisibility(View.VISIBLE);

            rdiv_container.setVisibility(View.GONE);
            rtsp_container.setVisibility(View.GONE);
            rcontainer.setVisibility(View.GONE);
            warehouse_container.setVisibility(View.VISIBLE);
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            rdivlbl.setVisibility(View.GONE);
            rtsplbl.setVisibility(View.GONE);
            senderlbl.setVisibility(View.GONE);
            warehouselbl.setVisibility(View.VISIBLE);

            rdiv_container.setVisibility(View.GONE);
            rtsp_container.setVisibility(View.GONE);
            rcontainer.setVisibility(View.GONE);
            warehouse_container.setVisibility(View.VISIBLE);
        }

        // If open is true the click only clears it. Otherwise open becomes true only when there
        // are senders to show, because showSelectSender opens nothing for an empty list. The
        // popup's dismiss listener sets open back to false. The three containers below follow the
        // same pattern with their own lists.
        rcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(open)
                    open = false;
                else{
                    open = receivers.size()>0;
                    showSelectSender(v);
                }
            }
        });

        rdiv_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(open)
                    open = false;
                else{
                    open = divisions.size()>0;
                    showSelectDivision(v);
                }
            }
        });

        rtsp_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(open)
                    open = false;
                else{
                    open = townships.size()>0;
                    showSelectTownship(v);
                }
            }
        });

        warehouse_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(open)
                    open = false;
                else{
                    open = warehouses.size()>0;
                    showSelectWarehouse(v);
                }
            }
        });

        // Closes the filter panel and rebuilds trecords from records with the current filter keys;
        // it makes no network call, so it works on whatever the last load returned.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_flag = false;
                slideToTop(slide_view);
                showRecords();
            }
        });

        // Chooses the load task by position name. Each task starts its own filter-list task when
        // it finishes, so divisions or warehouses need no separate call here. With no connection
        // nothing is loaded and the list stays empty.
        if(!app.connectedToInternet()){
            app.showDialog("Offline!");
        }else{
            if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){
                GetToPickupMa gettopickup = new GetToPickupMa();
                gettopickup.execute();
            }else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")){
                GetToPickupM gettopickup = new GetToPickupM();
                gettopickup.execute();
            }else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){
                GetToPickup gettopickup = new GetToPickup();
                gettopickup.execute();
            }else if(app.user.getPositionName().equalsIgnoreCase("Express Delivery")){
                GetToPickupExpress gettopickup = new GetToPickupExpress();
                gettopickup.execute();
            }
        }
        return rootView;
    }


    /**
     * Appends the count in parentheses to the role title; for example 12 rows gives the to_pickup
     * string followed by " (12)". The express role has no branch here, so its title keeps the text
     * set in onCreateView.
     */
    public void refreshCount(int count){
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.to_pickup)+" ("+count+")");
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.mini_to_pickup)+" ("+count+")");
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.main_to_pickup)+" ("+count+")");
        }

    }

    /**
     * Toggles the filter panel; show_flag records which way it last slid, so two calls return it
     * to where it started.
     */
    public void showFilter(){
        if(show_flag){
            show_flag = false;
            slideToTop(slide_view);
        }else{
            show_flag = true;
            slideToBottom(slide_view);
        }
    }

    /**
     * Starts the slide-down animation and makes the view visible in the same call so it animates
     * in from the slide_down start position.
     */
    public void slideToBottom(View view){
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the slide-up animation and sets the view GONE at once, which also removes it from
     * layout.
     */
    public void slideToTop(View view){
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    /**
     * Rebuilds trecords from records using only the filter keys that apply to the current role,
     * sorts by township name, attaches a new adapter and updates both the total label and the
     * title count. Every role ends with a single-column grid.
     */
    public void showRecords(){
        trecords.clear();
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            for(PickupInfo record:records){
                boolean sender = false,div = false,tsp = false;
                // A key of "-1" matches everything. For example, with rid "-1", rdiv_id "3" and
                // rtsp_id "-1", only rows whose sender division ID is "3" pass, whatever their
                // sender or township.
                if(rid.equals("-1")||rid.equals(record.getSender())){
                    sender = true;
                }
                if(rdiv_id.equals("-1")||rdiv_id.equals(record.getSenderDivisionID())){
                    div = true;
                }
                if(rtsp_id.equals("-1")||rtsp_id.equals(record.getSenderTownshipID())){
                    tsp = true;
                }
                if(sender&&div&&tsp){
                    trecords.add(record);
                }
            }

            // Sorting comes after filtering, so the positions the list reports match the sorted
            // order of trecords that showPickup and the other row methods index.
            sortRecord(trecords);
            int columns =  1;
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);
            recycler.setLayoutManager(mLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(new ToPickup_Adapter(this, getActivity(), trecords, 1));
            total.setText("Total: "+trecords.size());
            refreshCount(trecords.size());
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            for(PickupInfo record:records){
                boolean sender = false;
                // wid holds a warehouse name because selectWarehouse stores the name, so it is
                // compared with the record's FromWareHouseName. The main role compares it with
                // FromMiniWareHouseName and the express role with FromMainWareHouseName below.
                if(wid.equals("-1")||wid.equals(record.getFromWareHouseName())){
                    sender = true;
                }

                if(sender){
                    trecords.add(record);
                }
            }

            sortRecord(trecords);

            int columns =  1;
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);
            recycler.setLayoutManager(mLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(new Mini_ToPickup_Adapter(this, getActivity(), trecords, 1));
            total.setText("Total: "+trecords.size());
            refreshCount(trecords.size());
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            for(PickupInfo record:records){
                boolean sender = false;
                if(wid.equals("-1")||wid.equals(record.getFromMiniWareHouseName())){
                    sender = true;
                }

                if(sender){
                    trecords.add(record);
                }
            }

            sortRecord(trecords);

            int columns =  1;
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);
            recycler.setLayoutManager(mLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(new Mini_ToPickup_Adapter(this, getActivity(), trecords, 1));
            total.setText("Total: "+trecords.size());
            refreshCount(trecords.size());
        }else if(app.user.getPositionName().equals("Express Delivery")){
            for(PickupInfo record:records){
                boolean sender = false;
                if(wid.equals("-1")||wid.equals(record.getFromMainWareHouseName())){
                    sender = true;
                }

                if(sender){
                    trecords.add(record);
                }
            }

            sortRecord(trecords);

            int columns =  1;
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);
            recycler.setLayoutManager(mLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(new Express_ToPickup_Adapter(this, getActivity(), trecords, 1));
            total.setText("Total: "+trecords.size());
            refreshCount(trecords.size());
        }

    }

    /**
     * Stores the row's waybill in app.wayBill, clears every filter key and asks MainActivity to
     * show the update screen. Because the keys are cleared, the next showRecords call keeps every
     * row.
     */
    public void showEdit(int pickup_pos){
        app.wayBill = trecords.get(pickup_pos).getWayBillNo();
        rdiv_id = "-1";
        rtsp_id = "-1";
        rid = "-1";
        wid = "-1";
        ((MainActivity)getActivity()).showPickupUpdate();
    }

    /**
     * Starts a pickup for trecords[pickup_pos]. epos and reapos are reset first, so
     * GetPickupStatus treats the update as a plain pickup and not as an error or return left over
     * from an earlier dialog.
     */
    public void showPickup(int pickup_pos){

        this.pickup_pos = pickup_pos;
        epos = reapos = -1;
        app.wayBill = trecords.get(pickup_pos).getWayBillNo();

        // Only the semi role is asked whether to edit the weight first. Yes goes to the update
        // screen with app.from_pickup set. No, and every other role, loads the full record with
        // GetPickupInfo, which then posts the status.
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            AlertDialog.Builder alert;
            // The Material alert theme only exists from API 21, so older devices use the default
            // dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alert = new AlertDialog.Builder(getActivity(),android.R.style.Theme_Material_Dialog_Alert);
            } else {
                alert = new AlertDialog.Builder(getActivity());
            }
            alert.setTitle("Check");
            alert.setMessage("Do you want to check and edit Weight before Pickup?");
            alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Stays true while the update screen is shown; onResume clears it again when
                    // this fragment returns.
                    app.from_pickup = true;

                    showEdit(ToPickupFragment.this.pickup_pos);
                }
            });
            alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if(!app.connectedToInternet()){
                        app.showDialog("Offline!");
                    }else{
                        GetPickupInfo getpickupinfo = new GetPickupInfo();
                        getpickupinfo.execute();
                    }
                }
            });
            alert.show();
        }else{
            if(!app.connectedToInternet()){
                app.showDialog("Offline!");
            }else{
                GetPickupInfo getpickupinfo = new GetPickupInfo();
                getpickupinfo.execute();
            }
        }


    }


    /**
     * Shows the given bitmap in a title-less dialog; each call builds a new dialog.
     */
    public void showImg(Bitmap bitmap){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bitmap_dialog);
        final ImageView img = (ImageView)dialog.findViewById(R.id.img);
        img.setImageBitmap(bitmap);
        dialog.show();
    }

    /**
     * Opens the error dialog for trecords[pickup_pos] and copies its waybill, description, sender
     * and receiver into the fields. error_pos is set and epos reset, so GetPickupStatus can only
     * send this row as an error once a reason is chosen. reason_val, dcontainer, dval and calendar
     * are kept in fields because selectReason changes them later.
     */
    public void showError(int pickup_pos){

        this.error_pos = pickup_pos;
        epos = reapos = -1;
        app.wayBill = trecords.get(error_pos).getWayBillNo();

        PickupInfo pickup = trecords.get(pickup_pos);

        // The dialog is as wide as the screen less app.dpToPx(...,40) pixels, leaving a margin at
        // the sides.
        final int dlg_width = screenWidth - app.dpToPx(getActivity().getApplicationContext(), 40);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_dialog);
        final LinearLayout dialog_layout = (LinearLayout)dialog.findViewById(R.id.dialog_layout);
        dialog_layout.getLayoutParams().width = dlg_width;
        final AppCompatEditText desc = (AppCompatEditText)dialog.findViewById(R.id.desc);
        final AppCompatEditText waybill = (AppCompatEditText)dialog.findViewById(R.id.waybill);
        final AppCompatEditText sender = (AppCompatEditText)dialog.findViewById(R.id.sender);
        final AppCompatEditText receiver = (AppCompatEditText)dialog.findViewById(R.id.receiver);
        final Button error = (Button)dialog.findViewById(R.id.error);
        final Button close = (Button)dialog.findViewById(R.id.close);

        reason_val = (TextView)dialog.findViewById(R.id.reason_val);
        final ImageView rexpand = (ImageView)dialog.findViewById(R.id.rexpand_img);

        dcontainer = (LinearLayout)dialog.findViewById(R.id.date_container);
        dval = (TextView)dialog.findViewById(R.id.date_val);

        ImageView delete = (ImageView)dialog.findViewById(R.id.delete);
        calendar = (ImageView)dialog.findViewById(R.id.calendar);

        waybill.setText(pickup.getWayBillNo());
        desc.setText(pickup.getDescription());
        sender.setText(pickup.getSender());
        receiver.setText(pickup.getReceiver());

        // The change-date row and calendar icon stay hidden until selectReason picks the one
        // reason that needs a date.
        dcontainer.setVisibility(View.GONE);
        calendar.setVisibility(View.GONE);
        final Calendar c = Calendar.getInstance();
        // The picker opens on the current day in the default zone, which the static block set to
        // UTC.
        final DatePickerDialog dpicker = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so monthOfYear passes
                        // through unchanged. dval gets dd/MM/yyyy for display, and datestr gets
                        // the yyyyMMdd form that GetPickupStatus sends.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        dval.setText(df.format(newDate.getTime()));
                        datestr = df1.format(newDate.getTime());
                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dpicker.show();
            }
        });

        // Setting datestr to "" stops GetPickupStatus from sending a change date, since it only
        // sends a non-empty value.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dval.setText("");
                datestr = "";
            }
        });

        rexpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectReason(v);
            }
        });

        // The edit dialog is dismissed before the check. With no reason picked, the user sees
        // "Select Reason!" and has to open the dialog again. With a reason, a confirm dialog
        // starts GetPickupStatus on Yes, and No only closes it.
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // epos is set only by selectReason, so -1 means no error reason has been chosen
                // since showError reset it.
                if(epos==-1){
                    app.showDialog("Select Reason!");
                }else{
                    AlertDialog.Builder alert;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alert = new AlertDialog.Builder(getActivity(),android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        alert = new AlertDialog.Builder(getActivity());
                    }
                    alert.setTitle("Error");
                    alert.setMessage("Are you sure you want to error?");
                    alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if(!app.connectedToInternet()){
                                app.showDialog("Offline!");
                            }else{
                                GetPickupStatus getPickupStatus = new GetPickupStatus();
                                getPickupStatus.execute();
                            }
                        }
                    });
                    alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Reasons are reloaded each time the dialog opens. Until GetReason finishes, reasons may
        // still hold the previous list or be empty, and showSelectReason does nothing while it is
        // empty.
        if(!app.connectedToInternet()){
            app.showDialog("Offline!");
        }else{
            GetReason getReason = new GetReason();
            getReason.execute();
        }
        dialog.show();
    }


    /**
     * Opens a searchable drop-down below view that lists divisions, and does nothing when the list
     * is empty. Being focusable lets the search field take input and makes a touch outside dismiss
     * the popup, which runs the listener that clears open.
     */
    public void showSelectDivision(View view){
        if(divisions.size()>0){

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View customView = inflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = (RecyclerView) customView.findViewById(R.id.recycler_choose);
            final EditText search = (EditText)customView.findViewById(R.id.search);
            popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    Log.i("open","dopen:"+open);
                    Log.i("open","out:"+outTouch);
                    open = false;
                }
            });

            // The popup starts from a full copy, so positions passed to selectDivision index
            // sdivisions, which differs from divisions once the user types.
            sdivisions.clear();
            sdivisions.addAll(divisions);

            TPDChooseAdapter tpdchooseadapter = new TPDChooseAdapter(this, sdivisions, rdiv_val, popupWindow,false);
            choice.setAdapter(tpdchooseadapter);
            choice.setLayoutManager(new LinearLayoutManager(
                    getActivity()));
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {

                    // Filters by case-insensitive substring on the trimmed text and always keeps
                    // index 0, the "All" entry. For example, with divisions [All, North,
                    // Northeast, South] and text "north", sdivisions becomes [All, North,
                    // Northeast]. A fresh adapter is set on every text change.
                    String text = cs.toString().trim();
                    if (text.length() != 0) {
                        sdivisions.clear();
                        sdivisions.add(divisions.get(0));

                        for (int i = 1; i < divisions.size(); i++) {
                            Division division = divisions.get(i);
                            if (division.getDivisionName().toLowerCase().contains(text.toLowerCase())) {
                                sdivisions.add(division);
                            }
                        }

                        TPDChooseAdapter city_adapter = new TPDChooseAdapter(ToPickupFragment.this, sdivisions, rdiv_val, popupWindow,false);
                        choice.setAdapter(city_adapter);
                    }else{
                        // Empty or blank text restores the full list.
                        sdivisions.clear();
                        sdivisions.addAll(divisions);

                        TPDChooseAdapter city_adapter = new TPDChooseAdapter(ToPickupFragment.this, sdivisions, rdiv_val, popupWindow,false);
                        choice.setAdapter(city_adapter);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }

            });
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Shows the chosen name and resets the township filter to "All", because the townships depend
     * on the division. Position 0 clears the division filter; any other position stores its ID and
     * loads that division's townships.
     */
    public void selectDivision(int position){
        rdiv_val.setText(sdivisions.get(position).getDivisionName());
        rtsp_val.setText("All");
        rtsp_id = "-1";
        rtsp_pos = 0;
        if(position!=0){
            rdiv_id = (sdivisions.get(position).getID());
            rdiv_pos = position;
            if(!app.connectedToInternet()){
                app.showDialog("Offline!");
            }else{
                // GetTownship reads rdiv_id in the background, so rdiv_id has to be set before the
                // task starts, as it is above.
                GetTownship gettownship = new GetTownship();
                gettownship.execute();
            }
        }else {
            rdiv_id = "-1";
            rdiv_pos = 0;
        }
    }

    /**
     * Same popup pattern as showSelectDivision, over townships and stownships. townships stays
     * empty until a division has been chosen and GetTownship has finished, so before that the
     * popup does not open.
     */
    public void showSelectTownship(View view){
        if(townships.size()>0){
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View customView = inflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = (RecyclerView) customView.findViewById(R.id.recycler_choose);
            final EditText search = (EditText)customView.findViewById(R.id.search);
            popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    Log.i("open","dopen:"+open);
                    Log.i("open","out:"+outTouch);
                    open = false;

                }
            });

            stownships.clear();
            stownships.addAll(townships);

            TPTChooseAdapter tptchooseadapter = new TPTChooseAdapter(this, stownships, rtsp_val, popupWindow,false);
            choice.setAdapter(tptchooseadapter);
            choice.setLayoutManager(new LinearLayoutManager(
                    getActivity()));
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {

                    String text = cs.toString().trim();
                    // Keeps "All" at index 0 and adds each later township whose name contains the
                    // typed text, ignoring case.
                    if (text.length()!=0) {
                        stownships.clear();
                        stownships.add(townships.get(0));

                        for (int i = 1; i < townships.size(); i++) {
                            Township city = townships.get(i);
                            if (city.getTownshipName().toLowerCase().contains(text.toLowerCase())) {
                                stownships.add(city);
                            }
                        }

                        TPTChooseAdapter city_adapter = new TPTChooseAdapter(ToPickupFragment.this, stownships, rtsp_val, popupWindow,false);
                        choice.setAdapter(city_adapter);
                    }else{
                        stownships.clear();
                        stownships.addAll(townships);

                        TPTChooseAdapter city_adapter = new TPTChooseAdapter(ToPickupFragment.this, stownships, rtsp_val, popupWindow,false);
                        choice.setAdapter(city_adapter);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }

            });
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Position 0 is the "All" entry and clears the township filter. Any other position stores that
     * township's ID, which showRecords compares with SenderTownshipID.
     */
    public void selectTownship(int position){
        rtsp_val.setText(stownships.get(position).getTownshipName());
        if(position!=0){
            rtsp_id = (stownships.get(position).getID());
            rtsp_pos = position;
        }else {
            rtsp_id = "-1";
            rtsp_pos = 0;
        }
    }

    /**
     * Same popup pattern over receivers and sreceivers. Rows are matched and shown by their sender
     * name, which is what the semi load task collects into receivers.
     */
    public void showSelectSender(View view){
        if(receivers.size()>0){
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View customView = inflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = (RecyclerView) customView.findViewById(R.id.recycler_choose);
            final EditText search = (EditText)customView.findViewById(R.id.search);
            popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    Log.i("open","dopen:"+open);
                    Log.i("open","out:"+outTouch);
                    open = false;

                }
            });

            sreceivers.clear();
            sreceivers.addAll(receivers);

            TPSChooseAdapter tpschooseadapter = new TPSChooseAdapter(this, sreceivers, rval, popupWindow,false);
            choice.setAdapter(tpschooseadapter);
            choice.setLayoutManager(new LinearLayoutManager(
                    getActivity()));
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {

                    String text = cs.toString().trim();
                    if (text.length() != 0) {
                        sreceivers.clear();
                        // Index 0 is the "All" placeholder built by the load task, and it is
                        // always kept.
                        sreceivers.add(receivers.get(0));

                        for (int i = 1; i < receivers.size(); i++) {
                            PickupInfo receiver = receivers.get(i);
                            if (receiver.getSender().toLowerCase().contains(text.toLowerCase())) {
                                sreceivers.add(receiver);
                            }
                        }

                        TPSChooseAdapter city_adapter = new TPSChooseAdapter(ToPickupFragment.this, sreceivers, rval, popupWindow,false);
                        choice.setAdapter(city_adapter);
                    }else{
                        sreceivers.clear();
                        sreceivers.addAll(receivers);

                        TPSChooseAdapter city_adapter = new TPSChooseAdapter(ToPickupFragment.this, sreceivers, rval, popupWindow,false);
                        choice.setAdapter(city_adapter);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }

            });
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * rid stores the sender's name, not an ID, because showRecords compares it with getSender();
     * position 0 clears it.
     */
    public void selectSender(int position){
        rval.setText(sreceivers.get(position).getSender());
        if(position!=0){
            rid = (sreceivers.get(position).getSender());
            rpos = position;
        }else {
            rid = "-1";
            rpos = 0;
        }
    }

    /**
     * Same popup pattern over warehouses filled by GetWarehouse, filtering by warehouse name.
     */
    public void showSelectWarehouse(View view){
        if(warehouses.size()>0){
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View customView = inflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = (RecyclerView) customView.findViewById(R.id.recycler_choose);
            final EditText search = (EditText)customView.findViewById(R.id.search);
            popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    Log.i("open","dopen:"+open);
                    Log.i("open","out:"+outTouch);
                    open = false;

                }
            });

            swarehouses.clear();
            swarehouses.addAll(warehouses);

            TPWChooseAdapter tpwchooseadapter = new TPWChooseAdapter(this, swarehouses, warehouse_val, popupWindow,false);
            choice.setAdapter(tpwchooseadapter);
            choice.setLayoutManager(new LinearLayoutManager(
                    getActivity()));
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {


                    String text = cs.toString().trim();
                    if (text.length()!=0) {
                        swarehouses.clear();
                        swarehouses.add(warehouses.get(0));

                        for (int i = 1; i < warehouses.size(); i++) {
                            Warehouse warehouse = warehouses.get(i);
                            if (warehouse.getWareHouseName().toLowerCase().contains(text.toLowerCase())) {
                                swarehouses.add(warehouse);
                            }
                        }

                        TPWChooseAdapter city_adapter = new TPWChooseAdapter(ToPickupFragment.this, swarehouses, warehouse_val, popupWindow,false);
                        choice.setAdapter(city_adapter);
                    }else{
                        swarehouses.clear();
                        swarehouses.addAll(warehouses);

                        TPWChooseAdapter city_adapter = new TPWChooseAdapter(ToPickupFragment.this, swarehouses, warehouse_val, popupWindow,false);
                        choice.setAdapter(city_adapter);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {


                }

                @Override
                public void afterTextChanged(Editable arg0) {


                }

            });
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * wid is set to the warehouse name because showRecords compares it with the record's
     * from-warehouse name fields; position 0 ("All") clears it.
     */
    public void selectWarehouse(int position){
        warehouse_val.setText(swarehouses.get(position).getWareHouseName());
        if(position!=0){
            wid = (swarehouses.get(position).getWareHouseName());
            wpos = position;
        }else {
            wid = "-1";
            wpos = 0;
        }
    }


    /**
     * Opens a dialog of error reasons, sized like the error dialog. It shows nothing while reasons
     * is empty, for example before GetReason has finished.
     */
    public void showSelectReason(View view){
        if(reasons.size()>0){
            final int dlg_width = screenWidth - app.dpToPx(getActivity(), 40);
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.choose_dialog);
            final LinearLayout dialog_layout = (LinearLayout)dialog.findViewById(R.id.dialog_layout);
            dialog_layout.getLayoutParams().width = dlg_width;

            final RecyclerView recycler_choose = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
            RChooseAdapter rchooseadapter = new RChooseAdapter(this, reasons, rdiv_val, dialog);
            recycler_choose.setAdapter(rchooseadapter);
            recycler_choose.setLayoutManager(new LinearLayoutManager(
                    getActivity()));

            dialog.show();
        }
    }

    /**
     * Shows the chosen reason, shows or hides the change-date row for the one reason type that
     * needs it, and records the reason in eid and epos. Setting epos is what lets the error button
     * go on to the confirm step.
     */
    public void selectReason(int position){
        reason_val.setText(reasons.get(position).getReasonType());
        // this reason asks for a change date
        if(reasons.get(position).getReasonType().equalsIgnoreCase("\u101b\u1000\u1039\u1001\u103a\u102d\u1014\u1039\u1038")){
            dcontainer.setVisibility(View.VISIBLE);
            calendar.setVisibility(View.VISIBLE);
        }else{
            // For any other reason an earlier date is cleared, so GetPickupStatus does not send a
            // change date left from a previous choice.
            datestr = "";
            dval.setText("");
            dcontainer.setVisibility(View.GONE);
            calendar.setVisibility(View.GONE);
        }
        // epos indexes reasons directly, since this chooser shows the unfiltered list.
        eid = (reasons.get(position).getID());
        epos = position;
    }

    /**
     * Opens the return dialog for trecords[pickup_pos]. Unlike showError, it stores the row in
     * pickup_pos, which GetPickupStatus reads because epos stays -1 on this path. reapos is reset,
     * so a return reason must be picked again.
     */
    public void showCancel(int pickup_pos){
        this.pickup_pos = pickup_pos;
        epos = reapos = -1;
        app.wayBill = trecords.get(pickup_pos).getWayBillNo();
        PickupInfo pickup = trecords.get(pickup_pos);

        final int dlg_width = screenWidth - app.dpToPx(getActivity().getApplicationContext(), 40);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cancel_dialog);
        final LinearLayout dialog_layout = (LinearLayout)dialog.findViewById(R.id.dialog_layout);
        dialog_layout.getLayoutParams().width = dlg_width;
        final AppCompatEditText waybill = (AppCompatEditText)dialog.findViewById(R.id.waybill);
        final AppCompatEditText desc = (AppCompatEditText)dialog.findViewById(R.id.desc);
        final AppCompatEditText sender = (AppCompatEditText)dialog.findViewById(R.id.sender);
        final AppCompatEditText receiver = (AppCompatEditText)dialog.findViewById(R.id.receiver);

        final Button error = (Button)dialog.findViewById(R.id.error);
        final Button close = (Button)dialog.findViewById(R.id.close);

        rreason_val = (TextView)dialog.findViewById(R.id.reason_val);
        final ImageView rexpand = (ImageView)dialog.findViewById(R.id.rexpand_img);

        waybill.setText(pickup.getWayBillNo());
        desc.setText(pickup.getDescription());
        sender.setText(pickup.getSender());
        receiver.setText(pickup.getReceiver());

        rexpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectRReason(v);
            }
        });

        // Works like the error button: it dismisses the dialog, requires a return reason in
        // reapos, then asks for confirmation and starts GetPickupStatus.
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(reapos==-1){
                    app.showDialog("Select Reason!");
                }else{
                    AlertDialog.Builder alert;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alert = new AlertDialog.Builder(getActivity(),android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        alert = new AlertDialog.Builder(getActivity());
                    }
                    alert.setTitle("Return");
                    alert.setMessage("Are you sure you want to return?");
                    alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if(!app.connectedToInternet()){
                                app.showDialog("Offline!");
                            }else{
                                GetPickupStatus getPickupStatus = new GetPickupStatus();
                                getPickupStatus.execute();
                            }
                        }
                    });
                    alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Loads the return reasons into rreasons each time the dialog opens.
        if(!app.connectedToInternet()){
            app.showDialog("Offline!");
        }else{
            GetRReason getRReason = new GetRReason();
            getRReason.execute();
        }
        dialog.show();
    }

    /**
     * Lists return reasons in a dialog; nothing opens while rreasons is empty.
     */
    public void showSelectRReason(View view){
        if(rreasons.size()>0){
            final int dlg_width = screenWidth - app.dpToPx(getActivity(), 40);
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.choose_dialog);
            final LinearLayout dialog_layout = (LinearLayout)dialog.findViewById(R.id.dialog_layout);
            dialog_layout.getLayoutParams().width = dlg_width;

            final RecyclerView recycler_choose = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
            DelRCChooseAdapter rrchooseadapter = new DelRCChooseAdapter(this, rreasons, rdiv_val, dialog);
            recycler_choose.setAdapter(rrchooseadapter);
            recycler_choose.setLayoutManager(new LinearLayoutManager(
                    getActivity()));

            dialog.show();
        }
    }

    /**
     * Setting reapos switches GetPickupStatus to the return branch. epos stays -1 from showCancel,
     * so the error branch, which is checked first, is not taken.
     */
    public void selectRReason(int position){
        rreason_val.setText(rreasons.get(position).getReasonType());
        reaid = (rreasons.get(position).getID());
        reapos = position;
    }



    /**
     * Sorts the given list in place by township name, ignoring case. Collections.sort is stable,
     * so rows with the same township keep their load order. For example, beta, Alpha, gamma sorts
     * to Alpha, beta, gamma.
     */
    public void sortRecord(ArrayList<PickupInfo> records) {
        Collections.sort(records, new Comparator<PickupInfo>() {
            @Override
            public int compare(PickupInfo o1, PickupInfo o2) {
                return o1.getTownshipName().compareToIgnoreCase(o2.getTownshipName());
            }
        });
    }



    /**
     * Loads return reasons. Like the other tasks, it shows a non-cancelable progress dialog, makes
     * the SOAP call in doInBackground and only touches fields and views in onPostExecute, where
     * the dialog is dismissed first.
     */
    class GetRReason extends AsyncTask<Void,Void,Void> {
        ProgressDialog progressDoalog;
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
            // The request carries no parameters, so the service returns the same list for every
            // user.
            SoapObject request = new SoapObject(app.Namespace, app.CReason_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // implicitTypes leaves out xsi:type attributes, and dotNet switches ksoap2 to the
            // encoding style that .NET services expect.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            // debug makes the transport keep the raw request and response text for inspection.
            androidHttpTransport.debug = true;
            try {

                // this is the actual part that will call the webservice
                androidHttpTransport.call(app.CReason_Action, envelope);

            }catch (HttpResponseException e) {
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }


            // Get the SoapResult from the envelope body.
            try {
                // A transport failure above is only logged, so the code still reaches this point.
                // result stays null when getResponse throws a SoapFault, and onPostExecute then
                // shows the "no reasons" message.
                result = (SoapObject) envelope.getResponse();
                Log.i("Sender RESPONSE",""+result);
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
            // Each child of the response is read as one reason. SoapObject.getProperty(String)
            // throws when the name is absent, which is why optional fields in other tasks are
            // checked with hasProperty first.
            if(result != null){
                rreasons.clear();
                for (int i = 0; i < result.getPropertyCount(); i++) {

                    SoapObject ii = (SoapObject) result.getProperty(i);
                    Reason reason = new Reason();
                    reason.setID(ii.getProperty("ID").toString());
                    reason.setReasonType(ii.getProperty("ReasonType").toString());
                    reason.setCreatedBy(ii.getProperty("CreatedBy").toString());
                    reason.setDescription(ii.getProperty("Description").toString());
                    rreasons.add(reason);
                }
            }else{
                app.showDialog("There is no Return Reasons!");
            }
        }
    }

    /**
     * Same steps as GetRReason, but it calls the error-reason method and fills reasons.
     */
    class GetReason extends AsyncTask<Void,Void,Void> {
        ProgressDialog progressDoalog;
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
            SoapObject request = new SoapObject(app.Namespace, app.Reason_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {

                // this is the actual part that will call the webservice
                androidHttpTransport.call(app.Reason_Action, envelope);

            }catch (HttpResponseException e) {
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }


            // Get the SoapResult from the envelope body.
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("Sender RESPONSE",""+result);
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
            if(result != null){
                reasons.clear();
                for (int i = 0; i < result.getPropertyCount(); i++) {

                    SoapObject ii = (SoapObject) result.getProperty(i);
                    Reason reason = new Reason();
                    reason.setID(ii.getProperty("ID").toString());
                    reason.setReasonType(ii.getProperty("ReasonType").toString());
                    reason.setCreatedBy(ii.getProperty("CreatedBy").toString());
                    reason.setDescription(ii.getProperty("Description").toString());
                    reasons.add(reason);
                }
            }else{
                app.showDialog("There is no Error Reasons!");
            }
        }
    }

    /**
     * Posts one status update for a row of trecords. The kind of update is chosen from epos, then
     * reapos, then the user's role. After a "Success" result code, the list for the role is
     * reloaded.
     */
    class GetPickupStatus extends AsyncTask<Void,Void,Void> {
        ProgressDialog progressDoalog;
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

            SavePickupInfoRequest savepickupinforequest = new SavePickupInfoRequest();

            // Error mode reads the row saved by showError; return and pickup modes read
            // pickup_pos. The index is resolved here against trecords as it is at that moment.
            PickupInfo pickup = trecords.get(epos!=-1 ? error_pos : pickup_pos);

            Log.i("savepickupinfo",""+pickup.getWayBillNo());
            savepickupinforequest.setID(pickup.getID());
            savepickupinforequest.setWayBillNo(pickup.getWayBillNo());
            // Marks the request as an update and sends the warehouse and to-township fields empty,
            // whatever the row held.
            savepickupinforequest.setIsUpdate(1);
            savepickupinforequest.setToMiniWareHouseName("");
            savepickupinforequest.setFromMiniWareHouseName("");
            savepickupinforequest.setFromMiniWareHouseID("");
            savepickupinforequest.setToMiniWareHouseID("");
            savepickupinforequest.setToWareHouseName("");
            savepickupinforequest.setFromWareHouseName("");
            savepickupinforequest.setToTownshipName("");
            savepickupinforequest.setToWareHouseID("");
            savepickupinforequest.setFromWareHouseID("");
            savepickupinforequest.setLoginName(pickup.getLoginName());

            if(epos!=-1){
                // The reason ID goes through Integer.parseInt, so a non-numeric ID throws
                // NumberFormatException on the background thread. eid is reset once it has been
                // read.
                savepickupinforequest.setErrorReason(Integer.parseInt(reasons.get(epos).getID()));
                eid = "-1";

                // The date is sent once and then cleared, so a later update for another row does
                // not reuse it.
                if(datestr != null && !datestr.equals("")){
                    savepickupinforequest.setChangeDate(datestr);
                    datestr = "";
                }

                // Each of the three collector roles sends status 15 in error mode. The express
                // role has no branch here, so no status is set for it in this mode.
                if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){
                    savepickupinforequest.setStatus(15);
                }else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")){
                    savepickupinforequest.setStatus(15);
                }else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){
                    savepickupinforequest.setStatus(15);
                }

            }else if(reapos!=-1){
                // Return mode sends the return reason ID as CancelReason, and each of the three
                // collector roles sends status 12.
                savepickupinforequest.setCancelReason(Integer.parseInt(rreasons.get(reapos).getID()));
                reaid = "-1";

                if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){
                    savepickupinforequest.setStatus(12);
                }else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")){
                    savepickupinforequest.setStatus(12);
                }else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){
                    savepickupinforequest.setStatus(12);
                }

            }else{

                // A plain pickup sends a status that depends on the role: 6 for main, 4 for mini,
                // 2 for semi. For express it depends on the row's current status: 7 becomes 13, 23
                // becomes 26, and any other value leaves the status unset.
                if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){
                    savepickupinforequest.setStatus(6);
                }else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")){
                    savepickupinforequest.setStatus(4);
                }else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){
                    savepickupinforequest.setStatus(2);
                }else if(app.user.getPositionName().equalsIgnoreCase("Express Delivery")){
                    if(pickup.getStatus() == 7){
                        savepickupinforequest.setStatus(13);
                    }else if(pickup.getStatus() == 23){
                        savepickupinforequest.setStatus(26);
                    }
                }
            }
            Log.i("Status",""+savepickupinforequest.getStatus());
            // The remaining fields are copied from the row, so the service receives the whole
            // record along with the new status.
            savepickupinforequest.setReceiverDivision(pickup.getReceiverDivision());
            savepickupinforequest.setReceiverTownship(pickup.getReceiverTownship());
            savepickupinforequest.setSenderDivision(pickup.getSenderDivision());
            savepickupinforequest.setSenderTownship(pickup.getSenderTownship());
            savepickupinforequest.setDivisionName(pickup.getDivisionName());
            savepickupinforequest.setTownshipName(pickup.getTownshipName());
            savepickupinforequest.setCreatedBy(pickup.getCreatedBy());
            // UpdatedBy is the logged-in user, not the row's previous editor.
            savepickupinforequest.setUpdatedBy(app.user.getUserID());
            savepickupinforequest.setOriginalCharges(pickup.getOriginalCharges());
            savepickupinforequest.setDiscountPercent(pickup.getDiscountPercent());
            savepickupinforequest.setPoint(pickup.getPoint());
            // Location is sent as text joined by a comma; for example, app.lat 12.5 and app.longi
            // 98.25 become "12.5,98.25".
            savepickupinforequest.setLocation(app.lat+","+app.longi);
            savepickupinforequest.setDifferent(pickup.isDifferent());
            savepickupinforequest.setTotalDays(pickup.getTotalDays());
            savepickupinforequest.setFast(pickup.isFast());
            // Description and both addresses go through app.stripNonValidXMLCharacters before they
            // are serialized; the other string fields are sent as they are.
            savepickupinforequest.setDescription(app.stripNonValidXMLCharacters(pickup.getDescription()));
            savepickupinforequest.setValueofGood(pickup.getValueofGood());
            savepickupinforequest.setCharges(pickup.getCharges());
            savepickupinforequest.setActualValue(pickup.getActualValue());
            savepickupinforequest.setAdditionalWeight(pickup.getAdditionalWeight());
            savepickupinforequest.setWeightTemplateID(pickup.getWeightTemplateID());
            savepickupinforequest.setPickupQty(pickup.getPickupQty());
            savepickupinforequest.setPickupTypeID(pickup.getPickupTypeID());
            savepickupinforequest.setReceiverAddress(app.stripNonValidXMLCharacters(pickup.getReceiverAddress()));
            savepickupinforequest.setReceiverEmail(pickup.getReceiverEmail());
            savepickupinforequest.setReceiverTownshipID(pickup.getReceiverTownshipID());
            savepickupinforequest.setReceiverDivisionID(pickup.getReceiverDivisionID());
            savepickupinforequest.setReceiverPhone(pickup.getReceiverPhone());
            savepickupinforequest.setSenderAddress(app.stripNonValidXMLCharacters(pickup.getSenderAddress()));
            savepickupinforequest.setSenderEmail(pickup.getSenderEmail());
            savepickupinforequest.setSenderTownshipID(pickup.getSenderTownshipID());
            savepickupinforequest.setSenderDivisionID(pickup.getSenderDivisionID());
            savepickupinforequest.setSenderPhone(pickup.getSenderPhone());
            savepickupinforequest.setCustomerID(pickup.getCustomerID());
            // Set to the current instant from the device clock at the time the request is built.
            savepickupinforequest.setUpdatedDate(Calendar.getInstance().getTime());
            savepickupinforequest.setSender(pickup.getSender());
            savepickupinforequest.setReceiver(pickup.getReceiver());
            savepickupinforequest.setChannelTypeID(pickup.getChannelTypeID());

            // The request object is sent as a single parameter named paramObj, typed by its class.
            PropertyInfo pi = new PropertyInfo();

            pi.setName("paramObj");
            pi.setValue(savepickupinforequest);
            pi.setType(savepickupinforequest.getClass());


            SoapObject request = new SoapObject(app.Namespace, app.PickupStatus_Method);
            request.addProperty(pi);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            // The double and date marshals are registered on this envelope before call, because
            // serialization happens inside call and the request holds double and Date values.
            new MarshalDouble().register(envelope);
            new MarshalDate().register(envelope);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {

                // this is the actual part that will call the webservice
                androidHttpTransport.call(app.PickupStatus_Action, envelope);

            }catch (HttpResponseException e) {
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }


            // Get the SoapResult from the envelope body.
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE",""+result);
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
            if(result != null){
                // Only the code "Success", in any letter case, counts as success; any other code
                // shows the service's own message.
                String rcode = result.getProperty("ResultCode").toString();
                String rmsg = result.getProperty("ResultMessage").toString();
                Log.i("Result","rcode:"+rcode);
                Log.i("Result","rmsg:"+rmsg);
                if(rcode.equalsIgnoreCase("Success")){

                    // The success message follows the same priority as the request: error, then
                    // return, then pickup. Resetting the position that matched stops the next
                    // action from reusing it.
                    if(epos!=-1){
                        epos = -1;
                        app.showDialog("Successfully Errored!");
                    }else if(reapos!=-1){
                        reapos = -1;
                        app.showDialog("Canceled Successfully!");
                    }else{
                        app.showDialog("Successfully Pickuped!");
                    }
                    if(!app.connectedToInternet()){
                        app.showDialog("Offline!");
                    }else{
                        // Reloads the list for the three collector roles; there is no reload
                        // branch here for the express role.
                        if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){
                            GetToPickupMa gettopickup = new GetToPickupMa();
                            gettopickup.execute();
                        }else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")){
                            GetToPickupM gettopickup = new GetToPickupM();
                            gettopickup.execute();
                        }else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){
                            GetToPickup gettopickup = new GetToPickup();
                            gettopickup.execute();
                        }

                        // When a login has been saved with a true LoginFlag, a username and a
                        // password, MainActivity.someMethodToCallAsyncTaskInAddActivity is called
                        // with them after the reload has started.
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        if(pref.contains("LoginFlag") && pref.getBoolean("LoginFlag",false)){
                            if(pref.contains("Username") && pref.contains("Password")){
                                String username = pref.getString("Username","");
                                String password = pref.getString("Password","");

                                if(!app.connectedToInternet()){
                                    app.showDialog("Offline!");
                                }
                                else{
                                    ((MainActivity)getActivity()).someMethodToCallAsyncTaskInAddActivity(username,password);
                                }
                            }
                        }

                    }
                }else{
                    // On a failure code, or on no response below, only epos is reset.
                    epos = -1;
                    app.showDialog(rmsg);
                }

            }else{
                epos = -1;
                app.showDialog("Pickup Entry Fail!");
            }
        }
    }

    /**
     * Loads the warehouses for the user's assigned IDs and rebuilds warehouses with an "All" entry
     * first. The mini, main and express roles use this list for their warehouse filter.
     */
    class GetWarehouse extends AsyncTask<Void,Void,Void> {
        ProgressDialog progressDoalog;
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
            SoapObject request = new SoapObject(app.Namespace, app.Warehouse_Method);
            // The parameter is app.user.getAssignIDList(), passed as it is.
            request.addProperty("sWareHouseIDs",app.user.getAssignIDList());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {

                // this is the actual part that will call the webservice
                androidHttpTransport.call(app.Warehouse_Action, envelope);

            }catch (HttpResponseException e) {
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }


            // Get the SoapResult from the envelope body.
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("Sender RESPONSE",""+result);
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The list is replaced only on a non-null response, so a failed load keeps the
            // previous choices.
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if(result != null){
                warehouses.clear();

                // The "All" entry has only a name; its ID is never read, because position 0 clears
                // the filter.
                Warehouse warehouse = new Warehouse();
                warehouse.setWareHouseName("All");

                warehouses.add(warehouse);

                for (int i = 0; i < result.getPropertyCount(); i++) {

                    SoapObject ii = (SoapObject) result.getProperty(i);
                    warehouse = new Warehouse();
                    warehouse.setID(ii.getProperty("ID").toString());
                    warehouse.setWareHouseName(ii.getProperty("WareHouseName").toString());
                    warehouse.setWareHouseType(ii.getProperty("WareHouseType").toString());
                    warehouse.setWareHouseTypeName(ii.getProperty("WareHouseTypeName").toString());
                    warehouse.setAddress(ii.getProperty("Address").toString());
                    warehouse.setCreatedBy(ii.getProperty("CreatedBy").toString());
                    warehouse.setDescription(ii.getProperty("Description").toString());
                    warehouse.setDivisionID(ii.getProperty("DivisionID").toString());
                    warehouse.setDivisionName(ii.getProperty("DivisionName").toString());
                    warehouse.setTownshipID(ii.getProperty("TownshipID").toString());
                    warehouse.setTownshipName(ii.getProperty("TownshipName").toString());
                    warehouses.add(warehouse);
                }
            }else{
                app.showDialog("There is no Warehouse!");
            }
        }
    }

    /**
     * Loads the full record for app.wayBill, passes it to MainActivity for printing and then posts
     * the pickup status. connectionError tells transport failures apart from an empty answer in
     * the message shown.
     */
    class GetPickupInfo extends AsyncTask<Void,Void,Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;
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
            SoapObject request = new SoapObject(app.Namespace, app.PickupInfo_Method);

            // app.wayBill must be set before the task starts. showPickup sets it, and onResume
            // relies on the value left by showEdit.
            request.addProperty("sWayBillNo",app.wayBill);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;

            try {

                // this is the actual part that will call the webservice
                androidHttpTransport.call(app.PickupInfo_Action, envelope);

            }catch (HttpResponseException e) {
                // Set only for transport and XML parse failures. A SOAP fault leaves it false, so
                // the user sees "No Data to Show!".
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


            // Get the SoapResult from the envelope body.
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("History RESPONSE",""+result);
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
            if(result != null){
                // Required fields are read with getProperty and parsed directly, so a missing or
                // non-numeric value throws on the main thread. Fields the service may omit are
                // guarded with hasProperty and, where shown, given "" as a default.
                pickup_obj = new PickupInfo();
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

                if(result.hasProperty("ActualValue")){
                    pickup_obj.setActualValue(Double.parseDouble(result.getProperty("ActualValue").toString()));
                }

                // When IsSender is present, its boolean goes to the boolean overload of setSender;
                // the String overload is called later with Sender.
                if(result.hasProperty("IsSender")){
                    pickup_obj.setSender(Boolean.parseBoolean(result.getProperty("IsSender").toString()));
                }

                // An unparseable date is ignored, and UpdatedDate keeps whatever value PickupInfo
                // starts with.
                try {
                    pickup_obj.setUpdatedDate(df2.parse(result.getProperty("UpdatedDate").toString()));
                } catch (ParseException e) {

                }
                pickup_obj.setID(result.getProperty("ID").toString());
                pickup_obj.setWayBillNo(result.getProperty("WayBillNo").toString());
                pickup_obj.setCreatedBy(result.getProperty("CreatedBy").toString());
                pickup_obj.setUpdatedBy(result.getProperty("UpdatedBy").toString());
                pickup_obj.setLocation(result.getProperty("Location").toString());
                if(result.hasProperty("ReceiverLocation"))
                    pickup_obj.setReceiverLocation(result.getProperty("ReceiverLocation").toString());
                else
                    pickup_obj.setReceiverLocation("");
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

                if(result.hasProperty("ChannelTypeID")){
                    pickup_obj.setChannelTypeID(result.getProperty("ChannelTypeID").toString());
                }else{
                    pickup_obj.setChannelTypeID("");
                }

                // The photo and the weight template are nested objects, and each is built only
                // when present.
                if(result.hasProperty("PickupPhoto")){
                    SoapObject photo_obj = (SoapObject) result.getProperty("PickupPhoto");
                    PickupPhoto pickphoto = new PickupPhoto();
                    pickphoto.setID(photo_obj.getProperty("ID").toString());
                    pickphoto.setCreatedBy(photo_obj.getProperty("CreatedBy").toString());
                    pickphoto.setPhoto(photo_obj.getProperty("Photo").toString());
                    pickphoto.setWayBillNo(photo_obj.getProperty("WayBillNo").toString());
                    pickup_obj.setPickupPhoto(pickphoto);
                }

                if(result.hasProperty("WeightTemplate")){
                    SoapObject weight_obj = (SoapObject) result.getProperty("WeightTemplate");
                    WeightTemplate wtemp = new WeightTemplate();
                    wtemp.setID(weight_obj.getProperty("ID").toString());
                    wtemp.setCreatedBy(weight_obj.getProperty("CreatedBy").toString());
                    wtemp.setWeightMaximum(Double.parseDouble(weight_obj.getProperty("WeightMaximum").toString()));
                    wtemp.setWeightMinimum(Double.parseDouble(weight_obj.getProperty("WeightMinimum").toString()));
                    wtemp.setWeightTemplateType(weight_obj.getProperty("WeightTemplateType").toString());
                    wtemp.setAdditional(Boolean.parseBoolean(weight_obj.getProperty("IsAdditional").toString()));
                    pickup_obj.setWeightTemplate(wtemp);
                }

                if(result.hasProperty("Weight")){
                    pickup_obj.setWeight(result.getProperty("Weight").toString());
                }else{
                    pickup_obj.setWeight("");
                }

                ((MainActivity)getActivity()).rnot_flag = false;
                ((MainActivity)getActivity()).vnot_flag = false;
                ((MainActivity)getActivity()).pnot_flag = true;
                ((MainActivity)getActivity()).printTextImage(pickup_obj);

                // The status update starts only after printTextImage returns. GetPickupStatus
                // reads trecords and pickup_pos, not pickup_obj.
                if(!app.connectedToInternet()){
                    app.showDialog("Offline!");
                }else{
                    GetPickupStatus getpickupstatus = new GetPickupStatus();
                    getpickupstatus.execute();
                }

            }else{
                // connectionError chooses between the two messages when there is no result.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Loads the townships of the division in rdiv_id, keeps only those that pass the user's
     * township check, and makes them the township filter list.
     */
    class GetTownship extends AsyncTask<Void,Void,Void> {
        ProgressDialog progressDoalog;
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
            SoapObject request = new SoapObject(app.Namespace, app.Township_Method);

            // rdiv_id is read here on the background thread, so the request uses the value
            // selectDivision set before execute.
            request.addProperty("sDivisionID",rdiv_id);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;

            try {

                // this is the actual part that will call the webservice
                androidHttpTransport.call(app.Township_Action, envelope);

            }catch (HttpResponseException e) {
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }


            // Get the SoapResult from the envelope body.
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE",""+result);
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The list is replaced only on a non-null response; otherwise a message is shown and
            // the previous list stays.
            progressDoalog.dismiss();
            if(result != null){
                townships.clear();

                // Placeholder "All" entry with empty fields. It goes through the same
                // hasTownshipID check as the server rows below.
                Township township = new Township();
                township.setID("");
                township.setCreatedBy("");
                township.setDivisionID("");
                township.setGroupID("");
                township.setTownshipName("All");
                township.setCreatedDate("");


                townships.add(township);

                for (int i = 0; i < result.getPropertyCount(); i++) {

                    SoapObject ii = (SoapObject) result.getProperty(i);
                    township = new Township();
                    township.setID(ii.getProperty("ID").toString());
                    township.setCreatedBy(ii.getProperty("CreatedBy").toString());
                    township.setDivisionID(ii.getProperty("DivisionID").toString());
                    township.setTownshipName(ii.getProperty("TownshipName").toString());
                    townships.add(township);
                }

                // Keeps only the townships whose ID passes app.user.hasTownshipID, in their server
                // order.
                ArrayList<Township> tempt = new ArrayList<>();
                for(Township item:townships){
                    if(app.user.hasTownshipID(item.getID())){
                        tempt.add(item);
                    }
                }

                // townships now points to a new list, and stownships is refilled from it so the
                // next popup starts with the kept entries.
                townships = tempt;

                stownships.clear();
                stownships.addAll(townships);

            }else{
                app.showDialog("There is no Townships!");
            }
        }
    }

    /**
     * Loads receiver entries for app.customer into receivers, with an "All" entry first and one
     * entry for each distinct receiver name.
     */
    class GetSender extends AsyncTask<Void,Void,Void> {
        ProgressDialog progressDoalog;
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
            SoapObject request = new SoapObject(app.Namespace, app.Receiver_Method);

            // The request is keyed by app.customer's ID, not by the collector's user ID.
            request.addProperty("sCustomerID",app.customer.getID());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {

                // this is the actual part that will call the webservice
                androidHttpTransport.call(app.Receiver_Action, envelope);

            }catch (HttpResponseException e) {
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }


            // Get the SoapResult from the envelope body.
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("Sender RESPONSE",""+result);
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // receivers is cleared only on a non-null response.
            progressDoalog.dismiss();
            if(result != null){
                receivers.clear();
                PickupInfo pickup = new PickupInfo();
                pickup.setReceiver("All");

                receivers.add(pickup);
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject ii = (SoapObject) result.getProperty(i);
                    pickup = new PickupInfo();
                    pickup.setReceiver(ii.getProperty("Receiver").toString());
                    pickup.setReceiverAddress(ii.getProperty("ReceiverAddress").toString());
                    pickup.setReceiverTownshipID(ii.getProperty("ReceiverTownshipID").toString());
                    pickup.setReceiverDivisionID(ii.getProperty("ReceiverDivisionID").toString());
                    pickup.setIsUpdate(Integer.parseInt(ii.getProperty("IsUpdate").toString()));
                    pickup.setPickupQty(Integer.parseInt(ii.getProperty("PickupQty").toString()));
                    pickup.setAdditionalWeight(Double.parseDouble(ii.getProperty("AdditionalWeight").toString()));
                    pickup.setOriginalCharges(Double.parseDouble(ii.getProperty("OriginalCharges").toString()));
                    pickup.setValueofGood(Double.parseDouble(ii.getProperty("ValueofGood").toString()));
                    pickup.setStatus(Integer.parseInt(ii.getProperty("Status").toString()));
                    pickup.setFast(Boolean.parseBoolean(ii.getProperty("IsFast").toString()));
                    pickup.setTotalDays(Integer.parseInt(ii.getProperty("TotalDays").toString()));
                    pickup.setDifferent(Boolean.parseBoolean(ii.getProperty("IsDifferent").toString()));
                    pickup.setPoint(Integer.parseInt(ii.getProperty("Point").toString()));
                    pickup.setDiscountPercent(Double.parseDouble(ii.getProperty("DiscountPercent").toString()));
                    try {
                        pickup.setUpdatedDate(df2.parse(ii.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }

                    if(ii.hasProperty("ChannelTypeID")){
                        pickup.setChannelTypeID(ii.getProperty("ChannelTypeID").toString());
                    }else{
                        pickup.setChannelTypeID("");
                    }
                    // A linear duplicate check by receiver name over the list built so far,
                    // including the "All" entry at index 0; the first entry for each name is kept.
                    boolean duplicate = false;
                    for(int j = 0;j<receivers.size();j++){
                        if(receivers.get(j).getReceiver().equals(pickup.getReceiver())){
                            duplicate = true;
                            break;
                        }
                    }
                    if(!duplicate)
                        receivers.add(pickup);
                }

                sreceivers.clear();
                sreceivers.addAll(receivers);
            }else{
                app.showDialog("There is no Sender!");
            }
        }
    }

    /**
     * Loads the express user's pending rows and fills records and trecords with every row. It
     * shows them with the express adapter and then loads warehouses for the filter.
     */
    class GetToPickupExpress extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;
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
            SoapObject request = new SoapObject(app.Namespace,
                    app.ToPickup_MethodE);

            // Sends the user ID, the user's division ID and the assigned ID list as the township
            // parameter; the collector load tasks send getTownshipIDs instead.
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs",app.user.getDivisionID());
            request.addProperty("sTownshipIDs",app.user.getAssignIDList());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    app.BaseURL);
            androidHttpTransport.debug = true;
            try {

                // this is the actual part that will call the webservice
                androidHttpTransport.call(app.ToPickup_ActionE, envelope);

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

            // Get the SoapResult from the envelope body.
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", "" + result);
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
            if (result != null) {
                // All three lists are cleared only after a non-null response, so a failed load
                // keeps the previous rows on screen.
                records.clear();
                trecords.clear();
                receivers.clear();
                // receivers starts with a sender "All" placeholder. This task adds no other
                // senders, since the express filter uses warehouses.
                PickupInfo pickup = new PickupInfo();
                pickup.setSender("All");
                receivers.add(pickup);
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject ii = (SoapObject) result.getProperty(i);
                    pickup = new PickupInfo();
                    pickup.setID(ii.getProperty("ID").toString());
                    pickup.setWayBillNo(ii.getProperty("WayBillNo").toString());
                    pickup.setCustomerID(ii.getProperty("CustomerID")
                            .toString());
                    pickup.setSenderAddress(ii.getProperty("SenderAddress")
                            .toString());
                    pickup.setSenderEmail(ii.getProperty("SenderEmail")
                            .toString());
                    pickup.setSenderTownshipID(ii.getProperty("SenderTownshipID")
                            .toString());
                    pickup.setSenderDivisionID(ii.getProperty("SenderDivisionID")
                            .toString());
                    pickup.setSenderPhone(ii.getProperty("SenderPhone")
                            .toString());
                    pickup.setSender(ii.getProperty("Sender").toString());
                    pickup.setReceiver(ii.getProperty("Receiver").toString());
                    pickup.setReceiverPhone(ii.getProperty("ReceiverPhone")
                            .toString());
                    pickup.setReceiverAddress(ii.getProperty("ReceiverAddress")
                            .toString());
                    pickup.setReceiverEmail(ii.getProperty("ReceiverEmail")
                            .toString());
                    pickup.setReceiverTownshipID(ii.getProperty("ReceiverTownshipID")
                            .toString());
                    pickup.setReceiverDivisionID(ii.getProperty("ReceiverDivisionID")
                            .toString());
                    pickup.setPickupTypeID(ii.getProperty("PickupTypeID")
                            .toString());
                    pickup.setPickupQty(Integer.parseInt(ii
                            .getProperty("PickupQty").toString()));
                    pickup.setWeightTemplateID(ii.getProperty("WeightTemplateID")
                            .toString());
                    pickup.setAdditionalWeight(Double.parseDouble(ii
                            .getProperty("AdditionalWeight").toString()));
                    pickup.setCharges(Double.parseDouble(ii
                            .getProperty("Charges").toString()));
                    pickup.setValueofGood(Double.parseDouble(ii
                            .getProperty("ValueofGood").toString()));
                    pickup.setDescription(ii.getProperty("Description")
                            .toString());
                    pickup.setStatus(Integer.parseInt(ii.getProperty("Status")
                            .toString()));
                    pickup.setFast(Boolean.parseBoolean(ii
                            .getProperty("IsFast").toString()));

                    pickup.setTotalDays(Integer.parseInt(ii
                            .getProperty("TotalDays").toString()));
                    pickup.setDifferent(Boolean.parseBoolean(ii
                            .getProperty("IsDifferent").toString()));
                    pickup.setLocation(ii.getProperty("Location").toString());
                    if(ii.hasProperty("ReceiverLocation"))
                        pickup.setReceiverLocation(ii.getProperty("ReceiverLocation").toString());
                    else
                        pickup.setReceiverLocation("");
                    pickup.setPoint(Integer.parseInt(ii.getProperty("Point")
                            .toString()));
                    pickup.setDiscountPercent(Double.parseDouble(ii.getProperty("DiscountPercent").toString()));
                    pickup.setOriginalCharges(Double.parseDouble(ii.getProperty("OriginalCharges").toString()));

                    // The boolean overload of setSender is used for IsSender; the String overload
                    // was called above with Sender.
                    if (ii.hasProperty("IsSender")) {
                        pickup.setSender(Boolean.parseBoolean(ii.getProperty("IsSender").toString()));
                    }
                    try {
                        pickup.setUpdatedDate(df2.parse(ii.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }
                    pickup.setUpdatedBy(ii.getProperty("UpdatedBy")
                            .toString());
                    pickup.setCreatedBy(ii.getProperty("CreatedBy")
                            .toString());
                    pickup.setTownshipName(ii.getProperty("TownshipName")
                            .toString());
                    pickup.setLoginName(ii.getProperty("LoginName")
                            .toString());
                    pickup.setIsUpdate(Integer.parseInt(ii
                            .getProperty("IsUpdate").toString()));

                    // The time and warehouse fields are optional. When one is absent its setter is
                    // skipped and the field keeps PickupInfo's starting value, except
                    // ToTownshipName, which is set to "".
                    if(ii.hasProperty("TimeDeliver"))
                        pickup.setTimeDeliver(ii.getProperty("TimeDeliver")
                                .toString());
                    if(ii.hasProperty("TimePickup"))
                        pickup.setTimePickup(ii.getProperty("TimePickup")
                                .toString());
                    if(ii.hasProperty("ToMainWareHouseName"))
                        pickup.setToMainWareHouseName(ii.getProperty("ToMainWareHouseName")
                                .toString());
                    if (ii.hasProperty("FromMainWareHouseName"))
                        pickup.setFromMainWareHouseName(ii.getProperty("FromMainWareHouseName").
                                toString());
                    if (ii.hasProperty("FromMainWareHouseID"))
                        pickup.setFromMainWareHouseID(ii.getProperty("FromMainWareHouseID")
                                .toString());
                    if (ii.hasProperty("ToMainWareHouseID"))
                        pickup.setToMainWareHouseID(ii.getProperty("ToMainWareHouseID")
                                .toString());
                    if(ii.hasProperty("ToWareHouseName"))
                        pickup.setToWareHouseName(ii.getProperty("ToWareHouseName")
                                .toString());
                    if(ii.hasProperty("FromWareHouseName"))
                        pickup.setFromWareHouseName(ii.getProperty("FromWareHouseName")
                                .toString());
                    if(ii.hasProperty("ToTownshipName"))
                        pickup.setToTownshipName(ii.getProperty("ToTownshipName")
                                .toString());
                    else
                        pickup.setToTownshipName("");
                    if (ii.hasProperty("ToWareHouseID"))
                        pickup.setToWareHouseID(ii.getProperty("ToWareHouseID")
                                .toString());
                    if(ii.hasProperty("FromWareHouseID"))
                        pickup.setFromWareHouseID(ii.getProperty("FromWareHouseID")
                                .toString());
                    if(ii.hasProperty("CurrentWareHouse"))
                        pickup.setCurrentWareHouse(ii.getProperty("CurrentWareHouse")
                                .toString());
                    pickup.setStatusType(ii.getProperty("StatusType")
                            .toString());

                    if (ii.hasProperty("ChannelTypeID")) {
                        pickup.setChannelTypeID(ii.getProperty("ChannelTypeID").toString());
                    }else{
                        pickup.setChannelTypeID("");
                    }

                    // Each row goes into both lists, so trecords stays unfiltered until
                    // showRecords runs.
                    records.add(pickup);
                    trecords.add(pickup);
                }

                // An empty answer shows a message and zero counts, and then still sets an adapter
                // on the empty list below.
                if(trecords.size()<=0){
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshEToPickupCount(0);
                    ((MainActivity) getActivity()).refreshPickupCount(0);
                }
                sortRecord(trecords);
                int columns =  1;
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);
                recycler.setLayoutManager(mLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new Express_ToPickup_Adapter(ToPickupFragment.this, getActivity(), trecords,1));
                total.setText("Total: "+trecords.size());
                // Besides this fragment's title, the express pickup count and the general pickup
                // count in MainActivity are refreshed.
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshEToPickupCount(trecords.size());
                ((MainActivity) getActivity()).refreshPickupCount(trecords.size());
                if(!app.connectedToInternet()){
                    app.showDialog("Offline!");
                }else{
                    // The warehouse list is loaded after the rows, so the two progress dialogs
                    // never overlap.
                    GetWarehouse getwarehouse = new GetWarehouse();
                    getwarehouse.execute();
                }


            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Loads the semi collector's rows, builds the distinct sender list for the sender filter while
     * reading them, shows them with ToPickup_Adapter and then loads divisions.
     */
    class GetToPickup extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;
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
            SoapObject request = new SoapObject(app.Namespace,
                    app.ToPickup_Method);

            // The division and township IDs are sent as app.user holds them and are also logged.
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs",app.user.getDivisionID());
            request.addProperty("sTownshipIDs",app.user.getTownshipIDs());

            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    app.BaseURL);
            androidHttpTransport.debug = true;
            try {

                // this is the actual part that will call the webservice
                androidHttpTransport.call(app.ToPickup_Action, envelope);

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

            // Get the SoapResult from the envelope body.
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", "" + result);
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
            if (result != null) {
                // The lists are cleared only once a response exists, so a failed load leaves the
                // earlier rows.
                records.clear();
                trecords.clear();
                receivers.clear();
                PickupInfo pickup = new PickupInfo();
                pickup.setSender("All");
                receivers.add(pickup);
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject ii = (SoapObject) result.getProperty(i);
                    pickup = new PickupInfo();
                    pickup.setID(ii.getProperty("ID").toString());
                    pickup.setWayBillNo(ii.getProperty("WayBillNo").toString());
                    pickup.setCustomerID(ii.getProperty("CustomerID")
                            .toString());
                    pickup.setSenderAddress(ii.getProperty("SenderAddress")
                            .toString());
                    pickup.setSenderEmail(ii.getProperty("SenderEmail")
                            .toString());
                    pickup.setSenderTownshipID(ii.getProperty("SenderTownshipID")
                            .toString());
                    pickup.setSenderDivisionID(ii.getProperty("SenderDivisionID")
                            .toString());
                    pickup.setSenderPhone(ii.getProperty("SenderPhone")
                            .toString());
                    pickup.setSender(ii.getProperty("Sender").toString());
                    pickup.setReceiver(ii.getProperty("Receiver").toString());
                    pickup.setReceiverPhone(ii.getProperty("ReceiverPhone")
                            .toString());
                    pickup.setReceiverAddress(ii.getProperty("ReceiverAddress")
                            .toString());
                    pickup.setReceiverEmail(ii.getProperty("ReceiverEmail")
                            .toString());
                    pickup.setReceiverTownshipID(ii.getProperty("ReceiverTownshipID")
                            .toString());
                    pickup.setReceiverDivisionID(ii.getProperty("ReceiverDivisionID")
                            .toString());
                    pickup.setPickupTypeID(ii.getProperty("PickupTypeID")
                            .toString());
                    pickup.setPickupQty(Integer.parseInt(ii
                            .getProperty("PickupQty").toString()));
                    pickup.setWeightTemplateID(ii.getProperty("WeightTemplateID")
                            .toString());
                    pickup.setAdditionalWeight(Double.parseDouble(ii
                            .getProperty("AdditionalWeight").toString()));
                    pickup.setCharges(Double.parseDouble(ii
                            .getProperty("Charges").toString()));
                    pickup.setValueofGood(Double.parseDouble(ii
                            .getProperty("ValueofGood").toString()));
                    pickup.setDescription(ii.getProperty("Description")
                            .toString());
                    pickup.setStatus(Integer.parseInt(ii.getProperty("Status")
                            .toString()));
                    pickup.setFast(Boolean.parseBoolean(ii
                            .getProperty("IsFast").toString()));

                    pickup.setTotalDays(Integer.parseInt(ii
                            .getProperty("TotalDays").toString()));
                    pickup.setDifferent(Boolean.parseBoolean(ii
                            .getProperty("IsDifferent").toString()));
                    pickup.setLocation(ii.getProperty("Location").toString());
                    if(ii.hasProperty("ReceiverLocation"))
                        pickup.setReceiverLocation(ii.getProperty("ReceiverLocation").toString());
                    else
                        pickup.setReceiverLocation("");
                    pickup.setPoint(Integer.parseInt(ii.getProperty("Point")
                            .toString()));
                    pickup.setDiscountPercent(Double.parseDouble(ii.getProperty("DiscountPercent").toString()));
                    pickup.setOriginalCharges(Double.parseDouble(ii.getProperty("OriginalCharges").toString()));

                    if (ii.hasProperty("IsSender")) {
                        pickup.setSender(Boolean.parseBoolean(ii.getProperty("IsSender").toString()));
                    }
                    try {
                        pickup.setUpdatedDate(df2.parse(ii.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }
                    pickup.setUpdatedBy(ii.getProperty("UpdatedBy")
                            .toString());
                    pickup.setCreatedBy(ii.getProperty("CreatedBy")
                            .toString());
                    // DivisionName is read only in this task; the other load tasks leave it unset
                    // before GetPickupStatus copies it.
                    pickup.setDivisionName(ii.getProperty("DivisionName")
                            .toString());
                    pickup.setTownshipName(ii.getProperty("TownshipName")
                            .toString());
                    pickup.setIsUpdate(Integer.parseInt(ii
                            .getProperty("IsUpdate").toString()));
                    // Weight is read here without a hasProperty check, so the response must carry
                    // it for every row.
                    pickup.setWeight(ii.getProperty("Weight").toString());
                    if(ii.hasProperty("TimeDeliver"))
                        pickup.setTimeDeliver(ii.getProperty("TimeDeliver")
                                .toString());
                    if(ii.hasProperty("TimePickup"))
                        pickup.setTimePickup(ii.getProperty("TimePickup")
                                .toString());

                    if (ii.hasProperty("ChannelTypeID")) {
                        pickup.setChannelTypeID(ii.getProperty("ChannelTypeID").toString());
                    }else{
                        pickup.setChannelTypeID("");
                    }

                    records.add(pickup);
                    trecords.add(pickup);
                    // The loop starts at k = 1, so the "All" placeholder, which has no other
                    // fields, is never compared; the first row for each sender name is kept. For
                    // example, senders A, B, A give receivers [All, A, B].
                    boolean duplicate = false;
                    for(int k = 1;k<receivers.size();k++){
                        if(receivers.get(k).getSender().equals(pickup.getSender())){
                            duplicate = true;
                            break;
                        }
                    }
                    if(!duplicate)
                        receivers.add(pickup);
                }

                // sreceivers is refilled so the next popup shows the new senders.
                sreceivers.clear();
                sreceivers.addAll(receivers);

                if(trecords.size()<=0){
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshToPickupCount(0);
                    ((MainActivity) getActivity()).refreshPickupCount(0);
                }
                sortRecord(trecords);
                int columns =  1;
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);
                recycler.setLayoutManager(mLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new ToPickup_Adapter(ToPickupFragment.this, getActivity(), trecords,1));
                total.setText("Total: "+trecords.size());
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshToPickupCount(trecords.size());
                ((MainActivity) getActivity()).refreshPickupCount(trecords.size());
                if(!app.connectedToInternet()){
                    app.showDialog("Offline!");
                }else{
                    // Divisions are loaded after the rows, and only for this role.
                    GetDivision getdivision = new GetDivision();
                    getdivision.execute();
                }
            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Loads the main collector's rows, which carry mini-warehouse fields. It shows them with
     * Mini_ToPickup_Adapter and then loads warehouses.
     */
    class GetToPickupMa extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;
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
            SoapObject request = new SoapObject(app.Namespace,
                    app.ToPickup_MethodMa);

            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs",app.user.getDivisionID());
            request.addProperty("sTownshipIDs",app.user.getTownshipIDs());

            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    app.BaseURL);
            androidHttpTransport.debug = true;
            try {

                // this is the actual part that will call the webservice
                androidHttpTransport.call(app.ToPickup_ActionMa, envelope);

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

            // Get the SoapResult from the envelope body.
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", "" + result);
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
            // Same clearing rule as the other load tasks: only after a response exists.
            if (result != null) {
                records.clear();
                trecords.clear();
                receivers.clear();
                PickupInfo pickup = new PickupInfo();
                pickup.setSender("All");
                receivers.add(pickup);
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject ii = (SoapObject) result.getProperty(i);
                    pickup = new PickupInfo();
                    pickup.setID(ii.getProperty("ID").toString());
                    pickup.setWayBillNo(ii.getProperty("WayBillNo").toString());
                    pickup.setCustomerID(ii.getProperty("CustomerID")
                            .toString());
                    pickup.setSenderAddress(ii.getProperty("SenderAddress")
                            .toString());
                    pickup.setSenderEmail(ii.getProperty("SenderEmail")
                            .toString());
                    pickup.setSenderTownshipID(ii.getProperty("SenderTownshipID")
                            .toString());
                    pickup.setSenderDivisionID(ii.getProperty("SenderDivisionID")
                            .toString());
                    pickup.setSenderPhone(ii.getProperty("SenderPhone")
                            .toString());
                    pickup.setSender(ii.getProperty("Sender").toString());
                    pickup.setReceiver(ii.getProperty("Receiver").toString());
                    pickup.setReceiverPhone(ii.getProperty("ReceiverPhone")
                            .toString());
                    pickup.setReceiverAddress(ii.getProperty("ReceiverAddress")
                            .toString());
                    pickup.setReceiverEmail(ii.getProperty("ReceiverEmail")
                            .toString());
                    pickup.setReceiverTownshipID(ii.getProperty("ReceiverTownshipID")
                            .toString());
                    pickup.setReceiverDivisionID(ii.getProperty("ReceiverDivisionID")
                            .toString());
                    pickup.setPickupTypeID(ii.getProperty("PickupTypeID")
                            .toString());
                    pickup.setPickupQty(Integer.parseInt(ii
                            .getProperty("PickupQty").toString()));
                    pickup.setWeightTemplateID(ii.getProperty("WeightTemplateID")
                            .toString());
                    pickup.setAdditionalWeight(Double.parseDouble(ii
                            .getProperty("AdditionalWeight").toString()));
                    pickup.setCharges(Double.parseDouble(ii
                            .getProperty("Charges").toString()));
                    pickup.setValueofGood(Double.parseDouble(ii
                            .getProperty("ValueofGood").toString()));
                    pickup.setDescription(ii.getProperty("Description")
                            .toString());
                    pickup.setStatus(Integer.parseInt(ii.getProperty("Status")
                            .toString()));
                    pickup.setFast(Boolean.parseBoolean(ii
                            .getProperty("IsFast").toString()));

                    pickup.setTotalDays(Integer.parseInt(ii
                            .getProperty("TotalDays").toString()));
                    pickup.setDifferent(Boolean.parseBoolean(ii
                            .getProperty("IsDifferent").toString()));
                    pickup.setLocation(ii.getProperty("Location").toString());
                    if(ii.hasProperty("ReceiverLocation"))
                        pickup.setReceiverLocation(ii.getProperty("ReceiverLocation").toString());
                    else
                        pickup.setReceiverLocation("");
                    pickup.setPoint(Integer.parseInt(ii.getProperty("Point")
                            .toString()));
                    pickup.setDiscountPercent(Double.parseDouble(ii.getProperty("DiscountPercent").toString()));
                    pickup.setOriginalCharges(Double.parseDouble(ii.getProperty("OriginalCharges").toString()));
                    if (ii.hasProperty("IsSender")) {
                        pickup.setSender(Boolean.parseBoolean(ii.getProperty("IsSender").toString()));
                    }
                    try {
                        pickup.setUpdatedDate(df2.parse(ii.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }
                    pickup.setUpdatedBy(ii.getProperty("UpdatedBy")
                            .toString());
                    pickup.setCreatedBy(ii.getProperty("CreatedBy")
                            .toString());
                    pickup.setTownshipName(ii.getProperty("TownshipName")
                            .toString());
                    pickup.setIsUpdate(Integer.parseInt(ii
                            .getProperty("IsUpdate").toString()));
                    // Missing mini-warehouse fields default to "", so showRecords always compares
                    // a string with wid.
                    if(ii.hasProperty("ToMiniWareHouseName"))
                        pickup.setToMiniWareHouseName(ii.getProperty("ToMiniWareHouseName")
                                .toString());
                    else
                        pickup.setToMiniWareHouseName("");
                    if (ii.hasProperty("FromMiniWareHouseName"))
                        pickup.setFromMiniWareHouseName(ii.getProperty("FromMiniWareHouseName").
                                toString());
                    else
                        pickup.setFromMiniWareHouseName("");
                    if (ii.hasProperty("FromMiniWareHouseID"))
                        pickup.setFromMiniWareHouseID(ii.getProperty("FromMiniWareHouseID")
                                .toString());
                    else
                        pickup.setFromMiniWareHouseID("");
                    if (ii.hasProperty("ToMiniWareHouseID"))
                        pickup.setToMiniWareHouseID(ii.getProperty("ToMiniWareHouseID")
                                .toString());
                    else
                        pickup.setToMiniWareHouseID("");
                    if(ii.hasProperty("ToTownshipName"))
                        pickup.setToTownshipName(ii.getProperty("ToTownshipName")
                                .toString());
                    else
                        pickup.setToTownshipName("");
                    pickup.setStatusType(ii.getProperty("StatusType")
                            .toString());

                    if (ii.hasProperty("ChannelTypeID")) {
                        pickup.setChannelTypeID(ii.getProperty("ChannelTypeID").toString());
                    }else{
                        pickup.setChannelTypeID("");
                    }

                    records.add(pickup);
                    trecords.add(pickup);
                }

                if(trecords.size()<=0){
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshToPickupCount(0);
                    ((MainActivity) getActivity()).refreshPickupCount(0);
                }
                sortRecord(trecords);
                int columns =  1;
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);
                recycler.setLayoutManager(mLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // The main role shares the adapter used by the mini role.
                recycler.setAdapter(new Mini_ToPickup_Adapter(ToPickupFragment.this, getActivity(), trecords, 1));
                total.setText("Total: "+trecords.size());
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshToPickupCount(trecords.size());
                ((MainActivity) getActivity()).refreshPickupCount(trecords.size());
                if(!app.connectedToInternet()){
                    app.showDialog("Offline!");
                }else{
                    // Warehouses are loaded after the rows for the filter popup.
                    GetWarehouse getwarehouse = new GetWarehouse();
                    getwarehouse.execute();
                }
            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Loads the mini collector's rows, which carry warehouse fields. It shows them with
     * Mini_ToPickup_Adapter and then loads warehouses.
     */
    class GetToPickupM extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;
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
            SoapObject request = new SoapObject(app.Namespace,
                    app.ToPickup_MethodM);

            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs",app.user.getDivisionID());
            request.addProperty("sTownshipIDs",app.user.getTownshipIDs());

            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    app.BaseURL);
            androidHttpTransport.debug = true;

            try {

                // this is the actual part that will call the webservice
                androidHttpTransport.call(app.ToPickup_ActionM, envelope);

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

            // Get the SoapResult from the envelope body.
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", "" + result);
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
            // The lists are cleared only after a non-null response.
            if (result != null) {
                records.clear();
                trecords.clear();
                receivers.clear();
                PickupInfo pickup = new PickupInfo();
                pickup.setSender("All");
                receivers.add(pickup);
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject ii = (SoapObject) result.getProperty(i);
                    pickup = new PickupInfo();
                    pickup.setID(ii.getProperty("ID").toString());
                    pickup.setWayBillNo(ii.getProperty("WayBillNo").toString());
                    pickup.setCustomerID(ii.getProperty("CustomerID")
                            .toString());
                    pickup.setSenderAddress(ii.getProperty("SenderAddress")
                            .toString());
                    pickup.setSenderEmail(ii.getProperty("SenderEmail")
                            .toString());
                    pickup.setSenderTownshipID(ii.getProperty("SenderTownshipID")
                            .toString());
                    pickup.setSenderDivisionID(ii.getProperty("SenderDivisionID")
                            .toString());
                    pickup.setSenderPhone(ii.getProperty("SenderPhone")
                            .toString());
                    pickup.setSender(ii.getProperty("Sender").toString());
                    pickup.setReceiver(ii.getProperty("Receiver").toString());
                    pickup.setReceiverPhone(ii.getProperty("ReceiverPhone")
                            .toString());
                    pickup.setReceiverAddress(ii.getProperty("ReceiverAddress")
                            .toString());
                    pickup.setReceiverEmail(ii.getProperty("ReceiverEmail")
                            .toString());
                    pickup.setReceiverTownshipID(ii.getProperty("ReceiverTownshipID")
                            .toString());
                    pickup.setReceiverDivisionID(ii.getProperty("ReceiverDivisionID")
                            .toString());
                    pickup.setPickupTypeID(ii.getProperty("PickupTypeID")
                            .toString());
                    pickup.setPickupQty(Integer.parseInt(ii
                            .getProperty("PickupQty").toString()));
                    pickup.setWeightTemplateID(ii.getProperty("WeightTemplateID")
                            .toString());
                    pickup.setAdditionalWeight(Double.parseDouble(ii
                            .getProperty("AdditionalWeight").toString()));
                    pickup.setCharges(Double.parseDouble(ii
                            .getProperty("Charges").toString()));
                    pickup.setValueofGood(Double.parseDouble(ii
                            .getProperty("ValueofGood").toString()));
                    pickup.setDescription(ii.getProperty("Description")
                            .toString());
                    pickup.setStatus(Integer.parseInt(ii.getProperty("Status")
                            .toString()));
                    pickup.setFast(Boolean.parseBoolean(ii
                            .getProperty("IsFast").toString()));

                    pickup.setTotalDays(Integer.parseInt(ii
                            .getProperty("TotalDays").toString()));
                    pickup.setDifferent(Boolean.parseBoolean(ii
                            .getProperty("IsDifferent").toString()));
                    pickup.setLocation(ii.getProperty("Location").toString());
                    if(ii.hasProperty("ReceiverLocation"))
                        pickup.setReceiverLocation(ii.getProperty("ReceiverLocation").toString());
                    else
                        pickup.setReceiverLocation("");
                    pickup.setPoint(Integer.parseInt(ii.getProperty("Point")
                            .toString()));
                    pickup.setDiscountPercent(Double.parseDouble(ii.getProperty("DiscountPercent").toString()));
                    pickup.setOriginalCharges(Double.parseDouble(ii.getProperty("OriginalCharges").toString()));
                    if (ii.hasProperty("IsSender")) {
                        pickup.setSender(Boolean.parseBoolean(ii.getProperty("IsSender").toString()));
                    }
                    try {
                        pickup.setUpdatedDate(df2.parse(ii.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }
                    pickup.setUpdatedBy(ii.getProperty("UpdatedBy")
                            .toString());
                    pickup.setCreatedBy(ii.getProperty("CreatedBy")
                            .toString());
                    pickup.setTownshipName(ii.getProperty("TownshipName")
                            .toString());
                    pickup.setIsUpdate(Integer.parseInt(ii
                            .getProperty("IsUpdate").toString()));
                    // Missing warehouse fields default to "", so showRecords always compares a
                    // string with wid.
                    if(ii.hasProperty("ToWareHouseName"))
                        pickup.setToWareHouseName(ii.getProperty("ToWareHouseName")
                                .toString());
                    else
                        pickup.setToWareHouseName("");
                    if(ii.hasProperty("FromWareHouseName"))
                        pickup.setFromWareHouseName(ii.getProperty("FromWareHouseName")
                                .toString());
                    else
                        pickup.setFromWareHouseName("");
                    if(ii.hasProperty("ToTownshipName"))
                        pickup.setToTownshipName(ii.getProperty("ToTownshipName")
                                .toString());
                    else
                        pickup.setToTownshipName("");
                    if (ii.hasProperty("ToWareHouseID"))
                        pickup.setToWareHouseID(ii.getProperty("ToWareHouseID")
                                .toString());
                    else
                        pickup.setToWareHouseID("");
                    if(ii.hasProperty("FromWareHouseID"))
                        pickup.setFromWareHouseID(ii.getProperty("FromWareHouseID")
                                .toString());
                    else
                        pickup.setFromWareHouseID("");
                    pickup.setStatusType(ii.getProperty("StatusType")
                            .toString());

                    if (ii.hasProperty("ChannelTypeID")) {
                        pickup.setChannelTypeID(ii.getProperty("ChannelTypeID").toString());
                    }else{
                        pickup.setChannelTypeID("");
                    }

                    records.add(pickup);
                    trecords.add(pickup);


                }

                if(trecords.size()<=0){
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshToPickupCount(0);
                    ((MainActivity) getActivity()).refreshPickupCount(0);
                }
                sortRecord(trecords);
                int columns =  1;
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);
                recycler.setLayoutManager(mLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // The adapter gets the sorted trecords, so its positions match what the row
                // methods index.
                recycler.setAdapter(new Mini_ToPickup_Adapter(ToPickupFragment.this, getActivity(), trecords, 1));
                total.setText("Total: "+trecords.size());
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshToPickupCount(trecords.size());
                ((MainActivity) getActivity()).refreshPickupCount(trecords.size());
                if(!app.connectedToInternet()){
                    app.showDialog("Offline!");
                }else{
                    GetWarehouse getwarehouse = new GetWarehouse();
                    getwarehouse.execute();
                }
            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Loads all divisions and keeps only "All" and the user's own division for the semi role's
     * division filter.
     */
    class GetDivision extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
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
            SoapObject request = new SoapObject(app.Namespace,
                    app.Division_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    app.BaseURL);
            androidHttpTransport.debug = true;

            try {

                // this is the actual part that will call the webservice
                androidHttpTransport.call(app.Division_Action, envelope);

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

            // Get the SoapResult from the envelope body.
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", "" + result);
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
            if (result != null) {
                divisions.clear();

                // Placeholder "All" with an empty ID. Its ID is never sent, because selectDivision
                // treats position 0 as no filter.
                Division division = new Division();
                division.setID("");
                division.setDivisionName("All");
                division.setCreatedBy("");

                divisions.add(division);

                for (int i = 0; i < result.getPropertyCount(); i++) {

                    SoapObject ii = (SoapObject) result.getProperty(i);

                    division = new Division();
                    division.setID(ii.getProperty("ID").toString());
                    division.setDivisionName(ii.getProperty("DivisionName")
                            .toString());
                    division.setCreatedBy(ii.getProperty("CreatedBy")
                            .toString());
                    divisions.add(division);
                }

                ArrayList<Division> tempd = new ArrayList<>();
                // keep the "All" entry first
                tempd.add(divisions.get(0));

                // Takes the first division whose ID equals app.user.getDivisionID() and stops; the
                // loop also visits the "All" entry at index 0.
                for(Division item:divisions){
                    if(item.getID().equals(app.user.getDivisionID())){
                        tempd.add(item);
                        break;
                    }
                }

                // divisions now points to the new list, and sdivisions is refilled from it for the
                // next popup.
                divisions = tempd;

                sdivisions.clear();
                sdivisions.addAll(divisions);

            } else {
                // On no response the previous divisions are kept and only a message is shown.
                app.showDialog("There is no Divisions!");
            }
        }
    }
}
