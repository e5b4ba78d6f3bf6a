/*
 * Shows the audits recorded by the signed-in user as a single-column list. onCreateView checks
 * connectivity and starts GetAuditList. That task shows a progress dialog the user cannot dismiss
 * and sends a SOAP request carrying the user ID to the service at app.BaseURL on a background
 * thread. Back on the main thread, it turns each child of the response into an AuditScanEntity and
 * hands the list to Audit_List_Adapter. The running task is kept in the task field so
 * onDestroyView can cancel it through app.cancelLoad together with its dialog, and onResume
 * records this page in app.page_index before refreshing the activity's slide menu.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.Audit_List_Adapter;
import com.fensaria.logistic360collector.model.AuditScanEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AuditListFragment extends Fragment {
    
    Global app;
    int screenHeight = 0, screenWidth = 0;
    RecyclerView recycler;
    /**
     * records and trecords are cleared and refilled together on each successful load with the same
     * entity objects; only trecords is handed to the adapter.
     */
    ArrayList<AuditScanEntity> records = new ArrayList<>();
    ArrayList<AuditScanEntity> trecords = new ArrayList<>();
    double tcharges, tval;
    
    //for date format
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /**
     * The static block below runs once, when this class is first loaded, and makes UTC the default
     * time zone for the whole process, so any later date formatting or parsing that relies on the
     * default zone, in any class, works in UTC.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    
    static {
        TimeZone.setDefault(UTC);
    }
    public static AuditListFragment newInstance() {
        AuditListFragment fragment = new AuditListFragment();
        return fragment;
    }
    
    
    public AuditListFragment() {
    }
    
    @Override
    public void onResume() {
        // page_index is set before refreshSlideMenu is called, so the refresh runs with this page
        // already recorded as 1; AuditScanFragment sets 0 in the same way.
        app.page_index = 1;
        //Updating the slide menu
        ((MainActivity)getActivity()).refreshSlideMenu();
        super.onResume();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app is taken from the activity's application context here, so it is ready for
        // onCreateView, onResume and the task, all of which run after onCreate.
        app = (Global) getActivity().getApplicationContext();
        //Set screen height and width
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    GetAuditList task;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audit_list, container, false);
        recycler = view.findViewById(R.id.recycler);
        //Invisible Home Search Button
        ((MainActivity) getActivity()).search.setVisibility(View.GONE);
        //Set Title
        ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.audit_list));
        
        // When offline only a dialog is shown and no task starts, so the list stays empty and task
        // stays null, which onDestroyView checks for.
        if (!app.connectedToInternet())
            app.showDialog("Offline!");
        else {
            task = new GetAuditList();
            task.execute();
        }
        
        return view;
    } //END of onCreateView

    @Override
    public void onDestroyView() {
        if (task != null) {
            // The dialog is passed along with the task so app.cancelLoad can deal with both;
            // clearing task keeps a later call from acting on the same task again.
            app.cancelLoad(task, task.progressDoalog);
            task = null;
        }
        super.onDestroyView();
    }
    
    
    class GetAuditList extends AsyncTask<Void, Void, Void> {
        
        SoapObject result = null;
        ProgressDialog progressDoalog;
        boolean connectionError = false;
        
        
        GetAuditList() {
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
            SoapObject request = new SoapObject(app.Namespace, app.GetAuditScanList_MethodE);
            // The only argument is sAuditBy, the signed-in user's ID, so app.user must already be
            // set when the task runs.
            request.addProperty("sAuditBy", app.user.getUserID());
            
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.implicitTypes = true;
            soapEnvelope.setOutputSoapObject(request);
            // dotNet = true makes ksoap2 encode the request in the form a .NET ASMX service
            // expects.
            soapEnvelope.dotNet = true;
            
            // Create HttpTransportSE object with URL of web service
            HttpTransportSE transportSE = new HttpTransportSE(app.BaseURL);
            transportSE.debug = true;
            
            // Transport errors are logged and noted in connectionError. getResponse still runs,
            // and a null result shows "Connection Error!" after them, else "No Data to Show!".
            try {
                // Invoke web service and response get result envelope object
                transportSE.call(app.GetAuditScanList_ActionE, soapEnvelope);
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
                result = (SoapObject) soapEnvelope.getResponse();
                // log the response
                Log.i("Sending RESPONSE", String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The dialog is dismissed before any parsing, so it closes whether the list loads or a
            // message is shown.
            progressDoalog.dismiss();
            
            if (result != null){
                records.clear();
                trecords.clear();
                // Each child property of the response is one audit, read as a nested SoapObject
                // whose named fields are copied as strings into an entity; a response with three
                // children yields three rows in the list.
                for (int ind = 0; ind < result.getPropertyCount(); ind++) {
                    SoapObject pii = (SoapObject) result.getProperty(ind);
                    AuditScanEntity record = new AuditScanEntity();
                    record.setID(pii.getProperty("ID").toString());
                    record.setAuditName(pii.getProperty("AuditName").toString());
                    record.setAuditDate(pii.getProperty("AuditDate").toString());
                    record.setWayBillNo(pii.getProperty("WayBillNo").toString());
                    record.setSender(pii.getProperty("Sender").toString());
                    record.setFromTownshipName(pii.getProperty("FromTownshipName").toString());
                    record.setReceiver(pii.getProperty("Receiver").toString());
                    record.setToTownshipName(pii.getProperty("ToTownshipName").toString());
                    record.setDescription(pii.getProperty("Description").toString());
                    record.setStatusType(pii.getProperty("StatusType").toString());
                    records.add(record);
                    trecords.add(record);
                }
                //对象数据解析赋值结束
                if (trecords.size() <= 0) {
                    app.showDialog("No Data to Show!");
                }
                // A GridLayoutManager with span count 1 lays the items out as a single column, one
                // row per audit.
                GridLayoutManager layoutgrid = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(layoutgrid);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new Audit_List_Adapter(AuditListFragment.this, getActivity(), trecords, 1));
            }
            else {
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
                
            }
        }
    } //END of GetAuditList class
    
    
}
