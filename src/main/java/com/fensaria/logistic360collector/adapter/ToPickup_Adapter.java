/*
 * A list adapter that binds each pickup order to a card showing sender, receiver, goods and
 * charges, and hands every button click to the owning fragment with the row's position. It also
 * holds two nested background tasks that reverse-geocode coordinates over the Google Geocoding web
 * service and compare townships in two phases. The first completed lookup stores its township in
 * ftownship, then starts a second lookup at the app's current coordinates. The second lookup
 * compares the two names and either calls store.showPickup(index) or shows a mismatch dialog.
 * index, ftownship, stownship, slat and slng live on the adapter, so all tasks started from it
 * share them.
 */
package com.fensaria.logistic360collector.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.fragment.ToPickupFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list is kept by reference, not copied, so changes the caller makes to it show up here once
 * the adapter is notified.
 */
public class ToPickup_Adapter extends RecyclerView.Adapter<ToPickup_Adapter.MyViewHolder> {
    private ArrayList<PickupInfo> list;
    /**
     * The cast needs the application object to be a Global; otherwise the constructor throws
     * ClassCastException.
     */
    Global app;
    Context c;
    int columns = 0;
    String temp = "", select_color = "", select_size = "";
    int pcount = 1;
    /**
     * Position of the row whose pickup button was last pressed; a geocoding task that finds
     * matching townships passes it to store.showPickup.
     */
    int index = 0;
    ToPickupFragment store;
    /**
     * ftownship doubles as the phase flag for the geocoding pair: empty means the next successful
     * result is the first township, and non-empty means it is the second one to compare against.
     */
    String ftownship = "", stownship = "";
    /**
     * slat and slng receive a copy of app.lat and app.longi just before the second lookup starts.
     */
    double flat = 0, flng = 0, slat, slng;
    Typeface typeface;

    public ToPickup_Adapter(ToPickupFragment s, Context c, ArrayList<PickupInfo> list, int columns) {
        store = s;
        this.c = c;
        app = (Global) c.getApplicationContext();
        this.list = list;
        this.columns = columns;
        // The font is loaded once per adapter here instead of on every bind, and each bind
        // reapplies it to the recycled views.
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    /**
     * Looks up the card's views once per inflated view; the click listeners read
     * getAdapterPosition() at click time, so they stay correct after rows move or the holder is
     * rebound.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView sender, phone, township, addr, receiver, rphone, rtownship, raddr, desc, charges, weight, avail_time, value, dtime;
        public Button edit, pickup, error, cancel;
        public LinearLayout avail_layout;

        public MyViewHolder(View view) {
            super(view);
            edit = (Button) view.findViewById(R.id.edit);
            pickup = (Button) view.findViewById(R.id.pickup);
            error = (Button) view.findViewById(R.id.error);
            cancel = (Button) view.findViewById(R.id.cancel);
            sender = (TextView) view.findViewById(R.id.sender);
            phone = (TextView) view.findViewById(R.id.phone);
            township = (TextView) view.findViewById(R.id.township);
            addr = (TextView) view.findViewById(R.id.addr);
            receiver = (TextView) view.findViewById(R.id.receiver);
            rphone = (TextView) view.findViewById(R.id.rphone);
            rtownship = (TextView) view.findViewById(R.id.rtownship);
            raddr = (TextView) view.findViewById(R.id.raddr);
            desc = (TextView) view.findViewById(R.id.desc);
            charges = (TextView) view.findViewById(R.id.charges);
            weight = (TextView) view.findViewById(R.id.weight);
            avail_time = (TextView) view.findViewById(R.id.avail_time);
            value = (TextView) view.findViewById(R.id.item_value);
            avail_layout = (LinearLayout) view.findViewById(R.id.avail_time_layout);
            dtime = (TextView) view.findViewById(R.id.date_time);

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no NO_POSITION check here, so showEdit receives whatever
                    // getAdapterPosition returns, including -1 for a row that is being removed.
                    int position = getAdapterPosition();
                    store.showEdit(position);
                }
            });

            pickup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION (-1) while a row is being removed or
                    // a layout is pending; returning early keeps list.get(-1) from throwing.
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // Records the row for the geocoding callbacks, which read index later when
                    // they call showPickup.
                    index = position;
                    PickupInfo pickupInfo = list.get(position);
                    // Both branches end in store.showPickup(position). The null test has to come
                    // before contains, because contains on a null location would throw.
                    if (pickupInfo.getReceiverLocation() != null && pickupInfo.getReceiverLocation().contains(",")) {
                        pickupInfo.getReceiverLocation().split(",");
                        store.showPickup(position);
                    } else {
                        store.showPickup(position);
                    }
                }
            });

            error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    store.showError(position);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    store.showCancel(position);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot set to false the parent only supplies layout params; RecyclerView
        // attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pickup_item_n, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder h, final int position) {
        PickupInfo pickupInfo = list.get(position);
        h.sender.setTypeface(typeface);
        h.phone.setTypeface(typeface);
        h.township.setTypeface(typeface);
        h.addr.setTypeface(typeface);
        h.receiver.setTypeface(typeface);
        h.raddr.setTypeface(typeface);
        h.desc.setTypeface(typeface);
        h.avail_time.setTypeface(typeface);

        // Each text field becomes "" when it is null or starts with "anyType{}". For example, a
        // sender of "anyType{}" is shown as an empty label, while "U Ba" is shown as it is.
        String sender = pickupInfo.getSender() != null && !pickupInfo.getSender().startsWith("anyType{}") ? pickupInfo.getSender() : "";
        String sender_phone = pickupInfo.getSenderPhone() != null && !pickupInfo.getSenderPhone().startsWith("anyType{}") ? pickupInfo.getSenderPhone() : "";
        String sender_township = pickupInfo.getTownshipName() != null && !pickupInfo.getTownshipName().startsWith("anyType{}") ? pickupInfo.getTownshipName() : "";
        String sender_addr = pickupInfo.getSenderAddress() != null && !pickupInfo.getSenderAddress().startsWith("anyType{}") ? pickupInfo.getSenderAddress() : "";
        String receiver = pickupInfo.getReceiver() != null && !pickupInfo.getReceiver().startsWith("anyType{}") ? pickupInfo.getReceiver() : "";
        String receiver_phone = pickupInfo.getReceiverPhone() != null && !pickupInfo.getReceiverPhone().startsWith("anyType{}") ? pickupInfo.getReceiverPhone() : "";
        String receiver_township = pickupInfo.getReceiverTownship() != null && !pickupInfo.getReceiverTownship().startsWith("anyType{}") ? pickupInfo.getReceiverTownship() : "";
        String receiver_addr = pickupInfo.getReceiverAddress() != null && !pickupInfo.getReceiverAddress().startsWith("anyType{}") ? pickupInfo.getReceiverAddress() : "";
        String desc = pickupInfo.getDescription() != null && !pickupInfo.getDescription().startsWith("anyType{}") ? pickupInfo.getDescription() : "";
        String weight = pickupInfo.getWeight() != null && !pickupInfo.getWeight().startsWith("anyType{}") ? pickupInfo.getWeight() : "";
        String avail_time = pickupInfo.getTimePickup() != null && !pickupInfo.getTimePickup().startsWith("anyType{}") ? pickupInfo.getTimePickup() : "";
        // Charges read "0" whenever isSender() is true. Otherwise getCharges() is turned into
        // text, so a charge of 2500 is displayed as "2500 MMK".
        String charges = pickupInfo.isSender() ? "0" : pickupInfo.getCharges() + "";

        h.sender.setText(sender);
        // The sender phone is wrapped in parentheses with a trailing space; an empty phone still
        // shows "() ".
        h.phone.setText("(" + sender_phone + ") ");
        h.township.setText(sender_township);
        h.addr.setText(sender_addr);
        h.receiver.setText(receiver);
        h.rphone.setText(receiver_phone);
        h.rtownship.setText(receiver_township);
        h.raddr.setText(receiver_addr);
        h.desc.setText(desc);
        h.charges.setText(charges + " MMK");
        h.weight.setText(weight);
        h.avail_time.setText(avail_time);
        // Unlike the other fields, the goods value is not filtered and is concatenated as it is,
        // followed by " MMK".
        h.value.setText(pickupInfo.getValueofGood() + " MMK");

        // Status 15 gets the blue background and every other status gets red. Both branches set a
        // drawable because recycled holders would otherwise keep the colour from an earlier row.
        if (pickupInfo.getStatus() == 15)
            h.error.setBackground(store.getResources().getDrawable(R.drawable.blue_round));
        else
            h.error.setBackground(store.getResources().getDrawable(R.drawable.red_round));

        // A new formatter is built on each bind, using the default locale and time zone. hh with a
        // gives a 12-hour clock, so 14:05:09 shows as "02:05:09 PM".
        SimpleDateFormat sf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        String date = sf.format(pickupInfo.getUpdatedDate());
        h.dtime.setText(date);
        // Each bind re-enables the pickup button, so a recycled holder never carries over a
        // disabled state.
        h.pickup.setEnabled(true);
    }

    /**
     * Reads the whole stream line by line and joins the lines with no separators, so
     * "{\n\"status\":\"OK\"}" becomes "{\"status\":\"OK\"}". That is harmless for JSON, where
     * newlines are only whitespace. A null stream makes the InputStreamReader constructor throw
     * NullPointerException.
     */
    private static StringBuilder readResponse(InputStream is) throws IOException, NullPointerException {

        /*
        Read stream to construct response to a json string.
        */

        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        StringBuilder total = new StringBuilder();
        String line;
        try {
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
        } finally {
            // Closing the reader in finally also closes the connection's input stream, even when
            // readLine throws.
            r.close();
        }
        return total;
    }

    /**
     * Takes (latitude, longitude) as its two Double parameters. The lookup is restricted to
     * third-level administrative areas; if the service reports anything other than OK, the same
     * coordinates are retried through ReverseGecodingExt. doInBackground runs off the main thread
     * and onPostExecute runs on it, so all dialogs and adapter-field updates happen on the main
     * thread.
     */
    public class ReverseGecoding extends AsyncTask<Double, Void, String> {

        private Address address;
        Context context;
        private String GEOCODINGKEY = "&key=YOUR_GEOCODING_API_KEY";
        /**
         * Limits results to administrative_area_level_3 entries; LAN_REGION asks for Burmese names
         * biased to Myanmar.
         */
        String STREET_TYPE = "&result_type=administrative_area_level_3";
        String LAN_REGION = "&language=my&region=MM";
        private String REVERSE_GEOCODING_URL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=";

        /**
         * The coordinates are saved here so that the unfiltered fallback can repeat the lookup for
         * exactly the same point.
         */
        Double lat = 0.0, longi = 0.0;

        public ReverseGecoding(Context c) {
            this.context = c;
        }


        protected String doInBackground(Double... params) {

            try {
                // A null latitude returns null, which onPostExecute turns into the "No Address"
                // dialog. A call with fewer than two parameters throws inside the try and also
                // yields null.
                if (params[0] != null) {
                    String response;
                    lat = params[0];
                    longi = params[1];
                    HttpURLConnection conn = null;
                    try {
                        // With 16.8 and 96.15 the URL continues
                        // "...latlng=16.8,96.15&result_type=administrative_area_level_3&key=...&language=my&region=MM".
                        URL url = new URL(REVERSE_GEOCODING_URL + params[0] + "," + params[1] + STREET_TYPE + GEOCODINGKEY + LAN_REGION);
                        conn = (HttpURLConnection) url.openConnection();
                        // The timeouts are in milliseconds: 10 seconds to read and 15 seconds to
                        // connect.
                        conn.setReadTimeout(10000);
                        conn.setConnectTimeout(15000);
                        conn.setDoInput(true);
                        conn.setRequestMethod("GET");
                        conn.connect();

                        int responseCode = conn.getResponseCode();
                        // A non-200 reply yields "" and any thrown exception yields null;
                        // onPostExecute handles both the same way, with the "No Address" dialog.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            response = readResponse(conn.getInputStream()).toString();
                        } else {
                            response = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = null;
                    } finally {
                        if (conn != null)
                            conn.disconnect();
                    }

                    return response;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("Addr", String.valueOf(result));

            if (result != null && !result.equals("")) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // A reply without a "status" key makes getString throw JSONException; the
                    // outer catch only prints it, so no dialog appears.
                    if (jsonObject.getString("status").equalsIgnoreCase("OK")) {

                        JSONArray array = jsonObject.getJSONArray("results");
                        if (array.length() > 0) {
                            // Only the first result is examined in this filtered lookup.
                            JSONArray address_components = array.getJSONObject(0).getJSONArray("address_components");
                            String city = "";
                            String adminArea = "";
                            // Within each component, the first type that is either
                            // administrative_area_level_3 or subadminarea decides the match. When
                            // several components match, the last one wins, because later matches
                            // overwrite city or adminArea.
                            for (int j = 0; j < address_components.length(); j++) {
                                JSONObject object = address_components.getJSONObject(j);

                                JSONArray types_array = object.getJSONArray("types");
                                for (int k = 0; k < types_array.length(); k++) {
                                    if (types_array.getString(k).equalsIgnoreCase("administrative_area_level_3")) {
                                        city = object.getString("long_name");
                                        break;
                                    } else if (types_array.getString(k).equalsIgnoreCase("subadminarea")) {
                                        adminArea = object.getString("long_name");
                                        break;
                                    }
                                }
                            }
                            // When no third-level area was found, the subadminarea name stands in
                            // for it. If both are empty, city stays "" and the "No Address" dialog
                            // follows.
                            if (city.equals("")) {
                                if (!adminArea.equals("")) {
                                    city = adminArea;
                                } else {
                                    city = "";
                                }
                            }
                            // In phase one (ftownship empty), the found name is stored and a new
                            // lookup is started at the app's current coordinates. In phase two,
                            // that second result is compared with the stored one.
                            if (!city.equals("")) {
                                if (ftownship.equals("")) {
                                    ftownship = city;
                                    slat = app.lat;
                                    slng = app.longi;
                                    ReverseGecoding task = new ReverseGecoding(context);
                                    task.execute(slat, slng);
                                } else {
                                    stownship = city;
                                    // This is an exact, case-sensitive string comparison of the
                                    // two returned names, so spelling differences in the service's
                                    // results count as different townships.
                                    if (ftownship.equals(stownship)) {
                                        store.showPickup(index);
                                    } else {
                                        String msg = "You are not near location!\nReceiver Location: " + ftownship + "\nDevice Location: " + stownship;
                                        app.showDialog(msg);
                                    }
                                    // Clearing ftownship returns the flag to phase one. Only this
                                    // branch clears it; the "No Address" and exception paths leave
                                    // it as it was.
                                    ftownship = "";
                                }
                            } else
                                app.showDialog("No Address");
                        } else
                            app.showDialog("No Address");
                    } else {
                        // No result for the township filter, retry without it
                        ReverseGecodingExt task = new ReverseGecodingExt(context);
                        task.execute(lat, longi);
                    }

                } catch (Exception e) {
                    // Malformed JSON or missing keys are only printed, so the user sees no dialog.
                    e.printStackTrace();
                }
            } else {
                app.showDialog("No Address");
            }
        }
    }

    /**
     * Repeats ReverseGecoding without the result_type restriction. Among all results, it prefers
     * the first one tagged "neighborhood" and then applies the same township extraction and
     * two-phase comparison. Any status other than OK ends in the "No Address" dialog, so this task
     * never starts another fallback.
     */
    public class ReverseGecodingExt extends AsyncTask<Double, Void, String> {

        private Address address;
        Context context;
        private String GEOCODINGKEY = "&key=YOUR_GEOCODING_API_KEY";
        String STREET_TYPE = "&result_type=administrative_area_level_3";
        String LAN_REGION = "&language=my&region=MM";
        private String REVERSE_GEOCODING_URL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=";

        public ReverseGecodingExt(Context c) {
            this.context = c;
        }


        protected String doInBackground(Double... params) {

            try {
                if (params[0] != null) {
                    String response;
                    HttpURLConnection conn = null;
                    try {
                        // The URL has no result_type part, for example
                        // "...latlng=16.8,96.15&key=...&language=my&region=MM".
                        URL url = new URL(REVERSE_GEOCODING_URL + params[0] + "," + params[1] + GEOCODINGKEY + LAN_REGION);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setReadTimeout(10000);
                        conn.setConnectTimeout(15000);
                        conn.setDoInput(true);
                        conn.setRequestMethod("GET");
                        conn.connect();

                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            response = readResponse(conn.getInputStream()).toString();
                        } else {
                            response = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = null;
                    } finally {
                        if (conn != null)
                            conn.disconnect();
                    }

                    return response;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("Addr", String.valueOf(result));

            if (result != null && !result.equals("")) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getString("status").equalsIgnoreCase("OK")) {

                        JSONArray array = jsonObject.getJSONArray("results");
                        if (array.length() > 0) {
                            // If no result has the "neighborhood" type, s stays 0 and the first
                            // result is used.
                            int s = 0;
                            // Use the first result of type "neighborhood", otherwise the first result
                            for (int k = 0; k < array.length(); k++) {
                                JSONArray type = array.getJSONObject(k).getJSONArray("types");
                                boolean found = false;
                                for (int i = 0; i < type.length(); i++) {
                                    if (type.getString(i).equalsIgnoreCase("neighborhood")) {
                                        found = true;
                                        s = k;
                                        break;
                                    }
                                }
                                // The break stops the search at the first neighborhood result, so
                                // for results typed [route], [neighborhood], [neighborhood], s
                                // ends at 1.
                                if (found)
                                    break;
                            }
                            JSONArray address_components = array.getJSONObject(s).getJSONArray("address_components");
                            String city = "";
                            String adminArea = "";
                            for (int j = 0; j < address_components.length(); j++) {
                                JSONObject object = address_components.getJSONObject(j);

                                JSONArray types_array = object.getJSONArray("types");
                                for (int k = 0; k < types_array.length(); k++) {
                                    if (types_array.getString(k).equalsIgnoreCase("administrative_area_level_3")) {
                                        city = object.getString("long_name");
                                        break;
                                    } else if (types_array.getString(k).equalsIgnoreCase("subadminarea")) {
                                        adminArea = object.getString("long_name");
                                        break;
                                    }
                                }
                            }
                            if (city.equals("")) {
                                if (!adminArea.equals("")) {
                                    city = adminArea;
                                } else {
                                    city = "";
                                }
                            }
                            // This step uses the same shared adapter fields as ReverseGecoding, so
                            // a result from this task can fill either phase, whichever one is
                            // pending.
                            if (!city.equals("")) {
                                if (ftownship.equals("")) {
                                    ftownship = city;
                                    slat = app.lat;
                                    slng = app.longi;
                                    ReverseGecoding task = new ReverseGecoding(context);
                                    task.execute(slat, slng);
                                } else {
                                    stownship = city;
                                    if (ftownship.equals(stownship)) {
                                        store.showPickup(index);
                                    } else {
                                        String msg = "You are not near location!\nReceiver Location: " + ftownship + "\nDevice Location: " + stownship;
                                        app.showDialog(msg);
                                    }
                                    ftownship = "";
                                }
                            } else
                                app.showDialog("No Address");
                        } else
                            app.showDialog("No Address");
                    } else
                        app.showDialog("No Address");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                app.showDialog("No Address");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count is read from the shared list on every call, so it reflects the caller's
        // changes once the adapter is notified.
        return list.size();
    }

}
