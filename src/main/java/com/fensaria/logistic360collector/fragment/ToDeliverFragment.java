/*
 * Shows a collector's to-deliver list and lets the user filter it, with the layout, web call and
 * filters chosen by the user's position name: Semi, Mini or Main WareHouse Collector. onCreateView
 * lays out that role's filter rows and starts one of three AsyncTasks. Each task calls a SOAP
 * service, parses every returned item into a PickupInfo, fills records and its working copy
 * trecords, binds a row adapter, and then chains a second task that loads the filter choices:
 * divisions for Semi, warehouses for Mini and Main. Picker popups bind search-narrowed s-lists,
 * and their select callbacks store the pick as an ID or a name, with "-1" meaning no filter.
 * showRecords then rebuilds trecords from records using those stored values. showEdit and
 * showPickup take an index into trecords, and showPickup sends a status update that, on success,
 * passes the saved username and password to MainActivity.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.Mini_ToDelivery_Adapter;
import com.fensaria.logistic360collector.adapter.TDDChooseAdapter;
import com.fensaria.logistic360collector.adapter.TDRChooseAdapter;
import com.fensaria.logistic360collector.adapter.TDTChooseAdapter;
import com.fensaria.logistic360collector.adapter.TDWFChooseAdapter;
import com.fensaria.logistic360collector.adapter.TDWTChooseAdapter;
import com.fensaria.logistic360collector.adapter.ToDeliver_Adapter;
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
import java.util.Date;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ToDeliverFragment extends Fragment{
    /**
     * Filter widgets. The *_val views show the current pick for each filter, and onCreateView
     * shows or hides the *lbl and *_container views according to the user's role.
     */
    TextView rdiv_val,rtsp_val,rval,fwarehouse_val,twarehouse_val,rdivlbl,rtsplbl,senderlbl,fwarehouselbl,twarehouselbl;
    TextView total;
    ImageView rexpand,rdiv_expand,rtsp_expand,fwexpand,twexpand;
    RecyclerView recycler;
    LinearLayout rdiv_container,rtsp_container,rcontainer,fwarehouse_container,twarehouse_container,slide_view;
    /**
     * The application object, cast to Global in onCreate. It carries the user, the service
     * namespace, method and action names, the base URL, the connectivity check and the dialogs,
     * and every task reads it. onCreate must therefore have run before onCreateView or any task.
     */
    Global app;
    Button search;
    Typeface typeface;
    int screenHeight=0;
    int screenWidth=0;
    /**
     * Holds the picker popup opened most recently. Each show method replaces it with a new popup,
     * and that popup is handed to the picker's choose adapter.
     */
    PopupWindow popupWindow;
    /**
     * Filter values read by showRecords, where "-1" means no filter on that field. rdiv_id and
     * rtsp_id hold division and township IDs. rid, fwid and twid hold names copied from the picked
     * entry, because showRecords compares them with the receiver and warehouse name fields of each
     * record.
     */
    String rdiv_id="-1",rtsp_id="-1",rid="-1",fwid="-1",twid="-1",datestr;
    /**
     * Each of the first five holds the index of the last pick in the s-list that was showing at
     * that moment, with 0 meaning the All entry. pickup_pos is the trecords index handed to
     * showPickup, which GetPickupStatus reads later.
     */
    int rdiv_pos=0,rtsp_pos=0,rpos=0,fwpos=0,twpos=0,pickup_pos=0;
    /**
     * Tracks whether the filter panel slide_view is shown. showFilter toggles it, and the search
     * button forces it back to false.
     */
    boolean show_flag =false;
    /**
     * Picker sources filled by the loader tasks. divisions, receivers and warehouses start with an
     * "All" placeholder at index 0, and the search filters and select callbacks treat index 0 as
     * "no filter". townships starts with one too, but the ID filter in GetTownship may drop it.
     */
    ArrayList<Division> divisions=new ArrayList<>();
    ArrayList<Township> townships=new ArrayList<>();
    ArrayList<PickupInfo> receivers=new ArrayList<>();
    /**
     * records holds every item from the last load. trecords is the filtered and sorted subset that
     * the row adapter binds, so any row index passed back to this class refers to trecords.
     */
    ArrayList<PickupInfo> records= new ArrayList<>();
    ArrayList<PickupInfo> trecords= new ArrayList<>();
    ArrayList<Warehouse> warehouses= new ArrayList<>();

    /**
     * Search-narrowed copies that the choose adapters bind. A pick's position is an index into
     * these lists, not into the full lists, which is why the select methods read from them.
     * swarehouses is shared by the from and to pickers, and each opening refills it from
     * warehouses.
     */
    ArrayList<Division> sdivisions=new ArrayList<>();
    ArrayList<Township> stownships=new ArrayList<>();
    ArrayList<PickupInfo> sreceivers=new ArrayList<>();
    ArrayList<Warehouse> swarehouses= new ArrayList<>();
    /**
     * Set when a picker is shown with a non-empty list. It is cleared when the popup is dismissed
     * or on the next tap of a filter row.
     */
    boolean open=false;
    boolean outTouch=false;
    SimpleDateFormat df= new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1= new SimpleDateFormat("yyyyMMdd");
    /**
     * Parses UpdatedDate in all three loaders. As an instance field it is built after the static
     * block below has made UTC the default zone, so parsed times are read as UTC.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    static {
        // Runs once, when the class is loaded, and sets the default time zone of the whole process
        // to UTC. Every formatter or Calendar built later anywhere in the app uses UTC unless
        // given a zone explicitly, not only the ones in this fragment.
        TimeZone.setDefault(UTC);
    }

    /**
     * Factory with no arguments. All state is set up later in onCreate and onCreateView.
     */
    public static ToDeliverFragment newInstance() {
        ToDeliverFragment fragment=new ToDeliverFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        // Sets the app-wide page_index to 2 and asks the activity to redraw its slide menu. The
        // host must be a MainActivity, or the cast fails with a ClassCastException.
        app.page_index=2;
        ((MainActivity)getActivity()).refreshSlideMenu();
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is cast to Global, so Global must be the app's Application
        // class. Screen size is read once here and is not updated on rotation.
        app= (Global)getActivity().getApplicationContext();
        screenHeight= getResources().getDisplayMetrics().heightPixels;
        screenWidth= getResources().getDisplayMetrics().widthPixels;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is returned on both the offline path and the normal path, so the
        // screen always shows its filter panel and list, even when nothing is loaded.
        View v=inflater.inflate(R.layout.fragment_to_deliver,container,false);
        rdiv_val = v.findViewById(R.id.rdiv_val);
        rtsp_val = v.findViewById(R.id.rtsp_val);
        rval = v.findViewById(R.id.rval);
        fwarehouse_val = v.findViewById(R.id.fwarehouse_val);
        twarehouse_val = v.findViewById(R.id.twarehouse_val);
        rdivlbl = v.findViewById(R.id.rdivlbl);
        rtsplbl = v.findViewById(R.id.rtsplbl);
        senderlbl = v.findViewById(R.id.senderlbl);
        fwarehouselbl = v.findViewById(R.id.fwarehouselbl);
        twarehouselbl = v.findViewById(R.id.twarehouselbl);
        rexpand = v.findViewById(R.id.rexpand_img);
        rdiv_expand = v.findViewById(R.id.rdexpand_img);
        rtsp_expand = v.findViewById(R.id.rtexpand_img);
        fwexpand = v.findViewById(R.id.fwexpand_img);
        twexpand = v.findViewById(R.id.twexpand_img);
        rdiv_container = v.findViewById(R.id.rdiv_container);
        rtsp_container = v.findViewById(R.id.rtsp_container);
        rcontainer = v.findViewById(R.id.rcontainer);
        fwarehouse_container = v.findViewById(R.id.fwarehouse_container);
        twarehouse_container = v.findViewById(R.id.twarehouse_container);
        slide_view = v.findViewById(R.id.slide_view);
        recycler = v.findViewById(R.id.recycler);
        search = v.findViewById(R.id.search);
        total = v.findViewById(R.id.total);

        ((MainActivity)getActivity()).search.setVisibility(View.VISIBLE);
        // The title is chosen by exact, case-sensitive position name. A position other than the
        // three known names leaves the activity's title unchanged.
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.to_deliver));
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.mini_to_deliver));
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.main_to_deliver));
        }
        // The picked-value views use the typeface held by app.
        rdiv_val.setTypeface(app.typeface);
        rtsp_val.setTypeface(app.typeface);
        rval.setTypeface(app.typeface);
        fwarehouse_val.setTypeface(app.typeface);
        twarehouse_val.setTypeface(app.typeface);

        // Semi collectors filter by receiver division, township and name. Mini and Main collectors
        // filter by from-warehouse and to-warehouse. Any other position name leaves whatever
        // visibility the layout sets.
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

        // While open is true, a tap only clears the flag and shows nothing. Otherwise open becomes
        // true only if receivers has entries, and showSelectReceiver is called; that method itself
        // does nothing on an empty list.
        rcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(open){
                    open=false;
                }else {
                    open=receivers.size()>0;
                    showSelectReceiver(view);
                }
            }
        });

        // Same toggle as the receiver row, over divisions. divisions is empty until GetDivision
        // has finished, so taps before then show nothing.
        rdiv_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(open){
                    open=false;
                }else {
                    open=divisions.size()>0;
                    showSelectDivision(view);
                }
            }
        });

        // Same toggle over townships. townships stays empty until a division other than All has
        // been picked and GetTownship has returned.
        rtsp_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(open){
                    open=false;
                }else {
                    open=townships.size()>0;
                    showSelectTownship(view);
                }
            }
        });

        // Same toggle over warehouses. The from and to rows both read warehouses, the list filled
        // by GetWarehouse.
        fwarehouse_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(open){
                    open=false;
                }else {
                    open=warehouses.size()>0;
                    showSelectFromWarehouse(view);
                }
            }
        });

        // To-warehouse row. It checks the same warehouses list as the from row, but opens the
        // picker that writes to twarehouse_val.
        twarehouse_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(open){
                    open=false;
                }else {
                    open=warehouses.size()>0;
                    showSelectToWarehouse(view);
                }
            }
        });

        // Closes the panel and re-filters at once. Picks only change the stored filter values, so
        // the list changes only when this button is pressed.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_flag = false;
                slideToTop(slide_view);
                showRecords();
            }
        });

        // Offline, the view is returned without starting a load. records and every picker list
        // then stay empty, so the pickers never open and the list stays blank. The role checks
        // below ignore case, unlike the title and visibility checks above.
        if(!app.connectedToInternet()){
            app.showDialog("Offline!");
            return  v;
        }else{
            // Mini and Main load their lists and then chain GetWarehouse. Semi loads its list and
            // then chains GetDivision.
            if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){
                new GetToDeliverMa().execute();
            }else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")){
                new GetToDeliverM().execute();
            }else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){
                new GetToDeliver().execute();
            }
        }

        return v;
    }

    /**
     * Appends the count in brackets to the role's title. For example, a count of 7 for a Semi
     * collector gives the to_deliver string followed by " (7)". Like the title in onCreateView, it
     * does nothing for other position names.
     */
    public void refreshCount(int count){
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.to_deliver)+" ("+count+")");
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.mini_to_deliver)+" ("+count+")");
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.main_to_deliver)+" ("+count+")");
        }
    }
    /**
     * Toggles the filter panel. The first call slides it down into view, and the next call slides
     * it up and hides it.
     */
    public void showFilter(){
        if(show_flag){
            show_flag = false;
            slideToTop(slide_view);
        }else {
            show_flag = true;
            slideToBottom(slide_view);
        }
    }

    /**
     * Starts the slide_down animation and makes the view visible in the same step, so the panel
     * animates into place.
     */
    public void slideToBottom(View view){
        Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_down);
        view.startAnimation(bottomUp);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the slide_up animation and sets the view GONE in the same step, so the view stops
     * taking layout space from this call on.
     */
    public void slideToTop(View view) {
        Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_up);
        view.startAnimation(bottomUp);
        view.setVisibility(View.GONE);
    }

    /**
     * Rebuilds trecords from records using the stored filter values for the user's role, sorts the
     * result, binds a fresh adapter and updates both counts. records is never changed here, so
     * clearing every filter back to "-1" restores the full list.
     */
    public void showRecords(){
        // trecords is cleared in place rather than replaced, and a new adapter is bound below each
        // time.
        trecords.clear();
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            boolean rval_bol, rdiv_bol, rtsp_bol;
            for (PickupInfo p : records) {
                // A filter value of "-1" passes every record; any other value must match exactly,
                // case included. The receiver is matched by name, and the division and township by
                // ID. For example, with rid and rtsp_id at "-1" and rdiv_id at "3", exactly the
                // records whose ReceiverDivisionID is "3" are kept.
                rval_bol = rid.equals("-1") || rid.equals(p.getReceiver());
                rdiv_bol = rdiv_id.equals("-1") || rdiv_id.equals(p.getReceiverDivisionID());
                rtsp_bol = rtsp_id.equals("-1") || rtsp_id.equals(p.getReceiverTownshipID());
                if (rval_bol && rdiv_bol && rtsp_bol)
                    trecords.add(p);
            }
            // Sorting happens after filtering, so the adapter receives the already-ordered subset.
            sortRecord(trecords);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            ToDeliver_Adapter rAdapter = new ToDeliver_Adapter(this, getActivity(), trecords, 1);
            recycler.setAdapter(rAdapter);
            // Both counts show the filtered size. Keeping 4 of 10 loaded records gives "Total: 4"
            // and a title ending in "(4)".
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            boolean rfw_bol, rtw_bol;
            for (PickupInfo p : records) {
                // Mini collectors compare the picked warehouse names with FromWareHouseName and
                // ToWareHouseName, which GetToDeliverM reads as required fields.
                rfw_bol = fwid.equals("-1") || fwid.equals(p.getFromWareHouseName());
                rtw_bol = twid.equals("-1") || twid.equals(p.getToWareHouseName());

                if (rfw_bol && rtw_bol)
                    trecords.add(p);
            }
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            Mini_ToDelivery_Adapter rAdapter = new Mini_ToDelivery_Adapter(this, getActivity(), trecords, 1);
            recycler.setAdapter(rAdapter);
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            boolean rfw_bol, rtw_bol;
            for (PickupInfo p : records) {
                // Main collectors compare the picked names with FromMiniWareHouseName and
                // ToMiniWareHouseName, which GetToDeliverMa fills with "" when the response leaves
                // them out.
                rfw_bol = fwid.equals("-1") || fwid.equals(p.getFromMiniWareHouseName());
                rtw_bol = twid.equals("-1") || twid.equals(p.getToMiniWareHouseName());

                if (rfw_bol && rtw_bol)
                    trecords.add(p);
            }
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            Mini_ToDelivery_Adapter rAdapter = new Mini_ToDelivery_Adapter(this, getActivity(), trecords, 1);
            recycler.setAdapter(rAdapter);
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }
    }

    /**
     * pos is an index into the filtered trecords, not records. The waybill is handed to the app
     * for the update screen. The division and township filter IDs are reset, but their displayed
     * labels are not.
     */
    public void showEdit(int pos){
        app.wayBill=trecords.get(pos).getWayBillNo();
        rdiv_id="-1";
        rtsp_id="-1";
        ((MainActivity)getActivity()).showPickupUpdate();
    }

    /**
     * Stores the row index before starting the task, because GetPickupStatus reads pickup_pos from
     * its background thread.
     */
    public void showPickup(int spos){
        pickup_pos=spos;
        if(!app.connectedToInternet()){
            app.showDialog("Offline!");
            return;
        }else{
            new GetPickupStatus().execute();
        }
    }

    /**
     * Opens a searchable division picker below the tapped view. It does nothing when divisions is
     * empty. Picks come back to this class through TDDChooseAdapter and selectDivision.
     */
    public void showSelectDivision(View view){
        if(divisions.size()>0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View container = inflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = container.findViewById(R.id.recycler_choose);
            final EditText search = container.findViewById(R.id.search);
            // Full-width popup, made focusable so its search EditText can receive typed text.
            popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    // Every dismissal clears open, so the next tap on a filter row opens a picker
                    // again.
                    open = false;
                }
            });

            // Each opening starts from the full list and discards any search narrowing left from
            // the previous opening.
            sdivisions.clear();

            sdivisions.addAll(divisions);

            // The adapter gets this fragment for its pick callback, the list it shows, the value
            // view to update and the popup.
            TDDChooseAdapter cAdapter = new TDDChooseAdapter(this, sdivisions, rdiv_val, popupWindow, false);
            choice.setAdapter(cAdapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            choice.setLayoutManager(layoutManager);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The query is trimmed and compared ignoring case against each division name
                    // as a substring.
                    String c = charSequence.toString().trim();
                    Division g;
                    if(c.length()!=0) {
                        sdivisions.clear();
                        // Index 0, the All entry, is kept in every result, and the loop starts at
                        // 1 so that entry is never tested. Position 0 therefore still means "no
                        // filter". For example, [All, North, South] with the query "so" gives
                        // [All, South], and a tap on row 1 selects South.
                        sdivisions.add(divisions.get(0));
                        for(int j=1;j<divisions.size();j++){
                            g=divisions.get(j);
                            if(g.getDivisionName().toLowerCase().contains(c.toLowerCase())){
                                sdivisions.add(g);
                            }
                        }
                        // A new adapter is bound on every change of text instead of notifying the
                        // old one.
                        TDDChooseAdapter cAdapter = new TDDChooseAdapter(ToDeliverFragment.this, sdivisions, rdiv_val, popupWindow, false);
                        choice.setAdapter(cAdapter);
                    }else {
                        // An empty or all-space query restores the full list.
                        sdivisions.clear();

                        sdivisions.addAll(divisions);

                        TDDChooseAdapter cAdapter = new TDDChooseAdapter(ToDeliverFragment.this, sdivisions, rdiv_val, popupWindow, false);
                        choice.setAdapter(cAdapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // Anchored under the tapped row.
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Shows the picked name, resets the township filter to All, and either stores the division and
     * fetches its townships or clears the division filter. pos indexes sdivisions as it was
     * filtered when the pick was made.
     */
    public void selectDivision(int pos){
        rdiv_val.setText(sdivisions.get(pos).getDivisionName());
        rtsp_val.setText("All");
        rtsp_id="-1";
        rtsp_pos=0;
        // Any pick, All included, resets rtsp_id, because a township chosen under the previous
        // division may not belong to the new one.
        if(pos!=0) {
            rdiv_id = sdivisions.get(pos).getID();
            rdiv_pos=pos;
            if(!app.connectedToInternet()){
                app.showDialog("Offline!");
                return;
            }else{
                // GetTownship reads rdiv_id when it runs, so the ID must be stored before the task
                // starts.
                new GetTownship().execute();
            }
        }else{
            // Choosing All clears the division filter but keeps the township list from the
            // previously picked division.
            rdiv_id="-1";
            rdiv_pos=0;
        }
    }

    /**
     * Same picker flow as the division picker, here over townships, bound through TDTChooseAdapter
     * and writing to rtsp_val.
     */
    public void showSelectTownship(View view){
        if(townships.size()>0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View container = inflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = container.findViewById(R.id.recycler_choose);
            final EditText search = container.findViewById(R.id.search);
            popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    open = false;
                }
            });

            stownships.clear();

            stownships.addAll(townships);

            TDTChooseAdapter cAdapter = new TDTChooseAdapter(this, stownships, rtsp_val, popupWindow, false);
            choice.setAdapter(cAdapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            choice.setLayoutManager(layoutManager);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String c = charSequence.toString().trim();
                    Township g;
                    if(c.length()!=0) {
                        stownships.clear();
                        // Index 0 is kept unconditionally, whatever entry holds it after
                        // GetTownship's ID filtering.
                        stownships.add(townships.get(0));
                        for(int j=1;j<townships.size();j++){
                            g=townships.get(j);
                            if(g.getTownshipName().toLowerCase().contains(c.toLowerCase())){
                                stownships.add(g);
                            }
                        }
                        TDTChooseAdapter cAdapter = new TDTChooseAdapter(ToDeliverFragment.this, stownships, rtsp_val, popupWindow, false);
                        choice.setAdapter(cAdapter);
                    }else {
                        stownships.clear();

                        stownships.addAll(townships);

                        TDTChooseAdapter cAdapter = new TDTChooseAdapter(ToDeliverFragment.this, stownships, rtsp_val, popupWindow, false);
                        choice.setAdapter(cAdapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * pos indexes stownships. A non-zero pick stores that township's ID, and position 0 clears the
     * filter. No network call is made.
     */
    public void selectTownship(int pos){
        rtsp_val.setText(stownships.get(pos).getTownshipName());

        if(pos!=0) {
            rtsp_id = stownships.get(pos).getID();
            rtsp_pos=pos;
        }else{
            rtsp_id="-1";
            rtsp_pos=0;
        }
    }

    /**
     * Searchable receiver picker. receivers holds one PickupInfo per distinct receiver name, taken
     * from the first record with that name.
     */
    public void showSelectReceiver(View view){
        if(receivers.size()>0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View container = inflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = container.findViewById(R.id.recycler_choose);
            final EditText search = container.findViewById(R.id.search);
            popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    open = false;
                }
            });

            sreceivers.clear();

            sreceivers.addAll(receivers);

            TDRChooseAdapter cAdapter = new TDRChooseAdapter(this, sreceivers, rval, popupWindow, false);
            choice.setAdapter(cAdapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            choice.setLayoutManager(layoutManager);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String c = charSequence.toString().trim();
                    PickupInfo g;
                    if(c.length()!=0) {
                        sreceivers.clear();
                        sreceivers.add(receivers.get(0));
                        for(int j=1;j<receivers.size();j++){
                            g=receivers.get(j);
                            // Matches the trimmed query against the receiver name, ignoring case.
                            // The entry at index 0 is kept regardless.
                            if(g.getReceiver().toLowerCase().contains(c.toLowerCase())){
                                sreceivers.add(g);
                            }
                        }
                        TDRChooseAdapter cAdapter = new TDRChooseAdapter(ToDeliverFragment.this, sreceivers, rval, popupWindow, false);
                        choice.setAdapter(cAdapter);
                    }else {
                        sreceivers.clear();

                        sreceivers.addAll(receivers);

                        TDRChooseAdapter cAdapter = new TDRChooseAdapter(ToDeliverFragment.this, sreceivers, rval, popupWindow, false);
                        choice.setAdapter(cAdapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * rid takes the receiver name, which is the same value showRecords compares with each record's
     * Receiver.
     */
    public void selectReceiver(int pos){
        rval.setText(sreceivers.get(pos).getReceiver());

        if(pos!=0) {
            rid = sreceivers.get(pos).getReceiver();
            rpos=pos;
        }else{
            rid="-1";
            rpos=0;
        }
    }

    /**
     * From-warehouse picker over the list loaded by GetWarehouse. It shares swarehouses with the
     * to picker. Because each opening refills that list, a picked index always refers to the
     * picker that was opened last.
     */
    public void showSelectFromWarehouse(View view){
        if(warehouses.size()>0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View container = inflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = container.findViewById(R.id.recycler_choose);
            final EditText search = container.findViewById(R.id.search);
            popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    open = false;
                }
            });

            swarehouses.clear();

            swarehouses.addAll(warehouses);

            TDWFChooseAdapter cAdapter = new TDWFChooseAdapter(this, swarehouses, fwarehouse_val, popupWindow, false);
            choice.setAdapter(cAdapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            choice.setLayoutManager(layoutManager);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String c = charSequence.toString().trim();
                    Warehouse g;
                    if(c.length()!=0) {
                        swarehouses.clear();
                        swarehouses.add(warehouses.get(0));
                        for(int j=1;j<warehouses.size();j++){
                            g=warehouses.get(j);
                            if(g.getWareHouseName().toLowerCase().contains(c.toLowerCase())){
                                swarehouses.add(g);
                            }
                        }
                        TDWFChooseAdapter cAdapter = new TDWFChooseAdapter(ToDeliverFragment.this, swarehouses, fwarehouse_val, popupWindow, false);
                        choice.setAdapter(cAdapter);
                    }else {
                        swarehouses.clear();

                        swarehouses.addAll(warehouses);

                        TDWFChooseAdapter cAdapter = new TDWFChooseAdapter(ToDeliverFragment.this, swarehouses, fwarehouse_val, popupWindow, false);
                        choice.setAdapter(cAdapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * fwid stores the warehouse name rather than an ID, because showRecords compares it with each
     * record's name fields.
     */
    public void selectFromWarehouse(int pos){
        fwarehouse_val.setText(swarehouses.get(pos).getWareHouseName());

        if(pos!=0) {
            fwid = swarehouses.get(pos).getWareHouseName();
            fwpos=pos;
        }else{
            fwid="-1";
            fwpos=0;
        }
    }

    /**
     * To-warehouse picker. It matches the from picker except that it binds TDWTChooseAdapter and
     * writes to twarehouse_val.
     */
    public void showSelectToWarehouse(View view){
        if(warehouses.size()>0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View container = inflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = container.findViewById(R.id.recycler_choose);
            final EditText search = container.findViewById(R.id.search);
            popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    open = false;
                }
            });

            swarehouses.clear();

            swarehouses.addAll(warehouses);

            TDWTChooseAdapter cAdapter = new TDWTChooseAdapter(this, swarehouses, twarehouse_val, popupWindow, false);
            choice.setAdapter(cAdapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            choice.setLayoutManager(layoutManager);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String c = charSequence.toString().trim();
                    Warehouse g;
                    if(c.length()!=0) {
                        swarehouses.clear();
                        swarehouses.add(warehouses.get(0));
                        for(int j=1;j<warehouses.size();j++){
                            g=warehouses.get(j);
                            if(g.getWareHouseName().toLowerCase().contains(c.toLowerCase())){
                                swarehouses.add(g);
                            }
                        }
                        TDWTChooseAdapter cAdapter = new TDWTChooseAdapter(ToDeliverFragment.this, swarehouses, twarehouse_val, popupWindow, false);
                        choice.setAdapter(cAdapter);
                    }else {
                        swarehouses.clear();

                        swarehouses.addAll(warehouses);

                        TDWTChooseAdapter cAdapter = new TDWTChooseAdapter(ToDeliverFragment.this, swarehouses, twarehouse_val, popupWindow, false);
                        choice.setAdapter(cAdapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Stores the picked name in twid, or "-1" for the All row at position 0. As in
     * selectFromWarehouse, pos indexes the shared swarehouses list.
     */
    public void selectToWarehouse(int pos){
        twarehouse_val.setText(swarehouses.get(pos).getWareHouseName());

        if(pos!=0) {
            twid = swarehouses.get(pos).getWareHouseName();
            twpos=pos;
        }else{
            twid="-1";
            twpos=0;
        }
    }


    /**
     * Sorts the list in place by ToTownshipName, ignoring case, so rows bound for the same
     * township sit together. Collections.sort is stable, so records with equal names keep their
     * load order. Every record needs a non-null ToTownshipName; the loaders set "" when the field
     * is absent.
     */
    public void sortRecord(ArrayList<PickupInfo> m){
        Collections.sort(m, new Comparator<PickupInfo>() {
            @Override
            public int compare(PickupInfo p1, PickupInfo p2) {
                return p1.getToTownshipName().compareToIgnoreCase(p2.getToTownshipName());
            }
        });
    }



    /**
     * Loads the Semi collector's list. The progress dialog cannot be cancelled, so the screen is
     * blocked until onPostExecute dismisses it.
     */
    class GetToDeliver extends AsyncTask<Void,Void,Void>{
        SoapObject result=null;
        ProgressDialog progressDoalog;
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
        protected Void doInBackground(Void... voids) {
            // Sends the user ID and the user's division and township ID lists, as the user object
            // returns them, to the ToDeliver method.
            SoapObject request = new SoapObject(app.Namespace, app.ToDeliver_Method);
            request.addProperty("sUserID",app.user.getUserID());
            request.addProperty("sDivisionIDs",app.user.getDivisionID());
            request.addProperty("sTownshipIDs",app.user.getTownshipIDs());
            Log.i("sDivisionIDs","sDivisionIDs:"+app.user.getDivisionID());
            Log.i("sTownshipIDs","sTownshipIDs:"+app.user.getTownshipIDs());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The envelope uses the .NET style and leaves type attributes off the written
            // parameters.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE aht = new HttpTransportSE(app.BaseURL);
            // With debug on, the transport keeps the request and response dumps.
            aht.debug = true;
            try {
                // Transport and parse failures are caught and only recorded in connectionError.
                // The getResponse step below still runs, and a null result then makes
                // onPostExecute show "Connection Error!" instead of "No Data to Show!".
                aht.call(app.ToDeliver_Action, envelope);
            } catch (HttpResponseException e) {
                connectionError = true;
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                connectionError = true;
                Log.e("IOLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                connectionError = true;
                Log.e("XMLLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                // A SOAP fault is logged and leaves result null. Because it does not set
                // connectionError, it is reported as "No Data to Show!".
                result = (SoapObject) envelope.getResponse();
                Log.i("Deliver RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG",String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            // Runs on the main thread. records, trecords and receivers are replaced together, so
            // the list and the receiver filter always come from the same load.
            if(result!=null){
                records.clear();
                trecords.clear();
                receivers.clear();

                // The All placeholder goes in first so that it sits at index 0 of receivers.
                PickupInfo r1=new PickupInfo();
                r1.setReceiver("All");
                receivers.add(r1);

                // Each child of the response is one pickup. Plain getProperty reads are required
                // fields, while fields guarded by hasProperty fall back to "" when the service
                // omits them. Integer.parseInt and Double.parseDouble throw NumberFormatException
                // on text that is not a number. Boolean.parseBoolean gives true only for "true" in
                // any letter case.
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject s = (SoapObject) result.getProperty(i);
                    PickupInfo obj=new PickupInfo();
                    obj.setID(s.getProperty("ID").toString());
                    obj.setWayBillNo(s.getProperty("WayBillNo").toString());
                    obj.setCustomerID(s.getProperty("CustomerID").toString());
                    obj.setSenderAddress(s.getProperty("SenderAddress").toString());
                    obj.setSenderEmail(s.getProperty("SenderEmail").toString());
                    obj.setSenderTownshipID(s.getProperty("SenderTownshipID").toString());
                    obj.setSenderDivisionID(s.getProperty("SenderDivisionID").toString());
                    obj.setSenderPhone(s.getProperty("SenderPhone").toString());
                    obj.setSender(s.getProperty("Sender").toString());
                    obj.setReceiver(s.getProperty("Receiver").toString());
                    obj.setReceiverPhone(s.getProperty("ReceiverPhone").toString());
                    obj.setReceiverAddress(s.getProperty("ReceiverAddress").toString());
                    obj.setReceiverEmail(s.getProperty("ReceiverEmail").toString());
                    obj.setReceiverTownshipID(s.getProperty("ReceiverTownshipID").toString());
                    obj.setReceiverDivisionID(s.getProperty("ReceiverDivisionID").toString());
                    obj.setPickupTypeID(s.getProperty("PickupTypeID").toString());
                    obj.setPickupQty(Integer.parseInt(s.getProperty("PickupQty").toString()));
                    obj.setWeightTemplateID(s.getProperty("WeightTemplateID").toString());
                    obj.setAdditionalWeight(Double.parseDouble(s.getProperty("AdditionalWeight").toString()));
                    obj.setCharges(Double.parseDouble(s.getProperty("Charges").toString()));
                    obj.setValueofGood(Double.parseDouble(s.getProperty("ValueofGood").toString()));
                    obj.setDescription(s.getProperty("Description").toString());
                    obj.setStatus(Integer.parseInt(s.getProperty("Status").toString()));
                    obj.setFast(Boolean.parseBoolean(s.getProperty("IsFast").toString()));
                    obj.setTotalDays(Integer.parseInt(s.getProperty("TotalDays").toString()));
                    obj.setDifferent(Boolean.parseBoolean(s.getProperty("IsDifferent").toString()));
                    obj.setLocation(s.getProperty("Location").toString());
                    if(s.hasProperty("ReceiverLocation")){
                        obj.setReceiverLocation(s.getProperty("ReceiverLocation").toString());
                    }else{
                        obj.setReceiverLocation("");
                    }
                    obj.setPoint(Integer.parseInt(s.getProperty("Point").toString()));
                    obj.setDiscountPercent(Double.parseDouble(s.getProperty("DiscountPercent").toString()));
                    obj.setOriginalCharges(Double.parseDouble(s.getProperty("OriginalCharges").toString()));
                    try {
                        // parse(String) need not consume the whole text, so fractional seconds or
                        // a zone suffix after the seconds are ignored. Text that does not begin in
                        // df2's pattern leaves UpdatedDate unset.
                        Date d=df2.parse(s.getProperty("UpdatedDate").toString());
                        obj.setUpdatedDate(d);
                    } catch (ParseException e) {

                    }
                    obj.setUpdatedBy(s.getProperty("UpdatedBy").toString());
                    obj.setCreatedBy(s.getProperty("CreatedBy").toString());
                    obj.setDivisionName(s.getProperty("DivisionName").toString());
                    obj.setTownshipName(s.getProperty("TownshipName").toString());
                    obj.setIsUpdate(Integer.parseInt(s.getProperty("IsUpdate").toString()));
                    if(s.hasProperty("ToMiniWareHouseName")){
                        obj.setToMiniWareHouseName(s.getProperty("ToMiniWareHouseName").toString());
                    }else{
                        obj.setToMiniWareHouseName("");
                    }
                    if(s.hasProperty("FromMiniWareHouseName")){
                        obj.setFromMiniWareHouseName(s.getProperty("FromMiniWareHouseName").toString());
                    }else{
                        obj.setFromMiniWareHouseName("");
                    }

                    if(s.hasProperty("FromMiniWareHouseID")){
                        obj.setFromMiniWareHouseID(s.getProperty("FromMiniWareHouseID").toString());
                    }else{
                        obj.setFromMiniWareHouseID("");
                    }
                    if(s.hasProperty("ToMiniWareHouseID")){
                        obj.setToMiniWareHouseID(s.getProperty("ToMiniWareHouseID").toString());
                    }else{
                        obj.setToMiniWareHouseID("");
                    }

                    if(s.hasProperty("ToTownshipName")){
                        obj.setToTownshipName(s.getProperty("ToTownshipName").toString());
                    }else{
                        obj.setToTownshipName("");
                    }
                    if(s.hasProperty("ReceiverTownship")){
                        obj.setReceiverTownship(s.getProperty("ReceiverTownship").toString());
                    }else{
                        obj.setReceiverTownship("");
                    }
                    if(s.hasProperty("ChannelTypeID")){
                        obj.setChannelTypeID(s.getProperty("ChannelTypeID").toString());
                    }else{
                        obj.setChannelTypeID("");
                    }
                    // Each record goes into both lists. trecords starts unfiltered, whatever
                    // filter values are still stored from earlier picks.
                    records.add(obj);
                    trecords.add(obj);

                    // keep each receiver name only once in the filter list
                    boolean add=false;
                    // Names are compared with equals, so names that differ only in letter case
                    // stay separate. A receiver literally named "All" matches the placeholder and
                    // gets no entry of its own. For example, receivers A, B, A in that order give
                    // [All, A, B].
                    for(int j=0;j<receivers.size();j++){
                        if(receivers.get(j).getReceiver().equals(obj.getReceiver())){
                            add=true;
                            break;
                        }
                    }

                    if(!add){
                        receivers.add(obj);
                    }

                }
                // Refilled so the receiver picker and its pick indices line up with the new
                // receivers list.
                sreceivers.clear();
                sreceivers.addAll(receivers);
                // An empty load shows the dialog and zeroes both counts, then still goes on to
                // bind an empty adapter and set the same totals again below.
                if(trecords.size()<=0){
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity)getActivity()).refreshToDeliverCount(0);
                }
                // Same sort, bind and count sequence as showRecords. The activity's to-deliver
                // badge is also updated with the unfiltered load size.
                sortRecord(trecords);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(gridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                ToDeliver_Adapter rAdapter = new ToDeliver_Adapter(ToDeliverFragment.this,getActivity(),trecords,1);
                recycler.setAdapter(rAdapter);
                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity)getActivity()).refreshToDeliverCount(trecords.size());
                // Divisions are fetched only after the list has loaded. Offline at this point
                // leaves the division picker empty.
                if(!app.connectedToInternet()){
                    app.showDialog("Offline!");
                    return;
                }else{
                    new GetDivision().execute();
                }
            }else{
                // With no result, the message depends on whether a transport error was recorded.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Mini collector load. It sends the same three request fields to the ToDeliver_MethodM
     * operation. Unlike the Semi loader, it requires the warehouse names, warehouse IDs and
     * StatusType, reads no DivisionName, and leaves receivers holding only its All entry.
     */
    class GetToDeliverM extends AsyncTask<Void,Void,Void>{
        SoapObject result=null;
        ProgressDialog progressDoalog;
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
        protected Void doInBackground(Void... voids) {
            // Request parameters match GetToDeliver; only the method and action names differ.
            SoapObject request = new SoapObject(app.Namespace, app.ToDeliver_MethodM);
            request.addProperty("sUserID",app.user.getUserID());
            request.addProperty("sDivisionIDs",app.user.getDivisionID());
            request.addProperty("sTownshipIDs",app.user.getTownshipIDs());
            Log.i("sDivisionIDs","sDivisionIDs:"+app.user.getDivisionID());
            Log.i("sTownshipIDs","sTownshipIDs:"+app.user.getTownshipIDs());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE aht = new HttpTransportSE(app.BaseURL);
            aht.debug = true;
            try {
                // Errors are flagged into connectionError exactly as in GetToDeliver.
                aht.call(app.ToDeliver_ActionM, envelope);
            } catch (HttpResponseException e) {
                connectionError = true;
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                connectionError = true;
                Log.e("IOLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                connectionError = true;
                Log.e("XMLLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("Deliver RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG",String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if(result!=null){
                // receivers is reset to just the All entry. No receiver names are gathered for
                // this role, whose receiver row is hidden.
                records.clear();
                trecords.clear();
                receivers.clear();

                PickupInfo r1=new PickupInfo();
                r1.setReceiver("All");
                receivers.add(r1);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject s = (SoapObject) result.getProperty(i);
                    PickupInfo obj=new PickupInfo();
                    obj.setID(s.getProperty("ID").toString());
                    obj.setWayBillNo(s.getProperty("WayBillNo").toString());
                    obj.setCustomerID(s.getProperty("CustomerID").toString());
                    obj.setSenderAddress(s.getProperty("SenderAddress").toString());
                    obj.setSenderEmail(s.getProperty("SenderEmail").toString());
                    obj.setSenderTownshipID(s.getProperty("SenderTownshipID").toString());
                    obj.setSenderDivisionID(s.getProperty("SenderDivisionID").toString());
                    obj.setSenderPhone(s.getProperty("SenderPhone").toString());
                    obj.setSender(s.getProperty("Sender").toString());
                    obj.setReceiver(s.getProperty("Receiver").toString());
                    obj.setReceiverPhone(s.getProperty("ReceiverPhone").toString());
                    obj.setReceiverAddress(s.getProperty("ReceiverAddress").toString());
                    obj.setReceiverEmail(s.getProperty("ReceiverEmail").toString());
                    obj.setReceiverTownshipID(s.getProperty("ReceiverTownshipID").toString());
                    obj.setReceiverDivisionID(s.getProperty("ReceiverDivisionID").toString());
                    obj.setPickupTypeID(s.getProperty("PickupTypeID").toString());
                    obj.setPickupQty(Integer.parseInt(s.getProperty("PickupQty").toString()));
                    obj.setWeightTemplateID(s.getProperty("WeightTemplateID").toString());
                    obj.setAdditionalWeight(Double.parseDouble(s.getProperty("AdditionalWeight").toString()));
                    obj.setCharges(Double.parseDouble(s.getProperty("Charges").toString()));
                    obj.setValueofGood(Double.parseDouble(s.getProperty("ValueofGood").toString()));
                    obj.setDescription(s.getProperty("Description").toString());
                    obj.setStatus(Integer.parseInt(s.getProperty("Status").toString()));
                    obj.setFast(Boolean.parseBoolean(s.getProperty("IsFast").toString()));
                    obj.setTotalDays(Integer.parseInt(s.getProperty("TotalDays").toString()));
                    obj.setDifferent(Boolean.parseBoolean(s.getProperty("IsDifferent").toString()));
                    obj.setLocation(s.getProperty("Location").toString());
                    if(s.hasProperty("ReceiverLocation")){
                        obj.setReceiverLocation(s.getProperty("ReceiverLocation").toString());
                    }else{
                        obj.setReceiverLocation("");
                    }
                    obj.setPoint(Integer.parseInt(s.getProperty("Point").toString()));
                    obj.setDiscountPercent(Double.parseDouble(s.getProperty("DiscountPercent").toString()));
                    obj.setOriginalCharges(Double.parseDouble(s.getProperty("OriginalCharges").toString()));
                    try {
                        Date d=df2.parse(s.getProperty("UpdatedDate").toString());
                        obj.setUpdatedDate(d);
                    } catch (ParseException e) {

                    }
                    obj.setUpdatedBy(s.getProperty("UpdatedBy").toString());
                    obj.setCreatedBy(s.getProperty("CreatedBy").toString());
                    obj.setTownshipName(s.getProperty("TownshipName").toString());

                    obj.setIsUpdate(Integer.parseInt(s.getProperty("IsUpdate").toString()));
                    // These required names are what showRecords compares for Mini collectors. A
                    // response without them makes the parse fail instead of falling back to "".
                    obj.setToWareHouseName(s.getProperty("ToWareHouseName").toString());
                    obj.setFromWareHouseName(s.getProperty("FromWareHouseName").toString());
                    if(s.hasProperty("ToTownshipName")){
                        obj.setToTownshipName(s.getProperty("ToTownshipName").toString());
                    }else{
                        obj.setToTownshipName("");
                    }
                    obj.setToWareHouseID(s.getProperty("ToWareHouseID").toString());
                    obj.setFromWareHouseID(s.getProperty("FromWareHouseID").toString());

                    // StatusType is required here, and it is read only by the Mini and Main
                    // loaders.
                    obj.setStatusType(s.getProperty("StatusType").toString());
                    if(s.hasProperty("ChannelTypeID")){
                        obj.setChannelTypeID(s.getProperty("ChannelTypeID").toString());
                    }else{
                        obj.setChannelTypeID("");
                    }

                    records.add(obj);
                    trecords.add(obj);

                }
                // Same empty-load handling as the Semi loader: dialog and zeroed counts, then an
                // empty adapter is bound anyway.
                if(trecords.size()<=0){
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity)getActivity()).refreshToDeliverCount(0);
                }
                sortRecord(trecords);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(gridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // Mini and Main share Mini_ToDelivery_Adapter.
                Mini_ToDelivery_Adapter rAdapter = new Mini_ToDelivery_Adapter(ToDeliverFragment.this,getActivity(),trecords,1);
                recycler.setAdapter(rAdapter);
                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity)getActivity()).refreshToDeliverCount(trecords.size());
                if(!app.connectedToInternet()){
                    app.showDialog("Offline!");
                    return;
                }else{
                    // Warehouses are loaded next for the from and to pickers.
                    new GetWarehouse().execute();
                }
            }else{
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Main collector load. It sends the three shared fields plus the user's warehouse name. It
     * parses the mini-warehouse fields as optional, like the Semi loader, and requires StatusType,
     * like the Mini loader.
     */
    class GetToDeliverMa extends AsyncTask<Void,Void,Void>{
        SoapObject result=null;
        ProgressDialog progressDoalog;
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
        protected Void doInBackground(Void... voids) {
            SoapObject request = new SoapObject(app.Namespace, app.ToDeliver_MethodMa);
            request.addProperty("sUserID",app.user.getUserID());
            request.addProperty("sDivisionIDs",app.user.getDivisionID());
            request.addProperty("sTownshipIDs",app.user.getTownshipIDs());
            // The only request field not sent by the other two loaders.
            request.addProperty("sWarehouseName",app.user.getWareHouseName());
            Log.i("sDivisionIDs","sDivisionIDs:"+app.user.getDivisionID());
            Log.i("sTownshipIDs","sTownshipIDs:"+app.user.getTownshipIDs());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE aht = new HttpTransportSE(app.BaseURL);
            aht.debug = true;
            try {
                // Failures only set connectionError, as in the other loaders, and the response is
                // still read below.
                aht.call(app.ToDeliver_ActionMa, envelope);
            } catch (HttpResponseException e) {
                connectionError = true;
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                connectionError = true;
                Log.e("IOLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                connectionError = true;
                Log.e("XMLLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("Deliver RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG",String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if(result!=null){
                records.clear();
                trecords.clear();
                receivers.clear();

                PickupInfo r1=new PickupInfo();
                r1.setReceiver("All");
                receivers.add(r1);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject s = (SoapObject) result.getProperty(i);
                    PickupInfo obj=new PickupInfo();
                    obj.setID(s.getProperty("ID").toString());
                    obj.setWayBillNo(s.getProperty("WayBillNo").toString());
                    obj.setCustomerID(s.getProperty("CustomerID").toString());
                    obj.setSenderAddress(s.getProperty("SenderAddress").toString());
                    obj.setSenderEmail(s.getProperty("SenderEmail").toString());
                    obj.setSenderTownshipID(s.getProperty("SenderTownshipID").toString());
                    obj.setSenderDivisionID(s.getProperty("SenderDivisionID").toString());
                    obj.setSenderPhone(s.getProperty("SenderPhone").toString());
                    obj.setSender(s.getProperty("Sender").toString());
                    obj.setReceiver(s.getProperty("Receiver").toString());
                    obj.setReceiverPhone(s.getProperty("ReceiverPhone").toString());
                    obj.setReceiverAddress(s.getProperty("ReceiverAddress").toString());
                    obj.setReceiverEmail(s.getProperty("ReceiverEmail").toString());
                    obj.setReceiverTownshipID(s.getProperty("ReceiverTownshipID").toString());
                    obj.setReceiverDivisionID(s.getProperty("ReceiverDivisionID").toString());
                    obj.setPickupTypeID(s.getProperty("PickupTypeID").toString());
                    obj.setPickupQty(Integer.parseInt(s.getProperty("PickupQty").toString()));
                    obj.setWeightTemplateID(s.getProperty("WeightTemplateID").toString());
                    obj.setAdditionalWeight(Double.parseDouble(s.getProperty("AdditionalWeight").toString()));
                    obj.setCharges(Double.parseDouble(s.getProperty("Charges").toString()));
                    obj.setValueofGood(Double.parseDouble(s.getProperty("ValueofGood").toString()));
                    obj.setDescription(s.getProperty("Description").toString());
                    obj.setStatus(Integer.parseInt(s.getProperty("Status").toString()));
                    obj.setFast(Boolean.parseBoolean(s.getProperty("IsFast").toString()));
                    obj.setTotalDays(Integer.parseInt(s.getProperty("TotalDays").toString()));
                    obj.setDifferent(Boolean.parseBoolean(s.getProperty("IsDifferent").toString()));
                    obj.setLocation(s.getProperty("Location").toString());
                    if(s.hasProperty("ReceiverLocation")){
                        obj.setReceiverLocation(s.getProperty("ReceiverLocation").toString());
                    }else{
                        obj.setReceiverLocation("");
                    }
                    obj.setPoint(Integer.parseInt(s.getProperty("Point").toString()));
                    obj.setDiscountPercent(Double.parseDouble(s.getProperty("DiscountPercent").toString()));
                    obj.setOriginalCharges(Double.parseDouble(s.getProperty("OriginalCharges").toString()));
                    try {
                        Date d=df2.parse(s.getProperty("UpdatedDate").toString());
                        obj.setUpdatedDate(d);
                    } catch (ParseException e) {

                    }
                    obj.setUpdatedBy(s.getProperty("UpdatedBy").toString());
                    obj.setCreatedBy(s.getProperty("CreatedBy").toString());
                    obj.setTownshipName(s.getProperty("TownshipName").toString());

                    obj.setIsUpdate(Integer.parseInt(s.getProperty("IsUpdate").toString()));
                    // These optional names are the ones showRecords compares for Main collectors.
                    // Records without them carry "".
                    if(s.hasProperty("ToMiniWareHouseName")){
                        obj.setToMiniWareHouseName(s.getProperty("ToMiniWareHouseName").toString());
                    }else{
                        obj.setToMiniWareHouseName("");
                    }
                    if(s.hasProperty("FromMiniWareHouseName")){
                        obj.setFromMiniWareHouseName(s.getProperty("FromMiniWareHouseName").toString());
                    }else{
                        obj.setFromMiniWareHouseName("");
                    }
                    if(s.hasProperty("FromMiniWareHouseID")){
                        obj.setFromMiniWareHouseID(s.getProperty("FromMiniWareHouseID").toString());
                    }else{
                        obj.setFromMiniWareHouseID("");
                    }
                    if(s.hasProperty("ToMiniWareHouseID")){
                        obj.setToMiniWareHouseID(s.getProperty("ToMiniWareHouseID").toString());
                    }else{
                        obj.setToMiniWareHouseID("");
                    }
                    if(s.hasProperty("ToTownshipName")){
                        obj.setToTownshipName(s.getProperty("ToTownshipName").toString());
                    }else{
                        obj.setToTownshipName("");
                    }

                    // Required here as in GetToDeliverM, so a response without StatusType fails
                    // the parse.
                    obj.setStatusType(s.getProperty("StatusType").toString());

                    if(s.hasProperty("ChannelTypeID")){
                        obj.setChannelTypeID(s.getProperty("ChannelTypeID").toString());
                    }else{
                        obj.setChannelTypeID("");
                    }

                    records.add(obj);
                    trecords.add(obj);

                }
                if(trecords.size()<=0){
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity)getActivity()).refreshToDeliverCount(0);
                }
                sortRecord(trecords);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(gridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // Bound with the same adapter as the Mini role.
                Mini_ToDelivery_Adapter rAdapter = new Mini_ToDelivery_Adapter(ToDeliverFragment.this,getActivity(),trecords,1);
                recycler.setAdapter(rAdapter);
                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity)getActivity()).refreshToDeliverCount(trecords.size());
                if(!app.connectedToInternet()){
                    app.showDialog("Offline!");
                    return;
                }else{
                    // Chains the same warehouse load as the Mini role.
                    new GetWarehouse().execute();
                }
            }else{
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }


    /**
     * Sends a status update for the record at pickup_pos. On success it re-reads the saved login
     * and passes it to MainActivity; otherwise it shows the service's message or a failure dialog.
     */
    class GetPickupStatus extends AsyncTask<Void,Void,Void> {
        SoapObject result=null;
        ProgressDialog progressDoalog;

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
        protected Void doInBackground(Void... voids) {
            Log.i("savepickupinfo","savepickupinfo");
            SavePickupInfoRequest info=new SavePickupInfoRequest();
            // pickup_pos is an index into trecords as the list stands when this line runs.
            PickupInfo req= trecords.get(pickup_pos);
            info.setID(req.getID());
            info.setWayBillNo(req.getWayBillNo());
            // The update always carries IsUpdate 1 and Status 2, with every warehouse field and
            // ToTownshipName blanked, whatever the record held.
            info.setIsUpdate(1);
            info.setToMiniWareHouseName("");
            info.setFromMiniWareHouseName("");
            info.setFromMiniWareHouseID("");
            info.setToMiniWareHouseID("");
            info.setToWareHouseName("");
            info.setFromWareHouseName("");
            info.setToTownshipName("");
            info.setToWareHouseID("");
            info.setFromWareHouseID("");
            // Copied from the record as they stand, including fields such as LoginName and the
            // division and township names that the loaders here do not set.
            info.setLoginName(req.getLoginName());
            info.setStatus(2);
            info.setReceiverDivision(req.getReceiverDivision());
            info.setReceiverTownship(req.getReceiverTownship());
            info.setSenderDivision(req.getSenderDivision());
            info.setSenderTownship(req.getSenderTownship());
            info.setDivisionName(req.getDivisionName());
            info.setTownshipName(req.getTownshipName());
            info.setCreatedBy(req.getCreatedBy());
            // UpdatedBy is the signed-in user, not the record's last editor.
            info.setUpdatedBy(app.user.getUserID());
            info.setOriginalCharges(req.getOriginalCharges());
            info.setDiscountPercent(req.getDiscountPercent());
            info.setPoint(req.getPoint());

            // Location comes from the device position held by app, joined as "lat,longi". For
            // example, 1.5 and 2.25 give "1.5,2.25".
            info.setLocation(app.lat+","+app.longi);
            info.setDifferent(req.isDifferent());
            info.setTotalDays(req.getTotalDays());
            info.setFast(req.isFast());
            // Free-text fields pass through stripNonValidXMLCharacters before going into the XML
            // body. Phones, emails and names are copied unchanged.
            info.setDescription(app.stripNonValidXMLCharacters(req.getDescription()));
            info.setValueofGood(req.getValueofGood());
            info.setCharges(req.getCharges());
            info.setActualValue(req.getActualValue());
            info.setAdditionalWeight(req.getAdditionalWeight());
            info.setWeightTemplateID(req.getWeightTemplateID());
            info.setPickupQty(req.getPickupQty());
            info.setPickupTypeID(req.getPickupTypeID());
            info.setReceiverAddress(app.stripNonValidXMLCharacters(req.getReceiverAddress()));
            info.setReceiverEmail(req.getReceiverEmail());
            info.setReceiverTownshipID(req.getReceiverTownshipID());
            info.setReceiverDivisionID(req.getReceiverDivisionID());
            info.setReceiverPhone(req.getReceiverPhone());
            info.setSenderAddress(app.stripNonValidXMLCharacters(req.getSenderAddress()));
            info.setSenderEmail(req.getSenderEmail());
            info.setSenderTownshipID(req.getSenderTownshipID());
            info.setSenderDivisionID(req.getSenderDivisionID());
            info.setSenderPhone(req.getSenderPhone());
            info.setCustomerID(req.getCustomerID());
            info.setUpdatedDate(req.getUpdatedDate());
            info.setSender(req.getSender());
            info.setReceiver(req.getReceiver());
            info.setChannelTypeID(req.getChannelTypeID());

            // The whole request object goes as a single parameter named paramObj, typed by its
            // runtime class.
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("paramObj");
            pInfo.setValue(info);
            pInfo.setType(info.getClass());

            SoapObject request = new SoapObject(app.Namespace, app.PickupStatus_Method);
            request.addProperty(pInfo);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            // The two marshals are registered on this envelope before the call serializes the
            // request. Registration belongs to the envelope, so a new envelope needs them
            // registered again.
            MarshalDouble md = new MarshalDouble();
            md.register(envelope);

            MarshalDate md1 = new MarshalDate();
            md1.register(envelope);

            HttpTransportSE aht = new HttpTransportSE(app.BaseURL);
            aht.debug = true;
            try {
                // Failures here are only logged. Any failure or fault that leaves result null ends
                // as "Pickup Entry Fail!".
                aht.call(app.PickupStatus_Action, envelope);
            } catch (HttpResponseException e) {
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG",String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if(result!=null){
                // The response must carry ResultCode and ResultMessage. Only the exact text
                // "Success" counts as success, and any other code shows ResultMessage.
                String rcode=result.getProperty("ResultCode").toString();
                String rmsg=result.getProperty("ResultMessage").toString();
                Log.i("Result", "rcode:" + rcode);
                Log.i("Result", "rmsg:" + rmsg);

                if(rcode.equals("Success")){
                    if(!app.connectedToInternet()){
                        app.showDialog("Offline!");
                    }
                    // The task stops quietly unless LoginFlag is present and true and both
                    // Username and Password are stored.
                    SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
                    if(!preferences.contains("LoginFlag")
                            || !preferences.getBoolean("LoginFlag",false)
                            || !preferences.contains("Username")
                            || !preferences.contains("Password")) {
                        return;
                    }
                    String u = preferences.getString("Username", "");
                    String p = preferences.getString("Password", "");
                    // The saved username and password go to MainActivity only when a connection is
                    // available.
                    if(!app.connectedToInternet()){
                        app.showDialog("Offline!");
                        return;
                    }else{
                        ((MainActivity)getActivity()).someMethodToCallAsyncTaskInAddActivity(u,p);
                    }
                }else{
                    app.showDialog(rmsg);
                }
            }else{
                app.showDialog("Pickup Entry Fail!");
            }

        }
    }

    /**
     * Loads all divisions, then narrows the list to the All entry plus the division whose ID
     * equals the user's DivisionID. A Semi collector can therefore only filter by their own
     * division.
     */
    class GetDivision extends AsyncTask<Void,Void,Void>{
        SoapObject result=null;
        ProgressDialog progressDoalog;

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
        protected Void doInBackground(Void... voids) {
            // The request carries no parameters.
            SoapObject request = new SoapObject(app.Namespace, app.Division_Method);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE aht = new HttpTransportSE(app.BaseURL);
            aht.debug = true;
            try {
                aht.call(app.Division_Action, envelope);
            } catch (HttpResponseException e) {
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG",String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if(result!=null){
                divisions.clear();
                Division r1=new Division();
                r1.setID("");
                r1.setDivisionName("All");
                r1.setCreatedBy("");
                divisions.add(r1);
                // ID, DivisionName and CreatedBy are required in each item.
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject s = (SoapObject) result.getProperty(i);
                    Division obj=new Division();
                    obj.setID(s.getProperty("ID").toString());
                    obj.setDivisionName(s.getProperty("DivisionName").toString());
                    obj.setCreatedBy(s.getProperty("CreatedBy").toString());
                    divisions.add(obj);
                }

                // Worked case: loaded [All, A with ID "1", B with ID "2"] and a user DivisionID of
                // "2" give [All, B]. If no ID matches, the list is just [All]. The break keeps
                // only the first match.
                ArrayList<Division> m=new ArrayList<>();
                m.add(r1);
                for(Division d:divisions){
                    if(d.getID().equals(app.user.getDivisionID())){
                        m.add(d);
                        break;
                    }
                }
                // divisions is replaced with the new list rather than edited, and sdivisions is
                // refilled so the picker shows it.
                divisions=m;
                sdivisions.clear();
                sdivisions.addAll(divisions);
            }else{
                // A null result, from a failure or a fault, leaves the previous divisions in
                // place.
                app.showDialog("There is no Divisions!");
            }
        }
    }

    /**
     * Loads the warehouses assigned to the user for the from and to pickers. The All placeholder
     * has only its name set.
     */
    class GetWarehouse extends AsyncTask<Void,Void,Void> {
        SoapObject result=null;
        ProgressDialog progressDoalog;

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
        protected Void doInBackground(Void... voids) {
            SoapObject request = new SoapObject(app.Namespace, app.Warehouse_Method);
            // The assigned ID list is sent as the user object returns it.
            request.addProperty("sWareHouseIDs",app.user.getAssignIDList());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE aht = new HttpTransportSE(app.BaseURL);
            aht.debug = true;
            try {
                aht.call(app.Warehouse_Action, envelope);
            } catch (HttpResponseException e) {
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("Sender RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG",String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if(result!=null){
                warehouses.clear();
                Warehouse r1=new Warehouse();
                r1.setWareHouseName("All");
                warehouses.add(r1);
                // Every listed field is required in each item; any missing field makes the parse
                // fail.
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject s = (SoapObject) result.getProperty(i);
                    Warehouse obj=new Warehouse();
                    obj.setID(s.getProperty("ID").toString());
                    obj.setWareHouseName(s.getProperty("WareHouseName").toString());
                    obj.setWareHouseType(s.getProperty("WareHouseType").toString());
                    obj.setWareHouseTypeName(s.getProperty("WareHouseTypeName").toString());
                    obj.setAddress(s.getProperty("Address").toString());
                    obj.setCreatedBy(s.getProperty("CreatedBy").toString());
                    obj.setDescription(s.getProperty("Description").toString());
                    obj.setDivisionID(s.getProperty("DivisionID").toString());
                    obj.setDivisionName(s.getProperty("DivisionName").toString());
                    obj.setTownshipID(s.getProperty("TownshipID").toString());
                    obj.setTownshipName(s.getProperty("TownshipName").toString());
                    warehouses.add(obj);
                }
                // Refilled so a picker opened after this load starts from the new list.
                swarehouses.clear();
                swarehouses.addAll(warehouses);

            }else{
                app.showDialog("There is no Warehouse!");
            }
        }
    }
    
    /**
     * Loads the townships of the division in rdiv_id, then keeps only those the user is assigned
     * to.
     */
    class GetTownship extends AsyncTask<Void,Void,Void>{
        SoapObject result=null;
        ProgressDialog progressDoalog;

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
        protected Void doInBackground(Void... voids) {
            SoapObject request = new SoapObject(app.Namespace, app.Township_Method);
            // rdiv_id is read when the task runs, so selectDivision stores it before starting the
            // task.
            request.addProperty("sDivisionID",rdiv_id);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE aht = new HttpTransportSE(app.BaseURL);
            aht.debug = true;
            try {
                aht.call(app.Township_Action, envelope);
            } catch (HttpResponseException e) {
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG",String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if(result!=null){
                townships.clear();
                // The All placeholder goes in first, with its other fields set to "".
                Township r1=new Township();
                r1.setID("");
                r1.setCreatedBy("");
                r1.setDivisionID("");
                r1.setGroupID("");
                r1.setTownshipName("All");
                r1.setCreatedDate("");
                townships.add(r1);
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject s = (SoapObject) result.getProperty(i);
                    Township obj=new Township();
                    obj.setID(s.getProperty("ID").toString());
                    obj.setCreatedBy(s.getProperty("CreatedBy").toString());
                    obj.setDivisionID(s.getProperty("DivisionID").toString());
                    obj.setTownshipName(s.getProperty("TownshipName").toString());
                    townships.add(obj);
                }

                // Keeps only the townships whose ID app.user.hasTownshipID accepts, testing the
                // All entry the same way. For example, loaded [All, T1, T2, T3] with the user
                // holding T1 and T3 gives T1 and T3, plus All only if its ID passes.
                ArrayList<Township> t= new ArrayList<>();
                for(Township g:townships){
                    if(app.user.hasTownshipID(g.getID())){
                        t.add(g);
                    }
                }
                // townships is replaced rather than edited, and stownships is refilled to match
                // it.
                townships=t;
                stownships.clear();
                stownships.addAll(townships);
            }else{
                // A null result leaves the township list from the previous division in place.
                app.showDialog("There is no Townships!");
            }
        }
    }
}
