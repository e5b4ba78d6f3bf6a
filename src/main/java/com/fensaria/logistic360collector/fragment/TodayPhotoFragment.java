/*
 * Fetches the current user's pickup photo summaries (customer name, pickup date and photo count)
 * from a SOAP service and lists them in a single column. onCreateView sets a fixed title and, only
 * when online, starts GetTodayPhoto. onDestroyView cancels that task through app.cancelLoad. The
 * task shows a blocking progress dialog while the call runs in the background. Its onPostExecute
 * refills records and trecords in service order and installs TodayPhoto_Adapter over trecords.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.TodayPhoto_Adapter;
import com.fensaria.logistic360collector.model.Division;
import com.fensaria.logistic360collector.model.PickupHistory;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.PickupTransactionEntity;
import com.fensaria.logistic360collector.model.Township;
import com.fensaria.logistic360collector.model.Warehouse;

import java.io.IOException;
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

public class TodayPhotoFragment extends Fragment {
    RecyclerView recycler;
    Global app;
    int screenHeight = 0, screenWidth = 0;
    Typeface typeface;
    PopupWindow popupWindow;

    ArrayList<Division> divisions = new ArrayList<Division>();
    ArrayList<Township> townships = new ArrayList<Township>();
    ArrayList<PickupInfo> receivers = new ArrayList<PickupInfo>();
    /**
     * records and trecords each receive every parsed entity in the same service order. trecords is
     * the list handed to the adapter.
     */
    ArrayList<PickupTransactionEntity> records = new ArrayList<PickupTransactionEntity>();
    ArrayList<PickupTransactionEntity> trecords = new ArrayList<PickupTransactionEntity>();
    ArrayList<Warehouse> warehouses = new ArrayList<Warehouse>();
    ArrayList<Division> sdivisions = new ArrayList<Division>();
    ArrayList<Township> stownships = new ArrayList<Township>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<PickupInfo>();
    ArrayList<Warehouse> swarehouses = new ArrayList<Warehouse>();
    boolean open = false;
    boolean outTouch = false;
    /**
     * Holds the running load so onDestroyView can cancel it. It stays null when the device was
     * offline or after teardown.
     */
    GetTodayPhoto task;
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    static {
        // Sets the default time zone of the whole process to UTC when the class loads. The formats
        // below are created afterwards and so work in UTC.
        TimeZone.setDefault(UTC);
    }

    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public static TodayPhotoFragment newInstance() {
        TodayPhotoFragment fragment = new TodayPhotoFragment();
        return fragment;
    }
    @Override
    public void onResume() {
        // Index 22 is stored before the slide menu is refreshed. super.onResume() runs last.
        app.page_index = 22;
        ((MainActivity)getActivity()).refreshSlideMenu();
        super.onResume();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be Global. It is done in onCreate, so app is
        // ready before onCreateView and onResume.
        app = ((Global) getActivity().getApplicationContext());
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today_photo, container, false);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        ((MainActivity)getActivity()).search.setVisibility(View.GONE);
        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.pickup_trans));
        // When offline, only a dialog is shown and no task is started, so the list stays empty.
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            task = new GetTodayPhoto();
            task.execute();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Passes both the task and its dialog to app.cancelLoad, then clears task so a later
        // teardown will not cancel it again.
        if (task != null) {
            app.cancelLoad(task, task.progressDoalog);
            task = null;
        }
        super.onDestroyView();
    }

    /**
     * Sorts a PickupHistory list in place by receiver township, ignoring case. The sort is stable,
     * so equal townships keep their order.
     */
    public void sortRecord(ArrayList<PickupHistory> arrayList) {
        Collections.sort(arrayList, new Comparator<PickupHistory>() {
            @Override
            public int compare(final PickupHistory object1, final PickupHistory object2) {
                return (object1.getReceiverTownship().compareToIgnoreCase(object2.getReceiverTownship()));
            }
        });
    }

    class GetTodayPhoto extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;
        boolean connectionError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user. It closes only in onPostExecute or
            // through app.cancelLoad.
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Sends a single parameter, sUserID, to the photo method named in app. The envelope
            // settings match those of the other SOAP calls: SOAP 1.1, .NET formatting and implicit
            // types.
            SoapObject request = new SoapObject(app.Namespace, app.GetTodayPickupPhotos_MethodE);
            request.addProperty("sUserID", app.user.getUserID());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            // Call errors are logged and noted in connectionError. A failed call leaves result
            // null, which is reported as a connection error.
            try {
                httpTransport.call(app.GetTodayPickupPhotos_ActionE, envelope);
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
                // getResponse takes the first element of the response body. A SoapFault is only
                // logged here and leaves result null.
                result = (SoapObject)envelope.getResponse();
                Log.i("Sending RESPONSE", String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if(result != null) {
                records.clear();
                trecords.clear();
                // Each child property is one summary. Its three fields are read by name without a
                // hasProperty check.
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject s_deals = (SoapObject) result.getProperty(i);
                    PickupTransactionEntity entity = new PickupTransactionEntity();
                    entity.setCustomerName(s_deals.getProperty("CustomerName").toString());
                    // PickupDate is stored as the raw response text and is never parsed with df2.
                    entity.setPickupDate(s_deals.getProperty("PickupDate").toString());
                    // Integer.parseInt throws NumberFormatException on text that is not a number,
                    // and nothing here catches it.
                    entity.setPhotoCount(Integer.parseInt(s_deals.getProperty("PhotoCount").toString()));
                    records.add(entity);
                    trecords.add(entity);
                }
                // An empty response shows the dialog but still installs an empty adapter, which
                // clears any rows shown before.
                if (trecords.size() <= 0) {
                    app.showDialog("No Data to Show!");
                }
                // A span count of 1 gives a single column, which lays the items out as a plain
                // vertical list.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(layoutManager);

                recycler.setItemAnimator(new DefaultItemAnimator());

                recycler.setAdapter(new TodayPhoto_Adapter(TodayPhotoFragment.this, getActivity(), trecords, 1));
            } else {
                // Reached when result is null. A failed transport call shows "Connection Error!",
                // and any other null response shows "No Data to Show!".
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }

}
