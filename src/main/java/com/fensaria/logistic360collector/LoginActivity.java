/*
 * Signs a user in through a SOAP login call and opens MainActivity when the call succeeds. When
 * saved credentials exist and LoginFlag is set, onCreate starts the login task immediately.
 * Otherwise the sign-in button checks the typed fields and starts the same task. The task reads
 * ustr and pstr from the activity, sends them to app.BaseURL on a background thread, and then, on
 * the UI thread, copies the reply's properties into app.user. An active user with a non-empty
 * position gets the credentials and flag saved to default shared preferences; every other outcome
 * shows a message through app.showDialog.
 */
package com.fensaria.logistic360collector;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.fensaria.logistic360collector.model.UserRequest;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LoginActivity extends AppCompatActivity
{

    AppCompatEditText username,password;
    Button signin;
    TextView register;
    PopupWindow popupWindow;

    // Shared Preferences
    SharedPreferences prefs;
    /**
     * Editor taken once in onCreate and reused by the login task to store the credentials and
     * LoginFlag after a valid login.
     */
    SharedPreferences.Editor ed;
    String estr;
    /**
     * Credentials for the current attempt. The auto-login branch or the sign-in click sets them
     * just before starting a task. getLogin reads them on its background thread and again when
     * saving them on success.
     */
    String ustr,pstr;
    Global app;
    int screenHeight=0,screenWidth=0;
    int temp_lan=0; String idstr,nstr;
    Typeface typeface;
    TextView title;
    /**
     * The latest login task, kept so onDestroy can reach its progress dialog. Every attempt
     * creates a new instance, because an AsyncTask may be executed only once.
     */
    getLogin loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);


        estr="";
        // The cast only succeeds if the application object is a Global; otherwise onCreate throws
        // ClassCastException.
        app=(Global) getApplicationContext();
        screenHeight=getResources().getDisplayMetrics().heightPixels;
        screenWidth=getResources().getDisplayMetrics().widthPixels;

        //instantiate the Shared Preferences object
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ed = prefs.edit();
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        title=(TextView) findViewById(R.id.title);
        username= (AppCompatEditText) findViewById(R.id.username);
        password= (AppCompatEditText) findViewById(R.id.password);
        signin= (Button) findViewById(R.id.signin);
        register= (TextView) findViewById(R.id.register);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });

        // Log in automatically with the saved credentials
        if(prefs.contains("LoginFlag")) {
            // Auto-login needs the flag to be true and both credential keys to be present; if any
            // is missing, the screen waits for manual sign-in. The empty-string defaults are never
            // used, because contains was checked first.
            if(prefs.getBoolean("LoginFlag",false)
                    && prefs.contains("Username") && prefs.contains("Password"))
            {
                ustr=prefs.getString("Username","");
                pstr=prefs.getString("Password","");

                Log.i("LoginFlag","LoginFlag:"+ustr);

                // The same offline check as the sign-in button, so a stored login on a device
                // without a connection shows a dialog instead of starting a network call.
                if(!app.connectedToInternet())
                    app.showDialog("Offline!");
                else
                    (loginTask = new getLogin()).execute();



            }

        }


        signin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                ustr=username.getText().toString();
                pstr=password.getText().toString();

                // Checks run in order and stop at the first failure: empty username, then empty
                // password, then connectivity. Text is not trimmed, so a password of two spaces
                // has length 2 and passes.
                if(ustr.equals(""))
                    app.showDialog("Username is empty!");
                else if(pstr.length()==0)
                    app.showDialog("Password is empty!");
                else if(!app.connectedToInternet())
                    app.showDialog("Offline!");
                else
                    (loginTask = new getLogin()).execute();
            }
        });



        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                    // The login screen is not finished, so pressing Back from registration returns
                    // here.
                    Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(i);

            }
        });

    }



    @Override
    protected void onDestroy()
    {
        // A dialog still showing when its activity is destroyed leaks its window, so the running
        // task's dialog is closed first. Every check guards against null: there may be no task
        // yet, or its dialog may not have been created.
        if(loginTask!=null && loginTask.progressDoalog!=null && loginTask.progressDoalog.isShowing())
            loginTask.progressDoalog.dismiss();
        super.onDestroy();
    }

    /**
     * Runs one login round trip. onPreExecute shows a blocking dialog, doInBackground performs the
     * SOAP call, and onPostExecute interprets the outcome on the UI thread. As an inner class it
     * reads the activity's ustr, pstr, app and ed directly.
     */
    class getLogin extends AsyncTask<Void, Void, Void>
    {
        /**
         * Stays null when the call throws or the response reports a SOAP fault; onPostExecute
         * treats null as a failed login.
         */
        SoapObject result = null;
        /**
         * Set only when the HTTP call itself throws. This separates "Connection Error!" from a
         * fault or a missing result, which both show the wrong-credentials message.
         */
        boolean connectionError = false;
        ProgressDialog progressDoalog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(LoginActivity.this);
            // Set progressbar message
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            // Not cancelable, so Back cannot hide it while the call runs. Only onPostExecute or
            // onDestroy dismisses it.
            progressDoalog.setCancelable(false);
            // Show progressbar
            progressDoalog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {
            // Create request

            UserRequest request = new UserRequest();
            // Only the login name and password carry input. Every other field is sent as an empty
            // string, zero or false so the serialized object has all its fields.
            request.setID("");
            request.setLoginName(ustr);
            request.setPassword(pstr);

            request.setUserID("");
            request.setUserType("");
            request.setActive(false);
            request.setCreatedBy("");
            request.setUpdatedDate("");
            request.setUpdatedBy("");
            request.setNewUserName("");
            request.setPositionName("");
            request.setTownshipIDs("");
            request.setDivisionID("");
            request.setRegisterType("");
            request.setRegisterTypeID("");
            request.setIsPickup(0);
            request.setTownshipNames("");

            request.setName("");

            request.setAssignIDList("");
            request.setAssignList("");
            request.setIsCollector(0);

            // Property which holds input parameters
            PropertyInfo paramProp = new PropertyInfo();
            // Set Name
            paramProp.setName("paramObj");
            // Set Value
            paramProp.setValue(request);
            // Set dataType
            paramProp.setType(request.getClass());


            // Create SOAP request
            SoapObject soapReq = new SoapObject(app.Namespace,app.Login_Method);
            // Add property to method
            soapReq.addProperty(paramProp);


            SoapSerializationEnvelope soapEnvelope =
                    new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With implicitTypes, ksoap2 leaves out xsi:type attributes on the serialized
            // elements.
            soapEnvelope.implicitTypes = true;
            soapEnvelope.setOutputSoapObject(soapReq);
            // Required if WEB Service in .Net
            soapEnvelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new
                    HttpTransportSE(app.BaseURL);


            //HTTP Protocol is Enabled for Debugging
            androidHttpTransport.debug = true;
            // Read timeout of 1000 × 120 = 120000 ms, so a stalled server keeps the dialog up for
            // up to two minutes before an IOException ends the attempt.
            androidHttpTransport.setReadTimeout(1000*120);

            try
            {
                // Invoke webservice
                androidHttpTransport.call(app.Login_Action, soapEnvelope);
            }
            catch (HttpResponseException e)
            {
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
                // Any exception from the call ends the task early with result still null, so
                // onPostExecute reports a connection error.
                connectionError = true;
                return null;
            }
            catch (IOException e)
            {
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
                connectionError = true;
                return null;
            }
            catch (XmlPullParserException e)
            {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
                connectionError = true;
                return null;
            }

            try
            {

                // A SoapFault in the response is caught below and leaves result null and
                // connectionError false. That path ends in the "Username or Password is wrong!"
                // dialog.
                Object response = soapEnvelope.getResponse();
                result = (SoapObject) response;

                Log.i("LOGIN RESPONSE",String.valueOf(result));
            }
            catch (SoapFault e)
            {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result2)
        {
            super.onPostExecute(result2);
            // Dismissed before anything else, so the dialog closes on every outcome, including the
            // error dialogs below.
            progressDoalog.dismiss();

            // Three outcomes: a parsed result is validated below; a thrown call shows a connection
            // error; anything else is reported as wrong credentials.
            if(result!=null)
            {
                // getProperty looks each property up by element name in the response object.
                // Properties read without a hasProperty check are expected in every reply.
                app.user.setID(result.getProperty("ID").toString());

                app.user.setLoginName(result.getProperty("LoginName").toString());
                app.user.setPassword(result.getProperty("Password").toString());
                app.user.setUserID(result.getProperty("UserID").toString());
                app.user.setUserType(result.getProperty("UserType").toString());
                // Boolean.parseBoolean gives true only for "true" in any letter case, so "True"
                // becomes true while "1" becomes false.
                app.user.setActive(Boolean.parseBoolean(result.getProperty("IsActive").toString()));
                app.user.setCreatedBy(result.getProperty("CreatedBy").toString());
                app.user.setUpdatedDate(result.getProperty("UpdatedDate").toString());
                app.user.setUpdatedBy(result.getProperty("UpdatedBy").toString());

                // PositionName may be absent; it becomes an empty string, which fails the validity
                // check further down.
                if(result.hasProperty("PositionName"))
                    app.user.setPositionName(result.getProperty("PositionName").toString());
                else
                    app.user.setPositionName("");

                app.user.setTownshipIDs(result.getProperty("TownshipIDs").toString());
                app.user.setTownshipNames(result.getProperty("TownshipNames").toString());
                app.user.setDivisionID(result.getProperty("DivisionID").toString());
                app.user.setRegisterType(result.getProperty("RegisterType").toString());
                app.user.setRegisterTypeID(result.getProperty("RegisterTypeID").toString());
                // Integer.parseInt throws NumberFormatException unless the text is a plain
                // integer, so every count read this way must arrive as digits, e.g. "12" becomes
                // 12.
                app.user.setIsPickup(Integer.parseInt(result.getProperty("IsPickup").toString()));

                app.user.setName(result.getProperty("Name").toString());
                app.user.setAssignIDList(result.getProperty("AssignIDList").toString());
                app.user.setAssignList(result.getProperty("AssignList").toString());
                app.user.setIsCollector(Integer.parseInt(result.getProperty("IsCollector").toString()));

                app.user.setSemiToPickupCount(Integer.parseInt(result.getProperty("SemiToPickupCount").toString()));
                app.user.setSemiPickupCompletedCount(Integer.parseInt(result.getProperty("SemiPickupCompletedCount").toString()));
                app.user.setSemiToDeliverCount(Integer.parseInt(result.getProperty("SemiToDeliverCount").toString()));
                app.user.setSemiDeliveryingCount(Integer.parseInt(result.getProperty("SemiDeliveryingCount").toString()));
                app.user.setSemiDeliveryCompletedCount(Integer.parseInt(result.getProperty("SemiDeliveryCompletedCount").toString()));
                app.user.setSemiToReturnCount(Integer.parseInt(result.getProperty("SemiToReturnCount").toString()));
                app.user.setSemiReturningCount(Integer.parseInt(result.getProperty("SemiReturningCount").toString()));

                app.user.setMiniToPickupCount(Integer.parseInt(result.getProperty("MiniToPickupCount").toString()));
                app.user.setMiniPickupCompletedCount(Integer.parseInt(result.getProperty("MiniPickupCompletedCount").toString()));
                app.user.setMiniToDeliverCount(Integer.parseInt(result.getProperty("MiniToDeliverCount").toString()));
                app.user.setMiniDeliveryingCount(Integer.parseInt(result.getProperty("MiniDeliveryingCount").toString()));
                app.user.setMiniDeliveryCompletedCount(Integer.parseInt(result.getProperty("MiniDeliveryCompletedCount").toString()));

                app.user.setMainToPickupCount(Integer.parseInt(result.getProperty("MainToPickupCount").toString()));
                app.user.setMainPickupCompletedCount(Integer.parseInt(result.getProperty("MainPickupCompletedCount").toString()));
                app.user.setMainToDeliverCount(Integer.parseInt(result.getProperty("MainToDeliverCount").toString()));
                app.user.setMainDeliveryingCount(Integer.parseInt(result.getProperty("MainDeliveryingCount").toString()));
                app.user.setMainDeliveryCompletedCount(Integer.parseInt(result.getProperty("MainDeliveryCompletedCount").toString()));

                app.user.setExpressToPickupCount(Integer.parseInt(result.getProperty("ExpressToPickupCount").toString()));
                app.user.setExpressSendingCount(Integer.parseInt(result.getProperty("ExpressSendingCount").toString()));

                app.user.setReturnCount(Integer.parseInt(result.getProperty("ReturnCount").toString()));
                app.user.setErrorCount(Integer.parseInt(result.getProperty("ErrorCount").toString()));
                app.user.setPickupNotificationCount(Integer.parseInt(result.getProperty("PickupNotificationCount").toString()));
                app.user.setDeliverNotificationCount(Integer.parseInt(result.getProperty("DeliverNotificationCount").toString()));

                app.user.setExpressSendingToMainCount(Integer.parseInt(result.getProperty("ExpressSendingToMainCount").toString()));
                app.user.setTodayExpressSendingInMainCount(Integer.parseInt(result.getProperty("TodayExpressSendingInMainCount").toString()));
                app.user.setMainSendingToMiniCount(Integer.parseInt(result.getProperty("MainSendingToMiniCount").toString()));
                app.user.setTodayInMinCount(Integer.parseInt(result.getProperty("TodayInMinCount").toString()));
                app.user.setMiniSendingToSemiCount(Integer.parseInt(result.getProperty("MiniSendingToSemiCount").toString()));
                app.user.setTodayInSemiCount(Integer.parseInt(result.getProperty("TodayInSemiCount").toString()));

                app.user.setTodayTopickupCount(Integer.parseInt(result.getProperty("TodayTopickupCount").toString()));
                app.user.setExpress(Boolean.parseBoolean(result.getProperty("IsExpress").toString()));
                app.user.setWareHouseName(result.getProperty("WareHouseName").toString());

                // These four counts are optional. When one is absent, its setter is not called and
                // app.user keeps whatever value it already held.
                if(result.hasProperty("SemiReturnedCount"))
                    app.user.setSemiReturnedCount(Integer.parseInt(result.getProperty("SemiReturnedCount").toString()));
                if(result.hasProperty("MainToReturnCount"))
                    app.user.setMainToReturnCount(Integer.parseInt(result.getProperty("MainToReturnCount").toString()));
                if(result.hasProperty("MainReturningCount"))
                    app.user.setMainReturningCount(Integer.parseInt(result.getProperty("MainReturningCount").toString()));
                if(result.hasProperty("MainReturnedCount"))
                    app.user.setMainReturnedCount(Integer.parseInt(result.getProperty("MainReturnedCount").toString()));

                // ChannelTypeID and CarID are reset to an empty string when absent, unlike the
                // optional counts above.
                if(result.hasProperty("ChannelTypeID"))
                    app.user.setChannelTypeID(result.getProperty("ChannelTypeID").toString());
                else
                    app.user.setChannelTypeID("");

                if(result.hasProperty("CarID"))
                    app.user.setCarID(result.getProperty("CarID").toString());
                else
                    app.user.setCarID("");


                Log.i("PositionName","PositionName: "+app.user.getPositionName());

                // Login is accepted only for an active user with a non-empty position. Any other
                // user is refused, even though the server returned a record.
                if(app.user.getPositionName()!=null
                        && !app.user.getPositionName().equals("")
                        && app.user.isActive()) {

                    ed.putString("Username", ustr);
                    ed.putString("Password", pstr);
                    ed.putBoolean("LoginFlag", true);
                    // commit writes synchronously before MainActivity starts, so the next launch
                    // finds LoginFlag and the credentials for auto-login.
                    ed.commit();

                    app.login_flag = true;

                    Intent i = new Intent(LoginActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes the existing back stack, including
                    // this screen, so Back from MainActivity does not return to login.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();

                }
                else
                    app.showDialog("User is Invalid!");
            }
            else if(connectionError)
                    app.showDialog("Connection Error!");
            else
                    app.showDialog("Username or Password is wrong!");


        }
    }

}
