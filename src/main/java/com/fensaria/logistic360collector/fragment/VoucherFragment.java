/*
 * Screen for recording a parcel voucher. When the view is created it loads customers from a SOAP
 * service into a shared list. That list backs both a chooser dialog and an autocomplete box, and
 * either one sets the selected sender. Submit checks the quantity, remark and sender, copies them
 * into fields, and posts them through a second SOAP call. On success it asks MainActivity to print
 * a voucher image and clears the form. A sender can only be chosen after the customer load has
 * filled the list.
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.AutoSuggestAdapter;
import com.fensaria.logistic360collector.adapter.CustomerChooseAdapter;
import com.fensaria.logistic360collector.model.CustomerInfo;
import com.fensaria.logistic360collector.model.MarshalDate;
import com.fensaria.logistic360collector.model.MarshalDouble;
import com.fensaria.logistic360collector.model.SaveParcelInfoRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class VoucherFragment extends Fragment {
    /**
     * Application-wide object cast from the application context; it supplies the service
     * endpoints, the logged-in user, the typeface, connectivity checks and message dialogs.
     */
    Global app;
    TextView sdiv_val;
    ImageView sdiv_expand;
    AppCompatEditText qty_val,remark;
    Button submit;
    int screenHeight=0, screenWidth=0;
    Typeface typeface;
    String qtystr,remarkstr;
    AutoCompleteTextView autoComplete;

    /**
     * "-1" means no sender is chosen, and submit refuses while it holds that value; a chooser or
     * autocomplete pick sets it, and a successful save sets it back to "-1".
     */
    String sdiv_id="-1",qty_id="-1";
    /**
     * Index into customers of the chosen sender, read after a successful save to get the name and
     * township for the printed voucher.
     */
    int sdiv_pos=0, qty_pos=0;

    /**
     * Filled by GetCustomers; the chooser adapter, the autocomplete adapter and selectDivision all
     * index into this same list.
     */
    ArrayList<CustomerInfo> customers=new ArrayList<>();
    ArrayList<String> qtys=new ArrayList<>();

    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1=new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public static VoucherFragment newInstance() {
        VoucherFragment fragment = new VoucherFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app=(Global)getActivity().getApplicationContext();
        // The screen width is read here so showSelectDivision can size its dialog relative to the
        // display.
        screenHeight= this.getResources().getDisplayMetrics().heightPixels;
        screenWidth=this.getResources().getDisplayMetrics().widthPixels;
        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.voucher));
        ((MainActivity)getActivity()).search.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voucher, container, false);

        sdiv_val=view.findViewById(R.id.sdiv_val);
        sdiv_expand=view.findViewById(R.id.sdexpand_img);
        qty_val=view.findViewById(R.id.qty_val);
        submit=view.findViewById(R.id.submit);
        remark=view.findViewById(R.id.remark);
        autoComplete = (AutoCompleteTextView)view. findViewById(R.id.autoComplete);

        sdiv_val.setTypeface(app.typeface);
        autoComplete.setTypeface(app.typeface);

        // Checks run in order (quantity empty, quantity positive, remark, sender, connectivity),
        // and the first failure shows a dialog and stops; for example "0" passes the empty check
        // but fails isPositiveInt.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in fields rather than locals because the save task reads them later, on
                // its background thread and again in onPostExecute for printing.
                qtystr=qty_val.getText().toString().trim();
                remarkstr=remark.getText().toString().trim();
                if(qtystr.length()<=0){
                    app.showDialog("Quantity is empty!");
                }else if(!isPositiveInt(qtystr)){
                    app.showDialog("Quantity must be greater than 0!");
                }else if(remarkstr.length()<=0){
                    app.showDialog("Reamrk is empty!");
                }else if(sdiv_id.equals("-1")){
                    app.showDialog("Please select Sender!");
                }else{
                    Log.i("savepickupinfo","submit");
                    if (!app.connectedToInternet()) {
                        app.showDialog("Offline!");
                    }else{
                        new saveParcelInfo().execute();
                    }
                }
            }
        });

        sdiv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDivision();
            }
        });

        // Customers are fetched each time the view is created; when offline the list stays empty,
        // so the chooser dialog will not open.
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        }else{
            new GetCustomers().execute();
        }

        return view;
    }

    /**
     * parseInt throws on non-digits and on values outside int range, so "3" gives true while "-2",
     * "abc" and "99999999999" give false; passing this check means the later parseInt in the save
     * task gets a parseable value.
     */
    private boolean isPositiveInt(String s){
        try {
            return Integer.parseInt(s) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void showImg(Bitmap img){
        final Dialog dialog =new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bitmap_dialog);
        ImageView imageView=dialog.findViewById(R.id.img);
        imageView.setImageBitmap(img);
        dialog.show();
    }

    /**
     * Does nothing while customers is empty; otherwise it opens a title-less dialog 40dp narrower
     * than the screen, listing customers through CustomerChooseAdapter, which is handed the
     * sdiv_val label and the dialog.
     */
    public void showSelectDivision(){
        if(customers.size()>0) {
            int width = screenWidth - app.dpToPx(getActivity(), 40);
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.choose_dialog);
            LinearLayout dialog_layout=dialog.findViewById(R.id.dialog_layout);
            ViewGroup.LayoutParams layoutParams = dialog_layout.getLayoutParams();
            layoutParams.width = width;
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
            CustomerChooseAdapter adapter = new CustomerChooseAdapter(VoucherFragment.this, customers, sdiv_val, dialog, true);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            dialog.show();
        }
    }

    /**
     * The label is the name plus the township in parentheses when the township is non-null and
     * non-empty, e.g. name "A" with township "B" shows "A (B)", while an empty township shows just
     * "A"; it also records the ID and index used by submit and printing.
     */
    public void selectDivision(int posi){
        String txt=(customers.get(posi).getTownshipName()!=null && !customers.get(posi).getTownshipName().equalsIgnoreCase(""))?" ("+customers.get(posi).getTownshipName()+")":"";
        sdiv_val.setText(customers.get(posi).getName()+txt);
        sdiv_id=customers.get(posi).getID();
        sdiv_pos=posi;
    }

    /**
     * Posts the entered voucher on a background thread, then handles the reply on the UI thread;
     * result carries the response between the two steps.
     */
    class saveParcelInfo extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A modal, non-cancelable progress dialog blocks input during the request and is
            // dismissed first thing in onPostExecute.
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Create request
            Log.i("savepickupinfo","savepickupinfo");
            SaveParcelInfoRequest saveParcelInfoRequest=new SaveParcelInfoRequest();
            // ID is sent empty, and the creator and updater both come from the logged-in user; the
            // updated date is the device's current time.
            saveParcelInfoRequest.setID("");
            saveParcelInfoRequest.setCustomerID(sdiv_id);
            saveParcelInfoRequest.setRemark(remarkstr);
            saveParcelInfoRequest.setQuantity(Integer.parseInt(qtystr));
            saveParcelInfoRequest.setCreatedBy(app.user.getUserID());
            saveParcelInfoRequest.setUpdatedBy(app.user.getUserID());
            saveParcelInfoRequest.setUpdatedDate(Calendar.getInstance().getTime());

            // The whole request object travels as one property named "paramObj", and its class is
            // given as the type so the envelope serializes its fields.
            PropertyInfo pi = new PropertyInfo();
            pi.setName("paramObj");
            pi.setValue(saveParcelInfoRequest);
            pi.setType(saveParcelInfoRequest.getClass());

            SoapObject request = new SoapObject(app.Namespace, app.SaveParcelInfo_MethodE);
            request.addProperty(pi);

            // Builds a SOAP 1.2 envelope in .NET mode; the two Marshal helpers are registered
            // before the call so they take part in serializing the request.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            new MarshalDouble().register(envelope);
            new MarshalDate().register(envelope);

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            // Transport and parse errors are only logged, not rethrown, so execution always goes
            // on to read the response; result stays null unless getResponse returns an object.
            try {
                httpTransport.call(app.SaveParcelInfo_ActionE, envelope);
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
            if(result!=null){
                // Only a ResultCode exactly equal to "Success" counts as saved; any other code
                // just shows the server's ResultMessage.
                String rcodestr = String.valueOf(result.getProperty("ResultCode").toString());
                String rmsgstr = String.valueOf(result.getProperty("ResultMessage").toString());
                Log.i("Result","rcode:"+rcodestr);
                Log.i("Result","rmsg:"+rmsgstr);
                // On success it sets MainActivity's vnot_flag and clears rnot_flag and pnot_flag,
                // then prints a voucher with the sender name, township, quantity, user name and
                // remark captured at submit time.
                if(rcodestr.equals("Success")) {
                    ((MainActivity) getActivity()).rnot_flag=false;
                    ((MainActivity) getActivity()).pnot_flag=false;
                    ((MainActivity) getActivity()).vnot_flag=true;
                    ((MainActivity) getActivity()).printVoucherImage(
                            customers.get(sdiv_pos).getName(),
                            customers.get(sdiv_pos).getTownshipName(),
                            qtystr,app.user.getName(),remarkstr);
                    // Resetting to "-1" makes the next submit demand a fresh sender choice, and
                    // the label goes back to its placeholder text.
                    sdiv_id="-1";
                    sdiv_pos=-1;
                    sdiv_val.setText("Select One");
                    qty_val.setText("");
                    remark.setText("");
                    app.showDialog(rmsgstr);
                }else{
                    app.showDialog(rmsgstr);
                }
            }else{
                // A null result covers both a failed call and a response that could not be read as
                // a SoapObject.
                app.showDialog("Save Parcel Info Fail!");
            }
        }
    }

    /**
     * Downloads the customer list for the logged-in user's division and townships, then wires it
     * into the autocomplete box.
     */
    class GetCustomers extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Create request

            SoapObject request = new SoapObject(app.Namespace, app.GetCustomerList_MethodE);
            // The filter parameters are passed as whatever strings the user object holds; the
            // service decides how to interpret them.
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs",app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            try {
                httpTransport.call(app.GetCustomerList_ActionE, envelope);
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

            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if(result!=null){
                // The list is cleared before refilling, so a repeated load replaces the entries
                // instead of appending duplicates.
                customers.clear();

                // Each child property of the response is treated as one customer object with ID,
                // Name and TownshipName children, each turned into a string with toString.
                for(int i=0;i<result.getPropertyCount();i++){
                    SoapObject tempRes=(SoapObject)result.getProperty(i);
                    CustomerInfo info=new CustomerInfo();
                    info.setID(tempRes.getProperty("ID").toString());
                    info.setName(tempRes.getProperty("Name").toString());
                    info.setTownshipName(tempRes.getProperty("TownshipName").toString());
                    customers.add(info);
                }

                // The adapter is attached only when at least one customer arrived; a threshold of
                // 1 shows suggestions after the first typed character.
                if (VoucherFragment.this.customers.size() > 0) {
                    final AutoSuggestAdapter adapter = new AutoSuggestAdapter(getActivity(), android.R.layout.simple_list_item_1, VoucherFragment.this.customers);
                    autoComplete.setAdapter(adapter);
                    autoComplete.setThreshold(1);
                    autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Builds the label the same way as selectDivision and records the ID
                            // and position, so a pick here is equivalent to a pick from the
                            // chooser dialog.
                            String txt=(customers.get(position).getTownshipName()!=null && !customers.get(position).getTownshipName().equalsIgnoreCase(""))?" ("+customers.get(position).getTownshipName()+")":"";
                            sdiv_val.setText(customers.get(position).getName()+txt);
                            sdiv_id=customers.get(position).getID();
                            sdiv_pos=position;
                        }
                    });
                }
            }else{
                // Shown only when the response was null; a response with zero customers leaves the
                // list empty without this message.
                app.showDialog("There is no Customers!");
            }
        }
    }
}
