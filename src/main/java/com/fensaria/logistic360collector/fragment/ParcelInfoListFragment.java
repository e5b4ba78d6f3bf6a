/*
 * Shows the current user's parcel records, fetched from a SOAP web service, in a one-column list
 * with a total count. onCreateView sets up the host activity's toolbar and, when online, starts a
 * GetParcelInfo task. The task sends the user ID in the background, then on the UI thread turns
 * each returned row into a ParcelInfo in the shared records list and binds that list to the
 * RecyclerView through PInfo_Adapter. onDestroyView cancels the task through the application
 * object. reprintPickup reads records by position, so positions passed to it must refer to the
 * list as last filled by the task.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.fensaria.logistic360collector.adapter.PInfo_Adapter;
import com.fensaria.logistic360collector.model.ParcelInfo;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.Reason;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ParcelInfoListFragment extends Fragment{

    Global app;

    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    /**
     * UTC time zone as a constant.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    static {
        // Runs once when the class loads and changes the default time zone for the whole process,
        // not just this fragment. Any SimpleDateFormat created afterwards, including df2 below,
        // reads zone-less text such as UpdatedDate as UTC.
        TimeZone.setDefault(UTC);
    }


    TextView reason_val, total, senderlbl, receiverlbl, rval, sval, dval;
    LinearLayout rcontainer, scontainer, dcontainer, slide_view;
    RecyclerView recycler;
    Typeface typeface;
    ImageView rexpand, sexpand, calendar;
    Button search;

    int screenHeight = 0;
    int screenWidth = 0;

    String rid = "-1";
    String sid = "-1";
    String eid = "-1";
    int rpos = 0;
    int spos = 0;
    int epos = -1;

    PopupWindow popupWindow;

    int pickup_pos = 0, error_pos = 0;

    boolean show_flag = false;
    boolean open = false;
    boolean outTouch = false;

    String datestr, datetstr = "";

    ArrayList<PickupInfo> receivers = new ArrayList<>();
    ArrayList<PickupInfo> sreceivers = new ArrayList<>();
    ArrayList<PickupInfo> senders = new ArrayList<>();
    ArrayList<PickupInfo> ssenders = new ArrayList<>();
    ArrayList<ParcelInfo> records = new ArrayList<>();
    ArrayList<PickupInfo> trecords = new ArrayList<>();
    ArrayList<Reason> reasons = new ArrayList<>();
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Matches UpdatedDate text without fractional seconds or offset. DateFormat.parse(String) does
     * not need to consume the whole string, so trailing text after the seconds is ignored rather
     * than failing.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    PickupInfo pickup_obj;

    public ParcelInfoListFragment() {
        // Required empty public constructor
    }

    public static ParcelInfoListFragment newInstance() {
        ParcelInfoListFragment fragment = new ParcelInfoListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the application class to be Global. The cast fails otherwise.
        app = (Global) getActivity().getApplicationContext();
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Kept so onDestroyView can cancel a load that is still running when the view goes away.
     */
    GetParcelInfo task;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_parcel_info_list, container, false);

        total = (TextView) view.findViewById(R.id.total);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);

        ((MainActivity)getActivity()).search.setVisibility(View.GONE);
        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.pinfo_list));

        // When offline no task is started, so records stays empty and the total keeps whatever the
        // layout shows.
        if(!app.connectedToInternet())
            app.showDialog("Offline!");
        else {
            task = new GetParcelInfo();
            task.execute();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        if (task != null) {
            // cancelLoad gets the dialog too, so a cancelled load does not leave the spinner on
            // screen. The field is cleared so a later onDestroyView does not cancel the same task
            // again.
            app.cancelLoad(task, task.progressDoalog);
            task = null;
        }
        super.onDestroyView();
    }

    /**
     * Fetches the parcel list off the UI thread. All view and list updates are done in
     * onPostExecute, which runs on the UI thread.
     */
    class GetParcelInfo extends AsyncTask<Void, Void, Void>
    {
        SoapObject result = null;
        ProgressDialog progressDoalog;
        /**
         * Set by any transport or parse failure, so onPostExecute can tell a failed call from an
         * empty answer when result is null.
         */
        boolean connectionError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            // Not cancelable, so only onPostExecute or cancelLoad closes it.
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SoapObject request = new SoapObject(app.Namespace , app.GetParcelInfoList_MethodE);
            // app.user must already be set; its ID is the only parameter sent.
            request.addProperty("sUserID", app.user.getUserID());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // implicitTypes leaves type attributes off the request. dotNet makes ksoap2 shape
            // parameters the way .NET services expect.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE httpTransportSE = new HttpTransportSE(app.BaseURL);
            // Makes the transport keep the raw request and response text, which helps when
            // inspecting failed calls.
            httpTransportSE.debug = true;

            try {
                httpTransportSE.call(app.GetParcelInfoList_ActionE, envelope);
            }
            catch(HttpResponseException e) {
                connectionError = true;
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch(IOException e) {
                connectionError = true;
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch(XmlPullParserException e) {
                connectionError = true;
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            // Runs even when the call above failed and its exception was logged and noted in
            // connectionError. The response is read from the envelope either way.
            try {
                // The response must be a complex object whose children are the rows; it is cast
                // without a check.
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", String.valueOf(result));
            }
            catch(SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before parsing, so a parse failure below still does not leave the dialog
            // showing.
            progressDoalog.dismiss();

            if(result!=null) {
                // Cleared first so a repeated load replaces rows instead of appending them.
                records.clear();
                // Each child of result is one row, and every field named below must be present.
                // Quantity must be integer text, or Integer.parseInt throws.
                for(int i=0; i<result.getPropertyCount(); i++) {
                    SoapObject obj = (SoapObject) result.getProperty(i);
                    ParcelInfo record = new ParcelInfo();
                    record.setID(obj.getProperty("ID").toString());
                    record.setCustomerID(obj.getProperty("CustomerID").toString());
                    record.setCustomerCode(obj.getProperty("CustomerCode").toString());
                    record.setDivisionID(obj.getProperty("DivisionID").toString());
                    record.setDivisionName(obj.getProperty("DivisionName").toString());
                    record.setEmployeeName(obj.getProperty("EmployeeName").toString());
                    record.setQuantity(Integer.parseInt(obj.getProperty("Quantity").toString()));
                    record.setRemark(obj.getProperty("Remark").toString());
                    record.setSenderName(obj.getProperty("SenderName").toString());
                    record.setTownshipName(obj.getProperty("TownshipName").toString());
                    try {
                        // A date that does not parse leaves UpdatedDate unset, but the record is
                        // still added.
                        record.setUpdatedDate(df2.parse(obj.getProperty("UpdatedDate").toString()));
                    } catch (ParseException e) {

                    }
                    record.setUpdatedBy(obj.getProperty("UpdatedBy").toString());
                    record.setCreatedBy(obj.getProperty("CreatedBy").toString());
                    records.add(record);
                }

                if(records.size()>0) {
                }
                else {
                    app.showDialog("No Data to Show!");
                    total.setText("Total: 0");
                }

                // A span count of 1 gives a single-column grid, which looks like a plain vertical
                // list.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                recycler.setLayoutManager(layoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(new PInfo_Adapter(ParcelInfoListFragment.this, getActivity(), records, 1));

                // For example, a response with 3 rows gives "Total: 3".
                total.setText("Total: " + records.size());
            }
            else {
                // A null result with no transport error is reported the same way as an empty list.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }
        }
    }



    /**
     * pos must be a valid index into records. An out-of-range value throws
     * IndexOutOfBoundsException.
     */
    public void reprintPickup(int pos) {
        ParcelInfo record = records.get(pos);
        ((MainActivity)getActivity()).rnot_flag = false;
        ((MainActivity)getActivity()).pnot_flag = false;
        ((MainActivity)getActivity()).vnot_flag = true;
        ((MainActivity)getActivity()).printVoucherImage(record.getSenderName(), record.getTownshipName(), record.getQuantity()+"", record.getEmployeeName(), record.getRemark());
    }


    /**
     * Shows the bitmap in an untitled dialog built from bitmap_dialog. The dialog is not stored,
     * so closing it is left to the user or the layout.
     */
    public void showImg(Bitmap bitmap) {
        final Dialog alertDialog = new Dialog(getActivity());
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.bitmap_dialog);

        ImageView img = (ImageView) alertDialog.findViewById(R.id.img);

        img.setImageBitmap(bitmap);

        alertDialog.show();
    }
}
