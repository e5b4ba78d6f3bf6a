/*
 * Records an audit scan for a waybill code read either by a built-in hardware scanner or by the
 * camera. The constructor fetches the ScannerManager instance. When it is present, its listener
 * posts each decoded result to the main thread for onScannedSuccess; otherwise a ZBar camera view
 * reads QR codes and delivers them to handleResult. Both paths accept only codes starting with
 * "360EX", store the code in app.wayBill and, when online, start SaveAuditScan. SaveAuditScan
 * sends the user ID and waybill to the SOAP service and shows the returned message. onResume opens
 * the scanner through openScanner and onStop closes it through closeScanner.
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
import com.fensaria.logistic360collector.model.PickupInfo;
import com.zltd.industry.ScannerManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AuditScanFragment extends Fragment implements ZBarScannerView.ResultHandler {
    
    Global app;
    int screenHeight = 0, screenWidth = 0;
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    AppCompatEditText search_term;
    Button search;
    TextView waybill;
    ZBarScannerView zscanner;
    Typeface typeface;
    /**
     * sstr holds the latest scanned text; both scan paths overwrite it before checking the prefix.
     */
    String sstr;
    PickupInfo photo = new PickupInfo();
    ArrayList<BarcodeFormat> formats = new ArrayList<>();
    boolean listen_flag = false;
    
    protected ScannerManager mScannerManager;
    private Handler mMainHandler;
    /**
     * DELAY is the minimum gap in milliseconds between two accepted camera scans, compared with
     * lastTimestamp in handleResult.
     */
    private static final int DELAY = 2000; // in millisecond

    /**
     * lastTimestamp starts at 0, so the first camera scan always passes the DELAY check.
     */
    private long lastTimestamp = 0L;
    public static AuditScanFragment newInstance() {
        AuditScanFragment fragment = new AuditScanFragment();
        return fragment;
    }
    
    
    public AuditScanFragment() {
        // The scanner is fetched once in the constructor, so the choice between the hardware and
        // camera paths is fixed for this fragment's lifetime; mMainHandler is bound to the main
        // looper so scanner callbacks can be moved onto the UI thread.
        mScannerManager = ScannerManager.getInstance();
        mMainHandler = new Handler(Looper.getMainLooper());
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (Global) getActivity().getApplicationContext();
        //Set screen height and width
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audit_scan, container, false);
        search_term = view.findViewById(R.id.waybill_input);
        search = view.findViewById(R.id.scan);
        zscanner = view.findViewById(R.id.zscanner);
        
        //Invisible Home Search Button
        ((MainActivity) getActivity()).search.setVisibility(View.GONE);
        //Set Title
        ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.audit_scan));
        //Check for scanner type
        if (mScannerManager != null) {
            // With a hardware scanner the camera view is hidden and continuous scanning already
            // starts at view creation; onResume then runs the same setup again through
            // openScanner.
            zscanner.setVisibility(View.GONE);
            //Batch Scanner Mode
            mScannerManager.scannerEnable(true);
            mScannerManager.setScanMode(2);
            mScannerManager.setDataTransferType(3);
            mScannerManager.addScannerStatusListener(mScannerStatusListener);
            mScannerManager.startContinuousScan();
        } else
            zscanner.setVisibility(View.VISIBLE);

        return view;
    } //END of onCreateView
    
    
    /**
     * Starts whichever scanner this fragment uses: the hardware scanner with
     * mScannerStatusListener attached, or the camera view set up for QR codes with this fragment
     * as its result handler. The camera path appends QRCODE to formats on every call before
     * passing the list to the view.
     */
    public void openScanner() {
        Log.i("Scanner", "openScanner");
        if (mScannerManager != null) {
            zscanner.setVisibility(View.GONE);
            //Batch Scanner Mode
            mScannerManager.scannerEnable(true);
            mScannerManager.setScanMode(2);
            mScannerManager.setDataTransferType(3);
            mScannerManager.addScannerStatusListener(mScannerStatusListener);
            mScannerManager.startContinuousScan();
        } else {
            zscanner.setVisibility(View.VISIBLE);
            formats.add(BarcodeFormat.QRCODE);
            zscanner.setFormats(formats);
            zscanner.setAutoFocus(true);
            zscanner.setAspectTolerance(0.5f);
            zscanner.setResultHandler(this);
            zscanner.resumeCameraPreview(this);
            zscanner.startCamera();
        }
    }
    
    
    /**
     * Undoes openScanner: on the hardware path the listener is removed before continuous scanning
     * stops and the scanner is disabled; on the camera path the preview and then the camera are
     * stopped.
     */
    public void closeScanner() {
        Log.i("Scanner", "closeScanner");
        if (mScannerManager != null) {
            //Remove Batch Scanner Mode
            mScannerManager.removeScannerStatusListener(mScannerStatusListener);
            mScannerManager.stopContinuousScan();
            mScannerManager.scannerEnable(false);
        } else {
            zscanner.stopCameraPreview();
            zscanner.stopCamera();
        }
    }
    
    
    
    /**
     * Called by the camera view with each decoded result. The view pauses its preview after
     * delivering a result, so every branch that does not start a save resumes it here; when a save
     * does start, SaveAuditScan resumes it in onPostExecute.
     */
    @Override
    public void handleResult(Result rawResult) {
        final Result mRawResult = rawResult;
        if (mRawResult.getContents() == null) {
            zscanner.resumeCameraPreview(this);
        }
        else {
            // A scan within DELAY of the last accepted one is dropped. With lastTimestamp at 10000
            // and a result at 11500, the gap is 1500, which is less than 2000, so the result is
            // ignored; a result at 12000 would be accepted.
            if (System.currentTimeMillis() - lastTimestamp < DELAY) {
                // 2 seconds not elapsed yet
                zscanner.resumeCameraPreview(this);
                Log.i("zScanner", "zScanner: " + (System.currentTimeMillis() - lastTimestamp));
                return;
            }

            // The timestamp is taken before the prefix check, so a code without the 360EX prefix
            // also starts a new two-second window.
            lastTimestamp = System.currentTimeMillis();


            sstr = mRawResult.getContents();
            // Only codes beginning with "360EX" count as waybills; any other code is dropped and
            // scanning simply continues.
            if (sstr.startsWith("360EX")) {
                app.wayBill = sstr;
                Log.i("zScanner", "zScanner: " + app.wayBill);
                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                    zscanner.resumeCameraPreview(this);
                }
                else {
                    // The preview stays paused while the save runs, which keeps further camera
                    // results out until onPostExecute resumes it.
                    new SaveAuditScan().execute();
                }
            }
            else {
                zscanner.resumeCameraPreview(this);
            }
        }
    } //function handleResult
    
    
    @Override
    public void onResume() {
        openScanner();
        app.page_index = 0;
        //Updating the slide menu
        ((MainActivity)getActivity()).refreshSlideMenu();
        super.onResume();
    }
    
    
    @Override
    public void onStop() {
        // Scanning stops here, pairing with openScanner in onResume.
        closeScanner();
        super.onStop();
    }
    
    
    //Handler to process and send scanned response
    protected void onScannedSuccess(final String gstr) {
        // Hardware results are used only while app.dscan_flag is set, and unlike the camera path
        // they pass no DELAY check. The text has "Code 128" removed, so "Code 128360EX12" becomes
        // "360EX12". It is shown in search_term even when it lacks the prefix.
        if (app.dscan_flag) {
            sstr = gstr.replace("Code 128", "");
            search_term.setText(sstr);
            if (sstr.startsWith("360EX")) {
                app.wayBill = sstr;
                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                }
                else {
                    new SaveAuditScan().execute();
                }
            }
        }
    }
    
    
    
    /**
     * Listener attached to the hardware scanner, which ignores status changes. Each result is
     * decoded from bytes as UTF-8 and posted to the main looper, because onScannedSuccess sets
     * view text and starts an AsyncTask, both of which belong on the UI thread.
     */
    private ScannerManager.IScannerStatusListener mScannerStatusListener = new ScannerManager.IScannerStatusListener() {
        
        public void onScannerStatusChanage(int status) {
        }
        
        public void onScannerResultChanage(byte[] data) {
            try {
                final String gstr = new String(data, "UTF-8");
                mMainHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        onScannedSuccess(gstr);
                    }
                });
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                e.printStackTrace();
            }
        }
    };
    
    
    /**
     * Saves one audit scan for the waybill held in app.wayBill. Unlike GetAuditList it keeps no
     * error flag, so a transport failure or SOAP fault ends with result null and the generic
     * failure dialog.
     */
    class SaveAuditScan extends AsyncTask<Void, Void, Void> {
        
        SoapObject result = null;
        ProgressDialog progressDoalog;
        
        
        SaveAuditScan() {
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // just showing the ProgressDialog in the displayed.
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }
        
        
        @Override
        protected Void doInBackground(Void... none) {
            //Initializing soap action
            SoapObject request = new SoapObject(app.Namespace, app.SaveAuditScan_MethodE);
            // Both arguments are read when the task runs, so app.wayBill must already hold the
            // scanned code; both scan paths set it just before calling execute.
            request.addProperty("sAuditBy", app.user.getUserID());
            request.addProperty("sWayBillNo", app.wayBill);
            
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.implicitTypes = true;
            soapEnvelope.setOutputSoapObject(request);
            soapEnvelope.dotNet = true;
            
            // Create HttpTransportSE object with URL of web service
            HttpTransportSE transportSE = new HttpTransportSE(app.BaseURL);
            transportSE.debug = true;
            
            try {
                // Invoke web service and response get result envelope object
                transportSE.call(app.SaveAuditScan_ActionE, soapEnvelope);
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
                // getResponse still runs after a transport error caught above; a missing or
                // faulted response leaves result null.
                result = (SoapObject) soapEnvelope.getResponse();
                // log the response
                Log.i("Audit_Scan_RESPONSE", String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }
        
        
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDoalog.dismiss();
            // The camera preview is resumed as soon as the save finishes, whatever the outcome, so
            // handleResult can receive the next code.
            zscanner.resumeCameraPreview(AuditScanFragment.this);


            String rcode, rmsg;
            
            if (result != null){
                // The response must carry ResultCode and ResultMessage. Only the exact code
                // "Success" counts as success, and rmsg is shown in either case.
                rcode =  result.getProperty("ResultCode").toString();
                rmsg =  result.getProperty("ResultMessage").toString();
                Log.i("Result", "rcode:"+rcode);
                Log.i("Result", "rmsg:"+rmsg);
                
                if (rcode.equals("Success")) {
                    app.showDialog(rmsg);
                    
                    // After a successful save, if LoginFlag is true and both Username and Password
                    // are stored, those stored values are passed to the activity's
                    // someMethodToCallAsyncTaskInAddActivity, provided the device is online.
                    SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    if (myPrefs.contains("LoginFlag") && myPrefs.getBoolean("LoginFlag", false)) {
                        if (myPrefs.contains("Username") && myPrefs.contains("Password")) {
                            String uname = myPrefs.getString("Username", "");
                            String password = myPrefs.getString("Password", "");
                            if (!app.connectedToInternet()) {
                                app.showDialog("Offline!");
                            } else {
                                ((MainActivity) getActivity()).someMethodToCallAsyncTaskInAddActivity(uname, password);
                            }
                        }
                    }
                }
                else {
                    app.showDialog(rmsg);
                }
            }
            else {
                app.showDialog("Audit Scan Save Fail!");
            }
        }
    }
    
    
    
}
