/*
 * Shows pickup records as delivery cards in a RecyclerView and turns taps on a card's buttons into
 * calls on the owning DeliveringFragment, always by the item's current adapter position. Which
 * buttons appear depends on the logged-in user's position name and express flag, read from the
 * Global application object. Binding fills the text views and shows null values, or values
 * starting with "anyType{}", as empty text. Two inner AsyncTask classes reverse-geocode
 * coordinates through Google's geocoding web service into a township name. They share the adapter
 * fields ftownship, index and loading_flag to compare the receiver's township with the device's
 * township in two stages, then open the scanner or the delivered screen on a match, or show a
 * dialog if they differ.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.fragment.DeliveringFragment;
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
 * Keeps the caller's list object rather than a copy, so the caller must change that list and
 * notify the adapter for the cards to follow.
 */
public class Mini_Delivering_Adapter extends RecyclerView.Adapter<Mini_Delivering_Adapter.MyViewHolder> {
    Context c;
    DeliveringFragment store;

    /**
     * Looks up each card's views once and wires its button listeners here rather than in
     * onBindViewHolder. Every listener reads getAdapterPosition() when clicked, so it acts on the
     * item the card shows now, not the one it was first bound to.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView sender, receiver, rtownship, phone, addr, deliverby, township, status, desc, from, to, dtime, reprint;
        public Button deliver, error, returned;

        public MyViewHolder(View view) {
            super(view);
            deliver = view.findViewById(R.id.deliver);
            error = view.findViewById(R.id.error);
            returned = view.findViewById(R.id.returned);
            reprint = view.findViewById(R.id.reprint);

            sender = (TextView) view.findViewById(R.id.sender);
            receiver = (TextView) view.findViewById(R.id.receiver);

            phone = (TextView) view.findViewById(R.id.phone);
            addr = (TextView) view.findViewById(R.id.addr);

            status = (TextView) view.findViewById(R.id.status);
            desc = (TextView) view.findViewById(R.id.desc);
            from = (TextView) view.findViewById(R.id.from);
            to = (TextView) view.findViewById(R.id.to);
            dtime = (TextView) view.findViewById(R.id.date_time);

            // Visibility is decided once per holder at creation, not per bind, so it reflects the
            // user's role when the list was built. Main WareHouse express users get all four
            // buttons; everyone else gets none.
            if (app.user.getPositionName().equals("Main WareHouse Collector") && app.user.isExpress()) {
                returned.setVisibility(View.VISIBLE);
                error.setVisibility(View.VISIBLE);
                deliver.setVisibility(View.VISIBLE);
                reprint.setVisibility(View.VISIBLE);
            } else {
                deliver.setVisibility(View.GONE);
                returned.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
                reprint.setVisibility(View.GONE);
            }

            // For a Mini WareHouse Collector the deliver button ends up hidden whatever the first
            // check did.
            if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
                deliver.setVisibility(View.GONE);
            }

            deliver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While loading_flag is true the deliver tap is ignored. The geocoding
                    // callbacks below set it back to false when a check ends.
                    if (!loading_flag) {
                        int pos = getAdapterPosition();
                        // NO_POSITION means the card is being removed or not yet laid out, so
                        // there is no item to act on.
                        if (pos == RecyclerView.NO_POSITION)
                            return;
                        // The chosen position is saved in the shared index field so the geocoding
                        // callbacks can open the same item after their network calls finish.
                        index = pos;
                        PickupInfo info = list.get(pos);

                        // Whether or not the receiver location contains a comma, Main WareHouse
                        // express users get the scanner for this position and all other users get
                        // the delivered screen.
                        if (info.getReceiverLocation() != null && info.getReceiverLocation().contains(",")) {
                            String[] addrs = info.getReceiverLocation().split(",");
                            if (app.user.getPositionName().equals("Main WareHouse Collector") && app.user.isExpress()) {
                                store.showScanner(pos);
                            } else {
                                store.showDelivered(pos);
                            }
                        } else {
                            if (app.user.getPositionName().equals("Main WareHouse Collector") && app.user.isExpress()) {
                                store.showScanner(pos);
                            } else {
                                store.showDelivered(pos);
                            }
                        }

                    }

                }
            });

            // The error, returned and reprint buttons hand the position straight to showError,
            // showReason and reprintPickup on the fragment, each without the loading_flag check.
            error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    store.showError(pos);
                }
            });
            returned.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;

                    store.showReason(pos);

                }
            });
            reprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    store.reprintPickup(pos);
                }
            });


        }
    }


    /**
     * Application object that supplies the logged-in user for role checks, the device coordinates
     * lat and longi read by the geocoding tasks, and showDialog for messages.
     */
    Global app;
    int columns = 0;
    String temp = "";
    String select_color = "";
    String select_size = "";
    int pcount = 1;

    private ArrayList<PickupInfo> list;
    Typeface typeface;

    /**
     * Takes the hosting fragment for callbacks and a context for the application object and
     * assets. The font file must exist under assets/fonts, since createFromAsset fails when the
     * asset is missing.
     */
    public Mini_Delivering_Adapter(DeliveringFragment store, Context c, ArrayList<PickupInfo> list, int columns) {
        this.store = store;
        this.c = c;
        this.app = (Global) c.getApplicationContext();
        this.list = list;
        this.columns = columns;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");

    }

    /**
     * Inflates against the parent so layout params resolve, but with attachToRoot false because
     * RecyclerView attaches the view itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mini_delivering_item_n, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Each bind writes every text view, so a recycled card never keeps text from its previous
     * item. The only exception is the from and to views, which are written just for the two
     * collector positions.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PickupInfo m = list.get(position);

        holder.sender.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);

        holder.status.setTypeface(typeface);
        holder.desc.setTypeface(typeface);
        String sender = "";
        String receiver = "";
        String stownship = "";
        String rtownship = "";
        String status = "";
        String desc = "";
        String phone = "";
        String addrs = "";

        // A value counts as present only when it is non-null and does not start with "anyType{}";
        // otherwise the empty default stays.
        if (m.getSender() != null && !m.getSender().startsWith("anyType{}")) {
            sender = m.getSender();
        }
        if (m.getTownshipName() != null && !m.getTownshipName().startsWith("anyType{}")) {
            stownship = m.getTownshipName();
        }


        if (m.getReceiver() != null && !m.getReceiver().startsWith("anyType{}")) {
            receiver = m.getReceiver();
        }
        if (m.getToTownshipName() != null && !m.getToTownshipName().startsWith("anyType{}")) {
            rtownship = m.getToTownshipName();
        }
        if (m.getStatusType() != null && !m.getStatusType().startsWith("anyType{}")) {
            status = m.getStatusType();
        }
        if (m.getDescription() != null && !m.getDescription().startsWith("anyType{}")) {
            desc = m.getDescription();
        }
        if (m.getReceiverPhone() != null && !m.getReceiverPhone().startsWith("anyType{}")) {
            phone = m.getReceiverPhone();
        }
        if (m.getReceiverAddress() != null && !m.getReceiverAddress().startsWith("anyType{}")) {
            addrs = m.getReceiverAddress();
        }

        // The township goes in brackets after the name, so sender "Aung" with no township shows as
        // "Aung ()".
        holder.sender.setText(sender + " (" + stownship + ")");

        holder.phone.setText(phone);
        holder.receiver.setText(receiver + " (" + rtownship + ")");
        holder.addr.setText(addrs);
        holder.status.setText(status);
        holder.desc.setText(desc);

        // The from and to views show warehouse names for Mini WareHouse collectors and mini
        // warehouse names for Main WareHouse collectors. For any other position they are not
        // written here.
        if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            String fremark = "";
            String tremark = "";
            if (m.getFromWareHouseName() != null && !m.getFromWareHouseName().startsWith("anyType{}")) {
                fremark = m.getFromWareHouseName();
            }
            if (m.getToWareHouseName() != null && !m.getToWareHouseName().startsWith("anyType{}")) {
                tremark = m.getToWareHouseName();
            }
            holder.from.setText(fremark);
            holder.to.setText(tremark);
        } else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            String fremark = "";
            String tremark = "";
            if (m.getFromMiniWareHouseName() != null && !m.getFromMiniWareHouseName().startsWith("anyType{}")) {
                fremark = m.getFromMiniWareHouseName();
            }
            if (m.getToMiniWareHouseName() != null && !m.getToMiniWareHouseName().startsWith("anyType{}")) {
                tremark = m.getToMiniWareHouseName();
            }
            holder.from.setText(fremark);
            holder.to.setText(tremark);
        }
        // A new formatter is built on each bind, using the default locale. The pattern uses a
        // 12-hour clock with hh and a marker with a, so 14:05 shows as 02:05:00 PM.
        // getUpdatedDate() must not be null, because DateFormat.format rejects null.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

        holder.dtime.setText(df.format(m.getUpdatedDate()));
        // Deliver is re-enabled on every bind so a recycled card cannot keep a disabled state from
        // earlier use.
        holder.deliver.setEnabled(true);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * State shared between the deliver click and the geocoding callbacks. index is the item under
     * check, ftownship holds the receiver township between the two lookup stages, and stownship
     * holds the device township from the second stage.
     */
    boolean loading_flag = false;
    int index = 0;
    String ftownship = "", stownship = "";
    double flat=0, flng=0;
    double slat=0, slng=0;

    /**
     * Joins the body lines with the line breaks dropped, which JSON parsing tolerates. The reader
     * uses the platform default charset, which is UTF-8 on Android.
     */
    private static StringBuilder readResponse(InputStream is) throws IOException, NullPointerException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = "";
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        return sb;
    }

    /**
     * First-pass lookup that asks the service only for administrative_area_level_3 results, in
     * Burmese, biased to Myanmar. A non-OK status hands the same coordinates to
     * ReverseGecodingExt.
     */
    public class ReverseGecoding extends AsyncTask<Double, Void, String> {
        private Address address;
        private String GEOCODINGKEY = "&key=<GOOGLE_MAPS_API_KEY>";
        String STREET_TYPE = "&result_type=administrative_area_level_3";
        String LAN_REGION = "&language=my&region=MM";
        private String REVERSE_GEOCODING_URL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=";
        Context context;

        /**
         * Stores the requested coordinates so onPostExecute can pass the same point to the
         * fallback lookup.
         */
        Double lat = 0.0, longi = 0.0;

        public ReverseGecoding(Context mContext) {
            this.context = mContext;
        }

        /**
         * Expects latitude then longitude. Returns the response body on HTTP 200, an empty string
         * for any other status, and null when the first parameter is null or the request throws.
         */
        @Override
        protected String doInBackground(Double... params) {

            if (params[0] != null) {
                lat = params[0];
                longi = params[1];

                HttpURLConnection conn = null;
                try {
                    String url_ = null;

                    // For latitude 16.8 and longitude 96.15 the query starts "latlng=16.8,96.15",
                    // followed by the result-type filter, the key and the language and region
                    // parameters.
                    url_ = REVERSE_GEOCODING_URL + params[0] + "," + params[1] + STREET_TYPE + GEOCODINGKEY + LAN_REGION;
                    URL url = new URL(url_);
                    conn = (HttpURLConnection) url.openConnection();
                    // Gives up after 15 seconds trying to connect or 10 seconds waiting for data.
                    // The resulting exception is caught below and ends in a null result.
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setDoInput(true);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    int response = conn.getResponseCode();
                    if (response == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        try {
                            return readResponse(is).toString();
                        } finally {
                            is.close();
                        }
                    }
                    return "";
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("Addr", result != null ? result : "");
            if (result != null && !result.equals("")) {

                try {

                    JSONObject object = new JSONObject(result);
                    // Any status other than OK, such as no results under the level-3 filter, leads
                    // to the unfiltered retry below rather than an error dialog.
                    if (object.getString("status").equalsIgnoreCase("OK")) {
                        JSONArray array = object.getJSONArray("results");


                        if (array.length() > 0) {
                            String township = "";
                            String subadminarea = "";

                            // Only the first result is examined. In each component the first
                            // matching type wins through the inner break, and a later component
                            // with the same type overwrites the earlier value.
                            JSONArray addr = array.getJSONObject(0).getJSONArray("address_components");

                            for (int i = 0; i < addr.length(); i++) {
                                JSONObject c = addr.getJSONObject(i);
                                JSONArray types = c.getJSONArray("types");
                                for (int j = 0; j < types.length(); j++) {
                                    String type = types.getString(j);
                                    if (type.equalsIgnoreCase("administrative_area_level_3")) {
                                        township = c.getString("long_name");
                                        break;
                                    } else if (type.equalsIgnoreCase("subadminarea")) {
                                        subadminarea = c.getString("long_name");
                                        break;
                                    }
                                }
                            }


                            // If no level-3 component was found, subadminarea is used as a
                            // fallback township.
                            if (township.equals("")) {
                                if (!subadminarea.equals(""))
                                    township = subadminarea;
                            }
                            if (!township.equals("")) {
                                // An empty ftownship marks this as the first stage, the receiver's
                                // coordinates. Its result is stored, then the device coordinates
                                // in slat/slng are looked up through the same class. So ftownship
                                // must be "" when a new check starts, or the first reply is taken
                                // as the device's township; a finished comparison empties it.
                                if(ftownship.equals("")) {
                                    ftownship = township;
                                    // The device position is read from the application object at
                                    // this moment, and the same class then runs its second stage
                                    // on it.
                                    slat = app.lat;
                                    slng = app.longi;

                                    new ReverseGecoding(context)
                                            .execute(
                                                    slat,
                                                    slng
                                            );

                                }else{
                                    // Second stage: the township just found belongs to the device.
                                    loading_flag = false;
                                    stownship = township;

                                    // Compares exact, case-sensitive strings, both returned in
                                    // Burmese. For example, if both lookups return the same name,
                                    // the item at index opens in the scanner or delivered screen
                                    // according to the user's role.
                                    if (ftownship.equals(stownship)) {
                                        if (app.user.getPositionName().equals("Main WareHouse Collector") && app.user.isExpress()) {
                                            store.showScanner(index);
                                        } else {
                                            store.showDelivered(index);
                                        }
                                    }else{
                                        loading_flag = false;
                                        String des = "You are not near location!\n"+
                                                "Receiver Location: " + ftownship + "\n" +
                                                "Device Location: " + stownship;
                                        app.showDialog(des);
                                    }
                                    // Clearing ftownship lets the next check start again at the
                                    // receiver stage.
                                    ftownship = "";
                                }




                            } else {
                                // A reply with neither component type ends the check with a "No
                                // Address" dialog.
                                loading_flag = false;
                                app.showDialog("No Address");
                            }
                        } else {
                            loading_flag = false;
                            app.showDialog("No Address");
                        }
                    } else {
                        // Retry without the result type filter
                        new ReverseGecodingExt(context)
                                .execute(
                                        lat,
                                        longi
                                );
                    }
                } catch (Exception e) {
                    // A malformed reply, or one missing a key the code reads, clears the flag
                    // without showing any dialog.
                    loading_flag = false;
                    e.printStackTrace();
                }

            } else {
                // A null or empty body, meaning a failed request or a non-200 status, ends the
                // check here.
                loading_flag = false;
                app.showDialog("No Address");
            }
        }

    }

    /**
     * Fallback lookup that sends the same request without the result_type filter. It then picks
     * the first result tagged neighborhood, or the first result if none is tagged that way, before
     * reading its township.
     */
    public class ReverseGecodingExt extends AsyncTask<Double, Void, String> {
        private Address address;
        private String GEOCODINGKEY = "&key=<GOOGLE_MAPS_API_KEY>";
        String STREET_TYPE = "&result_type=administrative_area_level_3";
        String LAN_REGION = "&language=my&region=MM";
        private String REVERSE_GEOCODING_URL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=";
        Context context;

        public ReverseGecodingExt(Context mContext) {
            this.context = mContext;
        }

        @Override
        protected String doInBackground(Double... params) {
            if (params[0] != null) {
                HttpURLConnection conn = null;
                try {
                    String url_ = null;

                    // Same query as the first pass, minus the result-type parameter, so the
                    // service may return street, neighborhood and wider results together.
                    url_ = REVERSE_GEOCODING_URL + params[0] + "," + params[1] + GEOCODINGKEY + LAN_REGION;
                    URL url = new URL(url_);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setDoInput(true);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    int response = conn.getResponseCode();
                    if (response == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        try {
                            return readResponse(is).toString();
                        } finally {
                            is.close();
                        }
                    }
                    return "";
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("Addr", result != null ? result : "");
            if (result != null && !result.equals("")) {

                try {

                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equalsIgnoreCase("OK")) {
                        JSONArray array = object.getJSONArray("results");


                        if (array.length() > 0) {
                            String township = "";
                            boolean found = false;

                            // Stays 0 when no result carries the neighborhood type, so the first
                            // result is used.
                            int nbidx = 0;
                            String subadminarea = "";

                            // Use the first result tagged as a neighborhood, else the first result
                            for (int i = 0; i < array.length(); i++) {
                                JSONArray temp = array.getJSONObject(i).getJSONArray("types");
                                for (int j = 0; j < temp.length(); j++) {

                                    String type = temp.getString(j);
                                    if (type.equalsIgnoreCase("neighborhood")) {
                                        nbidx = i;
                                        found = true;
                                        break;
                                    }

                                }
                                if (found) {
                                    break;
                                }
                            }

                            // Only the chosen result's address components are scanned, with the
                            // same level-3 rule and subadminarea fallback as the first pass.
                            JSONArray addr = array.getJSONObject(nbidx).getJSONArray("address_components");

                            for (int i = 0; i < addr.length(); i++) {
                                JSONObject c = addr.getJSONObject(i);
                                JSONArray types = c.getJSONArray("types");
                                for (int j = 0; j < types.length(); j++) {
                                    String type = types.getString(j);
                                    if (type.equalsIgnoreCase("administrative_area_level_3")) {
                                        township = c.getString("long_name");
                                        break;
                                    } else if (type.equalsIgnoreCase("subadminarea")) {
                                        subadminarea = c.getString("long_name");
                                        break;
                                    }
                                }
                            }


                            if (township.equals("")) {
                                if (!subadminarea.equals(""))
                                    township = subadminarea;
                            }
                            if (!township.equals("")) {
                                // Runs the same two-stage logic. The device stage is always
                                // started with the filtered ReverseGecoding class, so it may fall
                                // back here again for the device coordinates.
                                if(ftownship.equals("")) {
                                    ftownship = township;
                                    slat = app.lat;
                                    slng = app.longi;

                                    new ReverseGecoding(context)
                                            .execute(
                                                    slat,
                                                    slng
                                            );

                                }else{
                                    loading_flag = false;
                                    stownship = township;

                                    if (ftownship.equals(stownship)) {
                                        if (app.user.getPositionName().equals("Main WareHouse Collector") && app.user.isExpress()) {
                                            store.showScanner(index);
                                        } else {
                                            store.showDelivered(index);
                                        }
                                    }else{
                                        loading_flag = false;
                                        String des = "You are not near location!\n"+
                                                "Receiver Location: " + ftownship + "\n" +
                                                "Device Location: " + stownship;
                                        app.showDialog(des);
                                    }
                                    ftownship = "";
                                }


                            } else {
                                loading_flag = false;
                                app.showDialog("No Address");
                            }
                        } else {
                            loading_flag = false;
                            app.showDialog("No Address");
                        }
                    } else {
                        // Unlike the first pass, a non-OK status here ends the check with a
                        // dialog, so each stage falls back at most once.
                        loading_flag = false;
                        app.showDialog("No Address");

                    }
                } catch (Exception e) {
                    loading_flag = false;
                    e.printStackTrace();
                }

            } else {
                // A null or empty body from the fallback request also ends the check with "No
                // Address".
                loading_flag = false;
                app.showDialog("No Address");
            }
        }

    }
}
