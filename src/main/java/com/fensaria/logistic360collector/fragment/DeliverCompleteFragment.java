/*
 * Lists completed-delivery pickup records for the signed-in collector, fetched over SOAP, and lets
 * the user narrow them with popup filters; the service method, row adapter and visible filters all
 * depend on the user's position name. onCreateView starts one of three loaders, whose
 * onPostExecute fills records (every row) and trecords (the shown subset, sharing the same
 * objects), binds the list and then chains a lookup load of divisions or warehouses. Popup choices
 * store one value per filter, with "-1" meaning none, and the search button rebuilds trecords from
 * records in showRecords. showEdit and showDelivered take positions in trecords.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.CDDChooseAdapter;
import com.fensaria.logistic360collector.adapter.CDRChooseAdapter;
import com.fensaria.logistic360collector.adapter.CDTChooseAdapter;
import com.fensaria.logistic360collector.adapter.CDWFChooseAdapter;
import com.fensaria.logistic360collector.adapter.CDWTChooseAdapter;
import com.fensaria.logistic360collector.adapter.DeliverComplete_Adapter;
import com.fensaria.logistic360collector.adapter.Mini_DeliveryComplete_Adapter;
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
 * The hosting activity must be a MainActivity and its application a Global, because onCreate and
 * most UI updates cast to those types without checks. All work runs on the main thread except the
 * doInBackground bodies, which read shared fields such as app, rdiv_id and trecords.
 */
public class DeliverCompleteFragment extends Fragment {
    /**
     * Bound in onCreateView. The *_val views show each filter's current choice and are also handed
     * to the chooser adapters, the *lbl and *_container views are shown or hidden per position,
     * and total shows the row count of trecords.
     */
    TextView rdiv_val, rtsp_val, rval, fwarehouse_val, twarehouse_val, rdivlbl, rtsplbl, senderlbl, fwarehouselbl,
            twarehouselbl, total;
    ImageView rexpand, rdiv_expand, rtsp_expand, fwexpand, twexpand;
    LinearLayout rdiv_container, rtsp_container, rcontainer, fwarehouse_container, twarehouse_container, slide_view;
    RecyclerView recycler;
    Button search;
    /**
     * Display size in pixels, read once in onCreate from the resources' display metrics.
     */
    int screenHeight = 0, screenWidth = 0;
    String datestr;
    Typeface typeface;
    /**
     * Shared UTC zone; the static block below installs it as the JVM default before any instance,
     * and so before any SimpleDateFormat field, exists.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * Index of the current choice in each chooser's filtered list, with 0 standing for the All
     * row. pickup_pos is different: it is the trecords index that showDelivered stores and
     * GetPickupStatus reads.
     */
    int rdiv_pos = 0, rtsp_pos = 0, rpos = 0, fwpos = 0, twpos = 0, pickup_pos = 0;
    /**
     * True while the slide_view filter panel is shown; showFilter flips it, and the search button
     * forces it back to false as it hides the panel.
     */
    boolean show_flag = false;
    /**
     * Pattern with milliseconds and an ISO offset; XXX prints offsets in +hh:mm form, or Z for a
     * zero offset.
     */
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /**
     * Lookup lists for the filter popups; each loader puts a placeholder named All at index 0 (for
     * townships only if user.hasTownshipID accepts its empty ID). divisions and townships are
     * replaced by new list objects in their loaders rather than refilled.
     */
    ArrayList<Division> divisions = new ArrayList<>();
    ArrayList<Township> townships = new ArrayList<>();
    ArrayList<PickupInfo> receivers = new ArrayList<>();
    /**
     * records keeps every row of the last load; trecords is the subset the RecyclerView shows.
     * Both hold the same PickupInfo objects, so a change to a row made through either list is seen
     * in both.
     */
    ArrayList<PickupInfo> records = new ArrayList<>();
    ArrayList<PickupInfo> trecords = new ArrayList<>();
    ArrayList<Warehouse> warehouses = new ArrayList<>();
    Global app;
    /**
     * open is set when a chooser popup is opened over a non-empty list and cleared by every
     * popup's dismiss listener; the container click handlers use it to choose between opening a
     * popup and only clearing the flag. outTouch is only logged.
     */
    boolean open = false, outTouch;
    /**
     * df2 parses UpdatedDate text; since it is built after the static block ran, it reads that
     * text as UTC. It is only used inside onPostExecute methods, so all parsing happens on the
     * main thread.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Active filter values, where "-1" means no filter. rdiv_id and rtsp_id hold IDs from the
     * chosen Division and Township, while rid holds the receiver name itself, matched against
     * getReceiver in showRecords. rdiv_id is also the sDivisionID that GetTownship sends.
     */
    String rdiv_id = "-1", rtsp_id = "-1", rid = "-1";
    /**
     * From and to warehouse filters. They hold warehouse names, not IDs: showRecords compares them
     * with a record's warehouse names for Mini collectors and with its mini-warehouse names for
     * Main collectors.
     */
    String fwid = "-1", twid = "-1";
    /**
     * The chooser popup opened last. Each show* method replaces it and passes it to its adapter,
     * and the search listeners' new adapters take whatever this field holds at the time of the
     * keystroke.
     */
    PopupWindow popupWindow;

    /**
     * Search-filtered copies shown inside the popups. The select* methods index into these, not
     * the full lists, so a position handed back by an adapter is meaningful only until the next
     * keystroke or popup refills the list.
     */
    ArrayList<Division> sdivisions = new ArrayList<>();
    ArrayList<Township> stownships = new ArrayList<>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<>();
    ArrayList<Warehouse> swarehouses = new ArrayList<>();

    // makes the process-wide default time zone UTC
    static {
        // Runs once when the class is loaded, before any instance field initializer, so df, df1
        // and df2 all take UTC as their zone. The change is process-wide: Calendar.getInstance and
        // every other default-zone date handling in the app also see UTC.
        TimeZone.setDefault(UTC);
    }

    /**
     * Creates the fragment with no arguments bundle; all its inputs come from the Global
     * application object and the user stored there.
     */
    public static DeliverCompleteFragment newInstance() {
        DeliverCompleteFragment fragment = new DeliverCompleteFragment();
        return fragment;
    }

    /**
     * Records this screen's page index, 4, in Global and asks MainActivity to refresh its slide
     * menu each time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        app.page_index = 4;
        ((MainActivity) getActivity()).refreshSlideMenu();
        super.onResume();
    }

    /**
     * The list load running now, or the load it chained, with its progress dialog. onDestroyView
     * cancels it and closes the dialog.
     */
    AsyncTask<Void, Void, Void> task;
    ProgressDialog taskDialog;

    /**
     * Only loads that set task in onPreExecute are tracked: the three record loaders, GetDivision
     * and GetWarehouse. task is cleared after cancelLoad so the field no longer refers to the
     * stopped load.
     */
    @Override
    public void onDestroyView() {
        if (task != null) {
            app.cancelLoad(task, taskDialog);
            task = null;
        }
        super.onDestroyView();
    }

    /**
     * Caches the Global application and the screen size. It runs before onCreateView, so app is
     * set by the time the view code and the loaders it starts use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (Global) getActivity().getApplicationContext();
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

    }

    /**
     * Inflates the layout, binds views, sets the title and filter layout for the user's position,
     * wires the filter and search listeners, and starts the matching record loader when a
     * connection is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deliver_complete, container, false);

        rdiv_val = rootView.findViewById(R.id.rdiv_val);
        rtsp_val = rootView.findViewById(R.id.rtsp_val);
        rval = rootView.findViewById(R.id.rval);
        fwarehouse_val = rootView.findViewById(R.id.fwarehouse_val);
        twarehouse_val = rootView.findViewById(R.id.twarehouse_val);
        rdivlbl = rootView.findViewById(R.id.rdivlbl);
        rtsplbl = rootView.findViewById(R.id.rtsplbl);
        senderlbl = rootView.findViewById(R.id.senderlbl);
        fwarehouselbl = rootView.findViewById(R.id.fwarehouselbl);
        twarehouselbl = rootView.findViewById(R.id.twarehouselbl);
        rexpand = rootView.findViewById(R.id.rexpand_img);
        rdiv_expand = rootView.findViewById(R.id.rdexpand_img);
        rtsp_expand = rootView.findViewById(R.id.rtexpand_img);
        fwexpand = rootView.findViewById(R.id.fwexpand_img);
        twexpand = rootView.findViewById(R.id.twexpand_img);
        rdiv_container = rootView.findViewById(R.id.rdiv_container);
        rtsp_container = rootView.findViewById(R.id.rtsp_container);
        rcontainer = rootView.findViewById(R.id.rcontainer);
        fwarehouse_container = rootView.findViewById(R.id.fwarehouse_container);
        twarehouse_container = rootView.findViewById(R.id.twarehouse_container);
        slide_view = rootView.findViewById(R.id.slide_view);
        recycler = rootView.findViewById(R.id.recycler);
        search = rootView.findViewById(R.id.search);
        total = rootView.findViewById(R.id.total);

        ((MainActivity) getActivity()).search.setVisibility(View.VISIBLE);

        // Picks the title string by exact position name; refreshCount later appends the row count
        // to the same string. MainActivity's search control, made visible just above, stays
        // visible whatever the position, while a position matching none of the three names leaves
        // the title as it was.
        if (app.user.getPositionName().equals("Semi WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.deliver_complete));
        } else if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.mini_deliver_complete));
        } else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.main_deliver_complete));
        }

        // Applies the shared typeface from Global to the five value views that display filter
        // choices.
        rdiv_val.setTypeface(app.typeface);
        rtsp_val.setTypeface(app.typeface);
        rval.setTypeface(app.typeface);
        fwarehouse_val.setTypeface(app.typeface);
        twarehouse_val.setTypeface(app.typeface);

        // Semi collectors filter by receiver division, township and receiver name; Mini and Main
        // collectors filter by from and to warehouse. Any other position keeps the visibility set
        // in the layout file.
        if (app.user.getPositionName().equals("Semi WareHouse Collector")) {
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
        } else if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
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
        } else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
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

        // If the flag is still set, the tap only clears it. Otherwise open becomes true only when
        // receivers has rows, because showSelectReceiver shows nothing for an empty list and then
        // no dismiss listener would reset the flag.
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

        // Same toggle as the receiver container, over divisions, which GetDivision fills after a
        // Semi load.
        rdiv_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    open = false;
                } else {
                    open = divisions.size()>0;
                    showSelectDivision(v);
                }
            }
        });

        // Same toggle over townships. That list stays empty until a division other than All is
        // chosen and GetTownship has returned, so until then the tap opens nothing.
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

        // Same toggle over warehouses, which GetWarehouse fills after a Mini or Main load; the
        // from and to choosers share that list.
        fwarehouse_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    open = false;
                } else {
                    open = warehouses.size()>0;
                    showSelectFromWarehouse(v);
                }
            }
        });

        // Same toggle for the to-warehouse chooser, over the same warehouses list as the
        // from-warehouse chooser.
        twarehouse_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    open = false;
                } else {
                    open = warehouses.size()>0;
                    showSelectToWarehouse(v);
                }
            }
        });

        // Hides the filter panel, marks it hidden and applies the current filter values; no
        // request is made, the filter runs over the rows already held in records.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_flag = false;
                slideToTop(slide_view);
                showRecords();
            }
        });

        // With no connection only the Offline! dialog is shown and no loader starts. This position
        // check uses equalsIgnoreCase while the title, layout and count code use exact equals, so
        // a name that differs only in letter case loads rows without that title or filter layout.
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            if (app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")) {
                new GetDeliverCompleteMa().execute();
            } else if (app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")) {
                new GetDeliverCompleteM().execute();
            } else if (app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")) {
                new GetDeliverComplete().execute();
            }
        }

        return rootView;
    }

    /**
     * Loads delivered records for a Semi collector, builds the deduplicated receiver list for the
     * receiver filter, shows the rows through DeliverComplete_Adapter and then chains GetDivision.
     */
    class GetDeliverComplete extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;
        boolean connectionError = false;

        /**
         * Shows a non-cancelable progress dialog and registers this load and its dialog in task
         * and taskDialog, so onDestroyView can stop it if the view goes away first.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
            task = this;
            taskDialog = progressDoalog;
        }

        /**
         * Runs off the main thread. Sends the user's ID with their division and township ID
         * strings to the DeliverComplete method and keeps the SOAP response object in result.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(app.Namespace, app.DeliverComplete_Method);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            Log.i("sDivisionIDs","sDivisionIDs:"+app.user.getDivisionID());
            Log.i("sTownshipIDs","sTownshipIDs:"+app.user.getTownshipIDs());

            // SOAP 1.1 envelope in the form ksoap2 uses for .NET services; implicitTypes leaves
            // type attributes out of the written request.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            // debug makes the ksoap2 transport keep the raw request and response text.
            androidHttpTransport.debug = true;
            // Transport and parse errors are logged and noted in connectionError here. getResponse
            // still runs after them, and a null result reaches onPostExecute as "Connection
            // Error!" after them, else as "No Data to Show!".
            try {
                androidHttpTransport.call(app.DeliverComplete_Action, envelope);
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
                // A SOAP fault in the reply is thrown here and only logged, leaving result null,
                // so onPostExecute reports it as No Data to Show! when the call itself did not
                // fail.
                result = (SoapObject) envelope.getResponse();
                Log.i("Deliver RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        /**
         * Back on the main thread: dismisses the dialog, rebuilds records, trecords and receivers
         * from the rows, shows the list and counts, then starts GetDivision.
         */
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDoalog.dismiss();
            if (result != null) {
                // All three lists are cleared first so a reload does not append to an earlier
                // result; index 0 of receivers is then the All placeholder that the chooser treats
                // as no filter.
                records.clear();
                trecords.clear();
                receivers.clear();

                PickupInfo first_pickup = new PickupInfo();
                first_pickup.setReceiver("All");
                receivers.add(first_pickup);

                // Each child of result is one row. Fields guarded by hasProperty fall back to ""
                // when the row lacks them; all other fields are read unconditionally.
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject table = (SoapObject) result.getProperty(i);
                    PickupInfo temp = new PickupInfo();
                    temp.setID(table.getProperty("ID").toString());
                    temp.setWayBillNo(table.getProperty("WayBillNo").toString());
                    temp.setCustomerID(table.getProperty("CustomerID").toString());
                    temp.setSenderAddress(table.getProperty("SenderAddress").toString());
                    temp.setSenderEmail(table.getProperty("SenderEmail").toString());
                    temp.setSenderTownshipID(table.getProperty("SenderTownshipID").toString());
                    temp.setSenderDivisionID(table.getProperty("SenderDivisionID").toString());
                    temp.setSenderPhone(table.getProperty("SenderPhone").toString());
                    temp.setSender(table.getProperty("Sender").toString());
                    temp.setReceiver(table.getProperty("Receiver").toString());
                    temp.setReceiverPhone(table.getProperty("ReceiverPhone").toString());
                    temp.setReceiverAddress(table.getProperty("ReceiverAddress").toString());
                    temp.setReceiverEmail(table.getProperty("ReceiverEmail").toString());
                    temp.setReceiverTownshipID(table.getProperty("ReceiverTownshipID").toString());
                    temp.setReceiverDivisionID(table.getProperty("ReceiverDivisionID").toString());
                    temp.setPickupTypeID(table.getProperty("PickupTypeID").toString());
                    // Numeric fields are parsed from their text. Boolean.parseBoolean gives true
                    // only for the text true in any letter case, so a value such as 1 becomes
                    // false.
                    temp.setPickupQty(Integer.parseInt(table.getProperty("PickupQty").toString()));
                    temp.setWeightTemplateID(table.getProperty("WeightTemplateID").toString());
                    temp.setAdditionalWeight(Double.parseDouble(table.getProperty("AdditionalWeight").toString()));
                    temp.setCharges(Double.parseDouble(table.getProperty("Charges").toString()));
                    temp.setValueofGood(Double.parseDouble(table.getProperty("ValueofGood").toString()));
                    temp.setDescription(table.getProperty("Description").toString());
                    temp.setStatus(Integer.parseInt(table.getProperty("Status").toString()));
                    temp.setFast(Boolean.parseBoolean(table.getProperty("IsFast").toString()));
                    temp.setTotalDays(Integer.parseInt(table.getProperty("TotalDays").toString()));
                    temp.setDifferent(Boolean.parseBoolean(table.getProperty("IsDifferent").toString()));
                    temp.setLocation(table.getProperty("Location").toString());
                    if (table.hasProperty("ReceiverLocation")) {
                        temp.setReceiverLocation(table.getProperty("ReceiverLocation").toString());
                    } else {
                        temp.setReceiverLocation("");
                    }
                    temp.setPoint(Integer.parseInt(table.getProperty("Point").toString()));
                    temp.setDiscountPercent(Double.parseDouble(table.getProperty("DiscountPercent").toString()));
                    temp.setOriginalCharges(Double.parseDouble(table.getProperty("OriginalCharges").toString()));
                    // DateFormat.parse reads from the start of the text and ignores anything after
                    // the seconds, such as a fraction or offset; text that fails to parse is
                    // skipped and UpdatedDate is not set on the row.
                    try {
                        temp.setUpdatedDate(df2.parse(table.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {
                    }
                    temp.setUpdatedBy(table.getProperty("UpdatedBy").toString());
                    temp.setCreatedBy(table.getProperty("CreatedBy").toString());
                    temp.setDivisionName(table.getProperty("DivisionName").toString());
                    temp.setTownshipName(table.getProperty("TownshipName").toString());
                    temp.setLoginName(table.getProperty("LoginName").toString());
                    if (table.hasProperty("ToTownshipName")) {
                        temp.setToTownshipName(table.getProperty("ToTownshipName").toString());
                    } else {
                        temp.setToTownshipName("");
                    }
                    if (table.hasProperty("ChannelTypeID")) {
                        temp.setChannelTypeID(table.getProperty("ChannelTypeID").toString());
                    } else {
                        temp.setChannelTypeID("");
                    }
                    // The same object goes into both lists, so trecords starts out as the full
                    // set.
                    records.add(temp);
                    trecords.add(temp);
                    // Adds the row to receivers only if no earlier entry has the same receiver
                    // name. The search starts at index 0, so the All placeholder takes part: rows
                    // with receivers A, B, A give [All, A, B], and a receiver literally named All
                    // is never added.
                    boolean contains = false;
                    for (int j = 0; j < receivers.size(); j++) {
                        if (receivers.get(j).getReceiver().equals(temp.getReceiver())) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        receivers.add(temp);
                    }
                }

                // Keeps the popup's list in step with the new receivers before any popup is
                // opened.
                sreceivers.clear();
                sreceivers.addAll(receivers);

                // The empty case shows a dialog and zero counts but does not return: an empty
                // adapter is still bound below and GetDivision still runs.
                if (trecords.size() <= 0) {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshDeliverCompleteCount(0);
                }

                // Sorted by destination township name before binding; see sortRecord.
                sortRecord(trecords);
                // A one-column GridLayoutManager lays the rows out as a plain vertical list. The
                // layout manager and animator are set again on every load and every filter run.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(gridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // The adapter receives the fragment and the trecords list itself, which is why
                // showRecords binds a new adapter after it refills trecords.
                DeliverComplete_Adapter dadapter = new DeliverComplete_Adapter(DeliverCompleteFragment.this,
                        getActivity(), trecords, 1);
                recycler.setAdapter(dadapter);
                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshDeliverCompleteCount(trecords.size());
                // The division lookup is loaded only after the records; GetDivision also sets
                // task, so onDestroyView cancels it the same way.
                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    new GetDivision().execute();
                }
            } else {
                // connectionError separates a failed HTTP call from a reply without usable
                // content.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Loads delivered records for a Mini collector. Unlike the Semi load it reads from and to
     * warehouse names, IDs and status type, leaves receivers holding only the All row, binds
     * Mini_DeliveryComplete_Adapter and chains GetWarehouse instead of GetDivision.
     */
    class GetDeliverCompleteM extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;
        boolean connectionError = false;

        /**
         * Same dialog and task registration as the Semi loader.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Same three parameters as the Semi request, sent to the Mini method and action held
            // in Global.
            SoapObject request = new SoapObject(app.Namespace, app.DeliverComplete_MethodM);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            Log.i("sDivisionIDs","sDivisionIDs:"+app.user.getDivisionID());
            Log.i("sTownshipIDs","sTownshipIDs:"+app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.DeliverComplete_ActionM, envelope);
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
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        /**
         * Rebuilds records and trecords from the rows; receivers is reset to its placeholder but
         * gains no names here, since the Mini filter works on warehouses.
         */
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDoalog.dismiss();
            if (result != null) {
                records.clear();
                trecords.clear();
                receivers.clear();

                PickupInfo first_pickup = new PickupInfo();
                first_pickup.setReceiver("All");
                receivers.add(first_pickup);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject table = (SoapObject) result.getProperty(i);
                    PickupInfo temp = new PickupInfo();
                    temp.setID(table.getProperty("ID").toString());
                    temp.setWayBillNo(table.getProperty("WayBillNo").toString());
                    temp.setCustomerID(table.getProperty("CustomerID").toString());
                    temp.setSenderAddress(table.getProperty("SenderAddress").toString());
                    temp.setSenderEmail(table.getProperty("SenderEmail").toString());
                    temp.setSenderTownshipID(table.getProperty("SenderTownshipID").toString());
                    temp.setSenderDivisionID(table.getProperty("SenderDivisionID").toString());
                    temp.setSenderPhone(table.getProperty("SenderPhone").toString());
                    temp.setSender(table.getProperty("Sender").toString());
                    temp.setReceiver(table.getProperty("Receiver").toString());
                    temp.setReceiverPhone(table.getProperty("ReceiverPhone").toString());
                    temp.setReceiverAddress(table.getProperty("ReceiverAddress").toString());
                    temp.setReceiverEmail(table.getProperty("ReceiverEmail").toString());
                    temp.setReceiverTownshipID(table.getProperty("ReceiverTownshipID").toString());
                    temp.setReceiverDivisionID(table.getProperty("ReceiverDivisionID").toString());
                    temp.setPickupTypeID(table.getProperty("PickupTypeID").toString());
                    temp.setPickupQty(Integer.parseInt(table.getProperty("PickupQty").toString()));
                    temp.setWeightTemplateID(table.getProperty("WeightTemplateID").toString());
                    temp.setAdditionalWeight(Double.parseDouble(table.getProperty("AdditionalWeight").toString()));
                    temp.setCharges(Double.parseDouble(table.getProperty("Charges").toString()));
                    temp.setValueofGood(Double.parseDouble(table.getProperty("ValueofGood").toString()));
                    temp.setDescription(table.getProperty("Description").toString());
                    temp.setStatus(Integer.parseInt(table.getProperty("Status").toString()));
                    temp.setFast(Boolean.parseBoolean(table.getProperty("IsFast").toString()));
                    temp.setTotalDays(Integer.parseInt(table.getProperty("TotalDays").toString()));
                    temp.setDifferent(Boolean.parseBoolean(table.getProperty("IsDifferent").toString()));
                    temp.setLocation(table.getProperty("Location").toString());
                    if (table.hasProperty("ReceiverLocation")) {
                        temp.setReceiverLocation(table.getProperty("ReceiverLocation").toString());
                    } else {
                        temp.setReceiverLocation("");
                    }
                    temp.setPoint(Integer.parseInt(table.getProperty("Point").toString()));
                    temp.setDiscountPercent(Double.parseDouble(table.getProperty("DiscountPercent").toString()));
                    temp.setOriginalCharges(Double.parseDouble(table.getProperty("OriginalCharges").toString()));
                    try {
                        temp.setUpdatedDate(df2.parse(table.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {
                    }
                    temp.setUpdatedBy(table.getProperty("UpdatedBy").toString());
                    temp.setCreatedBy(table.getProperty("CreatedBy").toString());
                    // Unlike the Semi load, DivisionName is not read for these rows.
                    temp.setTownshipName(table.getProperty("TownshipName").toString());
                    temp.setLoginName(table.getProperty("LoginName").toString());
                    if (table.hasProperty("ChannelTypeID")) {
                        temp.setChannelTypeID(table.getProperty("ChannelTypeID").toString());
                    } else {
                        temp.setChannelTypeID("");
                    }
                    // Warehouse names, IDs and StatusType are read without hasProperty checks;
                    // showRecords filters Mini rows by FromWareHouseName and ToWareHouseName.
                    temp.setToWareHouseName(table.getProperty("ToWareHouseName").toString());
                    temp.setFromWareHouseName(table.getProperty("FromWareHouseName").toString());
                    if (table.hasProperty("ToTownshipName")) {
                        temp.setToTownshipName(table.getProperty("ToTownshipName").toString());
                    } else {
                        temp.setToTownshipName("");
                    }
                    temp.setToWareHouseID(table.getProperty("ToWareHouseID").toString());
                    temp.setFromWareHouseID(table.getProperty("FromWareHouseID").toString());
                    temp.setStatusType(table.getProperty("StatusType").toString());
                    records.add(temp);
                    trecords.add(temp);
                }


                // As in the Semi load, an empty result still falls through to binding an empty
                // list and loading warehouses.
                if (trecords.size() <= 0) {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshDeliverCompleteCount(0);
                }

                sortRecord(trecords);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(gridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // Mini and Main rows share Mini_DeliveryComplete_Adapter, while Semi rows use
                // DeliverComplete_Adapter.
                Mini_DeliveryComplete_Adapter dadapter = new Mini_DeliveryComplete_Adapter(DeliverCompleteFragment.this, getActivity(), trecords, 1);
                recycler.setAdapter(dadapter);
                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());

                ((MainActivity) getActivity()).refreshDeliverCompleteCount(trecords.size());
                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    // Loads the warehouse list for the from and to choosers after the records are
                    // shown.
                    new GetWarehouse().execute();
                }
            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Loads delivered records for a Main collector. It matches the Mini load except that it reads
     * mini-warehouse names and IDs, each defaulting to "" when absent, and does not read the plain
     * warehouse fields.
     */
    class GetDeliverCompleteMa extends AsyncTask<Void, Void, Void> {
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
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Same request as the other loaders, sent to the Main method and action.
            SoapObject request = new SoapObject(app.Namespace, app.DeliverComplete_MethodMa);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            Log.i("sDivisionIDs","sDivisionIDs:"+app.user.getDivisionID());
            Log.i("sTownshipIDs","sTownshipIDs:"+app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.DeliverComplete_ActionMa, envelope);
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
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDoalog.dismiss();
            if (result != null) {
                records.clear();
                trecords.clear();
                receivers.clear();

                PickupInfo first_pickup = new PickupInfo();
                first_pickup.setReceiver("All");
                receivers.add(first_pickup);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject table = (SoapObject) result.getProperty(i);
                    PickupInfo temp = new PickupInfo();
                    temp.setID(table.getProperty("ID").toString());
                    temp.setWayBillNo(table.getProperty("WayBillNo").toString());
                    temp.setCustomerID(table.getProperty("CustomerID").toString());
                    temp.setSenderAddress(table.getProperty("SenderAddress").toString());
                    temp.setSenderEmail(table.getProperty("SenderEmail").toString());
                    temp.setSenderTownshipID(table.getProperty("SenderTownshipID").toString());
                    temp.setSenderDivisionID(table.getProperty("SenderDivisionID").toString());
                    temp.setSenderPhone(table.getProperty("SenderPhone").toString());
                    temp.setSender(table.getProperty("Sender").toString());
                    temp.setReceiver(table.getProperty("Receiver").toString());
                    temp.setReceiverPhone(table.getProperty("ReceiverPhone").toString());
                    temp.setReceiverAddress(table.getProperty("ReceiverAddress").toString());
                    temp.setReceiverEmail(table.getProperty("ReceiverEmail").toString());
                    temp.setReceiverTownshipID(table.getProperty("ReceiverTownshipID").toString());
                    temp.setReceiverDivisionID(table.getProperty("ReceiverDivisionID").toString());
                    temp.setPickupTypeID(table.getProperty("PickupTypeID").toString());
                    temp.setPickupQty(Integer.parseInt(table.getProperty("PickupQty").toString()));
                    temp.setWeightTemplateID(table.getProperty("WeightTemplateID").toString());
                    temp.setAdditionalWeight(Double.parseDouble(table.getProperty("AdditionalWeight").toString()));
                    temp.setCharges(Double.parseDouble(table.getProperty("Charges").toString()));
                    temp.setValueofGood(Double.parseDouble(table.getProperty("ValueofGood").toString()));
                    temp.setDescription(table.getProperty("Description").toString());
                    temp.setStatus(Integer.parseInt(table.getProperty("Status").toString()));
                    temp.setFast(Boolean.parseBoolean(table.getProperty("IsFast").toString()));
                    temp.setTotalDays(Integer.parseInt(table.getProperty("TotalDays").toString()));
                    temp.setDifferent(Boolean.parseBoolean(table.getProperty("IsDifferent").toString()));
                    temp.setLocation(table.getProperty("Location").toString());
                    if (table.hasProperty("ReceiverLocation")) {
                        temp.setReceiverLocation(table.getProperty("ReceiverLocation").toString());
                    } else {
                        temp.setReceiverLocation("");
                    }
                    temp.setPoint(Integer.parseInt(table.getProperty("Point").toString()));
                    temp.setDiscountPercent(Double.parseDouble(table.getProperty("DiscountPercent").toString()));
                    temp.setOriginalCharges(Double.parseDouble(table.getProperty("OriginalCharges").toString()));
                    try {
                        temp.setUpdatedDate(df2.parse(table.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {
                    }
                    temp.setUpdatedBy(table.getProperty("UpdatedBy").toString());
                    temp.setCreatedBy(table.getProperty("CreatedBy").toString());
                    temp.setTownshipName(table.getProperty("TownshipName").toString());
                    temp.setLoginName(table.getProperty("LoginName").toString());
                    // Absent mini-warehouse fields become "", and these are the values showRecords
                    // compares with the chosen warehouse names for Main collectors.
                    if (table.hasProperty("ToMiniWareHouseName")) {
                        temp.setToMiniWareHouseName(table.getProperty("ToMiniWareHouseName").toString());
                    } else {
                        temp.setToMiniWareHouseName("");
                    }
                    if (table.hasProperty("FromMiniWareHouseName")) {
                        temp.setFromMiniWareHouseName(table.getProperty("FromMiniWareHouseName").toString());
                    } else {
                        temp.setFromMiniWareHouseName("");
                    }
                    if (table.hasProperty("FromMiniWareHouseID")) {
                        temp.setFromMiniWareHouseID(table.getProperty("FromMiniWareHouseID").toString());
                    } else {
                        temp.setFromMiniWareHouseID("");
                    }
                    if (table.hasProperty("ToMiniWareHouseID")) {
                        temp.setToMiniWareHouseID(table.getProperty("ToMiniWareHouseID").toString());
                    } else {
                        temp.setToMiniWareHouseID("");
                    }
                    if (table.hasProperty("ToTownshipName")) {
                        temp.setToTownshipName(table.getProperty("ToTownshipName").toString());
                    } else {
                        temp.setToTownshipName("");
                    }
                    // StatusType is read unconditionally here, while ChannelTypeID falls back to
                    // "".
                    temp.setStatusType(table.getProperty("StatusType").toString());
                    if (table.hasProperty("ChannelTypeID")) {
                        temp.setChannelTypeID(table.getProperty("ChannelTypeID").toString());
                    } else {
                        temp.setChannelTypeID("");
                    }
                    records.add(temp);
                    trecords.add(temp);
                }


                // Same empty-result handling as the other loaders; the code below still runs.
                if (trecords.size() <= 0) {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshDeliverCompleteCount(0);
                }

                sortRecord(trecords);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(gridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                Mini_DeliveryComplete_Adapter dadapter = new Mini_DeliveryComplete_Adapter(DeliverCompleteFragment.this, getActivity(), trecords, 1);
                recycler.setAdapter(dadapter);
                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());

                ((MainActivity) getActivity()).refreshDeliverCompleteCount(trecords.size());
                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    // Main collectors get the same warehouse lookup as Mini collectors;
                    // GetWarehouse asks for the user's assigned IDs either way.
                    new GetWarehouse().execute();
                }
            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Appends the count in parentheses to the position's title: with 12 rows a Semi collector sees
     * the deliver_complete string followed by " (12)". A position matching none of the three names
     * leaves the title alone.
     */
    public void refreshCount(int cnt) {
        if (app.user.getPositionName().equals("Semi WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.deliver_complete) + " (" + cnt + ")");
        } else if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.mini_deliver_complete) + " (" + cnt + ")");
        } else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.main_deliver_complete) + " (" + cnt + ")");
        }
    }

    /**
     * Toggles the filter panel: a shown panel slides up and hides, a hidden one slides down and
     * shows, with show_flag kept in step.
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
     * Starts the slide_down animation and makes the view visible in the same call.
     */
    public void slideToBottom(View view) {
        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        view.startAnimation(slide);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the slide_up animation and sets the view to GONE in the same call.
     */
    public void slideToTop(View view) {
        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        view.startAnimation(slide);
        view.setVisibility(View.GONE);
    }

    /**
     * Rebuilds trecords from records with the current filter values, then sorts, rebinds and
     * recounts. A filter set to "-1" lets every row pass, and a row must pass all active filters.
     * Semi example: rid A, rdiv_id -1 and rtsp_id 5 keep only rows whose receiver is A and whose
     * receiver township ID is 5, whatever their division.
     */
    public void showRecords() {
        // Cleared in place because the bound adapter holds this same list; a new adapter is bound
        // once it is refilled. A position matching none of the branches leaves trecords empty
        // without rebinding.
        trecords.clear();
        if (app.user.getPositionName().equals("Semi WareHouse Collector")) {
            for (PickupInfo record : records) {
                boolean param_id = true;
                // Receiver filter compares names, since selectReceiver stores the receiver name in
                // rid.
                if (!rid.equals("-1")) {
                    param_id = rid.equals(record.getReceiver());
                }

                boolean param_div = true;
                if (!rdiv_id.equals("-1")) {
                    param_div = rdiv_id.equals(record.getReceiverDivisionID());
                }

                boolean param_tsp = true;
                if (!rtsp_id.equals("-1")) {
                    param_tsp = rtsp_id.equals(record.getReceiverTownshipID());
                }

                if (param_id && param_div && param_tsp) {
                    trecords.add(record);
                }
            }
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            DeliverComplete_Adapter dadapter = new DeliverComplete_Adapter(this, getActivity(), trecords, 1);
            recycler.setAdapter(dadapter);
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        } else if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            // Mini rows are filtered on their plain warehouse names, which GetDeliverCompleteM
            // reads.
            for (PickupInfo record : records) {
                boolean param_fwid = true;
                if (!fwid.equals("-1")) {
                    param_fwid = fwid.equals(record.getFromWareHouseName());
                }

                boolean param_twid = true;
                if (!twid.equals("-1")) {
                    param_twid = twid.equals(record.getToWareHouseName());
                }

                if (param_fwid && param_twid) {
                    trecords.add(record);
                }
            }
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            Mini_DeliveryComplete_Adapter dadapter = new Mini_DeliveryComplete_Adapter(this, getActivity(), trecords, 1);
            recycler.setAdapter(dadapter);
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        } else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            // Main rows are filtered on their mini-warehouse names instead, read by
            // GetDeliverCompleteMa, though the choices still come from the same warehouses list.
            for (PickupInfo record : records) {
                boolean param_fwid = true;
                if (!fwid.equals("-1")) {
                    param_fwid = fwid.equals(record.getFromMiniWareHouseName());
                }

                boolean param_twid = true;
                if (!twid.equals("-1")) {
                    param_twid = twid.equals(record.getToMiniWareHouseName());
                }

                if (param_fwid && param_twid) {
                    trecords.add(record);
                }
            }
            sortRecord(trecords);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            Mini_DeliveryComplete_Adapter dadapter = new Mini_DeliveryComplete_Adapter(this, getActivity(), trecords, 1);
            recycler.setAdapter(dadapter);
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }
    }

    /**
     * Opens the update screen for a shown row: pos indexes trecords, so it refers to the filtered
     * and sorted list. It stores the row's waybill number in Global for that screen and resets the
     * division and township filter IDs, but not their labels or saved positions.
     */
    public void showEdit(int pos) {
        PickupInfo pickupInfo = trecords.get(pos);
        app.wayBill = pickupInfo.getWayBillNo();
        rdiv_id = "-1";
        rtsp_id = "-1";
        ((MainActivity) getActivity()).showPickupUpdate();
    }

    /**
     * Sends one record back to the PickupStatus method with Status 9 and the current location,
     * then on success asks MainActivity to rerun its task with the stored login. It is not
     * registered in task, so onDestroyView does not cancel it.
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
        protected Void doInBackground(Void... arg0) {
            Log.i("savepickupinfo", "savepickupinfo");

            // Copies the record at pickup_pos into a SavePickupInfoRequest. showDelivered sets
            // pickup_pos just before this task starts, and the record is read here on the
            // background thread.
            SavePickupInfoRequest request = new SavePickupInfoRequest();
            PickupInfo pickup = trecords.get(pickup_pos);
            request.setID(pickup.getID());
            request.setWayBillNo(pickup.getWayBillNo());
            // IsUpdate is 1 and every warehouse, mini-warehouse and destination township field is
            // sent empty, whatever the loaded record holds.
            request.setIsUpdate(1);
            request.setToMiniWareHouseName("");
            request.setFromMiniWareHouseName("");
            request.setFromMiniWareHouseID("");
            request.setToMiniWareHouseID("");
            request.setToWareHouseName("");
            request.setFromWareHouseName("");
            request.setToTownshipName("");
            request.setToWareHouseID("");
            request.setFromWareHouseID("");
            request.setLoginName(pickup.getLoginName());
            request.setStatus(9);
            request.setReceiverDivision(pickup.getReceiverDivision());
            request.setReceiverTownship(pickup.getReceiverTownship());
            request.setSenderDivision(pickup.getSenderDivision());
            request.setSenderTownship(pickup.getSenderTownship());
            request.setDivisionName(pickup.getDivisionName());
            request.setTownshipName(pickup.getTownshipName());
            request.setCreatedBy(pickup.getCreatedBy());
            // UpdatedBy is the signed-in user rather than the record's stored value.
            request.setUpdatedBy(app.user.getUserID());
            request.setOriginalCharges(pickup.getOriginalCharges());
            request.setDiscountPercent(pickup.getDiscountPercent());
            request.setPoint(pickup.getPoint());
            // Location is the device position held in Global, joined as lat,longi.
            request.setLocation(app.lat + "," + app.longi);
            request.setDifferent(pickup.isDifferent());
            request.setTotalDays(pickup.getTotalDays());
            request.setFast(pickup.isFast());
            // Free-text fields pass through Global's stripNonValidXMLCharacters before going into
            // the XML request.
            request.setDescription(app.stripNonValidXMLCharacters(pickup.getDescription()));
            request.setValueofGood(pickup.getValueofGood());
            request.setCharges(pickup.getCharges());
            request.setActualValue(pickup.getActualValue());
            request.setAdditionalWeight(pickup.getAdditionalWeight());
            request.setWeightTemplateID(pickup.getWeightTemplateID());
            request.setPickupQty(pickup.getPickupQty());
            request.setPickupTypeID(pickup.getPickupTypeID());
            request.setReceiverAddress(app.stripNonValidXMLCharacters(pickup.getReceiverAddress()));
            request.setReceiverEmail(pickup.getReceiverEmail());
            request.setReceiverTownshipID(pickup.getReceiverTownshipID());
            request.setReceiverDivisionID(pickup.getReceiverDivisionID());
            request.setReceiverPhone(pickup.getReceiverPhone());
            request.setSenderAddress(app.stripNonValidXMLCharacters(pickup.getSenderAddress()));
            request.setSenderEmail(pickup.getSenderEmail());
            request.setSenderTownshipID(pickup.getSenderTownshipID());
            request.setSenderDivisionID(pickup.getSenderDivisionID());
            request.setSenderPhone(pickup.getSenderPhone());
            request.setCustomerID(pickup.getCustomerID());
            // UpdatedDate is the current time, written out by the MarshalDate registered below.
            request.setUpdatedDate(Calendar.getInstance().getTime());
            request.setSender(pickup.getSender());
            request.setReceiver(pickup.getReceiver());
            request.setChannelTypeID(pickup.getChannelTypeID());

            // The whole request goes in as one property named paramObj, typed with its own class
            // so ksoap2 writes it as a nested object.
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("paramObj");
            propertyInfo.setValue(request);
            propertyInfo.setType(request.getClass());

            SoapObject request1 = new SoapObject(app.Namespace, app.PickupStatus_Method);
            request1.addProperty(propertyInfo);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request1);
            envelope.dotNet = true;

            // Registers the app's double and date marshals on this envelope so the request's
            // double and Date fields can be serialized.
            MarshalDouble md = new MarshalDouble();
            md.register(envelope);
            MarshalDate dateMarshal = new MarshalDate();
            dateMarshal.register(envelope);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            // No connectionError flag here: any failure leaves result null, which onPostExecute
            // reports as Pickup Entry Fail!.
            try {
                androidHttpTransport.call(app.PickupStatus_Action, envelope);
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
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDoalog.dismiss();
            if (result != null) {
                // Reads ResultCode and ResultMessage from the reply; only a ResultCode of exactly
                // Success counts as success, and any other code shows ResultMessage.
                String rcode = result.getProperty("ResultCode").toString();
                String rmsg = result.getProperty("ResultMessage").toString();
                Log.i("Result", "rcode:" + rcode);
                Log.i("Result", "rmsg:" + rmsg);
                if (rcode.equals("Success")) {
                    // The offline dialog does not stop the flow; the stored-login branch below
                    // checks the connection again before calling MainActivity.
                    if (!app.connectedToInternet()) {
                        app.showDialog("Offline!");
                    }
                    SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // Only when LoginFlag is stored as true and both Username and Password are
                    // stored are the credentials passed to
                    // MainActivity.someMethodToCallAsyncTaskInAddActivity; otherwise nothing
                    // further happens, and this list is not reloaded here.
                    if (app_preferences.contains("LoginFlag") && app_preferences.getBoolean("LoginFlag", false)) {
                        if (app_preferences.contains("Username") && app_preferences.contains("Password")) {
                            String username = app_preferences.getString("Username", "");
                            String password = app_preferences.getString("Password", "");
                            if (!app.connectedToInternet()) {
                                app.showDialog("Offline!");
                            } else {
                                ((MainActivity) getActivity()).someMethodToCallAsyncTaskInAddActivity(username, password);
                            }
                        }
                    }
                } else {
                    app.showDialog(rmsg);
                }

            } else {
                app.showDialog("Pickup Entry Fail!");
            }
        }
    }

    /**
     * Takes a position in trecords, stores it for GetPickupStatus and starts that task when a
     * connection is available.
     */
    public void showDelivered(int position) {
        pickup_pos = position;
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            new GetPickupStatus().execute();
        }
    }

    /**
     * Opens a full-width drop-down chooser over divisions with a search box; nothing happens when
     * divisions is empty. The popup is focusable so the search field can take input, and its
     * dismiss listener clears open.
     */
    public void showSelectDivision(View view) {
        if (divisions.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) (getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View popupView = inflater.inflate(R.layout.city_dialog, null);
            RecyclerView recycler_choose = popupView.findViewById(R.id.recycler_choose);
            EditText search = popupView.findViewById(R.id.search);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    open = false;
                }
            });

            // Each opening starts from the full list, whatever the last search left in sdivisions.
            sdivisions.clear();
            sdivisions.addAll(divisions);
            // The adapter gets the fragment, the list, the value view and the popup; every chooser
            // in this class passes the final false argument the same way.
            CDDChooseAdapter cdChooseAdapter = new CDDChooseAdapter(DeliverCompleteFragment.this, sdivisions, rdiv_val, popupWindow, false);
            recycler_choose.setAdapter(cdChooseAdapter);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    getActivity());
            recycler_choose.setLayoutManager(linearLayoutManager);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Rebuilds sdivisions on every text change and binds a fresh adapter. Element 0 is
                // always kept, then names from index 1 on are matched case-insensitively as
                // substrings. Example: with [All, North, South] the text or gives [All, North];
                // text that is blank after trimming restores the full list.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String word = s.toString().trim();
                    if (word.length() != 0) {
                        sdivisions.clear();
                        sdivisions.add(divisions.get(0));
                        for (int i = 1; i < divisions.size(); i++) {
                            Division division = divisions.get(i);
                            if (division.getDivisionName().toLowerCase().contains(word.toLowerCase())) {
                                sdivisions.add(division);
                            }
                        }
                        CDDChooseAdapter cdChooseAdapter = new CDDChooseAdapter(DeliverCompleteFragment.this, sdivisions, rdiv_val, popupWindow, false);
                        recycler_choose.setAdapter(cdChooseAdapter);
                    } else {
                        sdivisions.clear();
                        sdivisions.addAll(divisions);
                        CDDChooseAdapter cdChooseAdapter = new CDDChooseAdapter(DeliverCompleteFragment.this, sdivisions, rdiv_val, popupWindow, false);
                        recycler_choose.setAdapter(cdChooseAdapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Anchored below the container that was tapped.
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * pos indexes sdivisions. Any change of division resets the township filter to All. A non-zero
     * pos stores that division's ID and loads its townships when online; pos 0 clears the division
     * filter and leaves the township list as it is.
     */
    public void selectDivision(int pos) {
        rdiv_val.setText(sdivisions.get(pos).getDivisionName());
        rtsp_val.setText("All");
        rtsp_id = "-1";
        rtsp_pos = 0;
        if (pos != 0) {
            rdiv_id = sdivisions.get(pos).getID();
            rdiv_pos = pos;
            if (!app.connectedToInternet()) {
                app.showDialog("Offline!");
            } else {
                new GetTownship().execute();
            }
        } else {
            rdiv_id = "-1";
            rdiv_pos = 0;
        }
    }

    /**
     * Same chooser as for divisions, over townships, which GetTownship fills for the chosen
     * division; search matches township names.
     */
    public void showSelectTownship(View view) {
        if (townships.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) (getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View popupView = inflater.inflate(R.layout.city_dialog, null);
            RecyclerView recycler_choose = popupView.findViewById(R.id.recycler_choose);
            EditText search = popupView.findViewById(R.id.search);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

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
            CDTChooseAdapter cdChooseAdapter = new CDTChooseAdapter(DeliverCompleteFragment.this, stownships, rtsp_val, popupWindow, false);
            recycler_choose.setAdapter(cdChooseAdapter);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    getActivity());
            recycler_choose.setLayoutManager(linearLayoutManager);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same filter as the division search: element 0 is kept and the rest matched
                    // by township name. Element 0 is the All row only if hasTownshipID accepted
                    // its empty ID in GetTownship.
                    String word = s.toString().trim();
                    if (word.length() != 0) {
                        stownships.clear();
                        stownships.add(townships.get(0));
                        for (int i = 1; i < townships.size(); i++) {
                            Township township = townships.get(i);
                            if (township.getTownshipName().toLowerCase().contains(word.toLowerCase())) {
                                stownships.add(township);
                            }
                        }
                        CDTChooseAdapter cdChooseAdapter = new CDTChooseAdapter(DeliverCompleteFragment.this, stownships, rtsp_val, popupWindow, false);
                        recycler_choose.setAdapter(cdChooseAdapter);
                    } else {
                        stownships.clear();
                        stownships.addAll(townships);
                        CDTChooseAdapter cdChooseAdapter = new CDTChooseAdapter(DeliverCompleteFragment.this, stownships, rtsp_val, popupWindow, false);
                        recycler_choose.setAdapter(cdChooseAdapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * pos indexes stownships; pos 0 clears the township filter, any other pos stores that
     * township's ID.
     */
    public void selectTownship(int pos) {
        rtsp_val.setText(stownships.get(pos).getTownshipName());
        if (pos != 0) {
            rtsp_id = stownships.get(pos).getID();
            rtsp_pos = pos;
        } else {
            rtsp_id = "-1";
            rtsp_pos = 0;
        }
    }

    /**
     * Same chooser pattern over receivers, which only the Semi load or GetSender fill with names.
     */
    public void showSelectReceiver(View view) {
        if (receivers.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) (getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View popupView = inflater.inflate(R.layout.city_dialog, null);
            RecyclerView recycler_choose = popupView.findViewById(R.id.recycler_choose);
            EditText search = popupView.findViewById(R.id.search);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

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
            CDRChooseAdapter cdChooseAdapter = new CDRChooseAdapter(DeliverCompleteFragment.this, sreceivers, rval, popupWindow, false);
            recycler_choose.setAdapter(cdChooseAdapter);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    getActivity());
            recycler_choose.setLayoutManager(linearLayoutManager);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps element 0, the All row, and matches the rest by receiver name as a
                    // case-insensitive substring.
                    String word = s.toString().trim();
                    if (word.length() != 0) {
                        sreceivers.clear();
                        sreceivers.add(receivers.get(0));
                        for (int i = 1; i < receivers.size(); i++) {
                            PickupInfo receiver = receivers.get(i);
                            if (receiver.getReceiver().toLowerCase().contains(word.toLowerCase())) {
                                sreceivers.add(receiver);
                            }
                        }
                        CDRChooseAdapter cdChooseAdapter = new CDRChooseAdapter(DeliverCompleteFragment.this, sreceivers, rval, popupWindow, false);
                        recycler_choose.setAdapter(cdChooseAdapter);
                    } else {
                        sreceivers.clear();
                        sreceivers.addAll(receivers);
                        CDRChooseAdapter cdChooseAdapter = new CDRChooseAdapter(DeliverCompleteFragment.this, sreceivers, rval, popupWindow, false);
                        recycler_choose.setAdapter(cdChooseAdapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Unlike the division and township choosers, this stores the receiver name itself, not an ID,
     * in rid; pos indexes sreceivers.
     */
    public void selectReceiver(int pos) {
        rval.setText(sreceivers.get(pos).getReceiver());
        if (pos != 0) {
            rid = sreceivers.get(pos).getReceiver();
            rpos = pos;
        } else {
            rid = "-1";
            rpos = 0;
        }
    }

    /**
     * Chooser for the from-warehouse filter over warehouses; search matches warehouse names.
     */
    public void showSelectFromWarehouse(View view) {
        if (warehouses.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) (getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View popupView = inflater.inflate(R.layout.city_dialog, null);
            RecyclerView recycler_choose = popupView.findViewById(R.id.recycler_choose);
            EditText search = popupView.findViewById(R.id.search);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    open = false;
                }
            });

            // swarehouses is shared with the to-warehouse chooser, so each opening refills it from
            // warehouses.
            swarehouses.clear();
            swarehouses.addAll(warehouses);
            CDWFChooseAdapter cdChooseAdapter = new CDWFChooseAdapter(DeliverCompleteFragment.this, swarehouses, fwarehouse_val, popupWindow, false);
            recycler_choose.setAdapter(cdChooseAdapter);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    getActivity());
            recycler_choose.setLayoutManager(linearLayoutManager);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String word = s.toString().trim();
                    if (word.length() != 0) {
                        swarehouses.clear();
                        swarehouses.add(warehouses.get(0));
                        for (int i = 1; i < warehouses.size(); i++) {
                            Warehouse xwarehouse = warehouses.get(i);
                            if (xwarehouse.getWareHouseName().toLowerCase().contains(word.toLowerCase())) {
                                swarehouses.add(xwarehouse);
                            }
                        }
                        CDWFChooseAdapter cdChooseAdapter = new CDWFChooseAdapter(DeliverCompleteFragment.this, swarehouses, fwarehouse_val, popupWindow, false);
                        recycler_choose.setAdapter(cdChooseAdapter);
                    } else {
                        swarehouses.clear();
                        swarehouses.addAll(warehouses);
                        CDWFChooseAdapter cdChooseAdapter = new CDWFChooseAdapter(DeliverCompleteFragment.this, swarehouses, fwarehouse_val, popupWindow, false);
                        recycler_choose.setAdapter(cdChooseAdapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Stores the chosen warehouse's name, not its ID, because showRecords compares names; pos 0,
     * the All row, clears the filter. pos indexes swarehouses.
     */
    public void selectFromWarehouse(int pos) {
        fwarehouse_val.setText(swarehouses.get(pos).getWareHouseName());
        if (pos != 0) {
            fwid = swarehouses.get(pos).getWareHouseName();
            fwpos = pos;
        } else {
            fwid = "-1";
            fwpos = 0;
        }
    }

    /**
     * Same as the from-warehouse chooser, but the choice is shown in twarehouse_val through
     * CDWTChooseAdapter.
     */
    public void showSelectToWarehouse(View view) {
        if (warehouses.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) (getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View popupView = inflater.inflate(R.layout.city_dialog, null);
            RecyclerView recycler_choose = popupView.findViewById(R.id.recycler_choose);
            EditText search = popupView.findViewById(R.id.search);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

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
            CDWTChooseAdapter cdChooseAdapter = new CDWTChooseAdapter(DeliverCompleteFragment.this, swarehouses, twarehouse_val, popupWindow, false);
            recycler_choose.setAdapter(cdChooseAdapter);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    getActivity());
            recycler_choose.setLayoutManager(linearLayoutManager);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String word = s.toString().trim();
                    if (word.length() != 0) {
                        swarehouses.clear();
                        swarehouses.add(warehouses.get(0));
                        for (int i = 1; i < warehouses.size(); i++) {
                            Warehouse xwarehouse = warehouses.get(i);
                            if (xwarehouse.getWareHouseName().toLowerCase().contains(word.toLowerCase())) {
                                swarehouses.add(xwarehouse);
                            }
                        }
                        CDWTChooseAdapter cdChooseAdapter = new CDWTChooseAdapter(DeliverCompleteFragment.this, swarehouses, twarehouse_val, popupWindow, false);
                        recycler_choose.setAdapter(cdChooseAdapter);
                    } else {
                        swarehouses.clear();
                        swarehouses.addAll(warehouses);
                        CDWTChooseAdapter cdChooseAdapter = new CDWTChooseAdapter(DeliverCompleteFragment.this, swarehouses, twarehouse_val, popupWindow, false);
                        recycler_choose.setAdapter(cdChooseAdapter);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Mirrors selectFromWarehouse for the to-warehouse filter: stores the name in twid, or "-1"
     * for pos 0.
     */
    public void selectToWarehouse(int pos) {
        twarehouse_val.setText(swarehouses.get(pos).getWareHouseName());
        if (pos != 0) {
            twid = swarehouses.get(pos).getWareHouseName();
            twpos = pos;
        } else {
            twid = "-1";
            twpos = 0;
        }
    }

    /**
     * Loads the warehouses assigned to the user for the from and to choosers, with an All row
     * carrying only a name at index 0. It registers in task, so onDestroyView can cancel it.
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
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(app.Namespace, app.Warehouse_Method);
            // The user's assigned ID list is sent as sWareHouseIDs.
            request.addProperty("sWareHouseIDs", app.user.getAssignIDList());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Warehouse_Action, envelope);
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
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDoalog.dismiss();
            if (result != null) {
                // Rebuilt from scratch with the All placeholder first, then one entry per row, and
                // then copied into swarehouses.
                warehouses.clear();
                Warehouse allWarehouse = new Warehouse();
                allWarehouse.setWareHouseName("All");
                warehouses.add(allWarehouse);
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject table = (SoapObject) result.getProperty(i);
                    Warehouse temp = new Warehouse();
                    temp.setID(table.getProperty("ID").toString());
                    temp.setWareHouseName(table.getProperty("WareHouseName").toString());
                    temp.setWareHouseType(table.getProperty("WareHouseType").toString());
                    temp.setWareHouseTypeName(table.getProperty("WareHouseTypeName").toString());
                    temp.setAddress(table.getProperty("Address").toString());
                    temp.setCreatedBy(table.getProperty("CreatedBy").toString());
                    temp.setDescription(table.getProperty("Description").toString());
                    temp.setDivisionID(table.getProperty("DivisionID").toString());
                    temp.setDivisionName(table.getProperty("DivisionName").toString());
                    temp.setTownshipID(table.getProperty("TownshipID").toString());
                    temp.setTownshipName(table.getProperty("TownshipName").toString());
                    warehouses.add(temp);
                }

                swarehouses.clear();
                swarehouses.addAll(warehouses);

            } else {
                // A failed call and an empty reply both end here, since this task keeps no
                // connection flag.
                app.showDialog("There is no Warehouse!");
            }
        }
    }

    /**
     * Loads receivers for app.customer through the Receiver method and rebuilds receivers and
     * sreceivers with an All row first. Its duplicate check starts at index 1, so unlike the Semi
     * load it skips the placeholder: a receiver named All is added as a second entry, while rows
     * A, B, A still give [All, A, B].
     */
    class GetSender extends AsyncTask<Void, Void, Void> {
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
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(app.Namespace, app.Receiver_Method);
            // The customer ID comes from Global's customer, not from the signed-in user.
            request.addProperty("sCustomerID", app.customer.getID());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Receiver_Action, envelope);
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
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDoalog.dismiss();
            if (result != null) {
                receivers.clear();

                PickupInfo first_pickup = new PickupInfo();
                first_pickup.setReceiver("All");
                receivers.add(first_pickup);
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject table = (SoapObject) result.getProperty(i);
                    PickupInfo temp = new PickupInfo();
                    temp.setReceiver(table.getProperty("Receiver").toString());
                    temp.setReceiverAddress(table.getProperty("ReceiverAddress").toString());
                    temp.setReceiverTownshipID(table.getProperty("ReceiverTownshipID").toString());
                    temp.setReceiverDivisionID(table.getProperty("ReceiverDivisionID").toString());
                    temp.setIsUpdate(Integer.parseInt(table.getProperty("IsUpdate").toString()));
                    temp.setPickupQty(Integer.parseInt(table.getProperty("PickupQty").toString()));
                    temp.setAdditionalWeight(Double.parseDouble(table.getProperty("AdditionalWeight").toString()));
                    temp.setOriginalCharges(Double.parseDouble(table.getProperty("OriginalCharges").toString()));
                    temp.setValueofGood(Double.parseDouble(table.getProperty("ValueofGood").toString()));
                    temp.setStatus(Integer.parseInt(table.getProperty("Status").toString()));
                    temp.setFast(Boolean.parseBoolean(table.getProperty("IsFast").toString()));
                    temp.setTotalDays(Integer.parseInt(table.getProperty("TotalDays").toString()));
                    temp.setDifferent(Boolean.parseBoolean(table.getProperty("IsDifferent").toString()));
                    temp.setPoint(Integer.parseInt(table.getProperty("Point").toString()));
                    temp.setDiscountPercent(Double.parseDouble(table.getProperty("DiscountPercent").toString()));
                    try {
                        temp.setUpdatedDate(df2.parse(table.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {
                    }
                    if (table.hasProperty("ChannelTypeID")) {
                        temp.setChannelTypeID(table.getProperty("ChannelTypeID").toString());
                    } else {
                        temp.setChannelTypeID("");
                    }
                    boolean contains = false;
                    for (int j = 1; j < receivers.size(); j++) {
                        if (receivers.get(j).getReceiver().equals(temp.getReceiver())) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        receivers.add(temp);
                    }
                }

                sreceivers.clear();
                sreceivers.addAll(receivers);
            } else {
                app.showDialog("There is no Sender!");
            }
        }
    }

    /**
     * Loads townships for the division in rdiv_id, read when the background step runs, and keeps
     * only those the user is assigned to. It is not registered in task, so its dialog is not
     * closed by onDestroyView.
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
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(app.Namespace, app.Township_Method);
            request.addProperty("sDivisionID", rdiv_id);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Township_Action, envelope);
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
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDoalog.dismiss();
            if (result != null) {
                townships.clear();

                Township all_township = new Township();
                // The All row has an empty ID and empty other fields; it survives the filter below
                // only if hasTownshipID accepts an empty ID.
                all_township.setID("");
                all_township.setCreatedBy("");
                all_township.setDivisionID("");
                all_township.setGroupID("");
                all_township.setTownshipName("All");
                all_township.setCreatedDate("");
                townships.add(all_township);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject table = (SoapObject) result.getProperty(i);
                    Township temp = new Township();
                    temp.setID(table.getProperty("ID").toString());
                    temp.setCreatedBy(table.getProperty("CreatedBy").toString());
                    temp.setDivisionID(table.getProperty("DivisionID").toString());
                    temp.setTownshipName(table.getProperty("TownshipName").toString());
                    townships.add(temp);
                }

                // Keeps only townships whose ID user.hasTownshipID accepts, in load order, and
                // then replaces the townships reference with this new list.
                ArrayList<Township> new_tspList = new ArrayList<Township>();

                for (Township township : townships) {
                    if (app.user.hasTownshipID(township.getID())) {
                        new_tspList.add(township);
                    }
                }

                townships = new_tspList;

                stownships.clear();
                stownships.addAll(townships);

            } else {
                app.showDialog("There is no Townships!");
            }
        }
    }

    /**
     * Loads all divisions and narrows them to the All row plus the user's own division. It
     * registers in task, so onDestroyView can cancel it.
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
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The Division request carries no parameters.
            SoapObject request = new SoapObject(app.Namespace, app.Division_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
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
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", String.valueOf(result));
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDoalog.dismiss();
            if (result != null) {
                divisions.clear();

                Division all_division = new Division();
                all_division.setID("");
                all_division.setDivisionName("All");
                all_division.setCreatedBy("");
                divisions.add(all_division);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject table = (SoapObject) result.getProperty(i);
                    Division temp = new Division();
                    temp.setID(table.getProperty("ID").toString());
                    temp.setDivisionName(table.getProperty("DivisionName").toString());
                    temp.setCreatedBy(table.getProperty("CreatedBy").toString());
                    divisions.add(temp);
                }

                // The new list starts with the All row, then adds the first division whose ID
                // equals user.getDivisionID() exactly. Example: rows with IDs 1, 2, 3 and a user
                // division of 3 give [All, 3]; no match gives [All] alone.
                ArrayList<Division> new_divList = new ArrayList<Division>();
                new_divList.add(all_division);

                for (Division division : divisions) {
                    if (division.getID().equals(app.user.getDivisionID())) {
                        new_divList.add(division);
                        break;
                    }
                }
                divisions = new_divList;

                sdivisions.clear();
                sdivisions.addAll(divisions);

            } else {
                app.showDialog("There is no Divisions!");
            }
        }
    }

    /**
     * Sorts the given list in place by ToTownshipName, ignoring case. Collections.sort is stable,
     * so rows with equal names keep their load order. Every loader sets that name, using "" when
     * absent, so names b, empty and A end up ordered empty, A, b. The parameter shadows the
     * records field; every caller passes trecords.
     */
    public void sortRecord(ArrayList<PickupInfo> records) {
        Collections.sort(records, new Comparator<PickupInfo>() {
            @Override
            public int compare(PickupInfo r1, PickupInfo r2) {
                return r1.getToTownshipName().compareToIgnoreCase(r2.getToTownshipName());
            }
        });
    }
}
