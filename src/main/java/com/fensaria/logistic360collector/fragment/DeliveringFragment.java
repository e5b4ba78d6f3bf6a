/*
 * Shows the pickup records fetched over SOAP for the signed-in user. The user filters them,
 * confirms delivery by barcode scan, records an error or return reason, or reprints a label. The
 * user's position name is compared as a fixed string in many methods. It picks which list call
 * runs, which adapter draws the rows, which filter pickers are visible and which status number is
 * saved. Loader tasks fill records and trecords and then start a lookup load: warehouses for three
 * positions, divisions for Semi collectors, with townships fetched after a division is picked. Row
 * actions store the row index in pickup_pos and reset epos and reapos, and GetPickupStatus later
 * reads those fields and datestr to build the save request. The scan path runs handleResult,
 * GetPickupInfo into the photo field, showInfo, and then GetPickupStatus with pickup_pos set to
 * -1.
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
import com.fensaria.logistic360collector.adapter.DDChooseAdapter;
import com.fensaria.logistic360collector.adapter.DRChooseAdapter;
import com.fensaria.logistic360collector.adapter.DTChooseAdapter;
import com.fensaria.logistic360collector.adapter.DWFChooseAdapter;
import com.fensaria.logistic360collector.adapter.DWTChooseAdapter;
import com.fensaria.logistic360collector.adapter.DelRChooseAdapter;
import com.fensaria.logistic360collector.adapter.DelRRChooseAdapter;
import com.fensaria.logistic360collector.adapter.Delivering_Adapter;
import com.fensaria.logistic360collector.adapter.Express_Sending_Adapter;
import com.fensaria.logistic360collector.adapter.Mini_Delivering_Adapter;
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
import java.util.List;
import java.util.TimeZone;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements ZBar's ResultHandler so the scanner view built in showScanner hands each decoded code
 * to handleResult on this fragment. State lives in package-private fields shared by the dialogs,
 * the search popups and the inner AsyncTask classes. GetPickupStatus also reads several of these
 * fields from its background step, so they must already be set when it is started.
 */
public class DeliveringFragment extends Fragment implements me.dm7.barcodescanner.zbar.ZBarScannerView.ResultHandler {
    /**
     * Single-column list that shows trecords. Each loader and showRecords installs a new layout
     * manager and a new adapter instead of notifying the old adapter, so a view position always
     * refers to the trecords order at the time of that install.
     */
    RecyclerView recycler;
    /**
     * Pattern with milliseconds and an XXX offset. Because the static block below makes UTC the
     * default zone, a SimpleDateFormat built from this pattern writes the zero offset as Z.
     */
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    static {
        // Runs once when the class is loaded and changes the default time zone for the whole
        // process, not just this fragment. Every Calendar and SimpleDateFormat created afterwards
        // works in UTC, including df, df1, df2, the date picker's starting day and the UpdatedDate
        // stamp sent by GetPickupStatus. Near midnight the starting day can therefore differ from
        // the device's local date.
        TimeZone.setDefault(UTC);
    }

    /**
     * Application object cast in onCreate. It carries the signed-in user, the SOAP namespace,
     * method and action names, the waybill being worked on in app.wayBill, and the showDialog and
     * connectedToInternet calls used before each network task.
     */
    Global app;

    /**
     * Display size in pixels, read once in onCreate. screenWidth, less a 40 dp margin from
     * app.dpToPx, sets the width of the error, return, choose and info dialogs.
     */
    int screenHeight = 0, screenWidth = 0;
    /**
     * Filter panel that showFilter slides in and out. The search button hides it again before
     * reapplying the filters.
     */
    LinearLayout slide_view;

    /**
     * Change date chosen in the error form, held as df1 text (yyyyMMdd). An empty value means no
     * date was picked. GetPickupStatus copies it into the request only on the error branch and
     * then clears it, so one date is never sent twice.
     */
    String datestr = "";
    /**
     * info_dialog shows the scanned record and stays a field so its OK listener can dismiss it.
     * scan_dialog holds the camera view and is dismissed by GetPickupInfo when a lookup succeeds,
     * which also stops the camera through its dismiss listener.
     */
    Dialog info_dialog, scan_dialog;
    /**
     * rval, rdiv_val and rtsp_val show the current filter choices. reason_val and rreason_val are
     * rebound each time the error or return form opens, because selectReason and selectRReason
     * write into whichever form is current.
     */
    TextView rdiv_val, rtsp_val, rval, rdivlbl, rtsplbl, senderlbl, rreason_val;
    TextView fwarehouse_val, twarehouse_val, fwarehouselbl, twarehouselbl, reason_val, total;
    LinearLayout rcontainer, rdiv_container, rtsp_container;
    LinearLayout fwarehouse_container, twarehouse_container;
    /**
     * Filter and selection keys, where -1 means All or no choice. rid, fwid and twid hold names
     * rather than IDs, since showRecords compares them with receiver and warehouse names. rdiv_id
     * and rtsp_id hold IDs, and eid and reaid hold the IDs of the chosen reasons.
     */
    String rdiv_id = "-1", rtsp_id = "-1", rid = "-1", fwid = "-1", twid = "-1", eid = "-1", reaid = "-1";
    /**
     * Positions of the current choices. epos indexes reasons and reapos indexes rreasons, each -1
     * when nothing is chosen. pickup_pos indexes trecords, or is -1 when GetPickupStatus must send
     * the scanned photo record. Each row action resets epos and reapos so an old choice cannot
     * leak into a new save.
     */
    int rdiv_pos = 0, rtsp_pos = 0, rpos = 0, fwpos = 0, twpos = 0, error_pos = 0, epos = -1, reason_pos = 0, reapos = -1, pickup_pos = 0;
    Typeface typeface;
    Button search;
    /**
     * calendar is rebound to the date icon of each new error form. selectReason shows or hides it
     * along with dcontainer.
     */
    ImageView rexpand, rdiv_expand, rtsp_expand, calendar;
    ImageView fwexpand, twexpand;
    /**
     * Date text inside the current error form. The picker and the delete icon both write it
     * together with datestr so the two stay in step.
     */
    TextView dval;
    /**
     * True while the filter panel is shown. showFilter flips it to choose the slide direction, so
     * it must match the panel's real visibility.
     */
    boolean show_flag = false;
    /**
     * Division and township lists fill only for Semi collectors. GetDivision runs after the list
     * load and GetTownship after a division is chosen. Each list begins with an All placeholder at
     * index 0.
     */
    ArrayList<Division> divisions = new ArrayList<>();
    ArrayList<Township> townships = new ArrayList<>();
    /**
     * Receiver choices for the filter popup. Every loader puts a placeholder at index 0, and the
     * popup search and selectReceiver treat index 0 as All, meaning no filter.
     */
    ArrayList<PickupInfo> receivers = new ArrayList<>();
    /**
     * Every record from the last successful list load, in server order. showRecords filters from
     * this list, so the full set survives while filters change. It is replaced only when a load
     * succeeds.
     */
    ArrayList<PickupInfo> records = new ArrayList<>();
    /**
     * Rows the recycler shows: a filtered and sorted subset of records that shares the same
     * PickupInfo objects. The pos values taken by showEdit, showDelivered, showError, showReason,
     * showScanner and reprintPickup are read against this list, so it must not change between
     * showing a row and acting on it.
     */
    ArrayList<PickupInfo> trecords = new ArrayList<>();
    /**
     * Warehouse choices from GetWarehouse, with an All placeholder at index 0. Both the from and
     * the to picker use this one list.
     */
    ArrayList<Warehouse> warehouses = new ArrayList<>();
    /**
     * Lists prefixed with s hold what a search popup currently shows. Each is rebuilt from its
     * full list when the popup opens and on every keystroke, and the select methods read their pos
     * from it. swarehouses is shared by the from and to warehouse popups.
     */
    ArrayList<Division> sdivisions = new ArrayList<>();
    ArrayList<Township> stownships = new ArrayList<>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<>();
    ArrayList<Warehouse> swarehouses = new ArrayList<>();
    /**
     * Error reasons from GetReason and return reasons from GetRReason. Each list is replaced on
     * every successful load, which happens each time the error or return form opens.
     */
    ArrayList<Reason> reasons = new ArrayList<>();
    ArrayList<Reason> rreasons = new ArrayList<>();
    /**
     * open tracks whether a search popup is believed to be shown, so a second tap on the same
     * picker only clears the flag. Each popup's dismiss listener sets open back to false.
     */
    boolean open = false, outTouch = false;
    /**
     * Date row of the current error form. Like dval and calendar it is a field because
     * selectReason changes its visibility after showError has returned.
     */
    LinearLayout dcontainer;
    /**
     * Display format for the chosen change date, for example day 5 of month index 2 shows as 05/03
     * followed by the year.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Format of datestr as sent with the request. The same picked day becomes the year followed by
     * 0305.
     */
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Parses UpdatedDate text from the replies. parse(String) need not consume the whole text, so
     * trailing fractional seconds or an offset after the seconds are ignored rather than rejected.
     * The fields are read in UTC because of the static default.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Record loaded by the last accepted scan, read by showInfo and sent by GetPickupStatus when
     * pickup_pos is -1. The same object is refilled on each scan, so a field set only when the
     * reply has it keeps the earlier scan's value if a later reply lacks it.
     */
    PickupInfo photo = new PickupInfo();
    /**
     * Camera view of the current scan dialog, rebound in showScanner. handleResult and
     * GetPickupInfo resume its preview.
     */
    ZBarScannerView zscanner;
    ArrayList<BarcodeFormat> formats = new ArrayList<>();
    /**
     * Time of the last accepted scan, in epoch milliseconds. Zero at start, so the first code is
     * always accepted.
     */
    private long lastTimestamp = 0L;
    /**
     * Minimum gap in milliseconds between two accepted codes. A held-up barcode may be decoded
     * repeatedly, and this gap stops the same waybill from being looked up again at once.
     */
    private static final int DELAY = 2000;
    /**
     * Text of the last accepted barcode, stored before the prefix check, so it can hold a code
     * that was not looked up.
     */
    String sstr;

    /**
     * Most recent search popup. Each showSelect method overwrites it and passes it to its choose
     * adapter along with the text view to update.
     */
    PopupWindow popupWindow;

    /**
     * Takes no arguments. All state comes from the Global application object in onCreate and from
     * the loaders started in onCreateView.
     */
    public static DeliveringFragment newInstance() {
        DeliveringFragment fragment = new DeliveringFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        // Sets app.page_index to 2 for Express Delivery and to 3 for any other position. This
        // happens before MainActivity.refreshSlideMenu so the menu reads the new index when it
        // redraws.
        if (app.user.getPositionName().equals("Express Delivery"))
            app.page_index = 2;
        else
            app.page_index = 3;
        ((MainActivity) getActivity()).refreshSlideMenu();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the application context to Global, so this fragment needs the app's Application
        // class to be Global. It must run before onCreateView, which reads app.user throughout.
        app = (Global) getActivity().getApplicationContext();
        // Pixel sizes cached once. A rotation re-creates the fragment and reads them again.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up first because the position checks and click listeners below use
        // these fields.
        View view = inflater.inflate(R.layout.fragment_delivering, container, false);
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
        ((MainActivity) getActivity()).search.setVisibility(View.VISIBLE);

        // Title per position. An unrecognised position name leaves MainActivity's title as it was,
        // and refreshCount follows the same four-way split.
        if (app.user.getPositionName().equals("Semi WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.delivering));
        } else if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.mini_delivering));
        } else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.main_delivering));
        } else if (app.user.getPositionName().equals("Express Delivery")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.express_sending));
        }

        // Chosen values are drawn in the shared typeface from Global.
        rdiv_val.setTypeface(app.typeface);
        rtsp_val.setTypeface(app.typeface);
        rval.setTypeface(app.typeface);
        fwarehouse_val.setTypeface(app.typeface);
        twarehouse_val.setTypeface(app.typeface);

        // Semi collectors filter by receiver, receiver division and receiver township. The other
        // three positions see only from and to warehouse pickers, and showRecords matches those
        // against different name fields per position. Any other position name leaves all pickers
        // as the layout defines them.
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
        } else if (app.user.getPositionName().equals("Express Delivery")) {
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

        // Toggle logic for the receiver picker. If open is set, a tap only clears it. Otherwise
        // open becomes true only when receivers has entries, because showSelectReceiver shows
        // nothing for an empty list and no popup would later clear the flag.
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
        // Same toggle for divisions. divisions stays empty until GetDivision succeeds, so taps
        // before that open nothing.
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
        // Township picker. townships stays empty until a division has been chosen and GetTownship
        // has finished.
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
        // From-warehouse picker. It shares warehouses and swarehouses with the to-warehouse picker
        // below.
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
        // To-warehouse picker. Its popup resets swarehouses on opening, so a from-warehouse search
        // cannot leak into it.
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
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search closes the panel and then reapplies the current keys to records. Picking
                // a filter value alone does not refresh the list.
                show_flag = false;
                slideToTop(slide_view);
                showRecords();
            }
        });

        // Initial load, chosen by position name ignoring case. On success each loader starts a
        // lookup load of its own. With no connection nothing loads and the list stays empty until
        // a later reload.
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            if (app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")) {
                new GetDeliveringMa().execute();
            } else if (app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")) {
                new GetDeliveringM().execute();
            } else if (app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")) {
                new GetDelivering().execute();
            } else if (app.user.getPositionName().equalsIgnoreCase("Express Delivery")) {
                new GetExpressSending().execute();
            }
        }
        return view;
    }

    /**
     * Writes the position's title with the count in brackets, for example 12 rows gives the title
     * followed by (12). showRecords calls it, so after a search the title shows the filtered
     * count, not the total loaded.
     */
    public void refreshCount(int count) {
        if (app.user.getPositionName().equals("Semi WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.delivering) + " (" + count + ")");
        } else if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.mini_delivering) + " (" + count + ")");
        } else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.main_delivering) + " (" + count + ")");
        } else if (app.user.getPositionName().equals("Express Delivery")) {
            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.express_sending) + " (" + count + ")");
        }
    }

    public void showFilter() {
        // Direction depends only on show_flag. The search button and this method are the only
        // places that change it here, and both slide the panel to match.
        if (show_flag) {
            show_flag = false;
            slideToTop(slide_view);
        } else {
            show_flag = true;
            slideToBottom(slide_view);
        }
    }

    public void slideToBottom(View view) {
        // Visibility is set right after the animation starts, not when it ends.
        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        view.startAnimation(slide);
        view.setVisibility(View.VISIBLE);
    }

    public void slideToTop(View view) {
        // The view is set to GONE right after the slide-up animation starts.
        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        view.startAnimation(slide);
        view.setVisibility(View.GONE);
    }

    /**
     * Rebuilds trecords from records using the current keys. A key of -1 passes every record.
     * Otherwise the record's field must equal the key exactly, including case. For a Semi
     * collector with rid -1, rdiv_id 7 and rtsp_id -1, only records whose ReceiverDivisionID is 7
     * are kept.
     */
    public void showRecords() {
        // Cleared first, so positions taken from the previous list no longer apply once the new
        // adapter is set.
        trecords.clear();
        // Semi collectors need all three keys to pass.
        if (app.user.getPositionName().equals("Semi WareHouse Collector")) {
            for (PickupInfo p : records) {
                boolean rflag = false, dflag = false, tflag = false;
                if (rid.equals("-1")) {
                    rflag = true;
                } else {
                    // rid is a receiver name, copied from sreceivers in selectReceiver.
                    if (rid.equals(p.getReceiver())) {
                        rflag = true;
                    }
                }

                if (rdiv_id.equals("-1")) {
                    dflag = true;
                } else {
                    // rdiv_id is an ID from the division list, compared with the record's receiver
                    // division ID.
                    if (rdiv_id.equals(p.getReceiverDivisionID())) {
                        dflag = true;
                    }
                }

                if (rtsp_id.equals("-1")) {
                    tflag = true;
                } else {
                    if (rtsp_id.equals(p.getReceiverTownshipID())) {
                        tflag = true;
                    }
                }

                if (rflag == true && dflag == true && tflag == true) {
                    trecords.add(p);
                }
            }
            // Sorted by destination township name after filtering, so the filter never sees sorted
            // input and the list shows rows grouped by township.
            sortRecord(trecords);

            // A new layout manager and adapter on every search. Row positions handed back later
            // index this new trecords order.
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(mGridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(new Delivering_Adapter(this, getActivity(), trecords, 1));

            // The total and the title both show the filtered count.
            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        } else if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            for (PickupInfo p : records) {
                boolean fwflag = false, twflag = false;
                if (fwid.equals("-1")) {
                    fwflag = true;
                } else {
                    if (fwid.equals(p.getFromWareHouseName())) {
                        fwflag = true;
                    }
                }

                if (twid.equals("-1")) {
                    twflag = true;
                } else {
                    if (twid.equals(p.getToWareHouseName())) {
                        twflag = true;
                    }
                }

                if (fwflag == true && twflag == true) {
                    trecords.add(p);
                }
            }
            sortRecord(trecords);

            GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(mGridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(new Mini_Delivering_Adapter(this, getActivity(), trecords, 1));

            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        } else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            for (PickupInfo p : records) {
                boolean fwflag = false, twflag = false;
                if (fwid.equals("-1")) {
                    fwflag = true;
                } else {
                    if (fwid.equals(p.getFromMiniWareHouseName())) {
                        fwflag = true;
                    }
                }

                if (twid.equals("-1")) {
                    twflag = true;
                } else {
                    if (twid.equals(p.getToMiniWareHouseName())) {
                        twflag = true;
                    }
                }

                if (fwflag == true && twflag == true) {
                    trecords.add(p);
                }
            }
            sortRecord(trecords);

            GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(mGridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(new Mini_Delivering_Adapter(this, getActivity(), trecords, 1));

            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        } else if (app.user.getPositionName().equals("Express Delivery")) {
            for (PickupInfo p : records) {
                boolean fwflag = false, twflag = false;
                if (fwid.equals("-1")) {
                    fwflag = true;
                } else {
                    if (fwid.equals(p.getFromMainWareHouseName())) {
                        fwflag = true;
                    }
                }

                if (twid.equals("-1")) {
                    twflag = true;
                } else {
                    if (twid.equals(p.getToMainWareHouseName())) {
                        twflag = true;
                    }
                }

                if (fwflag == true && twflag == true) {
                    trecords.add(p);
                }
            }
            sortRecord(trecords);

            GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler.setLayoutManager(mGridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(new Express_Sending_Adapter(this, getActivity(), trecords, 1));

            total.setText("Total: " + trecords.size());
            refreshCount(trecords.size());
        }
    }

    /**
     * Hands the row to the update screen. The waybill goes through app.wayBill, and the division
     * and township keys return to -1 before MainActivity.showPickupUpdate takes over. The filter
     * labels are not changed.
     */
    public void showEdit(int pos) {
        app.wayBill = trecords.get(pos).getWayBillNo();
        rdiv_id = "-1";
        rtsp_id = "-1";
        ((MainActivity) getActivity()).showPickupUpdate();
    }

    /**
     * Confirms a plain delivery of row pos. With epos and reapos at -1, GetPickupStatus takes its
     * delivered branch and reads the row through pickup_pos.
     */
    public void showDelivered(int pos) {
        pickup_pos = pos;
        epos = reapos = -1;
        // Always shows the actual value. OriginalCharges is added when isSender() is false, so an
        // actual value of 5000 and charges of 1500 give a two-line message, while a sender-paid
        // row shows one line.
        String msg = "Actual Value: " + trecords.get(pos).getActualValue();
        if (!trecords.get(pos).isSender())
            msg = msg + "\nCharges: " + trecords.get(pos).getOriginalCharges();

        AlertDialog.Builder builder;
        // Material alert theme on Lollipop and later, the default dialog theme below. The same
        // choice repeats for every confirmation in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(getActivity());

        // Only an OK button. Closing the dialog any other way sends nothing.
        builder.setTitle("Charges")
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Connectivity is checked when OK is pressed, not when the dialog opened.
                        if (!app.connectedToInternet()) {
                            app.showDialog("Offline!");
                        } else {
                            new GetPickupStatus().execute();
                        }
                    }
                })
                .show();
    }

    /**
     * Opens the error form for row pos. It resets epos and reapos, puts the row's waybill in
     * app.wayBill, fills the text fields from the row and starts GetReason, so the reason list is
     * fetched again each time the form opens.
     */
    public void showError(int pos) {
        pickup_pos = pos;
        epos = reapos = -1;
        app.wayBill = trecords.get(pos).getWayBillNo();

        PickupInfo p = trecords.get(pos);
        // Dialog width is the screen width less 40 dp worth of pixels from app.dpToPx. On a
        // 1080-pixel screen where that call returns 120, the form is 960 pixels wide.
        int distributionWidth = screenWidth - app.dpToPx(getActivity().getApplicationContext(), 40);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_dialog);
        LinearLayout rlayout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
        ViewGroup.LayoutParams params = rlayout.getLayoutParams();
        params.width = distributionWidth;

        AppCompatEditText waybill = (AppCompatEditText) dialog.findViewById(R.id.waybill);
        AppCompatEditText desc = (AppCompatEditText) dialog.findViewById(R.id.desc);
        AppCompatEditText sender = (AppCompatEditText) dialog.findViewById(R.id.sender);
        AppCompatEditText receiver = (AppCompatEditText) dialog.findViewById(R.id.receiver);
        // reason_val, dcontainer, dval and calendar go into fields because selectReason, reached
        // from the reason chooser, updates them after this method has returned.
        reason_val = (TextView) dialog.findViewById(R.id.reason_val);
        ImageView rexpand = (ImageView) dialog.findViewById(R.id.rexpand_img);
        dcontainer = (LinearLayout) dialog.findViewById(R.id.date_container);
        dval = (TextView) dialog.findViewById(R.id.date_val);
        ImageView delete = (ImageView) dialog.findViewById(R.id.delete);
        calendar = (ImageView) dialog.findViewById(R.id.calendar);
        Button error = (Button) dialog.findViewById(R.id.error);
        Button close = (Button) dialog.findViewById(R.id.close);

        waybill.setText(p.getWayBillNo());
        desc.setText(p.getDescription());
        sender.setText(p.getSender());
        receiver.setText(p.getReceiver());
        // Date controls start hidden and appear only after one of the two reason types tested in
        // selectReason is picked.
        dcontainer.setVisibility(View.GONE);
        calendar.setVisibility(View.GONE);

        // The picker opens on today's date in the default zone, which the static block has set to
        // UTC.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dpicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar.set expects, so picker month 2 is written
                // as 03 by both df and df1. The time of day stays that of the moment the date is
                // picked and is dropped by both formats.
                c.set(year, monthOfYear, dayOfMonth);
                dval.setText(df.format(c.getTime()));
                // datestr and the displayed text are always set together, here and in the delete
                // listener.
                datestr = df1.format(c.getTime());
            }
        }, c.get(Calendar.YEAR), // Initial year selection
                c.get(Calendar.MONTH), // Initial month selection
                c.get(Calendar.DAY_OF_MONTH) // Inital day selection
        );
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dpicker.show();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon clears both the text and datestr, which makes the error button
                // ask for a date again when the reason needs one.
                dval.setText("");
                datestr = "";
            }
        });

        rexpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reason chooser. It shows nothing while reasons is empty, for example
                // before GetReason has finished.
                showSelectReason(v);
            }
        });
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form closes before any check. A missing reason or date therefore means
                // opening the form again, and that resets epos to -1.
                dialog.dismiss();
                // epos is -1 until selectReason runs for this form, because showError reset it.
                if (epos == -1) {
                    app.showDialog("Select Reason!");
                } else {
                    // These two fixed reason strings are the only types that need a change date.
                    // selectReason tests the same pair, so both places must change together.
                    if (reason_val.getText().toString().equalsIgnoreCase("\u101b\u1000\u1039\u1001\u103a\u102d\u1014\u1039\u1038") || reason_val.getText().toString().equalsIgnoreCase("\u101b\u1000\u103a\u1001\u103b\u102d\u1014\u103a\u1038")) {
                        // datestr is empty until a date is picked, and again after the delete
                        // icon, so the request cannot go out without a date for these reasons.
                        if (!datestr.equalsIgnoreCase("")) {
                            AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                            else
                                builder = new AlertDialog.Builder(getActivity());

                            // Second confirmation before saving. Choosing No discards the choice,
                            // since the form is already closed.
                            builder.setTitle("Error")
                                    .setMessage("Are you sure you want to error?")
                                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (!app.connectedToInternet()) {
                                                app.showDialog("Offline!");
                                            } else {
                                                // GetPickupStatus sees epos set, sends this reason's
                                                // ID with datestr and then clears datestr.
                                                new GetPickupStatus().execute();
                                            }
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            app.showDialog("Insert Change Date!");
                        }
                    } else {
                        // Any other reason skips the date check and goes straight to the same
                        // confirmation.
                        AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                        else
                            builder = new AlertDialog.Builder(getActivity());

                        builder.setTitle("Error")
                                .setMessage("Are you sure you want to error?")
                                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (!app.connectedToInternet()) {
                                            app.showDialog("Offline!");
                                        } else {
                                            new GetPickupStatus().execute();
                                        }
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // GetReason runs while the form is shown. With no connection the chooser offers whatever
        // an earlier load left in reasons.
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            new GetReason().execute();
        }

        dialog.show();
    }

    public void showSelectReason(View view) {
        // Guarded on reasons.size(), so no chooser opens before GetReason has filled the list.
        if (reasons.size() > 0) {
            int distributionWidth = screenWidth - app.dpToPx(getActivity(), 40);
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.choose_dialog);
            LinearLayout rlayout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
            ViewGroup.LayoutParams params = rlayout.getLayoutParams();
            params.width = distributionWidth;
            RecyclerView choice = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
            // The choose adapter gets reasons directly, with no search copy, so positions it
            // reports index reasons.
            DelRChooseAdapter adapter = new DelRChooseAdapter(this, reasons, rdiv_val, dialog);
            choice.setAdapter(adapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));
            dialog.show();
        }
    }

    /**
     * pos indexes reasons, which has no search filter, so GetPickupStatus can later read
     * reasons.get(epos).
     */
    public void selectReason(int pos) {
        reason_val.setText(reasons.get(pos).getReasonType());
        // A date-requiring type reveals the date controls. Any other type hides them and clears
        // datestr and the text, so a date picked under an earlier choice is not sent with this
        // reason.
        if (reasons.get(pos).getReasonType().equalsIgnoreCase("\u101b\u1000\u1039\u1001\u103a\u102d\u1014\u1039\u1038") || reasons.get(pos).getReasonType().equalsIgnoreCase("\u101b\u1000\u103a\u1001\u103b\u102d\u1014\u103a\u1038")) {
            dcontainer.setVisibility(View.VISIBLE);
            calendar.setVisibility(View.VISIBLE);
        } else {
            datestr = "";
            dval.setText("");
            dcontainer.setVisibility(View.GONE);
            calendar.setVisibility(View.GONE);
        }
        // eid holds the chosen ID, while GetPickupStatus reads the ID again through epos.
        eid = reasons.get(pos).getID();
        epos = pos;
    }

    /**
     * Return form for row pos. It works like showError but uses return reasons and has no date.
     * Confirming starts GetPickupInfoReturn, which prints a return image and then calls
     * GetPickupStatus with reapos still set.
     */
    public void showReason(int pos) {
        pickup_pos = pos;
        epos = reapos = -1;
        app.wayBill = trecords.get(pos).getWayBillNo();

        PickupInfo p = trecords.get(pos);
        int distributionWidth = screenWidth - app.dpToPx(getActivity().getApplicationContext(), 40);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reason_dialog);
        LinearLayout rlayout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
        ViewGroup.LayoutParams params = rlayout.getLayoutParams();
        params.width = distributionWidth;

        AppCompatEditText waybill = (AppCompatEditText) dialog.findViewById(R.id.waybill);
        AppCompatEditText desc = (AppCompatEditText) dialog.findViewById(R.id.desc);
        AppCompatEditText sender = (AppCompatEditText) dialog.findViewById(R.id.sender);
        AppCompatEditText receiver = (AppCompatEditText) dialog.findViewById(R.id.receiver);
        // Kept as a field so selectRReason can write the chosen reason into the form that is
        // currently open.
        rreason_val = (TextView) dialog.findViewById(R.id.reason_val);
        ImageView rexpand = (ImageView) dialog.findViewById(R.id.rexpand_img);
        Button error = (Button) dialog.findViewById(R.id.error);
        Button close = (Button) dialog.findViewById(R.id.close);

        waybill.setText(p.getWayBillNo());
        desc.setText(p.getDescription());
        sender.setText(p.getSender());
        receiver.setText(p.getReceiver());

        rexpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectRReason(v);
            }
        });
        // The button on this form starts the return flow. The form closes before the check, so a
        // missing reason means reopening it, which resets reapos to -1.
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (reapos == -1) {
                    app.showDialog("Select Reason!");
                } else {
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                    else
                        builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle("Return")
                            .setMessage("Are you sure you want to return?")
                            .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (!app.connectedToInternet()) {
                                        app.showDialog("Offline!");
                                    } else {
                                        // The record is fetched again by app.wayBill, which this
                                        // method set from the row, before anything is printed or
                                        // saved.
                                        new GetPickupInfoReturn().execute();
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            // Return reasons load while the form is shown. A failed load leaves the previous
            // rreasons in place.
            new GetRReason().execute();
        }

        dialog.show();
    }

    /**
     * Shows the given bitmap in an untitled dialog with no buttons.
     */
    public void showImg(Bitmap bitmap) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bitmap_dialog);

        ImageView img = (ImageView) dialog.findViewById(R.id.img);
        img.setImageBitmap(bitmap);

        dialog.show();
    }

    public void showSelectRReason(View view) {
        // No chooser opens while rreasons is empty.
        if (rreasons.size() > 0) {
            int distributionWidth = screenWidth - app.dpToPx(getActivity(), 40);
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.choose_dialog);
            LinearLayout rlayout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
            ViewGroup.LayoutParams params = rlayout.getLayoutParams();
            params.width = distributionWidth;
            RecyclerView choice = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
            // The adapter works on rreasons directly, so reported positions index rreasons.
            DelRRChooseAdapter adapter = new DelRRChooseAdapter(this, rreasons, rdiv_val, dialog);
            choice.setAdapter(adapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));
            dialog.show();
        }
    }

    /**
     * Only records the choice. There is no date to reveal, and GetPickupStatus reads the ID
     * through reapos.
     */
    public void selectRReason(int pos) {
        rreason_val.setText(rreasons.get(pos).getReasonType());
        reaid = rreasons.get(pos).getID();
        reapos = pos;
    }

    /**
     * Drop-down popup under the tapped row, with a search box above the list. The list shows
     * sdivisions, refilled from divisions each time it opens.
     */
    public void showSelectDivision(View v) {
        if (divisions.size() > 0) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = (RecyclerView) popupView.findViewById(R.id.recycler_choose);
            final EditText search = (EditText) popupView.findViewById(R.id.search);
            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable so the search box inside the popup can take key input.
            popupWindow.setFocusable(true);
            // Both branches clear open, so however the popup closes, the next tap on the row opens
            // it again. The log lines record the flags at that moment.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    if (outTouch) {
                        open = false;
                    } else {
                        open = false;
                    }
                }
            });

            // Starts with the full list, so an earlier search is not carried into a new popup.
            sdivisions.clear();
            sdivisions.addAll(divisions);
            DDChooseAdapter divisionAdapter = new DDChooseAdapter(this, sdivisions, rdiv_val, popupWindow, false);
            choice.setAdapter(divisionAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));

            // Each text change rebuilds sdivisions. With non-empty trimmed text, the All entry at
            // index 0 stays first and other names are kept when they contain the text, ignoring
            // case. Typing " nor " keeps North Hub and All and drops South Hub. Empty text
            // restores the full list.
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String txt = s.toString().trim();
                    if (txt.length() != 0) {
                        sdivisions.clear();
                        sdivisions.add(divisions.get(0));

                        for (int i = 1; i < divisions.size(); i++) {
                            Division r = divisions.get(i);
                            if (r.getDivisionName().toLowerCase().contains(txt.toLowerCase())) {
                                sdivisions.add(r);
                            }
                        }

                        // A new adapter per keystroke over the same sdivisions object. Positions
                        // it reports therefore index the filtered list, which is what
                        // selectDivision reads.
                        DDChooseAdapter adapter = new DDChooseAdapter(DeliveringFragment.this, sdivisions, rdiv_val, popupWindow, false);
                        choice.setAdapter(adapter);
                    } else {
                        sdivisions.clear();
                        sdivisions.addAll(divisions);
                        DDChooseAdapter adapter = new DDChooseAdapter(DeliveringFragment.this, sdivisions, rdiv_val, popupWindow, false);
                        choice.setAdapter(adapter);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Shown anchored below the tapped row.
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * pos indexes sdivisions, the filtered list, so position 0 is always the All entry and clears
     * the division key. Any pick first resets the township label and key to All, because townships
     * of one division do not apply to another.
     */
    public void selectDivision(int pos) {
        rdiv_val.setText(sdivisions.get(pos).getDivisionName());
        rtsp_val.setText("All");
        rtsp_id = "-1";
        rtsp_pos = 0;
        if (pos != 0) {
            // rdiv_id is set before GetTownship starts because its background step reads this
            // field as sDivisionID.
            rdiv_id = sdivisions.get(pos).getID();
            rdiv_pos = pos;

            if (!app.connectedToInternet()) {
                app.showDialog("Offline!");
            } else {
                new GetTownship().execute();
            }
        } else {
            // Choosing All keeps the township list from the previous division, but its key was
            // already reset above.
            rdiv_id = "-1";
            rdiv_pos = 0;
        }
    }

    /**
     * Same popup pattern as the division picker, over townships and stownships. It opens only
     * after GetTownship has filled townships.
     */
    public void showSelectTownship(View v) {
        if (townships.size() > 0) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = (RecyclerView) popupView.findViewById(R.id.recycler_choose);
            final EditText search = (EditText) popupView.findViewById(R.id.search);
            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    if (outTouch) {
                        open = false;
                    } else {
                        open = false;
                    }
                }
            });

            // Reset to the full list on each opening.
            stownships.clear();
            stownships.addAll(townships);
            DTChooseAdapter townshipAdapter = new DTChooseAdapter(this, stownships, rtsp_val, popupWindow, false);
            choice.setAdapter(townshipAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String txt = s.toString().trim();
                    // Keeps the entry at index 0 and matches township names ignoring case.
                    // GetTownship's filter may drop the All placeholder, and then index 0 is a
                    // real township.
                    if (txt.length() != 0) {
                        stownships.clear();
                        stownships.add(townships.get(0));

                        for (int i = 1; i < townships.size(); i++) {
                            Township r = townships.get(i);
                            if (r.getTownshipName().toLowerCase().contains(txt.toLowerCase())) {
                                stownships.add(r);
                            }
                        }

                        DTChooseAdapter adapter = new DTChooseAdapter(DeliveringFragment.this, stownships, rtsp_val, popupWindow, false);
                        choice.setAdapter(adapter);
                    } else {
                        stownships.clear();
                        stownships.addAll(townships);
                        DTChooseAdapter adapter = new DTChooseAdapter(DeliveringFragment.this, stownships, rtsp_val, popupWindow, false);
                        choice.setAdapter(adapter);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * pos indexes stownships. Position 0 clears the key, as for divisions.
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
     * Receiver popup for Semi collectors. receivers holds one entry per distinct receiver name
     * built by GetDelivering, with the placeholder first.
     */
    public void showSelectReceiver(View v) {
        if (receivers.size() > 0) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = (RecyclerView) popupView.findViewById(R.id.recycler_choose);
            final EditText search = (EditText) popupView.findViewById(R.id.search);
            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    if (outTouch) {
                        open = false;
                    } else {
                        open = false;
                    }
                }
            });

            // Reset to the full list on each opening.
            sreceivers.clear();
            sreceivers.addAll(receivers);
            DRChooseAdapter receiverAdapter = new DRChooseAdapter(this, sreceivers, rval, popupWindow, false);
            choice.setAdapter(receiverAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String txt = s.toString().trim();
                    if (txt.length() != 0) {
                        sreceivers.clear();
                        sreceivers.add(receivers.get(0));

                        for (int i = 1; i < receivers.size(); i++) {
                            PickupInfo r = receivers.get(i);
                            // Receivers are matched on the receiver name, ignoring case.
                            if (r.getReceiver().toLowerCase().contains(txt.toLowerCase())) {
                                sreceivers.add(r);
                            }
                        }

                        DRChooseAdapter adapter = new DRChooseAdapter(DeliveringFragment.this, sreceivers, rval, popupWindow, false);
                        choice.setAdapter(adapter);
                    } else {
                        sreceivers.clear();
                        sreceivers.addAll(receivers);
                        DRChooseAdapter adapter = new DRChooseAdapter(DeliveringFragment.this, sreceivers, rval, popupWindow, false);
                        choice.setAdapter(adapter);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * rid takes the receiver name itself, since showRecords compares it with getReceiver(). A row
     * whose receiver only differs in case will not match.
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
     * From-warehouse popup over warehouses. The chosen name lands in fwarehouse_val.
     */
    public void showSelectFromWarehouse(View v) {
        if (warehouses.size() > 0) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = (RecyclerView) popupView.findViewById(R.id.recycler_choose);
            final EditText search = (EditText) popupView.findViewById(R.id.search);
            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    if (outTouch) {
                        open = false;
                    } else {
                        open = false;
                    }
                }
            });

            // swarehouses is shared with the to-warehouse popup, so it is refilled here on every
            // opening.
            swarehouses.clear();
            swarehouses.addAll(warehouses);
            DWFChooseAdapter warehouseAdapter = new DWFChooseAdapter(this, swarehouses, fwarehouse_val, popupWindow, false);
            choice.setAdapter(warehouseAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String txt = s.toString().trim();
                    // Keeps the All entry and any warehouse whose name contains the text, ignoring
                    // case.
                    if (txt.length() != 0) {
                        swarehouses.clear();
                        swarehouses.add(warehouses.get(0));

                        for (int i = 1; i < warehouses.size(); i++) {
                            Warehouse r = warehouses.get(i);
                            if (r.getWareHouseName().toLowerCase().contains(txt.toLowerCase())) {
                                swarehouses.add(r);
                            }
                        }

                        DWFChooseAdapter adapter = new DWFChooseAdapter(DeliveringFragment.this, swarehouses, fwarehouse_val, popupWindow, false);
                        choice.setAdapter(adapter);
                    } else {
                        swarehouses.clear();
                        swarehouses.addAll(warehouses);
                        DWFChooseAdapter adapter = new DWFChooseAdapter(DeliveringFragment.this, swarehouses, fwarehouse_val, popupWindow, false);
                        choice.setAdapter(adapter);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * fwid stores the warehouse name, not its ID, because records carry from and to warehouse
     * names for filtering.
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
     * To-warehouse popup. It mirrors the from-warehouse popup but uses a different choose adapter
     * and writes twarehouse_val.
     */
    public void showSelectToWarehouse(View v) {
        if (warehouses.size() > 0) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.city_dialog, null);
            final RecyclerView choice = (RecyclerView) popupView.findViewById(R.id.recycler_choose);
            final EditText search = (EditText) popupView.findViewById(R.id.search);
            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    Log.i("open", "dopen:" + open);
                    Log.i("open", "out:" + outTouch);
                    if (outTouch) {
                        open = false;
                    } else {
                        open = false;
                    }
                }
            });

            // Refilled from warehouses on opening, replacing any list the from-warehouse search
            // left behind.
            swarehouses.clear();
            swarehouses.addAll(warehouses);
            DWTChooseAdapter warehouseAdapter = new DWTChooseAdapter(this, swarehouses, twarehouse_val, popupWindow, false);
            choice.setAdapter(warehouseAdapter);
            choice.setLayoutManager(new LinearLayoutManager(getActivity()));

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String txt = s.toString().trim();
                    if (txt.length() != 0) {
                        swarehouses.clear();
                        swarehouses.add(warehouses.get(0));

                        for (int i = 1; i < warehouses.size(); i++) {
                            Warehouse r = warehouses.get(i);
                            if (r.getWareHouseName().toLowerCase().contains(txt.toLowerCase())) {
                                swarehouses.add(r);
                            }
                        }

                        DWTChooseAdapter adapter = new DWTChooseAdapter(DeliveringFragment.this, swarehouses, twarehouse_val, popupWindow, false);
                        choice.setAdapter(adapter);
                    } else {
                        swarehouses.clear();
                        swarehouses.addAll(warehouses);
                        DWTChooseAdapter adapter = new DWTChooseAdapter(DeliveringFragment.this, swarehouses, twarehouse_val, popupWindow, false);
                        choice.setAdapter(adapter);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * twid also stores the name. Position 0 restores All.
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
     * Opens a full-screen camera dialog for row pos. GetPickupInfo compares the scanned waybill
     * with this row's, and epos and reapos go to -1 so a save from this path counts as a delivery.
     */
    public void showScanner(int pos) {
        pickup_pos = pos;
        epos = reapos = -1;
        app.dpToPx(getActivity(), 40);
        // Full-screen black theme without a title bar, so the camera view fills the screen.
        scan_dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        scan_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scan_dialog.setContentView(R.layout.scan_dialog);
        LinearLayout rlayout = (LinearLayout) scan_dialog.findViewById(R.id.dialog_layout);
        ImageView close = (ImageView) scan_dialog.findViewById(R.id.close);
        zscanner = (ZBarScannerView) scan_dialog.findViewById(R.id.zscanner);

        formats.add(BarcodeFormat.CODE128);
        zscanner.setAspectTolerance(0.5f);
        // Decoded codes arrive in handleResult on this fragment.
        zscanner.setResultHandler(this);

        // The preview is resumed with this handler and the camera started before the dialog shows.
        zscanner.resumeCameraPreview(this);
        zscanner.startCamera();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scan_dialog.dismiss();
            }
        });
        // The camera stops whenever the dialog closes, whether through the close icon or through
        // GetPickupInfo after a lookup succeeds.
        scan_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                zscanner.stopCamera();
            }
        });

        scan_dialog.show();
    }

    /**
     * Shows the scanned photo record. OK repeats the charges and then saves with pickup_pos set to
     * -1, so GetPickupStatus sends photo and not a trecords row.
     */
    public void showInfo() {
        int distributionWidth = screenWidth - app.dpToPx(getActivity(), 40);
        info_dialog = new Dialog(getActivity());
        info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        info_dialog.setContentView(R.layout.info_dialog);
        LinearLayout rlayout = (LinearLayout) info_dialog.findViewById(R.id.dialog_layout);
        ViewGroup.LayoutParams params = rlayout.getLayoutParams();
        params.width = distributionWidth;
        ImageView close = (ImageView) info_dialog.findViewById(R.id.close);
        TextView sender = (TextView) info_dialog.findViewById(R.id.sender);
        TextView receiver = (TextView) info_dialog.findViewById(R.id.receiver);
        TextView actual = (TextView) info_dialog.findViewById(R.id.actual_value);
        TextView dfee = (TextView) info_dialog.findViewById(R.id.dfee);
        TextView desc = (TextView) info_dialog.findViewById(R.id.desc);
        Button ok = (Button) info_dialog.findViewById(R.id.ok);
        Button cancel = (Button) info_dialog.findViewById(R.id.cancel);

        String rname = "", rphone = "", sname = "", sphone = "", descr = "";
        // ksoap2 renders an empty element as text that starts with anyType{}, so such values are
        // shown as empty. A receiver with no phone then appears as the name followed by empty
        // brackets.
        if (photo.getReceiver() != null && !photo.getReceiver().startsWith("anyType{}")) {
            rname = photo.getReceiver();
        }
        if (photo.getReceiverPhone() != null && !photo.getReceiverPhone().startsWith("anyType{}")) {
            rphone = photo.getReceiverPhone();
        }
        if (photo.getSender() != null && !photo.getSender().startsWith("anyType{}")) {
            sname = photo.getSender();
        }
        if (photo.getSenderPhone() != null && !photo.getSenderPhone().startsWith("anyType{}")) {
            sphone = photo.getSenderPhone();
        }
        if (photo.getDescription() != null && !photo.getDescription().startsWith("anyType{}")) {
            descr = photo.getDescription();
        }
        receiver.setText(rname + " (" + rphone + ")");
        sender.setText(sname + " (" + sphone + ")");
        desc.setText(descr);
        // Actual value is shown as plain number text.
        actual.setText(photo.getActualValue() + "");

        // This path shows and confirms Charges, whereas showDelivered shows OriginalCharges. When
        // isSender() is true the fee reads 0.0.
        if (!photo.isSender()) {
            dfee.setText(photo.getCharges() + "");
        } else {
            dfee.setText("0.0");
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info dialog closes before the confirmation, and Cancel on it sends nothing.
                info_dialog.dismiss();
                String msg = "Actual Value: " + photo.getActualValue();
                if (!photo.isSender())
                    msg = msg + "\nCharges: " + photo.getCharges();

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                else
                    builder = new AlertDialog.Builder(getActivity());

                builder.setTitle("Charges")
                        .setMessage(msg)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (!app.connectedToInternet()) {
                                    app.showDialog("Offline!");
                                } else {
                                    // -1 makes GetPickupStatus build the request from photo. The
                                    // list row only served to check the waybill.
                                    pickup_pos = -1;
                                    new GetPickupStatus().execute();
                                }
                            }
                        })
                        .show();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                info_dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                info_dialog.dismiss();
            }
        });
        info_dialog.show();
    }

    /**
     * ZBar pauses the preview after each result, so every path that should keep scanning calls
     * resumeCameraPreview. A code read within DELAY of the last accepted one is dropped. If a code
     * was accepted at 10000 ms, a read at 11500 is 1500 ms later and ignored, while a read at
     * 12100 is accepted. Only accepted reads move lastTimestamp.
     */
    @Override
    public void handleResult(me.dm7.barcodescanner.zbar.Result result) {
        // Empty decodes just resume the preview.
        if (result.getContents() == null) {
            zscanner.resumeCameraPreview(this);
        } else {
            if (System.currentTimeMillis() - lastTimestamp < DELAY) {
                zscanner.resumeCameraPreview(this);
                Log.i("zScanner", "zScanner: " + (System.currentTimeMillis() - lastTimestamp));
            } else {
                lastTimestamp = System.currentTimeMillis();
                String str = result.getContents();
                sstr = str;

                // Only codes with this waybill prefix are looked up. Any other code resumes
                // scanning at once, although it still moved lastTimestamp.
                if (str.startsWith("360EX")) {
                    // The waybill goes through app.wayBill because GetPickupInfo reads it from
                    // there.
                    app.wayBill = str;

                    Log.i("zScanner", "zScanner: " + app.wayBill);

                    if (!app.connectedToInternet()) {
                        app.showDialog("Offline!");
                        // Offline: scanning resumes so the code can be read again later.
                        zscanner.resumeCameraPreview(this);
                    } else {
                        // The preview stays paused. GetPickupInfo either dismisses the dialog or
                        // resumes the preview when the lookup fails.
                        new GetPickupInfo().execute();
                    }
                } else {
                    zscanner.resumeCameraPreview(this);
                }
            }
        }
    }

    /**
     * Sorts in place by ToTownshipName, ignoring case, so east comes before North.
     * Collections.sort is stable, so rows with equal names keep their server order. Every loader
     * stores an empty string when the name is missing, so loaded records never give the comparator
     * a null.
     */
    public void sortRecord(ArrayList<PickupInfo> plist) {
        Collections.sort(plist, new Comparator<PickupInfo>() {
            @Override
            public int compare(final PickupInfo lhs, PickupInfo rhs) {
                return lhs.getToTownshipName().compareToIgnoreCase(rhs.getToTownshipName());
            }
        });
    }

    /**
     * Reprints the label of row position. The waybill goes through app.wayBill, and the reprint
     * task fetches the full record, because the row holds only the list fields.
     */
    public void reprintPickup(int position) {
        app.wayBill = trecords.get(position).getWayBillNo();
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            new GetPickupInfoReprint().execute();
        }
    }

    /**
     * Loads return reasons. onPreExecute shows a progress dialog that cannot be cancelled,
     * doInBackground makes a SOAP call with no parameters, and onPostExecute replaces rreasons on
     * the UI thread or reports that none came back.
     */
    class GetRReason extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog blocks the form until onPostExecute dismisses it, whatever the
            // outcome.
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(app.Namespace, app.RReason_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // implicitTypes leaves out type attributes on the written elements, and dotNet selects
            // ksoap2's .NET-style encoding that the service expects.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            // Transport errors are only logged. The code still reads the response, and
            // onPostExecute treats a null result as failure.
            try {
                androidHttpTransport.call(app.RReason_Action, envelope);
            } catch (final HttpResponseException e) {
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
                // The reply is read as a complex object whose children are the reason entries.
                result = (SoapObject) envelope.getResponse();
                Log.i("Sender RESPONSE", String.valueOf(result));

            } catch (final SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            progressDoalog.dismiss();
            if (result != null) {
                // Replaced only on success, so a failed load keeps earlier return reasons.
                rreasons.clear();

                // Each child must carry ID, ReasonType, CreatedBy and Description, all read as
                // text.
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject object = (SoapObject) result.getProperty(i);
                    Reason o = new Reason();
                    o.setID(object.getProperty("ID").toString());
                    o.setReasonType(object.getProperty("ReasonType").toString());
                    o.setCreatedBy(object.getProperty("CreatedBy").toString());
                    o.setDescription(object.getProperty("Description").toString());

                    rreasons.add(o);
                }
            } else {
                app.showDialog("There is no Return Reasons!");
            }
        }
    }

    /**
     * Loads error reasons into reasons, which selectReason and GetPickupStatus index through epos.
     * It follows the same request and failure path as GetRReason.
     */
    class GetReason extends AsyncTask<Void, Void, Void> {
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
            SoapObject request = new SoapObject(app.Namespace, app.Reason_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Reason_Action, envelope);
            } catch (final HttpResponseException e) {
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

            } catch (final SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            progressDoalog.dismiss();
            if (result != null) {
                // Cleared only when a reply arrives. A stale epos from an older list is not a
                // concern, because showError resets it.
                reasons.clear();

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject object = (SoapObject) result.getProperty(i);
                    Reason o = new Reason();
                    o.setID(object.getProperty("ID").toString());
                    o.setReasonType(object.getProperty("ReasonType").toString());
                    o.setCreatedBy(object.getProperty("CreatedBy").toString());
                    o.setDescription(object.getProperty("Description").toString());

                    reasons.add(o);
                }
            } else {
                app.showDialog("There is no Error Reasons!");
            }
        }
    }

    /**
     * Saves the status of one record. The record is trecords.get(pickup_pos), or the scanned photo
     * when pickup_pos is -1. The branch is decided by epos and reapos as described inside, and on
     * success the list reloads.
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

            // Read in the background step, so pickup_pos and trecords must not change between
            // execute() and this point.
            PickupInfo p;
            if (pickup_pos != -1)
                p = trecords.get(pickup_pos);
            else
                p = photo;

            Log.i("savepickupinfo", "" + p.getID());
            // Warehouse names and IDs are always sent empty and IsUpdate is always 1, whatever the
            // record held.
            SavePickupInfoRequest o = new SavePickupInfoRequest();
            o.setID(p.getID());
            o.setWayBillNo(p.getWayBillNo());
            o.setIsUpdate(1);
            o.setToMiniWareHouseName("");
            o.setFromMiniWareHouseName("");
            o.setFromMiniWareHouseID("");
            o.setToMiniWareHouseID("");
            o.setToWareHouseName("");
            o.setFromWareHouseName("");
            o.setToTownshipName("");
            o.setToWareHouseID("");
            o.setFromWareHouseID("");
            // LoginName is copied from the record, while UpdatedBy below is the signed-in user.
            o.setLoginName(p.getLoginName());
            // The order of these checks decides what the request means. A chosen error reason
            // (epos) wins over a chosen return reason (reapos). Only when both are -1 is the
            // parcel sent as delivered. Both indexes go back to -1 when a row's scanner, error or
            // return form opens, and in onPostExecute after a "Success" reply.
            if (epos != -1) {
                o.setErrorReason(Integer.parseInt(reasons.get(epos).getID()));
                eid = "-1";

                // The change date goes out only with an error. datestr is cleared after being
                // copied, so a later request cannot reuse it.
                if (!datestr.equals("")) {
                    o.setChangeDate(datestr);
                    datestr = "";
                }

                // Error status is 14 for the three collector positions. For Express Delivery no
                // status is set on this branch.
                if (app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector"))
                    o.setStatus(14);
                else if (app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector"))
                    o.setStatus(14);
                else if (app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector"))
                    o.setStatus(14);
            } else if (reapos != -1) {
                // The return reason's ID is parsed as an int. Return status is 16 for the three
                // collector positions.
                o.setReturnReason(Integer.parseInt(rreasons.get(reapos).getID()));
                reaid = "-1";

                if (app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector"))
                    o.setStatus(16);
                else if (app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector"))
                    o.setStatus(16);
                else if (app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector"))
                    o.setStatus(16);
            } else {
                // Delivered status: Main collectors send 9 when app.user.isExpress() is true and 5
                // otherwise, Mini collectors send 3 and Semi collectors send 9. Express Delivery
                // gets no status here either.
                if (app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")) {
                    if (app.user.isExpress()) {
                        o.setStatus(9);
                    } else {
                        o.setStatus(5);
                    }
                } else if (app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector"))
                    o.setStatus(3);
                else if (app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector"))
                    o.setStatus(9);
            }
            o.setReceiverDivision(p.getReceiverDivision());
            o.setReceiverTownship(p.getReceiverTownship());
            o.setSenderDivision(p.getSenderDivision());
            o.setSenderTownship(p.getSenderTownship());
            o.setDivisionName(p.getDivisionName());
            o.setTownshipName(p.getTownshipName());
            o.setCreatedBy(p.getCreatedBy());
            // The user making this change is the signed-in user, not the record's creator.
            o.setUpdatedBy(app.user.getUserID());
            o.setOriginalCharges(p.getOriginalCharges());
            o.setDiscountPercent(p.getDiscountPercent());
            o.setPoint(p.getPoint());
            // Latitude and longitude joined by a comma, so 16.8 and 96.1 give 16.8,96.1.
            o.setLocation(app.lat + "," + app.longi);
            o.setDifferent(p.isDifferent());
            o.setTotalDays(p.getTotalDays());
            o.setFast(p.isFast());
            // Free-text description and the addresses pass through stripNonValidXMLCharacters
            // before they go into the SOAP XML.
            o.setDescription(app.stripNonValidXMLCharacters(p.getDescription()));
            o.setValueofGood(p.getValueofGood());
            o.setCharges(p.getCharges());
            o.setActualValue(p.getActualValue());
            o.setAdditionalWeight(p.getAdditionalWeight());
            o.setWeightTemplateID(p.getWeightTemplateID());
            o.setPickupQty(p.getPickupQty());
            o.setPickupTypeID(p.getPickupTypeID());
            o.setReceiverAddress(app.stripNonValidXMLCharacters(p.getReceiverAddress()));
            o.setReceiverEmail(p.getReceiverEmail());
            o.setReceiverTownshipID(p.getReceiverTownshipID());
            o.setReceiverDivisionID(p.getReceiverDivisionID());
            o.setReceiverPhone(p.getReceiverPhone());
            o.setSenderAddress(app.stripNonValidXMLCharacters(p.getSenderAddress()));
            o.setSenderEmail(p.getSenderEmail());
            o.setSenderTownshipID(p.getSenderTownshipID());
            o.setSenderDivisionID(p.getSenderDivisionID());
            o.setSenderPhone(p.getSenderPhone());
            o.setCustomerID(p.getCustomerID());
            o.setSender(p.getSender());
            o.setReceiver(p.getReceiver());
            o.setChannelTypeID(p.getChannelTypeID());
            // UpdatedDate is the device clock at send time.
            o.setUpdatedDate(Calendar.getInstance().getTime());

            // The whole request goes as one complex parameter named paramObj, typed by its class.
            PropertyInfo info = new PropertyInfo();
            info.setName("paramObj");
            info.setValue(o);
            info.setType(o.getClass());

            SoapObject request = new SoapObject(app.Namespace, app.PickupStatus_Method);
            request.addProperty(info);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            // Marshals are registered so the envelope can write the request's double and Date
            // values, which ksoap2 does not handle without them.
            new MarshalDouble().register(envelope);
            new MarshalDate().register(envelope);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            // Debug is off on this transport, so the requestDump logged below holds no request
            // text.
            androidHttpTransport.debug = false;
            try {
                androidHttpTransport.call(app.PickupStatus_Action, envelope);
                Log.i("envelope", "envelope: " + androidHttpTransport.requestDump);
            } catch (final HttpResponseException e) {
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

            } catch (final SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            progressDoalog.dismiss();
            if (result != null) {
                // The reply carries ResultCode and ResultMessage. Only the exact text Success
                // counts as success.
                String code = result.getProperty("ResultCode").toString();
                String msg = result.getProperty("ResultMessage").toString();

                Log.i("Result", "rcode:" + code);
                Log.i("Result", "rmsg:" + msg);

                if (code.equals("Success")) {
                    String message = "";
                    // The message depends on which index was set. That index is cleared, so the
                    // next save defaults to delivered unless a form sets a reason again.
                    if (epos != -1) {
                        epos = -1;
                        message = "Errored Successfully!";
                    } else if (reapos != -1) {
                        reapos = -1;
                        message = "Returned Successfully!";
                    } else
                        message = "Delivered Successfully!";

                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                    else
                        builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle("Success")
                            .setMessage(message)
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (!app.connectedToInternet()) {
                                        app.showDialog("Offline!");
                                    } else {
                                        // After OK the list reloads for the three collector
                                        // positions. Express Delivery has no reload branch here.
                                        if (app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")) {
                                            new GetDeliveringMa().execute();
                                        } else if (app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")) {
                                            new GetDeliveringM().execute();
                                        } else if (app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")) {
                                            new GetDelivering().execute();
                                        }

                                        // When saved login data is present and LoginFlag is true,
                                        // MainActivity's method is called with the stored username
                                        // and password after the reload has started.
                                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        if (pref.contains("LoginFlag") && pref.getBoolean("LoginFlag", false) == true && pref.contains("Username") && pref.contains("Password")) {
                                            String username = pref.getString("Username", "");
                                            String password = pref.getString("Password", "");

                                            if (!app.connectedToInternet()) {
                                                app.showDialog("Offline!");
                                            } else {
                                                ((MainActivity) getActivity()).someMethodToCallAsyncTaskInAddActivity(username, password);
                                            }
                                        }
                                    }
                                }
                            })
                            .show();
                } else {
                    // Any other code shows the server's ResultMessage. epos and reapos stay as
                    // they were, and the next form resets them.
                    app.showDialog(msg);
                }
            } else {
                // A null result, from a transport error or an empty reply, shows a generic
                // failure.
                app.showDialog("Pickup Entry Fail!");
            }
        }
    }

    /**
     * Loads the Express Delivery list. It sends only sUserID, while the division and township
     * values are logged but not sent. On success it draws the rows with Express_Sending_Adapter
     * and then starts GetWarehouse.
     */
    class GetExpressSending extends AsyncTask<Void, Void, Void> {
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
        protected Void doInBackground(Void... arg0) {
            // Method and action names come from Global, with an E suffix for this list.
            SoapObject request = new SoapObject(app.Namespace, app.Sending_MethodE);

            request.addProperty("sUserID", app.user.getUserID());
            Log.i("sUserID", "sUserID:" + app.user.getUserID());
            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Sending_ActionE, envelope);
            } catch (final HttpResponseException e) {
                // connectionError separates a transport exception from an empty reply, so
                // onPostExecute can word its message.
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
                Log.i("Pickup RESPONSE", String.valueOf(result));

            } catch (final SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            progressDoalog.dismiss();
            if (result != null) {
                // Lists are cleared only after a reply arrives, so a failed call keeps the old
                // rows on screen.
                records.clear();
                trecords.clear();
                receivers.clear();

                // Placeholder at index 0 of receivers, and the only entry added to it here. The
                // receiver picker is hidden for this position.
                PickupInfo r0 = new PickupInfo();
                r0.setSender("All");
                receivers.add(r0);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject object = (SoapObject) result.getProperty(i);
                    PickupInfo o = new PickupInfo();
                    // Required fields are read without a hasProperty check. The optional ones
                    // further down fall back to empty strings or stay unset.
                    o.setID(object.getProperty("ID").toString());
                    o.setWayBillNo(object.getProperty("WayBillNo").toString());
                    o.setCustomerID(object.getProperty("CustomerID").toString());
                    o.setSenderAddress(object.getProperty("SenderAddress").toString());
                    o.setSenderEmail(object.getProperty("SenderEmail").toString());
                    o.setSenderTownshipID(object.getProperty("SenderTownshipID").toString());
                    o.setSenderDivisionID(object.getProperty("SenderDivisionID").toString());
                    o.setSenderPhone(object.getProperty("SenderPhone").toString());
                    o.setSender(object.getProperty("Sender").toString());
                    o.setReceiver(object.getProperty("Receiver").toString());
                    o.setReceiverPhone(object.getProperty("ReceiverPhone").toString());
                    o.setReceiverAddress(object.getProperty("ReceiverAddress").toString());
                    o.setReceiverEmail(object.getProperty("ReceiverEmail").toString());
                    o.setReceiverTownshipID(object.getProperty("ReceiverTownshipID").toString());
                    o.setReceiverDivisionID(object.getProperty("ReceiverDivisionID").toString());
                    o.setPickupTypeID(object.getProperty("PickupTypeID").toString());
                    // Numeric text is parsed as int or double straight from the reply's string
                    // form.
                    o.setPickupQty(Integer.parseInt(object.getProperty("PickupQty").toString()));
                    o.setWeightTemplateID(object.getProperty("WeightTemplateID").toString());
                    o.setAdditionalWeight(Double.parseDouble(object.getProperty("AdditionalWeight").toString()));
                    o.setCharges(Double.parseDouble(object.getProperty("Charges").toString()));
                    o.setValueofGood(Double.parseDouble(object.getProperty("ValueofGood").toString()));
                    o.setDescription(object.getProperty("Description").toString());
                    o.setStatus(Integer.parseInt(object.getProperty("Status").toString()));
                    o.setFast(Boolean.parseBoolean(object.getProperty("IsFast").toString()));
                    o.setTotalDays(Integer.parseInt(object.getProperty("TotalDays").toString()));
                    o.setDifferent(Boolean.parseBoolean(object.getProperty("IsDifferent").toString()));
                    o.setLocation(object.getProperty("Location").toString());
                    if (object.hasProperty("ReceiverLocation")) {
                        o.setReceiverLocation(object.getProperty("ReceiverLocation").toString());
                    } else {
                        o.setReceiverLocation("");
                    }
                    o.setPoint(Integer.parseInt(object.getProperty("Point").toString()));
                    o.setDiscountPercent(Double.parseDouble(object.getProperty("DiscountPercent").toString()));
                    o.setOriginalCharges(Double.parseDouble(object.getProperty("OriginalCharges").toString()));
                    // A date that does not fit df2's pattern is skipped, leaving UpdatedDate unset
                    // on this record.
                    try {
                        o.setUpdatedDate(df2.parse(object.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {
                    }
                    o.setUpdatedBy(object.getProperty("UpdatedBy").toString());
                    o.setCreatedBy(object.getProperty("CreatedBy").toString());
                    o.setTownshipName(object.getProperty("TownshipName").toString());
                    o.setLoginName(object.getProperty("LoginName").toString());
                    o.setIsUpdate(Integer.parseInt(object.getProperty("IsUpdate").toString()));
                    if (object.hasProperty("TimeDeliver")) {
                        o.setTimeDeliver(object.getProperty("TimeDeliver").toString());
                    }
                    if (object.hasProperty("TimePickup")) {
                        o.setTimePickup(object.getProperty("TimePickup").toString());
                    }
                    // Main-warehouse names and IDs are set only when present, and showRecords
                    // filters Express rows by these names.
                    if (object.hasProperty("ToMainWareHouseName")) {
                        o.setToMainWareHouseName(object.getProperty("ToMainWareHouseName").toString());
                    }
                    if (object.hasProperty("FromMainWareHouseName")) {
                        o.setFromMainWareHouseName(object.getProperty("FromMainWareHouseName").toString());
                    }
                    if (object.hasProperty("FromMainWareHouseID")) {
                        o.setFromMainWareHouseID(object.getProperty("FromMainWareHouseID").toString());
                    }
                    if (object.hasProperty("ToMainWareHouseID")) {
                        o.setToMainWareHouseID(object.getProperty("ToMainWareHouseID").toString());
                    }
                    if (object.hasProperty("ToWareHouseName")) {
                        o.setToWareHouseName(object.getProperty("ToWareHouseName").toString());
                    }
                    if (object.hasProperty("FromWareHouseName")) {
                        o.setFromWareHouseName(object.getProperty("FromWareHouseName").toString());
                    }
                    if (object.hasProperty("ToTownshipName")) {
                        o.setToTownshipName(object.getProperty("ToTownshipName").toString());
                    } else {
                        o.setToTownshipName("");
                    }
                    if (object.hasProperty("ToWareHouseID")) {
                        o.setToWareHouseID(object.getProperty("ToWareHouseID").toString());
                    }
                    if (object.hasProperty("FromWareHouseID")) {
                        o.setFromWareHouseID(object.getProperty("FromWareHouseID").toString());
                    }
                    if (object.hasProperty("CurrentWareHouse")) {
                        o.setCurrentWareHouse(object.getProperty("CurrentWareHouse").toString());
                    }
                    o.setStatusType(object.getProperty("StatusType").toString());
                    if (object.hasProperty("ActualValue")) {
                        o.setActualValue(Double.parseDouble(object.getProperty("ActualValue").toString()));
                    }
                    // IsSender is parsed as a boolean. It decides whether charges are shown in the
                    // delivery confirmations.
                    if (object.hasProperty("IsSender")) {
                        o.setSender(Boolean.parseBoolean(object.getProperty("IsSender").toString()));
                    }
                    if (object.hasProperty("ToTownshipName")) {
                        o.setToTownshipName(object.getProperty("ToTownshipName").toString());
                    } else {
                        o.setToTownshipName("");
                    }
                    if (object.hasProperty("ChannelTypeID")) {
                        o.setChannelTypeID(object.getProperty("ChannelTypeID").toString());
                    } else {
                        o.setChannelTypeID("");
                    }
                    records.add(o);
                    trecords.add(o);
                }

                // With no rows a message shows, and the code still goes on to install an empty
                // adapter, set the count and start GetWarehouse.
                if (trecords.size() <= 0) {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshESendingCount(0);
                }

                // The first display is sorted but unfiltered. Filter keys left from before apply
                // only after the next search.
                sortRecord(trecords);
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(mGridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new Express_Sending_Adapter(DeliveringFragment.this, getActivity(), trecords, 1));

                // Title, total and MainActivity's counter all show the full loaded count.
                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshESendingCount(trecords.size());

                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    // Warehouses for the filter pickers load after the list, so those pickers stay
                    // empty until this second call finishes.
                    new GetWarehouse().execute();
                }
            } else {
                // Either message leaves the previous rows untouched.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Loads the Main collector list, sending the user ID with the user's division and township
     * IDs. It fills the mini-warehouse fields, draws rows with Mini_Delivering_Adapter and then
     * starts GetWarehouse.
     */
    class GetDeliveringMa extends AsyncTask<Void, Void, Void> {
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
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(app.Namespace, app.Delivering_MethodMa);

            // sDivisionIDs and sTownshipIDs come from the user object as they are stored there.
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Delivering_ActionMa, envelope);
            } catch (final HttpResponseException e) {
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

            } catch (final SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            progressDoalog.dismiss();
            if (result != null) {
                records.clear();
                trecords.clear();
                receivers.clear();

                // Receiver placeholder only. The receiver picker is hidden for this position.
                PickupInfo r0 = new PickupInfo();
                r0.setReceiver("All");
                receivers.add(r0);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject object = (SoapObject) result.getProperty(i);
                    PickupInfo o = new PickupInfo();
                    o.setID(object.getProperty("ID").toString());
                    o.setWayBillNo(object.getProperty("WayBillNo").toString());
                    o.setCustomerID(object.getProperty("CustomerID").toString());
                    o.setSenderAddress(object.getProperty("SenderAddress").toString());
                    o.setSenderEmail(object.getProperty("SenderEmail").toString());
                    o.setSenderTownshipID(object.getProperty("SenderTownshipID").toString());
                    o.setSenderDivisionID(object.getProperty("SenderDivisionID").toString());
                    o.setSenderPhone(object.getProperty("SenderPhone").toString());
                    o.setSender(object.getProperty("Sender").toString());
                    o.setReceiver(object.getProperty("Receiver").toString());
                    o.setReceiverPhone(object.getProperty("ReceiverPhone").toString());
                    o.setReceiverAddress(object.getProperty("ReceiverAddress").toString());
                    o.setReceiverEmail(object.getProperty("ReceiverEmail").toString());
                    o.setReceiverTownshipID(object.getProperty("ReceiverTownshipID").toString());
                    o.setReceiverDivisionID(object.getProperty("ReceiverDivisionID").toString());
                    o.setPickupTypeID(object.getProperty("PickupTypeID").toString());
                    o.setPickupQty(Integer.parseInt(object.getProperty("PickupQty").toString()));
                    o.setWeightTemplateID(object.getProperty("WeightTemplateID").toString());
                    o.setAdditionalWeight(Double.parseDouble(object.getProperty("AdditionalWeight").toString()));
                    o.setCharges(Double.parseDouble(object.getProperty("Charges").toString()));
                    o.setValueofGood(Double.parseDouble(object.getProperty("ValueofGood").toString()));
                    o.setDescription(object.getProperty("Description").toString());
                    o.setStatus(Integer.parseInt(object.getProperty("Status").toString()));
                    o.setFast(Boolean.parseBoolean(object.getProperty("IsFast").toString()));
                    o.setTotalDays(Integer.parseInt(object.getProperty("TotalDays").toString()));
                    o.setDifferent(Boolean.parseBoolean(object.getProperty("IsDifferent").toString()));
                    o.setLocation(object.getProperty("Location").toString());
                    if (object.hasProperty("ReceiverLocation")) {
                        o.setReceiverLocation(object.getProperty("ReceiverLocation").toString());
                    } else {
                        o.setReceiverLocation("");
                    }
                    // Point, DiscountPercent and OriginalCharges are required here.
                    // GetPickupStatus later sends them back unchanged.
                    o.setPoint(Integer.parseInt(object.getProperty("Point").toString()));
                    o.setDiscountPercent(Double.parseDouble(object.getProperty("DiscountPercent").toString()));
                    o.setOriginalCharges(Double.parseDouble(object.getProperty("OriginalCharges").toString()));
                    try {
                        o.setUpdatedDate(df2.parse(object.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {
                    }
                    o.setUpdatedBy(object.getProperty("UpdatedBy").toString());
                    o.setCreatedBy(object.getProperty("CreatedBy").toString());
                    o.setTownshipName(object.getProperty("TownshipName").toString());
                    o.setLoginName(object.getProperty("LoginName").toString());
                    o.setIsUpdate(Integer.parseInt(object.getProperty("IsUpdate").toString()));
                    if (object.hasProperty("ActualValue")) {
                        o.setActualValue(Double.parseDouble(object.getProperty("ActualValue").toString()));
                    }
                    if (object.hasProperty("IsSender")) {
                        o.setSender(Boolean.parseBoolean(object.getProperty("IsSender").toString()));
                    }
                    // Mini-warehouse names and IDs default to empty strings when missing, and
                    // showRecords filters Main collector rows by these names.
                    if (object.hasProperty("ToMiniWareHouseName")) {
                        o.setToMiniWareHouseName(object.getProperty("ToMiniWareHouseName").toString());
                    } else {
                        o.setToMiniWareHouseName("");
                    }
                    if (object.hasProperty("FromMiniWareHouseName")) {
                        o.setFromMiniWareHouseName(object.getProperty("FromMiniWareHouseName").toString());
                    } else {
                        o.setFromMiniWareHouseName("");
                    }
                    if (object.hasProperty("FromMiniWareHouseID")) {
                        o.setFromMiniWareHouseID(object.getProperty("FromMiniWareHouseID").toString());
                    } else {
                        o.setFromMiniWareHouseID("");
                    }
                    if (object.hasProperty("ToMiniWareHouseID")) {
                        o.setToMiniWareHouseID(object.getProperty("ToMiniWareHouseID").toString());
                    } else {
                        o.setToMiniWareHouseID("");
                    }

                    if (object.hasProperty("ToTownshipName")) {
                        o.setToTownshipName(object.getProperty("ToTownshipName").toString());
                    } else {
                        o.setToTownshipName("");
                    }
                    o.setStatusType(object.getProperty("StatusType").toString());
                    if (object.hasProperty("ChannelTypeID")) {
                        o.setChannelTypeID(object.getProperty("ChannelTypeID").toString());
                    } else {
                        o.setChannelTypeID("");
                    }
                    records.add(o);
                    trecords.add(o);
                }

                // Same empty-list handling as the other loaders. MainActivity's delivering counter
                // is set to zero.
                if (trecords.size() <= 0) {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshDeliveringCount(0);
                }

                sortRecord(trecords);
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(mGridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new Mini_Delivering_Adapter(DeliveringFragment.this, getActivity(), trecords, 1));

                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshDeliveringCount(trecords.size());

                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    new GetWarehouse().execute();
                }
            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Loads the Mini collector list with the same parameters. It fills the warehouse name and ID
     * fields that showRecords filters on for this position, then starts GetWarehouse.
     */
    class GetDeliveringM extends AsyncTask<Void, Void, Void> {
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
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(app.Namespace, app.Delivering_MethodM);

            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Delivering_ActionM, envelope);
            } catch (final HttpResponseException e) {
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

            } catch (final SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            progressDoalog.dismiss();
            if (result != null) {
                records.clear();
                trecords.clear();
                receivers.clear();

                PickupInfo r0 = new PickupInfo();
                r0.setReceiver("All");
                receivers.add(r0);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject object = (SoapObject) result.getProperty(i);
                    PickupInfo o = new PickupInfo();
                    o.setID(object.getProperty("ID").toString());
                    o.setWayBillNo(object.getProperty("WayBillNo").toString());
                    o.setCustomerID(object.getProperty("CustomerID").toString());
                    o.setSenderAddress(object.getProperty("SenderAddress").toString());
                    o.setSenderEmail(object.getProperty("SenderEmail").toString());
                    o.setSenderTownshipID(object.getProperty("SenderTownshipID").toString());
                    o.setSenderDivisionID(object.getProperty("SenderDivisionID").toString());
                    o.setSenderPhone(object.getProperty("SenderPhone").toString());
                    o.setSender(object.getProperty("Sender").toString());
                    o.setReceiver(object.getProperty("Receiver").toString());
                    o.setReceiverPhone(object.getProperty("ReceiverPhone").toString());
                    o.setReceiverAddress(object.getProperty("ReceiverAddress").toString());
                    o.setReceiverEmail(object.getProperty("ReceiverEmail").toString());
                    o.setReceiverTownshipID(object.getProperty("ReceiverTownshipID").toString());
                    o.setReceiverDivisionID(object.getProperty("ReceiverDivisionID").toString());
                    o.setPickupTypeID(object.getProperty("PickupTypeID").toString());
                    o.setPickupQty(Integer.parseInt(object.getProperty("PickupQty").toString()));
                    o.setWeightTemplateID(object.getProperty("WeightTemplateID").toString());
                    o.setAdditionalWeight(Double.parseDouble(object.getProperty("AdditionalWeight").toString()));
                    o.setCharges(Double.parseDouble(object.getProperty("Charges").toString()));
                    o.setValueofGood(Double.parseDouble(object.getProperty("ValueofGood").toString()));
                    o.setDescription(object.getProperty("Description").toString());
                    o.setStatus(Integer.parseInt(object.getProperty("Status").toString()));
                    o.setFast(Boolean.parseBoolean(object.getProperty("IsFast").toString()));
                    o.setTotalDays(Integer.parseInt(object.getProperty("TotalDays").toString()));
                    o.setDifferent(Boolean.parseBoolean(object.getProperty("IsDifferent").toString()));
                    o.setLocation(object.getProperty("Location").toString());
                    if (object.hasProperty("ReceiverLocation")) {
                        o.setReceiverLocation(object.getProperty("ReceiverLocation").toString());
                    } else {
                        o.setReceiverLocation("");
                    }
                    o.setPoint(Integer.parseInt(object.getProperty("Point").toString()));
                    o.setDiscountPercent(Double.parseDouble(object.getProperty("DiscountPercent").toString()));
                    o.setOriginalCharges(Double.parseDouble(object.getProperty("OriginalCharges").toString()));
                    try {
                        o.setUpdatedDate(df2.parse(object.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {
                    }
                    o.setUpdatedBy(object.getProperty("UpdatedBy").toString());
                    o.setCreatedBy(object.getProperty("CreatedBy").toString());
                    o.setTownshipName(object.getProperty("TownshipName").toString());
                    o.setLoginName(object.getProperty("LoginName").toString());
                    o.setIsUpdate(Integer.parseInt(object.getProperty("IsUpdate").toString()));
                    if (object.hasProperty("ActualValue")) {
                        o.setActualValue(Double.parseDouble(object.getProperty("ActualValue").toString()));
                    }
                    if (object.hasProperty("IsSender")) {
                        o.setSender(Boolean.parseBoolean(object.getProperty("IsSender").toString()));
                    }
                    // Warehouse names and IDs are read without a hasProperty check, so this loader
                    // expects them in every row.
                    o.setToWareHouseName(object.getProperty("ToWareHouseName").toString());
                    o.setFromWareHouseName(object.getProperty("FromWareHouseName").toString());
                    if (object.hasProperty("ToTownshipName")) {
                        o.setToTownshipName(object.getProperty("ToTownshipName").toString());
                    } else {
                        o.setToTownshipName("");
                    }
                    o.setToWareHouseID(object.getProperty("ToWareHouseID").toString());
                    o.setFromWareHouseID(object.getProperty("FromWareHouseID").toString());
                    o.setStatusType(object.getProperty("StatusType").toString());
                    if (object.hasProperty("ChannelTypeID")) {
                        o.setChannelTypeID(object.getProperty("ChannelTypeID").toString());
                    } else {
                        o.setChannelTypeID("");
                    }
                    records.add(o);
                    trecords.add(o);
                }

                if (trecords.size() <= 0) {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshDeliveringCount(0);
                }

                sortRecord(trecords);
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(mGridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // Rows use the same adapter as the Main collector list.
                recycler.setAdapter(new Mini_Delivering_Adapter(DeliveringFragment.this, getActivity(), trecords, 1));

                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshDeliveringCount(trecords.size());

                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    new GetWarehouse().execute();
                }
            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Loads the Semi collector list. It also builds a receiver list with duplicates removed for
     * the filter, draws rows with Delivering_Adapter and then starts GetDivision instead of
     * GetWarehouse.
     */
    class GetDelivering extends AsyncTask<Void, Void, Void> {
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
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(app.Namespace, app.Delivering_Method);

            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Delivering_Action, envelope);
            } catch (final HttpResponseException e) {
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

            } catch (final SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            progressDoalog.dismiss();
            if (result != null) {
                records.clear();
                trecords.clear();
                receivers.clear();

                PickupInfo r0 = new PickupInfo();
                r0.setReceiver("All");
                receivers.add(r0);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject object = (SoapObject) result.getProperty(i);
                    PickupInfo o = new PickupInfo();
                    o.setID(object.getProperty("ID").toString());
                    o.setWayBillNo(object.getProperty("WayBillNo").toString());
                    o.setCustomerID(object.getProperty("CustomerID").toString());
                    o.setSenderAddress(object.getProperty("SenderAddress").toString());
                    o.setSenderEmail(object.getProperty("SenderEmail").toString());
                    o.setSenderTownshipID(object.getProperty("SenderTownshipID").toString());
                    o.setSenderDivisionID(object.getProperty("SenderDivisionID").toString());
                    o.setSenderPhone(object.getProperty("SenderPhone").toString());
                    o.setSender(object.getProperty("Sender").toString());
                    o.setReceiver(object.getProperty("Receiver").toString());
                    o.setReceiverPhone(object.getProperty("ReceiverPhone").toString());
                    o.setReceiverAddress(object.getProperty("ReceiverAddress").toString());
                    o.setReceiverEmail(object.getProperty("ReceiverEmail").toString());
                    o.setReceiverTownshipID(object.getProperty("ReceiverTownshipID").toString());
                    o.setReceiverDivisionID(object.getProperty("ReceiverDivisionID").toString());
                    o.setPickupTypeID(object.getProperty("PickupTypeID").toString());
                    o.setPickupQty(Integer.parseInt(object.getProperty("PickupQty").toString()));
                    o.setWeightTemplateID(object.getProperty("WeightTemplateID").toString());
                    o.setAdditionalWeight(Double.parseDouble(object.getProperty("AdditionalWeight").toString()));
                    o.setCharges(Double.parseDouble(object.getProperty("Charges").toString()));
                    o.setValueofGood(Double.parseDouble(object.getProperty("ValueofGood").toString()));
                    o.setDescription(object.getProperty("Description").toString());
                    o.setStatus(Integer.parseInt(object.getProperty("Status").toString()));
                    o.setFast(Boolean.parseBoolean(object.getProperty("IsFast").toString()));
                    o.setTotalDays(Integer.parseInt(object.getProperty("TotalDays").toString()));
                    o.setDifferent(Boolean.parseBoolean(object.getProperty("IsDifferent").toString()));
                    o.setLocation(object.getProperty("Location").toString());
                    if (object.hasProperty("ReceiverLocation")) {
                        o.setReceiverLocation(object.getProperty("ReceiverLocation").toString());
                    } else {
                        o.setReceiverLocation("");
                    }
                    o.setPoint(Integer.parseInt(object.getProperty("Point").toString()));
                    o.setDiscountPercent(Double.parseDouble(object.getProperty("DiscountPercent").toString()));
                    o.setOriginalCharges(Double.parseDouble(object.getProperty("OriginalCharges").toString()));
                    try {
                        o.setUpdatedDate(df2.parse(object.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {
                    }
                    o.setUpdatedBy(object.getProperty("UpdatedBy").toString());
                    o.setCreatedBy(object.getProperty("CreatedBy").toString());
                    // DivisionName is read only by this loader. GetPickupStatus sends it back for
                    // whatever record it saves.
                    o.setDivisionName(object.getProperty("DivisionName").toString());
                    o.setTownshipName(object.getProperty("TownshipName").toString());
                    o.setLoginName(object.getProperty("LoginName").toString());
                    o.setIsUpdate(Integer.parseInt(object.getProperty("IsUpdate").toString()));
                    // Delivery and pickup times are kept only when present.
                    if (object.hasProperty("TimeDeliver")) {
                        o.setTimeDeliver(object.getProperty("TimeDeliver").toString());
                    }
                    if (object.hasProperty("TimePickup")) {
                        o.setTimePickup(object.getProperty("TimePickup").toString());
                    }
                    if (object.hasProperty("ActualValue")) {
                        o.setActualValue(Double.parseDouble(object.getProperty("ActualValue").toString()));
                    }
                    if (object.hasProperty("IsSender")) {
                        o.setSender(Boolean.parseBoolean(object.getProperty("IsSender").toString()));
                    }
                    if (object.hasProperty("ToTownshipName")) {
                        o.setToTownshipName(object.getProperty("ToTownshipName").toString());
                    } else {
                        o.setToTownshipName("");
                    }
                    // ReceiverTownship defaults to an empty string when missing.
                    if (object.hasProperty("ReceiverTownship")) {
                        o.setReceiverTownship(object.getProperty("ReceiverTownship").toString());
                    } else {
                        o.setReceiverTownship("");
                    }
                    if (object.hasProperty("ChannelTypeID")) {
                        o.setChannelTypeID(object.getProperty("ChannelTypeID").toString());
                    } else {
                        o.setChannelTypeID("");
                    }
                    records.add(o);
                    trecords.add(o);
                    // Adds the record to receivers unless an entry with the same receiver name is
                    // already there. The check starts at index 0, so the placeholder takes part in
                    // the comparison. Two rows for one receiver give one picker entry.
                    boolean f = false;
                    for (int j = 0; j < receivers.size(); j++) {
                        if (receivers.get(j).getReceiver().equals(o.getReceiver())) {
                            f = true;
                            break;
                        }
                    }
                    if (!f)
                        receivers.add(o);
                }
                // Kept in step with receivers, although each popup also refills it on opening.
                sreceivers.clear();
                sreceivers.addAll(receivers);

                if (trecords.size() <= 0) {
                    app.showDialog("No Data to Show!");

                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshDeliveringCount(0);
                }

                sortRecord(trecords);
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(mGridLayoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // Semi rows use Delivering_Adapter, the same adapter showRecords uses for this
                // position.
                recycler.setAdapter(new Delivering_Adapter(DeliveringFragment.this, getActivity(), trecords, 1));

                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshDeliveringCount(trecords.size());

                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    // Semi collectors need divisions rather than warehouses. Townships follow once
                    // a division is chosen.
                    new GetDivision().execute();
                }
            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Loads the warehouses named by app.user.getAssignIDList() for the from and to pickers. On
     * success it puts an All entry first and refreshes swarehouses.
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
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(app.Namespace, app.Warehouse_Method);
            // The list of IDs goes as one sWareHouseIDs string, in whatever form the user object
            // holds it.
            request.addProperty("sWareHouseIDs", app.user.getAssignIDList());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Warehouse_Action, envelope);
            } catch (final HttpResponseException e) {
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

            } catch (final SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            progressDoalog.dismiss();
            if (result != null) {
                warehouses.clear();
                // Only the name is set on the placeholder. The select methods never read its ID
                // because position 0 maps to -1.
                Warehouse r0 = new Warehouse();
                r0.setWareHouseName("All");
                warehouses.add(r0);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject object = (SoapObject) result.getProperty(i);
                    Warehouse r = new Warehouse();
                    r.setID(object.getProperty("ID").toString());
                    r.setWareHouseName(object.getProperty("WareHouseName").toString());
                    r.setWareHouseType(object.getProperty("WareHouseType").toString());
                    r.setWareHouseTypeName(object.getProperty("WareHouseTypeName").toString());
                    r.setAddress(object.getProperty("Address").toString());
                    r.setCreatedBy(object.getProperty("CreatedBy").toString());
                    r.setDescription(object.getProperty("Description").toString());
                    r.setDivisionID(object.getProperty("DivisionID").toString());
                    r.setDivisionName(object.getProperty("DivisionName").toString());
                    r.setTownshipID(object.getProperty("TownshipID").toString());
                    r.setTownshipName(object.getProperty("TownshipName").toString());
                    warehouses.add(r);
                }
                // Refreshed together so a popup opened before the next keystroke sees the new
                // warehouses.
                swarehouses.clear();
                swarehouses.addAll(warehouses);
            } else {
                app.showDialog("There is no Warehouse!");
            }
        }
    }

    /**
     * Fetches receivers for app.customer by its ID and merges them into a fresh receivers list
     * headed by an All placeholder, skipping names already present.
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

            // Needs app.customer to be set before it runs.
            request.addProperty("sCustomerID", app.customer.getID());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Receiver_Action, envelope);
            } catch (final HttpResponseException e) {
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

            } catch (final SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            progressDoalog.dismiss();
            if (result != null) {
                receivers.clear();

                PickupInfo r0 = new PickupInfo();
                r0.setReceiver("All");
                receivers.add(r0);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject object = (SoapObject) result.getProperty(i);
                    PickupInfo o = new PickupInfo();
                    o.setReceiver(object.getProperty("Receiver").toString());
                    o.setReceiverAddress(object.getProperty("ReceiverAddress").toString());
                    o.setReceiverTownshipID(object.getProperty("ReceiverTownshipID").toString());
                    o.setReceiverDivisionID(object.getProperty("ReceiverDivisionID").toString());
                    o.setIsUpdate(Integer.parseInt(object.getProperty("IsUpdate").toString()));
                    o.setPickupQty(Integer.parseInt(object.getProperty("PickupQty").toString()));
                    o.setAdditionalWeight(Double.parseDouble(object.getProperty("AdditionalWeight").toString()));
                    o.setOriginalCharges(Double.parseDouble(object.getProperty("OriginalCharges").toString()));
                    o.setValueofGood(Double.parseDouble(object.getProperty("ValueofGood").toString()));
                    o.setStatus(Integer.parseInt(object.getProperty("Status").toString()));
                    o.setFast(Boolean.parseBoolean(object.getProperty("IsFast").toString()));
                    o.setTotalDays(Integer.parseInt(object.getProperty("TotalDays").toString()));
                    o.setDifferent(Boolean.parseBoolean(object.getProperty("IsDifferent").toString()));
                    o.setPoint(Integer.parseInt(object.getProperty("Point").toString()));
                    o.setDiscountPercent(Double.parseDouble(object.getProperty("DiscountPercent").toString()));
                    try {
                        o.setUpdatedDate(df2.parse(object.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {
                    }
                    if (object.hasProperty("ChannelTypeID")) {
                        o.setChannelTypeID(object.getProperty("ChannelTypeID").toString());
                    } else {
                        o.setChannelTypeID("");
                    }
                    boolean f = false;
                    // Starts at 1, so the placeholder is never compared and only real receivers
                    // remove duplicates.
                    for (int j = 1; j < receivers.size(); j++) {
                        if (receivers.get(j).getReceiver().equals(o.getReceiver())) {
                            f = true;
                            break;
                        }
                    }
                    if (!f)
                        receivers.add(o);
                }
                sreceivers.clear();
                sreceivers.addAll(receivers);
            } else {
                app.showDialog("There is no Sender!");
            }
        }
    }

    /**
     * Loads the townships of the division in rdiv_id. It keeps only those the user is assigned and
     * refreshes stownships.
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

            // rdiv_id is read when the background step runs, after selectDivision has set it.
            request.addProperty("sDivisionID", rdiv_id);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Township_Action, envelope);
            } catch (final HttpResponseException e) {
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

            } catch (final SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            progressDoalog.dismiss();
            if (result != null) {
                townships.clear();

                // Placeholder with every text field set, named All, added before the server
                // entries.
                Township a = new Township();
                a.setID("");
                a.setCreatedBy("");
                a.setDivisionID("");
                a.setGroupID("");
                a.setTownshipName("All");
                a.setCreatedDate("");
                townships.add(a);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject object = (SoapObject) result.getProperty(i);
                    Township o = new Township();
                    o.setID(object.getProperty("ID").toString());
                    o.setCreatedBy(object.getProperty("CreatedBy").toString());
                    o.setDivisionID(object.getProperty("DivisionID").toString());
                    o.setTownshipName(object.getProperty("TownshipName").toString());

                    townships.add(o);
                }

                // Only townships whose ID passes app.user.hasTownshipID are kept. The
                // placeholder stays only if its ID passes the same test.
                List<Township> temp = new ArrayList<>();

                for (Township t : townships) {
                    if (app.user.hasTownshipID(t.getID())) {
                        temp.add(t);
                    }
                }
                // townships now points to a new list object holding only the kept entries, and
                // stownships is refilled from it.
                townships = (ArrayList<Township>) temp;

                stownships.clear();
                stownships.addAll(townships);
            } else {
                app.showDialog("There is no Townships!");
            }
        }
    }

    /**
     * Loads all divisions and then narrows the list to the All entry and the user's own division.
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
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(app.Namespace, app.Division_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Division_Action, envelope);
            } catch (final HttpResponseException e) {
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

            } catch (final SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            progressDoalog.dismiss();
            if (result != null) {
                divisions.clear();

                // Placeholder added first so it stays at index 0 after the narrowing below.
                Division a = new Division();
                a.setID("");
                a.setDivisionName("All");
                a.setCreatedBy("");
                divisions.add(a);

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject object = (SoapObject) result.getProperty(i);
                    Division o = new Division();
                    o.setID(object.getProperty("ID").toString());
                    o.setDivisionName(object.getProperty("DivisionName").toString());
                    o.setCreatedBy(object.getProperty("CreatedBy").toString());

                    divisions.add(o);
                }

                // Keeps the All placeholder plus only the first division whose ID equals the
                // user's division ID, so the picker offers at most two entries.
                List<Division> temp = new ArrayList<>();
                temp.add(a);

                for (Division d : divisions) {
                    if (d.getID().equals(app.user.getDivisionID())) {
                        temp.add(d);
                        break;
                    }
                }
                // The field now refers to the narrowed list, and sdivisions is refilled from it.
                divisions = (ArrayList<Division>) temp;

                sdivisions.clear();
                sdivisions.addAll(divisions);
            } else {
                app.showDialog("There is no Divisions!");
            }
        }
    }

    /**
     * Fetches the full record for app.wayBill, which showReason set, builds a fresh PickupInfo
     * from it and passes it to MainActivity.printReturnImage. It then starts GetPickupStatus so
     * the return status is saved.
     */
    class GetPickupInfoReturn extends AsyncTask<Void, Void, Void> {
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
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(app.Namespace, app.PickupInfo_Method);

            // The waybill is read from app.wayBill in the background step.
            request.addProperty("sWayBillNo", app.wayBill);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.PickupInfo_Action, envelope);
            } catch (final HttpResponseException e) {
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
                Log.i("History RESPONSE", String.valueOf(result));

            } catch (final SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            progressDoalog.dismiss();
            if (result != null) {
                // A fresh object, unlike GetPickupInfo, which refills the photo field.
                PickupInfo o = new PickupInfo();
                o.setReceiver(result.getProperty("Receiver").toString());
                o.setReceiverPhone(result.getProperty("ReceiverPhone").toString());
                o.setReceiverAddress(result.getProperty("ReceiverAddress").toString());
                o.setReceiverEmail(result.getProperty("ReceiverEmail").toString());
                o.setReceiverTownshipID(result.getProperty("ReceiverTownshipID").toString());
                o.setReceiverDivisionID(result.getProperty("ReceiverDivisionID").toString());
                o.setIsUpdate(Integer.parseInt(result.getProperty("IsUpdate").toString()));
                o.setPickupQty(Integer.parseInt(result.getProperty("PickupQty").toString()));
                o.setAdditionalWeight(Double.parseDouble(result.getProperty("AdditionalWeight").toString()));
                o.setOriginalCharges(Double.parseDouble(result.getProperty("OriginalCharges").toString()));
                o.setValueofGood(Double.parseDouble(result.getProperty("ValueofGood").toString()));
                o.setStatus(Integer.parseInt(result.getProperty("Status").toString()));
                o.setFast(Boolean.parseBoolean(result.getProperty("IsFast").toString()));
                o.setTotalDays(Integer.parseInt(result.getProperty("TotalDays").toString()));
                o.setDifferent(Boolean.parseBoolean(result.getProperty("IsDifferent").toString()));
                o.setPoint(Integer.parseInt(result.getProperty("Point").toString()));
                o.setDiscountPercent(Double.parseDouble(result.getProperty("DiscountPercent").toString()));
                if (result.hasProperty("ActualValue")) {
                    o.setActualValue(Double.parseDouble(result.getProperty("ActualValue").toString()));
                }
                if (result.hasProperty("IsSender")) {
                    o.setSender(Boolean.parseBoolean(result.getProperty("IsSender").toString()));
                }
                try {
                    o.setUpdatedDate(df2.parse(result.getProperty("UpdatedDate").toString()));
                } catch (ParseException e) {
                }
                o.setID(result.getProperty("ID").toString());
                o.setWayBillNo(result.getProperty("WayBillNo").toString());
                o.setCreatedBy(result.getProperty("CreatedBy").toString());
                o.setUpdatedBy(result.getProperty("UpdatedBy").toString());
                o.setLocation(result.getProperty("Location").toString());
                if (result.hasProperty("ReceiverLocation")) {
                    o.setReceiverLocation(result.getProperty("ReceiverLocation").toString());
                } else {
                    o.setReceiverLocation("");
                }
                o.setDescription(result.getProperty("Description").toString());
                o.setCharges(Double.parseDouble(result.getProperty("Charges").toString()));
                o.setWeightTemplateID(result.getProperty("WeightTemplateID").toString());
                o.setPickupTypeID(result.getProperty("PickupTypeID").toString());
                o.setSender(result.getProperty("Sender").toString());
                o.setSenderAddress(result.getProperty("SenderAddress").toString());
                o.setSenderEmail(result.getProperty("SenderEmail").toString());
                o.setSenderTownshipID(result.getProperty("SenderTownshipID").toString());
                o.setSenderDivisionID(result.getProperty("SenderDivisionID").toString());
                o.setSenderPhone(result.getProperty("SenderPhone").toString());
                o.setCustomerID(result.getProperty("CustomerID").toString());
                o.setRemark(result.getProperty("Remark").toString());
                if (result.hasProperty("ChannelTypeID")) {
                    o.setChannelTypeID(result.getProperty("ChannelTypeID").toString());
                } else {
                    o.setChannelTypeID("");
                }
                // The local named photo hides the fragment's photo field only inside this block.
                if (result.hasProperty("PickupPhoto")) {
                    SoapObject p = (SoapObject) result.getProperty("PickupPhoto");
                    PickupPhoto photo = new PickupPhoto();
                    photo.setID(p.getProperty("ID").toString());
                    photo.setCreatedBy(p.getProperty("CreatedBy").toString());
                    photo.setPhoto(p.getProperty("Photo").toString());
                    photo.setWayBillNo(p.getProperty("WayBillNo").toString());
                    o.setPickupPhoto(photo);
                }
                // The weight template comes as a nested object. Its limits are parsed as doubles
                // and IsAdditional as a boolean.
                if (result.hasProperty("WeightTemplate")) {
                    SoapObject w = (SoapObject) result.getProperty("WeightTemplate");
                    WeightTemplate t = new WeightTemplate();
                    t.setID(w.getProperty("ID").toString());
                    t.setCreatedBy(w.getProperty("CreatedBy").toString());
                    t.setWeightMaximum(Double.parseDouble(w.getProperty("WeightMaximum").toString()));
                    t.setWeightMinimum(Double.parseDouble(w.getProperty("WeightMinimum").toString()));
                    t.setWeightTemplateType(w.getProperty("WeightTemplateType").toString());
                    t.setAdditional(Boolean.parseBoolean(w.getProperty("IsAdditional").toString()));
                    o.setWeightTemplate(t);
                }
                if (result.hasProperty("Weight")) {
                    o.setWeight(result.getProperty("Weight").toString());
                } else {
                    o.setWeight("");
                }
                // ReturnCharges defaults to 0.00 when the reply lacks it.
                if (result.hasProperty("ReturnCharges")) {
                    o.setReturnCharges(Double.parseDouble(result.getProperty("ReturnCharges").toString()));
                } else {
                    o.setReturnCharges(0.00);
                }

                ((MainActivity) getActivity()).vnot_flag = false;
                ((MainActivity) getActivity()).pnot_flag = false;
                ((MainActivity) getActivity()).rnot_flag = true;
                ((MainActivity) getActivity()).printReturnImage(o);

                // The status save starts after the print call has been made, with reapos still
                // set, so GetPickupStatus takes the return branch for trecords.get(pickup_pos).
                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    new GetPickupStatus().execute();
                }
            } else {
                // When the lookup fails, nothing prints and no status is saved.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Same lookup as the return task but without ReturnCharges. It sets pnot_flag as the only one
     * of the three MainActivity flags that is true, calls printTextImage, and saves no status.
     */
    class GetPickupInfoReprint extends AsyncTask<Void, Void, Void> {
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
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(app.Namespace, app.PickupInfo_Method);

            // Uses the waybill reprintPickup stored in app.wayBill.
            request.addProperty("sWayBillNo", app.wayBill);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.PickupInfo_Action, envelope);
            } catch (final HttpResponseException e) {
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
                Log.i("History RESPONSE", String.valueOf(result));

            } catch (final SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            progressDoalog.dismiss();
            if (result != null) {
                PickupInfo o = new PickupInfo();
                o.setReceiver(result.getProperty("Receiver").toString());
                o.setReceiverPhone(result.getProperty("ReceiverPhone").toString());
                o.setReceiverAddress(result.getProperty("ReceiverAddress").toString());
                o.setReceiverEmail(result.getProperty("ReceiverEmail").toString());
                o.setReceiverTownshipID(result.getProperty("ReceiverTownshipID").toString());
                o.setReceiverDivisionID(result.getProperty("ReceiverDivisionID").toString());
                o.setIsUpdate(Integer.parseInt(result.getProperty("IsUpdate").toString()));
                o.setPickupQty(Integer.parseInt(result.getProperty("PickupQty").toString()));
                o.setAdditionalWeight(Double.parseDouble(result.getProperty("AdditionalWeight").toString()));
                o.setOriginalCharges(Double.parseDouble(result.getProperty("OriginalCharges").toString()));
                o.setValueofGood(Double.parseDouble(result.getProperty("ValueofGood").toString()));
                o.setStatus(Integer.parseInt(result.getProperty("Status").toString()));
                o.setFast(Boolean.parseBoolean(result.getProperty("IsFast").toString()));
                o.setTotalDays(Integer.parseInt(result.getProperty("TotalDays").toString()));
                o.setDifferent(Boolean.parseBoolean(result.getProperty("IsDifferent").toString()));
                o.setPoint(Integer.parseInt(result.getProperty("Point").toString()));
                o.setDiscountPercent(Double.parseDouble(result.getProperty("DiscountPercent").toString()));
                if (result.hasProperty("ActualValue")) {
                    o.setActualValue(Double.parseDouble(result.getProperty("ActualValue").toString()));
                }
                if (result.hasProperty("IsSender")) {
                    o.setSender(Boolean.parseBoolean(result.getProperty("IsSender").toString()));
                }
                try {
                    o.setUpdatedDate(df2.parse(result.getProperty("UpdatedDate").toString()));
                } catch (ParseException e) {
                }
                o.setID(result.getProperty("ID").toString());
                o.setWayBillNo(result.getProperty("WayBillNo").toString());
                if (result.hasProperty("ChannelTypeID")) {
                    o.setChannelTypeID(result.getProperty("ChannelTypeID").toString());
                } else {
                    o.setChannelTypeID("");
                }
                o.setCreatedBy(result.getProperty("CreatedBy").toString());
                o.setUpdatedBy(result.getProperty("UpdatedBy").toString());
                o.setLocation(result.getProperty("Location").toString());
                if (result.hasProperty("ReceiverLocation")) {
                    o.setReceiverLocation(result.getProperty("ReceiverLocation").toString());
                } else {
                    o.setReceiverLocation("");
                }
                o.setDescription(result.getProperty("Description").toString());
                o.setCharges(Double.parseDouble(result.getProperty("Charges").toString()));
                o.setWeightTemplateID(result.getProperty("WeightTemplateID").toString());
                o.setPickupTypeID(result.getProperty("PickupTypeID").toString());
                o.setSender(result.getProperty("Sender").toString());
                o.setSenderAddress(result.getProperty("SenderAddress").toString());
                o.setSenderEmail(result.getProperty("SenderEmail").toString());
                o.setSenderTownshipID(result.getProperty("SenderTownshipID").toString());
                o.setSenderDivisionID(result.getProperty("SenderDivisionID").toString());
                o.setSenderPhone(result.getProperty("SenderPhone").toString());
                o.setCustomerID(result.getProperty("CustomerID").toString());
                o.setRemark(result.getProperty("Remark").toString());
                if (result.hasProperty("PickupPhoto")) {
                    SoapObject p = (SoapObject) result.getProperty("PickupPhoto");
                    PickupPhoto photo = new PickupPhoto();
                    photo.setID(p.getProperty("ID").toString());
                    photo.setCreatedBy(p.getProperty("CreatedBy").toString());
                    photo.setPhoto(p.getProperty("Photo").toString());
                    photo.setWayBillNo(p.getProperty("WayBillNo").toString());
                    o.setPickupPhoto(photo);
                }
                if (result.hasProperty("WeightTemplate")) {
                    SoapObject w = (SoapObject) result.getProperty("WeightTemplate");
                    WeightTemplate t = new WeightTemplate();
                    t.setID(w.getProperty("ID").toString());
                    t.setCreatedBy(w.getProperty("CreatedBy").toString());
                    t.setWeightMaximum(Double.parseDouble(w.getProperty("WeightMaximum").toString()));
                    t.setWeightMinimum(Double.parseDouble(w.getProperty("WeightMinimum").toString()));
                    t.setWeightTemplateType(w.getProperty("WeightTemplateType").toString());
                    t.setAdditional(Boolean.parseBoolean(w.getProperty("IsAdditional").toString()));
                    o.setWeightTemplate(t);
                }
                // Weight defaults to an empty string when missing.
                if (result.hasProperty("Weight")) {
                    o.setWeight(result.getProperty("Weight").toString());
                } else {
                    o.setWeight("");
                }

                ((MainActivity) getActivity()).rnot_flag = false;
                ((MainActivity) getActivity()).vnot_flag = false;
                ((MainActivity) getActivity()).pnot_flag = true;
                ((MainActivity) getActivity()).printTextImage(o);
            } else {
                // A failed lookup only shows a message. Nothing is printed.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

    /**
     * Looks up the scanned waybill and fills the photo field on the UI thread. It then checks the
     * scan against the row that opened the scanner and shows showInfo or a mismatch alert.
     */
    class GetPickupInfo extends AsyncTask<Void, Void, Void> {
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
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(app.Namespace, app.PickupInfo_Method);

            // app.wayBill holds the scanned code, set in handleResult just before this task
            // starts.
            request.addProperty("sWayBillNo", app.wayBill);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.PickupInfo_Action, envelope);
            } catch (final HttpResponseException e) {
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
                Log.i("History RESPONSE", String.valueOf(result));

            } catch (final SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            progressDoalog.dismiss();
            if (result != null) {
                // Fields are written into the existing photo object, so anything set only under a
                // hasProperty check keeps its earlier value when this reply lacks it.
                photo.setReceiver(result.getProperty("Receiver").toString());
                photo.setReceiverPhone(result.getProperty("ReceiverPhone").toString());
                photo.setReceiverAddress(result.getProperty("ReceiverAddress").toString());
                photo.setReceiverEmail(result.getProperty("ReceiverEmail").toString());
                photo.setReceiverTownshipID(result.getProperty("ReceiverTownshipID").toString());
                photo.setReceiverDivisionID(result.getProperty("ReceiverDivisionID").toString());
                photo.setIsUpdate(Integer.parseInt(result.getProperty("IsUpdate").toString()));
                photo.setPickupQty(Integer.parseInt(result.getProperty("PickupQty").toString()));
                photo.setAdditionalWeight(Double.parseDouble(result.getProperty("AdditionalWeight").toString()));
                photo.setOriginalCharges(Double.parseDouble(result.getProperty("OriginalCharges").toString()));
                photo.setValueofGood(Double.parseDouble(result.getProperty("ValueofGood").toString()));
                photo.setStatus(Integer.parseInt(result.getProperty("Status").toString()));
                photo.setFast(Boolean.parseBoolean(result.getProperty("IsFast").toString()));
                photo.setTotalDays(Integer.parseInt(result.getProperty("TotalDays").toString()));
                photo.setDifferent(Boolean.parseBoolean(result.getProperty("IsDifferent").toString()));
                photo.setPoint(Integer.parseInt(result.getProperty("Point").toString()));
                photo.setDiscountPercent(Double.parseDouble(result.getProperty("DiscountPercent").toString()));
                if (result.hasProperty("ActualValue")) {
                    photo.setActualValue(Double.parseDouble(result.getProperty("ActualValue").toString()));
                }
                if (result.hasProperty("IsSender")) {
                    photo.setSender(Boolean.parseBoolean(result.getProperty("IsSender").toString()));
                }
                try {
                    photo.setUpdatedDate(df2.parse(result.getProperty("UpdatedDate").toString()));
                } catch (ParseException e) {
                }
                // StatusType is copied only when present.
                if (result.hasProperty("StatusType")) {
                    photo.setStatusType(result.getProperty("StatusType").toString());
                }
                photo.setID(result.getProperty("ID").toString());
                photo.setWayBillNo(result.getProperty("WayBillNo").toString());
                photo.setCreatedBy(result.getProperty("CreatedBy").toString());
                photo.setUpdatedBy(result.getProperty("UpdatedBy").toString());
                photo.setLocation(result.getProperty("Location").toString());
                if (result.hasProperty("ReceiverLocation")) {
                    photo.setReceiverLocation(result.getProperty("ReceiverLocation").toString());
                } else {
                    photo.setReceiverLocation("");
                }
                photo.setDescription(result.getProperty("Description").toString());
                photo.setCharges(Double.parseDouble(result.getProperty("Charges").toString()));
                photo.setWeightTemplateID(result.getProperty("WeightTemplateID").toString());
                photo.setPickupTypeID(result.getProperty("PickupTypeID").toString());
                photo.setSender(result.getProperty("Sender").toString());
                photo.setSenderAddress(result.getProperty("SenderAddress").toString());
                photo.setSenderEmail(result.getProperty("SenderEmail").toString());
                photo.setSenderTownshipID(result.getProperty("SenderTownshipID").toString());
                photo.setSenderDivisionID(result.getProperty("SenderDivisionID").toString());
                photo.setSenderPhone(result.getProperty("SenderPhone").toString());
                photo.setCustomerID(result.getProperty("CustomerID").toString());
                if (result.hasProperty("ChannelTypeID")) {
                    photo.setChannelTypeID(result.getProperty("ChannelTypeID").toString());
                } else {
                    photo.setChannelTypeID("");
                }
                // The local PickupPhoto named photo hides the field inside this block, so
                // DeliveringFragment.this.photo is used to reach the record.
                if (result.hasProperty("PickupPhoto")) {
                    SoapObject p = (SoapObject) result.getProperty("PickupPhoto");
                    PickupPhoto photo = new PickupPhoto();
                    photo.setID(p.getProperty("ID").toString());
                    photo.setCreatedBy(p.getProperty("CreatedBy").toString());
                    photo.setPhoto(p.getProperty("Photo").toString());
                    photo.setWayBillNo(p.getProperty("WayBillNo").toString());
                    DeliveringFragment.this.photo.setPickupPhoto(photo);
                }
                if (result.hasProperty("Weight")) {
                    DeliveringFragment.this.photo.setWeight(result.getProperty("Weight").toString());
                } else {
                    DeliveringFragment.this.photo.setWeight("");
                }

                // Closing the scan dialog also stops the camera through its dismiss listener.
                scan_dialog.dismiss();
                // The scanned waybill must equal the waybill of the row that opened the scanner,
                // ignoring case. On a mismatch only an alert shows and nothing is saved.
                PickupInfo p = trecords.get(pickup_pos);
                if (p.getWayBillNo().equalsIgnoreCase(photo.getWayBillNo())) {
                    showInfo();
                } else {
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                    else
                        builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle("")
                            .setMessage("Scanned WayBill No is not same with the delivered WayBill No!")
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            } else {
                // On failure the scan dialog stays open and scanning resumes so the user can try
                // again. lastTimestamp still blocks another accepted read for DELAY.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
                zscanner.resumeCameraPreview(DeliveringFragment.this);
            }
        }
    }
}
