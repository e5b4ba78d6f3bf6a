/*
 * Shows the collector's next-day deliveries, lets the user filter them, opens one for editing, and
 * sends a pickup status update, all through SOAP calls. onCreateView picks the filter controls by
 * the user's position name. GetNextDeliver then loads every record into records and trecords,
 * builds the receiver choices, and chains GetDivision and GetWarehouse to fill the other choosers;
 * GetTownship runs only after a real division is picked. Each chooser popup shows a working copy
 * (sdivisions, stownships, sreceivers, swarehouses) built with an "All" entry in front, and the
 * select methods turn a position in that copy into a filter value, with "-1" meaning no filter.
 * showRecords applies the stored filters to records, sorts the result into trecords and rebuilds
 * the adapter, and showEdit and showPickup act on positions in trecords.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.fensaria.logistic360collector.adapter.NDDChooseAdapter;
import com.fensaria.logistic360collector.adapter.NDRChooseAdapter;
import com.fensaria.logistic360collector.adapter.NDTChooseAdapter;
import com.fensaria.logistic360collector.adapter.NDWFChooseAdapter;
import com.fensaria.logistic360collector.adapter.NDWTChooseAdapter;
import com.fensaria.logistic360collector.adapter.NDeliver_Adapter;
import com.fensaria.logistic360collector.model.Division;
import com.fensaria.logistic360collector.model.MarshalDate;
import com.fensaria.logistic360collector.model.MarshalDouble;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.SavePickupInfoRequest;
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
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class NextdayDeliverFragment extends Fragment {
    int screenHeight = 0;
    int screenWidth = 0;
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Parses the UpdatedDate text in GetNextDeliver. The static block below runs when the class is
     * initialized, before any instance exists, so this format already picks up UTC as its zone.
     * DateFormat.parse(String) ignores text after the last matched field, so a value with
     * fractional seconds or an offset still parses, and only its first nineteen characters count.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    static {
        // Changes the default time zone for the whole process, not just this fragment, the first
        // time this class is initialized. Every SimpleDateFormat or Calendar created afterwards
        // anywhere in the app uses UTC unless it is given another zone.
        TimeZone.setDefault(UTC);
    }
    /**
     * Current filter values, where "-1" means no filter. rid, fwid and twid hold names rather than
     * IDs, because showRecords compares them with receiver and warehouse names from the records.
     * rdiv_id and rtsp_id hold IDs and are compared with the receiver-side division and township
     * IDs.
     */
    String rdiv_id = "-1", rtsp_id = "-1", rid = "-1", fwid = "-1",twid="-1";
    String datestr;
    /**
     * Positions last chosen in the chooser copies, with 0 standing for the "All" entry. pickup_pos
     * is the trecords index that GetPickupStatus reads when it runs on its background thread.
     */
    int rdiv_pos = 0, rtsp_pos = 0, rpos = 0,fwpos=0,twpos=0, pickup_pos = 0;
    /**
     * Tracks whether the filter panel is shown. showFilter flips it, and the search button sets it
     * to false when it hides the panel, so the two stay in step with the panel's real visibility.
     */
    boolean show_flag = false;
    TextView rdiv_val, rtsp_val, rval,fwarehouse_val,twarehouse_val, rdivlbl, rtsplbl, senderlbl,fwarehouselbl,twarehouselbl;
    Button search;
    ImageView rexpand, rdiv_expand, rtsp_expand,fwexpand,twexpand;
    Global app;
    LinearLayout rdiv_container, rtsp_container,rcontainer,fwarehouse_container,twarehouse_container;
    LinearLayout slide_view;
    /**
     * Full lists for the choosers, each built with an "All" entry in front. receivers holds one
     * delivery record per distinct receiver name. warehouses serves both the source and the
     * destination chooser.
     */
    ArrayList<Division> divisions = new ArrayList<Division>();
    ArrayList<Township> townships = new ArrayList<Township>();
    ArrayList<PickupInfo> receivers = new ArrayList<PickupInfo>();
    /**
     * records holds every delivery from the last successful load. trecords holds the filtered,
     * sorted subset the adapter shows, and its positions are what showEdit and showPickup receive.
     */
    ArrayList<PickupInfo> records = new ArrayList<PickupInfo>();
    ArrayList<PickupInfo> trecords = new ArrayList<PickupInfo>();
    ArrayList<Warehouse> warehouses = new ArrayList<Warehouse>();
    RecyclerView recycler;
    TextView total;
    /**
     * Working copies the popups display and narrow while the user types. The select methods index
     * these copies, not the full lists, so a position is only valid for the copy the current
     * adapter was given.
     */
    ArrayList<Division> sdivisions = new ArrayList<Division>();
    ArrayList<Township> stownships = new ArrayList<Township>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<PickupInfo>();
    ArrayList<Warehouse> swarehouses = new ArrayList<Warehouse>();
    /**
     * The popup most recently opened; each show method replaces it and hands it to its choose
     * adapter.
     */
    PopupWindow popupWindow;
    /**
     * Marks a chooser as open. A container click while it is true only clears it, and every
     * popup's dismiss listener also clears it, so the next click opens the popup again.
     */
    boolean open = false;
    boolean outTouch = false;
    Typeface typeface;
    public static NextdayDeliverFragment newInstance() {
        NextdayDeliverFragment fragment = new NextdayDeliverFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        // The page index is stored before refreshSlideMenu is called, so the refresh runs with
        // this page's value already in place.
        app.page_index = 20;
        ((MainActivity) getActivity()).refreshSlideMenu();
        super.onResume();
    }

    public NextdayDeliverFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step reaches the user, connectivity checks, dialogs and SOAP settings
        // through app, so this cast must run before onCreateView uses it.
        app = (Global) getActivity().getApplicationContext();
        // Screen size in pixels is captured once here and is not updated if the display changes
        // later.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth =  getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds the views, then sets the title and the visible filter rows by position name, wires
        // the choosers and the search button, and starts the first load when a connection exists.
        View view = inflater.inflate(R.layout.fragment_nextday_deliver, container, false);
        // Layout
        rdiv_val = (TextView) view.findViewById(R.id.rdiv_val);
        rtsp_val = (TextView) view.findViewById(R.id.rtsp_val);
        rval = (TextView) view.findViewById(R.id.rval);
        fwarehouse_val = (TextView) view.findViewById(R.id.fwarehouse_val);
        twarehouse_val = (TextView) view.findViewById(R.id.twarehouse_val);
        rdivlbl = (TextView) view.findViewById(R.id.rdivlbl);
        rtsplbl = (TextView) view.findViewById(R.id.rtsplbl);
        senderlbl = (TextView) view.findViewById(R.id.senderlbl);
        fwarehouselbl = (TextView) view.findViewById(R.id.fwarehouselbl);
        twarehouselbl = (TextView) view.findViewById(R.id.twarehouselbl);

        rexpand = (ImageView) view.findViewById(R.id.rexpand_img);
        rdiv_expand = (ImageView) view.findViewById(R.id.rdexpand_img);
        rtsp_expand = (ImageView) view.findViewById(R.id.rtexpand_img);
        fwexpand = (ImageView) view.findViewById(R.id.fwexpand_img);
        twexpand = (ImageView) view.findViewById(R.id.twexpand_img);

        rdiv_container = (LinearLayout) view.findViewById(R.id.rdiv_container);
        rtsp_container = (LinearLayout) view.findViewById(R.id.rtsp_container);
        rcontainer = (LinearLayout) view.findViewById(R.id.rcontainer);
        fwarehouse_container = (LinearLayout) view.findViewById(R.id.fwarehouse_container);
        twarehouse_container = (LinearLayout) view.findViewById(R.id.twarehouse_container);

        slide_view = (LinearLayout) view.findViewById(R.id.slide_view);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        search = (Button) view.findViewById(R.id.search);
        total = (TextView) view.findViewById(R.id.total);
        ((MainActivity)getActivity()).search.setVisibility(View.VISIBLE);

        // The title is set only for the three collector positions; for any other position name the
        // activity's title keeps whatever it showed before.
        if(app.user.getPositionName().equals("Semi WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.next_deliver));
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.next_deliver));
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.next_deliver));
        }
        rdiv_val.setTypeface(app.typeface);
        rtsp_val.setTypeface(app.typeface);
        rval.setTypeface(app.typeface);
        fwarehouse_val.setTypeface(app.typeface);
        twarehouse_val.setTypeface(app.typeface);
        // Semi collectors filter by receiver, division and township, while Mini and Main
        // collectors filter by source and destination warehouse. For any other position name the
        // layout's own visibility settings stay in effect.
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
            twarehouse_container.setVisibility(View.VISIBLE);
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            rdivlbl.setVisibility(View.GONE);
            rtsplbl.setVisibility(View.GONE);
            senderlbl.setVisibility(View.GONE);
            fwarehouselbl.setVisibility(View.VISIBLE);
            twarehouselbl.setVisibility(View.VISIBLE);

            rdiv_container.setVisibility(View.GONE);
            rtsp_container.setVisibility(View.GONE);
            rcontainer.setVisibility(View.GONE);
            fwarehouse_container.setVisibility(View.VISIBLE);
            twarehouse_container.setVisibility(View.VISIBLE);
        }
        // Each container toggles its chooser. A click while open is true only clears the flag.
        // Otherwise the flag becomes true only when there is something to list, and the show
        // method opens the popup only for a non-empty list, so with an empty list the flag stays
        // false and nothing appears.
        rcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (open) {
                    open = false;
                } else {
                    open = receivers.size()>0;
                    showSelectReceiver(view);
                }
            }
        });
        // Division chooser. Townships load only after a real division is picked here, so the
        // township chooser depends on this one.
        rdiv_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (open) {
                    open = false;
                } else {
                    open = divisions.size()>0;
                    showSelectDivision(view);
                }
            }
        });

        // townships stays empty until GetTownship finishes for a chosen division, so before that a
        // click here shows nothing.
        rtsp_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (open) {
                    open = false;
                } else {
                    open = townships.size()>0;
                    showSelectTownship(view);
                }
            }
        });
        // Both warehouse choosers read the same warehouses list and refill the shared swarehouses
        // copy each time one of them opens.
        fwarehouse_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (open) {
                    open = false;
                } else {
                    open = warehouses.size()>0;
                    showSelectFromWarehouse(view);
                }
            }
        });

        twarehouse_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (open) {
                    open = false;
                } else {
                    open = warehouses.size()>0;
                    showSelectToWarehouse(view);
                }
            }
        });

        // Search hides the panel and resets show_flag so the next showFilter call opens it again.
        // It then reapplies the stored filters to the already loaded records without fetching
        // anything.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_flag = false;
                slideToTop(slide_view);
                showRecords();
            }
        });

        // Without a connection nothing is fetched, so every list stays empty and no chooser opens.
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            new GetNextDeliver().execute();
        }
        return view;
    }
    /**
     * Appends the count in parentheses to the title; for example, 12 records give the next_deliver
     * text followed by " (12)". For other position names the title is left untouched.
     */
    public void refreshCount(int count){
        if(app.user.getPositionName().equals("Semi WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.next_deliver)+" ("+count+")");
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.next_deliver)+" ("+count+")");
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.next_deliver)+" ("+count+")");
        }
    }
    /**
     * Toggles the filter panel between shown and hidden. show_flag has to match the panel's real
     * state, which is why the search button sets it to false when it hides the panel.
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
    public void slideToBottom(View view) {
        // The animation starts and the view becomes visible in the same call.
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down));
        view.setVisibility(View.VISIBLE);
    }

    public void slideToTop(View view) {
        // Visibility changes to GONE at once, not when the slide-up animation ends.
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up));
        view.setVisibility(View.GONE);
    }
    /**
     * Rebuilds trecords from records using the stored filters. A record is kept only when every
     * filter matches it, and a filter holding "-1" matches everything. For a Semi collector with
     * rid "A", rdiv_id "-1" and rtsp_id "7", a record for receiver A in township 7 is kept and one
     * for receiver A in township 8 is dropped. For any other position name trecords is only
     * cleared, and neither the adapter nor the counts are rebuilt.
     */
    public void showRecords(){
        trecords.clear();
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            for(PickupInfo p :records){
                // The receiver is matched by name, and the division and township by the
                // receiver-side IDs of the record.
                boolean p_flag  = false, pdiv_flag = false, ptsp_flag = false;
                if(rid.equals("-1"))
                    p_flag = true;
                else{
                    if(rid.equals(p.getReceiver()))
                        p_flag = true;
                }
                if(rdiv_id.equals("-1"))
                    pdiv_flag = true;
                else{
                    if(rdiv_id.equals(p.getReceiverDivisionID()))
                        pdiv_flag = true;
                }
                if(rtsp_id.equals("-1"))
                    ptsp_flag = true;
                else{
                    if(rtsp_id.equals(p.getReceiverTownshipID()))
                        ptsp_flag = true;
                }
                if(p_flag && pdiv_flag && ptsp_flag){
                    trecords.add(p);
                }
            }
            // A new adapter is built over trecords each time instead of notifying the old one, and
            // the total and title count follow the filtered size.
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            NDeliver_Adapter pAdapter = new NDeliver_Adapter(NextdayDeliverFragment.this,getActivity(), trecords, 1);
            recycler.setAdapter(pAdapter);
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            // Mini collectors match the record's FromWareHouseName and ToWareHouseName against the
            // chosen warehouse names.
            for(PickupInfo p :records){
                boolean p_flag  = false, pdiv_flag = false;
                if(fwid.equals("-1"))
                    p_flag = true;
                else{
                    if(fwid.equals(p.getFromWareHouseName()))
                        p_flag = true;
                }
                if(twid.equals("-1"))
                    pdiv_flag = true;
                else{
                    if(twid.equals(p.getToWareHouseName()))
                        pdiv_flag = true;
                }

                if(p_flag && pdiv_flag){
                    trecords.add(p);
                }
            }
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            NDeliver_Adapter pAdapter = new NDeliver_Adapter(NextdayDeliverFragment.this,getActivity(), trecords, 1);
            recycler.setAdapter(pAdapter);
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            // Main collectors match the mini-warehouse names instead, using the same chosen values
            // taken from the same warehouses list.
            for(PickupInfo p :records){
                boolean p_flag  = false, pdiv_flag = false;
                if(fwid.equals("-1"))
                    p_flag = true;
                else{
                    if(fwid.equals(p.getFromMiniWareHouseName()))
                        p_flag = true;
                }
                if(twid.equals("-1"))
                    pdiv_flag = true;
                else{
                    if(twid.equals(p.getToMiniWareHouseName()))
                        pdiv_flag = true;
                }

                if(p_flag && pdiv_flag){
                    trecords.add(p);
                }
            }
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            NDeliver_Adapter pAdapter = new NDeliver_Adapter(NextdayDeliverFragment.this,getActivity(), trecords, 1);
            recycler.setAdapter(pAdapter);
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }
    }
    /**
     * pos is an index into trecords, so it is only valid for the list the adapter currently shows.
     * The waybill number is left in app.wayBill for the activity's update page. The division and
     * township filter IDs are reset, while their labels keep their old text.
     */
    public void showEdit(int pos){
        app.wayBill = trecords.get(pos).getWayBillNo();
        rdiv_id = "-1";
        rtsp_id = "-1";
        ((MainActivity) getActivity()).showPickupUpdate();
    }

    /**
     * Stores the position for GetPickupStatus, which reads trecords.get(pickup_pos) later on its
     * background thread, so the record it sends is whatever sits at that index when the task runs.
     */
    public void showPickup(int pos){
        pickup_pos = pos;
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            new GetPickupStatus().execute();
        }
    }
    /**
     * Opens a drop-down under the clicked view listing sdivisions. It does nothing while divisions
     * is empty, which is the case until GetDivision succeeds.
     */
    public void showSelectDivision(View view) {
        if(divisions.size()>0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = (RecyclerView) dialogView.findViewById(R.id.recycler_choose);
            final EditText search = (EditText) dialogView.findViewById(R.id.search);
            popupWindow = new PopupWindow(dialogView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable lets the search field inside the popup take keyboard input.
            popupWindow.setFocusable(true);
            // Clearing open on dismissal means the next container click opens the popup again
            // instead of only clearing the flag.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open","dopen:"+open);
                    Log.i("open","out:"+outTouch);
                    open = false;
                }
            });
            // The copy starts as the full list, so the popup first shows every division.
            sdivisions.clear();
            sdivisions.addAll(divisions);
            // The adapter is given this fragment, the working copy, the label to update and the
            // popup.
            NDDChooseAdapter gAdapter = new NDDChooseAdapter(this, sdivisions, rdiv_val, popupWindow, false);
            choice.setAdapter(gAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
                    // Entry 0, the "All" choice, is kept whatever is typed. Every other division
                    // is kept when its name contains the trimmed text, ignoring case, so typing
                    // "an" keeps "All" plus any name containing "an" or "AN". An empty or blank
                    // field restores the full list.
                    String search = s.toString().trim();
                    if (search.length() != 0) {
                        sdivisions.clear();
                        // divisions.get(0) exists here because the popup only opens when divisions
                        // is non-empty.
                        sdivisions.add(divisions.get(0));
                        for (int i = 1; i < divisions.size(); i++) {
                            Division c = divisions.get(i);
                            if (c.getDivisionName().toLowerCase().contains(search.toLowerCase()))
                                sdivisions.add(c);
                        }
                        // A fresh adapter is set on every keystroke over the same sdivisions list,
                        // which selectDivision later indexes.
                        NDDChooseAdapter gAdapter = new NDDChooseAdapter(NextdayDeliverFragment.this, sdivisions, rdiv_val, popupWindow, false);
                        choice.setAdapter(gAdapter);
                    } else {
                        sdivisions.clear();
                        sdivisions.addAll(divisions);
                        NDDChooseAdapter gAdapter = new NDDChooseAdapter(NextdayDeliverFragment.this, sdivisions, rdiv_val, popupWindow, false);
                        choice.setAdapter(gAdapter);
                    }
                }
            });
            popupWindow.showAsDropDown(view);
        }
    }
    /**
     * Any change of division resets the township filter and label to "All", since townships depend
     * on the division. Picking a real division stores its ID and fetches its townships. Picking
     * entry 0 clears the division filter and leaves townships as last loaded.
     */
    public void selectDivision(int pos){
        rdiv_val.setText(sdivisions.get(pos).getDivisionName());
        rtsp_val.setText("All");
        rtsp_id = "-1";
        rtsp_pos = 0;
        if(pos!=0){
            rdiv_id = sdivisions.get(pos).getID();
            rdiv_pos = pos;
            if (!app.connectedToInternet()) {
                app.showDialog("Offline!");
            } else {
                // GetTownship reads rdiv_id when it runs, so the ID has to be stored before
                // execute.
                new GetTownship().execute();
            }
        }else{
            rdiv_id = "-1";
            rdiv_pos = 0;
        }
    }
    /**
     * Township chooser over stownships, following the same popup pattern as the division chooser.
     */
    public void showSelectTownship(View view) {
        if(townships.size()>0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = (RecyclerView) dialogView.findViewById(R.id.recycler_choose);
            final EditText search = (EditText) dialogView.findViewById(R.id.search);
            popupWindow = new PopupWindow(dialogView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
            NDTChooseAdapter gAdapter = new NDTChooseAdapter(NextdayDeliverFragment.this, stownships, rtsp_val, popupWindow, false);
            choice.setAdapter(gAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
                    String search = s.toString().trim();
                    if (search.length() != 0) {
                        stownships.clear();
                        // Entry 0 of townships is kept whatever it holds after GetTownship's
                        // filtering. The outer size check guarantees that it exists.
                        stownships.add(townships.get(0));
                        for (int i = 1; i < townships.size(); i++) {
                            Township c = townships.get(i);
                            if (c.getTownshipName().toLowerCase().contains(search.toLowerCase()))
                                stownships.add(c);
                        }
                        NDTChooseAdapter gAdapter = new NDTChooseAdapter(NextdayDeliverFragment.this, stownships, rtsp_val, popupWindow,  false);
                        choice.setAdapter(gAdapter);
                    } else {
                        stownships.clear();
                        stownships.addAll(townships);
                        NDTChooseAdapter gAdapter = new NDTChooseAdapter(NextdayDeliverFragment.this, stownships, rtsp_val, popupWindow,  false);
                        choice.setAdapter(gAdapter);
                    }
                }
            });
            popupWindow.showAsDropDown(view);
        }
    }
    /**
     * Index 0 clears the township filter; any other index stores that township's ID from the
     * working copy.
     */
    public void selectTownship(int pos){
        rtsp_val.setText(stownships.get(pos).getTownshipName());
        if(pos!=0){
            rtsp_id = stownships.get(pos).getID();
            rtsp_pos = pos;
        }else{
            rtsp_id = "-1";
            rtsp_pos = 0;
        }
    }
    /**
     * Receiver chooser over sreceivers, which holds one record per distinct receiver name, with
     * the "All" record first.
     */
    public void showSelectReceiver(View view) {
        if(receivers.size()>0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = (RecyclerView) dialogView.findViewById(R.id.recycler_choose);
            final EditText search = (EditText) dialogView.findViewById(R.id.search);
            popupWindow = new PopupWindow(dialogView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
            NDRChooseAdapter gAdapter = new NDRChooseAdapter(NextdayDeliverFragment.this, sreceivers, rval, popupWindow,  false);
            choice.setAdapter(gAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
                    String search = s.toString().trim();
                    if (search.length() != 0) {
                        sreceivers.clear();
                        sreceivers.add(receivers.get(0));
                        for (int i = 1; i < receivers.size(); i++) {
                            PickupInfo c = receivers.get(i);
                            // Receivers are matched on the name, the same text selectReceiver
                            // stores as the filter value.
                            if (c.getReceiver().toLowerCase().contains(search.toLowerCase()))
                                sreceivers.add(c);
                        }
                        NDRChooseAdapter gAdapter = new NDRChooseAdapter(NextdayDeliverFragment.this, sreceivers, rval, popupWindow,  false);
                        choice.setAdapter(gAdapter);
                    } else {
                        sreceivers.clear();
                        sreceivers.addAll(receivers);
                        NDRChooseAdapter gAdapter = new NDRChooseAdapter(NextdayDeliverFragment.this, sreceivers, rval, popupWindow,  false);
                        choice.setAdapter(gAdapter);
                    }
                }
            });
            popupWindow.showAsDropDown(view);
        }
    }
    /**
     * The filter value is the receiver's name, so different receivers sharing one name are always
     * filtered together.
     */
    public void selectReceiver(int pos){
        rval.setText(sreceivers.get(pos).getReceiver());
        if(pos!=0){
            rid = sreceivers.get(pos).getReceiver();
            rpos = pos;
        }else{
            rid = "-1";
            rpos = 0;
        }
    }
    /**
     * Source-warehouse chooser. It and the destination chooser both refill and narrow swarehouses,
     * and each passes its own label to its adapter.
     */
    public void showSelectFromWarehouse(View view) {
        if(warehouses.size()>0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = (RecyclerView) dialogView.findViewById(R.id.recycler_choose);
            final EditText search = (EditText) dialogView.findViewById(R.id.search);
            popupWindow = new PopupWindow(dialogView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
            NDWFChooseAdapter gAdapter = new NDWFChooseAdapter(NextdayDeliverFragment.this, swarehouses, fwarehouse_val, popupWindow,  false);
            choice.setAdapter(gAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
                    String search = s.toString().trim();
                    if (search.length() != 0) {
                        swarehouses.clear();
                        swarehouses.add(warehouses.get(0));
                        for (int i = 1; i < warehouses.size(); i++) {
                            Warehouse c = warehouses.get(i);
                            // Warehouses are narrowed by name, with entry 0 kept as in the other
                            // choosers.
                            if (c.getWareHouseName().toLowerCase().contains(search.toLowerCase()))
                                swarehouses.add(c);
                        }
                        NDWFChooseAdapter gAdapter = new NDWFChooseAdapter(NextdayDeliverFragment.this, swarehouses, fwarehouse_val, popupWindow,  false);
                        choice.setAdapter(gAdapter);
                    } else {
                        swarehouses.clear();
                        swarehouses.addAll(warehouses);
                        NDWFChooseAdapter gAdapter = new NDWFChooseAdapter(NextdayDeliverFragment.this, swarehouses, fwarehouse_val, popupWindow,  false);
                        choice.setAdapter(gAdapter);
                    }
                }
            });
            popupWindow.showAsDropDown(view);
        }
    }
    /**
     * Stores the warehouse name, not its ID, because showRecords compares it with the warehouse
     * names carried by the delivery records.
     */
    public void selectFromWarehouse(int pos){
        fwarehouse_val.setText(swarehouses.get(pos).getWareHouseName());
        if(pos!=0){
            fwid = swarehouses.get(pos).getWareHouseName();
            fwpos = pos;
        }else{
            fwid = "-1";
            fwpos = 0;
        }
    }
    /**
     * Destination-warehouse chooser, mirroring the source chooser but with its own adapter class
     * and label.
     */
    public void showSelectToWarehouse(View view) {
        if(warehouses.size()>0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = (RecyclerView) dialogView.findViewById(R.id.recycler_choose);
            final EditText search = (EditText) dialogView.findViewById(R.id.search);
            popupWindow = new PopupWindow(dialogView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
            NDWTChooseAdapter gAdapter = new NDWTChooseAdapter(NextdayDeliverFragment.this, swarehouses, twarehouse_val, popupWindow,  false);
            choice.setAdapter(gAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
                    String search = s.toString().trim();
                    if (search.length() != 0) {
                        swarehouses.clear();
                        swarehouses.add(warehouses.get(0));
                        for (int i = 1; i < warehouses.size(); i++) {
                            Warehouse c = warehouses.get(i);
                            if (c.getWareHouseName().toLowerCase().contains(search.toLowerCase()))
                                swarehouses.add(c);
                        }
                        NDWTChooseAdapter gAdapter = new NDWTChooseAdapter(NextdayDeliverFragment.this, swarehouses, twarehouse_val, popupWindow,  false);
                        choice.setAdapter(gAdapter);
                    } else {
                        swarehouses.clear();
                        swarehouses.addAll(warehouses);
                        NDWTChooseAdapter gAdapter = new NDWTChooseAdapter(NextdayDeliverFragment.this, swarehouses, twarehouse_val, popupWindow,  false);
                        choice.setAdapter(gAdapter);
                    }
                }
            });
            popupWindow.showAsDropDown(view);
        }
    }
    /**
     * Works like selectFromWarehouse for the destination filter; both index the shared swarehouses
     * copy.
     */
    public void selectToWarehouse(int pos){
        twarehouse_val.setText(swarehouses.get(pos).getWareHouseName());
        if(pos!=0){
            twid = swarehouses.get(pos).getWareHouseName();
            twpos = pos;
        }else{
            twid = "-1";
            twpos = 0;
        }
    }
    /**
     * Sorts the list in place by destination township name, ignoring case. Records without
     * ToTownshipName were given "" when parsed, so they sort ahead of all named ones.
     * Collections.sort is stable, so records with equal names keep their load order.
     */
    public void sortRecord(ArrayList<PickupInfo> list){
        Collections.sort(list, new Comparator<PickupInfo>() {
            @Override
            public int compare(PickupInfo o1, PickupInfo o2) {
                return o1.getToTownshipName().compareToIgnoreCase(o2.getToTownshipName());
            }
        });
    }
    /**
     * Loads the collector's next-day deliveries, fills records, trecords and receivers, shows
     * them, then starts the division and warehouse loads.
     */
    class GetNextDeliver extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;
        boolean connectionError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.GetNextDayNotification_MethodE);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            request.addProperty("IsPickup", false);
            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            // VER11 with dotNet set makes ksoap2 write the envelope in its .NET-compatible style,
            // and implicitTypes leaves out the xsi:type attributes on the parameters.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            // debug keeps the raw request and response text on the transport object for
            // inspection.
            httpTransport.debug = true;
            // Transport errors are logged and noted in connectionError here. Whatever getResponse
            // yields below becomes result, and onPostExecute treats null as failure.
            try {
                httpTransport.call(app.GetNextDayNotification_ActionE, envelope);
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
                result = (SoapObject) envelope.getResponse();
                Log.i("Deliver RESPONSE", String.valueOf(result));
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
            // Nothing is cleared when the result is null, so the previous lists and display stay
            // as they were.
            if (this.result != null) {
                records.clear();
                trecords.clear();
                receivers.clear();
                // The "All" record goes first, so index 0 of the receiver chooser means no filter.
                PickupInfo all = new PickupInfo();
                all.setReceiver("All");
                receivers.add(all);
                // Each child of the response is one delivery. Fields read without a hasProperty
                // check are required, and a value that does not parse as a number throws
                // NumberFormatException here on the main thread; the checked fields default to an
                // empty string.
                for (int i = 0; i < this.result.getPropertyCount(); i++) {
                    SoapObject obj = (SoapObject) this.result.getProperty(i);
                    PickupInfo pickup = new PickupInfo();
                    pickup.setID(obj.getProperty("ID").toString());
                    pickup.setWayBillNo(obj.getProperty("WayBillNo").toString());
                    pickup.setCustomerID(obj.getProperty("CustomerID").toString());
                    pickup.setSenderAddress(obj.getProperty("SenderAddress").toString());
                    pickup.setSenderEmail(obj.getProperty("SenderEmail").toString());
                    pickup.setSenderTownshipID(obj.getProperty("SenderTownshipID").toString());
                    pickup.setSenderDivisionID(obj.getProperty("SenderDivisionID").toString());
                    pickup.setSenderPhone(obj.getProperty("SenderPhone").toString());
                    pickup.setSender(obj.getProperty("Sender").toString());
                    pickup.setReceiver(obj.getProperty("Receiver").toString());
                    pickup.setReceiverPhone(obj.getProperty("ReceiverPhone").toString());
                    pickup.setReceiverAddress(obj.getProperty("ReceiverAddress").toString());
                    pickup.setReceiverEmail(obj.getProperty("ReceiverEmail").toString());
                    pickup.setReceiverTownshipID(obj.getProperty("ReceiverTownshipID").toString());
                    pickup.setReceiverDivisionID(obj.getProperty("ReceiverDivisionID").toString());
                    pickup.setPickupTypeID(obj.getProperty("PickupTypeID").toString());
                    pickup.setPickupQty(Integer.parseInt(obj.getProperty("PickupQty").toString()));
                    pickup.setWeightTemplateID(obj.getProperty("WeightTemplateID").toString());
                    pickup.setAdditionalWeight(Double.parseDouble(obj.getProperty("AdditionalWeight").toString()));
                    pickup.setCharges(Double.parseDouble(obj.getProperty("Charges").toString()));
                    pickup.setValueofGood(Double.parseDouble(obj.getProperty("ValueofGood").toString()));
                    pickup.setDescription(obj.getProperty("Description").toString());
                    pickup.setStatus(Integer.parseInt(obj.getProperty("Status").toString()));
                    pickup.setFast(Boolean.parseBoolean(obj.getProperty("IsFast").toString()));
                    pickup.setTotalDays(Integer.parseInt(obj.getProperty("TotalDays").toString()));
                    pickup.setDifferent(Boolean.parseBoolean(obj.getProperty("IsDifferent").toString()));
                    pickup.setLocation(obj.getProperty("Location").toString());
                    if (obj.hasProperty("ReceiverLocation")) {
                        pickup.setReceiverLocation(obj.getProperty("ReceiverLocation").toString());
                    } else {
                        pickup.setReceiverLocation("");
                    }
                    pickup.setPoint(Integer.parseInt(obj.getProperty("Point").toString()));
                    pickup.setDiscountPercent(Double.parseDouble(obj.getProperty("DiscountPercent").toString()));
                    pickup.setOriginalCharges(Double.parseDouble(obj.getProperty("OriginalCharges").toString()));
                    try {
                        // A ParseException is swallowed, leaving the record's updated date as
                        // PickupInfo holds it by default.
                        pickup.setUpdatedDate(df2.parse(obj.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {
                    }
                    pickup.setUpdatedBy(obj.getProperty("UpdatedBy").toString());
                    pickup.setCreatedBy(obj.getProperty("CreatedBy").toString());
                    pickup.setDivisionName(obj.getProperty("DivisionName").toString());
                    pickup.setIsUpdate(Integer.parseInt(obj.getProperty("IsUpdate").toString()));
                    if (obj.hasProperty("ToTownshipName")) {
                        pickup.setToTownshipName(obj.getProperty("ToTownshipName").toString());
                    } else {
                        pickup.setToTownshipName("");
                    }
                    if (obj.hasProperty("TownshipName")) {
                        pickup.setTownshipName(obj.getProperty("TownshipName").toString());
                    } else {
                        pickup.setTownshipName("");
                    }
                    if (obj.hasProperty("ChannelTypeID")) {
                        pickup.setChannelTypeID(obj.getProperty("ChannelTypeID").toString());
                    } else {
                        pickup.setChannelTypeID("");
                    }
                    // The warehouse names the Mini and Main filters in showRecords compare.
                    pickup.setFromWareHouseName(obj.hasProperty("FromWareHouseName") ? obj.getProperty("FromWareHouseName").toString() : "");
                    pickup.setToWareHouseName(obj.hasProperty("ToWareHouseName") ? obj.getProperty("ToWareHouseName").toString() : "");
                    pickup.setFromMiniWareHouseName(obj.hasProperty("FromMiniWareHouseName") ? obj.getProperty("FromMiniWareHouseName").toString() : "");
                    pickup.setToMiniWareHouseName(obj.hasProperty("ToMiniWareHouseName") ? obj.getProperty("ToMiniWareHouseName").toString() : "");
                    // The same object goes into both lists, so a change made through trecords is
                    // also seen through records.
                    records.add(pickup);
                    trecords.add(pickup);

                    // A linear search by name keeps one receiver record per name. The "All" record
                    // takes part in it, so a receiver named exactly "All" is never added.
                    boolean isExist = false;
                    for (PickupInfo p : receivers) {
                        if (p.getReceiver().equals(pickup.getReceiver())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        receivers.add(pickup);
                    }
                }
                // The chooser copy is refilled here so a popup opened before any typing shows the
                // new receivers.
                sreceivers.clear();
                sreceivers.addAll(receivers);
                // With no records a dialog says so and the counts are set to zero. The lines below
                // then run in both cases and set the same values again.
                if (trecords.size() > 0) {

                } else {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: " + trecords.size());
                    refreshCount(trecords.size());
                    ((MainActivity)getActivity()).refreshNextDeliverCount(0);
                }
                // No stored filter is applied here, so trecords holds every loaded record until
                // the search button calls showRecords.
                sortRecord(trecords);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(gridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                NDeliver_Adapter pAdapter = new NDeliver_Adapter(NextdayDeliverFragment.this, getActivity(), trecords, 1);
                recycler.setAdapter(pAdapter);
                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity)getActivity()).refreshNextDeliverCount(trecords.size());
                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    // Divisions and warehouses load only after the deliveries arrive, and only when
                    // the delivery call returned a response.
                    new GetDivision().execute();
                    // With AsyncTask's default serial executor, the warehouse load starts only
                    // after the division load has finished.
                    new GetWarehouse().execute();
                }
            } else {
                // connectionError separates a failed transport from a call that produced no
                // result.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }
    /**
     * Loads the warehouses from the user's assigned ID list into warehouses, with an "All" entry
     * first.
     */
    class GetWarehouse extends AsyncTask<Void, Void, Void> {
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
            request.addProperty("sWareHouseIDs", app.user.getAssignIDList());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            // Unlike GetNextDeliver, no connectionError flag is kept here, so onPostExecute only
            // knows whether result is null.
            try {
                httpTransport.call(app.Warehouse_Action, envelope);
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
                result = (SoapObject) envelope.getResponse();
                Log.i("Sender RESPONSE", String.valueOf(result));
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
                warehouses.clear();
                // The "All" entry has only its name set. Its other fields are never read by the
                // select methods, because index 0 maps to "-1".
                Warehouse all = new Warehouse();
                all.setWareHouseName("All");
                warehouses.add(all);
                for (int i = 0; i < this.result.getPropertyCount(); i++) {
                    SoapObject obj = (SoapObject) this.result.getProperty(i);
                    Warehouse d = new Warehouse();
                    d.setID(obj.getProperty("ID").toString());
                    d.setWareHouseName(obj.getProperty("WareHouseName").toString());
                    d.setWareHouseType(obj.getProperty("WareHouseType").toString());
                    d.setWareHouseTypeName(obj.getProperty("WareHouseTypeName").toString());
                    d.setAddress(obj.getProperty("Address").toString());
                    d.setCreatedBy(obj.getProperty("CreatedBy").toString());
                    d.setDescription(obj.getProperty("Description").toString());
                    d.setDivisionID(obj.getProperty("DivisionID").toString());
                    d.setDivisionName(obj.getProperty("DivisionName").toString());
                    d.setTownshipID(obj.getProperty("TownshipID").toString());
                    d.setTownshipName(obj.getProperty("TownshipName").toString());
                    warehouses.add(d);
                }
                // The shared chooser copy is refilled so either warehouse popup starts from the
                // new list.
                swarehouses.clear();
                swarehouses.addAll(warehouses);
            } else {
                app.showDialog("There is no Warehouse!");
            }
        }
    }
    /**
     * Loads the townships of the division in rdiv_id and keeps only those the user's hasTownshipID
     * accepts.
     */
    class GetTownship extends AsyncTask<Void, Void, Void> {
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
            // rdiv_id is read here on the background thread, after selectDivision has stored the
            // new ID.
            request.addProperty("sDivisionID", rdiv_id);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            try {
                httpTransport.call(app.Township_Action, envelope);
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
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", String.valueOf(result));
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
                townships.clear();
                // The "All" entry gets empty strings for its fields rather than nulls.
                Township first = new Township();
                first.setID("");
                first.setCreatedBy("");
                first.setDivisionID("");
                first.setGroupID("");
                first.setTownshipName("All");
                first.setCreatedDate("");
                townships.add(first);
                for (int i = 0; i < this.result.getPropertyCount(); i++) {
                    SoapObject obj = (SoapObject) this.result.getProperty(i);
                    Township d = new Township();
                    d.setID(obj.getProperty("ID").toString());
                    d.setCreatedBy(obj.getProperty("CreatedBy").toString());
                    d.setDivisionID(obj.getProperty("DivisionID").toString());
                    d.setTownshipName(obj.getProperty("TownshipName").toString());
                    townships.add(d);
                }
                ArrayList<Township> temp = new ArrayList<Township>();
                // Keeps only townships whose ID passes the user's hasTownshipID.
                // The new list replaces the townships reference, so stownships is refilled from it
                // rather than from the unfiltered list.
                for(Township t:townships){
                    // The "All" entry goes through the same check as the others, and nothing adds
                    // it back afterwards.
                    if(app.user.hasTownshipID(t.getID()))
                        temp.add(t);
                }
                townships = temp;
                stownships.clear();
                stownships.addAll(townships);
            } else {
                app.showDialog("There is no Townships!");
            }
        }
    }
    /**
     * Loads all divisions, then narrows the list to the "All" entry plus the user's own division.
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
            // The request carries no parameters; narrowing to the user's division happens on the
            // device afterwards.
            SoapObject request = new SoapObject(app.Namespace, app.Division_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            try {
                httpTransport.call(app.Division_Action, envelope);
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
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", String.valueOf(result));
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
                divisions.clear();
                Division first = new Division();
                first.setID("");
                first.setDivisionName("All");
                first.setCreatedBy("");
                divisions.add(first);
                for (int i = 0; i < this.result.getPropertyCount(); i++) {
                    SoapObject obj = (SoapObject) this.result.getProperty(i);
                    Division d = new Division();
                    d.setID(obj.getProperty("ID").toString());
                    d.setDivisionName(obj.getProperty("DivisionName").toString());
                    d.setCreatedBy(obj.getProperty("CreatedBy").toString());
                    divisions.add(d);
                }
                // After "All", only the first division whose ID equals the user's division ID is
                // kept. If that ID is "4" and the server returns divisions 1 to 6, the list
                // becomes "All" and division 4; if nothing matches, only "All" remains.
                ArrayList<Division> temp = new ArrayList<Division>();
                temp.add(first);
                for(Division d:divisions){
                    if(d.getID().equals(app.user.getDivisionID())){
                        temp.add(d);
                        break;
                    }
                }
                // divisions is reassigned to the narrowed list, and sdivisions is refilled from it
                // so the chooser shows only these entries.
                divisions = temp;
                sdivisions.clear();
                sdivisions.addAll(divisions);

            } else {
                app.showDialog("There is no Divisions!");
            }
        }
    }
    /**
     * Sends the record at pickup_pos back to the server as a SavePickupInfoRequest. On success it
     * passes the saved username and password to the activity's
     * someMethodToCallAsyncTaskInAddActivity.
     */
    class GetPickupStatus extends AsyncTask<Void, Void, Void> {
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
            Log.i("savepickupinfo", "savepickupinfo");
            SavePickupInfoRequest request_obj = new SavePickupInfoRequest();
            // The record is read on the background thread when the task runs; an index past the
            // end of trecords throws here.
            PickupInfo r = trecords.get(pickup_pos);
            request_obj.setID(r.getID());
            request_obj.setWayBillNo(r.getWayBillNo());
            // Status 2 and IsUpdate 1 are fixed for every record sent. The warehouse names and IDs
            // and ToTownshipName are sent blank rather than copied from the record.
            request_obj.setIsUpdate(1);
            request_obj.setToMiniWareHouseName("");
            request_obj.setFromMiniWareHouseName("");
            request_obj.setFromMiniWareHouseID("");
            request_obj.setToMiniWareHouseID("");
            request_obj.setToWareHouseName("");
            request_obj.setFromWareHouseName("");
            request_obj.setToTownshipName("");
            request_obj.setToWareHouseID("");
            request_obj.setFromWareHouseID("");
            request_obj.setLoginName(r.getLoginName());
            request_obj.setStatus(2);
            request_obj.setReceiverDivision(r.getReceiverDivision());
            request_obj.setReceiverTownship(r.getReceiverTownship());
            request_obj.setSenderDivision(r.getSenderDivision());
            request_obj.setSenderTownship(r.getSenderTownship());
            request_obj.setDivisionName(r.getDivisionName());
            request_obj.setTownshipName(r.getTownshipName());
            request_obj.setCreatedBy(r.getCreatedBy());
            // UpdatedBy is the current user, while CreatedBy and the other fields come from the
            // loaded record.
            request_obj.setUpdatedBy(app.user.getUserID());
            request_obj.setOriginalCharges(r.getOriginalCharges());
            request_obj.setDiscountPercent(r.getDiscountPercent());
            request_obj.setPoint(r.getPoint());
            // Location is the device's current app.lat and app.longi joined by a comma, not the
            // location stored on the record.
            request_obj.setLocation(app.lat + "," + app.longi);
            request_obj.setDifferent(r.isDifferent());
            request_obj.setTotalDays(r.getTotalDays());
            request_obj.setFast(r.isFast());
            // The description and both addresses pass through stripNonValidXMLCharacters before
            // they go into the XML body; the other text fields are sent as loaded.
            request_obj.setDescription(app.stripNonValidXMLCharacters(r.getDescription()));
            request_obj.setValueofGood(r.getValueofGood());
            request_obj.setCharges(r.getCharges());
            request_obj.setActualValue(r.getActualValue());
            request_obj.setAdditionalWeight(r.getAdditionalWeight());
            request_obj.setWeightTemplateID(r.getWeightTemplateID());
            request_obj.setPickupQty(r.getPickupQty());
            request_obj.setPickupTypeID(r.getPickupTypeID());
            request_obj.setReceiverAddress(app.stripNonValidXMLCharacters(r.getReceiverAddress()));
            request_obj.setReceiverEmail(r.getReceiverEmail());
            request_obj.setReceiverTownshipID(r.getReceiverTownshipID());
            request_obj.setReceiverDivisionID(r.getReceiverDivisionID());
            request_obj.setReceiverPhone(r.getReceiverPhone());
            request_obj.setSenderAddress(app.stripNonValidXMLCharacters(r.getSenderAddress()));
            request_obj.setSenderEmail(r.getSenderEmail());
            request_obj.setSenderTownshipID(r.getSenderTownshipID());
            request_obj.setSenderDivisionID(r.getSenderDivisionID());
            request_obj.setSenderPhone(r.getSenderPhone());
            request_obj.setCustomerID(r.getCustomerID());
            request_obj.setUpdatedDate(r.getUpdatedDate());
            request_obj.setSender(r.getSender());
            request_obj.setReceiver(r.getReceiver());
            request_obj.setChannelTypeID(r.getChannelTypeID());
            // The whole request object travels as one parameter named paramObj, typed with the
            // object's own class.
            PropertyInfo p1 = new PropertyInfo();
            p1.setName("paramObj");
            p1.setValue(request_obj);
            p1.setType(request_obj.getClass());
            SoapObject request = new SoapObject(app.Namespace, app.PickupStatus_Method);
            request.addProperty(p1);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            // Both marshals are registered on this envelope before the call, so they take part in
            // writing the request.
            MarshalDouble md = new MarshalDouble();
            md.register(envelope);
            MarshalDate mdate = new MarshalDate();
            mdate.register(envelope);

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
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
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", String.valueOf(result));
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
                // Only the exact text "Success" counts as success; any other code shows the
                // server's ResultMessage to the user.
                String rcode = this.result.getProperty("ResultCode").toString();
                String rmsg = this.result.getProperty("ResultMessage").toString();
                Log.i("Result", "rcode:" + rcode);
                Log.i("Result", "rmsg:" + rmsg);
                if (rcode.equals("Success")) {
                    // This first offline check only shows a dialog. Execution continues, and the
                    // check further down decides whether the activity call is made.
                    if (!app.connectedToInternet()) {
                        app.showDialog("Offline!");
                    }
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // The activity call needs LoginFlag set to true and both Username and Password
                    // stored. If any of them is missing, a successful save ends here with no
                    // further step.
                    if (sp.contains("LoginFlag") && sp.getBoolean("LoginFlag", false)) {
                        if (sp.contains("Username") && sp.contains("Password")) {
                            final String username = sp.getString("Username", "");
                            final String password = sp.getString("Password", "");
                            if (!app.connectedToInternet()) {
                                app.showDialog("Offline!");
                            } else {
                                ((MainActivity)getActivity()).someMethodToCallAsyncTaskInAddActivity(username,password);
                            }
                        }
                    }
                } else {
                    app.showDialog(rmsg);
                }
            }else{
                // A null result covers both a failed call and a missing reply, and both show the
                // same message.
                app.showDialog("Pickup Entry Fail!");
            }
        }
    }
}
