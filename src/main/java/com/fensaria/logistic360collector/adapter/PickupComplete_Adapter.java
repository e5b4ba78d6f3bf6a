/*
 * Shows completed pickups in a RecyclerView. Each row is inflated from pickup_item_n and filled
 * from one PickupInfo: sender, receiver, description, weight, charges, goods value and the update
 * time. Each row shows only the reprint button, and a tap on it hands the row's adapter position
 * to the fragment's reprintPickup. The nested AsyncTask sends a geocoding GET on a background
 * thread and uses readResponse to join the body. It then parses the JSON on the UI thread and logs
 * the first result's coordinates.
 */
package com.fensaria.logistic360collector.adapter;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.fragment.PickupCompleteFragment;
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

public class PickupComplete_Adapter extends RecyclerView.Adapter<PickupComplete_Adapter.MyViewHolder> {
    Global app;
    Context c;
    Typeface typeface;

    /**
     * Kept by reference from the constructor, not copied, so every bind and getItemCount reads the
     * caller's list. The caller must notify the adapter after changing it.
     */
    private ArrayList<PickupInfo> list;

    PickupCompleteFragment store;
    int columns=0;
    String temp = "";
    String select_color = "";
    String select_size = "";
    int pcount = 1;

    /**
     * Casts the application context to Global, so it throws ClassCastException unless the app's
     * Application class is Global. The font is loaded from assets once here and shared by every
     * row.
     */
    public PickupComplete_Adapter(PickupCompleteFragment store, Context c, ArrayList<PickupInfo> list, int columns) {
        this.store = store;
        this.c = c;
        app = (Global) c.getApplicationContext();
        this.list = list;
        this.columns = columns;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, @SuppressLint("RecyclerView") int i) {
        View itemView = null;

        // Passing the parent with attachToRoot false lets the layout's XML params apply while
        // RecyclerView attaches the view itself.
        itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.pickup_item_n, viewGroup, false);


        return new PickupComplete_Adapter.MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PickupComplete_Adapter.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Every view is rewritten on each bind because holders are recycled, and a skipped setter
        // would show the previous row's data.
        final PickupInfo pickinfo = list.get(position);
        holder.sender.setTypeface(typeface);
        holder.phone.setTypeface(typeface);
        holder.township.setTypeface(typeface);
        holder.addr.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);
        holder.raddr.setTypeface(typeface);
        holder.desc.setTypeface(typeface);

        // Each text starts empty and is replaced only when the model value is non-null and does
        // not start with "anyType{}". A sender of null or "anyType{}..." therefore shows as a
        // blank field.
        String sds = "";
        String sph = "";
        String str = "";
        String sads = "";
        String rds = "";
        String rph = "";
        String rtr = "";
        String rads = "";
        String desc = "";
        String weight = "";
        String charges = "";

        if (pickinfo.getSender() != null && !pickinfo.getSender().startsWith("anyType{}")) {
            sds = pickinfo.getSender();
        }

        if (pickinfo.getSenderPhone() != null && !pickinfo.getSenderPhone().startsWith("anyType{}")) {
            sph = pickinfo.getSenderPhone();
        }

        if (pickinfo.getTownshipName() != null && !pickinfo.getTownshipName().startsWith("anyType{}")) {
            str = pickinfo.getTownshipName();
        }
        if (pickinfo.getSenderAddress() != null && !pickinfo.getSenderAddress().startsWith("anyType{}")) {
            sads = pickinfo.getSenderAddress();
        }

        if (pickinfo.getReceiver() != null && !pickinfo.getReceiver().startsWith("anyType{}")) {
            rds = pickinfo.getReceiver();
        }

        if (pickinfo.getReceiverPhone() != null && !pickinfo.getReceiverPhone().startsWith("anyType{}")) {
            rph = pickinfo.getReceiverPhone();
        }

        if (pickinfo.getReceiverTownship() != null && !pickinfo.getReceiverTownship().startsWith("anyType{}")) {
            rtr = pickinfo.getReceiverTownship();
        }

        if (pickinfo.getReceiverAddress() != null && !pickinfo.getReceiverAddress().startsWith("anyType{}")) {
            rads = pickinfo.getReceiverAddress();
        }


        if (pickinfo.getDescription() != null && !pickinfo.getDescription().startsWith("anyType{}")) {
            desc = pickinfo.getDescription();
        }

        if (pickinfo.getWeight() != null && !pickinfo.getWeight().startsWith("anyType{}")) {
            weight = pickinfo.getWeight();
        }

        // When isSender() is true the charge shows as "0". Otherwise getCharges() is concatenated
        // with "" to make text, so a charge of 2500 shows as "2500 MMK".
        if (pickinfo.isSender()) {
            charges = "0";
        } else {
            charges = pickinfo.getCharges() + "";
        }
        holder.sender.setText(sds);
        // The phone is wrapped in parentheses with a trailing space, so an empty phone still shows
        // "() ".
        holder.phone.setText("(" + sph + ") ");
        holder.township.setText(str);
        holder.addr.setText(sads);

        holder.receiver.setText(rds);
        holder.rphone.setText(rph);
        holder.rtownship.setText(rtr);
        holder.raddr.setText(rads);
        holder.desc.setText(desc);
        holder.charges.setText(charges + " MMK");
        holder.weight.setText(weight);
        // The goods value bypasses the "anyType{}" filter and is printed as returned, with the "
        // MMK" suffix.
        holder.value.setText(pickinfo.getValueofGood() + " MMK");

        // Pattern is month/day/year with a 12-hour clock, seconds and an AM/PM marker.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

        // The formatter throws on a null date, so getUpdatedDate() must not be null.
        String cdate = inputFormat.format(pickinfo.getUpdatedDate());
        holder.dtime.setText(cdate);
        // A completed row only offers reprint: the button bar is hidden and the reprint button
        // forced visible on each bind.
        holder.btn_layout.setVisibility(View.GONE);
        holder.reprint.setVisibility(View.VISIBLE);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Reads line by line and appends without separators, so line breaks are dropped. That is
     * harmless for JSON, where they are only whitespace. It decodes with the platform default
     * charset and leaves closing the stream to the caller.
     */
    private static StringBuilder readResponse(InputStream is) throws IOException, NullPointerException {
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        StringBuilder total = new StringBuilder();
        for (String line; (line = r.readLine()) != null; ) {
            total.append(line);
        }
        return total;
    }


    /**
     * doInBackground runs off the UI thread and returns the raw body. onPostExecute then receives
     * that string on the UI thread.
     */
    public class ReverseGecoding extends AsyncTask<String, Void, String> {

        private String GEOCODINGKEY = "&key=YOUR_API_KEY";
        String STREET_TYPE = "&result_type=street_address";
        String LAN_REGION = "&language=my&region=MM";
        private Address address;
        Double lat = 0.0, longi = 0.0;
        /**
         * The request URL is this base, then the caller's text, the key, then the language and
         * region parameters, in that order.
         */
        private String REVERSE_GEOCODING_URL = "https://maps.googleapis.com/maps/api/geocode/json?address=";
        Context context;

        public ReverseGecoding(Context context) {
            this.context = context;
        }


        @Override
        protected String doInBackground(String... params) {
            String addr = null;
            HttpURLConnection conn = null;
            URL url;
            // A null first parameter skips the request and returns null, which onPostExecute
            // ignores.
            if (params[0] != null) {
                try {
                    url = new URL(REVERSE_GEOCODING_URL + params[0] + GEOCODINGKEY + LAN_REGION);
                    conn = (HttpURLConnection) url.openConnection();
                    // Timeouts are in milliseconds: 10 seconds to read and 15 seconds to connect.
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setDoInput(true);
                    conn.setRequestMethod("GET");
                    conn.connect();

                    // A non-200 reply yields "", and an exception leaves null. onPostExecute skips
                    // both.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        try {
                            StringBuilder streamBuilder = readResponse(is);
                            addr = streamBuilder.toString();
                        } finally {
                            // Closing in finally releases the stream even if readResponse throws.
                            // The outer finally then disconnects in every case.
                            is.close();
                        }

                    } else {
                        addr = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }

            return addr;

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("Addr", "" + result);
            if (result != null && !result.equals("")) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The status is compared case-insensitively. The code then reads
                    // results[0].geometry.location. An empty results array throws a JSONException,
                    // which the catch below prints.
                    if (json.getString("status").equalsIgnoreCase("OK")) {
                        double lon = (double) ((JSONArray) json.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                        double lat = (double) ((JSONArray) json.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                        Log.i("lat,lng", lat + "," + lon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


    }

    /**
     * Looks up each child view once per holder, so binds only set values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Button edit,reprint;
        public TextView sender, phone, township, addr, receiver, rphone, rtownship, raddr, desc, charges, weight, value, dtime;
        public LinearLayout avail_layout,btn_layout;



        public MyViewHolder(View itemView) {
            super(itemView);
            edit = itemView.findViewById(R.id.edit);
            reprint = itemView.findViewById(R.id.reprint);
            sender = (TextView) itemView.findViewById(R.id.sender);
            phone = (TextView) itemView.findViewById(R.id.phone);
            township = (TextView) itemView.findViewById(R.id.township);
            addr = (TextView) itemView.findViewById(R.id.addr);
            receiver = (TextView) itemView.findViewById(R.id.receiver);
            rphone = (TextView) itemView.findViewById(R.id.rphone);
            rtownship = (TextView) itemView.findViewById(R.id.rtownship);
            raddr = (TextView) itemView.findViewById(R.id.raddr);
            desc = (TextView) itemView.findViewById(R.id.desc);
            charges = (TextView) itemView.findViewById(R.id.charges);
            weight = (TextView) itemView.findViewById(R.id.weight);
            dtime = (TextView) itemView.findViewById(R.id.date_time);
            value = (TextView) itemView.findViewById(R.id.item_value);
            avail_layout = (LinearLayout) itemView.findViewById(R.id.avail_time_layout);
            btn_layout = (LinearLayout) itemView.findViewById(R.id.btn_layout);

            // The availability block is hidden at creation and never shown again by this adapter.
            avail_layout.setVisibility(View.GONE);

            reprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows moved rows. NO_POSITION (a row being removed or pending layout) is
                    // dropped.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    store.reprintPickup(pos);
                }
            });
        }
    }
}
