/*
 * Shows a list of PickupInfo records as RecyclerView cards and passes edit, pickup, error and
 * cancel taps, with the row position, to the owning ToPickupFragment. The four action buttons
 * appear only for an express user whose position name is "Main WareHouse Collector". Two
 * AsyncTasks reverse-geocode coordinates over HTTP and pull a township name from the JSON reply.
 * The first name found is kept in ftownship, and then the device position (app.lat, app.longi) is
 * looked up. Matching names call showPickup for the row saved in index; otherwise a dialog shows
 * both names. The tasks share readResponse and the coordinate and township fields.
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

public class Mini_ToPickup_Adapter extends RecyclerView.Adapter<Mini_ToPickup_Adapter.MyViewHolder> {

	Context c;
	Global app;
    int columns = 0;


    String temp = "";
    String select_color = "";
    String select_size = "";
    int pcount = 1;
    /**
     * Receives every button callback and also supplies the Resources used for the error button
     * backgrounds.
     */
    ToPickupFragment store;
    private ArrayList<PickupInfo> list;
    /**
     * The position of the last pickup tap, so a geocoding result that arrives later can open the
     * pickup for that same row.
     */
    int index = 0;
    /**
     * Loaded once in the constructor and applied to the text views on every bind.
     */
    Typeface typeface;

    /**
     * Looks up the child views once per inflated card and attaches listeners that work out the row
     * only when a tap happens.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView rtownship, township, sender, receiver, status, desc, from, to, dtime;
        public Button edit,pickup, cancel, error;

        public MyViewHolder(View view) {
            super(view);

            edit = (Button) view.findViewById(R.id.edit);
            pickup = (Button) view.findViewById(R.id.pickup);
            error = (Button) view.findViewById(R.id.error);
            cancel = (Button) view.findViewById(R.id.cancel);
            sender = (TextView) view.findViewById(R.id.sender);
            receiver = (TextView) view.findViewById(R.id.receiver);
            status = (TextView) view.findViewById(R.id.status);
            desc = (TextView) view.findViewById(R.id.desc);
            from = (TextView) view.findViewById(R.id.from);
            to = (TextView) view.findViewById(R.id.to);
            dtime = (TextView) view.findViewById(R.id.date_time);

            // Visibility is set once, when the holder is created, not on each bind. A change to
            // app.user after that only shows on holders created later.
            if(app.user.getPositionName().equals("Main WareHouse Collector") && app.user.isExpress()){
                pickup.setVisibility(View.VISIBLE);
                edit.setVisibility(View.VISIBLE);
                error.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
            }else{
                pickup.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
            }

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reading the position at tap time follows rows that have moved since binding.
                    // NO_POSITION (for example, during a pending layout change) means the tap is
                    // ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    store.showEdit(position);
                }
            });

            pickup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	int position = getAdapterPosition();
                	if (position == RecyclerView.NO_POSITION)
                		return;
					// Saved before any callback so the geocoding comparison can later call
					// showPickup with this row.
					index = position;

					PickupInfo pickup = list.get(position);

                    // Both branches end in store.showPickup(position), so the format of the
                    // receiver location does not change which call is made.
                    if(pickup.getReceiverLocation() != null && pickup.getReceiverLocation().contains(",")){
                        String latlng[] = pickup.getReceiverLocation().split(",");

                        store.showPickup(position);
                    }else {

                        store.showPickup(position);
                    }

                }
            });

            error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;

                    store.showError(position);


                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    store.showCancel(position);
                }
            });
        }
    }


    /**
     * The application context is cast to Global, so the app's Application class must be Global or
     * construction throws ClassCastException. The list reference is kept as given, and
     * getItemCount and binding read it directly.
     */
    public Mini_ToPickup_Adapter(ToPickupFragment store, Context c, ArrayList<PickupInfo> list, int columns) {
        this.store = store;
        this.c = c;
        this.app = (Global)c.getApplicationContext();
        this.list = list;
        this.columns = columns;
        typeface = Typeface.createFromAsset(c.getAssets() , "fonts/pyidaungsu.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the card RecyclerView layout
        // params and leaves attaching to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mini_pickup_item_n, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PickupInfo info = list.get(position);


        holder.sender.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);
        holder.status.setTypeface(typeface);
        holder.from.setTypeface(typeface);
        holder.to.setTypeface(typeface);
        holder.desc.setTypeface(typeface);

        // A null value, or one starting with the literal "anyType{}", becomes empty. For example,
        // sender "Shop A" with a null township shows "Shop A ()".
        String sender = info.getSender() != null && !info.getSender().startsWith("anyType{}") ? info.getSender() : "";
        String township = info.getTownshipName() != null && !info.getTownshipName().startsWith("anyType{}") ? info.getTownshipName() : "";
        String receiver = info.getReceiver() != null && !info.getReceiver().startsWith("anyType{}") ? info.getReceiver() : "";
        String rtownship = info.getToTownshipName() != null && !info.getToTownshipName().startsWith("anyType{}") ? info.getToTownshipName() : "";
        String status = info.getStatusType() != null && !info.getStatusType().startsWith("anyType{}") ? info.getStatusType() : "";
        String desc = info.getDescription() != null && !info.getDescription().startsWith("anyType{}") ? info.getDescription() : "";
        holder.sender.setText(sender+" ("+township+")");
        holder.receiver.setText(receiver+" ("+rtownship+")");
        holder.status.setText(status);
        holder.desc.setText(desc);

        // From/to names come from the mini-warehouse fields for "Main WareHouse Collector" and
        // from the warehouse fields for "Mini WareHouse Collector". Any other position leaves
        // these views unchanged, so a recycled card keeps the previous row's text.
        if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            String fromName = info.getFromWareHouseName() != null && !info.getFromWareHouseName().startsWith("anyType{}") ? info.getFromWareHouseName() : "";
            String toName = info.getToWareHouseName() != null && !info.getToWareHouseName().startsWith("anyType{}") ? info.getToWareHouseName() : "";
            holder.from.setText(fromName);
            holder.to.setText(toName);
        }else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            String fromName = info.getFromMiniWareHouseName() != null && !info.getFromMiniWareHouseName().startsWith("anyType{}") ? info.getFromMiniWareHouseName() : "";
            String toName = info.getToMiniWareHouseName() != null && !info.getToMiniWareHouseName().startsWith("anyType{}") ? info.getToMiniWareHouseName() : "";
            holder.from.setText(fromName);
            holder.to.setText(toName);
        }

        // The pattern uses a 12-hour clock with an AM/PM marker. SimpleDateFormat.format throws if
        // getUpdatedDate() returns null.
        SimpleDateFormat sm3 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        holder.dtime.setText(sm3.format(info.getUpdatedDate()));

        // Status 15 gets the blue background and every other status gets red. Both cases are set
        // on each bind because holders are reused.
        if (info.getStatus() == 15){
            holder.error.setBackground(store.getResources().getDrawable(R.drawable.blue_round));
        }else{
            holder.error.setBackground(store.getResources().getDrawable(R.drawable.red_round));
        }


        // Re-enabled on every bind so that a recycled card never keeps a disabled state.
        holder.pickup.setEnabled(true);
        
        
    }
    
    /**
     * Shared by both geocoding tasks. An empty ftownship means the next township found is the
     * first of the pair, and a finished comparison empties it again. The second lookup uses slat
     * and slng.
     */
    double flat=0.0,flng=0.0,slat=0.0,slng=0.0;
    /**
     * stownship holds only the second name, for the equality check and the mismatch message.
     */
    String ftownship = "",stownship="";
    /**
     * Sends a reverse-geocoding GET filtered to administrative_area_level_3, with language and
     * region parameters. If the reply's status is not OK, it retries the same coordinates with
     * ReverseGecodingExt. doInBackground returns null when the first argument is null or on any
     * exception, "" on a non-200 response, and otherwise the body.
     */
    public class ReverseGecoding extends AsyncTask<Double,Void,String> {

		Context context;
		private Address address;
		private String GEOCODINGKEY="&key=YOUR_GEOCODING_API_KEY";
		String STREET_TYPE = "&result_type=administrative_area_level_3";
		String LAN_REGION = "&language=my&region=MM";
		private String REVERSE_GEOCODING_URL="https://maps.googleapis.com/maps/api/geocode/json?latlng=";
		/**
		 * Kept so the fallback task can be started with the same coordinates from onPostExecute.
		 */
		Double lat=0.0,longi=0.0;
		
		public ReverseGecoding(Context context){
			this.context=context;
		}
		
		@Override
		protected String doInBackground(Double... latlng) {
			// A null latitude skips the request. The null result then leads to the "No Address"
			// dialog in onPostExecute.
			if(latlng[0]==null){
				return null;
			}else{
				lat = latlng[0];
				longi=latlng[1];
				HttpURLConnection urlConnection = null;
				try {
					// For example, 16.8 and 96.15 give
					// "...json?latlng=16.8,96.15&result_type=administrative_area_level_3&key=...&language=my&region=MM".
					String rgUrl = REVERSE_GEOCODING_URL + latlng[0] + "," + latlng[1]+STREET_TYPE+GEOCODINGKEY+LAN_REGION;
					
					URL url = new URL(rgUrl);
					urlConnection = (HttpURLConnection)
							url.openConnection();
					// The connect timeout is 15 s and the read timeout is 10 s. A timeout is
					// caught below and becomes a null result.
					urlConnection.setReadTimeout(10000);
					urlConnection.setConnectTimeout(15000);
					urlConnection.setDoInput(true);
					urlConnection.setRequestMethod("GET");
					urlConnection.connect();
						
					// A non-200 reply returns "", which onPostExecute handles the same way as
					// null.
					if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						return readResponse(urlConnection.getInputStream()).toString();
					} else {
						return "";
					}
				}catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					// Runs after the body has been read, or after a failure, so the connection is
					// released on every path.
					if (urlConnection != null) urlConnection.disconnect();
				}
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread. That is why it can show dialogs and change
			// the shared township fields without synchronization.
			super.onPostExecute(result);
			Log.i("Addr", String.valueOf(result));
			if(result!=null && !result.equals("")){
				try{
					
					JSONObject rootObject = new JSONObject(result);
					if(rootObject.getString("status").equalsIgnoreCase("OK")){
						JSONArray rootArray = rootObject.getJSONArray("results");
						if(rootArray.length()>0){
							// Only the first result's address_components are examined.
							JSONArray secArray = (JSONArray) rootArray.getJSONObject(0).getJSONArray("address_components");

							String townShip = "",subAdmin = "";
							// Each component is checked against its own type list, and the first
							// matching tag ends that inner loop. Later components overwrite
							// earlier ones, so the last administrative_area_level_3 component
							// decides townShip.
							for (int i = 0; i < secArray.length(); i++) {
								JSONObject get = secArray.getJSONObject(i);
								JSONArray get2 = get.getJSONArray("types");
								for (int j = 0; j < get2.length(); j++) {
									if(get2.getString(j).equalsIgnoreCase("administrative_area_level_3")){
										townShip = get.getString("long_name");
										break;
									}else if(get2.getString(j).equalsIgnoreCase("subadminarea")){
										subAdmin = get.getString("long_name");
										break;
									}
								}
								
							}
							
							// subadminarea is used only when no administrative_area_level_3 name
							// was found.
							if(townShip.equals("")){
								if(!subAdmin.equals("")){
									townShip = subAdmin;
								}
							}
							
							if(!townShip.equals("")){
								// Example: the receiver lookup gives "X", so ftownship = "X" and
								// the device lookup starts. If that returns "X", showPickup(index)
								// runs; if it returns "Y", a dialog lists both. Either way
								// ftownship resets to "". If the device lookup instead ends in "No
								// Address" or an exception, ftownship keeps "X" for the next
								// comparison.
								if(ftownship.equals("")){
									ftownship = townShip;
									// The device coordinates are copied into slat/slng before the
									// second lookup starts.
									slat = app.lat;
									slng = app.longi;
									new ReverseGecoding(context).execute(new Double[]{slat,slng});
								}else{
									stownship = townShip;
									if(ftownship.equals(stownship)){
										store.showPickup(index);
									}else{
										
									    String msg = "You are not near location!\nReceiver Location: "+ftownship+"\nDevice Location: "+stownship;
										app.showDialog(msg);

										
									}
									ftownship = "";
								}
							}else{
								app.showDialog("No Address");
							}
						}else{
							app.showDialog("No Address");
						}
					}else{
						// Retry without the result type filter
						new ReverseGecodingExt(context).execute(new Double[]{lat,longi});
					}
				}catch(Exception e){
					// A malformed reply (a missing key or wrong type) is only printed. No dialog
					// is shown and ftownship is left as it was.
					e.printStackTrace();
				}
			}else{
				app.showDialog("No Address");
			}
		}
		
		
	}
    
    
    /**
     * Repeats the lookup without the result_type filter. It takes the first result typed
     * "neighborhood" as the source of components. If its own status is not OK it shows "No
     * Address" and does not retry. Its success path matches ReverseGecoding, including starting
     * the device lookup.
     */
    public class ReverseGecodingExt extends AsyncTask<Double,Void,String> {

		Context context;
		private Address address;
		private String GEOCODINGKEY="&key=YOUR_GEOCODING_API_KEY";
		String STREET_TYPE = "&result_type=administrative_area_level_3";
		String LAN_REGION = "&language=my&region=MM";
		private String REVERSE_GEOCODING_URL="https://maps.googleapis.com/maps/api/geocode/json?latlng=";
		
		public ReverseGecodingExt(Context context){
			this.context=context;
		}
		
		@Override
		protected String doInBackground(Double... latlng) {
			if(latlng[0]==null){
				return null;
			}else{
				HttpURLConnection urlConnection = null;
				try {
					// STREET_TYPE is not appended, so results of every type come back for the
					// neighborhood search below.
					String rgUrl = REVERSE_GEOCODING_URL + latlng[0] + "," + latlng[1]+GEOCODINGKEY+LAN_REGION;
					
					URL url = new URL(rgUrl);
					urlConnection = (HttpURLConnection)
							url.openConnection();
					urlConnection.setReadTimeout(10000);
					urlConnection.setConnectTimeout(15000);
					urlConnection.setDoInput(true);
					urlConnection.setRequestMethod("GET");
					urlConnection.connect();
						
					if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						return readResponse(urlConnection.getInputStream()).toString();
					} else {
						return "";
					}
				}catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					if (urlConnection != null) urlConnection.disconnect();
				}
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("Addr", String.valueOf(result));
			if(result!=null && !result.equals("")){
				try{
					
					JSONObject rootObject = new JSONObject(result);
					if(rootObject.getString("status").equalsIgnoreCase("OK")){
						JSONArray rootArray = rootObject.getJSONArray("results");
						if(rootArray.length()>0){
							// Use the first result typed as a neighborhood, or the first result
							int n = 0;
							// The labeled break exits both loops at the first match. Example: if
							// results[0] has types ["route"] and results[1] has ["neighborhood",
							// "political"], then n = 1.
							search:
							for (int i = 0; i < rootArray.length(); i++) {
								JSONArray rootArrayJson = rootArray.getJSONObject(i).getJSONArray("types");
								for (int j = 0; j < rootArrayJson.length(); j++) {
									
									if(rootArrayJson.getString(j).equalsIgnoreCase("neighborhood")){
										n=i;
										break search;
									}
								}
								
							}
							JSONArray secArray = (JSONArray) rootArray.getJSONObject(n).getJSONArray("address_components");

							String townShip = "",subAdmin = "";
							for (int i = 0; i < secArray.length(); i++) {
								JSONObject get = secArray.getJSONObject(i);
								JSONArray get2 = get.getJSONArray("types");
								for (int j = 0; j < get2.length(); j++) {
									if(get2.getString(j).equalsIgnoreCase("administrative_area_level_3")){
										townShip = get.getString("long_name");
										break;
									}else if(get2.getString(j).equalsIgnoreCase("subadminarea")){
										subAdmin = get.getString("long_name");
										break;
									}
								}
								
							}
							
							if(townShip.equals("")){
								if(!subAdmin.equals("")){
									townShip = subAdmin;
								}
							}
							
							if(!townShip.equals("")){
								if(ftownship.equals("")){
									ftownship = townShip;
									slat = app.lat;
									slng = app.longi;
									// The device lookup always goes through the filtered
									// ReverseGecoding, even when the receiver's name came from
									// this fallback.
									new ReverseGecoding(context).execute(new Double[]{slat,slng});
								}else{
									stownship = townShip;
									if(ftownship.equals(stownship)){
										store.showPickup(index);
									}else{
										
									    String msg = "You are not near location!\nReceiver Location: "+ftownship+"\nDevice Location: "+stownship;
										app.showDialog(msg);
										
									}
									ftownship = "";
								}
							}else{
								app.showDialog("No Address");
							}
						}else{
							app.showDialog("No Address");
						}
					}else{
						// A second non-OK status ends the chain with a dialog.
						app.showDialog("No Address");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				app.showDialog("No Address");
			}
		}
		
		
	}

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so changes made to it elsewhere must be followed by a
        // notify call before RecyclerView sees them.
        return list.size();
    }


    /**
     * Joins the lines without line separators, which keeps JSON valid. The finally block closes
     * the reader and the stream inside it. An IOException goes to the caller's catch, which turns
     * it into a null result.
     */
    private static StringBuilder readResponse(InputStream inputStream) throws IOException, NullPointerException {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder response = new StringBuilder();
        String inputLine;
        try {
            while ((inputLine = in.readLine()) != null)
                response.append(inputLine);
        } finally {
            in.close();
        }
        return response;
    }


}
