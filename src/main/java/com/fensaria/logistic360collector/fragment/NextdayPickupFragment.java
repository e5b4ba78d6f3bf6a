/*
 * Shows a user the next-day pickup records from a SOAP service, lets them narrow the list by
 * sender, division and township or by warehouse depending on their position, and sends a record's
 * pickup or error status back. onCreateView starts GetNextPickup, whose onPostExecute fills
 * records and the displayed trecords and then chains GetDivision and, for positions other than
 * Semi WareHouse Collector, GetWarehouse. The filter popups only write the *_id fields;
 * showRecords applies them when the search button is pressed. A pickup goes showPickup, then
 * GetPickupInfo, which prints the full record and starts GetPickupStatus; an error goes showError,
 * GetReason and selectReason, which sets epos before GetPickupStatus. The background tasks are
 * inner classes sharing the fragment's fields, and a successful status update reloads the list
 * with GetNextPickup.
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
import com.fensaria.logistic360collector.adapter.NPDChooseAdapter;
import com.fensaria.logistic360collector.adapter.NPSChooseAdapter;
import com.fensaria.logistic360collector.adapter.NPTChooseAdapter;
import com.fensaria.logistic360collector.adapter.NPWChooseAdapter;
import com.fensaria.logistic360collector.adapter.NRChooseAdapter;
import com.fensaria.logistic360collector.adapter.NextdayPickup_Adapter;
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
 * The AsyncTask inner classes read and write this fragment's fields directly. Their onPostExecute
 * runs on the main thread, so the lists are replaced there. The background steps read app,
 * trecords, pickup_pos, error_pos, epos, reasons and rdiv_id, and GetPickupStatus's background
 * step also resets eid and datestr.
 */
public class NextdayPickupFragment extends Fragment {
    /**
     * These views belong to the error dialog, not the fragment layout. showError reassigns them
     * each time it builds a dialog, and selectReason writes to them, so selectReason works on the
     * most recently opened dialog.
     */
    TextView dval,reason_val;
    /**
     * The four *_val views show the current filter choice, and total shows the "Total: n" count of
     * trecords after each rebuild.
     */
    TextView rdiv_val,rtsp_val,rval,warehouse_val,total;
    /**
     * Date-picker icon in the error dialog. It stays hidden until selectReason picks the reason
     * type that takes a new date.
     */
    ImageView calendar;
    Global app;
    TextView rdivlbl,rtsplbl,senderlbl,warehouselbl;
    /**
     * slide_view is the filter panel. showFilter and the search button slide it in and out, and
     * show_flag records which state it is in.
     */
    LinearLayout rdiv_container,rtsp_container,rcontainer,warehouse_container,slide_view;
    /**
     * Date row in the error dialog. selectReason shows and hides it together with calendar.
     */
    LinearLayout dcontainer;
    RecyclerView recycler;
    ImageView rexpand,rdiv_expand,rtsp_expand,wexpand;
    /**
     * Read once in onCreate from the display metrics. The error and reason dialogs use screenWidth
     * minus 40 dp as their width.
     */
    int screenHeight = 0,screenWidth=0;
    /**
     * "-1" means no filter ("All") and makes showRecords let every record through. rdiv_id and
     * rtsp_id hold division and township IDs. rid holds a sender name, and wid holds a warehouse
     * name, not an ID, because showRecords compares them with name fields. eid holds the chosen
     * reason ID.
     */
    String rdiv_id="-1",rtsp_id="-1",rid="-1",wid="-1",eid="-1";
    /**
     * Date chosen in the error dialog in yyyyMMdd form, or empty when none. GetPickupStatus sends
     * it as the change date only when it is not empty and then empties it. selectReason also
     * empties it for any reason type that takes no date.
     */
    String datestr = "";
    /**
     * epos is -1 until a reason is picked in the error dialog. While it is not -1, GetPickupStatus
     * sends the record at error_pos as an error; otherwise it sends the record at pickup_pos as
     * picked up. epos goes back to -1 when a GetPickupStatus run finishes or when showPickup or
     * showError starts, so a reason chosen in a dialog that is then closed carries over to no
     * later pickup or error. The other *_pos fields index the filtered lists (sdivisions, stownships, sreceivers, swarehouses) or
     * trecords, never the full lists.
     */
    int rdiv_pos=0,rtsp_pos=0,rpos=0,wpos=0,epos=-1,pickup_pos=0,error_pos=0;
    Typeface typeface;
    Button search;
    /**
     * True while the filter panel is shown. The search button sets it false when it hides the
     * panel, so the next showFilter call opens the panel again.
     */
    boolean show_flag  = false;
    /**
     * The filter popup most recently opened. Each showSelect* method replaces it, and the choose
     * adapters are given the same instance.
     */
    PopupWindow popupWindow;
    /**
     * Full record built by GetPickupInfo from the server response and handed to
     * MainActivity.printTextImage. It is replaced on each successful GetPickupInfo run.
     */
    PickupInfo pickup_obj;
    /**
     * Guards the filter containers. A click while open is true only clears it, and a click while
     * it is false opens a popup and sets it true only when that list has entries. Each popup's
     * dismiss listener sets it back to false.
     */
    boolean open=false;
    boolean outTouch=false;
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /**
     * The static initializer right after this line makes UTC the default time zone of the whole
     * process when the class loads. From then on df, df1, df2 and Calendar.getInstance() calls
     * that use the default zone work in UTC, here and elsewhere in the process.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    static { TimeZone.setDefault(UTC); }
    String datetstr = "";
    /**
     * Each filter list comes in two forms: the full list loaded from the server (divisions,
     * townships, receivers, warehouses) with an "All" entry at index 0, and an s-prefixed copy
     * that the popup shows and its search box narrows. The select* methods index the s-prefixed
     * copy.
     */
    ArrayList<Division> divisions = new ArrayList<>();
    ArrayList<Division> sdivisions = new ArrayList<>();
    ArrayList<Township> townships = new ArrayList<>();
    ArrayList<Township> stownships = new ArrayList<>();
    /**
     * One PickupInfo per distinct sender name, after a placeholder whose sender is "All".
     * GetNextPickup rebuilds it from the loaded records, and only its sender name is used as a
     * filter value.
     */
    ArrayList<PickupInfo> receivers = new ArrayList<>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<>();
    /**
     * records holds every record from the last GetNextPickup. trecords holds the subset that
     * passes the filters, sorted by township name. trecords is what the recycler shows, and
     * pickup_pos and error_pos index it.
     */
    ArrayList<PickupInfo> records = new ArrayList<>();
    ArrayList<PickupInfo> trecords = new ArrayList<>();
    ArrayList<Warehouse> warehouses = new ArrayList<>();
    ArrayList<Warehouse> swarehouses = new ArrayList<>();
    ArrayList<Reason> reasons = new ArrayList<>();
    /**
     * df is the display format in the error dialog, and df1 (yyyyMMdd) is the form stored in
     * datestr and sent to the server.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Parses UpdatedDate values from the server in UTC. parse reads from the start of the text, so
     * extra text after the seconds, such as fractions or a zone, is ignored and does not make it
     * fail.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public NextdayPickupFragment() {
        // Required empty public constructor
    }

    public static NextdayPickupFragment newInstance() {
        NextdayPickupFragment fragment = new NextdayPickupFragment();
        return fragment;
    }

    /**
     * Runs each time the fragment comes back to the foreground, not only on first show. It stores
     * this page's index on the shared application object and has MainActivity redraw its slide
     * menu from it.
     */
    @Override
    public void onResume() {
        super.onResume();
        app.page_index = 19;
        ((MainActivity)getActivity()).refreshSlideMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app must be set here before onCreateView and the tasks run, since nearly every method
        // reads the user, the service names or the connectivity check from it.
        app = (Global)getActivity().getApplicationContext();
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_nextday_pickup, container, false);
        // The views looked up here are kept in fields because the position-dependent layout below,
        // the filter popups and the task callbacks write to them later.
        rdiv_val = view.findViewById(R.id.rdiv_val);
        rtsp_val = view.findViewById(R.id.rtsp_val);
        rval = view.findViewById(R.id.rval);
        warehouse_val = view.findViewById(R.id.warehouse_val);

        rdivlbl = view.findViewById(R.id.rdivlbl);
        rtsplbl = view.findViewById(R.id.rtsplbl);
        senderlbl = view.findViewById(R.id.senderlbl);
        warehouselbl = view.findViewById(R.id.warehouselbl);

        rexpand = view.findViewById(R.id.rexpand_img);
        rdiv_expand = view.findViewById(R.id.rdexpand_img);
        rtsp_expand = view.findViewById(R.id.rtexpand_img);
        wexpand = view.findViewById(R.id.wexpand_img);
        rdiv_container = view.findViewById(R.id.rdiv_container);
        rtsp_container = view.findViewById(R.id.rtsp_container);
        rcontainer = view.findViewById(R.id.rcontainer);
        warehouse_container = view.findViewById(R.id.warehouse_container);
        slide_view = view.findViewById(R.id.slide_view);
        total = view.findViewById(R.id.total);
        recycler = view.findViewById(R.id.recycler);
        search = view.findViewById(R.id.search);
        ((MainActivity)getActivity()).search.setVisibility(View.VISIBLE);
        // The four known positions get the same title here. refreshCount later appends the record
        // count for three of them, and a position not listed leaves the title as MainActivity had
        // it.
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.next_pickup));
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.next_pickup));
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.next_pickup));
        }else if(app.user.getPositionName().equals("Express Delivery")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.next_pickup));
        }
        // The shared typeface from app is applied to the four filter value views only. The labels
        // keep the layout's font.
        rdiv_val.setTypeface(app.typeface);
        rtsp_val.setTypeface(app.typeface);
        rval.setTypeface(app.typeface);
        warehouse_val.setTypeface(app.typeface);
        // The position decides which filters exist. Semi WareHouse Collector filters by sender,
        // division and township. Mini, Main and Express Delivery filter by one warehouse. Any
        // other position keeps the layout's default visibility.
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            rdivlbl.setVisibility(View.VISIBLE);
            rtsplbl.setVisibility(View.VISIBLE);
            senderlbl.setVisibility(View.VISIBLE);
            warehouselbl.setVisibility(View.GONE);

            rdiv_container.setVisibility(View.VISIBLE);
            rtsp_container.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
            warehouse_container.setVisibility(View.GONE);
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")
                || app.user.getPositionName().equals("Express Delivery")){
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

        // The four container listeners work the same way: the first tap opens that list's popup,
        // and a tap while open is still true only resets the flag. With an empty list nothing
        // opens and open stays false.
        rcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(open){
                    open = false;
                }else{
                    // receivers holds at least the "All" entry once GetNextPickup has succeeded,
                    // so this is false only before a successful load.
                    open = receivers.size()>0;
                    showSelectSender(view);
                }
            }
        });

        rdiv_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(open){
                    open = false;
                }else{
                    open = divisions.size()>0;
                    showSelectDivision(view);
                }
            }
        });

        rtsp_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(open){
                    open = false;
                }else{
                    open = townships.size()>0;
                    showSelectTownship(view);
                }
            }
        });

        warehouse_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(open){
                    open = false;
                }else{
                    open = warehouses.size()>0;
                    showSelectWarehouse(view);
                }
            }
        });

        // Choosing a filter value only stores the ID or name. The records shown change only here,
        // when showRecords refilters records with the current values and the panel is hidden.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_flag = false;
                slideToTop(slide_view);
                showRecords();
            }
        });

        // The first load chains GetNextPickup and then GetDivision (and GetWarehouse), so the
        // filters fill only after the records arrive. Offline, nothing loads and every list stays
        // empty, so the filter popups do not open.
        if(!app.connectedToInternet()){
            app.showDialog("Offline!");
        }else{
            new GetNextPickup().execute();
        }

        return view;
    }

    /**
     * Appends the count in parentheses, for example "(12)" after the next-pickup title, for the
     * three collector positions only. Express Delivery keeps the plain title set in onCreateView.
     */
    public void refreshCount(int count){
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.next_pickup)+" ("+count+")");
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.next_pickup)+" ("+count+")");
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.next_pickup)+" ("+count+")");
        }
    }

    /**
     * Toggles the filter panel from show_flag: a shown panel slides up and hides, a hidden one
     * slides down and shows.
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
     * The animation starts before the visibility change, so the panel is visible while it slides
     * down into place.
     */
    public void slideToBottom(View v){
        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        v.startAnimation(slide);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * The view is set GONE right after the slide-up animation starts. It disappears from layout at
     * once, and the animation only plays over it.
     */
    public void slideToTop(View v){
        Animation slide = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_up);
        v.startAnimation(slide);
        v.setVisibility(View.GONE);
    }

    /**
     * Rebuilds trecords from records, which stays untouched. A record passes a filter whose value
     * is "-1", or one that matches its own field exactly. For Semi WareHouse Collector all three
     * filters must pass. For example, rid "-1", rdiv_id "7" and rtsp_id "-1" keep only records
     * whose SenderDivisionID is "7". The other positions test one warehouse name against a
     * different record field each.
     */
    public void showRecords(){
        trecords.clear();
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            for(PickupInfo pickupInfo : records){
                // The sender filter compares names, not IDs, because selectSender stores the
                // sender name in rid.
                boolean rflag = rid.equals("-1")? true: (rid.equals(pickupInfo.getSender())? true: false);
                boolean rdiv_flag = rdiv_id.equals("-1")? true: (rdiv_id.equals(pickupInfo.getSenderDivisionID())? true: false);
                boolean rtsp_flag = rtsp_id.equals("-1")? true: (rtsp_id.equals(pickupInfo.getSenderTownshipID())? true: false);

                if(rflag && rdiv_flag && rtsp_flag){
                    trecords.add(pickupInfo);
                }
            }
            // Sorting happens before a new adapter is set on the same trecords list, so the row
            // order and the positions passed back into showPickup, showError and showEdit follow
            // the township order.
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(new NextdayPickup_Adapter(NextdayPickupFragment.this, getActivity(), trecords,1));
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
            for(PickupInfo pickupInfo : records){
                // Mini WareHouse Collector matches wid against the record's FromWareHouseName. The
                // Main and Express branches below use FromMiniWareHouseName and
                // FromMainWareHouseName, so the same warehouse list is matched against a different
                // field per position.
                boolean wflag = wid.equals("-1")? true: (wid.equals(pickupInfo.getFromWareHouseName())? true: false);
                if(wflag){
                    trecords.add(pickupInfo);
                }
            }
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(new NextdayPickup_Adapter(NextdayPickupFragment.this, getActivity(), trecords,1));
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){
            for(PickupInfo pickupInfo : records){
                // Main WareHouse Collector compares the chosen warehouse name with
                // FromMiniWareHouseName. GetNextPickup sets that field to "" when the server omits
                // it, so such a record passes only the "All" filter.
                boolean wflag = wid.equals("-1")? true: (wid.equals(pickupInfo.getFromMiniWareHouseName())? true: false);
                if(wflag){
                    trecords.add(pickupInfo);
                }
            }
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(new NextdayPickup_Adapter(NextdayPickupFragment.this, getActivity(), trecords,1));
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }else if(app.user.getPositionName().equals("Express Delivery")){
            for(PickupInfo pickupInfo : records){
                // Express Delivery compares with FromMainWareHouseName, a field GetNextPickup does
                // not set in the code shown here.
                boolean wflag = wid.equals("-1")? true: (wid.equals(pickupInfo.getFromMainWareHouseName())? true: false);
                if(wflag){
                    trecords.add(pickupInfo);
                }
            }
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(new NextdayPickup_Adapter(NextdayPickupFragment.this, getActivity(), trecords,1));
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }
    }

    /**
     * Stores the record's waybill in app.wayBill for the update page, resets the four filter IDs
     * to "-1" and asks MainActivity to show the pickup update page. The filter labels are not
     * reset here.
     */
    public void showEdit(int pos){
        app.wayBill = trecords.get(pos).getWayBillNo();
        rdiv_id = "-1";
        rtsp_id = "-1";
        rid = "-1";
        wid = "-1";
        ((MainActivity)getActivity()).showPickupUpdate();
    }

    /**
     * Semi WareHouse Collector is first asked whether to edit the weight. Yes goes to showEdit
     * with app.from_pickup set; No, and every other position, goes straight to GetPickupInfo.
     * Clearing epos makes a later GetPickupStatus take the pickup path for the record at
     * pickup_pos.
     */
    public void showPickup(int pos){
        pickup_pos = pos;
        epos = -1;
        app.wayBill = trecords.get(pos).getWayBillNo();
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){
            AlertDialog.Builder builder;
            // The material alert theme is used on Lollipop and newer; older devices get the
            // default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
            }
            else {
                builder = new AlertDialog.Builder(getActivity());
            }

            builder.setTitle("Check")
                    .setMessage("Do you want to check and edit Weight before Pickup?")
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // The shared flag is set before showEdit switches pages, so the update
                            // page can tell it was reached from a pickup.
                            app.from_pickup = true;
                            showEdit(pickup_pos);
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            if(!app.connectedToInternet()){
                                app.showDialog("Offline!");
                            }else{
                                new GetPickupInfo().execute();
                            }
                        }
                    })
                    .show();

        }else {
            if(!app.connectedToInternet()){
                app.showDialog("Offline!");
            }else{
                new GetPickupInfo().execute();
            }
        }
    }

    /**
     * Shows the bitmap in a title-less dialog built from the bitmap_dialog layout. Nothing here
     * scales or recycles the image.
     */
    public void showImg(Bitmap bitmap){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bitmap_dialog);
        ImageView img = dialog.findViewById(R.id.img);
        img.setImageBitmap(bitmap);
        dialog.show();
    }

    /**
     * Opens the error form for trecords[pos]. error_pos keeps the record for GetPickupStatus, and
     * epos is cleared so a reason from an earlier dialog does not count. The reason list is
     * reloaded each time, and the form's error button runs GetPickupStatus only after a reason has
     * been chosen and confirmed.
     */
    public void showError(int pos){
        error_pos = pos;
        epos = -1;
        app.wayBill = trecords.get(pos).getWayBillNo();
        PickupInfo pickupInfo = trecords.get(pos);
        // Width in pixels is the screen width less 40 dp as converted by app.dpToPx. It is written
        // into the layout params below.
        int width = screenWidth - app.dpToPx(getActivity().getApplicationContext(),40);

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_dialog);
        LinearLayout dialog_layout = dialog.findViewById(R.id.dialog_layout);
        ViewGroup.LayoutParams params = dialog_layout.getLayoutParams();
        // The params object is changed in place before the dialog is shown, so the new width
        // applies when the layout is first measured.
        params.width = width;

        AppCompatEditText desc = dialog.findViewById(R.id.desc);
        AppCompatEditText waybill = dialog.findViewById(R.id.waybill);
        AppCompatEditText sender = dialog.findViewById(R.id.sender);
        AppCompatEditText receiver = dialog.findViewById(R.id.receiver);
        // These views are stored in fields, not locals, so selectReason, called from the reason
        // chooser, can update the reason text and the date row of this dialog.
        reason_val = dialog.findViewById(R.id.reason_val);
        ImageView rexpand = dialog.findViewById(R.id.rexpand_img);
        dcontainer = dialog.findViewById(R.id.date_container);
        dval = dialog.findViewById(R.id.date_val);
        ImageView reset_date = dialog.findViewById(R.id.delete);
        calendar = dialog.findViewById(R.id.calendar);
        Button error = dialog.findViewById(R.id.error);
        Button close = dialog.findViewById(R.id.close);

        waybill.setText(pickupInfo.getWayBillNo());
        desc.setText(pickupInfo.getDescription());
        sender.setText(pickupInfo.getSender());
        receiver.setText(pickupInfo.getReceiver());

        // The date row starts hidden. selectReason shows it only for the one reason type that
        // takes a new date.
        dcontainer.setVisibility(View.GONE);
        calendar.setVisibility(View.GONE);
        // The picker starts on today's date as seen in UTC, the default zone set by the static
        // initializer.
        final Calendar cal = Calendar.getInstance();
        final DatePickerDialog dpicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // cal.set keeps the current time of day and only the date reaches dval and
                // datestr. The picker's month is zero-based, as Calendar.set expects, so it is
                // passed through unchanged.
                Calendar cal = Calendar.getInstance();
                cal.set(i,i1,i2);
                dval.setText(df.format(cal.getTime()));
                datestr = df1.format(cal.getTime());
            }
        }, cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));

        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dpicker.show();
            }
        });

        // Clearing the date empties datestr, so GetPickupStatus sends no change date for this
        // error.
        reset_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dval.setText("");
                datestr = "";
            }
        });

        // This local rexpand shadows the fragment field of the same name. The listener opens the
        // reason chooser for the dialog.
        rexpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectReason(view);
            }
        });

        // The form is dismissed before the check. When no reason was chosen, the user sees "Select
        // Reason!" and must open the error form again. Otherwise a yes/no confirmation runs
        // GetPickupStatus, which sees epos set and sends the record at error_pos as an error.
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(epos==-1){
                    app.showDialog("Select Reason!");
                }else{
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                    }
                    else {
                        builder = new AlertDialog.Builder(getActivity());
                    }

                    builder.setTitle("Error")
                            .setMessage("Are you sure you want to error?")
                            .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    if(!app.connectedToInternet()){
                                        app.showDialog("Offline!");
                                    }else{
                                        new GetPickupStatus().execute();
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog is shown without waiting for GetReason. Until it finishes, showSelectReason
        // works with whatever reasons holds from an earlier load, and does nothing if that is
        // empty.
        if(!app.connectedToInternet()){
            app.showDialog("Offline!");
        }else{
            new GetReason().execute();
        }
        dialog.show();
    }

    /**
     * Opens the division list as a focusable popup below the tapped view, starting from the full
     * list. Typing narrows sdivisions by case-insensitive substring, but index 0 ("All") always
     * stays. For example, with divisions All, North and South, typing "no" leaves All and North.
     * The popup does nothing while divisions is empty, which is the state before GetDivision
     * succeeds.
     */
    public void showSelectDivision(View v){
        if(divisions.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.city_dialog, null);
            RecyclerView choice = popupView.findViewById(R.id.recycler_choose);
            EditText search = popupView.findViewById(R.id.search);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            // Dismissal by any means, outside touch or a choice that dismisses the popup, clears
            // open so the next tap on the container opens the popup again.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open","dopen:"+open);
                    Log.i("open","out:"+outTouch);
                    open = false;
                }
            });

            // sdivisions is reset to the full list on each open, so a search from an earlier popup
            // does not carry over.
            sdivisions.clear();
            sdivisions.addAll(divisions);
            NPDChooseAdapter chooseAdapter = new NPDChooseAdapter(NextdayPickupFragment.this,sdivisions, rdiv_val, popupWindow, false);
            choice.setAdapter(chooseAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The text is trimmed, so a query of only spaces counts as empty and restores
                    // the full list.
                    String txt = charSequence.toString().trim();
                    if (txt.length() != 0) {
                        sdivisions.clear();
                        // Index 0 is copied without testing, which relies on divisions not being
                        // empty; the size check above ensures that. The loop then starts at 1 so
                        // "All" is not added twice.
                        sdivisions.add(divisions.get(0));
                        for (int i3=1;i3<divisions.size();i3++) {
                            Division division = divisions.get(i3);
                            if (division.getDivisionName().toLowerCase().contains(txt.toLowerCase())) {
                                sdivisions.add(division);
                            }
                        }
                        NPDChooseAdapter adapter = new NPDChooseAdapter(NextdayPickupFragment.this, sdivisions, rdiv_val, popupWindow, false);
                        choice.setAdapter(adapter);
                    } else {
                        sdivisions.clear();
                        sdivisions.addAll(divisions);
                        NPDChooseAdapter adapter = new NPDChooseAdapter(NextdayPickupFragment.this, sdivisions, rdiv_val, popupWindow, false);
                        choice.setAdapter(adapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * pos indexes sdivisions, whose index 0 is always "All" even after a search, so pos 0 means no
     * division filter. Choosing any division resets the township filter to "All", and a real
     * division loads its townships.
     */
    public void selectDivision(int pos){
        rdiv_val.setText(sdivisions.get(pos).getDivisionName());
        rtsp_val.setText("All");
        rtsp_id = "-1";
        rtsp_pos = 0;

        if(pos==0) {
            rdiv_id = "-1";
            rdiv_pos = 0;
        } else {
            rdiv_id = sdivisions.get(pos).getID();
            rdiv_pos = pos;
            if(!app.connectedToInternet()){
                app.showDialog("Offline!");
            }else{
                // GetTownship reads rdiv_id in its background step, so rdiv_id has to be set
                // before it runs, as it is above.
                new GetTownship().execute();
            }
        }
    }

    /**
     * Same popup pattern as showSelectDivision over townships. The list is only filled after a
     * division has been chosen and GetTownship has succeeded, so before that the popup does not
     * open.
     */
    public void showSelectTownship(View v){
        if(townships.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.city_dialog, null);
            RecyclerView choice = popupView.findViewById(R.id.recycler_choose);
            EditText search = popupView.findViewById(R.id.search);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
            NPTChooseAdapter chooseAdapter = new NPTChooseAdapter(NextdayPickupFragment.this,stownships, rtsp_val, popupWindow, false);
            choice.setAdapter(chooseAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The query is matched against township names with the "All" entry kept first,
                    // as in the division popup.
                    String txt = charSequence.toString().trim();
                    if (txt.length() != 0) {
                        stownships.clear();
                        stownships.add(townships.get(0));
                        for (int i3=1;i3<townships.size();i3++) {
                            Township township = townships.get(i3);
                            if (township.getTownshipName().toLowerCase().contains(txt.toLowerCase())) {
                                stownships.add(township);
                            }
                        }
                        NPTChooseAdapter adapter = new NPTChooseAdapter(NextdayPickupFragment.this, stownships, rtsp_val, popupWindow, false);
                        choice.setAdapter(adapter);
                    } else {
                        stownships.clear();
                        stownships.addAll(townships);
                        NPTChooseAdapter adapter = new NPTChooseAdapter(NextdayPickupFragment.this, stownships, rtsp_val, popupWindow, false);
                        choice.setAdapter(adapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * pos indexes stownships. Position 0 is "All" and clears the filter; any other stores that
     * township's ID, which showRecords compares with the record's SenderTownshipID.
     */
    public void selectTownship(int pos){
        rtsp_val.setText(stownships.get(pos).getTownshipName());
        if(pos==0) {
            rtsp_id = "-1";
            rtsp_pos = 0;
        } else {
            rtsp_id = stownships.get(pos).getID();
            rtsp_pos = pos;
        }
    }

    /**
     * Same popup pattern over the distinct senders collected by GetNextPickup, matched by sender
     * name.
     */
    public void showSelectSender(View v){
        if(receivers.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.city_dialog, null);
            RecyclerView choice = popupView.findViewById(R.id.recycler_choose);
            EditText search = popupView.findViewById(R.id.search);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
            NPSChooseAdapter chooseAdapter = new NPSChooseAdapter(NextdayPickupFragment.this,sreceivers, rval, popupWindow, false);
            choice.setAdapter(chooseAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String txt = charSequence.toString().trim();
                    if (txt.length() != 0) {
                        sreceivers.clear();
                        sreceivers.add(receivers.get(0));
                        for (int i3=1;i3<receivers.size();i3++) {
                            PickupInfo receiver = receivers.get(i3);
                            // The query is checked against the sender name, the same value
                            // selectSender stores and showRecords compares.
                            if (receiver.getSender().toLowerCase().contains(txt.toLowerCase())) {
                                sreceivers.add(receiver);
                            }
                        }
                        NPSChooseAdapter adapter = new NPSChooseAdapter(NextdayPickupFragment.this, sreceivers, rval, popupWindow, false);
                        choice.setAdapter(adapter);
                    } else {
                        sreceivers.clear();
                        sreceivers.addAll(receivers);
                        NPSChooseAdapter adapter = new NPSChooseAdapter(NextdayPickupFragment.this, sreceivers, rval, popupWindow, false);
                        choice.setAdapter(adapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * pos indexes sreceivers. Position 0 is the "All" placeholder; any other stores the sender
     * name itself in rid, not an ID.
     */
    public void selectSender(int pos){
        rval.setText(sreceivers.get(pos).getSender());
        if(pos==0) {
            rid = "-1";
            rpos = 0;
        } else {
            rid = sreceivers.get(pos).getSender();
            rpos = pos;
        }
    }

    /**
     * Same popup pattern over warehouses loaded by GetWarehouse. Semi WareHouse Collector does not
     * load them, and its warehouse container is hidden.
     */
    public void showSelectWarehouse(View v){
        if(warehouses.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.city_dialog, null);
            RecyclerView choice = popupView.findViewById(R.id.recycler_choose);
            EditText search = popupView.findViewById(R.id.search);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
            NPWChooseAdapter chooseAdapter = new NPWChooseAdapter(NextdayPickupFragment.this,swarehouses, warehouse_val, popupWindow, false);
            choice.setAdapter(chooseAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String txt = charSequence.toString().trim();
                    if (txt.length() != 0) {
                        swarehouses.clear();
                        swarehouses.add(warehouses.get(0));
                        for (int i3=1;i3<warehouses.size();i3++) {
                            Warehouse warehouse = warehouses.get(i3);
                            // Only warehouse names are searched, matching what selectWarehouse
                            // stores.
                            if (warehouse.getWareHouseName().toLowerCase().contains(txt.toLowerCase())) {
                                swarehouses.add(warehouse);
                            }
                        }
                        NPWChooseAdapter adapter = new NPWChooseAdapter(NextdayPickupFragment.this, swarehouses, warehouse_val, popupWindow, false);
                        choice.setAdapter(adapter);
                    } else {
                        swarehouses.clear();
                        swarehouses.addAll(warehouses);
                        NPWChooseAdapter adapter = new NPWChooseAdapter(NextdayPickupFragment.this, swarehouses, warehouse_val, popupWindow, false);
                        choice.setAdapter(adapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * pos indexes swarehouses, whose index 0 is the "All" entry built by GetWarehouse. Any other
     * choice stores the warehouse name in wid, because showRecords compares names with the
     * record's From* fields.
     */
    public void selectWarehouse(int pos){
        warehouse_val.setText(swarehouses.get(pos).getWareHouseName());
        if(pos==0) {
            wid = "-1";
            wpos = 0;
        } else {
            wid = swarehouses.get(pos).getWareHouseName();
            wpos = pos;
        }
    }

    /**
     * Lists every loaded reason without an "All" entry or a search box, in a dialog sized like the
     * error form. Nothing opens while reasons is empty.
     */
    public void showSelectReason(View v){
        if(reasons.size() > 0) {
            int width = screenWidth - app.dpToPx(getActivity(),40);
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.choose_dialog);
            LinearLayout dialog_layout = dialog.findViewById(R.id.dialog_layout);
            ViewGroup.LayoutParams params = dialog_layout.getLayoutParams();
            params.width = width;
            RecyclerView choice = dialog.findViewById(R.id.recycler_choose);
            NRChooseAdapter chooseAdapter = new NRChooseAdapter(NextdayPickupFragment.this,reasons, rdiv_val, dialog);
            choice.setAdapter(chooseAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));
            dialog.show();
        }
    }

    /**
     * pos indexes reasons directly, since this list is never filtered. A reason type other than
     * the one that takes a date clears datestr and the date row, so a date picked for an earlier
     * choice is not sent. epos holds the chosen index until GetPickupStatus uses it.
     */
    public void selectReason(int pos){
        reason_val.setText(reasons.get(pos).getReasonType());
        // Only this reason type asks for a new date
        if(reasons.get(pos).getReasonType().equalsIgnoreCase("\u101b\u1000\u1039\u1001\u103a\u102d\u1014\u1039\u1038")){
            dcontainer.setVisibility(View.VISIBLE);
            calendar.setVisibility(View.VISIBLE);
        }else{
            datestr = "";
            dval.setText("");
            dcontainer.setVisibility(View.GONE);
            calendar.setVisibility(View.GONE);
        }
        // eid keeps the reason's ID, while GetPickupStatus reads the ID again from reasons at
        // epos. So reasons must still hold the same list when the status is sent.
        eid = reasons.get(pos).getID();
        epos = pos;
    }

    /**
     * Sorts the given list in place by township name, ignoring case. Collections.sort is stable,
     * so records with the same township keep their server order. For example, townships b, A and c
     * come out as A, b, c.
     */
    public void sortRecord(ArrayList<PickupInfo> records){
        Collections.sort(records, new Comparator<PickupInfo>() {
            @Override
            public int compare(PickupInfo record1, PickupInfo record2) {
                return record1.getTownshipName().compareToIgnoreCase(record2.getTownshipName());
            }
        });
    }

    /**
     * Loads the complete record for app.wayBill, builds pickup_obj from it, has MainActivity print
     * it and then sends the pickup status. Most properties are read without a presence check; the
     * ones checked with hasProperty get a default or are left unset.
     */
    class GetPickupInfo extends AsyncTask<Void,Void,Void> {
        private ProgressDialog progressDoalog;
        SoapObject result = null;
        boolean connectionError = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled, so the user cannot start another action
            // until onPostExecute dismisses it.
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SoapObject soapObject = new SoapObject(app.Namespace, app.PickupInfo_Method);
            soapObject.addProperty("sWayBillNo",app.wayBill);

            // SOAP 1.1 with dotNet set makes ksoap2 write the request in the form .NET web
            // services expect, and implicitTypes leaves out xsi:type attributes on the parameters.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(soapObject);
            envelope.dotNet = true;

            // The endpoint, namespace, method and action names come from app, so the same service
            // address serves every task here.
            HttpTransportSE transportSE = new HttpTransportSE(app.BaseURL);
            transportSE.debug = true;
            // Transport errors are logged and noted in connectionError, and the response is still
            // read afterwards; when nothing usable arrives, result stays null and onPostExecute
            // reports it.
            try {
                // A failure here leaves no response body, so getResponse below either throws a
                // SoapFault or returns nothing usable, and result stays null.
                transportSE.call(app.PickupInfo_Action, envelope);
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
            // getResponse is tried even after a transport error. A SOAP fault is only logged, and
            // result stays null.
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("History RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG",String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The progress dialog is dismissed before the response is handled, so the message
            // dialogs shown below are not hidden under it.
            super.onPostExecute(aVoid);progressDoalog.dismiss();
            if(result!=null){
                pickup_obj = new PickupInfo();
                pickup_obj.setReceiver(result.getProperty("Receiver").toString());
                pickup_obj.setReceiverPhone(result.getProperty("ReceiverPhone").toString());
                pickup_obj.setReceiverAddress(result.getProperty("ReceiverAddress").toString());
                pickup_obj.setReceiverEmail(result.getProperty("ReceiverEmail").toString());
                pickup_obj.setReceiverTownshipID(result.getProperty("ReceiverTownshipID").toString());
                pickup_obj.setReceiverDivisionID(result.getProperty("ReceiverDivisionID").toString());
                // Numeric and boolean fields are parsed from the property text.
                // Boolean.parseBoolean gives true only for "true" in any case, so other text
                // yields false.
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

                // ActualValue and IsSender are optional. When they are missing, pickup_obj keeps
                // whatever the PickupInfo constructor gave those fields.
                if(result.hasProperty("ActualValue")){
                    pickup_obj.setActualValue(Double.parseDouble(result.getProperty("ActualValue").toString()));
                }
                if(result.hasProperty("IsSender")){
                    // setSender is overloaded: this one takes the boolean IsSender value, while
                    // the later call with the Sender text takes the name string.
                    pickup_obj.setSender(Boolean.parseBoolean(result.getProperty("IsSender").toString()));
                }

                // A date that does not parse leaves UpdatedDate unset, and the ParseException is
                // dropped without a log.
                try {
                    pickup_obj.setUpdatedDate(df2.parse(result.getProperty("UpdatedDate").toString()));
                } catch (ParseException e) {}

                pickup_obj.setID(result.getProperty("ID").toString());
                pickup_obj.setWayBillNo(result.getProperty("WayBillNo").toString());
                // ChannelTypeID and ReceiverLocation get "" when missing, so later code always
                // finds a string in them.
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
                // Sender name, the string overload of setSender. It is a separate value from the
                // IsSender flag set above.
                pickup_obj.setSender(result.getProperty("Sender").toString());
                pickup_obj.setSenderAddress(result.getProperty("SenderAddress").toString());
                pickup_obj.setSenderEmail(result.getProperty("SenderEmail").toString());
                pickup_obj.setSenderTownshipID(result.getProperty("SenderTownshipID").toString());
                pickup_obj.setSenderDivisionID(result.getProperty("SenderDivisionID").toString());
                pickup_obj.setSenderPhone(result.getProperty("SenderPhone").toString());
                pickup_obj.setCustomerID(result.getProperty("CustomerID").toString());
                pickup_obj.setRemark(result.getProperty("Remark").toString());

                // PickupPhoto and WeightTemplate are nested SOAP objects read field by field, only
                // when the response has them; otherwise pickup_obj gets neither.
                if(result.hasProperty("PickupPhoto")){
                    SoapObject object = (SoapObject) result.getProperty("PickupPhoto");
                    PickupPhoto pickupPhoto = new PickupPhoto();
                    pickupPhoto.setID(object.getProperty("ID").toString());
                    pickupPhoto.setCreatedBy(object.getProperty("CreatedBy").toString());
                    pickupPhoto.setPhoto(object.getProperty("Photo").toString());
                    pickupPhoto.setWayBillNo(object.getProperty("WayBillNo").toString());
                    pickup_obj.setPickupPhoto(pickupPhoto);
                }
                if(result.hasProperty("WeightTemplate")){
                    SoapObject object = (SoapObject) result.getProperty("WeightTemplate");
                    WeightTemplate weightTemplate = new WeightTemplate();
                    weightTemplate.setID(object.getProperty("ID").toString());
                    weightTemplate.setCreatedBy(object.getProperty("CreatedBy").toString());
                    weightTemplate.setWeightMaximum(Double.parseDouble(object.getProperty("WeightMaximum").toString()));
                    weightTemplate.setWeightMinimum(Double.parseDouble(object.getProperty("WeightMinimum").toString()));
                    weightTemplate.setWeightTemplateType(object.getProperty("WeightTemplateType").toString());
                    weightTemplate.setAdditional(Boolean.parseBoolean(object.getProperty("IsAdditional").toString()));
                    pickup_obj.setWeightTemplate(weightTemplate);
                }
                // Weight is stored as text, and an empty string stands for a missing weight.
                if(result.hasProperty("Weight")) {
                    pickup_obj.setWeight(result.getProperty("Weight").toString());
                }else{
                    pickup_obj.setWeight("");
                }
                ((MainActivity)getActivity()).rnot_flag = false;
                ((MainActivity)getActivity()).vnot_flag = false;
                ((MainActivity)getActivity()).pnot_flag = true;
                ((MainActivity)getActivity()).printTextImage(pickup_obj);
                // The three MainActivity flags are set just before printTextImage is called.
                // GetPickupStatus starts right after that call returns, sending the record at
                // pickup_pos, since showPickup cleared epos.
                if(!app.connectedToInternet()){
                    app.showDialog("Offline!");
                }else{
                    new GetPickupStatus().execute();
                }
            }else{
                // connectionError separates a failed HTTP call from a call that went through but
                // returned nothing readable, so the user sees "Connection Error!" or "No Data to
                // Show!".
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Sends one SavePickupInfoRequest built from a trecords entry to the status method. With epos
     * set it sends trecords[error_pos] as an error with the chosen reason and optional change
     * date; otherwise it sends trecords[pickup_pos] as picked up. On success the list is reloaded.
     * Unlike the loading tasks, it does not track connection errors separately: any missing
     * response ends in "Pickup Entry Fail!".
     */
    class GetPickupStatus extends AsyncTask<Void,Void,Void> {
        private ProgressDialog progressDoalog;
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
        protected Void doInBackground(Void... voids) {
            SavePickupInfoRequest savePickupInfoRequest = new SavePickupInfoRequest();
            // trecords.get(pickup_pos) is evaluated even on the error path, so pickup_pos must
            // still index trecords when an error is sent.
            PickupInfo info = trecords.get(pickup_pos);
            if(epos!=-1){
                info = trecords.get(error_pos);
            }

            Log.i("savepickupinfo",""+info.getWayBillNo());
            savePickupInfoRequest.setID(info.getID());
            savePickupInfoRequest.setWayBillNo(info.getWayBillNo());
            // IsUpdate is sent as 1, and the warehouse names, warehouse IDs and ToTownshipName are
            // sent empty whatever the record holds.
            savePickupInfoRequest.setIsUpdate(1);
            savePickupInfoRequest.setToMiniWareHouseName("");
            savePickupInfoRequest.setFromMiniWareHouseName("");
            savePickupInfoRequest.setFromMiniWareHouseID("");
            savePickupInfoRequest.setToMiniWareHouseID("");
            savePickupInfoRequest.setToWareHouseName("");
            savePickupInfoRequest.setFromWareHouseName("");
            savePickupInfoRequest.setToTownshipName("");
            savePickupInfoRequest.setToWareHouseID("");
            savePickupInfoRequest.setFromWareHouseID("");
            savePickupInfoRequest.setLoginName(info.getLoginName());

            // The reason ID is parsed with Integer.parseInt, so it must be numeric text. The
            // change date goes out only when one was picked, and datestr is emptied once it is
            // copied into the request.
            if(epos!=-1){
                savePickupInfoRequest.setErrorReason(Integer.parseInt(reasons.get(epos).getID()));
                eid = "-1";
                if(!datestr.equals("")){
                    savePickupInfoRequest.setChangeDate(datestr);
                    datestr = "";
                }

                // The error path sends status 15 for each of the three collector positions. The
                // pickup path below sends 6, 4 or 2 for Main, Mini and Semi. Only these three
                // positions get a status here; the request's default is left for any other.
                if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){
                    savePickupInfoRequest.setStatus(15);
                }else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")){
                    savePickupInfoRequest.setStatus(15);
                }else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){
                    savePickupInfoRequest.setStatus(15);
                }
            }else{
                if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){
                    savePickupInfoRequest.setStatus(6);
                }else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")){
                    savePickupInfoRequest.setStatus(4);
                }else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){
                    savePickupInfoRequest.setStatus(2);
                }
            }
            Log.i("Status",""+savePickupInfoRequest.getStatus());

            savePickupInfoRequest.setReceiverDivision(info.getReceiverDivision());
            savePickupInfoRequest.setReceiverTownship(info.getReceiverTownship());
            savePickupInfoRequest.setSenderDivision(info.getSenderDivision());
            savePickupInfoRequest.setSenderTownship(info.getSenderTownship());
            savePickupInfoRequest.setDivisionName(info.getDivisionName());
            savePickupInfoRequest.setTownshipName(info.getTownshipName());
            savePickupInfoRequest.setCreatedBy(info.getCreatedBy());
            // UpdatedBy is the logged-in user, not the record's last editor. Location is the
            // device's current coordinates joined as "lat,longi" from app.
            savePickupInfoRequest.setUpdatedBy(app.user.getUserID());
            savePickupInfoRequest.setOriginalCharges(info.getOriginalCharges());
            savePickupInfoRequest.setDiscountPercent(info.getDiscountPercent());
            savePickupInfoRequest.setPoint(info.getPoint());
            savePickupInfoRequest.setLocation(app.lat+","+app.longi);
            savePickupInfoRequest.setDifferent(info.isDifferent());
            savePickupInfoRequest.setTotalDays(info.getTotalDays());
            savePickupInfoRequest.setFast(info.isFast());
            // Free-text fields (description and both addresses) pass through
            // app.stripNonValidXMLCharacters before they are put into the XML body; the other
            // strings go as they are.
            savePickupInfoRequest.setDescription(app.stripNonValidXMLCharacters(info.getDescription()));
            savePickupInfoRequest.setValueofGood(info.getValueofGood());
            savePickupInfoRequest.setCharges(info.getCharges());
            savePickupInfoRequest.setActualValue(info.getActualValue());
            savePickupInfoRequest.setAdditionalWeight(info.getAdditionalWeight());
            savePickupInfoRequest.setWeightTemplateID(info.getWeightTemplateID());
            savePickupInfoRequest.setPickupQty(info.getPickupQty());
            savePickupInfoRequest.setPickupTypeID(info.getPickupTypeID());

            savePickupInfoRequest.setReceiverAddress(app.stripNonValidXMLCharacters(info.getReceiverAddress()));
            savePickupInfoRequest.setReceiverEmail(info.getReceiverEmail());
            savePickupInfoRequest.setReceiverTownshipID(info.getReceiverTownshipID());
            savePickupInfoRequest.setReceiverDivisionID(info.getReceiverDivisionID());
            savePickupInfoRequest.setReceiverPhone(info.getReceiverPhone());

            savePickupInfoRequest.setSenderAddress(app.stripNonValidXMLCharacters(info.getSenderAddress()));
            savePickupInfoRequest.setSenderEmail(info.getSenderEmail());
            savePickupInfoRequest.setSenderTownshipID(info.getSenderTownshipID());
            savePickupInfoRequest.setSenderDivisionID(info.getSenderDivisionID());
            savePickupInfoRequest.setSenderPhone(info.getSenderPhone());

            savePickupInfoRequest.setCustomerID(info.getCustomerID());

            // UpdatedDate is the current moment. It is serialised by the MarshalDate registered
            // below.
            savePickupInfoRequest.setUpdatedDate(Calendar.getInstance().getTime());
            savePickupInfoRequest.setSender(info.getSender());
            savePickupInfoRequest.setReceiver(info.getReceiver());
            savePickupInfoRequest.setChannelTypeID(info.getChannelTypeID());

            // The whole request is sent as one complex parameter named paramObj, typed as
            // SavePickupInfoRequest.
            PropertyInfo pi = new PropertyInfo();
            pi.setName("paramObj");
            pi.setValue(savePickupInfoRequest);
            pi.setType(savePickupInfoRequest.getClass());

            SoapObject soapObject = new SoapObject(app.Namespace, app.PickupStatus_Method);
            soapObject.addProperty(pi);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(soapObject);
            envelope.dotNet = true;
            // The two marshals are registered so the envelope can write the request's double and
            // Date fields, which plain ksoap2 serialisation does not handle.
            new MarshalDouble().register(envelope);
            new MarshalDate().register(envelope);

            HttpTransportSE transportSE = new HttpTransportSE(app.BaseURL);
            transportSE.debug = true;
            try {
                transportSE.call(app.PickupStatus_Action, envelope);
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
            // ResultCode and ResultMessage are read without a presence check. Only "Success" in
            // any case counts as success; any other code shows the server's message.
            super.onPostExecute(aVoid);progressDoalog.dismiss();
            if(result!=null){
                String rcode = result.getProperty("ResultCode").toString();
                String rmsg = result.getProperty("ResultMessage").toString();
                Log.i("Result","rcode:"+rcode);
                Log.i("Result","rmsg:"+rmsg);
                if(rcode.equalsIgnoreCase("Success")){
                    // On the error path epos is cleared here before the message; on the pickup
                    // path it is already -1.
                    if(epos!=-1){
                        epos = -1;
                        app.showDialog("Successfully Errored!");
                    }else{
                        app.showDialog("Successfully Pickuped!");
                    }
                    if(!app.connectedToInternet()){
                        app.showDialog("Offline!");
                    }else{
                        // The list is reloaded so the updated record drops out or changes. When
                        // login details were saved with LoginFlag true, the stored Username and
                        // Password are also passed to MainActivity's
                        // someMethodToCallAsyncTaskInAddActivity.
                        new GetNextPickup().execute();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        if(prefs.contains("LoginFlag") && prefs.getBoolean("LoginFlag",false)){
                            if(prefs.contains("Username") && prefs.contains("Password")){
                                String username = prefs.getString("Username","");
                                String password = prefs.getString("Password","");
                                if(!app.connectedToInternet()){
                                    app.showDialog("Offline!");
                                }else{
                                    ((MainActivity)getActivity()).someMethodToCallAsyncTaskInAddActivity(username,password);
                                }
                            }
                        }
                    }
                }else{
                    // Clearing epos on failure as well means a retry of the same error has to go
                    // through the error form again, since the error button refuses to continue
                    // while epos is -1.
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
     * Loads the next-day pickup records for the user's ID, division IDs and township IDs. It
     * replaces records, trecords, receivers and sreceivers, shows the full list sorted by
     * township, updates the counts here and in MainActivity, and then chains GetDivision and, for
     * most positions, GetWarehouse. Filters chosen earlier are not applied to the freshly loaded
     * list until the search button is pressed.
     */
    class GetNextPickup extends AsyncTask<Void,Void,Void> {
        private ProgressDialog progressDoalog;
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
        protected Void doInBackground(Void... voids) {
            SoapObject soapObject = new SoapObject(app.Namespace, app.GetNextDayNotification_MethodE);
            soapObject.addProperty("sUserID",app.user.getUserID());
            soapObject.addProperty("sDivisionIDs",app.user.getDivisionID());
            soapObject.addProperty("sTownshipIDs",app.user.getTownshipIDs());
            // IsPickup is sent as a boolean property alongside the three string parameters.
            soapObject.addProperty("IsPickup",true);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(soapObject);
            envelope.dotNet = true;

            HttpTransportSE transportSE = new HttpTransportSE(app.BaseURL);
            transportSE.debug = true;
            try {
                transportSE.call(app.GetNextDayNotification_ActionE, envelope);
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
                Log.i("Pickup RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG",String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);progressDoalog.dismiss();
            if(result!=null){
                // The lists are cleared only once a response arrived, so a failed reload keeps the
                // records shown before.
                records.clear();
                trecords.clear();
                receivers.clear();
                // The "All" placeholder carries only a sender name and always sits at index 0 of
                // receivers.
                PickupInfo pickupInfo = new PickupInfo();
                pickupInfo.setSender("All");
                receivers.add(pickupInfo);

                // Each child property of the response is read as one record. A child that is not a
                // SoapObject or lacks a required property would stop the loop, since only the
                // optional fields are checked with hasProperty.
                for(int i=0;i<result.getPropertyCount();i++){
                    SoapObject temp = (SoapObject) result.getProperty(i);
                    PickupInfo record = new PickupInfo();
                    record.setID(temp.getProperty("ID").toString());
                    record.setWayBillNo(temp.getProperty("WayBillNo").toString());
                    record.setCustomerID(temp.getProperty("CustomerID").toString());
                    record.setSenderAddress(temp.getProperty("SenderAddress").toString());
                    record.setSenderEmail(temp.getProperty("SenderEmail").toString());
                    record.setSenderTownshipID(temp.getProperty("SenderTownshipID").toString());
                    record.setSenderDivisionID(temp.getProperty("SenderDivisionID").toString());
                    record.setSenderPhone(temp.getProperty("SenderPhone").toString());
                    record.setSender(temp.getProperty("Sender").toString());
                    record.setReceiver(temp.getProperty("Receiver").toString());
                    record.setReceiverPhone(temp.getProperty("ReceiverPhone").toString());
                    record.setReceiverAddress(temp.getProperty("ReceiverAddress").toString());
                    record.setReceiverEmail(temp.getProperty("ReceiverEmail").toString());
                    record.setReceiverTownshipID(temp.getProperty("ReceiverTownshipID").toString());
                    record.setReceiverDivisionID(temp.getProperty("ReceiverDivisionID").toString());
                    record.setPickupTypeID(temp.getProperty("PickupTypeID").toString());
                    record.setPickupQty(Integer.parseInt(temp.getProperty("PickupQty").toString()));
                    record.setWeightTemplateID(temp.getProperty("WeightTemplateID").toString());
                    record.setAdditionalWeight(Double.parseDouble(temp.getProperty("AdditionalWeight").toString()));
                    record.setCharges(Double.parseDouble(temp.getProperty("Charges").toString()));
                    record.setValueofGood(Double.parseDouble(temp.getProperty("ValueofGood").toString()));
                    record.setDescription(temp.getProperty("Description").toString());
                    record.setStatus(Integer.parseInt(temp.getProperty("Status").toString()));
                    record.setFast(Boolean.parseBoolean(temp.getProperty("IsFast").toString()));
                    record.setTotalDays(Integer.parseInt(temp.getProperty("TotalDays").toString()));
                    record.setDifferent(Boolean.parseBoolean(temp.getProperty("IsDifferent").toString()));
                    record.setLocation(temp.getProperty("Location").toString());

                    if(temp.hasProperty("ReceiverLocation")){
                        record.setReceiverLocation(temp.getProperty("ReceiverLocation").toString());
                    }else{
                        record.setReceiverLocation("");
                    }
                    record.setPoint(Integer.parseInt(temp.getProperty("Point").toString()));
                    record.setDiscountPercent(Double.parseDouble(temp.getProperty("DiscountPercent").toString()));
                    record.setOriginalCharges(Double.parseDouble(temp.getProperty("OriginalCharges").toString()));

                    if(temp.hasProperty("IsSender")){
                        record.setSender(Boolean.parseBoolean(temp.getProperty("IsSender").toString()));
                    }
                    // UpdatedDate is parsed with df2 in UTC. A value that does not parse leaves
                    // the record's date unset, with no message.
                    try {
                        record.setUpdatedDate(df2.parse(temp.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {}

                    record.setUpdatedBy(temp.getProperty("UpdatedBy").toString());
                    record.setCreatedBy(temp.getProperty("CreatedBy").toString());
                    record.setDivisionName(temp.getProperty("DivisionName").toString());
                    record.setTownshipName(temp.getProperty("TownshipName").toString());
                    record.setIsUpdate(Integer.parseInt(temp.getProperty("IsUpdate").toString()));
                    record.setWeight(temp.getProperty("Weight").toString());

                    if(temp.hasProperty("TimeDeliver")){
                        record.setTimeDeliver(temp.getProperty("TimeDeliver").toString());
                    }
                    if(temp.hasProperty("TimePickup")){
                        record.setTimePickup(temp.getProperty("TimePickup").toString());
                    }

                    // The warehouse fields get "" when missing. showRecords then matches such a
                    // record only while the warehouse filter is "All".
                    if(temp.hasProperty("ToMiniWareHouseName")){
                        record.setToMiniWareHouseName(temp.getProperty("ToMiniWareHouseName").toString());
                    }else{
                        record.setToMiniWareHouseName("");
                    }

                    if(temp.hasProperty("FromMiniWareHouseName")){
                        record.setFromMiniWareHouseName(temp.getProperty("FromMiniWareHouseName").toString());
                    }else{
                        record.setFromMiniWareHouseName("");
                    }

                    if(temp.hasProperty("FromMiniWareHouseID")){
                        record.setFromMiniWareHouseID(temp.getProperty("FromMiniWareHouseID").toString());
                    }else{
                        record.setFromMiniWareHouseID("");
                    }
                    if(temp.hasProperty("ToMiniWareHouseID")){
                        record.setToMiniWareHouseID(temp.getProperty("ToMiniWareHouseID").toString());
                    }else{
                        record.setToMiniWareHouseID("");
                    }
                    if(temp.hasProperty("ToTownshipName")){
                        record.setToTownshipName(temp.getProperty("ToTownshipName").toString());
                    }else{
                        record.setToTownshipName("");
                    }

                    if(temp.hasProperty("ChannelTypeID")){
                        record.setChannelTypeID(temp.getProperty("ChannelTypeID").toString());
                    }else{
                        record.setChannelTypeID("");
                    }

                    // The same record object goes into records and trecords, so showRecords and
                    // the adapter refer to identical objects.
                    records.add(record);
                    trecords.add(record);

                    // Collect each distinct sender once, after the "All" entry
                    boolean flag = false;
                    // The search starts at 1 to skip "All" and compares names exactly, case
                    // included. For senders A, B, A in that order, receivers becomes All, A, B,
                    // and the A entry is the first record that had that sender.
                    for(int i1=1;i1<receivers.size();i1++){
                        PickupInfo temp1 = receivers.get(i1);
                        if(temp1.getSender().equals(record.getSender())){
                            flag = true;
                            break;
                        }
                    }
                    if(!flag){
                        receivers.add(record);
                    }
                }
                sreceivers.clear();
                sreceivers.addAll(receivers);

                // With no records the user gets "No Data to Show!" and zero counts, but the code
                // below still sets an empty adapter and starts the division and warehouse loads.
                if(trecords.size() <= 0){
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity)getActivity()).refreshNextPickupCount(0);
                }
                // The unfiltered list is sorted by township and shown with a new adapter. The
                // counts here and in MainActivity's next-pickup badge use the full size.
                sortRecord(trecords);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(gridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new NextdayPickup_Adapter(NextdayPickupFragment.this, getActivity(), trecords,1));
                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity)getActivity()).refreshNextPickupCount(trecords.size());

                if(!app.connectedToInternet()){
                    app.showDialog("Offline!");
                }else{
                    // Divisions are reloaded after every list load, replacing divisions and
                    // sdivisions; rdiv_id keeps its value. The positions that filter by warehouse
                    // load the warehouses too.
                    new GetDivision().execute();
                    if(!app.user.getPositionName().equals("Semi WareHouse Collector"))
                        new GetWarehouse().execute();
                }
            }else{
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Loads the error reasons, a call with no parameters. A response replaces reasons, even with
     * an empty list and no message. A missing response keeps the previous reasons and shows "There
     * is no Error Reasons!".
     */
    class GetReason extends AsyncTask<Void,Void,Void> {
        private ProgressDialog progressDoalog;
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
        protected Void doInBackground(Void... voids) {
            SoapObject soapObject = new SoapObject(app.Namespace, app.Reason_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(soapObject);
            envelope.dotNet = true;

            HttpTransportSE transportSE = new HttpTransportSE(app.BaseURL);
            transportSE.debug = true;
            try {
                transportSE.call(app.Reason_Action, envelope);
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
            super.onPostExecute(aVoid);progressDoalog.dismiss();
            if(result!=null){
                reasons.clear();

                for(int i=0;i<result.getPropertyCount();i++){
                    SoapObject temp = (SoapObject) result.getProperty(i);
                    Reason reason = new Reason();
                    reason.setID(temp.getProperty("ID").toString());
                    reason.setReasonType(temp.getProperty("ReasonType").toString());
                    reason.setCreatedBy(temp.getProperty("CreatedBy").toString());
                    reason.setDescription(temp.getProperty("Description").toString());
                    reasons.add(reason);
                }
            }else{
                // When the call fails, reasons keeps the list from an earlier successful load, so
                // the chooser may still open with old entries.
                app.showDialog("There is no Error Reasons!");
            }
        }
    }

    /**
     * Loads the warehouses for the user's assigned ID list and puts an "All" entry with only a
     * name at index 0. A missing response keeps the previous list and shows "There is no
     * Warehouse!".
     */
    class GetWarehouse extends AsyncTask<Void,Void,Void> {
        private ProgressDialog progressDoalog;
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
        protected Void doInBackground(Void... voids) {
            SoapObject soapObject = new SoapObject(app.Namespace, app.Warehouse_Method);
            // The user's assigned ID list is passed as the one string parameter sWareHouseIDs.
            soapObject.addProperty("sWareHouseIDs",app.user.getAssignIDList());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(soapObject);
            envelope.dotNet = true;

            HttpTransportSE transportSE = new HttpTransportSE(app.BaseURL);
            transportSE.debug = true;
            try {
                transportSE.call(app.Warehouse_Action, envelope);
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
            super.onPostExecute(aVoid);progressDoalog.dismiss();
            if(result!=null){
                warehouses.clear();
                Warehouse temp = new Warehouse();
                // The "All" entry has only a name. selectWarehouse treats index 0 as "no filter"
                // and never reads its ID.
                temp.setWareHouseName("All");
                warehouses.add(temp);

                for(int i=0;i<result.getPropertyCount();i++){
                    SoapObject soapObject = (SoapObject) result.getProperty(i);
                    Warehouse warehouse = new Warehouse();
                    warehouse.setID(soapObject.getProperty("ID").toString());
                    warehouse.setWareHouseName(soapObject.getProperty("WareHouseName").toString());
                    warehouse.setWareHouseType(soapObject.getProperty("WareHouseType").toString());
                    warehouse.setWareHouseTypeName(soapObject.getProperty("WareHouseTypeName").toString());
                    warehouse.setAddress(soapObject.getProperty("Address").toString());
                    warehouse.setCreatedBy(soapObject.getProperty("CreatedBy").toString());
                    warehouse.setDescription(soapObject.getProperty("Description").toString());
                    warehouse.setDivisionID(soapObject.getProperty("DivisionID").toString());
                    warehouse.setDivisionName(soapObject.getProperty("DivisionName").toString());
                    warehouse.setTownshipID(soapObject.getProperty("TownshipID").toString());
                    warehouse.setTownshipName(soapObject.getProperty("TownshipName").toString());
                    warehouses.add(warehouse);
                }
            }else{
                app.showDialog("There is no Warehouse!");
            }
        }
    }

    /**
     * Loads the townships of the division in rdiv_id, puts an "All" placeholder first and then
     * keeps only entries whose ID app.user.hasTownshipID accepts. The fragment's townships field
     * is replaced by that new list, and stownships is refilled from it. A missing response keeps
     * the previous townships and shows "There is no Townships!".
     */
    class GetTownship extends AsyncTask<Void,Void,Void> {
        private ProgressDialog progressDoalog;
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
        protected Void doInBackground(Void... voids) {
            SoapObject soapObject = new SoapObject(app.Namespace, app.Township_Method);
            // rdiv_id is read when the background step runs. selectDivision sets it before calling
            // execute, so the request matches the chosen division.
            soapObject.addProperty("sDivisionID",rdiv_id);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(soapObject);
            envelope.dotNet = true;

            HttpTransportSE transportSE = new HttpTransportSE(app.BaseURL);
            transportSE.debug = true;
            try {
                transportSE.call(app.Township_Action, envelope);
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
            super.onPostExecute(aVoid);progressDoalog.dismiss();
            if(result!=null){
                // The placeholder gets empty strings in every field but its name. It goes through
                // the same hasTownshipID test as the real townships below.
                townships.clear();
                Township township = new Township();
                township.setID("");
                township.setCreatedBy("");
                township.setDivisionID("");
                township.setGroupID("");
                township.setTownshipName("All");
                township.setCreatedDate("");
                townships.add(township);

                for(int i=0;i<result.getPropertyCount();i++){
                    SoapObject soapObject = (SoapObject) result.getProperty(i);
                    Township township1 = new Township();
                    township1.setID(soapObject.getProperty("ID").toString());
                    township1.setCreatedBy(soapObject.getProperty("CreatedBy").toString());
                    township1.setDivisionID(soapObject.getProperty("DivisionID").toString());
                    township1.setTownshipName(soapObject.getProperty("TownshipName").toString());
                    townships.add(township1);
                }

                // Keep only the townships assigned to the user
                ArrayList<Township> temp11 = new ArrayList<>();
                for(Township temp12 : townships){
                    if(app.user.hasTownshipID(temp12.getID())){
                        temp11.add(temp12);
                    }
                }
                // townships now points to a new list object. Code that kept the earlier list keeps
                // the old contents, while the popups read the field each time and see the new one.
                townships = temp11;

                stownships.clear();
                stownships.addAll(townships);
            }else{
                app.showDialog("There is no Townships!");
            }
        }
    }

    /**
     * Loads every division, then keeps only the "All" placeholder and the first division whose ID
     * equals the user's DivisionID. For example, a user with DivisionID 3 and a server list 1, 2,
     * 3 ends with All and 3. If nothing matches, only "All" remains, and the popup still opens
     * with that one entry.
     */
    class GetDivision extends AsyncTask<Void,Void,Void> {
        private ProgressDialog progressDoalog;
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
        protected Void doInBackground(Void... voids) {
            SoapObject soapObject = new SoapObject(app.Namespace, app.Division_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(soapObject);
            envelope.dotNet = true;

            HttpTransportSE transportSE = new HttpTransportSE(app.BaseURL);
            transportSE.debug = true;
            try {
                transportSE.call(app.Division_Action, envelope);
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
            super.onPostExecute(aVoid);progressDoalog.dismiss();
            if(result!=null){
                // The list is cleared only after a response arrived. A failed reload keeps the
                // earlier divisions and shows "There is no Divisions!".
                divisions.clear();
                Division division = new Division();
                division.setID("");
                division.setDivisionName("All");
                division.setCreatedBy("");
                divisions.add(division);

                for(int i=0;i<result.getPropertyCount();i++){
                    SoapObject soapObject = (SoapObject) result.getProperty(i);
                    Division division1 = new Division();
                    division1.setID(soapObject.getProperty("ID").toString());
                    division1.setDivisionName(soapObject.getProperty("DivisionName").toString());
                    division1.setCreatedBy(soapObject.getProperty("CreatedBy").toString());
                    divisions.add(division1);
                }

                // Keep "All" plus the user's own division
                ArrayList<Division> temp = new ArrayList<>();
                // The same placeholder object added to divisions above goes first into the
                // filtered list, so index 0 of divisions is "All" again after the swap.
                temp.add(division);

                for(Division t:divisions){
                    if(t.getID().equals(app.user.getDivisionID())){
                        temp.add(t);
                        break;
                    }
                }

                // divisions is replaced by the filtered list rather than trimmed in place, and
                // sdivisions is refilled from it so the popup starts with the same entries.
                divisions = temp;

                sdivisions.clear();
                sdivisions.addAll(divisions);
            }else{
                app.showDialog("There is no Divisions!");
            }
        }
    }
}
