/*
 * Loads the pending mini-sending-to-semi records for the logged-in user's warehouse from a SOAP
 * web service and lists them in a RecyclerView, sorted by destination township. The records total
 * is shown on screen, in the activity title and in the activity's counter. onCreateView starts
 * GetExpressSending when online. Its doInBackground makes the SOAP call off the main thread, and
 * onPostExecute parses each returned child into a PickupInfo stored in both records (the full set)
 * and trecords (the displayed set). showRecords rebuilds trecords from records using the fwid/twid
 * filters, where "-1" means no filter. onDestroyView cancels a running load.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.Mini_SendingM_Adapter;
import com.fensaria.logistic360collector.model.Division;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.Reason;
import com.fensaria.logistic360collector.model.Township;
import com.fensaria.logistic360collector.model.Warehouse;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MiniToSemiFragment extends Fragment
{
    LinearLayout slide_view;
    Typeface typeface;
    LinearLayout rdiv_container, rtsp_container, rcontainer, fwarehouse_container, twarehouse_container, dcontainer;
    ImageView rexpand, rdiv_expand, rtsp_expand, fwexpand, twexpand, calendar;
    TextView rdiv_val, rtsp_val, rval, fwarehouse_val, twarehouse_val, rdivlbl, rtsplbl, senderlbl, fwarehouselbl, twarehouselbl, rreason_val, reason_val, dval;
    Button search;
    RecyclerView recycler;
    Global app;
    Dialog scan_dialog;
    PopupWindow popupWindow;
    ZBarScannerView zscanner;
    String sstr;
    int screenHeight = 0, screenWidth = 0;
    TextView total;
    /**
     * The "-1" values mean nothing is selected; showRecords treats fwid or twid equal to "-1" as
     * no filter on that side.
     */
    String datestr = "", rdiv_id = "-1", rtsp_id = "-1", rid = "-1", fwid = "-1", twid = "-1", eid = "-1", reaid = "-1";
    int rdiv_pos = 0, rtsp_pos = 0, rpos = 0, fwpos = 0, twpos = 0, error_pos = 0, epos = -1, reason_pos = 0, reapos = -1, pickup_pos = 0;
    boolean show_flag = false;
    /**
     * These lists are filled and read on the main thread only: onPostExecute and showRecords both
     * run there.
     */
    ArrayList<Division> divisions = new ArrayList<Division>();
    ArrayList<Township> townships = new ArrayList<Township>();
    ArrayList<PickupInfo> receivers = new ArrayList<PickupInfo>();
    ArrayList<PickupInfo> records = new ArrayList<PickupInfo>();
    ArrayList<PickupInfo> trecords = new ArrayList<PickupInfo>();
    ArrayList<Warehouse> warehouses = new ArrayList<Warehouse>();
    ArrayList<Division> sdivisions = new ArrayList<Division>();
    ArrayList<Township> stownships = new ArrayList<Township>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<PickupInfo>();
    ArrayList<Warehouse> swarehouses = new ArrayList<Warehouse>();
    ArrayList<Reason> reasons = new ArrayList<Reason>();
    ArrayList<Reason> rreasons = new ArrayList<Reason>();
    boolean open = false, outTouch = false;
    /**
     * SimpleDateFormat takes the default time zone when it is built, and the static block below
     * has already set that to UTC, so these formats work in UTC.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * DateFormat.parse(String) stops at the end of this pattern, so any fractional seconds or
     * offset after the seconds field are ignored instead of failing.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    PickupInfo photo = new PickupInfo();
    ArrayList<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
    private long lastTimestamp = 0L;
    private static final int DELAY = 2000;
    Dialog info_dialog;
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    static
    {
        // Runs once when the class loads and changes the default time zone for the whole process,
        // not just this fragment.
        TimeZone.setDefault(UTC);
    }

    public static MiniToSemiFragment newInstance()
    {
        MiniToSemiFragment fragment = new MiniToSemiFragment();
        return fragment;
    }

    @Override
    public void onResume()
    {
        app.page_index = 5;
        ((MainActivity) getActivity()).refreshSlideMenu();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every other method reads app, so it is set here; the fragment lifecycle runs onCreate
        // before onCreateView.
        app = (Global) getActivity().getApplicationContext();
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

    }

    /**
     * Kept so onDestroyView can cancel a running load; it stays null when the device was offline
     * at start.
     */
    GetExpressSending task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_mini_to_semi, container, false);
        rdiv_val = (TextView) rootView.findViewById(R.id.rdiv_val);
        rtsp_val = (TextView) rootView.findViewById(R.id.rtsp_val);
        rval = (TextView) rootView.findViewById(R.id.rval);
        fwarehouse_val = (TextView) rootView.findViewById(R.id.fwarehouse_val);
        twarehouse_val = (TextView) rootView.findViewById(R.id.twarehouse_val);
        rdivlbl = (TextView) rootView.findViewById(R.id.rdivlbl);
        rtsplbl = (TextView) rootView.findViewById(R.id.rtsplbl);
        senderlbl = (TextView) rootView.findViewById(R.id.senderlbl);
        fwarehouselbl = (TextView) rootView.findViewById(R.id.fwarehouselbl);
        twarehouselbl = (TextView) rootView.findViewById(R.id.twarehouselbl);
        rexpand = (ImageView) rootView.findViewById(R.id.rexpand_img);
        rdiv_expand = (ImageView) rootView.findViewById(R.id.rdexpand_img);
        rtsp_expand = (ImageView) rootView.findViewById(R.id.rtexpand_img);
        fwexpand = (ImageView) rootView.findViewById(R.id.fwexpand_img);
        twexpand = (ImageView) rootView.findViewById(R.id.twexpand_img);
        rdiv_container = (LinearLayout) rootView.findViewById(R.id.rdiv_container);
        rtsp_container = (LinearLayout) rootView.findViewById(R.id.rtsp_container);
        rcontainer = (LinearLayout) rootView.findViewById(R.id.rcontainer);
        fwarehouse_container = (LinearLayout) rootView.findViewById(R.id.fwarehouse_container);
        twarehouse_container = (LinearLayout) rootView.findViewById(R.id.twarehouse_container);
        slide_view = (LinearLayout) rootView.findViewById(R.id.slide_view);
        recycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        search = (Button) rootView.findViewById(R.id.search);
        total = (TextView) rootView.findViewById(R.id.total);
        ((MainActivity) getActivity()).search.setVisibility(View.GONE);
        ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.mini_sendingm) + " (" + app.user.getMiniSendingToSemiCount() + ")");

        rdiv_val.setTypeface(app.typeface);
        rtsp_val.setTypeface(app.typeface);
        rval.setTypeface(app.typeface);
        fwarehouse_val.setTypeface(app.typeface);
        twarehouse_val.setTypeface(app.typeface);

        // The filter rows for division, township, sender and both warehouses are all hidden, so
        // nothing shown here changes fwid or twid.
        rdivlbl.setVisibility(View.GONE);
        rtsplbl.setVisibility(View.GONE);
        senderlbl.setVisibility(View.GONE);
        fwarehouselbl.setVisibility(View.GONE);
        twarehouselbl.setVisibility(View.GONE);
        rdiv_container.setVisibility(View.GONE);
        rtsp_container.setVisibility(View.GONE);
        rcontainer.setVisibility(View.GONE);
        fwarehouse_container.setVisibility(View.GONE);
        twarehouse_container.setVisibility(View.GONE);
        // When offline, no task is created and the list stays empty until the view is created
        // again.
        if (!app.connectedToInternet())
        {
            app.showDialog("Offline!");
        }
        else
        {
            task = new GetExpressSending();
            task.execute();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (task != null) {
            // Hands the task and its progress dialog to app.cancelLoad and then drops the
            // reference, so a later call finds nothing to cancel.
            app.cancelLoad(task, task.progressDoalog);
            task = null;
        }
        super.onDestroyView();
    }

    public void refreshCount(int count)
    {
        ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.mini_sendingm) + " (" + count + ")");
    }

    public void showRecords()
    {
        trecords.clear();
        for (PickupInfo info : records)
        {
            boolean show_f_code = false, show_t_code = false;
            // fwid is compared with the record's from main warehouse name, not its ID. For
            // example, with fwid "-1" and twid "X", only records whose ToMainWareHouseName equals
            // "X" are kept, and a record with no such name is dropped.
            if (fwid.equals("-1"))
            {
                show_f_code = true;
            }
            else
            {
                show_f_code = fwid.equals(info.getFromMainWareHouseName());
            }
            if (twid.equals("-1"))
            {
                show_t_code = true;
            }
            else
            {
                show_t_code = twid.equals(info.getToMainWareHouseName());
            }
            if (show_f_code && show_t_code)
            {
                trecords.add(info);
            }
        }
        sortRecord(trecords);
        // A new layout manager and adapter are installed on each call, so the list always shows
        // the freshly filtered trecords. The adapter gets this fragment and mode 1.
        GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 1);
        recycler.setLayoutManager(lLayout);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(new Mini_SendingM_Adapter(this, getActivity(), trecords, 1));
        total.setText("Total: " + trecords.size());
        refreshCount(trecords.size());
        ((MainActivity) getActivity()).refreshMiniSendingCount(trecords.size());
    }

    public void sortRecord(ArrayList<PickupInfo> list)
    {
        Collections.sort(list, new Comparator<PickupInfo>()
        {
            @Override
            public int compare(PickupInfo lhs, PickupInfo rhs)
            {
                return lhs.getToTownshipName().compareToIgnoreCase(rhs.getToTownshipName());
            }
        });
    }

    class GetExpressSending extends AsyncTask<Void, Void, Void>
    {

        /**
         * Shown in onPreExecute and cannot be dismissed by the user; it is closed in onPostExecute
         * or handed to app.cancelLoad from onDestroyView.
         */
        ProgressDialog progressDoalog;
        SoapObject result = null;
        /**
         * Set only when the HTTP call itself fails. A SOAP fault leaves it false, so the user then
         * sees "No Data to Show!" instead of "Connection Error!".
         */
        boolean connectionError = false;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // getActivity() is non-null here because the task is started from onCreateView.
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // The method name, namespace, action and base URL all come from the application
            // object; the request carries the user's ID and warehouse name.
            SoapObject Request = new SoapObject(app.Namespace, app.GetMiniSendingToSemiList_MethodE);
            Request.addProperty("sUserID", app.user.getUserID());
            Request.addProperty("sWarehouseName", app.user.getWareHouseName());
            Log.i("sWarehouseName", "sWarehouseName:" + app.user.getWareHouseName());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // implicitTypes leaves type attributes out of the request, and dotNet makes ksoap2
            // encode the request the way a .NET service expects.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(Request);

            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            // With debug on, the transport keeps the raw request and response text.
            androidHttpTransport.debug = true;
            // Transport and parse errors are logged and noted in connectionError. The code goes on
            // to read the envelope, and result stays null if no response body arrived.
            try
            {
                androidHttpTransport.call(app.GetMiniSendingToSemiList_ActionE, envelope);
            }
            catch (HttpResponseException e)
            {
                connectionError = true;
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (IOException e)
            {
                connectionError = true;
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (XmlPullParserException e)
            {
                connectionError = true;
                Log.e("XMLLOG", String.valueOf(e.getMessage()));

                e.printStackTrace();
            }
            try
            {
                // The response is read as a SoapObject whose properties are each one record; if
                // getResponse throws a SoapFault, result stays null.
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", result + "");
            }
            catch (SoapFault soapFault)
            {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            // The dialog is dismissed before the result is checked, so it closes on success and on
            // failure.
            progressDoalog.dismiss();
            if (result != null)
            {
                // Both lists are cleared before refilling, so a second load does not duplicate
                // records.
                records.clear();
                trecords.clear();
                receivers.clear();
                // receivers is reset to hold one entry whose sender is "All"; no server record is
                // added to it.
                PickupInfo rec = new PickupInfo();
                rec.setSender("All");
                receivers.add(rec);
                for (int i = 0; i < result.getPropertyCount(); i++)
                {
                    // Fields read with getProperty and no hasProperty check must be present in
                    // every record. Fields guarded by hasProperty are optional, and some of them
                    // fall back to "".
                    SoapObject chil = (SoapObject) result.getProperty(i);
                    PickupInfo obj = new PickupInfo();
                    obj.setID(chil.getProperty("ID").toString());
                    obj.setWayBillNo(chil.getProperty("WayBillNo").toString());
                    obj.setCustomerID(chil.getProperty("CustomerID").toString());
                    obj.setSenderAddress(chil.getProperty("SenderAddress").toString());
                    obj.setSenderEmail(chil.getProperty("SenderEmail").toString());
                    obj.setSenderTownshipID(chil.getProperty("SenderTownshipID").toString());

                    obj.setSenderDivisionID(chil.getProperty("SenderDivisionID").toString());
                    obj.setSenderPhone(chil.getProperty("SenderPhone").toString());
                    obj.setSender(chil.getProperty("Sender").toString());
                    obj.setReceiver(chil.getProperty("Receiver").toString());
                    obj.setReceiverPhone(chil.getProperty("ReceiverPhone").toString());
                    obj.setReceiverAddress(chil.getProperty("ReceiverAddress").toString());
                    obj.setReceiverEmail(chil.getProperty("ReceiverEmail").toString());
                    obj.setReceiverTownshipID(chil.getProperty("ReceiverTownshipID").toString());
                    obj.setReceiverDivisionID(chil.getProperty("ReceiverDivisionID").toString());

                    obj.setPickupTypeID(chil.getProperty("PickupTypeID").toString());
                    // Integer.parseInt and Double.parseDouble need numeric text here;
                    // Boolean.parseBoolean gives true only for "true" in any case, and false for
                    // any other text.
                    obj.setPickupQty(Integer.parseInt(chil.getProperty("PickupQty").toString()));
                    obj.setWeightTemplateID(chil.getProperty("WeightTemplateID").toString());
                    obj.setAdditionalWeight(Double.parseDouble(chil.getProperty("AdditionalWeight").toString()));
                    obj.setCharges(Double.parseDouble(chil.getProperty("Charges").toString()));
                    obj.setValueofGood(Double.parseDouble(chil.getProperty("ValueofGood").toString()));
                    obj.setDescription(chil.getProperty("Description").toString());
                    obj.setStatus(Integer.parseInt(chil.getProperty("Status").toString()));

                    obj.setFast(Boolean.parseBoolean(chil.getProperty("IsFast").toString()));
                    obj.setTotalDays(Integer.parseInt(chil.getProperty("TotalDays").toString()));
                    obj.setDifferent(Boolean.parseBoolean(chil.getProperty("IsDifferent").toString()));

                    obj.setLocation(chil.getProperty("Location").toString());
                    if (chil.hasProperty("ReceiverLocation"))
                    {
                        obj.setReceiverLocation(chil.getProperty("ReceiverLocation").toString());
                    }
                    else
                    {
                        obj.setReceiverLocation("");
                    }
                    obj.setPoint(Integer.parseInt(chil.getProperty("Point").toString()));
                    obj.setDiscountPercent(Double.parseDouble(chil.getProperty("DiscountPercent").toString()));
                    obj.setOriginalCharges(Double.parseDouble(chil.getProperty("OriginalCharges").toString()));
                    // If the date text does not match df2, the updated date is left unset and
                    // parsing moves on to the next field.
                    try
                    {
                        obj.setUpdatedDate(df2.parse(chil.getProperty("UpdatedDate").toString()));
                    }
                    catch (ParseException ex)
                    {
                    }
                    obj.setUpdatedBy(chil.getProperty("UpdatedBy").toString());
                    obj.setCreatedBy(chil.getProperty("CreatedBy").toString());
                    obj.setTownshipName(chil.getProperty("TownshipName").toString());
                    obj.setLoginName(chil.getProperty("LoginName").toString());
                    obj.setIsUpdate(Integer.parseInt(chil.getProperty("IsUpdate").toString()));
                    if (chil.hasProperty("TimeDeliver"))
                    {
                        obj.setTimeDeliver(chil.getProperty("TimeDeliver").toString());
                    }
                    if (chil.hasProperty("TimePickup"))
                    {
                        obj.setTimePickup(chil.getProperty("TimePickup").toString());
                    }
                    if (chil.hasProperty("ToMainWareHouseName"))
                    {
                        obj.setToMainWareHouseName(chil.getProperty("ToMainWareHouseName").toString());
                    }
                    if (chil.hasProperty("FromMainWareHouseName"))
                    {
                        obj.setFromMainWareHouseName(chil.getProperty("FromMainWareHouseName").toString());
                    }
                    if (chil.hasProperty("FromMainWareHouseID"))
                    {
                        obj.setFromMainWareHouseID(chil.getProperty("FromMainWareHouseID").toString());
                    }
                    if (chil.hasProperty("ToMainWareHouseID"))
                    {
                        obj.setToMainWareHouseID(chil.getProperty("ToMainWareHouseID").toString());
                    }
                    if (chil.hasProperty("ToWareHouseName"))
                    {
                        obj.setToWareHouseName(chil.getProperty("ToWareHouseName").toString());
                    }
                    if (chil.hasProperty("FromWareHouseName"))
                    {
                        obj.setFromWareHouseName(chil.getProperty("FromWareHouseName").toString());
                    }
                    // A missing destination township becomes "" so sortRecord never compares
                    // against a null name.
                    if (chil.hasProperty("ToTownshipName"))
                    {
                        obj.setToTownshipName(chil.getProperty("ToTownshipName").toString());
                    }
                    else
                    {
                        obj.setToTownshipName("");
                    }
                    if (chil.hasProperty("ToWareHouseID"))
                    {
                        obj.setToWareHouseID(chil.getProperty("ToWareHouseID").toString());
                    }
                    if (chil.hasProperty("FromWareHouseID"))
                    {
                        obj.setFromWareHouseID(chil.getProperty("FromWareHouseID").toString());
                    }
                    if (chil.hasProperty("CurrentWareHouse"))
                    {
                        obj.setCurrentWareHouse(chil.getProperty("CurrentWareHouse").toString());
                    }
                    obj.setStatusType(chil.getProperty("StatusType").toString());
                    if (chil.hasProperty("ActualValue"))
                    {
                        obj.setActualValue(Double.parseDouble(chil.getProperty("ActualValue").toString()));
                    }
                    // This uses the boolean overload of setSender, separate from the sender name
                    // string set earlier.
                    if (chil.hasProperty("IsSender"))
                    {
                        obj.setSender(Boolean.parseBoolean(chil.getProperty("IsSender").toString()));
                    }
                    if (chil.hasProperty("ToTownshipName"))
                    {
                        obj.setToTownshipName(chil.getProperty("ToTownshipName").toString());
                    }
                    else
                    {
                        obj.setToTownshipName("");
                    }
                    if (chil.hasProperty("ChannelTypeID"))
                    {
                        obj.setChannelTypeID(chil.getProperty("ChannelTypeID").toString());
                    }
                    else
                    {
                        obj.setChannelTypeID("");
                    }
                    // The same object goes into both lists; records stays the full set that
                    // showRecords filters, while trecords is what the adapter shows.
                    records.add(obj);
                    trecords.add(obj);
                }
                // With an empty result, the user is told there is no data and the counts are set
                // to zero. The code then still installs an adapter over the empty list.
                if (trecords.size() <= 0)
                {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                    refreshCount(0);
                    ((MainActivity) getActivity()).refreshMiniSendingCount(0);
                }
                sortRecord(trecords);
                GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(lLayout);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new Mini_SendingM_Adapter(MiniToSemiFragment.this, getActivity(), trecords, 1));
                total.setText("Total: " + trecords.size());
                refreshCount(trecords.size());
                ((MainActivity) getActivity()).refreshMiniSendingCount(trecords.size());
            }
            else
            {
                // Shown when no response object arrived; the lists, the adapter and the counts
                // keep whatever they held before.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }
}
