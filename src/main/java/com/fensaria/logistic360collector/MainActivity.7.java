package com.fensaria.logistic360collector;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.fensaria.logistic360collector.model.MarshalDate;
import com.fensaria.logistic360collector.model.MarshalDouble;
import com.fensaria.logistic360collector.model.SaveTimeLocationRequest;
import com.fensaria.logistic360collector.model.UserRequest;
import com.fensaria.logistic360collector.track.LocationService;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.math3.util.Precision;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        ResultCallback<LocationSettingsResult> {

    Global app;
    private Context context;
    private float speed = 0f;
    private float speedCal;
    private float distance = 0f;
    private boolean newAction;
    private Intent locationServiceIntent;
    private LocationService sLocationService;
    private Button buttonStart;
    SharedPreferences.Editor ed;

    /**
     * This holds the Start value sent with the next location and time save. true means the next
     * call reports a start.
     */
    boolean start_flag;

    // =============== LocationSettingsRequest ===========================
    private void settingsRequest() {
        if (this.sLocationService != null) {
            GoogleApiClient googleClient = this.sLocationService.getGoogleClient();
            LocationRequest locationRequest = this.sLocationService.getLocationRequest();
            // If the service is not bound yet, or its client or request is not ready, no settings
            // check is made and nothing is reported.
            if (googleClient != null && locationRequest != null) {
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest);
                // setAlwaysShow asks that the resolution dialog be offered every time the check
                // fails.
                builder.setAlwaysShow(true);

                Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
                task.addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Testing", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the result
                                    // in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Request code 100 marks the settings dialog outcome when it
                                    // returns to onActivityResult. The same code is used in
                                    // onResult.
                                    rae.startResolutionForResult(MainActivity.this, 100);
                                } catch (Exception sie) {
                                    Log.i("Testing", "PendingIntent unable to execute request.");
                                }
                                break;
                            // Any other status code is ignored without a message.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e("Testing", errorMessage);
                                Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    private void startService() {
        // The service starts only once fine location is granted. When a rationale should be shown,
        // no request is made and nothing else happens. Request code 1 identifies this request in
        // the permission result callback.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            locationServiceIntent = new Intent(context, LocationService.class);
            context.startService(locationServiceIntent);
        }
    }

    private void updateCharge() {
        if (sLocationService != null) {
            // The distance is rounded to two decimals, so 1523.456 becomes 1523.46. Speed is the
            // service speed scaled by speedCal.
            distance = (float) Precision.round(sLocationService.getDistance(), 2);
            speed = sLocationService.getSpeed() * speedCal;
        }
    }
    private void updateDisplay() {

    }

    private void CapturePrinterFunction() {

    }

    public String minsToTime(float mins) {
        // Fractional seconds are truncated, not rounded. For example, 2.51 minutes is 150.6
        // seconds, which becomes 150 and then "02:30". Minutes are not capped at 59, so 125 gives
        // "125:00". Only non-negative input yields the mm:ss form.
        int totalSec = (int) (mins * 60);
        String min, sec;
        int m = totalSec / 60;
        int s = totalSec % 60;
        min = m < 10 ? "0" + m : "" + m;
        sec = s < 10 ? "0" + s : "" + s;
        return min + ":" + sec;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent rather than the one
        // that first launched the activity.
        setIntent(intent);
        newAction = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // While tracking runs, the activity saves the hire and only unbinds, so the service keeps
        // collecting in the background. Otherwise the service is unbound and stopped.
        // unbindService throws IllegalArgumentException if mServerConn is not currently bound.
        if (sLocationService != null) {
            if (sLocationService.isRunning()) {
                saveHire();
                context.unbindService(mServerConn);
            } else {
                // NB: mServerConn is an instance previously used for the serviceBinding
                context.unbindService(mServerConn);
                context.stopService(locationServiceIntent);
                locationServiceIntent = null;
            }
            // The distance is saved on every pause, whether or not tracking is running.
            saveDistance(distance);
        }
    }


    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {

        final Status status = locationSettingsResult.getStatus();

        switch (status.getStatusCode()) {

            // Location updates start only once the settings satisfy the request.
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i("TAG", "All location settings are satisfied.");
                startLocationUpdates();
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i("TAG", "Location settings are not satisfied. Show the user a dialog toupgrade location settings ");
                try {
                    status.startResolutionForResult(MainActivity.this, 100);
                } catch (IntentSender.SendIntentException e) {
                    Log.i("TAG", "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i("TAG", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                break;
        }
    }

    /**
     * This task posts a day start, a day resume or a day end to the server, then updates the
     * button and the stored state from the reply. The non-cancelable dialog blocks input until the
     * reply is handled.
     */
    class SaveLocationTime extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(MainActivity.this);
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.i("SaveLocationTime", "SaveLocationTime");

            SaveTimeLocationRequest param = new SaveTimeLocationRequest();

            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();

            param.setUserID(app.user.getUserID());
            param.setInOutTime(date);
            param.setStart(start_flag);
            // The device location is sent as one "lat,longi" string.
            param.setDeviceLocation(app.lat + ","+app.longi);
            param.setUpdatedDate(date);
            // The distance is divided by 1000 and rounded to two places. For example, 12345.67
            // becomes 12.35.
            param.setDistance(Precision.round(distance/1000f, 2));

            SoapObject request = new SoapObject(app.Namespace, app.SaveLocationTime_Method);

            PropertyInfo paramPI = new PropertyInfo();
            paramPI.setName("paramObj");
            paramPI.setValue(param);
            paramPI.setType(param.getClass());

            request.addProperty(paramPI);


            final int VERSION = SoapEnvelope.VER11;
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(VERSION);
            // implicitTypes leaves out xsi:type attributes. dotNet makes ksoap2 encode the request
            // the way ASP.NET web services expect.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            // Without these marshals ksoap2 cannot serialize the double and Date fields of the
            // request.
            new MarshalDouble().register(envelope);
            new MarshalDate().register(envelope);

            // Making HTTP Call
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            // debug keeps the raw request and response text on the transport, which helps when
            // reading failures.
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.SaveLocationTime_Action, envelope);
            } catch (HttpResponseException statusCode) {
                Log.e("HTTPLOG", statusCode.getMessage());
                statusCode.printStackTrace();
            } catch (IOException ioErr) {
                Log.e("IOLOG", ioErr.getMessage());
                ioErr.printStackTrace();
            } catch (XmlPullParserException xmlErr) {
                Log.e("XMLLOG", xmlErr.getMessage());
                xmlErr.printStackTrace();
            }

            // Transport errors are only logged, so this step still runs afterwards. result ends up
            // non-null only when a response body was parsed into a SoapObject.
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", String.valueOf(result));

            } catch (SoapFault e) {
                Log.e("SOAPLOG", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();

            // A null result means no usable reply, and the user sees a generic failure dialog.
            if (result != null) {
                // ResultCode and ResultMessage must both be present. Only an exact "Success"
                // counts, and any other code shows the server message.
                String rcode = result.getProperty("ResultCode").toString();
                String rmsg = result.getProperty("ResultMessage").toString();

                Log.i("Result", "rcode:" + rcode);
                Log.i("Result", "rmsg:" + rmsg);

                if (rcode.equals("Success")) {


                    // The server outcome drives a three-way switch on the service state. Running
                    // and not paused ends the day. Running and paused resumes tracking. Not
                    // running starts a new day. The check runs only after the server has accepted
                    // the event, so the button and the service never move ahead of the server.
                    if (sLocationService.isRunning() && !sLocationService.isPaused()) {
                        sLocationService.setRunning(false);
                        buttonStart.setText("Day Start");
                        Drawable start = context.getResources().getDrawable(R.drawable.start_rounded);
                        buttonStart.setBackground(start);

                        updateCharge();
                        updateDisplay();
                        saveHire();
                        // After a day end the next save call must report a start, so the flag
                        // flips to true here. Both start paths set it back to false.
                        start_flag = true;
                        // The stored distance goes back to zero so the next day does not carry
                        // over the kilometres of this one.
                        saveDistance(0f);

                    } else if (sLocationService.isRunning() && sLocationService.isPaused()) {
                        sLocationService.setPaused(false);
                        buttonStart.setText("Day End");
                        Drawable stop = context.getResources().getDrawable(R.drawable.stop_rounded);
                        buttonStart.setBackground(stop);
                        start_flag = false;

                    } else {
                        Log.i("Day End", "Day End: ");
                        sLocationService.setRunning(true);
                        buttonStart.setText("Day End");
                        Drawable stop = context.getResources().getDrawable(R.drawable.stop_rounded);
                        buttonStart.setBackground(stop);

                        resetVariables();
                        updateDisplay();
                        createHire();
                        start_flag = false;
                    }

                    // The flag is persisted so the next save sends the right Start value after a
                    // restart. commit() writes synchronously, so the value is on disk before the
                    // task ends.
                    ed.putBoolean("start_flag", start_flag);
                    ed.commit();
                } else {
                    app.showDialog(rmsg);

                }
            } else {
                app.showDialog("Save Location Fail!");
            }
        }
    }


    /**
     * This task sends the login name and password and copies the returned profile and counters
     * into app.user.
     */
    class getLogin extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;

        String ustr, pstr;

        public getLogin(String ustr, String pstr) {
            this.ustr = ustr;
            this.pstr = pstr;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDoalog = new ProgressDialog(MainActivity.this);
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            UserRequest param = new UserRequest();

            // Every other field is filled with an empty string, zero or false, so the whole
            // UserRequest is serialized with values.
            param.setID("");
            param.setLoginName(ustr);
            param.setPassword(pstr);
            param.setUserID("");
            param.setUserType("");
            param.setActive(false);
            param.setCreatedBy("");
            param.setUpdatedDate("");
            param.setUpdatedBy("");
            param.setNewUserName("");
            param.setPositionName("");
            param.setTownshipIDs("");
            param.setDivisionID("");
            param.setRegisterType("");
            param.setRegisterTypeID("");
            param.setIsPickup(0);
            param.setTownshipNames("");
            param.setName("");
            param.setAssignIDList("");
            param.setAssignList("");
            param.setIsCollector(0);

            SoapObject request = new SoapObject(app.Namespace, app.Login_Method);

            PropertyInfo paramPI = new PropertyInfo();
            paramPI.setName("paramObj");
            paramPI.setValue(param);
            paramPI.setType(param.getClass());

            request.addProperty(paramPI);

            final int VERSION = SoapEnvelope.VER11;
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(VERSION);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            // Making HTTP Call
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Login_Action, envelope);
            } catch (HttpResponseException statusCode) {
                Log.e("HTTPLOG", statusCode.getMessage());
                statusCode.printStackTrace();
            } catch (IOException ioErr) {
                Log.e("IOLOG", ioErr.getMessage());
                ioErr.printStackTrace();
            } catch (XmlPullParserException xmlErr) {
                Log.e("XMLLOG", xmlErr.getMessage());
                xmlErr.printStackTrace();
            }

            try {
                result = (SoapObject) envelope.getResponse();
                // The response carries the password, so only its arrival is logged
                Log.i("LOGIN RESPONSE", result != null ? "received" : "null");

            } catch (SoapFault e) {
                Log.e("SOAPLOG", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();

            // Properties read without hasProperty are required. ksoap2 getProperty throws on a
            // missing name, and Integer.parseInt throws NumberFormatException on text that is not
            // an integer, so either failure aborts the rest of this method.
            if (result != null) {
                app.user.setID(result.getProperty("ID").toString());
                app.user.setLoginName(result.getProperty("LoginName").toString());
                app.user.setPassword(result.getProperty("Password").toString());
                app.user.setUserID(result.getProperty("UserID").toString());
                app.user.setUserType(result.getProperty("UserType").toString());
                // parseBoolean yields true only for "true", ignoring case. Any other text means
                // false.
                app.user.setActive(Boolean.parseBoolean(result.getProperty("IsActive").toString()));
                app.user.setCreatedBy(result.getProperty("CreatedBy").toString());
                app.user.setUpdatedDate(result.getProperty("UpdatedDate").toString());
                app.user.setUpdatedBy(result.getProperty("UpdatedBy").toString());

                // A missing PositionName becomes "", and the check further down then treats the
                // login as failed.
                if (result.hasProperty("PositionName"))
                    app.user.setPositionName(result.getProperty("PositionName").toString());
                else
                    app.user.setPositionName("");

                app.user.setTownshipIDs(result.getProperty("TownshipIDs").toString());
                app.user.setTownshipNames(result.getProperty("TownshipNames").toString());
                app.user.setDivisionID(result.getProperty("DivisionID").toString());
                app.user.setRegisterType(result.getProperty("RegisterType").toString());
                app.user.setRegisterTypeID(result.getProperty("RegisterTypeID").toString());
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

                // These counts are optional. When one is absent, app.user keeps whatever value it
                // held before, not zero.
                if (result.hasProperty("SemiReturnedCount"))
                    app.user.setSemiReturnedCount(Integer.parseInt(result.getProperty("SemiReturnedCount").toString()));

                if (result.hasProperty("MainToReturnCount"))
                    app.user.setMainToReturnCount(Integer.parseInt(result.getProperty("MainToReturnCount").toString()));

                if (result.hasProperty("MainReturningCount"))
                    app.user.setMainReturningCount(Integer.parseInt(result.getProperty("MainReturningCount").toString()));

                if (result.hasProperty("MainReturnedCount"))
                    app.user.setMainReturnedCount(Integer.parseInt(result.getProperty("MainReturnedCount").toString()));
                
                // ChannelTypeID and CarID are reset to "" when absent, unlike the optional counts
                // above.
                if (result.hasProperty("ChannelTypeID"))
                    app.user.setChannelTypeID(result.getProperty("ChannelTypeID").toString());
                else
                    app.user.setChannelTypeID("");

                if (result.hasProperty("CarID"))
                    app.user.setCarID(result.getProperty("CarID").toString());
                else
                    app.user.setCarID("");

                // A login is usable only when a non-empty position name came back. Otherwise the
                // same "Cannot retrieve Data!" dialog shows as for a missing reply.
                if (app.user.getPositionName() != null && !app.user.getPositionName().equals("")) {
                    playNotificationSound();
                    refreshMenu();

                } else {
                    app.showDialog("Cannot retrieve Data!");
                }
            } else
                app.showDialog("Cannot retrieve Data!");

        }
    }


}
