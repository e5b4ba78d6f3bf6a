/*
 * Shows the to-return pickup list for a warehouse collector and lets the user narrow it by sender
 * and receiver. Depending on the user's position name, an AsyncTask calls one of three SOAP
 * methods and parses each returned row into a PickupInfo held in both records and trecords. The
 * Semi and Main loads also build distinct sender and receiver choice lists, each headed by a
 * shared "All" entry. The sender and receiver popups write the user's choice into sid and rid
 * through selectSender and selectReceiver. The search button then runs showRecords, which refills
 * trecords from records using both filters, sorts it by township name and hands it to a new
 * adapter, whose size goes into the total label and the page title.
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
import android.view.View.OnClickListener;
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
import com.fensaria.logistic360collector.adapter.Mini_ToReturn_Adapter;
import com.fensaria.logistic360collector.adapter.TRSChooseAdapter;
import com.fensaria.logistic360collector.adapter.ToReturn_Adapter;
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
 * All lists and filter choices live in instance fields shared by the load tasks, the popups and
 * showRecords. The load tasks touch those fields only in onPostExecute, which runs on the main
 * thread, so no locking is needed.
 */
public class ToReturnFragment extends Fragment {
    TextView rval, sval, senderlbl, receiverlbl;
    ImageView rexpand, sexpand, calendar;
    LinearLayout rcontainer, scontainer, slide_view;
    TextView total;
    RecyclerView recycler;
    Button search;
    /**
     * The application object, cast to Global in onCreate. It supplies the logged-in user, the SOAP
     * namespace, URL, method and action names, and the dialog and cancel helpers used here.
     */
    Global app;
    /**
     * Display size in pixels, read once in onCreate.
     */
    int screenHeight = 0, screenWidth = 0;

    /**
     * The current sender (sid) and receiver (rid) filters, held as exact name strings. The value
     * "-1" means no filter; selectSender and selectReceiver set it when the "All" entry at
     * position 0 is picked.
     */
    String rid = "-1", sid = "-1", eid = "-1";
    /**
     * The positions last picked in the filtered receiver and sender lists. They index sreceivers
     * and ssenders as those lists stood at the moment of the pick.
     */
    int rpos = 0, spos = 0, epos = -1;
    int pickup_pos = 0;
    int error_pos = 0;
    /**
     * True while the filter panel slide_view is slid down. showFilter flips it, and the search
     * button clears it as it slides the panel away.
     */
    boolean show_flag = false;
    /**
     * open records whether a sender or receiver popup is showing. A container click while it is
     * true only clears it, and the popup's dismiss listener clears it too, so the next click opens
     * a popup again. outTouch is only logged.
     */
    boolean open = false, outTouch = false;
    String datetstr = "";
    String datestr;
    PopupWindow popupWindow;
    PickupInfo pickup_obj;
    /**
     * A pattern with milliseconds and an ISO 8601 offset, where XXX prints a UTC offset such as
     * +06:30, or Z when the offset is zero.
     */
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Distinct receivers from the last Semi or Main load, with the shared "All" entry at index 0.
     * sreceivers is the copy narrowed by the popup's search text, and it is the list
     * selectReceiver indexes.
     */
    ArrayList<PickupInfo> receivers = new ArrayList<PickupInfo>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<PickupInfo>();
    /**
     * Distinct senders with "All" at index 0. ssenders is the search-narrowed copy shown in the
     * sender popup and indexed by selectSender.
     */
    ArrayList<PickupInfo> senders = new ArrayList<PickupInfo>();
    ArrayList<PickupInfo> ssenders = new ArrayList<PickupInfo>();
    /**
     * records keeps every row of the last successful load in server order. trecords is what the
     * list shows: each load fills it with all rows, and showRecords refills it from records with
     * the filters applied.
     */
    ArrayList<PickupInfo> records = new ArrayList<PickupInfo>();
    ArrayList<PickupInfo> trecords = new ArrayList<PickupInfo>();
    /**
     * Not read or filled by the methods of this class.
     */
    ArrayList<Reason> reasons = new ArrayList<Reason>();

    static {
        // Runs once when the class loads, before any instance exists, so the df, df1 and df2
        // formats built for each instance parse in UTC. TimeZone.setDefault changes the default
        // for the whole process, not only for this fragment.
        TimeZone.setDefault(UTC);
    }

    /**
     * Takes no arguments and sets none. The fragment reads what it needs from Global when it is
     * created.
     */
    public static ToReturnFragment newInstance() {

        ToReturnFragment fragment = new ToReturnFragment();
        return fragment;

    }

    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * df1 reads CreatedDate as eight digits, year then month then day. df2 reads UpdatedDate with
     * date and time separated by T. SimpleDateFormat keeps state while it parses, and the load
     * tasks use these formats only in onPostExecute, on the main thread.
     */
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    Typeface typeface;
    TextView dval, reason_val;
    LinearLayout dcontainer;

    /**
     * Each time the fragment becomes visible, including on return from another screen, it stores
     * page index 7 in Global and then has MainActivity refresh its slide menu.
     */
    public void onResume() {
        app.page_index = 7;
        ((MainActivity) getActivity()).refreshSlideMenu();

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
        // The field is cleared after the cancel so that a later onDestroyView does not cancel the
        // same task a second time. GetToReturn and GetToReturnMa each store themselves in task
        // from onPreExecute.
        if (task != null) {
            app.cancelLoad(task, taskDialog);
            task = null;
        }
        super.onDestroyView();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is attached by the time onCreate runs, so Global and the screen size are
        // read here once, before onCreateView needs app.user.
        this.app = (Global) getActivity().getApplicationContext();
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        View view = inflater.inflate(R.layout.fragment_to_return, container,
                false);
        rval = (TextView) view.findViewById(R.id.rval);
        sval = (TextView) view.findViewById(R.id.sval);
        senderlbl = (TextView) view.findViewById(R.id.senderlbl);
        receiverlbl = (TextView) view.findViewById(R.id.receiverlbl);

        rexpand = (ImageView) view.findViewById(R.id.rexpand_img);
        sexpand = (ImageView) view.findViewById(R.id.sexpand_img);

        rcontainer = (LinearLayout) view.findViewById(R.id.rcontainer);
        scontainer = (LinearLayout) view.findViewById(R.id.scontainer);
        slide_view = (LinearLayout) view.findViewById(R.id.slide_view);
        total = (TextView) view.findViewById(R.id.total);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        search = (Button) view.findViewById(R.id.search);


        ((MainActivity) getActivity()).search.setVisibility(View.VISIBLE);

        // The title is chosen by an exact match on the position name, and any other name leaves
        // the activity title unchanged. refreshCount later appends the row count using the same
        // three-way choice.
        if (app.user.getPositionName().equals("Semi WareHouse Collector")) {
            ((MainActivity) getActivity()).title
                    .setText(getResources().getString(R.string.to_return));
        } else if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            ((MainActivity) getActivity()).title
                    .setText(getResources().getString(R.string.mini_to_return));
        } else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            ((MainActivity) getActivity()).title
                    .setText(getResources().getString(R.string.main_to_return));
        }

        // For each of the three known position names, the sender and receiver labels and the
        // receiver container are made visible.
        if (app.user.getPositionName().equals("Semi WareHouse Collector")) {
            senderlbl.setVisibility(View.VISIBLE);
            receiverlbl.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
        } else if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            senderlbl.setVisibility(View.VISIBLE);
            receiverlbl.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
        } else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            senderlbl.setVisibility(View.VISIBLE);
            receiverlbl.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
            rcontainer.setVisibility(View.VISIBLE);
        }

        // When senders holds entries, the first click opens the sender popup and sets open. When
        // senders is empty, open stays false and showSelectSender does nothing. A click while open
        // is true only clears the flag.
        scontainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (open) {
                    open = false;

                } else {
                    open = senders.size()>0;
                    showSelectSender(v);

                }
            }
        });

        // Works like the sender container above, using receivers and showSelectReceiver.
        rcontainer.setOnClickListener(new OnClickListener() {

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

        // Slides the filter panel away and clears show_flag, then rebuilds the list from records
        // with the current sid and rid. A choice made in a popup takes effect only when this
        // button is clicked.
        search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                show_flag = false;
                slideToTop(slide_view);
                showRecords();
            }
        });

        // When offline, only a dialog is shown and no load starts. When online, Main and Semi
        // collectors start their own load, with the position name matched ignoring case. For a
        // Mini collector, no load starts here.
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            if (app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")) {
                new GetToReturnMa().execute();
            } else if (app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")) {

            } else if (app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")) {
                new GetToReturn().execute();
            }

        }

        return view;
    }

    /**
     * Appends the count in parentheses to the title for the user's position. For example, a count
     * of 12 gives the to_return text followed by " (12)". A position name outside the three known
     * ones leaves the title as it is.
     */
    public void refreshCount(int count) {
        if (app.user.getPositionName().equals("Semi WareHouse Collector")) {
            ((MainActivity) getActivity()).title
                    .setText(getResources().getString(R.string.to_return) + " (" + count + ")");
        } else if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            ((MainActivity) getActivity()).title
                    .setText(getResources().getString(R.string.mini_to_return) + " (" + count + ")");
        } else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            ((MainActivity) getActivity()).title
                    .setText(getResources().getString(R.string.main_to_return) + " (" + count + ")");
        }
    }

    /**
     * show_flag decides the direction. When it is true, the panel slides up and is hidden; when it
     * is false, the panel slides down and is shown. The flag is flipped either way.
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
     * Visibility is set right after the slide-down animation starts, so the panel is marked
     * visible from the first frame.
     */
    public void slideToBottom(View view) {
        Animation bottomDown = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_down);

        view.startAnimation(bottomDown);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The view is set to GONE straight after the slide-up animation starts, not when the animation
     * ends.
     */
    public void slideToTop(View view) {
        Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_up);

        view.startAnimation(bottomUp);
        view.setVisibility(View.GONE);
    }

    /**
     * A record passes only if both its sender and its receiver match, and "-1" matches anything.
     * For example, sid "-1" and rid "Beta" keep only the records whose receiver is exactly "Beta",
     * whatever their sender. The result is then sorted by township, given to a new adapter, and
     * counted into the total label and the title.
     */
    public void showRecords() {
        // Cleared first so that repeated searches start fresh and do not add to the previous
        // result.
        trecords.clear();
        if (app.user.getPositionName().equals("Semi WareHouse Collector")) {
            Log.i("Semi WareHouse", "Semi WareHouse Collector: " + sid + "," + rid);
            for (PickupInfo order : records) {
                boolean s = false, r = false;

                if (sid.equals("-1")) {
                    s = true;
                } else {
                    // The comparison is exact and case-sensitive, matching the way the sender list
                    // keeps names, so a name picked from the popup always matches its own rows.
                    if (sid.equals(order.getSender())) {
                        s = true;
                    }
                }

                if (rid.equals("-1")) {
                    r = true;
                } else {
                    if (rid.equals(order.getReceiver())) {
                        r = true;
                    }
                }

                // Both filters must pass for the record to be shown.
                if (r && s) {
                    trecords.add(order);
                }
            }

            sortRecord(trecords);

            // A one-column grid lays the rows out as a vertical list. A fresh adapter is set on
            // every search instead of notifying the old one.
            GridLayoutManager layoutManager = new GridLayoutManager(
                    getActivity(), 1);
            recycler.setLayoutManager(layoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(new ToReturn_Adapter(this, getActivity(),
                    trecords, 1));

            // The total label and the title count both show the filtered size, not the size of
            // records.
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());

        } else if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            for (PickupInfo order : records) {
            }

            sortRecord(trecords);

            GridLayoutManager layoutManager = new GridLayoutManager(
                    getActivity(), 1);
            recycler.setLayoutManager(layoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(new Mini_ToReturn_Adapter(this, getActivity(),
                    trecords, 1));

            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        } else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            // Uses the same two-filter rule as the Semi branch, with the same exact name
            // comparison.
            for (PickupInfo order : records) {
                boolean s = false, r = false;

                if (sid.equals("-1")) {
                    s = true;
                } else {
                    if (sid.equals(order.getSender())) {
                        s = true;
                    }
                }

                if (rid.equals("-1")) {
                    r = true;
                } else {
                    if (rid.equals(order.getReceiver())) {
                        r = true;
                    }
                }

                if (r && s) {
                    trecords.add(order);
                }
            }

            sortRecord(trecords);

            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(layoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            // The Main branch reuses ToReturn_Adapter, the same adapter the Semi branch uses.
            recycler.setAdapter(new ToReturn_Adapter(this, getActivity(), trecords, 1));

            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }
    }


// To return Semi

    class GetToReturn extends AsyncTask<Void, Void, Void> {
        /**
         * A blocking dialog shown from onPreExecute until onPostExecute dismisses it. Because it
         * is not cancellable, the back button cannot close it.
         */
        ProgressDialog progressDoalog;
        /**
         * The response root, set in doInBackground and read in onPostExecute. AsyncTask makes the
         * background write visible to onPostExecute. It stays null if getResponse throws a
         * SoapFault.
         */
        SoapObject result = null;
        /**
         * Set when the HTTP call fails in transport or XML parsing, and used only to choose the
         * message shown for a null result.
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
            // Stored here, on the main thread, so that onDestroyView can cancel this load while it
            // runs and close its dialog.
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The request names the method in app.Namespace and sends the user id, division ids
            // and township ids under the parameter names the service expects.
            SoapObject request = new SoapObject(app.Namespace, app.ToReturn_Method);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            // A SOAP 1.1 envelope. implicitTypes leaves out xsi:type attributes, and dotNet makes
            // ksoap2 write the body in the form .NET web services read.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE t;
            t = new HttpTransportSE(app.BaseURL);
            // With debug on, the transport keeps request and response dumps for logging.
            t.debug = true;

            // Transport and parsing errors are logged and noted in connectionError, and execution
            // still goes on to getResponse. A SoapFault there leaves result null. onPostExecute
            // reports a null result as "Connection Error!" after a transport error, else as "No
            // Data to Show!", and leaves the current lists and adapter as they were.
            try {
                t.call(app.ToReturn_Action, envelope);
            } catch (HttpResponseException hre) {
                connectionError = true;
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            } catch (IOException ioe) {
                connectionError = true;
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            } catch (XmlPullParserException xe) {
                connectionError = true;
                Log.e("XMLLOG", String.valueOf(xe.getMessage()));
                xe.printStackTrace();
            }

            try {
                // The cast expects the response to be a SoapObject whose properties are the rows.
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", result + "");
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed first so that it closes on both the success path and the
            // error path.
            progressDoalog.dismiss();
            if (this.result != null) {
                // The lists are cleared only when a response arrived, so a failed reload leaves
                // the rows the user already saw.
                records.clear();
                trecords.clear();
                receivers.clear();
                senders.clear();

                // A single "All" entry, shared by both choice lists, sits at index 0. Picking
                // position 0 turns the matching filter off.
                PickupInfo all_pickup = new PickupInfo();
                all_pickup.setSender("All");
                all_pickup.setReceiver("All");
                receivers.add(all_pickup);
                senders.add(all_pickup);
                // Each property of the response is one row, held as a SoapObject. Fields read with
                // getProperty by name must be present. Fields behind hasProperty may be missing
                // and then get a default or stay unset.
                for (int n = 0; n < this.result.getPropertyCount(); n++) {
                    SoapObject object = (SoapObject) this.result
                            .getProperty(n);

                    PickupInfo pickup = new PickupInfo();
                    pickup.setID(object.getProperty("ID").toString());
                    pickup.setWayBillNo(object.getProperty("WayBillNo")
                            .toString());
                    pickup.setCustomerID(object.getProperty("CustomerID")
                            .toString());
                    pickup.setSenderAddress(object.getProperty("SenderAddress")
                            .toString());
                    pickup.setSenderEmail(object.getProperty("SenderEmail")
                            .toString());
                    pickup.setSenderTownshipID(object.getProperty("SenderTownshipID")
                            .toString());
                    pickup.setSenderDivisionID(object.getProperty("SenderDivisionID")
                            .toString());
                    pickup.setSenderPhone(object.getProperty("SenderPhone")
                            .toString());
                    pickup.setSender(object.getProperty("Sender").toString());
                    pickup.setReceiver(object.getProperty("Receiver")
                            .toString());
                    pickup.setReceiverPhone(object.getProperty("ReceiverPhone")
                            .toString());
                    pickup.setReceiverAddress(object.getProperty(
                            "ReceiverAddress").toString());
                    pickup.setReceiverEmail(object.getProperty("ReceiverEmail")
                            .toString());
                    pickup.setReceiverTownshipID(object.getProperty(
                            "ReceiverTownshipID").toString());
                    pickup.setReceiverDivisionID(object.getProperty(
                            "ReceiverDivisionID").toString());
                    pickup.setPickupTypeID(object.getProperty("PickupTypeID")
                            .toString());
                    // PickupQty and the other fields read through Integer.parseInt or
                    // Double.parseDouble must arrive as numeric text; anything else throws
                    // NumberFormatException.
                    pickup.setPickupQty(Integer.parseInt(object.getProperty(
                            "PickupQty").toString()));
                    pickup.setWeightTemplateID(object.getProperty(
                            "WeightTemplateID").toString());
                    pickup.setAdditionalWeight(Double.parseDouble(object
                            .getProperty("AdditionalWeight").toString()));
                    pickup.setCharges(Double.parseDouble(object.getProperty(
                            "Charges").toString()));
                    pickup.setValueofGood(Double.parseDouble(object.getProperty(
                            "ValueofGood").toString()));
                    pickup.setDescription(object.getProperty("Description")
                            .toString());
                    pickup.setStatus(Integer.parseInt(object.getProperty(
                            "Status").toString()));
                    // Boolean.parseBoolean gives true only for "true" in any letter case. Values
                    // such as "1", "yes" or an empty string all give false.
                    pickup.setFast(Boolean.parseBoolean(object.getProperty(
                            "IsFast").toString()));
                    pickup.setTotalDays(Integer.parseInt(object.getProperty(
                            "TotalDays").toString()));
                    pickup.setDifferent(Boolean.parseBoolean(object.getProperty(
                            "IsDifferent").toString()));
                    pickup.setLocation(object.getProperty("Location")
                            .toString());
                    // A row without ReceiverLocation gets an empty string, so later reads of it
                    // see text rather than an unset value.
                    if (object.hasProperty("ReceiverLocation")) {
                        pickup.setReceiverLocation(object.getProperty("ReceiverLocation")
                                .toString());
                    } else {
                        pickup.setReceiverLocation("");
                    }
                    // Point must be whole-number text, because Integer.parseInt rejects a decimal
                    // point.
                    pickup.setPoint(Integer.parseInt(object
                            .getProperty("Point").toString()));


                    pickup.setDiscountPercent(Double
                            .parseDouble(object.getProperty("DiscountPercent")
                                    .toString()));
                    pickup.setOriginalCharges(Double
                            .parseDouble(object.getProperty("OriginalCharges")
                                    .toString()));
                    try {
                        // A date that does not fit the pattern leaves UpdatedDate unset instead of
                        // failing the row. parse reads only as far as the pattern needs, so
                        // trailing fractional seconds or an offset are ignored and the time is
                        // read as UTC.
                        pickup.setUpdatedDate(df2.parse(object.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }
                    try {
                        // CreatedDate is read with the eight-digit df1 pattern. A mismatch leaves
                        // it unset, just as a mismatch does for UpdatedDate.
                        pickup.setCreatedDate(df1.parse(object.getProperty("CreatedDate").toString()));
                    } catch (ParseException e) {

                    }

                    pickup.setUpdatedBy(object.getProperty("UpdatedBy")
                            .toString());

                    pickup.setCreatedBy(object.getProperty("CreatedBy")
                            .toString());
                    pickup.setDivisionName(object.getProperty("DivisionName")
                            .toString());
                    pickup.setTownshipName(object.getProperty("TownshipName")
                            .toString());
                    pickup.setLoginName(object.getProperty("LoginName")
                            .toString());
                    pickup.setIsUpdate(Integer.parseInt(object.getProperty(
                            "IsUpdate").toString()));
                    pickup.setErrorReason(Integer.parseInt(object.getProperty(
                            "ErrorReason").toString()));
                    pickup.setReturnReason(Integer.parseInt(object.getProperty(
                            "ReturnReason").toString()));
                    pickup.setReasonType(object.getProperty("ReasonType")
                            .toString());

                    // ChangeDate, TimeDeliver and TimePickup are set only when present. For a row
                    // without them, PickupInfo keeps whatever value it starts with.
                    if (object.hasProperty("ChangeDate")) {
                        pickup.setChangeDate(object.getProperty("ChangeDate")
                                .toString());
                    }
                    pickup.setDivisionID(object.getProperty("DivisionID")
                            .toString());
                    pickup.setTownshipID(object.getProperty("TownshipID")
                            .toString());

                    if (object.hasProperty("TimeDeliver")) {
                        pickup.setTimeDeliver(object.getProperty("TimeDeliver")
                                .toString());
                    }

                    if (object.hasProperty("TimePickup")) {
                        pickup.setTimePickup(object.getProperty("TimePickup")
                                .toString());
                    }

                    pickup.setStatusType(object.getProperty("StatusType")
                            .toString());
                    pickup.setReceiverDivision(object.getProperty("ReceiverDivision")
                            .toString());
                    pickup.setReceiverTownship(object.getProperty("ReceiverTownship")
                            .toString());

                    // A missing ChannelTypeID becomes an empty string rather than staying unset.
                    if (object.hasProperty("ChannelTypeID")) {
                        pickup.setChannelTypeID(object.getProperty("ChannelTypeID")
                                .toString());
                    } else {
                        pickup.setChannelTypeID("");
                    }

                    // The same object goes into records and trecords, so both lists share each
                    // PickupInfo.
                    records.add(pickup);

                    trecords.add(pickup);

                    // Distinct senders and receivers are kept by exact name, and the first record
                    // with a new name becomes that name's entry. For example, rows with senders
                    // Alpha, Beta, Alpha give senders [All, row 1, row 2].
                    boolean sfound = false, rfound = false;

                    // index 0 holds the "All" entry, so the search starts at 1
                    for (int j = 1; j < senders.size(); j++) {
                        if (senders.get(j).getSender()
                                .equals(pickup.getSender())) {
                            sfound = true;
                            break;
                        }
                    }

                    if (!sfound) {
                        senders.add(pickup);
                    }

                    // The receiver search uses the same scheme, matched on the receiver name. One
                    // record can therefore be both a sender entry and a receiver entry.
                    for (int j = 1; j < receivers.size(); j++) {
                        if (receivers.get(j).getReceiver()
                                .equals(pickup.getReceiver())) {
                            rfound = true;
                            break;
                        }
                    }

                    if (!rfound) {
                        receivers.add(pickup);
                    }
                }

                // The search copies start unfiltered. Each popup also resets its own copy when it
                // opens.
                sreceivers.clear();
                sreceivers.addAll(receivers);
                ssenders.clear();
                ssenders.addAll(senders);

                // A response with no rows shows the notice and zero counts here. It then still
                // falls through to set an empty adapter, which removes the old rows from the
                // screen.
                if (trecords.size() > 0) {

                } else {

                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshToReturnCount(0);
                }

                // The list is sorted by township before display; rows in the same township keep
                // their server order.
                sortRecord(trecords);

                GridLayoutManager layoutManager = new GridLayoutManager(
                        getActivity(), 1);
                recycler.setLayoutManager(layoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // The adapter receives the fragment along with trecords and the context.
                recycler.setAdapter(new ToReturn_Adapter(ToReturnFragment.this, getActivity(),
                        trecords, 1));

                total.setText("Total: " + trecords.size());
                // Both the title and MainActivity's to-return count receive the loaded total.
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshToReturnCount(trecords.size());
            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }


    }

    // To return Mini

    class GetToPickupM extends AsyncTask<Void, Void, Void> {
        /**
         * The same dialog setup as GetToReturn, shown for the Mini load.
         */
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

            // Uses the Mini method and action names from Global and sends the same three
            // parameters as the Semi load.
            SoapObject request = new SoapObject(app.Namespace, app.ToReturn_MethodM);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE t;
            t = new HttpTransportSE(app.BaseURL);
            t.debug = true;

            try {
                // Errors are handled as in GetToReturn: a transport or XML failure sets
                // connectionError and the code still goes on to read the response.
                t.call(app.ToReturn_ActionM, envelope);
            } catch (HttpResponseException hre) {
                connectionError = true;
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            } catch (IOException ioe) {
                connectionError = true;
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            } catch (XmlPullParserException xe) {
                connectionError = true;
                Log.e("XMLLOG", String.valueOf(xe.getMessage()));
                xe.printStackTrace();
            }

            try {
                // A SoapFault here leaves result null, so onPostExecute shows only a message and
                // keeps the lists.
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", result + "");
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDoalog.dismiss();
            if (this.result != null) {
                records.clear();
                trecords.clear();
                receivers.clear();
                senders.clear();

                // Only the sender of the "All" entry is set here. The row loop below adds to
                // records and trecords only, so after this load senders and receivers hold just
                // the "All" entry.
                PickupInfo all_pickup = new PickupInfo();
                all_pickup.setSender("All");
                receivers.add(all_pickup);
                senders.add(all_pickup);
                // The rows carry the same base fields as the Semi rows and then warehouse fields
                // in place of the division, reason and receiver-area fields.
                for (int n = 0; n < this.result.getPropertyCount(); n++) {
                    SoapObject object = (SoapObject) this.result
                            .getProperty(n);

                    PickupInfo pickup = new PickupInfo();
                    pickup.setID(object.getProperty("ID").toString());
                    pickup.setWayBillNo(object.getProperty("WayBillNo")
                            .toString());
                    pickup.setCustomerID(object.getProperty("CustomerID")
                            .toString());
                    pickup.setSenderAddress(object.getProperty("SenderAddress")
                            .toString());
                    pickup.setSenderEmail(object.getProperty("SenderEmail")
                            .toString());
                    pickup.setSenderTownshipID(object.getProperty("SenderTownshipID")
                            .toString());
                    pickup.setSenderDivisionID(object.getProperty("SenderDivisionID")
                            .toString());
                    pickup.setSenderPhone(object.getProperty("SenderPhone")
                            .toString());
                    pickup.setSender(object.getProperty("Sender").toString());
                    pickup.setReceiver(object.getProperty("Receiver")
                            .toString());
                    pickup.setReceiverPhone(object.getProperty("ReceiverPhone")
                            .toString());
                    pickup.setReceiverAddress(object.getProperty(
                            "ReceiverAddress").toString());
                    pickup.setReceiverEmail(object.getProperty("ReceiverEmail")
                            .toString());
                    pickup.setReceiverTownshipID(object.getProperty(
                            "ReceiverTownshipID").toString());
                    pickup.setReceiverDivisionID(object.getProperty(
                            "ReceiverDivisionID").toString());
                    pickup.setPickupTypeID(object.getProperty("PickupTypeID")
                            .toString());
                    pickup.setPickupQty(Integer.parseInt(object.getProperty(
                            "PickupQty").toString()));
                    pickup.setWeightTemplateID(object.getProperty(
                            "WeightTemplateID").toString());
                    pickup.setAdditionalWeight(Double.parseDouble(object
                            .getProperty("AdditionalWeight").toString()));
                    pickup.setCharges(Double.parseDouble(object.getProperty(
                            "Charges").toString()));
                    pickup.setValueofGood(Double.parseDouble(object.getProperty(
                            "ValueofGood").toString()));
                    pickup.setDescription(object.getProperty("Description")
                            .toString());
                    pickup.setStatus(Integer.parseInt(object.getProperty(
                            "Status").toString()));
                    pickup.setFast(Boolean.parseBoolean(object.getProperty(
                            "IsFast").toString()));
                    pickup.setTotalDays(Integer.parseInt(object.getProperty(
                            "TotalDays").toString()));
                    pickup.setDifferent(Boolean.parseBoolean(object.getProperty(
                            "IsDifferent").toString()));
                    pickup.setLocation(object.getProperty("Location")
                            .toString());
                    if (object.hasProperty("ReceiverLocation")) {
                        pickup.setReceiverLocation(object.getProperty("ReceiverLocation")
                                .toString());
                    } else {
                        pickup.setReceiverLocation("");
                    }
                    pickup.setPoint(Integer.parseInt(object
                            .getProperty("Point").toString()));


                    pickup.setDiscountPercent(Double
                            .parseDouble(object.getProperty("DiscountPercent")
                                    .toString()));
                    pickup.setOriginalCharges(Double
                            .parseDouble(object.getProperty("OriginalCharges")
                                    .toString()));

                    // UpdatedDate is the only date parsed for these rows. A value that does not
                    // fit df2 leaves it unset.
                    try {
                        pickup.setUpdatedDate(df2.parse(object.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }


                    pickup.setUpdatedBy(object.getProperty("UpdatedBy")
                            .toString());

                    pickup.setCreatedBy(object.getProperty("CreatedBy")
                            .toString());


                    pickup.setTownshipName(object.getProperty("TownshipName")
                            .toString());

                    pickup.setIsUpdate(Integer.parseInt(object.getProperty(
                            "IsUpdate").toString()));

                    // These rows carry warehouse names and ids for the origin and the destination.
                    // ToTownshipName may be missing, and then it becomes an empty string.
                    pickup.setToWareHouseName(object.getProperty("ToWareHouseName"
                    ).toString());
                    pickup.setFromWareHouseName(object.getProperty("FromWareHouseName"
                    ).toString());

                    if (object.hasProperty("ToTownshipName")) {
                        pickup.setToTownshipName(object.getProperty("ToTownshipName"
                        ).toString());
                    } else {
                        pickup.setToTownshipName("");
                    }
                    pickup.setToWareHouseID(object.getProperty("ToWareHouseID"
                    ).toString());
                    pickup.setFromWareHouseID(object.getProperty("FromWareHouseID"
                    ).toString());


                    pickup.setStatusType(object.getProperty("StatusType")
                            .toString());



                    if (object.hasProperty("ChannelTypeID")) {
                        pickup.setChannelTypeID(object.getProperty("ChannelTypeID")
                                .toString());
                    } else {
                        pickup.setChannelTypeID("");
                    }

                    // Each row goes into both lists as one shared object, with no sender or
                    // receiver collection.
                    records.add(pickup);

                    trecords.add(pickup);


                }


                // The empty case shows the notice and zero counts, then falls through to set an
                // empty adapter, just as the Semi load does.
                if (trecords.size() > 0) {

                } else {

                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshToReturnCount(0);
                }

                // sortRecord reads getTownshipName, which these rows set from TownshipName.
                sortRecord(trecords);

                GridLayoutManager layoutManager = new GridLayoutManager(
                        getActivity(), 1);
                recycler.setLayoutManager(layoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // Mini rows are shown through Mini_ToReturn_Adapter, the same adapter showRecords
                // uses for Mini users.
                recycler.setAdapter(new Mini_ToReturn_Adapter(ToReturnFragment.this, getActivity(),
                        trecords, 1));

                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshToReturnCount(trecords.size());
            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }


    }

// To return Main

    class GetToReturnMa extends AsyncTask<Void, Void, Void> {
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
            // Registered on the main thread so that onDestroyView can cancel the Main load and
            // close its dialog.
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Uses the Main method and action names with the same user, division and township
            // parameters.
            SoapObject request = new SoapObject(app.Namespace, app.ToReturn_MethodMa);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE t;
            t = new HttpTransportSE(app.BaseURL);
            t.debug = true;

            try {
                t.call(app.ToReturn_ActionMa, envelope);
            } catch (HttpResponseException hre) {
                connectionError = true;
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            } catch (IOException ioe) {
                connectionError = true;
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            } catch (XmlPullParserException xe) {
                connectionError = true;
                Log.e("XMLLOG", String.valueOf(xe.getMessage()));
                xe.printStackTrace();
            }

            try {
                result = (SoapObject) envelope.getResponse();
                // A SoapFault here leaves result null, and onPostExecute then reports either a
                // connection error or no data.
                Log.i("ToReturnMa RESPONSE", result + "");
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDoalog.dismiss();
            if (this.result != null) {
                // Cleared only once a response exists, so a failed reload keeps the current list.
                records.clear();
                trecords.clear();
                receivers.clear();
                senders.clear();

                // The shared "All" entry heads both choice lists at index 0, as in the Semi load.
                PickupInfo all_pickup = new PickupInfo();
                all_pickup.setSender("All");
                all_pickup.setReceiver("All");
                receivers.add(all_pickup);
                senders.add(all_pickup);
                // Parsing matches GetToReturn field for field, including the optional fields and
                // the date handling.
                for (int n = 0; n < this.result.getPropertyCount(); n++) {
                    SoapObject object = (SoapObject) this.result
                            .getProperty(n);

                    PickupInfo pickup = new PickupInfo();
                    pickup.setID(object.getProperty("ID").toString());
                    pickup.setWayBillNo(object.getProperty("WayBillNo")
                            .toString());
                    pickup.setCustomerID(object.getProperty("CustomerID")
                            .toString());
                    pickup.setSenderAddress(object.getProperty("SenderAddress")
                            .toString());
                    pickup.setSenderEmail(object.getProperty("SenderEmail")
                            .toString());
                    pickup.setSenderTownshipID(object.getProperty("SenderTownshipID")
                            .toString());
                    pickup.setSenderDivisionID(object.getProperty("SenderDivisionID")
                            .toString());
                    pickup.setSenderPhone(object.getProperty("SenderPhone")
                            .toString());
                    pickup.setSender(object.getProperty("Sender").toString());
                    pickup.setReceiver(object.getProperty("Receiver")
                            .toString());
                    pickup.setReceiverPhone(object.getProperty("ReceiverPhone")
                            .toString());
                    pickup.setReceiverAddress(object.getProperty(
                            "ReceiverAddress").toString());
                    pickup.setReceiverEmail(object.getProperty("ReceiverEmail")
                            .toString());
                    pickup.setReceiverTownshipID(object.getProperty(
                            "ReceiverTownshipID").toString());
                    pickup.setReceiverDivisionID(object.getProperty(
                            "ReceiverDivisionID").toString());
                    pickup.setPickupTypeID(object.getProperty("PickupTypeID")
                            .toString());
                    pickup.setPickupQty(Integer.parseInt(object.getProperty(
                            "PickupQty").toString()));
                    pickup.setWeightTemplateID(object.getProperty(
                            "WeightTemplateID").toString());
                    pickup.setAdditionalWeight(Double.parseDouble(object
                            .getProperty("AdditionalWeight").toString()));
                    pickup.setCharges(Double.parseDouble(object.getProperty(
                            "Charges").toString()));
                    pickup.setValueofGood(Double.parseDouble(object.getProperty(
                            "ValueofGood").toString()));
                    pickup.setDescription(object.getProperty("Description")
                            .toString());
                    pickup.setStatus(Integer.parseInt(object.getProperty(
                            "Status").toString()));
                    pickup.setFast(Boolean.parseBoolean(object.getProperty(
                            "IsFast").toString()));
                    pickup.setTotalDays(Integer.parseInt(object.getProperty(
                            "TotalDays").toString()));
                    pickup.setDifferent(Boolean.parseBoolean(object.getProperty(
                            "IsDifferent").toString()));
                    pickup.setLocation(object.getProperty("Location")
                            .toString());
                    if (object.hasProperty("ReceiverLocation")) {
                        pickup.setReceiverLocation(object.getProperty("ReceiverLocation")
                                .toString());
                    } else {
                        pickup.setReceiverLocation("");
                    }
                    pickup.setPoint(Integer.parseInt(object
                            .getProperty("Point").toString()));


                    pickup.setDiscountPercent(Double
                            .parseDouble(object.getProperty("DiscountPercent")
                                    .toString()));
                    pickup.setOriginalCharges(Double
                            .parseDouble(object.getProperty("OriginalCharges")
                                    .toString()));


                    try {
                        pickup.setUpdatedDate(df2.parse(object.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }
                    try {
                        pickup.setCreatedDate(df1.parse(object.getProperty("CreatedDate").toString()));
                    } catch (ParseException e) {

                    }

                    pickup.setUpdatedBy(object.getProperty("UpdatedBy")
                            .toString());

                    pickup.setCreatedBy(object.getProperty("CreatedBy")
                            .toString());
                    pickup.setDivisionName(object.getProperty("DivisionName")
                            .toString());
                    pickup.setTownshipName(object.getProperty("TownshipName")
                            .toString());
                    pickup.setLoginName(object.getProperty("LoginName")
                            .toString());
                    pickup.setIsUpdate(Integer.parseInt(object.getProperty(
                            "IsUpdate").toString()));
                    pickup.setErrorReason(Integer.parseInt(object.getProperty(
                            "ErrorReason").toString()));
                    pickup.setReturnReason(Integer.parseInt(object.getProperty(
                            "ReturnReason").toString()));
                    pickup.setReasonType(object.getProperty("ReasonType")
                            .toString());

                    if (object.hasProperty("ChangeDate")) {
                        pickup.setChangeDate(object.getProperty("ChangeDate")
                                .toString());
                    }
                    pickup.setDivisionID(object.getProperty("DivisionID")
                            .toString());
                    pickup.setTownshipID(object.getProperty("TownshipID")
                            .toString());

                    if (object.hasProperty("TimeDeliver")) {
                        pickup.setTimeDeliver(object.getProperty("TimeDeliver")
                                .toString());
                    }

                    if (object.hasProperty("TimePickup")) {
                        pickup.setTimePickup(object.getProperty("TimePickup")
                                .toString());
                    }

                    pickup.setStatusType(object.getProperty("StatusType")
                            .toString());
                    pickup.setReceiverDivision(object.getProperty("ReceiverDivision")
                            .toString());
                    pickup.setReceiverTownship(object.getProperty("ReceiverTownship")
                            .toString());

                    if (object.hasProperty("ChannelTypeID")) {
                        pickup.setChannelTypeID(object.getProperty("ChannelTypeID")
                                .toString());
                    } else {
                        pickup.setChannelTypeID("");
                    }

                    records.add(pickup);

                    trecords.add(pickup);

                    // Distinct sender and receiver names are collected by exact match, and the
                    // first record with each name becomes its entry.
                    boolean sfound = false, rfound = false;

                    // index 0 holds the "All" entry, so the search starts at 1
                    for (int j = 1; j < senders.size(); j++) {
                        if (senders.get(j).getSender()
                                .equals(pickup.getSender())) {
                            sfound = true;
                            break;
                        }
                    }

                    if (!sfound) {
                        senders.add(pickup);
                    }

                    for (int j = 1; j < receivers.size(); j++) {
                        if (receivers.get(j).getReceiver()
                                .equals(pickup.getReceiver())) {
                            rfound = true;
                            break;
                        }
                    }

                    if (!rfound) {
                        receivers.add(pickup);
                    }
                }

                // The search copies start as full copies of the new choice lists.
                sreceivers.clear();
                sreceivers.addAll(receivers);
                ssenders.clear();
                ssenders.addAll(senders);

                // The empty case shows the notice and zero counts, then still rebuilds an empty
                // list.
                if (trecords.size() > 0) {

                } else {

                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshToReturnCount(0);
                }

                sortRecord(trecords);

                GridLayoutManager layoutManager = new GridLayoutManager(
                        getActivity(), 1);
                recycler.setLayoutManager(layoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // Main rows are shown through ToReturn_Adapter, matching the Main branch of
                // showRecords.
                recycler.setAdapter(new ToReturn_Adapter(ToReturnFragment.this, getActivity(),
                        trecords, 1));

                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshToReturnCount(trecords.size());
            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }


    }

    /**
     * Builds a searchable popup of senders below the clicked view. It does nothing while senders
     * is empty, which matches the click handler leaving open false in that case.
     */
    public void showSelectSender(final View v) {
        if (senders.size() > 0) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The popup view is inflated without a parent because the PopupWindow becomes its
            // host.
            View popupView = layoutInflater.inflate(R.layout.city_dialog, null);

            RecyclerView choice = (RecyclerView) popupView.findViewById(R.id.recycler_choose);
            EditText edt_search = (EditText) popupView.findViewById(R.id.search);

            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable so the search field can take keyboard input.
            popupWindow.setFocusable(true);

            // Any dismissal clears open, so the next click on the container opens the popup again.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:"+open);
                    Log.i("open", "out:"+outTouch);
                    open = false;
                }
            });

            // ssenders is reset from senders each time the popup opens, so an earlier search does
            // not carry over.
            ssenders.clear();
            ssenders.addAll(senders);
            // The adapter gets ssenders, the sval label, the popup, and true for the sender side.
            // selectSender indexes the same ssenders list.
            TRSChooseAdapter folderAdapter = new TRSChooseAdapter(ToReturnFragment.this, ssenders, sval, popupWindow, true);
            choice.setAdapter(folderAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));

            edt_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Surrounding spaces are trimmed, so a query made only of spaces counts as
                    // blank.
                    String srch = s.toString().trim();

                    // A non-blank query keeps the "All" entry first, then every sender whose name
                    // contains the query, ignoring case. With senders [All, Alpha, Beta] and the
                    // query "be", ssenders becomes [All, Beta], and "All" stays without being
                    // tested.
                    if (srch.length() != 0) {
                        ssenders.clear();

                        ssenders.add(senders.get(0));
                        for (int i = 1; i < senders.size(); i++) {
                            PickupInfo f = senders.get(i);
                            if (f.getSender().toLowerCase().contains(srch.toLowerCase())) {
                                ssenders.add(f);
                            }
                        }

                        // A new adapter is built on each keystroke over the rebuilt list.
                        TRSChooseAdapter folderAdapter = new TRSChooseAdapter(ToReturnFragment.this, ssenders, sval, popupWindow, true);
                        choice.setAdapter(folderAdapter);
                    } else {
                        // A blank query restores the full sender list, "All" included.
                        ssenders.clear();
                        ssenders.addAll(senders);
                        TRSChooseAdapter folderAdapter = new TRSChooseAdapter(ToReturnFragment.this, ssenders, sval, popupWindow, true);
                        choice.setAdapter(folderAdapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The popup is anchored under the clicked container and spans the parent's width.
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * pos indexes ssenders as it is currently filtered. Position 0 is the "All" entry and resets
     * sid to "-1"; any other position sets sid to that entry's exact sender name. The filter
     * applies only when search is clicked.
     */
    public void selectSender(int pos) {
        sval.setText(ssenders.get(pos).getSender());
        if (pos != 0) {
            sid = ssenders.get(pos).getSender();
        } else {
            sid = "-1";
        }

        spos = pos;

    }

    /**
     * Works like showSelectSender, but over receivers, sreceivers and rval, with false passed for
     * the receiver side, and its search matches receiver names.
     */
    public void showSelectReceiver(View v) {
        if (receivers.size() > 0) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.city_dialog, null);

            RecyclerView choice = (RecyclerView) popupView.findViewById(R.id.recycler_choose);
            EditText edt_search = (EditText) popupView.findViewById(R.id.search);

            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:"+open);
                    Log.i("open", "out:"+outTouch);
                    open = false;
                }
            });

            // sreceivers is reset on each opening, so a previous search does not narrow the new
            // popup.
            sreceivers.clear();
            sreceivers.addAll(receivers);
            TRSChooseAdapter folderAdapter = new TRSChooseAdapter(ToReturnFragment.this, sreceivers, rval, popupWindow, false);
            choice.setAdapter(folderAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));

            edt_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String srch = s.toString().trim();

                    // A non-blank query keeps "All" first, then every receiver whose name contains
                    // the query, ignoring case. With receivers [All, Gamma, Delta] and the query
                    // "ta", sreceivers becomes [All, Delta].
                    if (srch.length() != 0) {
                        sreceivers.clear();

                        sreceivers.add(receivers.get(0));
                        for (int i = 1; i < receivers.size(); i++) {
                            PickupInfo f = receivers.get(i);
                            if (f.getReceiver().toLowerCase().contains(srch.toLowerCase())) {
                                sreceivers.add(f);
                            }
                        }

                        TRSChooseAdapter folderAdapter = new TRSChooseAdapter(ToReturnFragment.this, sreceivers, rval, popupWindow, false);
                        choice.setAdapter(folderAdapter);
                    } else {
                        // A blank query brings back every receiver.
                        sreceivers.clear();
                        sreceivers.addAll(receivers);
                        TRSChooseAdapter folderAdapter = new TRSChooseAdapter(ToReturnFragment.this, sreceivers, rval, popupWindow, false);
                        choice.setAdapter(folderAdapter);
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
     * pos indexes sreceivers as it is currently filtered. Position 0 clears rid to "-1", and any
     * other position sets rid to that entry's exact receiver name. rval shows the chosen text,
     * "All" included.
     */
    public void selectReceiver(int pos) {
        rval.setText(sreceivers.get(pos).getReceiver());
        if (pos != 0) {
            rid = sreceivers.get(pos).getReceiver();
        } else {
            rid = "-1";
        }

        rpos = pos;

    }



    /**
     * Sorts the given list in place by township name, ignoring case. Collections.sort is stable,
     * so rows in the same township keep their earlier order. For example, townships north, East,
     * north sort to East, north, north, with the two north rows in their original order. The
     * parameter hides the records field; every call here passes trecords.
     */
    public void sortRecord(ArrayList<PickupInfo> records) {
        Collections.sort(records, new Comparator<PickupInfo>() {
            @Override
            public int compare(PickupInfo h1, PickupInfo h2) {
                return h1.getTownshipName().compareToIgnoreCase(h2.getTownshipName());
            }
        });
    }

}
