/*
 * Lets a collector look up a waybill, check that the pickup belongs to their assigned area and is
 * at a status their position may advance, and then send the next status to a SOAP service. A
 * waybill number can come from three places: typed entry, the camera view through handleResult, or
 * the hardware scanner through the status listener and onScannedSuccess. Each stores it in
 * app.wayBill and starts GetPickupInfo. GetPickupInfo loads the record into the shared photo field
 * and, when the position, area, channel and status checks pass, starts GetPickupStatus, which
 * builds a save request from photo and shows the service's reply. onResume opens whichever scanner
 * is available and onStop closes it.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.model.MarshalDate;
import com.fensaria.logistic360collector.model.MarshalDouble;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.PickupPhoto;
import com.fensaria.logistic360collector.model.SavePickupInfoRequest;
import com.zltd.industry.ScannerManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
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
 * Implements ZBarScannerView.ResultHandler so the camera view hands decoded codes to handleResult;
 * the camera view is only shown when no hardware ScannerManager instance is available.
 */
public class PickupScanFragment extends Fragment implements ZBarScannerView.ResultHandler {

    Global app;

    ZBarScannerView zscanner;

    /**
     * Minimum gap in milliseconds between two accepted camera reads in handleResult; a read that
     * arrives sooner is dropped.
     */
    private static final int DELAY = 2000;//two seconds
    AppCompatEditText search_term;
    Button search;

    TextView waybill;
    Typeface typeface;
    int screenHeight = 0, screenWidth = 0;
    /**
     * Pickup record most recently loaded by GetPickupInfo; GetPickupStatus reads every request
     * value from it, so it must be filled before that task runs.
     */
    PickupInfo photo = new PickupInfo();
    /**
     * Parses the UpdatedDate text from the lookup reply; a parse failure is swallowed where it is
     * used.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Barcode formats handed to the camera view in openScanner, which adds QRCODE to this list.
     */
    ArrayList<BarcodeFormat> formats = new ArrayList<>();
    boolean listen_flag = false;

    /**
     * Time of the last camera read that was accepted; starting at zero lets the first read pass
     * the DELAY check.
     */
    private long lastTimestamp = 0;

    /**
     * Waybill text last taken from the input box, the camera or the hardware scanner.
     */
    String sstr;

    /**
     * Factory with no arguments; the fragment needs no bundle because all its state comes from the
     * Global application object.
     */
    public static PickupScanFragment newInstance() {
        PickupScanFragment fragment = new PickupScanFragment();

        return fragment;
    }

    /**
     * Shared hardware scanner; when getInstance returns a non-null value the hardware path is used
     * and the camera view stays hidden.
     */
    protected ScannerManager mScannerManager = ScannerManager.getInstance();
    /**
     * Handler bound to the main looper, used to move hardware scan results onto the UI thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Receives raw scan bytes from the hardware scanner; it is added in onCreateView and in
     * openScanner and removed in closeScanner.
     */
    private ScannerManager.IScannerStatusListener mScannerStatusListener = new ScannerManager.IScannerStatusListener() {
        @Override
        public void onScannerResultChanage(byte[] result) {
            String value = "";
            try {
                // Decodes the raw bytes as UTF-8 text; if UnsupportedEncodingException is thrown,
                // the read is only logged and dropped.
                value = new String(result, "UTF-8");
                final String resultCode = value;
                // Posted to the main looper because onScannedSuccess updates the input box and
                // executes an AsyncTask, and both belong on the UI thread.
                mMainHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        onScannedSuccess(resultCode);

                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onScannerStatusChanage(int i) {
        }
    };

    /**
     * Runs before onCreateView, so app is set by the time the view code reads app.user.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Application object shared across screens; this fragment reads the logged-in user,
        // service endpoints and location from it and writes the current waybill to it.
        app = (Global) getActivity().getApplicationContext();

        // Screen size in pixels is read once, at creation.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

    }

    /**
     * Inflates the scan layout, hides MainActivity's search control, sets the title from the
     * user's position, starts the hardware scanner if one exists and wires the manual lookup
     * button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_pickup_scan, container,
                false);

        // Input box that shows the current waybill; hardware reads are also written into it.
        search_term = (AppCompatEditText) view.findViewById(R.id.waybill_input);
        search = (Button) view.findViewById(R.id.scan);

        // Camera scanner view, used only when no hardware scanner is available.
        zscanner = (ZBarScannerView) view.findViewById(R.id.zscanner);

        ((MainActivity) getActivity()).search.setVisibility(View.GONE);

        // Picks the toolbar title by an exact, case-sensitive match on the user's position name;
        // any other position leaves the title as it was.
        if (app.user.getPositionName().equals("Semi WareHouse Collector")) {

            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.pickup_scan));
        } else if (app.user.getPositionName().equals("Mini WareHouse Collector")) {

            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.mini_pickup_scan));

        } else if (app.user.getPositionName().equals("Main WareHouse Collector")) {

            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.main_pickup_scan));
        } else if (app.user.getPositionName().equals("Express Delivery")) {

            ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.express_pickup_scan));
        }


        // Hardware setup: hides the camera view, enables the scanner, applies the mode and
        // transfer settings, registers the listener and starts continuous scanning. onResume then
        // calls openScanner, which runs the same steps again.
        if (mScannerManager != null) {
            zscanner.setVisibility(View.GONE);
            mScannerManager.scannerEnable(true);
            mScannerManager.setScanMode(2);
            mScannerManager.setDataTransferType(3);

            mScannerManager.addScannerStatusListener(mScannerStatusListener);
            mScannerManager.startContinuousScan();
        } else {
            zscanner.setVisibility(View.VISIBLE);
        }

        // Manual lookup from the text typed into the input box.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces counts as empty: "  " becomes ""
                // and produces the WayBillNo is empty! dialog.
                sstr = search_term.getText().toString().trim();

                if (sstr.length() <= 0) {
                    app.showDialog("WayBillNo is empty!");
                } else {
                    // Stored before the connectivity check because GetPickupInfo reads the waybill
                    // from app.wayBill, not from sstr. Unlike scanned input, typed text does not
                    // have to start with 360EX.
                    app.wayBill = sstr;
                    if (!app.connectedToInternet()) {
                        app.showDialog("Offline!");
                    } else {

                            // The lookup runs in the background; all follow-up decisions happen in
                            // its onPostExecute.
                            new GetPickupInfo().execute();
                    }
                }
            }
        });
        return view;

    }


    /**
     * Starts whichever scanner the device offers. With a hardware ScannerManager it enables
     * continuous scanning with this listener; otherwise it shows the ZBar camera view, limited to
     * QR codes, with autofocus and this fragment as result handler.
     */
    public void openScanner() {

        Log.i("Scanner", "openScanner");

        if (mScannerManager != null) {
            zscanner.setVisibility(View.GONE);
            mScannerManager.scannerEnable(true);
            mScannerManager.setScanMode(2);
            mScannerManager.setDataTransferType(3);
            mScannerManager.addScannerStatusListener(mScannerStatusListener);
            mScannerManager.startContinuousScan();

        } else {
            zscanner.setVisibility(View.VISIBLE);

            // QRCODE is added each time openScanner runs; setFormats then limits the camera view
            // to the formats in the list.
            formats.add(BarcodeFormat.QRCODE);
            zscanner.setFormats(formats);
            zscanner.setAutoFocus(true);
            zscanner.setAspectTolerance(0.5f);
            // handleResult receives each decoded code; resumeCameraPreview re-arms the view for
            // its next report before the camera starts.
            zscanner.setResultHandler(this);

            zscanner.resumeCameraPreview(PickupScanFragment.this);
            zscanner.startCamera();
        }

    }

    /**
     * Reverses openScanner. The hardware path removes the listener before it stops and disables
     * the scanner, so no later result reaches onScannedSuccess; the camera path stops the preview
     * and then the camera.
     */
    public void closeScanner() {

        Log.i("Scanner", "closeScanner");

        if (mScannerManager != null) {
            mScannerManager.removeScannerStatusListener(mScannerStatusListener);
            mScannerManager.stopContinuousScan();

            mScannerManager.scannerEnable(false);
        } else {
            zscanner.stopCameraPreview();
            zscanner.stopCamera();
        }


    }

    /**
     * Handles camera reads. The view hands over one result and then waits, so every branch either
     * calls resumeCameraPreview here or leaves that to the lookup tasks, which resume it when they
     * finish.
     */
    @Override
    public void handleResult(Result result) {

        // A result with no contents is skipped, and the preview is resumed right away.
        if (result.getContents() != null) {

            // Debounce example: with lastTimestamp at 10000 and a read at 11500, the gap is 1500,
            // under 2000, so the read is dropped. lastTimestamp is not moved by a dropped read, so
            // a read at 12100 (gap 2100) is accepted.
            if (System.currentTimeMillis() - lastTimestamp < DELAY){
                zscanner.resumeCameraPreview(PickupScanFragment.this);
                Log.i("zScanner", "zScanner: "+(System.currentTimeMillis() - lastTimestamp));
            } else {
                // Updated only for reads that pass the debounce, whether or not they start with
                // 360EX.
                lastTimestamp = System.currentTimeMillis();

                sstr = result.getContents();

                // Only codes starting with 360EX are looked up; other codes are skipped silently
                // and scanning resumes.
                if (sstr.startsWith("360EX")) {
                    app.wayBill = sstr;

                    Log.i("zScanner", "zScanner: "+app.wayBill);

                    // When offline the waybill is still kept in app.wayBill, but no lookup starts
                    // and the camera is re-armed.
                    if (!app.connectedToInternet()) {
                        app.showDialog("Offline!");
                        zscanner.resumeCameraPreview(PickupScanFragment.this);
                    } else {

                        // The preview stays paused while the lookup runs; GetPickupInfo or
                        // GetPickupStatus resumes it when it ends.
                        new GetPickupInfo().execute();

                    }
                } else {

                    zscanner.resumeCameraPreview(PickupScanFragment.this);
                }
            }


        } else {

            zscanner.resumeCameraPreview(PickupScanFragment.this);
        }
    }

    /**
     * Reopens the scanner each time the fragment returns to the foreground, records this screen as
     * page 6 in app.page_index, and then asks MainActivity to refresh its slide menu.
     */
    @Override
    public void onResume() {

        openScanner();

        app.page_index = 6;

        ((MainActivity) getActivity()).refreshSlideMenu();

        super.onResume();
    }

    /**
     * Closes the scanner when the fragment stops, matching the openScanner call in onResume.
     */
    @Override
    public void onStop() {

        closeScanner();

        super.onStop();

    }

    /**
     * Looks up app.wayBill on the SOAP service in the background. Then, on the UI thread, it fills
     * photo from the reply and decides whether this user may advance the pickup.
     */
    class GetPickupInfo extends AsyncTask<Void, Void, Void> {
        SoapObject result = null;
        /**
         * Set when the call itself throws, so a null result is reported as Connection Error! and
         * not as No Data to Show!.
         */
        boolean connectionError = false;
        ProgressDialog progressDoalog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog blocks the screen until onPostExecute dismisses it, which
            // keeps a second lookup from being started meanwhile.
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Sends a single sWayBillNo parameter to app.PickupInfo_Method in app.Namespace.
            SoapObject request = new SoapObject(
                    app.Namespace,
                    app.PickupInfo_Method);

            request.addProperty("sWayBillNo", app.wayBill);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            // dotNet makes ksoap2 write the request in the form a .NET web service expects, and
            // implicitTypes leaves out xsi:type attributes.
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                // Transport errors are logged and flagged, not rethrown; execution continues to
                // the response read below.
                androidHttpTransport.call(
                        app.PickupInfo_Action,
                        envelope);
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
                // The response is read even after a transport exception. Only a SoapFault is
                // caught here, and result then stays null.
                result = (SoapObject) envelope.getResponse();
                Log.i("History RESPONSE",
                        String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {

            super.onPostExecute(param);

            // Dismissed before any parsing, so the later dialogs are not hidden behind it.
            progressDoalog.dismiss();

            // Copies the reply into a fresh PickupInfo. Fields read with getProperty alone must be
            // in the reply; fields guarded by hasProperty are optional.
            if (result != null) {

                // Replaces the shared record so that no value from an earlier waybill is carried
                // into the save request.
                photo = new PickupInfo();

                photo.setReceiver(result.getProperty(
                        "Receiver").toString());
                photo.setReceiverPhone(result.getProperty(
                        "ReceiverPhone").toString());
                photo.setReceiverAddress(result.getProperty(
                        "ReceiverAddress").toString());
                photo.setReceiverEmail(result.getProperty(
                        "ReceiverEmail").toString());

                photo.setReceiverTownshipID(result.getProperty(
                        "ReceiverTownshipID").toString());

                photo.setReceiverDivisionID(result.getProperty(
                        "ReceiverDivisionID").toString());

                // Numeric fields are parsed from the property's text with Integer.parseInt and
                // Double.parseDouble.
                photo.setIsUpdate(Integer.parseInt(result.getProperty(
                        "IsUpdate").toString()));

                photo.setPickupQty(Integer.parseInt(result.getProperty(
                        "PickupQty").toString()));

                photo.setAdditionalWeight(Double.parseDouble(result.getProperty(
                        "AdditionalWeight").toString()));
                photo.setOriginalCharges(Double.parseDouble(result.getProperty(
                        "OriginalCharges").toString()));

                photo.setValueofGood(Double.parseDouble(result.getProperty(
                        "ValueofGood").toString()));

                photo.setStatus(Integer.parseInt(result.getProperty(
                        "Status").toString()));

                // parseBoolean gives true only for the text true in any case; anything else,
                // including an empty element, gives false.
                photo.setFast(Boolean.parseBoolean(result.getProperty(
                        "IsFast").toString()));
                photo.setTotalDays(Integer.parseInt(result.getProperty(
                        "TotalDays").toString()));
                photo.setDifferent(Boolean.parseBoolean(result.getProperty(
                        "IsDifferent").toString()));

                photo.setPoint(Integer.parseInt(result.getProperty(
                        "Point").toString()));

                photo.setDiscountPercent(Double.parseDouble(result.getProperty(
                        "DiscountPercent").toString()));

                // ActualValue is optional; when it is absent the field keeps the value of a fresh
                // PickupInfo.
                if(result.hasProperty("ActualValue")){
                    photo.setActualValue(Double.parseDouble(result.getProperty(
                            "ActualValue").toString()));
                }

                // This sets the boolean IsSender flag; the String Sender name further down goes
                // through a different setSender overload.
                if(result.hasProperty("IsSender")){
                    photo.setSender(Boolean.parseBoolean(result.getProperty(
                            "IsSender").toString()));

                }


                // If the text cannot be parsed with df2's pattern, the ParseException is swallowed
                // and UpdatedDate keeps the value of a fresh PickupInfo.
                try {
                    photo.setUpdatedDate((df2.parse(result.getProperty(
                            "UpdatedDate").toString())));
                } catch (ParseException e) {

                }

                if(result.hasProperty("StatusType")){
                    photo.setStatusType(result.getProperty(
                            "StatusType").toString());
                }

                // ID and WayBillNo are required; GetPickupStatus sends them back to name the
                // record being updated.
                photo.setID(result.getProperty("ID")
                        .toString());
                photo.setWayBillNo(result.getProperty(
                        "WayBillNo").toString());

                if(result.hasProperty("ToMiniWareHouseName")) {
                    photo.setToMiniWareHouseName(result.getProperty(
                            "ToMiniWareHouseName").toString());
                }

                if(result.hasProperty("FromMiniWareHouseName")) {
                    photo.setFromMiniWareHouseName(result.getProperty(
                            "FromMiniWareHouseName").toString());
                }

                if(result.hasProperty("FromMiniWareHouseID")) {
                    photo.setFromMiniWareHouseID(result.getProperty(
                            "FromMiniWareHouseID").toString());
                }

                if(result.hasProperty("ToMiniWareHouseID")) {
                    photo.setToMiniWareHouseID(result.getProperty(
                            "ToMiniWareHouseID").toString());
                }


                if(result.hasProperty("ToMainWareHouseName")) {
                    photo.setToMainWareHouseName(result.getProperty(
                            "ToMainWareHouseName").toString());
                }

                if(result.hasProperty("FromMainWareHouseName")) {
                    photo.setFromMainWareHouseName(result.getProperty(
                            "FromMainWareHouseName").toString());
                }

                if(result.hasProperty("FromMainWareHouseID")) {
                    photo.setFromMainWareHouseID(result.getProperty(
                            "FromMainWareHouseID").toString());
                }

                if(result.hasProperty("ToMainWareHouseID")) {
                    photo.setToMainWareHouseID(result.getProperty(
                            "ToMainWareHouseID").toString());
                }




                if(result.hasProperty("ToWareHouseName")) {
                    photo.setToWareHouseName(result.getProperty(
                            "ToWareHouseName").toString());
                }

                if(result.hasProperty("FromWareHouseName")) {
                    photo.setFromWareHouseName(result.getProperty(
                            "FromWareHouseName").toString());
                }



                // A missing ToTownshipName, ReceiverLocation or ChannelTypeID is stored as an
                // empty string; the other optional fields are simply left unset.
                if(result.hasProperty("ToTownshipName")) {
                    photo.setToTownshipName(result.getProperty(
                            "ToTownshipName").toString());
                }else{
                    photo.setToTownshipName("");
                }


                if(result.hasProperty("ToWareHouseID")) {
                    photo.setToWareHouseID(result.getProperty(
                            "ToWareHouseID").toString());
                }

                if(result.hasProperty("FromWareHouseID")) {
                    photo.setFromWareHouseID(result.getProperty(
                            "FromWareHouseID").toString());
                }

                if(result.hasProperty("CurrentWareHouse")) {
                    photo.setCurrentWareHouse(result.getProperty(
                            "CurrentWareHouse").toString());
                }

                // CreatedBy is kept from the reply and sent back unchanged; UpdatedBy here is
                // replaced by the current user in the save request.
                photo.setCreatedBy(result.getProperty(
                        "CreatedBy").toString());
                photo.setUpdatedBy(result.getProperty(
                        "UpdatedBy").toString());
                photo.setLocation(result.getProperty(
                        "Location").toString());

                if(result.hasProperty("ReceiverLocation")) {
                    photo.setReceiverLocation(result.getProperty(
                            "ReceiverLocation").toString());
                }else{
                    photo.setReceiverLocation("");
                }

                photo.setDescription(result.getProperty(
                        "Description").toString());

                photo.setCharges(Double.parseDouble(result.getProperty(
                        "Charges").toString()));

                photo.setWeightTemplateID(result.getProperty(
                        "WeightTemplateID").toString());
                photo.setPickupTypeID(result.getProperty(
                        "PickupTypeID").toString());

                photo.setSender(result.getProperty(
                        "Sender").toString());
                photo.setSenderAddress(result.getProperty(
                        "SenderAddress").toString());
                photo.setSenderEmail(result.getProperty(
                        "SenderEmail").toString());

                photo.setSenderTownshipID(result.getProperty(
                        "SenderTownshipID").toString());

                photo.setSenderDivisionID(result.getProperty(
                        "SenderDivisionID").toString());

                photo.setSenderPhone(result.getProperty(
                        "SenderPhone").toString());

                photo.setCustomerID(result.getProperty(
                        "CustomerID").toString());

                // ChannelTypeID is set to an empty string when absent because the checks below
                // call startsWith on it.
                if(result.hasProperty("ChannelTypeID")) {
                    photo.setChannelTypeID(result.getProperty(
                            "ChannelTypeID").toString());
                }else{
                    photo.setChannelTypeID("");
                }

                // PickupPhoto is a nested SoapObject; when it is present, its ID, CreatedBy, Photo
                // and WayBillNo are all required.
                if(result.hasProperty("PickupPhoto")) {
                    SoapObject pickup_img = (SoapObject) result.getProperty("PickupPhoto");

                    PickupPhoto p = new PickupPhoto();
                    p.setID(pickup_img.getProperty("ID").toString());
                    p.setCreatedBy(pickup_img.getProperty("CreatedBy").toString());
                    p.setPhoto(pickup_img.getProperty("Photo").toString());
                    p.setWayBillNo(pickup_img.getProperty("WayBillNo").toString());

                    photo.setPickupPhoto(p);
                }

                // Express Delivery has its own area rule. Every other position goes through the
                // sender-side and receiver-side checks in the else branch.
                if (app.user.getPositionName().equalsIgnoreCase("Express Delivery")) {

                    // The receiver and sender division IDs must both appear in the user's township
                    // ID list, and the channel must match. A match means either the user's and the
                    // pickup's channel text both start with anyType{} (what ksoap2 prints for an
                    // empty element) or hasChannelTypeID accepts the pickup's channel.
                    if (app.user.getTownshipIDs().contains(photo.getReceiverDivisionID()) && app.user.getTownshipIDs().contains(photo.getSenderDivisionID()) && ((app.user.getChannelTypeID().startsWith("anyType{}") && photo.getChannelTypeID().startsWith("anyType{}")) || app.user.hasChannelTypeID(photo.getChannelTypeID()))) {

                        if (photo.getStatus() == 7) {

                            // Status 7 is accepted only when ToMainWareHouseName and
                            // CurrentWareHouse are both present and differ, ignoring case; equal
                            // or missing values give Invalid Warehouse!.
                            if (photo.getToMainWareHouseName() != null && photo.getCurrentWareHouse() != null && !photo.getToMainWareHouseName().equalsIgnoreCase(photo.getCurrentWareHouse())) {

                                if (!app.connectedToInternet()) {
                                    app.showDialog("Offline!");
                                } else {

                                    new GetPickupStatus().execute();

                                }

                            } else {

                                app.showDialog("Invalid Warehouse!");

                                zscanner.resumeCameraPreview(PickupScanFragment.this);

                            }


                        } else if (photo.getStatus() == 23 && photo.getSenderDivisionID() != null && photo.getReceiverDivisionID() != null && !photo.getSenderDivisionID().equals(photo.getReceiverDivisionID())) {

                            // Reached for status 23 only when both division IDs are present and
                            // differ; equal divisions fall through to Status Invalid!.
                            if (!app.connectedToInternet()) {
                                app.showDialog("Offline!");
                            } else {

                                new GetPickupStatus().execute();

                            }


                        } else {

                            // The service's StatusType is appended only when it is present and not
                            // empty; a StatusType of Closed would give Status Invalid! Status:
                            // Closed.
                            String stype = "";
                            if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase("")) {
                                stype = "Status: " + photo.getStatusType();
                            }

                            app.showDialog("Status Invalid! " + stype);

                            zscanner.resumeCameraPreview(PickupScanFragment.this);

                        }


                    } else {

                        // A failed area or channel check ends here, and the camera preview is
                        // resumed for the next scan.
                        app.showDialog("Receiver Township does not contain in Assign List!");

                        zscanner.resumeCameraPreview(PickupScanFragment.this);

                    }



                } else {

                    // Sender-side match: the user's division equals the sender division ignoring
                    // case, the sender township is assigned to the user, and the channel rule
                    // holds. It is tested first, so a pickup that matches both sides is handled
                    // here.
                    if (app.user.getDivisionID().equalsIgnoreCase(photo.getSenderDivisionID()) && app.user.hasTownshipID(photo.getSenderTownshipID()) && ((app.user.getChannelTypeID().startsWith("anyType{}") && photo.getChannelTypeID().startsWith("anyType{}")) || app.user.hasChannelTypeID(photo.getChannelTypeID()))) {
                        // On the sender side, Main accepts status 5, Mini accepts 3 or 17, and
                        // Semi always gets Status Invalid!.
                        if (app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")) {


                            if (photo.getStatus() == 5) {

                                if (!app.connectedToInternet()) {
                                    app.showDialog("Offline!");
                                } else {

                                    new GetPickupStatus().execute();

                                }

                            } else {

                                String stype = "";
                                if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase("")) {
                                    stype = "Status: " + photo.getStatusType();
                                }

                                app.showDialog("Status Invalid! " + stype);

                                zscanner.resumeCameraPreview(PickupScanFragment.this);

                            }


                        } else if (app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")) {


                            // Mini accepts either status on the sender side; GetPickupStatus later
                            // maps 3 to 4 and 17 to 19.
                            if (photo.getStatus() == 3 || photo.getStatus() == 17) {
                                if (!app.connectedToInternet()) {
                                    app.showDialog("Offline!");
                                } else {

                                    new GetPickupStatus().execute();

                                }

                            } else {

                                String stype = "";
                                if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase("")) {
                                    stype = "Status: " + photo.getStatusType();
                                }

                                app.showDialog("Status Invalid! " + stype);

                                zscanner.resumeCameraPreview(PickupScanFragment.this);
                            }


                        } else if (app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")) {

                            String stype = "";
                            if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase("")) {
                                stype = "Status: " + photo.getStatusType();
                            }

                            app.showDialog("Status Invalid! " + stype);

                            zscanner.resumeCameraPreview(PickupScanFragment.this);

                        }

                    } else if (app.user.getDivisionID().equalsIgnoreCase(photo.getReceiverDivisionID()) && app.user.hasTownshipID(photo.getReceiverTownshipID()) && ((app.user.getChannelTypeID().startsWith("anyType{}") && photo.getChannelTypeID().startsWith("anyType{}")) || app.user.hasChannelTypeID(photo.getChannelTypeID()))) {
                        // Receiver-side match, the same rule applied to the receiver division and
                        // township. Main accepts status 20; Mini accepts 3, or 17 when the
                        // sender-side rule also holds; Semi always gets Status Invalid!.
                        if (app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")) {

                            if (photo.getStatus() == 20) {

                                if (!app.connectedToInternet()) {
                                    app.showDialog("Offline!");
                                } else {

                                    new GetPickupStatus().execute();

                                }

                            } else {

                                String stype = "";
                                if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase("")) {
                                    stype = "Status: " + photo.getStatusType();
                                }

                                app.showDialog("Status Invalid! " + stype);

                                zscanner.resumeCameraPreview(PickupScanFragment.this);

                            }


                        } else if (app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")) {

                            if (photo.getStatus() == 3) {
                                if (!app.connectedToInternet()) {
                                    app.showDialog("Offline!");
                                } else {

                                    new GetPickupStatus().execute();

                                }

                            } else if (app.user.getDivisionID().equalsIgnoreCase(photo.getSenderDivisionID()) && app.user.hasTownshipID(photo.getSenderTownshipID()) && ((app.user.getChannelTypeID().startsWith("anyType{}") && photo.getChannelTypeID().startsWith("anyType{}")) || app.user.hasChannelTypeID(photo.getChannelTypeID()))) {

                                // Status 17 on this path needs the user to match the sender side
                                // as well as the receiver side.
                                if (photo.getStatus() == 17) {
                                    if (!app.connectedToInternet()) {
                                        app.showDialog("Offline!");
                                    } else {

                                        new GetPickupStatus().execute();

                                    }

                                } else {
                                    String stype = "";
                                    if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase("")) {
                                        stype = "Status: " + photo.getStatusType();
                                    }

                                    app.showDialog("Status Invalid! " + stype);

                                    zscanner.resumeCameraPreview(PickupScanFragment.this);

                                }


                            } else {
                                String stype = "";
                                if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase("")) {
                                    stype = "Status: " + photo.getStatusType();
                                }

                                app.showDialog("Status Invalid! " + stype);

                                zscanner.resumeCameraPreview(PickupScanFragment.this);

                            }


                        } else if (app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")) {

                            String stype = "";
                            if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase("")) {
                                stype = "Status: " + photo.getStatusType();
                            }

                            app.showDialog("Status Invalid! " + stype);

                            zscanner.resumeCameraPreview(PickupScanFragment.this);

                        }

                    } else {
                        // Neither side's area and channel rule matched this user.
                        app.showDialog("Sender or Receiver Township does not contain in Assign List!");

                        zscanner.resumeCameraPreview(PickupScanFragment.this);

                    }
                }

            } else {

                // A null result means there is no usable reply: a flagged transport exception
                // gives Connection Error!, and otherwise the message is No Data to Show!.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");

                zscanner.resumeCameraPreview(PickupScanFragment.this);

            }
        }
    }

    /**
     * Sends the status change for the record in photo to app.PickupStatus_Method and shows the
     * service's ResultMessage.
     */
    class GetPickupStatus extends AsyncTask<Void, Void, Void> {
        SoapObject result = null;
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
        protected Void doInBackground(Void... params) {

            Log.i("savepickupinfo", "savepickupinfo");

            // Builds the save request from photo, with a few fields overridden: warehouse names,
            // warehouse IDs and ToTownshipName are sent empty, IsUpdate is 1, UpdatedBy is the
            // current user and UpdatedDate is the current time.
            SavePickupInfoRequest req = new SavePickupInfoRequest();

            req.setID(photo.getID());

            req.setWayBillNo(photo.getWayBillNo());

            req.setIsUpdate(1);

            req.setToMiniWareHouseName("");
            req.setFromMiniWareHouseName("");

            req.setFromMiniWareHouseID("");
            req.setToMiniWareHouseID("");

            req.setToWareHouseName("");
            req.setFromWareHouseName("");

            req.setToTownshipName("");

            req.setToWareHouseID("");
            req.setFromWareHouseID("");

            // Login name is copied from photo; the lookup above does not set it from the reply.
            req.setLoginName(photo.getLoginName());

            // New status by position and current status: Main sends 6 for 5 and 22 for 20, Mini
            // sends 4 for 3 and 19 for 17, and Express Delivery sends 13 for 7 and 26 for 23.
            if (app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")) {
                if (photo.getStatus() == 5) {

                    req.setStatus(6);

                } else if (photo.getStatus() == 20) {
                    req.setStatus(22);
                }

            } else if (app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")) {
                if (photo.getStatus() == 3) {

                    req.setStatus(4);

                } else if (photo.getStatus() == 17) {

                    req.setStatus(19);

                }
            } else if (app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")) {

                // Semi WareHouse Collector always sends status 2, whatever the current status is.
                req.setStatus(2);
            } else if (app.user.getPositionName().equalsIgnoreCase("Express Delivery")) {

                if (photo.getStatus() == 7) {

                    req.setStatus(13);

                } else if (photo.getStatus() == 23) {

                    req.setStatus(26);

                }
            }

            req.setReceiverDivision(photo.getReceiverDivision());
            req.setReceiverTownship(photo.getReceiverTownship());

            req.setSenderDivision(photo.getSenderDivision());
            req.setSenderTownship(photo.getSenderTownship());

            req.setDivisionName(photo.getDivisionName());

            req.setTownshipName(photo.getTownshipName());

            req.setCreatedBy(photo.getCreatedBy());
            // UpdatedBy is the logged-in user, while CreatedBy is copied from the record.
            req.setUpdatedBy(app.user.getUserID());

            req.setOriginalCharges(photo.getOriginalCharges());

            req.setDiscountPercent(photo.getDiscountPercent());

            req.setPoint(photo.getPoint());

            // Location is app.lat and app.longi joined by a comma, so 16.8 and 96.1 give
            // 16.8,96.1; the Location read from the lookup reply is not sent.
            req.setLocation(app.lat + "," + app.longi);

            req.setDifferent(photo.isDifferent());

            req.setTotalDays(photo.getTotalDays());
            req.setFast(photo.isFast());

            // Free-text fields are passed through app.stripNonValidXMLCharacters because they are
            // written into the XML envelope.
            req.setDescription(app.stripNonValidXMLCharacters(photo.getDescription()));

            req.setValueofGood(photo.getValueofGood());
            req.setCharges(photo.getCharges());
            req.setActualValue(photo.getActualValue());

            req.setAdditionalWeight(photo.getAdditionalWeight());
            req.setWeightTemplateID(photo.getWeightTemplateID());

            req.setPickupQty(photo.getPickupQty());
            req.setPickupTypeID(photo.getPickupTypeID());

            req.setReceiverAddress(app.stripNonValidXMLCharacters(photo.getReceiverAddress()));
            req.setReceiverEmail(photo.getReceiverEmail());
            req.setReceiverTownshipID(photo.getReceiverTownshipID());
            req.setReceiverDivisionID(photo.getReceiverDivisionID());
            req.setReceiverPhone(photo.getReceiverPhone());

            req.setSenderAddress(app.stripNonValidXMLCharacters(photo.getSenderAddress()));
            req.setSenderEmail(photo.getSenderEmail());
            req.setSenderTownshipID(photo.getSenderTownshipID());
            req.setSenderDivisionID(photo.getSenderDivisionID());
            req.setSenderPhone(photo.getSenderPhone());

            req.setCustomerID(photo.getCustomerID());

            // UpdatedDate is the device's current time at the moment the request is built.
            req.setUpdatedDate(Calendar.getInstance().getTime());

            req.setSender(photo.getSender());

            req.setReceiver(photo.getReceiver());
            req.setChannelTypeID(photo.getChannelTypeID());


            // The whole request is sent as one complex parameter named paramObj, typed by its
            // class for serialization.
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("paramObj");
            propertyInfo.setValue(req);
            propertyInfo.setType(req.getClass());

            SoapObject request = new SoapObject(
                    app.Namespace,
                    app.PickupStatus_Method);

            request.addProperty(propertyInfo);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            // These marshals are registered on the envelope before the call so they take part when
            // ksoap2 writes the request.
            new MarshalDouble().register(envelope);
            new MarshalDate().register(envelope);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    app.BaseURL);
            androidHttpTransport.debug = true;
            // Unlike GetPickupInfo, transport errors here are only logged; any failure shows up as
            // a null result and the Pickup Status Update Fail! message.
            try {
                androidHttpTransport.call(
                        app.PickupStatus_Action,
                        envelope);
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
                // A SoapFault is logged and leaves result null, which leads to the same failure
                // message.
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {

            super.onPostExecute(param);

            progressDoalog.dismiss();

            // Resumed first, on every outcome, so the camera view is ready for the next waybill.
            zscanner.resumeCameraPreview(PickupScanFragment.this);

            if (result != null) {
                // ResultCode and ResultMessage are required in the reply, and only the exact,
                // case-sensitive text Success counts as success.
                String rcode = result.getProperty("ResultCode").toString();
                String rmsg = result.getProperty("ResultMessage").toString();

                Log.i("Result", "rcode:" + rcode);
                Log.i("Result", "rmsg:" + rmsg);

                if (rcode.equals("Success")) {
                    app.showDialog(rmsg);

                    // After a success, if saved login details exist (LoginFlag true and both the
                    // Username and Password keys present), they are passed to MainActivity's
                    // method, but only while online.
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    if (sharedPref.contains("LoginFlag") && sharedPref.getBoolean("LoginFlag", false) && sharedPref.contains("Username") && sharedPref.contains("Password")) {

                        String username = sharedPref.getString("Username", "");
                        String password = sharedPref.getString("Password", "");

                        if (!app.connectedToInternet()) {
                            app.showDialog("Offline!");
                        } else {

                            ((MainActivity) getActivity()).someMethodToCallAsyncTaskInAddActivity(username, password);

                        }

                    }
                } else {
                    app.showDialog(rmsg);
                }
            } else {
                // A null reply, from a transport error or a SoapFault, gets this generic message.
                app.showDialog("Pickup Status Update Fail!");
            }

        }
    }

    /**
     * Handles hardware scanner text on the UI thread. It acts only while app.pscan_flag is set and
     * has no DELAY debounce, so repeated reads each start a lookup.
     */
    protected void onScannedSuccess(String s) {


        // Handle barcode data delivered by the hardware scanner
        if(app.pscan_flag) {
            // Every Code 128 substring is removed, so Code 128360EX12 becomes 360EX12, and the
            // cleaned text is shown in the input box.
            sstr = s.replace("Code 128","");

            search_term.setText(sstr);


            // As with camera reads, only text starting with 360EX starts a lookup; other text just
            // stays in the input box.
            if (sstr.startsWith("360EX")) {
                app.wayBill = sstr;

                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {

                    new GetPickupInfo().execute();

                }
            }
        }

    }
}
