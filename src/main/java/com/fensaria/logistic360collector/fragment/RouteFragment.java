/*
 * Shows a collector's pickup and delivery stops as map markers and draws a driving route through
 * them. onCreateView picks one of three pickup/deliver task pairs by the user's position name.
 * Each pickup task clears pickup_records and fills it from a SOAP response, then starts its
 * deliver task, which appends more records and calls loadMapData. loadMapData places a marker for
 * each record whose Location holds a comma and builds a Directions API URL; DownloadTask fetches
 * that URL and ParserTask turns the reply into a red polyline. The task and taskDialog fields hold
 * the SOAP load started most recently, so onDestroyView can cancel it.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.route.CustomMapView;
import com.fensaria.logistic360collector.route.DirectionsJSONParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class RouteFragment extends Fragment {

    /**
     * Application object, cast from the activity's application context in onCreate. It supplies
     * the SOAP endpoint, namespace, method and action names, the logged-in user, and the dialog
     * and connectivity helpers that every task uses.
     */
    Global app;
    /**
     * Assigned only inside the onMapReady callback of loadMapData. ParserTask draws on it, and
     * that task is started only from the chain that callback begins, so the field is set before
     * ParserTask uses it.
     */
    GoogleMap googleMap;
    /**
     * Coordinates of the markers placed in the latest loadMapData run, in list order. Its first
     * and last entries become the route origin and destination, and the entries between them
     * become waypoints.
     */
    ArrayList<LatLng> markerPoints;
    /**
     * Shared by the SOAP tasks and loadMapData. A pickup task clears it and adds its records, and
     * the deliver task that follows appends to it, so pickup records come before delivery records
     * when markers are placed. All reads and writes happen in onPostExecute or in the map
     * callback, both on the main thread.
     */
    ArrayList<PickupInfo> pickup_records = new ArrayList<>();
    public static final String ISO_8601_24H_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /**
     * Used by the static block below to make UTC the default time zone for the whole process.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    CustomMapView mMapView;

    public RouteFragment() {
        // Required empty public constructor
    }

    /**
     * Factory used in place of the constructor; it takes no arguments and sets no state.
     */
    public static RouteFragment newInstance() {
        return new RouteFragment();
    }

    /**
     * Either empty or a complete "&waypoints=..." query fragment. loadMapData writes it and
     * getDirectionsUrl appends it, so it must be set before the URL is built.
     */
    String wayPoints = "";

    static {
        // Runs once when the class is loaded and changes the default zone for the entire process,
        // not just this fragment. The SimpleDateFormat fields below are created later, with each
        // instance, so they parse and format in UTC.
        TimeZone.setDefault(UTC);
    }

    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Parses UpdatedDate in every SOAP task. SimpleDateFormat.parse reads from the start of the
     * text and may stop before its end, so fractional seconds or an offset after the seconds field
     * are not rejected. The instance is used only in onPostExecute on the main thread, so it is
     * never shared across threads.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onCreateView and every task read app before any load starts; the
        // activity is attached during onCreate, so getActivity() returns it.
        app = (Global) getActivity().getApplicationContext();
    }

    /**
     * Builds the view and starts the load chain for the user's position. The view is returned at
     * once while the tasks run; the markers appear only when the chain reaches loadMapData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_route, container, false);
        // The layout's mapView element must be a CustomMapView, or this cast throws
        // ClassCastException.
        mMapView = (CustomMapView) view.findViewById(R.id.mapView);
        ((MainActivity) getActivity()).title.setText(getResources().getString(R.string.pickup_deliver_route));
        // The map view gets the fragment's lifecycle events forwarded by hand: onCreate and
        // onResume here, then onResume, onPause, onDestroy and onLowMemory from the overrides
        // below.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        try {
            // A failure here is only printed; the map view is still used afterwards.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When offline nothing is requested, so loadMapData never runs and the map stays without
        // markers or route.
        if (!app.connectedToInternet()) {
            app.showDialog("Offline!");
        } else {
            // The position name, compared ignoring case, selects the chain: Main runs the Ma
            // tasks, Mini the M tasks and Semi the unsuffixed tasks. Any other name starts no
            // load, so the map is never filled.
            if (app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")) {
                new GetToPickupMa().execute();
            } else if (app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")) {
                new GetToPickupM().execute();
            } else if (app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")) {
                new GetToPickup().execute();
            }
        }

        return view;
    }

    /**
     * Draws the current pickup_records on the map. It is called once at the end of each load
     * chain, by the deliver task, after pickup and delivery records have been merged into
     * pickup_records. The drawing is deferred through getMapAsync, so it runs on the main thread
     * once the map is ready.
     */
    public void loadMapData() {

        Log.i("pickup records", "" + pickup_records.size());

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {

                googleMap = mMap;
                // A fresh list on each callback keeps points from an earlier run out of this
                // route; markers already on the map are not removed here.
                markerPoints = new ArrayList<>();

                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setZoomGesturesEnabled(true);

                // With no records the camera keeps its default position and no directions are
                // requested.
                if (pickup_records.size() > 0) {

                    for (int i = 0; i < pickup_records.size(); i++) {
                        PickupInfo info = pickup_records.get(i);
                        // Location is expected as "lat,lng"; a record without a comma gets no
                        // marker and is left out of the route. For "16.8,96.1" the split gives
                        // ["16.8", "96.1"]; parts after the second are ignored, and a part that is
                        // not a number makes Float.parseFloat throw NumberFormatException.
                        if (info.getLocation().contains(",")) {
                            String coor[] = info.getLocation().split(",");
                            // Each part is parsed as a float and widened to double for LatLng, so
                            // the coordinates keep float precision, about seven significant
                            // digits.
                            LatLng point = new LatLng(Float.parseFloat(coor[0]), Float.parseFloat(coor[1]));
                            // All markers share the same title; the waybill number in the snippet
                            // is what tells them apart.
                            googleMap.addMarker(new MarkerOptions().position(point).title("WayBillNo").snippet(info.getWayBillNo()));
                            markerPoints.add(point);
                        }
                    }

                    if (markerPoints.size() > 0) {
                        // Centers the camera at zoom level 16 on the first marker placed, which is
                        // the earliest record in pickup_records with a usable location.
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(markerPoints.get(0)).zoom(16).build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }

                    // A route needs at least two points; with exactly one marker the camera moves
                    // but no directions are requested.
                    if (markerPoints.size() > 1) {

                        LatLng origin = markerPoints.get(0);
                        LatLng dest = markerPoints.get(markerPoints.size() - 1);

                        wayPoints = "";
                        // Only the points strictly between origin and destination become
                        // waypoints, joined by %7C, the URL-encoded '|'. With four points A, B, C
                        // and D the loop visits B and C and builds "B.lat,B.lng%7CC.lat,C.lng";
                        // with two points it does not run and wayPoints stays empty.
                        for (int i = 1; i < markerPoints.size() - 1; i++) {
                            wayPoints += (wayPoints.equals("") ? "" : "%7C") + markerPoints.get(i).latitude + "," + markerPoints.get(i).longitude;
                        }
                        // The parameter name is added only when at least one waypoint exists, so
                        // getDirectionsUrl can append wayPoints without checking it.
                        if (!wayPoints.equals(""))
                            wayPoints = "&waypoints=" + wayPoints;

                        // Getting URL to the Google Directions API
                        String url = getDirectionsUrl(origin, dest);

                        Log.i("url", "url: " + url);

                        // Each loadMapData run starts a new DownloadTask that is not stored in
                        // task, so onDestroyView does not cancel it.
                        DownloadTask downloadTask = new DownloadTask();

                        // Start downloading json data from Google Directions API
                        downloadTask.execute(url);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the map view on every fragment resume, in addition to the call made once in
        // onCreateView.
        mMapView.onResume();
        // The value is stored in the shared app state before the activity is asked to refresh its
        // slide menu.
        app.page_index = 9;
        ((MainActivity) getActivity()).refreshSlideMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the map view together with the fragment, matching the resume forwarding above.
        mMapView.onPause();
    }

    /**
     * The list load running now, or the load it chained, with its progress dialog. onDestroyView
     * cancels it and closes the dialog.
     */
    AsyncTask<Void, Void, Void> task;
    /**
     * Dialog of the task held in task; both are set together in each SOAP task's onPreExecute and
     * handed together to app.cancelLoad.
     */
    ProgressDialog taskDialog;

    @Override
    public void onDestroyView() {
        // Only the SOAP task started last is held here, because each task overwrites task and
        // taskDialog when it starts; a pickup task has already finished when its deliver task
        // replaces it. Setting the field to null stops a later onDestroyView from passing the same
        // task to cancelLoad again.
        if (task != null) {
            app.cancelLoad(task, taskDialog);
            task = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and relies on mMapView having been set in onCreateView.
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes low-memory notices on to the map view.
        mMapView.onLowMemory();
    }

    /**
     * Builds the Directions request from the two end points and wayPoints. With origin (16.8,
     * 96.1), destination (16.9, 96.2) and no waypoints it returns app.DirectionsURL +
     * "json?origin=16.8,96.1&destination=16.9,96.2&sensor=false&mode=driving&key=" followed by the
     * proj_key string resource. app.DirectionsURL is joined to "json" with no separator added.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Sensor
        String sensor = "sensor=false";

        // Mode
        String mode = "mode=driving";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + mode + "&key=" + getString(R.string.proj_key);

        // wayPoints already starts with "&waypoints=" or is empty, so it is appended as it is.
        parameters += wayPoints;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = app.DirectionsURL + output + "?" + parameters;

        return url;
    }

    /**
     * Fetches strUrl with a GET and returns the whole body, or an empty string when opening,
     * connecting or reading fails, since those exceptions are caught and only logged. Lines are
     * joined without line breaks, which keeps a JSON body parseable. Only a failure while closing
     * the stream in finally reaches the caller as IOException.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            // Closing the reader also closes iStream; the finally block then closes iStream and
            // disconnects on both the success and the failure path.
            br.close();

        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Runs downloadUrl off the main thread and hands the body to ParserTask. An empty body from a
     * failed download is still passed on; ParserTask then cannot build a JSONObject and draws
     * nothing.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {

            String data = "";

            try {
                // Only the first URL is used; loadMapData passes exactly one.
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            // data stays empty when downloadUrl throws, which happens only when closing the
            // connection fails.
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.i("Result", "Result: " + result);

            // onPostExecute runs on the main thread, so the second AsyncTask is created and
            // started from there, as AsyncTask requires.
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }

    /**
     * Turns the Directions JSON into routes with DirectionsJSONParser in the background and draws
     * them on the main thread. Each route is a list of maps carrying "lat" and "lng" as strings,
     * which onPostExecute reads back.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                // An empty or non-JSON string throws here; the exception is printed and routes
                // stays null, which onPostExecute treats as nothing to draw.
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList points = null;
            com.google.android.gms.maps.model.PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();

            Log.i("Result", "Result: " + result);

            // Nothing to draw when the response could not be parsed
            if (result == null) {
                return;
            }

            // Traversing through all the routes
            for (int i = 0; i < result.size(); i++) {
                points = new ArrayList();
                lineOptions = new com.google.android.gms.maps.model.PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // Coordinates arrive as strings in each point map and are converted to doubles
                    // here before becoming a LatLng.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                lineOptions.width(12);
                lineOptions.color(Color.RED);
                lineOptions.geodesic(true);
            }

            if (lineOptions != null) {
                // googleMap was assigned in the onMapReady callback that started this chain, so it
                // is set by the time this runs.
                googleMap.addPolyline(lineOptions);
            }
        }
    }

    /**
     * Loads pickup records for the Semi WareHouse Collector position through app.ToPickup_Method
     * and then starts GetToDeliver. doInBackground leaves the response in result and the transport
     * outcome in connectionError for onPostExecute, which parses the records on the main thread.
     */
    class GetToPickup extends AsyncTask<Void, Void, Void> {
        SoapObject result = null;
        boolean connectionError = false;
        private ProgressDialog progressDoalog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Created with the activity as context, so the fragment must still be attached when
            // the task starts. The user cannot cancel the dialog; onPostExecute dismisses it.
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
            // Publishes this task and its dialog to the fragment so onDestroyView can cancel the
            // load that is running now.
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The request carries the user's ID, division IDs and township IDs, all read from
            // app.user on the worker thread.
            SoapObject request = new SoapObject(app.Namespace, app.ToPickup_Method);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());

            // SOAP 1.1 envelope; dotNet shapes the body for a .NET-style service and implicitTypes
            // leaves type attributes out of the request.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            // With debug set the transport keeps the raw request and response text.
            androidHttpTransport.debug = true;
            try {

                // Transport and parsing errors are logged and noted in connectionError, and
                // execution still continues to getResponse below.
                androidHttpTransport.call(app.ToPickup_Action, envelope);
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
                // getResponse is reached whether or not call succeeded. A SOAP fault is logged and
                // leaves result null; the cast expects a structured object holding one child per
                // record.
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);

            // The dialog is closed on the main thread before the records are parsed.
            progressDoalog.dismiss();

            if (result != null) {

                // The pickup task starts a new list; the deliver task that follows adds to it
                // without clearing.
                pickup_records.clear();

                // Each child of result is one record. Properties read with getProperty alone are
                // treated as required; those guarded by hasProperty are optional, and most default
                // to "" when absent, while TimeDeliver and TimePickup are simply not set.
                for (int j = 0; j < result.getPropertyCount(); j++) {
                    SoapObject sub = (SoapObject) result.getProperty(j);
                    PickupInfo record = new PickupInfo();
                    record.setID(sub.getProperty("ID").toString());
                    record.setWayBillNo(sub.getProperty("WayBillNo").toString());
                    record.setCustomerID(sub.getProperty("CustomerID").toString());
                    record.setSenderAddress(sub.getProperty("SenderAddress").toString());
                    record.setSenderEmail(sub.getProperty("SenderEmail").toString());
                    record.setSenderTownshipID(sub.getProperty("SenderTownshipID").toString());
                    record.setSenderDivisionID(sub.getProperty("SenderDivisionID").toString());
                    record.setSenderPhone(sub.getProperty("SenderPhone").toString());
                    record.setSender(sub.getProperty("Sender").toString());
                    record.setReceiver(sub.getProperty("Receiver").toString());
                    record.setReceiverPhone(sub.getProperty("ReceiverPhone").toString());
                    record.setReceiverAddress(sub.getProperty("ReceiverAddress").toString());
                    record.setReceiverEmail(sub.getProperty("ReceiverEmail").toString());
                    record.setReceiverTownshipID(sub.getProperty("ReceiverTownshipID").toString());
                    record.setReceiverDivisionID(sub.getProperty("ReceiverDivisionID").toString());
                    record.setPickupTypeID(sub.getProperty("PickupTypeID").toString());
                    // Numeric fields go through Integer.parseInt and Double.parseDouble, which
                    // throw NumberFormatException on text that is not a number. Boolean fields use
                    // Boolean.parseBoolean, which gives true only for "true" in any letter case,
                    // so "1" becomes false.
                    record.setPickupQty(Integer.parseInt(sub.getProperty("PickupQty").toString()));
                    record.setWeightTemplateID(sub.getProperty("WeightTemplateID").toString());
                    record.setAdditionalWeight(Double.parseDouble(sub.getProperty("AdditionalWeight").toString()));
                    record.setCharges(Double.parseDouble(sub.getProperty("Charges").toString()));
                    record.setValueofGood(Double.parseDouble(sub.getProperty("ValueofGood").toString()));
                    record.setDescription(sub.getProperty("Description").toString());
                    record.setStatus(Integer.parseInt(sub.getProperty("Status").toString()));
                    record.setFast(Boolean.parseBoolean(sub.getProperty("IsFast").toString()));
                    record.setTotalDays(Integer.parseInt(sub.getProperty("TotalDays").toString()));
                    record.setDifferent(Boolean.parseBoolean(sub.getProperty("IsDifferent").toString()));
                    // Location holds the "lat,lng" text that loadMapData later splits into a
                    // marker position.
                    record.setLocation(sub.getProperty("Location").toString());
                    if (sub.hasProperty("ReceiverLocation")) {
                        record.setReceiverLocation(sub.getProperty("ReceiverLocation").toString());
                    } else {
                        record.setReceiverLocation("");
                    }
                    record.setPoint(Integer.parseInt(sub.getProperty("Point").toString()));
                    record.setDiscountPercent(Double.parseDouble(sub.getProperty("DiscountPercent").toString()));
                    record.setOriginalCharges(Double.parseDouble(sub.getProperty("OriginalCharges").toString()));
                    try {
                        // An UpdatedDate that df2 cannot parse is ignored, and this code leaves
                        // the record's date unset.
                        record.setUpdatedDate(df2.parse(sub.getProperty("UpdatedDate").toString()));
                    } catch (ParseException ex) {
                    }
                    record.setUpdatedBy(sub.getProperty("UpdatedBy").toString());
                    record.setCreatedBy(sub.getProperty("CreatedBy").toString());
                    record.setDivisionName(sub.getProperty("DivisionName").toString());
                    record.setTownshipName(sub.getProperty("TownshipName").toString());
                    record.setIsUpdate(Integer.parseInt(sub.getProperty("IsUpdate").toString()));
                    record.setWeight(sub.getProperty("Weight").toString());
                    if (sub.hasProperty("TimeDeliver")) {
                        record.setTimeDeliver(sub.getProperty("TimeDeliver").toString());
                    }
                    if (sub.hasProperty("TimePickup")) {
                        record.setTimePickup(sub.getProperty("TimePickup").toString());
                    }
                    if (sub.hasProperty("ChannelTypeID")) {
                        record.setChannelTypeID(sub.getProperty("ChannelTypeID").toString());
                    } else {
                        record.setChannelTypeID("");
                    }
                    pickup_records.add(record);
                }

                // At this point the list holds only pickup records, so this message reports an
                // empty pickup list even when deliveries may still follow.
                if (pickup_records.size() <= 0) {
                    app.showDialog("No Pickup Data to Show!");
                }

                // Connectivity is checked again before chaining; when offline the deliver task
                // does not start, loadMapData is never called and no markers appear.
                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    new GetToDeliver().execute();
                }

            } else {
                // On a null result the message depends on whether call threw. pickup_records is
                // not cleared on this path, and the deliver task still runs when online.
                app.showDialog(connectionError ? "Connection Error!" : "No Pickup Data to Show!");
                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    new GetToDeliver().execute();
                }
            }
        }
    }

    /**
     * Loads delivery records for the Semi position through app.ToDeliver_Method with the same
     * three parameters as GetToPickup, appends them to pickup_records and then calls loadMapData,
     * which ends the chain.
     */
    class GetToDeliver extends AsyncTask<Void, Void, Void> {
        SoapObject result = null;
        boolean connectionError = false;
        private ProgressDialog progressDoalog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
            // Replaces the finished pickup task in the shared fields, so a cancel from
            // onDestroyView now reaches this task.
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.ToDeliver_Method);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());

            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {

                // Same handling as GetToPickup: any transport or XML error sets connectionError
                // and execution still goes on to getResponse.
                androidHttpTransport.call(app.ToDeliver_Action, envelope);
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
                result = (SoapObject) envelope.getResponse();
                Log.i("Deliver RESPONSE", String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);

            progressDoalog.dismiss();

            if (result != null) {

                // Records are appended after the pickup records. The fields match GetToPickup
                // except that Weight, TimeDeliver and TimePickup are not read here.
                for (int j = 0; j < result.getPropertyCount(); j++) {
                    SoapObject sub = (SoapObject) result.getProperty(j);
                    PickupInfo record = new PickupInfo();
                    record.setID(sub.getProperty("ID").toString());
                    record.setWayBillNo(sub.getProperty("WayBillNo").toString());
                    record.setCustomerID(sub.getProperty("CustomerID").toString());
                    record.setSenderAddress(sub.getProperty("SenderAddress").toString());
                    record.setSenderEmail(sub.getProperty("SenderEmail").toString());
                    record.setSenderTownshipID(sub.getProperty("SenderTownshipID").toString());
                    record.setSenderDivisionID(sub.getProperty("SenderDivisionID").toString());
                    record.setSenderPhone(sub.getProperty("SenderPhone").toString());
                    record.setSender(sub.getProperty("Sender").toString());
                    record.setReceiver(sub.getProperty("Receiver").toString());
                    record.setReceiverPhone(sub.getProperty("ReceiverPhone").toString());
                    record.setReceiverAddress(sub.getProperty("ReceiverAddress").toString());
                    record.setReceiverEmail(sub.getProperty("ReceiverEmail").toString());
                    record.setReceiverTownshipID(sub.getProperty("ReceiverTownshipID").toString());
                    record.setReceiverDivisionID(sub.getProperty("ReceiverDivisionID").toString());
                    record.setPickupTypeID(sub.getProperty("PickupTypeID").toString());
                    record.setPickupQty(Integer.parseInt(sub.getProperty("PickupQty").toString()));
                    record.setWeightTemplateID(sub.getProperty("WeightTemplateID").toString());
                    record.setAdditionalWeight(Double.parseDouble(sub.getProperty("AdditionalWeight").toString()));
                    record.setCharges(Double.parseDouble(sub.getProperty("Charges").toString()));
                    record.setValueofGood(Double.parseDouble(sub.getProperty("ValueofGood").toString()));
                    record.setDescription(sub.getProperty("Description").toString());
                    record.setStatus(Integer.parseInt(sub.getProperty("Status").toString()));
                    record.setFast(Boolean.parseBoolean(sub.getProperty("IsFast").toString()));
                    record.setTotalDays(Integer.parseInt(sub.getProperty("TotalDays").toString()));
                    record.setDifferent(Boolean.parseBoolean(sub.getProperty("IsDifferent").toString()));
                    record.setLocation(sub.getProperty("Location").toString());
                    if (sub.hasProperty("ReceiverLocation")) {
                        record.setReceiverLocation(sub.getProperty("ReceiverLocation").toString());
                    } else {
                        record.setReceiverLocation("");
                    }
                    record.setPoint(Integer.parseInt(sub.getProperty("Point").toString()));
                    record.setDiscountPercent(Double.parseDouble(sub.getProperty("DiscountPercent").toString()));
                    record.setOriginalCharges(Double.parseDouble(sub.getProperty("OriginalCharges").toString()));
                    try {
                        record.setUpdatedDate(df2.parse(sub.getProperty("UpdatedDate").toString()));
                    } catch (ParseException ex) {
                    }
                    record.setUpdatedBy(sub.getProperty("UpdatedBy").toString());
                    record.setCreatedBy(sub.getProperty("CreatedBy").toString());
                    record.setDivisionName(sub.getProperty("DivisionName").toString());
                    record.setTownshipName(sub.getProperty("TownshipName").toString());
                    record.setIsUpdate(Integer.parseInt(sub.getProperty("IsUpdate").toString()));
                    if (sub.hasProperty("ChannelTypeID")) {
                        record.setChannelTypeID(sub.getProperty("ChannelTypeID").toString());
                    } else {
                        record.setChannelTypeID("");
                    }
                    pickup_records.add(record);
                }

                // pickup_records now holds pickup and delivery records together, so this message
                // shows only when both responses produced no records.
                if (pickup_records.size() <= 0) {
                    app.showDialog("No Deliver Data to Show!");
                }

                // loadMapData runs on both branches, so the map is drawn from whatever records
                // exist even when this request failed.
                loadMapData();

            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Deliver Data to Show!");
                loadMapData();
            }
        }
    }

    /**
     * Mini WareHouse Collector counterpart of GetToPickup. It calls app.ToPickup_MethodM with
     * app.ToPickup_ActionM, reads warehouse transfer fields in place of DivisionName, Weight and
     * the pickup and delivery times, and then starts GetToDeliverM.
     */
    class GetToPickupM extends AsyncTask<Void, Void, Void> {
        SoapObject result = null;
        boolean connectionError = false;
        private ProgressDialog progressDoalog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
            // Publishes this task and its dialog so onDestroyView can cancel the Mini pickup load.
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.ToPickup_MethodM);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());

            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {

                // Transport and XML errors set connectionError; getResponse is still attempted
                // afterwards.
                androidHttpTransport.call(app.ToPickup_ActionM, envelope);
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
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);

            progressDoalog.dismiss();

            if (result != null) {

                // Clears records from any earlier load before this chain fills the list.
                pickup_records.clear();

                for (int j = 0; j < result.getPropertyCount(); j++) {
                    SoapObject sub = (SoapObject) result.getProperty(j);
                    PickupInfo record = new PickupInfo();
                    record.setID(sub.getProperty("ID").toString());
                    record.setWayBillNo(sub.getProperty("WayBillNo").toString());
                    record.setCustomerID(sub.getProperty("CustomerID").toString());
                    record.setSenderAddress(sub.getProperty("SenderAddress").toString());
                    record.setSenderEmail(sub.getProperty("SenderEmail").toString());
                    record.setSenderTownshipID(sub.getProperty("SenderTownshipID").toString());
                    record.setSenderDivisionID(sub.getProperty("SenderDivisionID").toString());
                    record.setSenderPhone(sub.getProperty("SenderPhone").toString());
                    record.setSender(sub.getProperty("Sender").toString());
                    record.setReceiver(sub.getProperty("Receiver").toString());
                    record.setReceiverPhone(sub.getProperty("ReceiverPhone").toString());
                    record.setReceiverAddress(sub.getProperty("ReceiverAddress").toString());
                    record.setReceiverEmail(sub.getProperty("ReceiverEmail").toString());
                    record.setReceiverTownshipID(sub.getProperty("ReceiverTownshipID").toString());
                    record.setReceiverDivisionID(sub.getProperty("ReceiverDivisionID").toString());
                    record.setPickupTypeID(sub.getProperty("PickupTypeID").toString());
                    record.setPickupQty(Integer.parseInt(sub.getProperty("PickupQty").toString()));
                    record.setWeightTemplateID(sub.getProperty("WeightTemplateID").toString());
                    record.setAdditionalWeight(Double.parseDouble(sub.getProperty("AdditionalWeight").toString()));
                    record.setCharges(Double.parseDouble(sub.getProperty("Charges").toString()));
                    record.setValueofGood(Double.parseDouble(sub.getProperty("ValueofGood").toString()));
                    record.setDescription(sub.getProperty("Description").toString());
                    record.setStatus(Integer.parseInt(sub.getProperty("Status").toString()));
                    record.setFast(Boolean.parseBoolean(sub.getProperty("IsFast").toString()));
                    record.setTotalDays(Integer.parseInt(sub.getProperty("TotalDays").toString()));
                    record.setDifferent(Boolean.parseBoolean(sub.getProperty("IsDifferent").toString()));
                    record.setLocation(sub.getProperty("Location").toString());
                    if (sub.hasProperty("ReceiverLocation")) {
                        record.setReceiverLocation(sub.getProperty("ReceiverLocation").toString());
                    } else {
                        record.setReceiverLocation("");
                    }
                    record.setPoint(Integer.parseInt(sub.getProperty("Point").toString()));
                    record.setDiscountPercent(Double.parseDouble(sub.getProperty("DiscountPercent").toString()));
                    record.setOriginalCharges(Double.parseDouble(sub.getProperty("OriginalCharges").toString()));
                    try {
                        record.setUpdatedDate(df2.parse(sub.getProperty("UpdatedDate").toString()));
                    } catch (ParseException ex) {
                    }
                    record.setUpdatedBy(sub.getProperty("UpdatedBy").toString());
                    record.setCreatedBy(sub.getProperty("CreatedBy").toString());
                    record.setTownshipName(sub.getProperty("TownshipName").toString());
                    record.setIsUpdate(Integer.parseInt(sub.getProperty("IsUpdate").toString()));
                    // ToWareHouseName, FromWareHouseName, ToWareHouseID, FromWareHouseID and
                    // StatusType are read as required in this response; ToTownshipName is optional
                    // and defaults to "".
                    record.setToWareHouseName(sub.getProperty("ToWareHouseName").toString());
                    record.setFromWareHouseName(sub.getProperty("FromWareHouseName").toString());
                    if (sub.hasProperty("ToTownshipName")) {
                        record.setToTownshipName(sub.getProperty("ToTownshipName").toString());
                    } else {
                        record.setToTownshipName("");
                    }
                    record.setToWareHouseID(sub.getProperty("ToWareHouseID").toString());
                    record.setFromWareHouseID(sub.getProperty("FromWareHouseID").toString());
                    record.setStatusType(sub.getProperty("StatusType").toString());
                    if (sub.hasProperty("ChannelTypeID")) {
                        record.setChannelTypeID(sub.getProperty("ChannelTypeID").toString());
                    } else {
                        record.setChannelTypeID("");
                    }
                    pickup_records.add(record);
                }

                if (pickup_records.size() <= 0) {
                    app.showDialog("No Pickup Data to Show!");
                }

                // When offline GetToDeliverM does not start and loadMapData is never reached.
                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    new GetToDeliverM().execute();
                }

            } else {
                // The failure message is shown and, when online, the delivery load still runs with
                // pickup_records left as it was.
                app.showDialog(connectionError ? "Connection Error!" : "No Pickup Data to Show!");
                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    new GetToDeliverM().execute();
                }
            }

        }
    }

    /**
     * Delivery half of the Mini chain: calls app.ToDeliver_MethodM, appends records with the same
     * fields that GetToPickupM reads, then calls loadMapData.
     */
    class GetToDeliverM extends AsyncTask<Void, Void, Void> {
        SoapObject result = null;
        boolean connectionError = false;
        private ProgressDialog progressDoalog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
            // Takes over the shared fields from the finished GetToPickupM.
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.ToDeliver_MethodM);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());

            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {

                // Errors are handled as in the other tasks: connectionError is set and getResponse
                // still runs.
                androidHttpTransport.call(app.ToDeliver_ActionM, envelope);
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
                result = (SoapObject) envelope.getResponse();
                Log.i("Deliver RESPONSE", String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);

            progressDoalog.dismiss();

            if (result != null) {

                // Appends without clearing, so the records from GetToPickupM stay at the front of
                // the list and the route starts from them.
                for (int j = 0; j < result.getPropertyCount(); j++) {
                    SoapObject sub = (SoapObject) result.getProperty(j);
                    PickupInfo record = new PickupInfo();
                    record.setID(sub.getProperty("ID").toString());
                    record.setWayBillNo(sub.getProperty("WayBillNo").toString());
                    record.setCustomerID(sub.getProperty("CustomerID").toString());
                    record.setSenderAddress(sub.getProperty("SenderAddress").toString());
                    record.setSenderEmail(sub.getProperty("SenderEmail").toString());
                    record.setSenderTownshipID(sub.getProperty("SenderTownshipID").toString());
                    record.setSenderDivisionID(sub.getProperty("SenderDivisionID").toString());
                    record.setSenderPhone(sub.getProperty("SenderPhone").toString());
                    record.setSender(sub.getProperty("Sender").toString());
                    record.setReceiver(sub.getProperty("Receiver").toString());
                    record.setReceiverPhone(sub.getProperty("ReceiverPhone").toString());
                    record.setReceiverAddress(sub.getProperty("ReceiverAddress").toString());
                    record.setReceiverEmail(sub.getProperty("ReceiverEmail").toString());
                    record.setReceiverTownshipID(sub.getProperty("ReceiverTownshipID").toString());
                    record.setReceiverDivisionID(sub.getProperty("ReceiverDivisionID").toString());
                    record.setPickupTypeID(sub.getProperty("PickupTypeID").toString());
                    record.setPickupQty(Integer.parseInt(sub.getProperty("PickupQty").toString()));
                    record.setWeightTemplateID(sub.getProperty("WeightTemplateID").toString());
                    record.setAdditionalWeight(Double.parseDouble(sub.getProperty("AdditionalWeight").toString()));
                    record.setCharges(Double.parseDouble(sub.getProperty("Charges").toString()));
                    record.setValueofGood(Double.parseDouble(sub.getProperty("ValueofGood").toString()));
                    record.setDescription(sub.getProperty("Description").toString());
                    record.setStatus(Integer.parseInt(sub.getProperty("Status").toString()));
                    record.setFast(Boolean.parseBoolean(sub.getProperty("IsFast").toString()));
                    record.setTotalDays(Integer.parseInt(sub.getProperty("TotalDays").toString()));
                    record.setDifferent(Boolean.parseBoolean(sub.getProperty("IsDifferent").toString()));
                    record.setLocation(sub.getProperty("Location").toString());
                    if (sub.hasProperty("ReceiverLocation")) {
                        record.setReceiverLocation(sub.getProperty("ReceiverLocation").toString());
                    } else {
                        record.setReceiverLocation("");
                    }
                    record.setPoint(Integer.parseInt(sub.getProperty("Point").toString()));
                    record.setDiscountPercent(Double.parseDouble(sub.getProperty("DiscountPercent").toString()));
                    record.setOriginalCharges(Double.parseDouble(sub.getProperty("OriginalCharges").toString()));
                    try {
                        record.setUpdatedDate(df2.parse(sub.getProperty("UpdatedDate").toString()));
                    } catch (ParseException ex) {
                    }
                    record.setUpdatedBy(sub.getProperty("UpdatedBy").toString());
                    record.setCreatedBy(sub.getProperty("CreatedBy").toString());
                    record.setTownshipName(sub.getProperty("TownshipName").toString());
                    record.setIsUpdate(Integer.parseInt(sub.getProperty("IsUpdate").toString()));
                    record.setToWareHouseName(sub.getProperty("ToWareHouseName").toString());
                    record.setFromWareHouseName(sub.getProperty("FromWareHouseName").toString());
                    if (sub.hasProperty("ToTownshipName")) {
                        record.setToTownshipName(sub.getProperty("ToTownshipName").toString());
                    } else {
                        record.setToTownshipName("");
                    }
                    record.setToWareHouseID(sub.getProperty("ToWareHouseID").toString());
                    record.setFromWareHouseID(sub.getProperty("FromWareHouseID").toString());
                    record.setStatusType(sub.getProperty("StatusType").toString());
                    if (sub.hasProperty("ChannelTypeID")) {
                        record.setChannelTypeID(sub.getProperty("ChannelTypeID").toString());
                    } else {
                        record.setChannelTypeID("");
                    }
                    pickup_records.add(record);
                }

                // The size counts pickup and delivery records together, so this shows only when
                // both loads produced nothing.
                if (pickup_records.size() <= 0) {
                    app.showDialog("No Deliver Data to Show!");
                }

                // Ends the Mini chain by drawing every collected record.
                loadMapData();

            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Deliver Data to Show!");
                // The map is drawn even after a failed delivery request, using the pickup records
                // already in the list.
                loadMapData();

            }
        }
    }

    /**
     * Main WareHouse Collector counterpart of GetToPickup. It calls app.ToPickup_MethodMa and
     * reads the mini-warehouse names and IDs before starting GetToDeliverMa.
     */
    class GetToPickupMa extends AsyncTask<Void, Void, Void> {
        SoapObject result = null;
        boolean connectionError = false;
        private ProgressDialog progressDoalog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
            // Publishes this task and its dialog so onDestroyView can cancel the Main pickup load.
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.ToPickup_MethodMa);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());

            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {

                // Errors only set connectionError; the response is still read below.
                androidHttpTransport.call(app.ToPickup_ActionMa, envelope);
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
                result = (SoapObject) envelope.getResponse();
                Log.i("Pickup RESPONSE", String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);

            progressDoalog.dismiss();

            if (result != null) {

                // Clears records from any earlier load before the Main chain fills the list.
                pickup_records.clear();

                for (int j = 0; j < result.getPropertyCount(); j++) {
                    SoapObject sub = (SoapObject) result.getProperty(j);
                    PickupInfo record = new PickupInfo();
                    record.setID(sub.getProperty("ID").toString());
                    record.setWayBillNo(sub.getProperty("WayBillNo").toString());
                    record.setCustomerID(sub.getProperty("CustomerID").toString());
                    record.setSenderAddress(sub.getProperty("SenderAddress").toString());
                    record.setSenderEmail(sub.getProperty("SenderEmail").toString());
                    record.setSenderTownshipID(sub.getProperty("SenderTownshipID").toString());
                    record.setSenderDivisionID(sub.getProperty("SenderDivisionID").toString());
                    record.setSenderPhone(sub.getProperty("SenderPhone").toString());
                    record.setSender(sub.getProperty("Sender").toString());
                    record.setReceiver(sub.getProperty("Receiver").toString());
                    record.setReceiverPhone(sub.getProperty("ReceiverPhone").toString());
                    record.setReceiverAddress(sub.getProperty("ReceiverAddress").toString());
                    record.setReceiverEmail(sub.getProperty("ReceiverEmail").toString());
                    record.setReceiverTownshipID(sub.getProperty("ReceiverTownshipID").toString());
                    record.setReceiverDivisionID(sub.getProperty("ReceiverDivisionID").toString());
                    record.setPickupTypeID(sub.getProperty("PickupTypeID").toString());
                    record.setPickupQty(Integer.parseInt(sub.getProperty("PickupQty").toString()));
                    record.setWeightTemplateID(sub.getProperty("WeightTemplateID").toString());
                    record.setAdditionalWeight(Double.parseDouble(sub.getProperty("AdditionalWeight").toString()));
                    record.setCharges(Double.parseDouble(sub.getProperty("Charges").toString()));
                    record.setValueofGood(Double.parseDouble(sub.getProperty("ValueofGood").toString()));
                    record.setDescription(sub.getProperty("Description").toString());
                    record.setStatus(Integer.parseInt(sub.getProperty("Status").toString()));
                    record.setFast(Boolean.parseBoolean(sub.getProperty("IsFast").toString()));
                    record.setTotalDays(Integer.parseInt(sub.getProperty("TotalDays").toString()));
                    record.setDifferent(Boolean.parseBoolean(sub.getProperty("IsDifferent").toString()));
                    record.setLocation(sub.getProperty("Location").toString());
                    if (sub.hasProperty("ReceiverLocation")) {
                        record.setReceiverLocation(sub.getProperty("ReceiverLocation").toString());
                    } else {
                        record.setReceiverLocation("");
                    }
                    record.setPoint(Integer.parseInt(sub.getProperty("Point").toString()));
                    record.setDiscountPercent(Double.parseDouble(sub.getProperty("DiscountPercent").toString()));
                    record.setOriginalCharges(Double.parseDouble(sub.getProperty("OriginalCharges").toString()));
                    try {
                        record.setUpdatedDate(df2.parse(sub.getProperty("UpdatedDate").toString()));
                    } catch (ParseException ex) {
                    }
                    record.setUpdatedBy(sub.getProperty("UpdatedBy").toString());
                    record.setCreatedBy(sub.getProperty("CreatedBy").toString());
                    record.setTownshipName(sub.getProperty("TownshipName").toString());
                    record.setIsUpdate(Integer.parseInt(sub.getProperty("IsUpdate").toString()));
                    // Unlike the Mini variant, each warehouse field here is guarded by hasProperty
                    // and defaults to "", so a record without them is still built; StatusType
                    // stays required.
                    if (sub.hasProperty("ToMiniWareHouseName")) {
                        record.setToMiniWareHouseName(sub.getProperty("ToMiniWareHouseName").toString());
                    } else {
                        record.setToMiniWareHouseName("");
                    }
                    if (sub.hasProperty("FromMiniWareHouseName")) {
                        record.setFromMiniWareHouseName(sub.getProperty("FromMiniWareHouseName").toString());
                    } else {
                        record.setFromMiniWareHouseName("");
                    }
                    if (sub.hasProperty("FromMiniWareHouseID")) {
                        record.setFromMiniWareHouseID(sub.getProperty("FromMiniWareHouseID").toString());
                    } else {
                        record.setFromMiniWareHouseID("");
                    }
                    if (sub.hasProperty("ToMiniWareHouseID")) {
                        record.setToMiniWareHouseID(sub.getProperty("ToMiniWareHouseID").toString());
                    } else {
                        record.setToMiniWareHouseID("");
                    }
                    if (sub.hasProperty("ToTownshipName")) {
                        record.setToTownshipName(sub.getProperty("ToTownshipName").toString());
                    } else {
                        record.setToTownshipName("");
                    }
                    record.setStatusType(sub.getProperty("StatusType").toString());
                    if (sub.hasProperty("ChannelTypeID")) {
                        record.setChannelTypeID(sub.getProperty("ChannelTypeID").toString());
                    } else {
                        record.setChannelTypeID("");
                    }
                    pickup_records.add(record);
                }

                if (pickup_records.size() <= 0) {
                    app.showDialog("No Pickup Data to Show!");
                }

                // When offline GetToDeliverMa does not start and the map is never filled.
                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    new GetToDeliverMa().execute();
                }
            } else {
                // After a failed or empty pickup response the delivery load still runs when
                // online, with pickup_records left as it was.
                app.showDialog(connectionError ? "Connection Error!" : "No Pickup Data to Show!");

                if (!app.connectedToInternet()) {
                    app.showDialog("Offline!");
                } else {
                    new GetToDeliverMa().execute();
                }
            }
        }
    }

    /**
     * Delivery half of the Main chain: calls app.ToDeliver_MethodMa, appends records with the same
     * fields that GetToPickupMa reads, then calls loadMapData.
     */
    class GetToDeliverMa extends AsyncTask<Void, Void, Void> {
        SoapObject result = null;
        boolean connectionError = false;
        private ProgressDialog progressDoalog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
            // Takes over the shared fields from the finished GetToPickupMa.
            task = this;
            taskDialog = progressDoalog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.ToDeliver_MethodMa);
            request.addProperty("sUserID", app.user.getUserID());
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());

            Log.i("sDivisionIDs", "sDivisionIDs:" + app.user.getDivisionID());
            Log.i("sTownshipIDs", "sTownshipIDs:" + app.user.getTownshipIDs());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {

                // Errors set connectionError; getResponse is still called afterwards.
                androidHttpTransport.call(app.ToDeliver_ActionMa, envelope);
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
                result = (SoapObject) envelope.getResponse();
                Log.i("Deliver RESPONSE", String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);

            progressDoalog.dismiss();

            if (result != null) {

                // Appends after the Main pickup records, so markers and route follow pickups
                // first, then deliveries.
                for (int j = 0; j < result.getPropertyCount(); j++) {
                    SoapObject sub = (SoapObject) result.getProperty(j);
                    PickupInfo record = new PickupInfo();
                    record.setID(sub.getProperty("ID").toString());
                    record.setWayBillNo(sub.getProperty("WayBillNo").toString());
                    record.setCustomerID(sub.getProperty("CustomerID").toString());
                    record.setSenderAddress(sub.getProperty("SenderAddress").toString());
                    record.setSenderEmail(sub.getProperty("SenderEmail").toString());
                    record.setSenderTownshipID(sub.getProperty("SenderTownshipID").toString());
                    record.setSenderDivisionID(sub.getProperty("SenderDivisionID").toString());
                    record.setSenderPhone(sub.getProperty("SenderPhone").toString());
                    record.setSender(sub.getProperty("Sender").toString());
                    record.setReceiver(sub.getProperty("Receiver").toString());
                    record.setReceiverPhone(sub.getProperty("ReceiverPhone").toString());
                    record.setReceiverAddress(sub.getProperty("ReceiverAddress").toString());
                    record.setReceiverEmail(sub.getProperty("ReceiverEmail").toString());
                    record.setReceiverTownshipID(sub.getProperty("ReceiverTownshipID").toString());
                    record.setReceiverDivisionID(sub.getProperty("ReceiverDivisionID").toString());
                    record.setPickupTypeID(sub.getProperty("PickupTypeID").toString());
                    record.setPickupQty(Integer.parseInt(sub.getProperty("PickupQty").toString()));
                    record.setWeightTemplateID(sub.getProperty("WeightTemplateID").toString());
                    record.setAdditionalWeight(Double.parseDouble(sub.getProperty("AdditionalWeight").toString()));
                    record.setCharges(Double.parseDouble(sub.getProperty("Charges").toString()));
                    record.setValueofGood(Double.parseDouble(sub.getProperty("ValueofGood").toString()));
                    record.setDescription(sub.getProperty("Description").toString());
                    record.setStatus(Integer.parseInt(sub.getProperty("Status").toString()));
                    record.setFast(Boolean.parseBoolean(sub.getProperty("IsFast").toString()));
                    record.setTotalDays(Integer.parseInt(sub.getProperty("TotalDays").toString()));
                    record.setDifferent(Boolean.parseBoolean(sub.getProperty("IsDifferent").toString()));
                    record.setLocation(sub.getProperty("Location").toString());
                    if (sub.hasProperty("ReceiverLocation")) {
                        record.setReceiverLocation(sub.getProperty("ReceiverLocation").toString());
                    } else {
                        record.setReceiverLocation("");
                    }
                    record.setPoint(Integer.parseInt(sub.getProperty("Point").toString()));
                    record.setDiscountPercent(Double.parseDouble(sub.getProperty("DiscountPercent").toString()));
                    record.setOriginalCharges(Double.parseDouble(sub.getProperty("OriginalCharges").toString()));
                    try {
                        record.setUpdatedDate(df2.parse(sub.getProperty("UpdatedDate").toString()));
                    } catch (ParseException ex) {
                    }
                    record.setUpdatedBy(sub.getProperty("UpdatedBy").toString());
                    record.setCreatedBy(sub.getProperty("CreatedBy").toString());
                    record.setTownshipName(sub.getProperty("TownshipName").toString());
                    record.setIsUpdate(Integer.parseInt(sub.getProperty("IsUpdate").toString()));
                    if (sub.hasProperty("ToMiniWareHouseName")) {
                        record.setToMiniWareHouseName(sub.getProperty("ToMiniWareHouseName").toString());
                    } else {
                        record.setToMiniWareHouseName("");
                    }
                    if (sub.hasProperty("FromMiniWareHouseName")) {
                        record.setFromMiniWareHouseName(sub.getProperty("FromMiniWareHouseName").toString());
                    } else {
                        record.setFromMiniWareHouseName("");
                    }
                    if (sub.hasProperty("FromMiniWareHouseID")) {
                        record.setFromMiniWareHouseID(sub.getProperty("FromMiniWareHouseID").toString());
                    } else {
                        record.setFromMiniWareHouseID("");
                    }
                    if (sub.hasProperty("ToMiniWareHouseID")) {
                        record.setToMiniWareHouseID(sub.getProperty("ToMiniWareHouseID").toString());
                    } else {
                        record.setToMiniWareHouseID("");
                    }
                    if (sub.hasProperty("ToTownshipName")) {
                        record.setToTownshipName(sub.getProperty("ToTownshipName").toString());
                    } else {
                        record.setToTownshipName("");
                    }
                    record.setStatusType(sub.getProperty("StatusType").toString());
                    if (sub.hasProperty("ChannelTypeID")) {
                        record.setChannelTypeID(sub.getProperty("ChannelTypeID").toString());
                    } else {
                        record.setChannelTypeID("");
                    }
                    pickup_records.add(record);
                }

                // The size covers both halves of the chain, so this shows only when neither load
                // produced records.
                if (pickup_records.size() <= 0) {
                    app.showDialog("No Deliver Data to Show!");
                }

                // Ends the Main chain by drawing every collected record.
                loadMapData();

            } else {
                app.showDialog(connectionError ? "Connection Error!" : "No Deliver Data to Show!");
                // The map is drawn from the records already collected even when this request
                // failed.
                loadMapData();
            }

        }
    }

}
