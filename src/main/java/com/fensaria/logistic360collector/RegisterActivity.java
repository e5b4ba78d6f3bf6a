/*
 * Runs the registration form with four AsyncTasks that share one pattern. onPreExecute shows a
 * progress dialog that cannot be cancelled, doInBackground makes a ksoap2 SOAP 1.1 call and only
 * logs failures, and onPostExecute, on the UI thread, either reads the rows from result or shows a
 * message when result is null. The two pickers store indexes into the divisions and townships
 * lists in div_pos and tsp_pos. Picking a division clears the township list and its index, then
 * loads the townships for that division. On submit the fields are checked in a fixed order, and
 * SaveRegister builds the request from those indexes and the spinner position.
 */
package com.fensaria.logistic360collector;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.adapter.DChooseAdapter;
import com.fensaria.logistic360collector.adapter.TChooseAdapter;
import com.fensaria.logistic360collector.model.Division;
import com.fensaria.logistic360collector.model.MarshalDouble;
import com.fensaria.logistic360collector.model.RegType;
import com.fensaria.logistic360collector.model.RegisterRequest;
import com.fensaria.logistic360collector.model.Township;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Registration form, opened from the login screen's Register link. It loads the register types
 * and divisions, loads the townships of the chosen division, and sends the form as a
 * RegisterRequest. DChooseAdapter and TChooseAdapter report a pick by its position in divisions
 * and townships.
 */
public class RegisterActivity extends AppCompatActivity
{

    AppCompatEditText name,phone,email,address,login_name,password;
    Spinner reg_type;
    TextView division_val,township_val;
    Button submit;
    /**
     * Assigned in onCreate; every task reads its namespace, endpoint and operation names from this
     * object.
     */
    Global app;
    /**
     * Screen width in pixels, used to size the picker dialogs.
     */
    int screenWidth=0;

    /**
     * Filled in the same loop as the spinner's names, so spinner position i matches regtypes index
     * i. SaveRegister relies on this match.
     */
    ArrayList<RegType> regtypes = new ArrayList<>();
    ArrayList<Division> divisions = new ArrayList<>();
    /**
     * Holds only the townships of the currently chosen division; it is emptied whenever the
     * division changes.
     */
    ArrayList<Township> townships = new ArrayList<>();
    // -1 until a division or township is picked.
    int div_pos=-1,tsp_pos=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        // The cast succeeds only when the app's Application class is Global; otherwise it throws
        // ClassCastException.
        app=(Global) getApplicationContext();
        screenWidth=getResources().getDisplayMetrics().widthPixels;

        name= (AppCompatEditText) findViewById(R.id.name);
        phone= (AppCompatEditText) findViewById(R.id.phone);
        email= (AppCompatEditText) findViewById(R.id.email);
        address= (AppCompatEditText) findViewById(R.id.address);
        login_name= (AppCompatEditText) findViewById(R.id.login_name);
        password= (AppCompatEditText) findViewById(R.id.password);
        reg_type= (Spinner) findViewById(R.id.reg_type);
        division_val= (TextView) findViewById(R.id.division_val);
        township_val= (TextView) findViewById(R.id.township_val);
        submit= (Button) findViewById(R.id.submit);

        // These labels show division and township names, so they use the Unicode Myanmar font that
        // Global loaded.
        division_val.setTypeface(app.typeface);
        township_val.setTypeface(app.typeface);

        division_val.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSelectDivision();
            }
        });

        township_val.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSelectTownship();
            }
        });

        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the first failing check is reported. Phone, email and address are never
                // checked, so they can be sent empty. getSelectedItemPosition returns -1 when the
                // spinner has no items, for example after GetRegType returned nothing.
                if(name.getText().toString().equals(""))
                    app.showDialog("Name is empty!");
                else if(login_name.getText().toString().equals(""))
                    app.showDialog("Username is empty!");
                else if(password.getText().toString().length()==0)
                    app.showDialog("Password is empty!");
                else if(reg_type.getSelectedItemPosition()<0)
                    app.showDialog("Select Register Type!");
                else if(div_pos<0)
                    app.showDialog("Select Division!");
                else if(tsp_pos<0)
                    app.showDialog("Select Township!");
                else if(!app.connectedToInternet())
                    app.showDialog("Offline!");
                else
                    new SaveRegister().execute();
            }
        });

        // When the device is offline at start, nothing is loaded, so both pickers ignore taps and
        // submit cannot get past the division check.
        if(!app.connectedToInternet())
            app.showDialog("Offline!");
        else
        {
            // AsyncTask runs these one after the other.
            new GetRegType().execute();
            // onPreExecute runs inside execute(), so both progress dialogs are shown at once, one
            // over the other. Each task dismisses only its own.
            new GetDivision().execute();
        }
    }

    public void showSelectDivision()
    {
        // Taps are ignored while the list is empty, for example before GetDivision has finished or
        // after it failed.
        if(divisions.size()>0)
        {
            Dialog dialog = chooseDialog();
            RecyclerView choose_recycler = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
            choose_recycler.setAdapter(new DChooseAdapter(this, divisions, division_val, dialog));
            choose_recycler.setLayoutManager(new LinearLayoutManager(this));
            dialog.show();
        }
    }

    public void selectDivision(int pos)
    {
        division_val.setText(divisions.get(pos).getDivisionName());
        // Must be set before GetTownship is constructed, because that task's div_id field reads
        // divisions.get(div_pos) when the object is created.
        div_pos=pos;
        // The townships belong to the division, so the pick starts over.
        township_val.setText("");
        tsp_pos=-1;
        // Emptying the list makes showSelectTownship ignore taps until GetTownship has refilled it
        // for the new division.
        townships.clear();

        // When the device is offline here, townships stays empty, so submit stops at "Select
        // Township!" until another division is picked while online.
        if(!app.connectedToInternet())
            app.showDialog("Offline!");
        else
            new GetTownship().execute();
    }

    public void showSelectTownship()
    {
        if(townships.size()>0)
        {
            Dialog dialog = chooseDialog();
            RecyclerView choose_recycler = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
            choose_recycler.setAdapter(new TChooseAdapter(this, townships, township_val, dialog));
            choose_recycler.setLayoutManager(new LinearLayoutManager(this));
            dialog.show();
        }
    }

    public void selectTownship(int pos)
    {
        // pos is an index into townships, which holds only the current division's townships, so
        // tsp_pos stays valid until selectDivision resets it.
        township_val.setText(townships.get(pos).getTownshipName());
        tsp_pos=pos;
    }

    // The pickers' dialog, built the way the screens build it.
    private Dialog chooseDialog()
    {
        // The dialog width leaves 20 dp on each side. For example, 1080 px at density 3 gives 1080
        // - 120 = 960 px.
        int dwidth = screenWidth - app.dpToPx(this, 40);

        Dialog dialog = new Dialog(this);
        // A window feature has to be requested before setContentView; Android throws if it is
        // requested afterwards.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_dialog);

        LinearLayout dialog_layout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
        // The width is set on the content's root layout before show(), so the list opens at this
        // width.
        dialog_layout.getLayoutParams().width = dwidth;
        return dialog;
    }

    class GetRegType extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(RegisterActivity.this);
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // The call takes no parameters, so the request body holds only the operation element.
            SoapObject request = new SoapObject(app.Namespace, app.RegisterType_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // implicitTypes leaves the xsi:type attributes out of the request, and dotNet writes
            // the envelope in the form an ASP.NET service expects.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            // debug keeps the raw request and response on the transport, which helps when reading
            // a failed call.
            androidHttpTransport.debug = true;

            try
            {
                // An HTTP, network or parse failure is only logged here. Execution still goes on
                // to read the response, and onPostExecute treats a null result as "nothing
                // loaded".
                androidHttpTransport.call(app.RegisterType_Action, envelope);
            }
            catch (HttpResponseException e)
            {
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (IOException e)
            {
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (XmlPullParserException e)
            {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            try
            {
                // The reply is expected to be a SoapObject with one child per row. If the service
                // returns a fault, the SoapFault is caught below and result stays null.
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", "" + result);
            }
            catch (SoapFault e)
            {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            // The dialog is dismissed first so that a message shown afterwards by showDialog is
            // not hidden behind it.
            progressDoalog.dismiss();
            if(result != null)
            {
                regtypes.clear();
                ArrayList<String> names = new ArrayList<>();

                // Each child becomes one RegType, read by the property names the service returns.
                // Zero children leave the spinner with no items, and the submit check then reports
                // the register type.
                for (int i = 0; i < result.getPropertyCount(); i++)
                {
                    SoapObject tmp = (SoapObject) result.getProperty(i);
                    RegType type = new RegType();
                    type.setID(tmp.getProperty("ID").toString());
                    type.setRegisterType(tmp.getProperty("RegisterType").toString());
                    // parseBoolean returns true only for "true", ignoring case; any other text,
                    // such as "1", becomes false.
                    type.setActive(Boolean.parseBoolean(tmp.getProperty("IsActive").toString()));
                    type.setDescription(tmp.getProperty("Description").toString());
                    type.setCreatedBy(tmp.getProperty("CreatedBy").toString());
                    type.setUpdatedBy(tmp.getProperty("UpdatedBy").toString());
                    type.setUpdatedDate(tmp.getProperty("UpdatedDate").toString());

                    regtypes.add(type);
                    names.add(type.getRegisterType());
                }

                // Giving a spinner a non-empty adapter selects position 0, so a register type
                // counts as chosen without the user touching it.
                reg_type.setAdapter(new ArrayAdapter<String>(RegisterActivity.this, android.R.layout.simple_spinner_dropdown_item, names));
            }
            else
                app.showDialog("There is no Register Types!");
        }
    }

    class GetDivision extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(RegisterActivity.this);
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            SoapObject request = new SoapObject(app.Namespace, app.Division_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;

            try
            {
                androidHttpTransport.call(app.Division_Action, envelope);
            }
            catch (HttpResponseException e)
            {
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (IOException e)
            {
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (XmlPullParserException e)
            {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            try
            {
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", "" + result);
            }
            catch (SoapFault e)
            {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if(result != null)
            {
                // The old list is cleared before refilling, so loading twice does not leave
                // duplicate divisions.
                divisions.clear();

                for (int i = 0; i < result.getPropertyCount(); i++)
                {
                    SoapObject ii = (SoapObject) result.getProperty(i);

                    Division division = new Division();
                    division.setID(ii.getProperty("ID").toString());
                    division.setDivisionName(ii.getProperty("DivisionName").toString());
                    division.setCreatedBy(ii.getProperty("CreatedBy").toString());
                    divisions.add(division);
                }
            }
            else
                app.showDialog("There is no Divisions!");
        }
    }

    class GetTownship extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog progressDoalog;
        SoapObject result = null;
        /**
         * The division ID is captured on the UI thread when the task is created. The progress
         * dialog cannot be cancelled, so the user cannot change the division while the request is
         * running.
         */
        String div_id = divisions.get(div_pos).getID();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(RegisterActivity.this);
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            SoapObject request = new SoapObject(app.Namespace, app.Township_Method);

            // The parameter name must match the service's argument exactly; with any other name
            // the service receives no division ID.
            request.addProperty("sDivisionID", div_id);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;

            try
            {
                androidHttpTransport.call(app.Township_Action, envelope);
            }
            catch (HttpResponseException e)
            {
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (IOException e)
            {
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (XmlPullParserException e)
            {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            try
            {
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", "" + result);
            }
            catch (SoapFault e)
            {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if(result != null)
            {
                // The list is replaced, not appended to, so only the chosen division's townships
                // can be picked.
                townships.clear();

                for (int i = 0; i < result.getPropertyCount(); i++)
                {
                    SoapObject ii = (SoapObject) result.getProperty(i);
                    Township township = new Township();
                    township.setID(ii.getProperty("ID").toString());
                    township.setCreatedBy(ii.getProperty("CreatedBy").toString());
                    township.setDivisionID(ii.getProperty("DivisionID").toString());
                    township.setTownshipName(ii.getProperty("TownshipName").toString());
                    townships.add(township);
                }
            }
            else
                app.showDialog("There is no Townships!");
        }
    }

    class SaveRegister extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog progressDoalog;
        SoapObject result = null;
        /**
         * Built on the UI thread in onPreExecute from the current state of the form.
         * doInBackground only serialises it.
         */
        RegisterRequest request = new RegisterRequest();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(RegisterActivity.this);
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();

            // The form is read here, on the UI thread.
            RegType type = regtypes.get(reg_type.getSelectedItemPosition());
            // Both indexes are 0 or more here, because the submit check stops at div_pos or
            // tsp_pos below 0.
            Division division = divisions.get(div_pos);
            Township township = townships.get(tsp_pos);

            // The form has no inputs for these fields, so the request sends empty strings and
            // zeros in their place.
            request.setID("");
            request.setName(name.getText().toString());
            request.setPhone(phone.getText().toString());
            request.setEmail(email.getText().toString());
            request.setRegisterType(type.getID());
            request.setRegisterTypeName(type.getRegisterType());
            request.setMemberID(0);
            request.setTownshipID(township.getID());
            request.setTownshipName(township.getTownshipName());
            request.setDivisionID(division.getID());
            request.setDivisionName(division.getDivisionName());
            request.setAddress(address.getText().toString());
            request.setCreatedBy("");
            request.setUpdatedDate("");
            request.setUpdatedBy("");
            request.setLoginName(login_name.getText().toString());
            request.setPassword(password.getText().toString());
            request.setMemberType("");
            request.setUpdateStatus(0);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            PropertyInfo paramProp = new PropertyInfo();
            // "paramObj" is the parameter name the Register operation is sent with, and the type
            // tells ksoap2 which class to serialise the value as.
            paramProp.setName("paramObj");
            paramProp.setValue(request);
            paramProp.setType(request.getClass());

            SoapObject soapReq = new SoapObject(app.Namespace, app.Register_Method);
            soapReq.addProperty(paramProp);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(soapReq);
            envelope.dotNet = true;
            // PersonalPercent, GrowthMinimum and GrowthMaximum are written by this marshal.
            new MarshalDouble().register(envelope);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;

            try
            {
                androidHttpTransport.call(app.Register_Action, envelope);
            }
            catch (HttpResponseException e)
            {
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (IOException e)
            {
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            catch (XmlPullParserException e)
            {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            try
            {
                // A successful reply is read as an object that carries ResultCode and
                // ResultMessage.
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", String.valueOf(result));
            }
            catch (SoapFault e)
            {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();

            if(result != null)
            {
                // The code is only logged. The service's message is shown whether registration
                // succeeded or not, and the form stays open either way.
                String rcode = result.getProperty("ResultCode").toString();
                String rmsg = result.getProperty("ResultMessage").toString();

                Log.i("Result", "rcode:" + rcode);
                app.showDialog(rmsg);
            }
            else
                app.showDialog("Register Fail!");
        }
    }

}
