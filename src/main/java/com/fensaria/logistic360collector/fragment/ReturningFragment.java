/*
 * Loads pickup records from a SOAP web service, lets the collector narrow them by sender, sender
 * division and sender township, and submits a status change for one chosen record. Network work
 * runs in AsyncTask subclasses whose onPostExecute replaces the shared lists (records, trecords,
 * the sender lists, divisions and townships) and then installs a fresh Returning_Adapter.
 * selectDivision, selectTownship, selectReceiver and showReturned take a list position and only
 * record the choice or start a request; the list is filtered only when the Search button calls
 * showRecords. The title, the load task and the filter branch all depend on
 * app.user.getPositionName(). Each picker list keeps an "All" row at index 0, and the ID fields
 * use "-1" to mean no filter.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.RDChooseAdapter;
import com.fensaria.logistic360collector.adapter.RRSChooseAdapter;
import com.fensaria.logistic360collector.adapter.RTChooseAdapter;
import com.fensaria.logistic360collector.adapter.Returning_Adapter;
import com.fensaria.logistic360collector.model.Division;
import com.fensaria.logistic360collector.model.MarshalDate;
import com.fensaria.logistic360collector.model.MarshalDouble;
import com.fensaria.logistic360collector.model.PickupHistory;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.Reason;
import com.fensaria.logistic360collector.model.SavePickupInfoRequest;
import com.fensaria.logistic360collector.model.Township;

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
 * Keeps all screen state in plain fields shared between the UI thread and the inner AsyncTask
 * classes: each doInBackground reads fields such as rdiv_id, pickup_pos and trecords off the UI
 * thread, while each onPostExecute rebuilds list contents on the UI thread. Every task also
 * dereferences the enclosing fragment's app, so onCreate has to run before any task is started.
 */
public class ReturningFragment extends Fragment {
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /**
     * The static block below makes this the process-wide default zone, so the SimpleDateFormat
     * fields and Calendar.getInstance() in this class read and write times in UTC unless something
     * changes the default later.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * Application object cast in onCreate; it supplies the logged-in user, the connectivity check,
     * message dialogs, location and the SOAP namespace, URL, method and action names used by every
     * task.
     */
    Global app;
    LinearLayout rdiv_container,rtsp_container,dcontainer,rcontainer,warehouse_container,slide_view;
    ImageView rdiv_expand,rtsp_expand,rexpand,calendar,wexpand;
    RecyclerView recycler;
    Button search;
    TextView  rdivlbl,rtsplbl,warehouselbl,senderlbl,rdiv_val,rtsp_val,dval,warehouse_val,total,reason_val,rval;


    /**
     * Division list as last set by GetDivision, with an "All" placeholder first;
     * showSelectDivision copies it into sdivisions for display, and the popup's search box
     * rebuilds sdivisions from it.
     */
    ArrayList<Division> divisions=new ArrayList<>();
    /**
     * Township list as last set by GetTownship for the chosen division; it stays empty until a
     * division other than "All" has been selected and its townships have loaded.
     */
    ArrayList<Township> townships=new ArrayList<>();
    Typeface typeface;
    int screenHeight = 0;
    int screenWidth = 0;
    /**
     * Current filter choices; "-1" means no filter for that field. The select methods store a real
     * value only when a row other than index 0 is chosen. rid holds a sender name rather than an
     * ID, because selectReceiver takes it from getSender() and showRecords compares it with
     * getSender().
     */
    String rdiv_id="-1",rtsp_id="-1",wid="-1",rid="-1",eid="-1";
    /**
     * Positions of the current choices. pickup_pos is the index into trecords that GetPickupStatus
     * submits, so it is only meaningful while trecords keeps the order and contents it had when
     * the position was taken.
     */
    int rdiv_pos=0,rtsp_pos=0,wpos=0,rpos=0,epos=-1,pickup_pos=0,error_pos=0;

    /**
     * show_flag follows whether the filter panel is shown; open follows whether a picker popup is
     * taken to be open, so that a tap on a picker container while one is open only clears the flag
     * instead of stacking a second popup.
     */
    boolean show_flag=false,open=false,outTouch=false;

    String datestr;
    /**
     * Most recent picker popup; each showSelect method overwrites it, and the choose adapter built
     * in that method receives the same instance.
     */
    PopupWindow popupWindow;
    String datetstr="";
    /**
     * Display copies behind the picker popups. Their contents change while the user types in the
     * popup's search box, and selectDivision and selectTownship index into these copies, not into
     * divisions and townships.
     */
    ArrayList<Division> sdivisions=new ArrayList<>();
    ArrayList<Township> stownships=new ArrayList<>();

    /**
     * receivers holds one PickupInfo per distinct sender name from the last load, after a shared
     * "All" entry; sreceivers is its display copy, which showSelectReceiver filters and
     * selectReceiver indexes.
     */
    ArrayList<PickupInfo> receivers=new ArrayList<>();
    ArrayList<PickupInfo> sreceivers=new ArrayList<>();

    /**
     * Filled exactly like receivers by each load task, with the same "All" object first; ssenders
     * is reset to a copy of it after every load.
     */
    ArrayList<PickupInfo> senders=new ArrayList<>();
    ArrayList<PickupInfo> ssenders=new ArrayList<>();
    PickupInfo pickup_obj;

    /**
     * records keeps every row of the last load; trecords is the subset currently shown, and it is
     * the list Returning_Adapter receives and GetPickupStatus indexes with pickup_pos.
     */
    ArrayList<PickupHistory> records=new ArrayList<>();
    ArrayList<PickupHistory> trecords=new ArrayList<>();

    ArrayList<Reason> reasons=new ArrayList<>();

    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Parses UpdatedDate in the load tasks. SimpleDateFormat.parse(String) stops once the pattern
     * is matched, so any trailing fraction of a second or offset text is ignored, and the value is
     * read in the default zone, which is UTC here.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    static {
        // Runs once when the class is first loaded, before any instance field initializer, so df,
        // df1 and df2 are created with UTC as their zone. It changes the default for the whole
        // process, not just for this fragment.
        TimeZone.setDefault(UTC);
    }

    public ReturningFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments and sets no Bundle; the fragment reads everything it needs from the
     * Global application object once it is attached.
     */
    public static ReturningFragment newInstance() {
        ReturningFragment fragment = new ReturningFragment();

        return fragment;
    }
    @Override
    public void onResume() {
        // Stores this screen's index in app.page_index before MainActivity redraws its slide menu,
        // so the menu reflects the current page; the cast requires the host activity to be
        // MainActivity.
        app.page_index=8;
        ((MainActivity) getActivity()).refreshSlideMenu();
        super.onResume();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app must be set here because onCreateView, onResume and every AsyncTask dereference it;
        // getActivity() is non-null at this point since onCreate follows attachment.
        app = (Global) getActivity().getApplicationContext();
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the sender, division and township controls, the panel, the total and the list are
        // looked up below; other view fields of the class stay null in this screen, so code that
        // uses them must bind them first.
        View v=inflater.inflate(R.layout.fragment_returning, container, false);

        rdiv_val=(TextView)v.findViewById(R.id.rdiv_val);
        rtsp_val=(TextView)v.findViewById(R.id.rtsp_val);
        rval=(TextView)v.findViewById(R.id.rval);
        rdivlbl=(TextView)v.findViewById(R.id.rdivlbl);
        rtsplbl=(TextView)v.findViewById(R.id.rtsplbl);
        // This label is bound to the view with id receiverlbl; it heads the sender picker in
        // rcontainer, whose entries are record sender names.
        senderlbl=(TextView)v.findViewById(R.id.receiverlbl);

        rdiv_expand=(ImageView)v.findViewById(R.id.rdexpand_img);
        rtsp_expand=(ImageView)v.findViewById(R.id.rtexpand_img);
        rexpand=(ImageView)v.findViewById(R.id.rexpand_img);

        rdiv_container=(LinearLayout)v.findViewById(R.id.rdiv_container);
        rtsp_container=(LinearLayout)v.findViewById(R.id.rtsp_container);
        rcontainer=(LinearLayout)v.findViewById(R.id.rcontainer);

        slide_view=(LinearLayout)v.findViewById(R.id.slide_view);
        total=(TextView)v.findViewById(R.id.total);
        recycler=(RecyclerView)v.findViewById(R.id.recycler);

        search=(Button)v.findViewById(R.id.search);

        ((MainActivity)getActivity()).search.setVisibility(View.VISIBLE);

        // The header title depends on the collector position; a position other than these three
        // leaves the title as the activity last set it.
        if(app.user.getPositionName().equals("Semi WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.returning));
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.mini_returning));
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.main_returning));
        }

        rdiv_val.setTypeface(app.typeface);
        rtsp_val.setTypeface(app.typeface);
        rval.setTypeface(app.typeface);


        // Each of the three positions makes the same controls visible, so the filter panel is
        // identical for them; any other position keeps the visibility given in the layout.
        if(app.user.getPositionName().equals("Semi WareHouse Collector")) {
            senderlbl.setVisibility(View.VISIBLE);
            rdivlbl.setVisibility(View.VISIBLE);
            rtsplbl.setVisibility(View.VISIBLE);
            rdiv_container.setVisibility(View.VISIBLE);
            rtsp_container.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")) {
            senderlbl.setVisibility(View.VISIBLE);
            rdivlbl.setVisibility(View.VISIBLE);
            rtsplbl.setVisibility(View.VISIBLE);
            rdiv_container.setVisibility(View.VISIBLE);
            rtsp_container.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")) {
            senderlbl.setVisibility(View.VISIBLE);
            rdivlbl.setVisibility(View.VISIBLE);
            rtsplbl.setVisibility(View.VISIBLE);
            rdiv_container.setVisibility(View.VISIBLE);
            rtsp_container.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
        }



        // A tap toggles: when a popup is recorded as open it only clears the flag, otherwise it
        // records whether there is anything to show and opens the picker. The popup's dismiss
        // listener also clears open, so after the popup closes the next tap opens it again.
        rdiv_container.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {



                if (open) {



                    open = false;

                } else {

                    // open stays false when there are no divisions, because showSelectDivision
                    // then shows nothing and the next tap must try again rather than take the
                    // close path.
                    open = divisions.size()>0;

                    showSelectDivision(v);

                }





            }

        });



        // Same toggle as the division container, over townships; it opens nothing until
        // GetTownship has filled townships for a chosen division.
        rtsp_container.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {



                if (open) {



                    open = false;

                } else {

                    open = townships.size()>0;

                    showSelectTownship(v);

                }





            }

        });



        // Same toggle for the sender picker; receivers is filled by the load tasks and holds at
        // least the "All" row after any load that returned a response.
        rcontainer.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {



                if (open) {



                    open = false;

                } else {

                    open = receivers.size()>0;

                    showSelectReceiver(v);

                }

            }

        });

        // Search hides the filter panel, resets show_flag to match, and applies the current
        // choices; picking values alone never changes the list.
        search.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                show_flag = false;

                slideToTop(slide_view);

                showRecords();

            }

        });




        // Divisions are requested for every position; which record list is loaded depends on the
        // position.
        if (!app.connectedToInternet()) {

            app.showDialog("Offline!");

        } else {



            // AsyncTask.execute() runs tasks one after another on a single background thread on
            // API 11 and later, so the record request below starts after the division request
            // finishes, although both progress dialogs are shown at once.
            new GetDivision().execute();


            // Mini warehouse collectors load nothing here
            if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){
                new GetReturningMa().execute();

            }else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){
                new GetReturning().execute();

            }

        }



        return v;
    }
    /**
     * Rewrites the activity title with a count suffix, for example 5 gives the position's title
     * string followed by " (5)". Callers pass trecords.size(), so the count follows the filtered
     * list. Positions other than the three listed leave the title unchanged.
     */
    public void refreshCount(int counts){
        if(app.user.getPositionName().equals("Semi WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.returning)+" (" + counts + ")");
        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.mini_returning)+" ("  + counts + ")");
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.main_returning)+" (" + counts + ")");
        }
    }
    /**
     * Records which row of trecords to submit and starts GetPickupStatus; paramnew must still be a
     * valid index into trecords when the task's doInBackground runs, because it reads
     * trecords.get(pickup_pos) there.
     */
    public void showReturned(int paramnew){

        pickup_pos=paramnew;

        if(!app.connectedToInternet()){

            app.showDialog("Offline!");

        }else{

            new GetPickupStatus().execute();


        }
    }

    /**
     * Toggles the filter panel; show_flag has to stay in step with slide_view's visibility, which
     * the Search button also resets by hiding the panel and clearing the flag.
     */
    public void showFilter(){

        if(show_flag){



            show_flag=false;

            slideToTop(slide_view);

        }else{

            show_flag=true;

            slideToBottom(slide_view);

        }

    }



    /**
     * Starts the slide_down animation and makes the view visible right after, so the panel is laid
     * out and shown while it animates in.
     */
    public void slideToBottom(View v){// animation

        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);



        v.startAnimation(slide);

        v.setVisibility(View.VISIBLE);



    }



    /**
     * Starts the slide_up animation and then sets the view to GONE, which also removes the panel
     * from layout so the list can take its space.
     */
    public void slideToTop(View v){// animation

        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);



        v.startAnimation(slide);

        v.setVisibility(View.GONE);

    }

    /**
     * Rebuilds trecords from records using the current choices, sorts it and shows it with its
     * count. For Semi and Main collectors a record passes only when each of rid, rdiv_id and
     * rtsp_id is "-1" or equals the record's sender, sender division ID and sender township ID.
     * Example: rid "-1", rdiv_id "4", rtsp_id "-1" keeps every record whose getSenderDivisionID()
     * is "4", whatever its sender or township.
     */
    public  void showRecords(){
        // records is not touched, so each search starts from the full last load and choices can be
        // widened again without reloading.
        trecords.clear();
        if(app.user.getPositionName().equals("Semi WareHouse Collector")){

            for(PickupHistory p:records){
                boolean record=false,division=false,township=false;


                // Sender names are compared exactly, case included, because rid is copied from
                // getSender() in selectReceiver.
                if(rid.equals("-1") ||rid.equals(p.getSender())){

                    record=true;

                }



                // The division choice is tested against the sender's division, not the receiver's;
                // rdiv_id is the ID of the division row picked in sdivisions.
                if(rdiv_id.equals("-1") || rdiv_id.equals(p.getSenderDivisionID())){

                    division=true;

                }



                // The township choice is likewise tested against the sender's township ID taken
                // from the picked stownships row.
                if(rtsp_id.equals("-1") || rtsp_id.equals(p.getSenderTownshipID())){

                    township=true;

                }





                if(record && division && township) {

                    trecords.add(p);

                }

            }

            // Sorting after filtering fixes the on-screen order by township name; positions into
            // trecords, such as pickup_pos, refer to this sorted order.
            this.sortRecord(trecords);
            // A one-column grid lays rows out as a vertical list; the layout manager, animator and
            // adapter are replaced on every search.
            GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),1);

            recycler.setLayoutManager(layoutManager);

            recycler.setItemAnimator(new DefaultItemAnimator());

            recycler.setAdapter(new Returning_Adapter(this,getActivity(),trecords,1));

            // The total shown is the number of rows that passed the filter, not the number loaded.
            total.setText("Total: "+trecords.size());
            refreshCount(trecords.size());

        }else if(app.user.getPositionName().equals("Mini WareHouse Collector")){

            for(PickupHistory p:records){

            }

            this.sortRecord(trecords);

            GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),1);

            recycler.setLayoutManager(layoutManager);

            recycler.setItemAnimator(new DefaultItemAnimator());

            total.setText("Total: "+trecords.size());
            refreshCount(trecords.size());
        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){

            // Main collectors go through the same three tests as Semi collectors, in the same
            // order, so both positions see identical filtering.
            for(PickupHistory p:records){
                boolean record=false,division=false,township=false;


                if(rid.equals("-1") ||rid.equals(p.getSender())){

                    record=true;

                }



                if(rdiv_id.equals("-1") || rdiv_id.equals(p.getSenderDivisionID())){

                    division=true;

                }



                if(rtsp_id.equals("-1") || rtsp_id.equals(p.getSenderTownshipID())){

                    township=true;

                }





                if(record && division && township ) {

                    trecords.add(p);

                }

            }

            this.sortRecord(trecords);
            GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),1);

            recycler.setLayoutManager(layoutManager);

            recycler.setItemAnimator(new DefaultItemAnimator());

            recycler.setAdapter(new Returning_Adapter(this,getActivity(),trecords,1));

            total.setText("Total: "+trecords.size());
            refreshCount(trecords.size());
        }

    }



    /**
     * Opens a searchable drop-down under the tapped view listing divisions, and does nothing while
     * the list is empty, such as before GetDivision succeeds. The popup, its adapter and its text
     * watcher all work on sdivisions, so the position passed to selectDivision refers to the list
     * as currently filtered.
     */
    public void showSelectDivision(View v){

        if(divisions.size()>0) {

            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent because the PopupWindow becomes its container; with a null
            // root, the layout's root layout_ attributes are not applied.
            View myView = li.inflate(R.layout.city_dialog, null);

            RecyclerView recycler_choose = (RecyclerView) myView.findViewById(R.id.recycler_choose);

            EditText search = (EditText) myView.findViewById(R.id.search);



            // Full width and as tall as its content; focusable so the search field inside can take
            // keyboard input.
            popupWindow = new PopupWindow(myView, ListPopupWindow.MATCH_PARENT, ListPopupWindow.WRAP_CONTENT);

            popupWindow.setFocusable(true);



            // Clearing open whenever the popup is dismissed keeps the container's toggle in step
            // however the popup is closed.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override

                public void onDismiss() {

                    Log.i("open", "dopen:" + open);

                    Log.i("open", "out:" + outTouch);

                    open = false;

                }

            });

            // Every opening starts from the full list, dropping any earlier search results.
            sdivisions.clear();

            sdivisions.addAll(divisions);

            RDChooseAdapter dadapter = new RDChooseAdapter(this, sdivisions, rdiv_val,popupWindow,false);

            recycler_choose.setAdapter(dadapter);

            recycler_choose.setLayoutManager(new LinearLayoutManager(getActivity()));





            // Filters as the user types. The text is trimmed and matched case-insensitively as a
            // substring of each division name, and row 0 ("All") is always kept first so index 0
            // still means no filter. Example: typing " NOR " keeps "All" plus every division whose
            // lower-cased name contains "nor".
            search.addTextChangedListener(new TextWatcher() {

                @Override

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String key = s.toString().trim();

                    if (key.length() != 0) {

                        sdivisions.clear();

                        sdivisions.add(divisions.get(0));

                        // Starts at 1 so the "All" row added above is not tested; otherwise it
                        // would vanish whenever the key did not occur in "All".
                        for (int i = 1; i < divisions.size(); i++) {



                            Division p = divisions.get(i);



                            if (p.getDivisionName().toLowerCase().contains(key.toLowerCase())) {

                                sdivisions.add(p);



                            }



                        }



                        // A new adapter is built on each keystroke instead of notifying the old
                        // one; it wraps the same sdivisions list object.
                        RDChooseAdapter dadapter = new RDChooseAdapter(ReturningFragment.this, sdivisions, rdiv_val,popupWindow,false);

                        recycler_choose.setAdapter(dadapter);



                    } else {



                        // An empty or all-space key restores the full list.
                        sdivisions.clear();

                        sdivisions.addAll(divisions);

                        RDChooseAdapter dadapter = new RDChooseAdapter(ReturningFragment.this, sdivisions, rdiv_val,popupWindow,false);

                        recycler_choose.setAdapter(dadapter);

                    }

                }



                @Override

                public void beforeTextChanged(CharSequence s, int start, int count,

                                              int after) {



                }



                @Override

                public void afterTextChanged(Editable s) {



                }

            });



            // Anchors the popup below the tapped container.
            popupWindow.showAsDropDown(v);

        }

    }
    /**
     * Applies a division picked from the popup. paramnew indexes sdivisions, whose index 0 is
     * always "All", so 0 clears the division filter. Any division change first resets the township
     * choice to All, since the chosen township belonged to the previous division. A real division
     * starts GetTownship, which reads rdiv_id on its background thread, so rdiv_id is set before
     * execute() is called.
     */
    public void selectDivision(int paramnew){



        rdiv_val.setText(sdivisions.get(paramnew).getDivisionName());



        rtsp_val.setText("All");

        rtsp_id="-1";

        rtsp_pos=0;



        if(paramnew!=0){

            rdiv_id=sdivisions.get(paramnew).getID();

            rdiv_pos=paramnew;



            if(!app.connectedToInternet()){

                app.showDialog("Offline!");

            }else{

                new GetTownship().execute();

            }



        }else{

            // Choosing All leaves townships as loaded for the previous division; only the chosen
            // township was reset above.
            rdiv_id="-1";

            rdiv_pos=0;

        }
    }


    /**
     * Same searchable popup as showSelectDivision, over townships and stownships with
     * RTChooseAdapter and the township label; it shows nothing until GetTownship has filled
     * townships.
     */
    public void showSelectTownship(View v){

        if(townships.size()>0) {

            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View myView = li.inflate(R.layout.city_dialog, null);

            RecyclerView recycler_choose = (RecyclerView) myView.findViewById(R.id.recycler_choose);

            EditText search = (EditText) myView.findViewById(R.id.search);



            popupWindow = new PopupWindow(myView, ListPopupWindow.MATCH_PARENT, ListPopupWindow.WRAP_CONTENT);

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

            RTChooseAdapter dadapter = new RTChooseAdapter(this, stownships, rtsp_val,popupWindow,false);

            recycler_choose.setAdapter(dadapter);

            recycler_choose.setLayoutManager(new LinearLayoutManager(getActivity()));





            search.addTextChangedListener(new TextWatcher() {

                @Override

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String key = s.toString().trim();

                    // Non-empty trimmed text narrows the list by case-insensitive substring match
                    // on the township name; empty text restores the full list below.
                    if (key.length() != 0) {

                        stownships.clear();

                        stownships.add(townships.get(0));

                        // Starts at 1 so whatever townships holds at index 0 is always kept,
                        // matching selectTownship's rule that index 0 means no township filter.
                        for (int i = 1; i < townships.size(); i++) {



                            Township p = townships.get(i);



                            if (p.getTownshipName().toLowerCase().contains(key.toLowerCase())) {

                                stownships.add(p);



                            }



                        }



                        RTChooseAdapter dadapter = new RTChooseAdapter(ReturningFragment.this, stownships, rtsp_val,popupWindow,false);

                        recycler_choose.setAdapter(dadapter);



                    } else {



                        stownships.clear();

                        stownships.addAll(townships);

                        RTChooseAdapter dadapter = new RTChooseAdapter(ReturningFragment.this, stownships, rtsp_val,popupWindow,false);

                        recycler_choose.setAdapter(dadapter);

                    }

                }



                @Override

                public void beforeTextChanged(CharSequence s, int start, int count,

                                              int after) {



                }



                @Override

                public void afterTextChanged(Editable s) {



                }

            });



            popupWindow.showAsDropDown(v);

        }

    }
    /**
     * paramnew indexes stownships; index 0 clears the township filter and any other index stores
     * that township's ID for showRecords to compare with getSenderTownshipID(). Unlike
     * selectDivision, no request is made here.
     */
    public void selectTownship(int paramnew){



        rtsp_val.setText(stownships.get(paramnew).getTownshipName());



        if(paramnew!=0){

            rtsp_id=stownships.get(paramnew).getID();

            rtsp_pos=paramnew;



        }else{

            rtsp_id="-1";

            rtsp_pos=0;

        }

    }

    /**
     * Same popup pattern for senders: entries come from receivers, the search matches the typed
     * text against getSender() as a case-insensitive substring, and the chosen name ends up in
     * rval.
     */
    public void showSelectReceiver(View v){
        if(receivers.size()>0) {

            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View myView = li.inflate(R.layout.city_dialog, null);

            RecyclerView recycler_choose = (RecyclerView) myView.findViewById(R.id.recycler_choose);

            EditText search = (EditText) myView.findViewById(R.id.search);



            popupWindow = new PopupWindow(myView, ListPopupWindow.MATCH_PARENT, ListPopupWindow.WRAP_CONTENT);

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

            RRSChooseAdapter dadapter = new RRSChooseAdapter(this, sreceivers, rval,popupWindow,false);

            recycler_choose.setAdapter(dadapter);

            recycler_choose.setLayoutManager(new LinearLayoutManager(getActivity()));





            search.addTextChangedListener(new TextWatcher() {

                @Override

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String key = s.toString().trim();

                    if (key.length() != 0) {

                        sreceivers.clear();

                        // Index 0 is the shared "All" entry and stays first, so index 0 in
                        // sreceivers keeps meaning no sender filter.
                        sreceivers.add(receivers.get(0));

                        for (int i = 1; i < receivers.size(); i++) {



                            PickupInfo p = receivers.get(i);



                            if (p.getSender().toLowerCase().contains(key.toLowerCase())) {

                                sreceivers.add(p);



                            }



                        }



                        RRSChooseAdapter dadapter = new RRSChooseAdapter(ReturningFragment.this, sreceivers, rval,popupWindow,false);

                        recycler_choose.setAdapter(dadapter);



                    } else {



                        sreceivers.clear();

                        sreceivers.addAll(receivers);

                        RRSChooseAdapter dadapter = new RRSChooseAdapter(ReturningFragment.this, sreceivers, rval,popupWindow,false);

                        recycler_choose.setAdapter(dadapter);

                    }

                }



                @Override

                public void beforeTextChanged(CharSequence s, int start, int count,

                                              int after) {



                }



                @Override

                public void afterTextChanged(Editable s) {



                }

            });



            popupWindow.showAsDropDown(v);

        }

    }


    /**
     * Stores the chosen sender name in rid, or "-1" for index 0, the "All" entry. Example: picking
     * the row whose sender is "X" makes the next search keep only records whose getSender() is
     * exactly "X", case included.
     */
    public void selectReceiver(int paramnew){



        rval.setText(sreceivers.get(paramnew).getSender());



        if(paramnew!=0){

            rid=sreceivers.get(paramnew).getSender();

            rpos=paramnew;



        }else{

            rid="-1";

            rpos=0;

        }

    }
    /**
     * Sorts the given list in place by township name, ignoring case; Collections.sort is stable,
     * so records with the same township keep the order the service returned. Example: "alpha"
     * sorts before "Beta" here, though plain compareTo would put "Beta" first. The load tasks set
     * TownshipName to "" when the property is absent, and "" sorts ahead of every non-empty name.
     */
    public void sortRecord(ArrayList<PickupHistory> allrules){
        Collections.sort(allrules, new Comparator<PickupHistory>() {
            @Override
            public int compare(PickupHistory o1, PickupHistory o2) {
                String s1=o1.getTownshipName();
                String s2=o2.getTownshipName();

                return s1.compareToIgnoreCase(s2);
            }
        });
    }

    /**
     * Submits the trecords row at pickup_pos as a SavePickupInfoRequest and reports the service's
     * answer. On success the user confirms a dialog, after which the list is reloaded for the
     * user's position and, when saved login details exist, they are passed to
     * MainActivity.someMethodToCallAsyncTaskInAddActivity.
     */
    class GetPickupStatus extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it, whatever the outcome.
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.i("savepickupinfo","savepickupinfo");
            SavePickupInfoRequest ph=new SavePickupInfoRequest();
            // The request copies this row's values; only IsUpdate, the blanked warehouse fields,
            // Status, UpdatedBy, UpdatedDate and Location are set from elsewhere.
            PickupHistory tmp=trecords.get(pickup_pos);
            ph.setID(tmp.getID());
            ph.setWayBillNo(tmp.getWayBillNo());
            // IsUpdate 1 and empty warehouse names and IDs are sent as fixed values on every
            // submit.
            ph.setIsUpdate(1);
            ph.setToMiniWareHouseName("");
            ph.setFromMiniWareHouseName("");
            ph.setFromMiniWareHouseID("");
            ph.setToMiniWareHouseID("");
            ph.setToWareHouseName("");
            ph.setFromWareHouseName("");
            ph.setToTownshipName("");
            ph.setToWareHouseID("");
            ph.setFromWareHouseID( "");
            ph.setLoginName(tmp.getLoginName());

            // Each of the three positions sends status 18; a position matching none of them does
            // not call setStatus here.
            if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){
                ph.setStatus(18);

            }else    if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")){
                ph.setStatus(18);

            }else    if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){
                ph.setStatus(18);

            }

            ph.setReceiverDivision( tmp.getReceiverDivision());
            ph.setReceiverTownship( tmp.getReceiverTownship());
            ph.setSenderDivision(tmp.getSenderDivision());
            ph.setSenderTownship(tmp.getSenderTownship());
            ph.setDivisionName(tmp.getDivisionName());
            ph.setTownshipName(tmp.getTownshipName());
            ph.setCreatedBy(tmp.getCreatedBy());
            // UpdatedBy is the current user, while CreatedBy and LoginName are carried over from
            // the row as loaded.
            ph.setUpdatedBy(app.user.getUserID());
            ph.setOriginalCharges(tmp.getOriginalCharges());
            ph.setDiscountPercent(tmp.getDiscountPercent());
            ph.setPoint(tmp.getPoint());
            // Sent as "lat,longi" from the app object; for example lat 1.5 and longi 2.25 give
            // "1.5,2.25".
            ph.setLocation(app.lat + "," + app.longi);
            ph.setDifferent(tmp.isDifferent());
            ph.setTotalDays(tmp.getTotalDays());
            ph.setFast(tmp.isFast());
            // Free-text fields pass through stripNonValidXMLCharacters because they are written
            // into the XML of the SOAP body.
            ph.setDescription(app.stripNonValidXMLCharacters(tmp.getDescription()));
            ph.setValueofGood(tmp.getValueofGood());
            ph.setCharges(tmp.getCharges());
            ph.setActualValue(tmp.getActualValue());
            ph.setAdditionalWeight(tmp.getAdditionalWeight());
            ph.setWeightTemplateID(tmp.getWeightTemplateID());
            ph.setPickupQty(tmp.getPickupQty());
            ph.setPickupTypeID(tmp.getPickupTypeID());
            ph.setReceiverAddress(app.stripNonValidXMLCharacters(tmp.getReceiverAddress()));
            ph.setReceiverEmail(tmp.getReceiverEmail());
            ph.setReceiverTownshipID(tmp.getReceiverTownshipID());
            ph.setReceiverDivisionID(tmp.getReceiverDivisionID());
            ph.setReceiverPhone(tmp.getReceiverPhone());
            ph.setSenderAddress(app.stripNonValidXMLCharacters(tmp.getSenderAddress()));
            ph.setSenderEmail(tmp.getSenderEmail());
            ph.setSenderTownshipID(tmp.getSenderTownshipID());
            ph.setSenderDivisionID(tmp.getSenderDivisionID());
            ph.setSenderPhone(tmp.getSenderPhone());
            ph.setCustomerID(tmp.getCustomerID());
            // Taken from Calendar in the process default zone, which the static block set to UTC.
            ph.setUpdatedDate(Calendar.getInstance().getTime());
            ph.setSender(tmp.getSender());
            ph.setReceiver(tmp.getReceiver());
            ph.setChannelTypeID(tmp.getChannelTypeID());

            // The whole request object is sent as a single property named paramObj; setType tells
            // ksoap2 which class to serialize it as.
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("paramObj");
            pi1.setValue(ph);
            pi1.setType(ph.getClass());

            SoapObject request=new SoapObject(app.Namespace,app.PickupStatus_Method);

            request.addProperty(pi1);
            // SOAP 1.1 with dotNet set, which makes ksoap2 use the encoding style a .NET service
            // expects; implicitTypes leaves out xsi:type attributes.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet=true;

            // These marshals let the envelope write the double and Date values in the request,
            // which ksoap2 cannot serialize on its own.
            new MarshalDouble().register(envelope);
            new MarshalDate().register(envelope);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            // debug keeps the raw request and response dumps on the transport for inspection.
            androidHttpTransport.debug = true;

            try
            {
                // Transport errors are only logged here; result is set only when getResponse below
                // returns normally, and onPostExecute treats a null result as a failed return.
                androidHttpTransport.call(app.PickupStatus_Action, envelope);

            }
            catch (HttpResponseException e)
            {
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (IOException e)
            {
                Log.e("IOLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }
            catch (XmlPullParserException e)
            {
                Log.e("XMLLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }

            try
            {
                // The cast expects a complex response carrying ResultCode and ResultMessage.
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", result + "");
            }
            catch (SoapFault e)
            {
                Log.e("SOAPLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }

            return null;


        }

        @Override
        protected void onPostExecute(Void a) {
            super.onPostExecute(a);

            // Dismissed before the result is examined so the screen is unblocked on every outcome.
            progressDoalog.dismiss();
            if(result!=null){
                String str1="ResultCode";
                String str2="ResultMessage";
                // Both properties are read without a hasProperty check; the outcome test below is
                // an exact, case-sensitive match on "Success", and any other code shows
                // ResultMessage as the error.
                String result_code=result.getProperty(str1).toString();
                String result_msg=result.getProperty(str2).toString();

                Log.i("Result","rcode:"+result_code);

                Log.i("Result","rmsg:"+result_msg);

                if(result_code.equals("Success")){
                    AlertDialog.Builder builder = null;


                    // On API 21 and later the dialog uses the Material alert theme; older devices
                    // get the default AlertDialog theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(getActivity(),android.R.style.Theme_Material_Dialog_Alert);
                    }
                    else {
                        builder = new AlertDialog.Builder(getActivity());
                    }
                    // OK is the only button; the reload and login steps below run only after it is
                    // tapped.
                    builder.setTitle("Success").setMessage("Returned Successfully!")
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (!app.connectedToInternet()) {

                                        app.showDialog("Offline!");
                                    } else {

                                        // The reload is chosen by position: Main uses
                                        // GetReturningMa, Mini and Semi both use GetReturning.
                                        // Unlike onCreateView, Mini collectors do trigger a load
                                        // here.
                                        if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){
                                            new GetReturningMa().execute();

                                        }else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")){
                                            new GetReturning().execute();

                                        }else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){
                                            new GetReturning().execute();

                                        }

                                        // Only when LoginFlag is stored and true and both Username
                                        // and Password are stored are the saved values passed to
                                        // MainActivity; connectivity is checked again before that
                                        // call.
                                        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

                                        if(sharedPrefs.contains("LoginFlag") && sharedPrefs.getBoolean("LoginFlag", false)) {
                                            if (sharedPrefs.contains("Username") && sharedPrefs.contains("Password")) {
                                                String tmp_username = sharedPrefs.getString("Username", "");

                                                String tmp_pwd = sharedPrefs.getString("Password", "");

                                                if (!app.connectedToInternet()) {

                                                    app.showDialog("Offline!");
                                                } else {
                                                    ((MainActivity)getActivity()).someMethodToCallAsyncTaskInAddActivity(tmp_username, tmp_pwd);
                                                }
                                            }
                                        }
                                    }

                                }
                            })
                            .show();
                }else{
                    app.showDialog(result_msg);
                }
            }else{
                // A null result covers transport errors and SOAP faults alike, so the user sees
                // one generic failure message.
                app.showDialog("Returned Fail!");
            }

        }


    }
    /**
     * Loads the record list for Main collectors through Returning_MethodMa with the user ID,
     * division ID and township IDs. onPostExecute replaces records, trecords and the sender lists
     * with the response, unfiltered, then sorts and shows it. Parsing differs from GetReturning
     * only in optional fields: this task reads ReasonType and not ReceiverDivision or
     * ReceiverTownship.
     */
    class GetReturningMa extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;
        /**
         * Set when the transport call throws, so a null result can be reported as a connection
         * error rather than as an empty list.
         */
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

            SoapObject request=new SoapObject(app.Namespace,app.Returning_MethodMa);
            request.addProperty("sUserID",app.user.getUserID());
            request.addProperty("DivisionIDs",app.user.getDivisionID());
            request.addProperty("TownshipIDs",app.user.getTownshipIDs());


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet=true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;

            try
            {
                // Any of the three transport exceptions marks connectionError; a SOAP fault from
                // getResponse leaves it false, so that case is reported as no data.
                androidHttpTransport.call(app.Returning_ActionMa, envelope);

            }
            catch (HttpResponseException e)
            {
                connectionError = true;
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (IOException e)
            {
                connectionError = true;
                Log.e("IOLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }
            catch (XmlPullParserException e)
            {
                connectionError = true;
                Log.e("XMLLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }

            try
            {
                result = (SoapObject) envelope.getResponse();
                Log.i("ReturningMa RESPONSE", result + "");
            }
            catch (SoapFault e)
            {
                Log.e("SOAPLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }

            return null;


        }

        @Override
        protected void onPostExecute(Void a) {
            super.onPostExecute(a);

            progressDoalog.dismiss();

            // A non-null result replaces all list state; with a null result the previous lists and
            // adapter stay as they were.
            if(result!=null){
                records.clear();
                trecords.clear();
                receivers.clear();
                senders.clear();
                // One PickupInfo with "All" as sender and receiver becomes index 0 of both
                // receivers and senders; both lists hold that same object.
                PickupInfo tmp_ph=new PickupInfo();
                tmp_ph.setSender("All");
                tmp_ph.setReceiver("All");

                receivers.add(tmp_ph);

                senders.add(tmp_ph);

                // Each child property of the response is one record, and the cast expects every
                // child to be a complex object.
                for(int i=0;i<result.getPropertyCount();i++){

                    SoapObject tmp=(SoapObject) result.getProperty(i);
                    PickupHistory ph=new PickupHistory();
                    // Fields read without hasProperty must be present in every record, because
                    // ksoap2's getProperty(String) throws a RuntimeException for an unknown name.
                    // Numeric fields go through Integer.parseInt or Double.parseDouble and throw
                    // NumberFormatException on non-numeric text; Boolean.parseBoolean gives true
                    // only for "true" in any case and false for anything else.
                    ph.setID(tmp.getProperty("ID").toString());
                    ph.setWayBillNo(tmp.getProperty("WayBillNo").toString());
                    ph.setCustomerID(tmp.getProperty("CustomerID").toString());
                    ph.setSenderAddress(tmp.getProperty("SenderAddress").toString());
                    ph.setSenderEmail(tmp.getProperty("SenderEmail").toString());
                    ph.setSenderTownshipID(tmp.getProperty("SenderTownshipID").toString());
                    ph.setSenderDivisionID(tmp.getProperty("SenderDivisionID").toString());
                    ph.setSenderPhone(tmp.getProperty("SenderPhone").toString());
                    ph.setSender(tmp.getProperty("Sender").toString());
                    ph.setReceiver(tmp.getProperty("Receiver").toString());
                    ph.setReceiverPhone(tmp.getProperty("ReceiverPhone").toString());
                    ph.setReceiverAddress(tmp.getProperty("ReceiverAddress").toString());
                    ph.setReceiverEmail(tmp.getProperty("ReceiverEmail").toString());
                    ph.setReceiverTownshipID(tmp.getProperty("ReceiverTownshipID").toString());
                    ph.setReceiverDivisionID(tmp.getProperty("ReceiverDivisionID").toString());
                    ph.setPickupTypeID(tmp.getProperty("PickupTypeID").toString());
                    ph.setPickupQty(Integer.parseInt(tmp.getProperty("PickupQty").toString()));
                    ph.setWeightTemplateID(tmp.getProperty("WeightTemplateID").toString());
                    ph.setAdditionalWeight(Double.parseDouble(tmp.getProperty("AdditionalWeight").toString()));
                    ph.setCharges(Double.parseDouble(tmp.getProperty("Charges").toString()));
                    ph.setValueofGood(Double.parseDouble(tmp.getProperty("ValueofGood").toString()));
                    ph.setDescription(tmp.getProperty("Description").toString());
                    ph.setStatus(Integer.parseInt(tmp.getProperty("Status").toString()));
                    ph.setFast(Boolean.parseBoolean(tmp.getProperty("IsFast").toString()));
                    ph.setTotalDays(Integer.parseInt(tmp.getProperty("TotalDays").toString()));
                    ph.setDifferent(Boolean.parseBoolean(tmp.getProperty("IsDifferent").toString()));
                    ph.setLocation(tmp.getProperty("Location").toString());
                    ph.setPoint(Integer.parseInt(tmp.getProperty("Point").toString()));
                    ph.setDiscountPercent(Double.parseDouble(tmp.getProperty("DiscountPercent").toString()));
                    ph.setOriginalCharges(Double.parseDouble(tmp.getProperty("OriginalCharges").toString()));
                    // Optional fields fall back to 0 or "", so TownshipName, for example, is never
                    // null when sortRecord compares it.
                    if(tmp.hasProperty("ReturnCharges")){
                        ph.setReturnCharges(Double.parseDouble(tmp.getProperty("ReturnCharges").toString()));

                    }else{
                        ph.setReturnCharges(0);
                    }
                    // A date that does not match df2 is skipped silently, and the record's
                    // UpdatedDate is simply not set.
                    try {
                        ph.setUpdatedDate(df2.parse(tmp.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }

                    ph.setUpdatedBy(tmp.getProperty("UpdatedBy").toString());
                    ph.setCreatedBy(tmp.getProperty("CreatedBy").toString());
                    if(tmp.hasProperty("DivisionName")){
                        ph.setDivisionName(tmp.getProperty("DivisionName").toString());

                    }else{
                        ph.setDivisionName("");
                    }
                    if(tmp.hasProperty("TownshipName")){
                        ph.setTownshipName(tmp.getProperty("TownshipName").toString());

                    }else{
                        ph.setTownshipName("");
                    }
                    ph.setLoginName(tmp.getProperty("LoginName").toString());
                    // Unlike the fields above, DeliverTime and PickupTime get no fallback when
                    // absent; the setter is just not called.
                    if(tmp.hasProperty("DeliverTime")){
                        ph.setDeliverTime(tmp.getProperty("DeliverTime").toString());
                    }
                    if(tmp.hasProperty("PickupTime")){
                        ph.setPickupTime(tmp.getProperty("PickupTime").toString());

                    }

                    ph.setStatusType(tmp.getProperty("StatusType").toString());

                    if(tmp.hasProperty("TownshipName")){
                        ph.setTownshipName(tmp.getProperty("TownshipName").toString());
                    }
                    if(tmp.hasProperty("ToTownshipName")){
                        ph.setToTownshipName(tmp.getProperty("ToTownshipName").toString());

                    }else{
                        ph.setToTownshipName("");
                    }

                    if(tmp.hasProperty("ReasonType")){
                        ph.setReasonType(tmp.getProperty("ReasonType").toString());

                    }else{
                        ph.setReasonType("");
                    }

                    if(tmp.hasProperty("ChannelTypeID")){
                        ph.setChannelTypeID(tmp.getProperty("ChannelTypeID").toString());

                    }else{
                        ph.setChannelTypeID("");
                    }

                    // Every parsed record goes into both lists, so right after a load the screen
                    // shows all records, whatever choices are still held in rid, rdiv_id and
                    // rtsp_id, until Search is pressed again.
                    records.add(ph);
                    trecords.add(ph);


                    // De-duplicates by sender name, scanning from index 1 to skip the "All" row.
                    // Example: records with senders X, Y, X in that order give senders = [All, X,
                    // Y]; the third record finds X at index 1 and adds nothing. Each check scans
                    // the list built so far, so n records cost up to about n*n/2 comparisons.
                    boolean sender=false;
                    for(int j=1;j<senders.size();j++){
                        PickupInfo check=senders.get(j);

                        if(check.getSender().equals(ph.getSender())){
                            sender=true;
                            break;
                        }
                    }

                    if(!sender){
                        PickupInfo tmp_pt=new PickupInfo();
                        tmp_pt.setSender(ph.getSender());
                        tmp_pt.setReceiver(ph.getReceiver());
                        senders.add(tmp_pt);
                    }

                    // receivers is also de-duplicated by sender name, and each entry's sender
                    // field holds that name, which is what the sender picker displays, searches
                    // and stores.
                    boolean receiver=false;
                    for(int j=1;j<receivers.size();j++){
                        PickupInfo check=receivers.get(j);

                        if(check.getSender().equals(ph.getSender())){
                            receiver=true;
                            break;
                        }
                    }

                    if(!receiver){
                        PickupInfo tmp_pt=new PickupInfo();
                        tmp_pt.setSender(ph.getSender());
                        tmp_pt.setReceiver(ph.getReceiver());
                        receivers.add(tmp_pt);
                    }



                }

                // The picker copies are reset so a popup opened after this load starts from the
                // new names.
                sreceivers.clear();
                sreceivers.addAll(receivers);

                ssenders.clear();
                ssenders.addAll(senders);



                // An empty response still falls through to the sort and adapter setup below, so
                // the list is emptied and the title and counts end at 0 after the message.
                if(trecords.size()>0){



                }else{
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    MainActivity activity=(MainActivity)getActivity();
                    activity.refreshReturningCount(0);
                }

                sortRecord(trecords);
                GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),1);

                recycler.setLayoutManager(layoutManager);

                recycler.setItemAnimator(new DefaultItemAnimator());

                recycler.setAdapter(new Returning_Adapter(ReturningFragment.this,getActivity(),trecords,1));
                total.setText("Total: "+trecords.size());
                refreshCount(trecords.size());
                MainActivity activity=(MainActivity)getActivity();
                // MainActivity.refreshReturningCount receives the same unfiltered count that the
                // title shows.
                activity.refreshReturningCount(trecords.size());

            }else{
                // connectionError tells apart a failed transport call from a response that could
                // not be read as a result object.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }


    }
    /**
     * Sends the same Returning_Method request as GetReturning and handles the response the same
     * way, reading ReceiverDivision and ReceiverTownship as optional fields, then rebuilds the
     * shared lists and the list view in the same order.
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

            SoapObject request=new SoapObject(app.Namespace,app.Returning_Method);
            request.addProperty("sUserID",app.user.getUserID());
            request.addProperty("DivisionIDs",app.user.getDivisionID());
            request.addProperty("TownshipIDs",app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet=true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;

            try
            {
                androidHttpTransport.call(app.Returning_Action, envelope);

            }
            catch (HttpResponseException e)
            {
                connectionError = true;
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (IOException e)
            {
                connectionError = true;
                Log.e("IOLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }
            catch (XmlPullParserException e)
            {
                connectionError = true;
                Log.e("XMLLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }

            try
            {
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", result + "");
            }
            catch (SoapFault e)
            {
                Log.e("SOAPLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }

            return null;


        }

        @Override
        protected void onPostExecute(Void a) {
            super.onPostExecute(a);

            progressDoalog.dismiss();

            // A non-null result replaces records, trecords and both sender lists; a null result
            // only shows a message.
            if(result!=null){
                records.clear();
                trecords.clear();
                receivers.clear();
                senders.clear();
                PickupInfo tmp_ph=new PickupInfo();
                tmp_ph.setSender("All");
                tmp_ph.setReceiver("All");

                receivers.add(tmp_ph);

                senders.add(tmp_ph);

                for(int i=0;i<result.getPropertyCount();i++){

                    SoapObject tmp=(SoapObject) result.getProperty(i);
                    PickupHistory ph=new PickupHistory();
                    ph.setID(tmp.getProperty("ID").toString());
                    ph.setWayBillNo(tmp.getProperty("WayBillNo").toString());
                    ph.setCustomerID(tmp.getProperty("CustomerID").toString());
                    ph.setSenderAddress(tmp.getProperty("SenderAddress").toString());
                    ph.setSenderEmail(tmp.getProperty("SenderEmail").toString());
                    ph.setSenderTownshipID(tmp.getProperty("SenderTownshipID").toString());
                    ph.setSenderDivisionID(tmp.getProperty("SenderDivisionID").toString());
                    ph.setSenderPhone(tmp.getProperty("SenderPhone").toString());
                    ph.setSender(tmp.getProperty("Sender").toString());
                    ph.setReceiver(tmp.getProperty("Receiver").toString());
                    ph.setReceiverPhone(tmp.getProperty("ReceiverPhone").toString());
                    ph.setReceiverAddress(tmp.getProperty("ReceiverAddress").toString());
                    ph.setReceiverEmail(tmp.getProperty("ReceiverEmail").toString());
                    ph.setReceiverTownshipID(tmp.getProperty("ReceiverTownshipID").toString());
                    ph.setReceiverDivisionID(tmp.getProperty("ReceiverDivisionID").toString());
                    ph.setPickupTypeID(tmp.getProperty("PickupTypeID").toString());
                    ph.setPickupQty(Integer.parseInt(tmp.getProperty("PickupQty").toString()));
                    ph.setWeightTemplateID(tmp.getProperty("WeightTemplateID").toString());
                    ph.setAdditionalWeight(Double.parseDouble(tmp.getProperty("AdditionalWeight").toString()));
                    ph.setCharges(Double.parseDouble(tmp.getProperty("Charges").toString()));
                    ph.setValueofGood(Double.parseDouble(tmp.getProperty("ValueofGood").toString()));
                    ph.setDescription(tmp.getProperty("Description").toString());
                    ph.setStatus(Integer.parseInt(tmp.getProperty("Status").toString()));
                    ph.setFast(Boolean.parseBoolean(tmp.getProperty("IsFast").toString()));
                    ph.setTotalDays(Integer.parseInt(tmp.getProperty("TotalDays").toString()));
                    ph.setDifferent(Boolean.parseBoolean(tmp.getProperty("IsDifferent").toString()));
                    ph.setLocation(tmp.getProperty("Location").toString());
                    ph.setPoint(Integer.parseInt(tmp.getProperty("Point").toString()));
                    ph.setDiscountPercent(Double.parseDouble(tmp.getProperty("DiscountPercent").toString()));
                    ph.setOriginalCharges(Double.parseDouble(tmp.getProperty("OriginalCharges").toString()));
                    if(tmp.hasProperty("ReturnCharges")){
                        ph.setReturnCharges(Double.parseDouble(tmp.getProperty("ReturnCharges").toString()));

                    }else{
                        ph.setReturnCharges(0);
                    }
                    try {
                        ph.setUpdatedDate(df2.parse(tmp.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }

                    ph.setUpdatedBy(tmp.getProperty("UpdatedBy").toString());
                    ph.setCreatedBy(tmp.getProperty("CreatedBy").toString());
                    if(tmp.hasProperty("DivisionName")){
                        ph.setDivisionName(tmp.getProperty("DivisionName").toString());

                    }else{
                        ph.setDivisionName("");
                    }
                    if(tmp.hasProperty("TownshipName")){
                        ph.setTownshipName(tmp.getProperty("TownshipName").toString());

                    }else{
                        ph.setTownshipName("");
                    }
                    ph.setLoginName(tmp.getProperty("LoginName").toString());
                    if(tmp.hasProperty("DeliverTime")){
                        ph.setDeliverTime(tmp.getProperty("DeliverTime").toString());
                    }
                    if(tmp.hasProperty("PickupTime")){
                        ph.setPickupTime(tmp.getProperty("PickupTime").toString());

                    }

                    ph.setStatusType(tmp.getProperty("StatusType").toString());

                    // Receiver division and township are optional and default to "" when absent,
                    // as in GetReturning.
                    if(tmp.hasProperty("ReceiverDivision")){
                        ph.setReceiverDivision(tmp.getProperty("ReceiverDivision").toString());
                    }else{
                        ph.setReceiverDivision("");
                    }
                    if(tmp.hasProperty("ReceiverTownship")){
                        ph.setReceiverTownship(tmp.getProperty("ReceiverTownship").toString());

                    }else{
                        ph.setReceiverTownship("");
                    }

                    if(tmp.hasProperty("TownshipName")){
                        ph.setTownshipName(tmp.getProperty("TownshipName").toString());
                    }

                    if(tmp.hasProperty("ToTownshipName")){
                        ph.setToTownshipName(tmp.getProperty("ToTownshipName").toString());

                    }else{
                        ph.setToTownshipName("");
                    }

                    if(tmp.hasProperty("ChannelTypeID")){
                        ph.setChannelTypeID(tmp.getProperty("ChannelTypeID").toString());

                    }else{
                        ph.setChannelTypeID("");
                    }

                    records.add(ph);
                    trecords.add(ph);


                    boolean sender=false;
                    for(int j=1;j<senders.size();j++){
                        PickupInfo check=senders.get(j);

                        if(check.getSender().equals(ph.getSender())){
                            sender=true;
                            break;
                        }
                    }

                    if(!sender){
                        PickupInfo tmp_pt=new PickupInfo();
                        tmp_pt.setSender(ph.getSender());
                        tmp_pt.setReceiver(ph.getReceiver());
                        senders.add(tmp_pt);
                    }

                    boolean receiver=false;
                    for(int j=1;j<receivers.size();j++){
                        PickupInfo check=receivers.get(j);

                        if(check.getSender().equals(ph.getSender())){
                            receiver=true;
                            break;
                        }
                    }

                    if(!receiver){
                        PickupInfo tmp_pt=new PickupInfo();
                        tmp_pt.setSender(ph.getSender());
                        tmp_pt.setReceiver(ph.getReceiver());
                        receivers.add(tmp_pt);
                    }



                }

                sreceivers.clear();
                sreceivers.addAll(receivers);

                ssenders.clear();
                ssenders.addAll(senders);



                if(trecords.size()>0){



                }else{
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    MainActivity activity=(MainActivity)getActivity();

                    activity.refreshReturningCount(0);                }

                sortRecord(trecords);
                GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),1);

                recycler.setLayoutManager(layoutManager);

                recycler.setItemAnimator(new DefaultItemAnimator());

                recycler.setAdapter(new Returning_Adapter(ReturningFragment.this,getActivity(),trecords,1));
                total.setText("Total: "+trecords.size());
                refreshCount(trecords.size());
                MainActivity activity=(MainActivity)getActivity();

                activity.refreshReturningCount(trecords.size());
            }else{
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }


    }
    /**
     * Loads the record list for Semi collectors at start, and for Mini and Semi collectors after a
     * successful submit, through Returning_Method with the user ID, division ID and township IDs.
     * Its response handling matches GetReturningMa except for the optional fields: it reads
     * ReceiverDivision and ReceiverTownship, each defaulting to "", and does not read ReasonType.
     */
    class GetReturning extends AsyncTask<Void, Void, Void> {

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

            SoapObject request=new SoapObject(app.Namespace,app.Returning_Method);
            request.addProperty("sUserID",app.user.getUserID());
            request.addProperty("DivisionIDs",app.user.getDivisionID());
            request.addProperty("TownshipIDs",app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet=true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;

            try
            {
                androidHttpTransport.call(app.Returning_Action, envelope);

            }
            catch (HttpResponseException e)
            {
                connectionError = true;
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (IOException e)
            {
                connectionError = true;
                Log.e("IOLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }
            catch (XmlPullParserException e)
            {
                connectionError = true;
                Log.e("XMLLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }

            try
            {
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", result + "");
            }
            catch (SoapFault e)
            {
                Log.e("SOAPLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }

            return null;


        }

        @Override
        protected void onPostExecute(Void a) {
            super.onPostExecute(a);

            progressDoalog.dismiss();

            // A non-null result replaces all list state; with a null result the previous lists and
            // adapter stay as they were.
            if(result!=null){
                records.clear();
                trecords.clear();
                receivers.clear();
                senders.clear();
                PickupInfo tmp_ph=new PickupInfo();
                tmp_ph.setSender("All");
                tmp_ph.setReceiver("All");

                receivers.add(tmp_ph);

                senders.add(tmp_ph);

                for(int i=0;i<result.getPropertyCount();i++){

                    // Same required fields and parse rules as GetReturningMa: a missing required
                    // property or a non-numeric value for a numeric field throws while this runs
                    // on the UI thread.
                    SoapObject tmp=(SoapObject) result.getProperty(i);
                    PickupHistory ph=new PickupHistory();
                    ph.setID(tmp.getProperty("ID").toString());
                    ph.setWayBillNo(tmp.getProperty("WayBillNo").toString());
                    ph.setCustomerID(tmp.getProperty("CustomerID").toString());
                    ph.setSenderAddress(tmp.getProperty("SenderAddress").toString());
                    ph.setSenderEmail(tmp.getProperty("SenderEmail").toString());
                    ph.setSenderTownshipID(tmp.getProperty("SenderTownshipID").toString());
                    ph.setSenderDivisionID(tmp.getProperty("SenderDivisionID").toString());
                    ph.setSenderPhone(tmp.getProperty("SenderPhone").toString());
                    ph.setSender(tmp.getProperty("Sender").toString());
                    ph.setReceiver(tmp.getProperty("Receiver").toString());
                    ph.setReceiverPhone(tmp.getProperty("ReceiverPhone").toString());
                    ph.setReceiverAddress(tmp.getProperty("ReceiverAddress").toString());
                    ph.setReceiverEmail(tmp.getProperty("ReceiverEmail").toString());
                    ph.setReceiverTownshipID(tmp.getProperty("ReceiverTownshipID").toString());
                    ph.setReceiverDivisionID(tmp.getProperty("ReceiverDivisionID").toString());
                    ph.setPickupTypeID(tmp.getProperty("PickupTypeID").toString());
                    ph.setPickupQty(Integer.parseInt(tmp.getProperty("PickupQty").toString()));
                    ph.setWeightTemplateID(tmp.getProperty("WeightTemplateID").toString());
                    ph.setAdditionalWeight(Double.parseDouble(tmp.getProperty("AdditionalWeight").toString()));
                    ph.setCharges(Double.parseDouble(tmp.getProperty("Charges").toString()));
                    ph.setValueofGood(Double.parseDouble(tmp.getProperty("ValueofGood").toString()));
                    ph.setDescription(tmp.getProperty("Description").toString());
                    ph.setStatus(Integer.parseInt(tmp.getProperty("Status").toString()));
                    ph.setFast(Boolean.parseBoolean(tmp.getProperty("IsFast").toString()));
                    ph.setTotalDays(Integer.parseInt(tmp.getProperty("TotalDays").toString()));
                    ph.setDifferent(Boolean.parseBoolean(tmp.getProperty("IsDifferent").toString()));
                    ph.setLocation(tmp.getProperty("Location").toString());
                    ph.setPoint(Integer.parseInt(tmp.getProperty("Point").toString()));
                    ph.setDiscountPercent(Double.parseDouble(tmp.getProperty("DiscountPercent").toString()));
                    ph.setOriginalCharges(Double.parseDouble(tmp.getProperty("OriginalCharges").toString()));
                    if(tmp.hasProperty("ReturnCharges")){
                        ph.setReturnCharges(Double.parseDouble(tmp.getProperty("ReturnCharges").toString()));

                    }else{
                        ph.setReturnCharges(0);
                    }
                    try {
                        ph.setUpdatedDate(df2.parse(tmp.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }

                    ph.setUpdatedBy(tmp.getProperty("UpdatedBy").toString());
                    ph.setCreatedBy(tmp.getProperty("CreatedBy").toString());
                    if(tmp.hasProperty("DivisionName")){
                        ph.setDivisionName(tmp.getProperty("DivisionName").toString());

                    }else{
                        ph.setDivisionName("");
                    }
                    if(tmp.hasProperty("TownshipName")){
                        ph.setTownshipName(tmp.getProperty("TownshipName").toString());

                    }else{
                        ph.setTownshipName("");
                    }
                    ph.setLoginName(tmp.getProperty("LoginName").toString());
                    if(tmp.hasProperty("DeliverTime")){
                        ph.setDeliverTime(tmp.getProperty("DeliverTime").toString());
                    }
                    if(tmp.hasProperty("PickupTime")){
                        ph.setPickupTime(tmp.getProperty("PickupTime").toString());

                    }

                    ph.setStatusType(tmp.getProperty("StatusType").toString());

                    // ReceiverDivision and ReceiverTownship are kept because GetPickupStatus
                    // copies them into the request when this record is submitted.
                    if(tmp.hasProperty("ReceiverDivision")){
                        ph.setReceiverDivision(tmp.getProperty("ReceiverDivision").toString());
                    }else{
                        ph.setReceiverDivision("");
                    }
                    if(tmp.hasProperty("ReceiverTownship")){
                        ph.setReceiverTownship(tmp.getProperty("ReceiverTownship").toString());

                    }else{
                        ph.setReceiverTownship("");
                    }

                    if(tmp.hasProperty("ToTownshipName")){
                        ph.setToTownshipName(tmp.getProperty("ToTownshipName").toString());

                    }else{
                        ph.setToTownshipName("");
                    }

                    if(tmp.hasProperty("ChannelTypeID")){
                        ph.setChannelTypeID(tmp.getProperty("ChannelTypeID").toString());

                    }else{
                        ph.setChannelTypeID("");
                    }

                    // Both lists get every record; the sender lists below are de-duplicated by
                    // sender name starting after the "All" row at index 0.
                    records.add(ph);
                    trecords.add(ph);


                    boolean sender=false;
                    for(int j=1;j<senders.size();j++){
                        PickupInfo check=senders.get(j);

                        if(check.getSender().equals(ph.getSender())){
                            sender=true;
                            break;
                        }
                    }

                    if(!sender){
                        PickupInfo tmp_pt=new PickupInfo();
                        tmp_pt.setSender(ph.getSender());
                        tmp_pt.setReceiver(ph.getReceiver());
                        senders.add(tmp_pt);
                    }

                    boolean receiver=false;
                    for(int j=1;j<receivers.size();j++){
                        PickupInfo check=receivers.get(j);

                        if(check.getSender().equals(ph.getSender())){
                            receiver=true;
                            break;
                        }
                    }

                    if(!receiver){
                        PickupInfo tmp_pt=new PickupInfo();
                        tmp_pt.setSender(ph.getSender());
                        tmp_pt.setReceiver(ph.getReceiver());
                        receivers.add(tmp_pt);
                    }



                }

                sreceivers.clear();
                sreceivers.addAll(receivers);

                ssenders.clear();
                ssenders.addAll(senders);



                // With no rows the message, zero total and zero counts are shown first; the code
                // below then installs an empty adapter and repeats the zero counts.
                if(trecords.size()>0){



                }else{
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    MainActivity activity=(MainActivity)getActivity();

                    activity.refreshReturningCount(0);                }

                sortRecord(trecords);
                GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),1);

                recycler.setLayoutManager(layoutManager);

                recycler.setItemAnimator(new DefaultItemAnimator());

                recycler.setAdapter(new Returning_Adapter(ReturningFragment.this,getActivity(),trecords,1));
                total.setText("Total: "+trecords.size());
                refreshCount(trecords.size());
                MainActivity activity=(MainActivity)getActivity();

                activity.refreshReturningCount(trecords.size());
            }else{
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }


    }
    /**
     * Fetches the townships of the division in rdiv_id, puts an "All" row with empty ID first,
     * keeps only entries accepted by app.user.hasTownshipID, and makes the result the new
     * townships and stownships.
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

            SoapObject request=new SoapObject(app.Namespace,app.Township_Method);
            // rdiv_id is read on the background thread, so it holds whatever selectDivision stored
            // before calling execute().
            request.addProperty("sDivisionID",rdiv_id);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet=true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;

            try
            {
                androidHttpTransport.call(app.Township_Action, envelope);

            }
            catch (HttpResponseException e)
            {
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (IOException e)
            {
                Log.e("IOLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }
            catch (XmlPullParserException e)
            {
                Log.e("XMLLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }

            try
            {
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", result + "");
            }
            catch (SoapFault e)
            {
                Log.e("SOAPLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }

            return null;


        }

        @Override
        protected void onPostExecute(Void a) {
            super.onPostExecute(a);

            progressDoalog.dismiss();

            // A null result only shows a message and leaves the previous townships in place;
            // selectDivision has already reset the chosen township to All.
            if(result!=null){
                townships.clear();

                Township tmp=new Township();
                tmp.setID("");
                tmp.setCreatedBy("");
                tmp.setDivisionID("");
                tmp.setGroupID("");
                tmp.setTownshipName("All");
                tmp.setCreatedDate("");

                townships.add(tmp);

                for(int i=0;i<result.getPropertyCount();i++){

                    SoapObject get=(SoapObject) result.getProperty(i);

                    Township bk=new Township();

                    // ID, CreatedBy, DivisionID and TownshipName must be present on every
                    // township; GroupID and CreatedDate are set only on the placeholder.
                    bk.setID(get.getProperty("ID").toString());
                    bk.setCreatedBy(get.getProperty("CreatedBy").toString());
                    bk.setDivisionID(get.getProperty("DivisionID").toString());
                    bk.setTownshipName(get.getProperty("TownshipName").toString());
                    townships.add(bk);
                }

                ArrayList<Township> tmp_t=new ArrayList<Township>();
                for(Township t:townships){
                    // Keeps only the townships whose ID passes app.user.hasTownshipID. The
                    // "All" row goes through the same test.
                    if(app.user.hasTownshipID(t.getID())){
                        tmp_t.add(t);
                    }
                }
                // townships is replaced by a new list rather than refilled in place; stownships is
                // then refilled from it so the next popup shows the filtered set.
                townships=tmp_t;

                stownships.clear();
                stownships.addAll(townships);
            }else{
                app.showDialog("There is no Townships!");

            }
        }


    }
    /**
     * Fetches all divisions and reduces them to the "All" row followed by at most one division,
     * the first whose ID equals the user's division ID.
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

            // The division request carries no parameters; the reduction to the user's own division
            // happens after the response arrives.
            SoapObject request=new SoapObject(app.Namespace,app.Division_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet=true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;

            try
            {
                androidHttpTransport.call(app.Division_Action, envelope);

            }
            catch (HttpResponseException e)
            {
                Log.e("HTTPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (IOException e)
            {
                Log.e("IOLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }
            catch (XmlPullParserException e)
            {
                Log.e("XMLLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }

            try
            {
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", result + "");
            }
            catch (SoapFault e)
            {
                Log.e("SOAPLOG",String.valueOf(e.getMessage()));

                e.printStackTrace();
            }

            return null;


        }

        @Override
        protected void onPostExecute(Void a) {
            super.onPostExecute(a);

            progressDoalog.dismiss();

            if(result!=null){
                divisions.clear();
                // Placeholder with an empty ID and the name "All"; it is added to divisions now
                // and again as the first element of the reduced list below.
                Division tmp=new Division();
                tmp.setID("");
                tmp.setDivisionName("All");
                tmp.setCreatedBy("");

                divisions.add(tmp);


                for(int i=0;i<result.getPropertyCount();i++){

                    SoapObject get=(SoapObject) result.getProperty(i);

                    Division bk=new Division();

                    // ID, DivisionName and CreatedBy must be present on every division in the
                    // response.
                    bk.setID(get.getProperty("ID").toString());
                    bk.setDivisionName(get.getProperty("DivisionName").toString());
                    bk.setCreatedBy(get.getProperty("CreatedBy").toString());
                    divisions.add(bk);
                }

                ArrayList<Division> tmp_d=new ArrayList<Division>();
                tmp_d.add(tmp);
                // The scan includes the placeholder and stops at the first match. Example: with
                // the user's division ID "3" and divisions with IDs 1, 3 and 5 after the
                // placeholder, the result is [All, 3]; if no ID matches, only [All] remains and
                // the picker can only clear the filter.
                for(Division t:divisions){
                    if(t.getID().equals(app.user.getDivisionID())){
                        tmp_d.add(t);
                        break;
                    }
                }
                divisions=tmp_d;

                sdivisions.clear();
                sdivisions.addAll(divisions);
            }else{
                // On failure divisions keeps its previous contents, which are empty before the
                // first success, so the division picker opens nothing.
                app.showDialog("There is no Divisions!");

            }
        }


    }
}
