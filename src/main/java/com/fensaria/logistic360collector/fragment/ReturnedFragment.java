/*
 * Shows returned shipments for a warehouse collector and lets the user narrow the list by sender
 * and receiver. When the view is created, the user's position name picks the screen title and,
 * when online, one of the SOAP loader tasks. A loader fetches rows in the background, then on the
 * UI thread parses each row into a PickupInfo and refills records, trecords and the deduplicated
 * senders and receivers lists, each headed by an "All" placeholder. The sender and receiver popups
 * copy those lists into ssenders and sreceivers and narrow them as the user types, and
 * selectSender and selectReceiver turn a position in those copies into sid and rid. The search
 * button then rebuilds trecords from records through showRecords, sorts it by township name and
 * shows the count in the total label and the activity title.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.RDSChooseAdapter;
import com.fensaria.logistic360collector.adapter.Returned_Adapter;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.Reason;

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

/**
 * All state sits in fields shared by the click listeners, the popups and the loader tasks. The
 * tasks touch only their own request and result in doInBackground, and change the shared lists in
 * onPostExecute, which AsyncTask runs on the UI thread, so every list change shown here happens on
 * that thread.
 */
public class ReturnedFragment extends Fragment
{
    /**
     * Set in onCreate from the application context and read everywhere else for the logged-in
     * user, the service names and URL, the connectivity check and the message dialogs.
     */
    Global app;
    LinearLayout slide_view, rcontainer, scontainer;
    Typeface typeface;
    TextView rval, sval;
    TextView senderlbl, receiverlbl;
    ImageView rexpand, sexpand;
    TextView total, dval;
    RecyclerView recycler;
    int screenHeight = 0;
    int screenWidth = 0;
    /**
     * Receiver name that showRecords filters on; "-1" means no receiver filter, and selectReceiver
     * restores it when the "All" entry at position 0 is picked.
     */
    String rid = "-1";
    /**
     * Sender name that showRecords filters on, with the same "-1" rule as rid, restored by
     * selectSender for position 0.
     */
    String sid = "-1";
    String eid = "-1";
    /**
     * Position of the last receiver pick within the filtered sreceivers list, or 0 for "All"; spos
     * does the same for senders.
     */
    int rpos = 0;
    int spos = 0;
    int epos = -1;
    int pickup_pos = 0;
    int error_pos = 0;
    TextView reason_val;
    LinearLayout dcontainer;
    Button search;
    ImageView calendar;

    /**
     * True while the filter panel slide_view is shown; showFilter flips it and the search button
     * clears it, so the next showFilter opens the panel again.
     */
    boolean show_flag = false;
    /**
     * Holds the most recent chooser popup from either showSelectSender or showSelectReceiver; each
     * call replaces it and hands the new one to the chooser adapter.
     */
    PopupWindow popupWindow;
    /**
     * True while a chooser popup is taken to be showing; the container click handlers read it, and
     * the popups' dismiss listeners clear it.
     */
    boolean open = false;
    boolean outTouch = false;
    PickupInfo pickup_obj;
    String datestr, datetstr = "";

    /**
     * Day/month/year pattern; it is created after the static block below has set the default time
     * zone to UTC.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Distinct receivers from the last load, with the shared "All" placeholder at index 0;
     * sreceivers is the copy shown and narrowed in the receiver popup, and selectReceiver indexes
     * into that copy.
     */
    ArrayList<PickupInfo> receivers = new ArrayList<>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<>();
    /**
     * Distinct senders with "All" at index 0; ssenders is the popup copy that selectSender indexes
     * into.
     */
    ArrayList<PickupInfo> senders = new ArrayList<>();
    ArrayList<PickupInfo> ssenders = new ArrayList<>();
    /**
     * records keeps every row of the last successful load, while trecords is the subset currently
     * shown and is the list handed to the adapter.
     */
    ArrayList<PickupInfo> records = new ArrayList<>();
    ArrayList<PickupInfo> trecords = new ArrayList<>();
    ArrayList<Reason> reasons = new ArrayList<>();

    /**
     * Takes no arguments; everything the screen needs comes from the application object in
     * onCreate and from the loaders.
     */
    public static ReturnedFragment newInstance()
    {
        return new ReturnedFragment();
    }

    @Override
    public void onResume() {
        // Stored before refreshSlideMenu is called, so the activity's menu refresh runs with this
        // screen's page index already in place.
        app.page_index = 14;
        ((MainActivity) getActivity()).refreshSlideMenu();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be Global; any other class makes it
        // throw ClassCastException here.
        app = (Global) getActivity().getApplicationContext();
        // Screen size in pixels, read from the display metrics once per fragment creation.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_returned, container, false);
        rval = rootView.findViewById(R.id.rval);
        sval = rootView.findViewById(R.id.sval);
        senderlbl = rootView.findViewById(R.id.senderlbl);
        receiverlbl =  rootView.findViewById(R.id.receiverlbl);
        rexpand = rootView.findViewById(R.id.rexpand_img);
        sexpand = rootView.findViewById(R.id.sexpand_img);
        rcontainer = rootView.findViewById(R.id.rcontainer);
        scontainer = rootView.findViewById(R.id.scontainer);
        slide_view = rootView.findViewById(R.id.slide_view);
        total = rootView.findViewById(R.id.total);
        recycler = rootView.findViewById(R.id.recycler);
        search = rootView.findViewById(R.id.search);

        ((MainActivity) getActivity()).search.setVisibility(View.VISIBLE);
        // The title is picked by exact position name; a name that matches none of the three leaves
        // the activity title unchanged.
        if (app.user.getPositionName().equals("Semi WareHouse Collector"))
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.semi_returned));
        else if (app.user.getPositionName().equals("Mini WareHouse Collector"))
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.mini_returned));
        else if (app.user.getPositionName().equals("Main WareHouse Collector"))
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.main_returned));

        if(app.user.getPositionName().equals("Semi WareHouse Collector"))
        {
            senderlbl.setVisibility(View.VISIBLE);
            receiverlbl.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
        }
        else if(app.user.getPositionName().equals("Mini WareHouse Collector"))
        {
            senderlbl.setVisibility(View.VISIBLE);
            receiverlbl.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
        }
        else if(app.user.getPositionName().equals("Main WareHouse Collector"))
        {
            senderlbl.setVisibility(View.VISIBLE);
            receiverlbl.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
        }

        // A click only sets open when there are senders, since showSelectSender shows nothing for
        // an empty list; if open is already true, the click just clears it, so the following click
        // opens a fresh popup.
        scontainer.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if(open)
                    open = false;
                else
                {
                    open = senders.size()>0;
                    showSelectSender(v);
                }
            }
        });

        // Same toggle as the sender container, using receivers and showSelectReceiver.
        rcontainer.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if(open)
                    open = false;
                else
                {
                    open = receivers.size()>0;
                    showSelectReceiver(v);
                }
            }
        });

        // Applies the current sid and rid: hides the filter panel, clears show_flag to match, then
        // rebuilds the shown list from records.
        search.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                show_flag = false;
                slideToTop(slide_view);
                showRecords();
            }
        });

        // When offline, only the dialog is shown, no loader starts, and the list stays empty until
        // the screen is created again.
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        }
        else {
            // The loader is chosen with equalsIgnoreCase, while the title and showRecords compare
            // position names exactly: Main collectors get GetReturnedMa and Semi collectors get
            // GetReturned.
            if (app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector"))
                new GetReturnedMa().execute();
            else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector"))
            {
                // Mini warehouse collectors load nothing here
            }
            else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector"))
                new GetReturned().execute();
        }

        return rootView;
    }

    /**
     * Appends the count to the role's title; for example, a count of 3 gives the returned-title
     * string followed by " (3)". The activity must be MainActivity, since the cast is unchecked.
     */
    public void refreshCount(int count)
    {
        if (app.user.getPositionName().equals("Semi WareHouse Collector"))
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.semi_returned) + " (" + count + ")");
        else if (app.user.getPositionName().equals("Mini WareHouse Collector"))
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.mini_returned) + " (" + count + ")");
        else if (app.user.getPositionName().equals("Main WareHouse Collector"))
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.main_returned) + " (" + count + ")");
    }

    public void showFilter()
    {
        // Toggle: if the panel is shown, it slides up and is hidden; otherwise it slides down and
        // is shown.
        if(show_flag)
        {
            show_flag = false;
            slideToTop(slide_view);
        }
        else
        {
            show_flag = true;
            slideToBottom(slide_view);
        }
    }

    public void slideToBottom(View view)
    {
        // Starts the slide-down animation and makes the view visible in the same step, so the
        // panel appears as it animates in.
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        view.startAnimation(a);
        view.setVisibility(View.VISIBLE);
    }

    public void slideToTop(View view)
    {
        // Starts the slide-up animation and sets the view to GONE right away, so it no longer
        // takes layout space.
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        view.startAnimation(a);
        view.setVisibility(View.GONE);
    }

    public void showRecords()
    {
        // Cleared first so repeated searches rebuild the subset from records instead of adding to
        // the previous one.
        trecords.clear();
        if (app.user.getPositionName().equals("Semi WareHouse Collector")) {
            Log.i("Semi WareHouse", "Semi WareHouse Collector: " + sid + "," + rid);
            for (PickupInfo item : records) {
                boolean id = false, city = false;
                // A row is kept only when both tests pass: sid "-1" matches any sender and
                // otherwise the sender must be equal; rid works the same for the receiver. For
                // example, with sid "-1" and rid "R1", rows (S1,R1), (S2,R2) and (S3,R1) leave the
                // first and third.
                if (sid.equals("-1"))
                    id = true;
                else {
                    if (sid.equals(item.getSender()))
                        id = true;
                }

                if (rid.equals("-1"))
                    city = true;
                else {
                    if (rid.equals(item.getReceiver()))
                        city = true;
                }

                if ((city) && (id))
                    trecords.add(item);
            }
            // Sorted before a new adapter is attached; each call builds a new adapter that
            // replaces the previous one on the RecyclerView.
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());

            Returned_Adapter adapter = new Returned_Adapter(ReturnedFragment.this, getActivity(), trecords, 1);
            recycler.setAdapter(adapter);

            // The total label and the title show the same filtered count.
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }
        else if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            for (PickupInfo item : records) {
            }
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());

            Returned_Adapter adapter = new Returned_Adapter(ReturnedFragment.this, getActivity(), trecords, 1);
            recycler.setAdapter(adapter);

            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }
        else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            // Main collectors use the same sender and receiver matching rule as Semi collectors.
            for (PickupInfo item : records) {
                boolean id = false, city = false;
                if (sid.equals("-1"))
                    id = true;
                else {
                    if (sid.equals(item.getSender()))
                        id = true;
                }

                if (rid.equals("-1"))
                    city = true;
                else {
                    if (rid.equals(item.getReceiver()))
                        city = true;
                }

                if ((city) && (id))
                    trecords.add(item);
            }
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());

            Returned_Adapter adapter = new Returned_Adapter(ReturnedFragment.this, getActivity(), trecords, 1);
            recycler.setAdapter(adapter);

            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }
    }

    /**
     * Builds a focusable dropdown listing senders with a live search box; when no load has filled
     * senders, it does nothing.
     */
    public void showSelectSender(View anchorView)
    {
        if(senders.size() > 0)
        {
            LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the PopupWindow supplies the window the view lives
            // in.
            View popupView = layoutInflater.inflate(R.layout.city_dialog, null);
            RecyclerView recycler_choose = (RecyclerView) popupView.findViewById(R.id.recycler_choose);
            EditText search = (EditText) popupView.findViewById(R.id.search);
            // Creating the PopupWindow
            popupWindow = new PopupWindow(popupView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // Focusable so the search EditText can take keyboard input; a focusable popup is also
            // dismissed by a touch outside it.
            popupWindow.setFocusable(true);
            // Whatever closes the popup, clearing open here lets the next container click open it
            // again.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open","dopen:"+open);
                    Log.i("open","out:"+outTouch);
                    open = false;
                }
            });

            // The full list is copied in every time the popup opens, so the positions the adapter
            // reports match what is first shown, whatever was typed in an earlier popup.
            ssenders.clear();
            ssenders.addAll(senders);
            // The adapter gets the label to update, the popup and true for the sender list; the
            // receiver popup passes false.
            RDSChooseAdapter adapter = new RDSChooseAdapter(ReturnedFragment.this, ssenders, sval, popupWindow, true);
            recycler_choose.setAdapter(adapter);
            recycler_choose.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Every text change rebuilds ssenders and attaches a new adapter, so the list on
            // screen and ssenders always match.
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Trimmed, so text made only of spaces counts as empty and restores the full
                    // list.
                    String find = s.toString().trim();
                    if(find.length()==0)    {
                        ssenders.clear();
                        ssenders.addAll(senders);
                        RDSChooseAdapter adapter = new RDSChooseAdapter(ReturnedFragment.this, ssenders,sval,popupWindow, true);
                        recycler_choose.setAdapter(adapter);
                    }
                    else
                    {
                        // The "All" entry at index 0 is always kept at the top, then any sender
                        // whose name contains the text, ignoring case. For example, senders [All,
                        // North Shop, South Depot] and the text "SHOP" give [All, North Shop].
                        ssenders.clear();
                        // get(0) is safe because this popup is only built when senders is not
                        // empty.
                        ssenders.add(senders.get(0));
                        for(int i=1;i<senders.size();i++)
                        {
                            PickupInfo item = senders.get(i);
                            if(item.getSender().toLowerCase().contains(find.toLowerCase()))
                            {
                                ssenders.add(item);
                            }
                        }
                        RDSChooseAdapter adapter = new RDSChooseAdapter(ReturnedFragment.this, ssenders,sval,popupWindow, true);
                        recycler_choose.setAdapter(adapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Displaying the popup below the anchor view
            popupWindow.showAsDropDown(anchorView);
        }
    }

    /**
     * The position refers to the filtered ssenders list, not to senders. Position 0 is the "All"
     * placeholder and clears the filter; for example, after filtering to [All, North Shop],
     * position 1 sets sid to "North Shop" and spos to 1.
     */
    public void selectSender(int position)
    {
        String sender = ssenders.get(position).getSender();
        // The label shows the picked name, which is "All" for position 0.
        sval.setText(sender);
        if(position != 0)
        {
            sid = ssenders.get(position).getSender();
            spos = position;
        }
        else
        {
            sid = "-1";
            spos = 0;
        }
    }

    /**
     * Mirror of showSelectSender for receivers, matching on getReceiver and updating rval.
     */
    public void showSelectReceiver(View anchorView)
    {
        if(receivers.size() > 0)
        {
            LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.city_dialog, null);
            RecyclerView recycler_choose = (RecyclerView) popupView.findViewById(R.id.recycler_choose);
            EditText search = (EditText) popupView.findViewById(R.id.search);
            // Creating the PopupWindow
            popupWindow = new PopupWindow(popupView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open","dopen:"+open);
                    Log.i("open","out:"+outTouch);
                    open = false;
                }
            });

            // Reset to the full receiver list on each opening, for the same position-matching
            // reason as in the sender popup.
            sreceivers.clear();
            sreceivers.addAll(receivers);
            RDSChooseAdapter adapter = new RDSChooseAdapter(ReturnedFragment.this, sreceivers, rval, popupWindow,false);
            recycler_choose.setAdapter(adapter);
            recycler_choose.setLayoutManager(new LinearLayoutManager(getActivity()));
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String find = s.toString().trim();
                    if(find.length()==0)    {
                        sreceivers.clear();
                        sreceivers.addAll(receivers);
                        RDSChooseAdapter adapter = new RDSChooseAdapter(ReturnedFragment.this, sreceivers,rval, popupWindow,false);
                        recycler_choose.setAdapter(adapter);
                    }
                    else
                    {
                        // Keeps "All" first, then receivers whose name contains the trimmed text,
                        // ignoring case; get(0) is safe because receivers was not empty when the
                        // popup was built.
                        sreceivers.clear();
                        sreceivers.add(receivers.get(0));
                        for(int i=1;i<receivers.size();i++)
                        {
                            PickupInfo item = receivers.get(i);
                            if(item.getReceiver().toLowerCase().contains(find.toLowerCase()))
                            {
                                sreceivers.add(item);
                            }
                        }
                        RDSChooseAdapter adapter = new RDSChooseAdapter(ReturnedFragment.this, sreceivers,rval, popupWindow,false);
                        recycler_choose.setAdapter(adapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Displaying the popup below the anchor view
            popupWindow.showAsDropDown(anchorView);
        }
    }

    /**
     * Reads from sreceivers, so the position must come from the list currently shown in the popup;
     * position 0 resets rid to "-1".
     */
    public void selectReceiver(int position)
    {
        String receiver = sreceivers.get(position).getReceiver();
        rval.setText(receiver);
        if(position != 0)
        {
            rid = sreceivers.get(position).getReceiver();
            rpos = position;
        }
        else
        {
            rid = "-1";
            rpos = 0;
        }
    }

    /**
     * Sorts the given list in place, ascending by township name and ignoring case;
     * Collections.sort is stable, so rows from the same township keep their load order. For
     * example, townships "b", "A", "c" end up as A, b, c.
     */
    public void sortRecord(ArrayList<PickupInfo> records)
    {
        Collections.sort(records, new Comparator<PickupInfo>() {
            @Override
            public int compare(PickupInfo m1, PickupInfo m2) {
                // The loaders set an empty string when TownshipName is absent, and such rows sort
                // before all others.
                return m1.getTownshipName().compareToIgnoreCase(m2.getTownshipName());
            }
        });
    }

    /**
     * Date-time pattern with milliseconds and an ISO offset.
     */
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * Compact year-month-day pattern used for CreatedDate.
     */
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Date-time pattern with no zone, used for UpdatedDate; DateFormat.parse(String) stops once
     * the pattern is matched, so any fraction or offset after the seconds is ignored.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Runs once when the class loads, before any instance exists, so df, df1 and df2 are all
     * created in UTC and times without a zone are read as UTC. The default time zone is changed
     * for the whole process, not only for this class.
     */
    static
    {
        TimeZone.setDefault(UTC);
    }

    /**
     * Loader started for Semi warehouse collectors; it calls the Returned method and action and
     * refills the shared lists on success.
     */
    class GetReturned extends AsyncTask<Void, Void, Void>
    {
        /**
         * Stays null unless getResponse returns a body; onPostExecute uses null to pick the error
         * path.
         */
        SoapObject result = null;
        /**
         * Set by any transport exception; read only when result is null, to choose between the two
         * error messages.
         */
        boolean connectionError = false;
        ProgressDialog progressDoalog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created and shown on the UI thread before the background work starts, and not
            // cancelable, so it stays up until onPostExecute dismisses it.
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // The three user values are sent under the parameter names the service expects; the
            // two ID lists are also logged.
            SoapObject request = new SoapObject(app.Namespace, app.Returned_Method);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            Log.i("sDivisionIDs","sDivisionIDs:"+app.user.getDivisionID());
            Log.i("sTownshipIDs","sTownshipIDs:"+app.user.getTownshipIDs());
            // SOAP 1.1 envelope; dotNet sets the ksoap2 options for .NET services, and
            // implicitTypes leaves type attributes off the request properties.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            // debug keeps the raw request and response text on the transport object.
            HttpTransportSE androidHttpTransportSE = new HttpTransportSE(app.BaseURL);
            androidHttpTransportSE.debug = true;
            // Transport errors are logged and noted in connectionError here. Execution always
            // continues to getResponse below.
            try
            {
                androidHttpTransportSE.call(app.Returned_Action, envelope);
            } catch (HttpResponseException e)
            {
                connectionError = true;
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e)
            {
                connectionError = true;
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e)
            {
                connectionError = true;
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            try
            {
                // A SOAP fault is caught below and leaves result null; with no fault, the body's
                // top object is cast to SoapObject and holds one child per row.
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault)
            {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed first, so the dialog closes on both the success path and the error path.
            progressDoalog.dismiss();
            // When result is null, the dialog says "Connection Error!" if a transport exception
            // was recorded, and "No Data to Show!" otherwise; the lists keep their previous
            // contents in that case.
            if (result != null) {
                // All four lists are cleared so a reload replaces the previous data instead of
                // adding to it.
                records.clear();
                trecords.clear();
                receivers.clear();
                senders.clear();
                PickupInfo info;

                // One placeholder object sits at index 0 of both lists with sender and receiver
                // "All"; the dedup loops below start at index 1 to skip it, and selectSender and
                // selectReceiver treat position 0 as no filter.
                info = new PickupInfo();
                info.setSender("All");
                info.setReceiver("All");
                receivers.add(info);
                senders.add(info);

                // Each child property of result is one row; zero children lead to the empty-data
                // branch after the loop.
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject table = (SoapObject) result.getProperty(i);
                    PickupInfo item = new PickupInfo();

                    // Required fields are copied as text; parseInt and parseDouble throw
                    // NumberFormatException on text that is not a number, which would end
                    // onPostExecute part way through.
                    item.setID(table.getProperty("ID").toString());
                    item.setWayBillNo(table.getProperty("WayBillNo").toString());
                    item.setCustomerID(table.getProperty("CustomerID").toString());
                    item.setSenderAddress(table.getProperty("SenderAddress").toString());
                    item.setSenderEmail(table.getProperty("SenderEmail").toString());
                    item.setSenderTownshipID(table.getProperty("SenderTownshipID").toString());
                    item.setSenderDivisionID(table.getProperty("SenderDivisionID").toString());
                    item.setSenderPhone(table.getProperty("SenderPhone").toString());
                    item.setSender(table.getProperty("Sender").toString());
                    item.setReceiver(table.getProperty("Receiver").toString());
                    item.setReceiverPhone(table.getProperty("ReceiverPhone").toString());
                    item.setReceiverAddress(table.getProperty("ReceiverAddress").toString());
                    item.setReceiverEmail(table.getProperty("ReceiverEmail").toString());
                    item.setReceiverTownshipID(table.getProperty("ReceiverTownshipID").toString());
                    item.setReceiverDivisionID(table.getProperty("ReceiverDivisionID").toString());
                    item.setPickupTypeID(table.getProperty("PickupTypeID").toString());
                    item.setPickupQty(Integer.parseInt(table.getProperty("PickupQty").toString()));
                    item.setWeightTemplateID(table.getProperty("WeightTemplateID").toString());
                    item.setAdditionalWeight(Double.parseDouble(table.getProperty("AdditionalWeight").toString()));
                    item.setCharges(Double.parseDouble(table.getProperty("Charges").toString()));
                    item.setValueofGood(Double.parseDouble(table.getProperty("ValueofGood").toString()));
                    item.setDescription(table.getProperty("Description").toString());
                    item.setStatus(Integer.parseInt(table.getProperty("Status").toString()));
                    // Boolean.parseBoolean gives true only for "true" in any letter case; any
                    // other text gives false.
                    item.setFast(Boolean.parseBoolean(table.getProperty("IsFast").toString()));
                    item.setTotalDays(Integer.parseInt(table.getProperty("TotalDays").toString()));
                    item.setDifferent(Boolean.parseBoolean(table.getProperty("IsDifferent").toString()));
                    item.setLocation(table.getProperty("Location").toString());

                    // Optional text fields are set to an empty string when the row lacks them, so
                    // later reads get a string and not the PickupInfo default.
                    if(table.hasProperty("ReceiverLocation"))
                        item.setReceiverLocation(table.getProperty("ReceiverLocation").toString());
                    else    item.setReceiverLocation("");

                    item.setPoint(Integer.parseInt(table.getProperty("Point").toString()));
                    item.setDiscountPercent(Double.parseDouble(table.getProperty("DiscountPercent").toString()));
                    item.setOriginalCharges(Double.parseDouble(table.getProperty("OriginalCharges").toString()));

                    // A value that does not parse leaves UpdatedDate unset, and the row is still
                    // added; CreatedDate below works the same way with the compact pattern.
                    try
                    {
                        item.setUpdatedDate(df2.parse(table.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e)
                    {
                    }
                    try
                    {
                        item.setCreatedDate(df1.parse(table.getProperty("CreatedDate").toString()));
                    } catch (ParseException e)
                    {
                    }


                    item.setUpdatedBy(table.getProperty("UpdatedBy").toString());
                    item.setCreatedBy(table.getProperty("CreatedBy").toString());

                    if(table.hasProperty("DivisionName"))
                        item.setDivisionName(table.getProperty("DivisionName").toString());
                    else    item.setDivisionName("");

                    if(table.hasProperty("TownshipName"))
                        item.setTownshipName(table.getProperty("TownshipName").toString());
                    else    item.setTownshipName("");

                    item.setLoginName(table.getProperty("LoginName").toString());
                    item.setIsUpdate(Integer.parseInt(table.getProperty("IsUpdate").toString()));
                    item.setErrorReason(Integer.parseInt(table.getProperty("ErrorReason").toString()));
                    item.setReturnReason(Integer.parseInt(table.getProperty("ReturnReason").toString()));
                    item.setReasonType(table.getProperty("ReasonType").toString());

                    // ChangeDate, TimeDeliver and TimePickup are only set when present and are
                    // otherwise left at whatever PickupInfo holds by default.
                    if(table.hasProperty("ChangeDate"))
                        item.setChangeDate(table.getProperty("ChangeDate").toString());

                    item.setDivisionID(table.getProperty("DivisionID").toString());
                    item.setTownshipID(table.getProperty("TownshipID").toString());

                    if(table.hasProperty("TimeDeliver"))
                        item.setTimeDeliver(table.getProperty("TimeDeliver").toString());
                    if(table.hasProperty("TimePickup"))
                        item.setTimePickup(table.getProperty("TimePickup").toString());
                    item.setStatusType(table.getProperty("StatusType").toString());

                    if(table.hasProperty("ReceiverDivision"))
                        item.setReceiverDivision(table.getProperty("ReceiverDivision").toString());
                    else    item.setReceiverDivision("");

                    if(table.hasProperty("ReceiverTownship"))
                        item.setReceiverTownship(table.getProperty("ReceiverTownship").toString());
                    else    item.setReceiverTownship("");

                    if(table.hasProperty("ChannelTypeID"))
                        item.setChannelTypeID(table.getProperty("ChannelTypeID").toString());
                    else    item.setChannelTypeID("");

                    // Each row goes into both lists, so the first display after a load is
                    // unfiltered.
                    records.add(item);
                    trecords.add(item);

                    // add becomes true when an earlier row already has this sender name; only
                    // names not seen yet are appended. For example, rows with senders A, B, A
                    // leave senders as [All, A, B], where A is the first row's object. Receivers
                    // are deduplicated separately in the same way.
                    boolean add = false;
                    for (int j = 1; j < senders.size(); j++) {
                        PickupInfo collect_point = senders.get(j);
                        if (collect_point.getSender().equals(item.getSender())) {
                            add = true;
                            break;
                        }
                    }

                    if (!add)
                        senders.add(item);

                    add = false;
                    for (int j = 1; j < receivers.size(); j++)
                    {
                        PickupInfo collect_point = receivers.get(j);
                        if (collect_point.getReceiver().equals(item.getReceiver())) {
                            add = true;
                            break;
                        }
                    }

                    if (!add)
                        receivers.add(item);

                }

                // The popup copies are refreshed to the new lists, so selectSender and
                // selectReceiver index current data even before a popup is opened.
                sreceivers.clear();
                sreceivers.addAll(receivers);
                ssenders.clear();
                ssenders.addAll(senders);

                // With no rows, the dialog and zero counts are shown, and the code still goes on
                // to attach an adapter over the empty trecords, so the old list is cleared from
                // the screen.
                if(trecords.size() > 0)
                {}
                else
                {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshReturnedCount(0);
                }
                // Same display steps as showRecords, with the count also passed to the activity
                // through refreshReturnedCount.
                sortRecord(trecords);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(gridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());

                Returned_Adapter adapter = new Returned_Adapter(ReturnedFragment.this, getActivity(), trecords, 1);
                recycler.setAdapter(adapter);

                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshReturnedCount(trecords.size());
            } else
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
        }
    }

    /**
     * Loader built on the ToReturn method and action. It parses warehouse names and IDs instead of
     * login, reason and receiver-area fields, and adds rows only to records and trecords.
     */
    class GetToPickupM extends AsyncTask<Void, Void, Void>
    {
        SoapObject result = null;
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
        protected Void doInBackground(Void... params)
        {
            // Same three request properties as the other loaders, sent to the ToReturn method.
            SoapObject request = new SoapObject(app.Namespace, app.ToReturn_MethodM);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            Log.i("sDivisionIDs","sDivisionIDs:"+app.user.getDivisionID());
            Log.i("sTownshipIDs","sTownshipIDs:"+app.user.getTownshipIDs());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransportSE = new HttpTransportSE(app.BaseURL);
            androidHttpTransportSE.debug = true;
            try
            {
                // Same transport error handling as GetReturned: the exception is logged,
                // connectionError is set, and getResponse is still attempted.
                androidHttpTransportSE.call(app.ToReturn_ActionM, envelope);
            } catch (HttpResponseException e)
            {
                connectionError = true;
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e)
            {
                connectionError = true;
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e)
            {
                connectionError = true;
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            try
            {
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault)
            {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            // The same four lists are cleared here as in the other loaders before the rows are
            // parsed.
            if (result != null) {
                records.clear();
                trecords.clear();
                receivers.clear();
                senders.clear();
                PickupInfo info;

                // This placeholder sets only the sender to "All", and since the loop below never
                // appends to senders or receivers, both lists end with just this one entry.
                info = new PickupInfo();
                info.setSender("All");
                receivers.add(info);
                senders.add(info);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject table = (SoapObject) result.getProperty(i);
                    PickupInfo item = new PickupInfo();

                    item.setID(table.getProperty("ID").toString());
                    item.setWayBillNo(table.getProperty("WayBillNo").toString());
                    item.setCustomerID(table.getProperty("CustomerID").toString());
                    item.setSenderAddress(table.getProperty("SenderAddress").toString());
                    item.setSenderEmail(table.getProperty("SenderEmail").toString());
                    item.setSenderTownshipID(table.getProperty("SenderTownshipID").toString());
                    item.setSenderDivisionID(table.getProperty("SenderDivisionID").toString());
                    item.setSenderPhone(table.getProperty("SenderPhone").toString());
                    item.setSender(table.getProperty("Sender").toString());
                    item.setReceiver(table.getProperty("Receiver").toString());
                    item.setReceiverPhone(table.getProperty("ReceiverPhone").toString());
                    item.setReceiverAddress(table.getProperty("ReceiverAddress").toString());
                    item.setReceiverEmail(table.getProperty("ReceiverEmail").toString());
                    item.setReceiverTownshipID(table.getProperty("ReceiverTownshipID").toString());
                    item.setReceiverDivisionID(table.getProperty("ReceiverDivisionID").toString());
                    item.setPickupTypeID(table.getProperty("PickupTypeID").toString());
                    item.setPickupQty(Integer.parseInt(table.getProperty("PickupQty").toString()));
                    item.setWeightTemplateID(table.getProperty("WeightTemplateID").toString());
                    item.setAdditionalWeight(Double.parseDouble(table.getProperty("AdditionalWeight").toString()));
                    item.setCharges(Double.parseDouble(table.getProperty("Charges").toString()));
                    item.setValueofGood(Double.parseDouble(table.getProperty("ValueofGood").toString()));
                    item.setDescription(table.getProperty("Description").toString());
                    item.setStatus(Integer.parseInt(table.getProperty("Status").toString()));
                    item.setFast(Boolean.parseBoolean(table.getProperty("IsFast").toString()));
                    item.setTotalDays(Integer.parseInt(table.getProperty("TotalDays").toString()));
                    item.setDifferent(Boolean.parseBoolean(table.getProperty("IsDifferent").toString()));
                    item.setLocation(table.getProperty("Location").toString());

                    if(table.hasProperty("ReceiverLocation"))
                        item.setReceiverLocation(table.getProperty("ReceiverLocation").toString());
                    else    item.setReceiverLocation("");

                    item.setPoint(Integer.parseInt(table.getProperty("Point").toString()));
                    item.setDiscountPercent(Double.parseDouble(table.getProperty("DiscountPercent").toString()));
                    item.setOriginalCharges(Double.parseDouble(table.getProperty("OriginalCharges").toString()));

                    try
                    {
                        // Only UpdatedDate is parsed here; a parse failure leaves it unset and the
                        // row is kept.
                        item.setUpdatedDate(df2.parse(table.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e)
                    {
                    }


                    item.setUpdatedBy(table.getProperty("UpdatedBy").toString());
                    item.setCreatedBy(table.getProperty("CreatedBy").toString());

                    if(table.hasProperty("DivisionName"))
                        item.setDivisionName(table.getProperty("DivisionName").toString());
                    else    item.setDivisionName("");

                    if(table.hasProperty("TownshipName"))
                        item.setTownshipName(table.getProperty("TownshipName").toString());
                    else    item.setTownshipName("");

                    item.setIsUpdate(Integer.parseInt(table.getProperty("IsUpdate").toString()));
                    // Warehouse names and IDs are required fields in this loader; ToTownshipName
                    // is optional and defaults to an empty string.
                    item.setToWareHouseName(table.getProperty("ToWareHouseName").toString());
                    item.setFromWareHouseName(table.getProperty("FromWareHouseName").toString());

                    if(table.hasProperty("ToTownshipName"))
                        item.setToTownshipName(table.getProperty("ToTownshipName").toString());
                    else    item.setToTownshipName("");

                    item.setToWareHouseID(table.getProperty("ToWareHouseID").toString());
                    item.setFromWareHouseID(table.getProperty("FromWareHouseID").toString());
                    item.setStatusType(table.getProperty("StatusType").toString());

                    if(table.hasProperty("ChannelTypeID"))
                        item.setChannelTypeID(table.getProperty("ChannelTypeID").toString());
                    else    item.setChannelTypeID("");

                    // Rows go to both lists, so the first display is unfiltered, as in the other
                    // loaders.
                    records.add(item);
                    trecords.add(item);
                }

                // Same empty-data handling as GetReturned: the dialog and zero counts are shown,
                // and the list is still attached below.
                if(trecords.size() > 0)
                {}
                else
                {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshReturnedCount(0);
                }
                // Sorted by township and shown with the same adapter and counts as the other
                // loaders.
                sortRecord(trecords);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(gridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());

                Returned_Adapter adapter = new Returned_Adapter(ReturnedFragment.this, getActivity(), trecords, 1);
                recycler.setAdapter(adapter);

                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshReturnedCount(trecords.size());
            } else
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
        }
    }

    /**
     * Loader started for Main warehouse collectors. It parses the same fields as
     * GetReturned but calls the Ma method and action.
     */
    class GetReturnedMa extends AsyncTask<Void, Void, Void>
    {
        /**
         * Same result and connectionError rules as in GetReturned.
         */
        SoapObject result = null;
        boolean connectionError = false;
        ProgressDialog progressDoalog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable loading dialog shown on the UI thread until onPostExecute dismisses
            // it.
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // The request carries the same three user properties as GetReturned; only the method
            // name here and the action below differ.
            SoapObject request = new SoapObject(app.Namespace, app.Returned_MethodMa);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            Log.i("sDivisionIDs","sDivisionIDs:"+app.user.getDivisionID());
            Log.i("sTownshipIDs","sTownshipIDs:"+app.user.getTownshipIDs());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransportSE = new HttpTransportSE(app.BaseURL);
            androidHttpTransportSE.debug = true;
            try
            {
                // Transport failures are logged and recorded in connectionError, and getResponse
                // is still attempted afterwards.
                androidHttpTransportSE.call(app.Returned_ActionMa, envelope);
            } catch (HttpResponseException e)
            {
                connectionError = true;
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e)
            {
                connectionError = true;
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e)
            {
                connectionError = true;
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            try
            {
                // A SOAP fault leaves result null, which sends onPostExecute to the error dialog.
                result = (SoapObject) envelope.getResponse();
                // The log tag differs from GetReturned so the two loaders' responses can be told
                // apart in the log.
                Log.i("ReturnedMa RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault)
            {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before the result is checked, so the dialog never stays up after the task
            // ends.
            progressDoalog.dismiss();
            // The success path matches GetReturned step for step: clear the lists, add the "All"
            // placeholder, parse the rows, deduplicate senders and receivers, then display.
            if (result != null) {
                records.clear();
                trecords.clear();
                receivers.clear();
                senders.clear();
                PickupInfo info;

                // The shared placeholder at index 0 of both lists is what selectSender and
                // selectReceiver map back to "-1".
                info = new PickupInfo();
                info.setSender("All");
                info.setReceiver("All");
                receivers.add(info);
                senders.add(info);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject table = (SoapObject) result.getProperty(i);
                    PickupInfo item = new PickupInfo();

                    item.setID(table.getProperty("ID").toString());
                    item.setWayBillNo(table.getProperty("WayBillNo").toString());
                    item.setCustomerID(table.getProperty("CustomerID").toString());
                    item.setSenderAddress(table.getProperty("SenderAddress").toString());
                    item.setSenderEmail(table.getProperty("SenderEmail").toString());
                    item.setSenderTownshipID(table.getProperty("SenderTownshipID").toString());
                    item.setSenderDivisionID(table.getProperty("SenderDivisionID").toString());
                    item.setSenderPhone(table.getProperty("SenderPhone").toString());
                    item.setSender(table.getProperty("Sender").toString());
                    item.setReceiver(table.getProperty("Receiver").toString());
                    item.setReceiverPhone(table.getProperty("ReceiverPhone").toString());
                    item.setReceiverAddress(table.getProperty("ReceiverAddress").toString());
                    item.setReceiverEmail(table.getProperty("ReceiverEmail").toString());
                    item.setReceiverTownshipID(table.getProperty("ReceiverTownshipID").toString());
                    item.setReceiverDivisionID(table.getProperty("ReceiverDivisionID").toString());
                    item.setPickupTypeID(table.getProperty("PickupTypeID").toString());
                    // Numeric and boolean fields use the same parsing rules as in GetReturned.
                    item.setPickupQty(Integer.parseInt(table.getProperty("PickupQty").toString()));
                    item.setWeightTemplateID(table.getProperty("WeightTemplateID").toString());
                    item.setAdditionalWeight(Double.parseDouble(table.getProperty("AdditionalWeight").toString()));
                    item.setCharges(Double.parseDouble(table.getProperty("Charges").toString()));
                    item.setValueofGood(Double.parseDouble(table.getProperty("ValueofGood").toString()));
                    item.setDescription(table.getProperty("Description").toString());
                    item.setStatus(Integer.parseInt(table.getProperty("Status").toString()));
                    item.setFast(Boolean.parseBoolean(table.getProperty("IsFast").toString()));
                    item.setTotalDays(Integer.parseInt(table.getProperty("TotalDays").toString()));
                    item.setDifferent(Boolean.parseBoolean(table.getProperty("IsDifferent").toString()));
                    item.setLocation(table.getProperty("Location").toString());

                    if(table.hasProperty("ReceiverLocation"))
                        item.setReceiverLocation(table.getProperty("ReceiverLocation").toString());
                    else    item.setReceiverLocation("");

                    item.setPoint(Integer.parseInt(table.getProperty("Point").toString()));
                    item.setDiscountPercent(Double.parseDouble(table.getProperty("DiscountPercent").toString()));
                    item.setOriginalCharges(Double.parseDouble(table.getProperty("OriginalCharges").toString()));

                    // Date failures are ignored here too, leaving the date unset while the row is
                    // still added.
                    try
                    {
                        item.setUpdatedDate(df2.parse(table.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e)
                    {
                    }
                    try
                    {
                        item.setCreatedDate(df1.parse(table.getProperty("CreatedDate").toString()));
                    } catch (ParseException e)
                    {
                    }


                    item.setUpdatedBy(table.getProperty("UpdatedBy").toString());
                    item.setCreatedBy(table.getProperty("CreatedBy").toString());

                    if(table.hasProperty("DivisionName"))
                        item.setDivisionName(table.getProperty("DivisionName").toString());
                    else    item.setDivisionName("");

                    if(table.hasProperty("TownshipName"))
                        item.setTownshipName(table.getProperty("TownshipName").toString());
                    else    item.setTownshipName("");

                    item.setLoginName(table.getProperty("LoginName").toString());
                    item.setIsUpdate(Integer.parseInt(table.getProperty("IsUpdate").toString()));
                    item.setErrorReason(Integer.parseInt(table.getProperty("ErrorReason").toString()));
                    item.setReturnReason(Integer.parseInt(table.getProperty("ReturnReason").toString()));
                    item.setReasonType(table.getProperty("ReasonType").toString());

                    if(table.hasProperty("ChangeDate"))
                        item.setChangeDate(table.getProperty("ChangeDate").toString());

                    item.setDivisionID(table.getProperty("DivisionID").toString());
                    item.setTownshipID(table.getProperty("TownshipID").toString());

                    if(table.hasProperty("TimeDeliver"))
                        item.setTimeDeliver(table.getProperty("TimeDeliver").toString());
                    if(table.hasProperty("TimePickup"))
                        item.setTimePickup(table.getProperty("TimePickup").toString());
                    item.setStatusType(table.getProperty("StatusType").toString());

                    if(table.hasProperty("ReceiverDivision"))
                        item.setReceiverDivision(table.getProperty("ReceiverDivision").toString());
                    else    item.setReceiverDivision("");

                    if(table.hasProperty("ReceiverTownship"))
                        item.setReceiverTownship(table.getProperty("ReceiverTownship").toString());
                    else    item.setReceiverTownship("");

                    if(table.hasProperty("ChannelTypeID"))
                        item.setChannelTypeID(table.getProperty("ChannelTypeID").toString());
                    else    item.setChannelTypeID("");

                    // Added to both lists, so the Main collector's first view after a load is
                    // unfiltered.
                    records.add(item);
                    trecords.add(item);

                    // Linear scan from index 1 for an earlier row with the same sender; the first
                    // row seen for each name is the one kept in senders.
                    boolean add = false;
                    for (int j = 1; j < senders.size(); j++) {
                        PickupInfo collect_point = senders.get(j);
                        if (collect_point.getSender().equals(item.getSender())) {
                            add = true;
                            break;
                        }
                    }

                    if (!add)
                        senders.add(item);

                    add = false;
                    // Receivers are deduplicated separately with the same scan, so one row can add
                    // a new receiver even when its sender was already listed.
                    for (int j = 1; j < receivers.size(); j++)
                    {
                        PickupInfo collect_point = receivers.get(j);
                        if (collect_point.getReceiver().equals(item.getReceiver())) {
                            add = true;
                            break;
                        }
                    }

                    if (!add)
                        receivers.add(item);

                }

                // Popup copies are refreshed so that positions picked before any typing match the
                // new lists.
                sreceivers.clear();
                sreceivers.addAll(receivers);
                ssenders.clear();
                ssenders.addAll(senders);

                // An empty result shows the dialog and zero counts, then still attaches an adapter
                // over the empty list.
                if(trecords.size() > 0)
                {}
                else
                {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshReturnedCount(0);
                }
                // Sorted by township name before the new adapter replaces the old one on the
                // RecyclerView.
                sortRecord(trecords);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(gridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());

                Returned_Adapter adapter = new Returned_Adapter(ReturnedFragment.this, getActivity(), trecords, 1);
                recycler.setAdapter(adapter);

                total.setText("Total: " + trecords.size());
                // The title count, the total label and the activity's returned count all reflect
                // trecords after the load.
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshReturnedCount(trecords.size());
            } else
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
        }
    }
}
