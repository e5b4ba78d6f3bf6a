/*
 * Loads the signed-in user's expense records from a SOAP web service and lists them in a
 * single-column RecyclerView. onCreateView inflates the layout, hides the activity's search
 * control, sets the title and, only when the device is online, starts a GetExpenseList task. That
 * task shows a blocking progress dialog, sends the user ID in the background and, back on the main
 * thread, turns each returned row into an ExpenseList. The rows go into records and trecords, and
 * trecords is bound to an Expense_Trans_Adapter. onDestroyView hands a running task and its dialog
 * to app.cancelLoad, so the task field is the shared state linking start and teardown.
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
import com.fensaria.logistic360collector.adapter.Expense_Trans_Adapter;
import com.fensaria.logistic360collector.model.Division;
import com.fensaria.logistic360collector.model.ExpenseList;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.Township;
import com.fensaria.logistic360collector.model.Warehouse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The host must be a MainActivity and the application context a Global, because both are cast
 * without checks.
 */
public class ExpenseListFragment extends Fragment {

    Typeface typeface;
    int screenHeight=0,screenWidth=0;
    Global app;
    PopupWindow popupWindow;
    String rdiv_id="-1",rtsp_id="-1",rid="-1";
    String fwid="-1";
    String twid="-1";
    int rdiv_pos=0,rtsp_pos=0,rpos=0,fwpos=0,twpos=0,pickup_pos=0;

    RecyclerView recycler;
    boolean show_flag=false;
    ImageView rdiv_expand,rexpand;

    ArrayList<Division> divisions=new ArrayList<>();
    ArrayList<Township> townships=new ArrayList<>();
    ArrayList<PickupInfo> receivers=new ArrayList<>();
    /**
     * records and trecords hold the same ExpenseList objects; trecords is the list given to the
     * adapter.
     */
    ArrayList<ExpenseList> records=new ArrayList<>();
    ArrayList<ExpenseList> trecords=new ArrayList<>();
    ArrayList<Warehouse> warehouses=new ArrayList<>();
    ArrayList<Division> sdivisions=new ArrayList<>();
    ArrayList<Township> stownships=new ArrayList<>();
    ArrayList<PickupInfo> sreceivers=new ArrayList<>();
    ArrayList<Warehouse> swarehouses=new ArrayList<>();

    LinearLayout rdiv_container,rtsp_container,rcontainer,slide_view;

    TextView rdiv_val,rtsp_val,rval,total,total_val;

    String datestr;
    Button search;
    boolean open=false,outTouch=false;
    TextView rdivlbl,rtsplbl;
    TextView total_charges,senderlbl;
    /**
     * tcharges and tval are reset to zero before each parse of the service response.
     */
    double tcharges;
    ImageView rtsp_expand;
    TextView fwarehouse_val,twarehouse_val;
    LinearLayout fwarehouse_container,twarehouse_container;
    ImageView fwexpand,twexpand;
    TextView fwarehouselbl,twarehouselbl;
    double tval;

    public static ExpenseListFragment newInstance()
    {
        return new ExpenseListFragment();
    }


    @Override
    public void onResume() {
        // Set on every resume, before the slide menu is refreshed.
        app.page_index=13;
        ((MainActivity)getActivity()).refreshSlideMenu();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be Global, or it throws ClassCastException
        // here.
        app=(Global)getActivity().getApplicationContext();
        screenHeight=getResources().getDisplayMetrics().heightPixels;
        screenWidth=getResources().getDisplayMetrics().widthPixels;
    }

    GetExpenseList task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_expense_list, container, false);

        total_val=(TextView) view.findViewById(R.id.total_parcel);
        total_charges=(TextView) view.findViewById(R.id.total_charges);
        recycler=(RecyclerView) view.findViewById(R.id.recycler);

        ((MainActivity)getActivity()).search.setVisibility(View.GONE);

        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.expense_list));

        // On the offline path no task is created, so task stays null and the recycler gets no
        // adapter.
        if(!app.connectedToInternet())
        {
            app.showDialog("Offline!");
        }
        else
        {
            // Kept in a field so onDestroyView can cancel it if the view goes away mid-load.
            task = new GetExpenseList();
            task.execute();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check covers the offline path; clearing the field afterwards keeps a later call
        // from cancelling the same task twice.
        if (task != null) {
            app.cancelLoad(task, task.progressDoalog);
            task = null;
        }
        super.onDestroyView();
    }

    /**
     * Runs the SOAP call off the main thread and builds the list on the main thread; result and
     * connectionError carry the outcome between the two phases.
     */
    class GetExpenseList extends AsyncTask<Void,Void,Void>
    {
        SoapObject result=null;
        ProgressDialog progressDoalog;
        boolean connectionError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it or
            // cancelLoad is called.
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject request=new SoapObject(app.Namespace,app.GetExpenseList_MethodE);

            // The user ID is the only parameter sent.
            request.addProperty("sUserID",app.user.getUserID());



            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With implicitTypes no xsi type attributes are written, and dotNet switches ksoap2 to
            // the encoding .NET services expect.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE ht = new HttpTransportSE(app.BaseURL);
            // debug makes the transport keep the raw request and response dumps.
            ht.debug = true;
            try {
                // Each of the three catches below sets connectionError, which later picks the
                // "Connection Error!" message.
                ht.call(app.GetExpenseList_ActionE, envelope);
            } catch (HttpResponseException e)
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

            // This read also runs when call() above threw and its error was logged and noted in
            // connectionError. If a SoapFault is thrown, result stays null and onPostExecute shows
            // "No Data to Show!".
            try
            {
                result = (SoapObject) envelope.getResponse();
                // Concatenating with "" logs the text "null" instead of failing when there is no
                // response.
                Log.i("Sending RESPONSE", result + "");
            }
            catch (SoapFault e)
            {
                Log.e("SOAPLOG",String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();

            // result is null when the call or the response read failed.
            if(result!=null)
            {
                // Cleared first so a repeated load replaces the lists instead of appending
                // duplicates.
                records.clear();
                trecords.clear();
                receivers.clear();
                ExpenseList record=null;

                tval=0;
                tcharges=0;

                // receivers is rebuilt here with a leading "All" entry and no rows from the
                // response.
                PickupInfo receiver=new PickupInfo();
                receiver.setReceiver("All");
                receivers.add(receiver);

                // Each child property is one expense row; a response with 3 children yields 3
                // records.
                int size=result.getPropertyCount();

                for(int i=0;i<size;i++)
                {
                    SoapObject obj=(SoapObject) result.getProperty(i);

                    record = new ExpenseList();

                    record.setID(obj.getProperty("ID").toString());
                    record.setExpenseID(obj.getProperty("ExpenseID").toString());
                    // Every row must carry all fourteen named fields and a numeric Amount;
                    // otherwise getProperty or parseDouble throws here on the main thread.
                    record.setAmount(Double.parseDouble((obj.getProperty("Amount").toString())));
                    record.setCreatedBy(obj.getProperty("CreatedBy").toString());
                    record.setDocumentPath(obj.getProperty("DocumentPath").toString());
                    record.setExpenseBy(obj.getProperty("ExpenseBy").toString());
                    record.setExpenseByName(obj.getProperty("ExpenseByName").toString());
                    record.setExpenseDate(obj.getProperty("ExpenseDate").toString());
                    record.setExpenseHead(obj.getProperty("ExpenseHead").toString());
                    record.setFileName(obj.getProperty("FileName").toString());
                    record.setFileType(obj.getProperty("FileType").toString());
                    record.setRemark(obj.getProperty("Remark").toString());
                    record.setUpdatedBy(obj.getProperty("UpdatedBy").toString());
                    record.setUpdatedDate(obj.getProperty("UpdatedDate").toString());

                    records.add(record);
                    trecords.add(record);
                }

                // The adapter is still bound when the list is empty, so the recycler shows an
                // empty list next to the dialog.
                if(trecords.size()<=0)
                {
                    app.showDialog("No Data to Show!");
                }

                // A span count of 1 gives one column, so the grid behaves as a vertical list.
                GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),1);
                recycler.setLayoutManager(layoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                // The fragment itself is passed so the adapter can call back into it.
                Expense_Trans_Adapter adapter=new Expense_Trans_Adapter(ExpenseListFragment.this,getActivity(),trecords,1);
                recycler.setAdapter(adapter);

            }
            else
            {
                // Distinguishes a transport failure from a reply that had no readable response.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }



        }
    }

    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    static {
        // Runs once when the class is first loaded and sets the default time zone for the whole
        // process to UTC, so these formatters and any created elsewhere afterwards use UTC.
        TimeZone.setDefault(UTC);
    }

    /**
     * Patterns: day/month/four-digit year, digits-only year-month-day, and a local date-time with
     * a literal T and no zone.
     */
    SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1=new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
}
