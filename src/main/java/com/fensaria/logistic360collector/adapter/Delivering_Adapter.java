/*
 * Shows pending deliveries as RecyclerView rows and passes each row's button taps to the owning
 * DeliveringFragment by adapter position. Binding blanks missing PickupInfo text fields and
 * formats the update time. The holder wires the delivered, error, returned, scan and reprint
 * buttons to fragment calls. Two nested AsyncTasks reverse-geocode coordinates through the Google
 * geocoding JSON endpoint and start each other. A first lookup records a township in ftownship and
 * starts a second lookup at the app's lat/longi, then the two townships are compared before the
 * scanner opens or a warning dialog appears. The fields index, loading_flag and ftownship carry
 * that chain's state between callbacks, which run on the main thread.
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

public class Delivering_Adapter extends RecyclerView.Adapter<Delivering_Adapter.MyViewHolder> {

    /**
     * Held by reference from the constructor argument, so positions from getAdapterPosition index
     * straight into the caller's list; any change to that list needs the matching RecyclerView
     * notify call.
     */
    private ArrayList<PickupInfo> list;
    Context c;
    Global app;
    Typeface typeface;
    int columns = 0;
    String temp = "";
    String select_color = "";
    String select_size = "";
    int pcount = 1;
    /**
     * Receives every row action as a position rather than a PickupInfo, so the fragment must
     * resolve that position against the same list this adapter shows.
     */
    DeliveringFragment store;
    /**
     * Position of the most recent delivered tap; the geocoding callbacks open the scanner for this
     * value, not for a position captured when a task started.
     */
    int index =0;
    /**
     * While true, delivered taps are ignored. Every callback path that does not start another
     * lookup sets it back to false.
     */
    boolean loading_flag = false;
    /**
     * Finds the row views once per holder and attaches listeners that read the position at tap
     * time, because a holder is reused for different rows; NO_POSITION, for a row that was removed
     * or not yet laid out, turns any tap into a no-op.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public Button delivered, error, returned, scan;
        public TextView reprint, receiver, sender, waybill, avail_time, township, addr, desc, dtime, deliverby, rphone, sphone;
        public LinearLayout btn_layout;
        public MyViewHolder(View view){
            super(view);
            delivered = (Button) view.findViewById(R.id.delivered);
            error = (Button) view.findViewById(R.id.error);
            returned = (Button) view.findViewById(R.id.returned);
            scan = (Button) view.findViewById(R.id.scan);
            reprint = (Button)view.findViewById(R.id.reprint);
            waybill = (TextView) view.findViewById(R.id.waybill);
            sender = (TextView) view.findViewById(R.id.sender);
            receiver = (TextView) view.findViewById(R.id.receiver);
            avail_time = (TextView) view.findViewById(R.id.avail_time);
            township = (TextView) view.findViewById(R.id.township);
            addr = (TextView) view.findViewById(R.id.addr);
            desc = (TextView) view.findViewById(R.id.desc);
            dtime =(TextView) view.findViewById(R.id.date_time);
            deliverby = (TextView) view.findViewById(R.id.deliver_by);
            btn_layout = (LinearLayout) view.findViewById(R.id.btn_layout);
            // Hidden in every holder at creation; binding never shows it again.
            scan.setVisibility(View.GONE);
            delivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap during a location check is dropped, which keeps index from changing
                    // while a chain is still using it.
                    if(!loading_flag) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION)
                            return;
                        index = position;
                        PickupInfo ppinfo = list.get(position);
                        // Both branches open the scanner for the tapped row, so a missing receiver
                        // location, or one without a comma, does not block the delivery.
                        if (ppinfo.getReceiverLocation()!=null&&ppinfo.getReceiverLocation().contains(",")) {
                            ppinfo.getReceiverLocation().split(",");
                            store.showScanner(position);
                        } else {
                            store.showScanner(position);
                        }
                    }
                }
            });
            // Error, returned, scan and reprint taps ignore loading_flag and go straight to the
            // fragment.
            error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    store.showError(position);
                }
            });

            returned.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    store.showReason(position);
                }
            });
            scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    store.showScanner(position);
                }
            });
            reprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    store.reprintPickup(position);
                }
            });
        }
    }

    /**
     * The context's application object must be a Global, or the cast throws ClassCastException.
     * The font asset is loaded once here and shared by every bound row, so it is not reloaded on
     * each bind.
     */
    public Delivering_Adapter(DeliveringFragment store, Context c, ArrayList<PickupInfo> list, int columns){
        this.store = store;
        this.c = c;
        app = (Global)c.getApplicationContext();
        this.list = list;
        this.columns = columns;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }
    @Override
    public Delivering_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delivering_item_n,parent,false);
        return new Delivering_Adapter.MyViewHolder(itemView);
    }
    /**
     * Every text field is set again on each bind because holders are recycled; a field left unset
     * would keep a previous row's text.
     */
    @Override
    public void onBindViewHolder(final Delivering_Adapter.MyViewHolder holder, final int position){
        PickupInfo ppickup = list.get(position);
        holder.receiver.setTypeface(typeface);
        holder.sender.setTypeface(typeface);
        holder.township.setTypeface(typeface);
        holder.addr.setTypeface(typeface);
        holder.desc.setTypeface(typeface);
        holder.deliverby.setTypeface(typeface);
        holder.avail_time.setTypeface(typeface);
        holder.returned.setTypeface(typeface);
        holder.dtime.setTypeface(typeface);
        holder.error.setTypeface(typeface);
        holder.returned.setTypeface(typeface);

        // Each value becomes empty when it is null or starts with the marker "anyType{}", so that
        // marker never reaches the screen; with a null receiver phone the receiver line reads
        // "Name ()".
        String waybill = ppickup.getWayBillNo()!=null&&!ppickup.getWayBillNo().startsWith("anyType{}")?ppickup.getWayBillNo():"";
        String receiver = ppickup.getReceiver()!=null&&!ppickup.getReceiver().startsWith("anyType{}")?ppickup.getReceiver():"";
        String receiver_phone = ppickup.getReceiverPhone()!=null&&!ppickup.getReceiverPhone().startsWith("anyType{}")?ppickup.getReceiverPhone():"";
        String sender = ppickup.getSender()!=null&&!ppickup.getSender().startsWith("anyType{}")?ppickup.getSender():"";
        String sender_phone = ppickup.getSenderPhone()!=null&&!ppickup.getSenderPhone().startsWith("anyType{}")?ppickup.getSenderPhone():"";
        String township = ppickup.getReceiverTownship()!=null&&!ppickup.getReceiverTownship().startsWith("anyType{}")?ppickup.getReceiverTownship():"";
        String addr = ppickup.getReceiverAddress()!=null&&!ppickup.getReceiverAddress().startsWith("anyType{}")?ppickup.getReceiverAddress():"";
        String desc = ppickup.getDescription()!=null&&!ppickup.getDescription().startsWith("anyType{}")?ppickup.getDescription():"";
        String availTime = ppickup.getTimeDeliver()!=null&&!ppickup.getTimeDeliver().startsWith("anyType{}")?ppickup.getTimeDeliver():"";
        String deliverBy = ppickup.getLoginName()!=null&&!ppickup.getLoginName().startsWith("anyType{}")?ppickup.getLoginName():"";
        holder.waybill.setText(waybill);
        holder.receiver.setText(receiver + " (" + receiver_phone + ")");
        holder.sender.setText(sender + " (" + sender_phone + ")");
        holder.township.setText(township);
        holder.addr.setText(addr);
        holder.desc.setText(desc);
        holder.deliverby.setText(deliverBy);
        holder.avail_time.setText(availTime);
        // Uses a twelve-hour clock with an AM/PM marker in the default locale. The updated date
        // must not be null, or formatting throws.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        holder.dtime.setText(sdf.format(ppickup.getUpdatedDate()));
        // Reset on every bind, so a recycled holder cannot carry a disabled button into another
        // row.
        holder.delivered.setEnabled(true);
    }
    @Override
    public int getItemCount(){
        return list.size();
    }
    /* reverse geocoding part*/
    String ftownship = "";
    /**
     * ftownship holds the first lookup's township and stownship holds the second. An empty
     * ftownship means no first result has arrived yet, so the comparison depends on it being empty
     * when a chain starts; a finished comparison empties it again.
     */
    String stownship = "";
    double flat = 0;
    double flng = 0;
    double slat = 0;
    double slng = 0;
    /**
     * Reads the whole body line by line and joins the lines with no separator, which leaves JSON
     * intact because line breaks there are only whitespace. The reader, and the stream it wraps,
     * is closed in finally even when a read throws.
     */
    private static StringBuilder readResponse(InputStream inputStream) throws IOException, NullPointerException{
        BufferedReader streamReader;
        streamReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder responseStrBuilder = new StringBuilder();
        String inputStr;
        try {
            while((inputStr = streamReader.readLine())!=null)
                responseStrBuilder.append(inputStr);
        } finally {
            streamReader.close();
        }
        return responseStrBuilder;
    }
    /**
     * Looks up the township for one latitude/longitude pair, asking only for
     * administrative_area_level_3 results. Its callback records the first township, completes the
     * comparison, or hands the same coordinates to ReverseGecodingExt when the status is not OK.
     */
    public class ReverseGecoding extends AsyncTask<Double, Void, String> {
        Context context ;
        private Address address;
        private String GEOCODINGKEY = "&key=" + "YOUR_GOOGLE_MAPS_API_KEY";
        String STREET_TYPE = "&result_type=administrative_area_level_3";
        String LAN_REGION = "&language=my&region=MM";
        private String REVERSE_GEOCODING_URL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=";
        /**
         * Saved from the arguments so a non-OK status can repeat the request with the same
         * coordinates in ReverseGecodingExt.
         */
        Double lat = 0.0, longi = 0.0;
        public ReverseGecoding(Context c){
            this.context = c;
        }
        @Override
        protected String doInBackground(Double... arg) {
            if (arg[0] != null) {
                lat = arg[0];
                longi = arg[1];
                try {
                    // For arguments 1.5 and 2.25 the query begins latlng=1.5,2.25, followed by the
                    // result type, the key and the language/region parameters in that order.
                    String request = REVERSE_GEOCODING_URL + arg[0] + "," + arg[1] + STREET_TYPE + GEOCODINGKEY + LAN_REGION;
                    URL url = new URL(request);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        // Read timeout is 10 s and connect timeout 15 s; a timeout throws into the
                        // catch and the task yields null.
                        connection.setReadTimeout(10000);
                        connection.setConnectTimeout(15000);
                        connection.setDoInput(true);
                        connection.setRequestMethod("GET");
                        connection.connect();
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                            return readResponse(connection.getInputStream()).toString();
                        }else {
                            return "";
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.i("Addr", String.valueOf(response));
            // A missing body, from any failure in the background step, skips the comparison and
            // opens the scanner, so a failed lookup never holds up the delivery.
            if (response != null && !response.equals("")) {
                try {
                    JSONObject resp = new JSONObject(response);
                    String status = resp.getString("status");
                    if (status.equalsIgnoreCase("OK")) {
                        JSONArray results = resp.getJSONArray("results");
                        if (results.length() > 0) {
                            // Only the first result's components are read here.
                            JSONArray address_components = results.getJSONObject(0).getJSONArray("address_components");
                            String township = "", township_2 = "";
                            // For each component, administrative_area_level_3 fills township and
                            // subadminarea fills township_2, and the inner break stops at that
                            // component's first matching type. A later matching component
                            // overwrites an earlier one. With components A of type
                            // administrative_area_level_3 and B of type subadminarea, A is used;
                            // with only B, B is used.
                            for(int i = 0; i < address_components.length(); i++){
                                JSONObject adcom = address_components.getJSONObject(i);
                                JSONArray typearr = adcom.getJSONArray("types");
                                for(int j = 0; j < typearr.length(); j++){
                                    String types = typearr.getString(j);
                                    if (types.equalsIgnoreCase("administrative_area_level_3")) {
                                        township = adcom.getString("long_name");
                                        break;
                                    } else if (types.equalsIgnoreCase("subadminarea")){
                                        township_2 = adcom.getString("long_name");
                                        break;
                                    }
                                }
                            }
                            if(township.equals("")){
                                if(!township_2.equals("")){
                                    township = township_2;
                                }
                            }

                            // the first lookup fills ftownship and starts the one for slat/slng, the second is compared to it
                            if(!township.equals("")){
                                // An empty ftownship marks the first lookup. Its township is saved
                                // and the second lookup starts at app.lat/app.longi, the location
                                // the warning dialog labels as the device's.
                                if (ftownship.equals("")) {
                                    ftownship = township;
                                    slat = app.lat;
                                    slng = app.longi;
                                    // The chain continues in the new task, so loading_flag stays
                                    // as it is here.
                                    new ReverseGecoding(context).execute(new Double[]{slat, slng});
                                } else {
                                    stownship = township;
                                    // Compared as exact strings; both lookups send the same
                                    // language parameter, so the same township should come back
                                    // spelled the same way.
                                    if (ftownship.equals(stownship)) {
                                        loading_flag = false;
                                        store.showScanner(index);
                                    } else {
                                        loading_flag = false;
                                        app.showDialog("You are not near location!\nReceiver Location: " + ftownship + "\n"
                                                + "Device Location: " + stownship);
                                    }
                                    ftownship = "";
                                }
                            } else{
                                // A result without any township is not treated as a mismatch; the
                                // scanner opens as if the check had passed.
                                loading_flag = false;
                                store.showScanner(index);
                            }
                        } else {
                                loading_flag = false;
                            store.showScanner(index);
                        }
                    } else {
                        // Any status other than OK repeats the same coordinates in
                        // ReverseGecodingExt without the result-type filter, and loading_flag
                        // stays set until that task finishes.
                        new ReverseGecodingExt(context).execute(new Double[]{lat, longi});
                    }
                }
                catch (Exception ex) {
                    loading_flag = false;
                    ex.printStackTrace();
                }
            } else {
                loading_flag = false;
                store.showScanner(index);
            }
        }
    }
    /**
     * Fallback lookup with no result_type filter that prefers a neighborhood result. Otherwise it
     * handles results like ReverseGecoding, except that a non-OK status ends the chain instead of
     * retrying, so the two tasks cannot keep starting each other.
     */
    public class ReverseGecodingExt extends AsyncTask<Double, Void, String> {
        Context context ;
        private Address address;
        private String GEOCODINGKEY = "&key=" + "YOUR_GOOGLE_MAPS_API_KEY";
        String STREET_TYPE = "&result_type=administrative_area_level_3";
        String LAN_REGION = "&language=my&region=MM";
        private String REVERSE_GEOCODING_URL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=";
        public ReverseGecodingExt(Context c){
            this.context = c;
        }
        @Override
        protected String doInBackground(Double... arg) {
            if (arg[0] != null) {
                try {
                    // Same request as ReverseGecoding minus the result_type parameter, so the
                    // service may return results of any type.
                    String request = REVERSE_GEOCODING_URL + arg[0] + "," + arg[1] + GEOCODINGKEY + LAN_REGION;
                    URL url = new URL(request);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        connection.setReadTimeout(10000);
                        connection.setConnectTimeout(15000);
                        connection.setDoInput(true);
                        connection.setRequestMethod("GET");
                        connection.connect();
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                            return readResponse(connection.getInputStream()).toString();
                        }else {
                            return "";
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.i("Addr", String.valueOf(response));
            if (response != null && !response.equals("")) {
                try {
                    JSONObject resp = new JSONObject(response);
                    String status = resp.getString("status");
                    if (status.equalsIgnoreCase("OK")) {
                        JSONArray results = resp.getJSONArray("results");
                        if (results.length() > 0) {
                            // prefer the first result of type "neighborhood", else the first result
                            int ad_index = 0;
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject subres = results.getJSONObject(i);
                                JSONArray streetarr = subres.getJSONArray("types");
                                boolean find = false;
                                for (int j = 0; j < streetarr.length(); j++) {
                                    String types = streetarr.getString(j);
                                    if (types.equalsIgnoreCase("neighborhood")) {
                                        find = true;
                                        break;
                                    }
                                }
                                // Without a neighborhood match ad_index stays 0; for results typed
                                // locality, neighborhood, route it becomes 1.
                                if(find){
                                    ad_index = i;
                                    break;
                                }
                            }
                            // The township is then taken from that one result's components with
                            // the same rule as in ReverseGecoding, where the last matching
                            // component wins.
                            JSONArray address_components = results.getJSONObject(ad_index).getJSONArray("address_components");
                            String township = "", township_2 = "";
                            for(int i = 0; i < address_components.length(); i++){
                                JSONObject adcom = address_components.getJSONObject(i);
                                JSONArray typearr = adcom.getJSONArray("types");
                                for(int j = 0; j < typearr.length(); j++){
                                    String types = typearr.getString(j);
                                    if (types.equalsIgnoreCase("administrative_area_level_3")) {
                                        township = adcom.getString("long_name");
                                        break;
                                    } else if (types.equalsIgnoreCase("subadminarea")){
                                        township_2 = adcom.getString("long_name");
                                        break;
                                    }
                                }
                            }
                            if(township.equals("")){
                                if(!township_2.equals("")){
                                    township = township_2;
                                }
                            }

                            if(!township.equals("")){
                                // As in ReverseGecoding, a first township starts the second
                                // lookup, which runs as a ReverseGecoding at app.lat/app.longi;
                                // otherwise it is compared with ftownship.
                                if (ftownship.equals("")) {
                                    ftownship = township;
                                    slat = app.lat;
                                    slng = app.longi;
                                    new ReverseGecoding(context).execute(new Double[]{slat, slng});
                                } else {
                                    stownship = township;
                                    if (ftownship.equals(stownship)) {
                                        loading_flag = false;
                                        store.showScanner(index);
                                    } else {
                                        loading_flag = false;
                                        app.showDialog("You are not near location!\nReceiver Location: "+ftownship+"\n" +
                                                "Device Location: "+stownship);
                                    }
                                    ftownship = "";
                                }
                            } else{
                                loading_flag = false;
                                store.showScanner(index);
                            }
                        } else {
                                loading_flag = false;
                            store.showScanner(index);
                        }
                    } else {
                        // A non-OK status ends the chain here and opens the scanner.
                        loading_flag = false;
                        store.showScanner(index);
                    }
                }
                catch (Exception ex) {
                    // As in ReverseGecoding, a parse error ends the tap without opening the
                    // scanner.
                    loading_flag = false;
                    ex.printStackTrace();
                }
            } else {
                loading_flag = false;
                store.showScanner(index);
            }
        }
    }
}
