/*
 * Shows next-day pickups by filling mini_pickup_item_next rows from PickupInfo records, with its
 * action buttons left in place. The constructor stores the list, the NextdayPickupFragment host
 * and the Global application object, and loads the pyidaungsu font once. MyViewHolder finds the
 * edit, pickup and error buttons plus the text views. onBindViewHolder fills the text, chooses
 * from/to names by the user's position name, and formats the updated date. It then colours the
 * error button by the item's numeric status, using drawables from the fragment's resources, and
 * enables pickup.
 */
package com.fensaria.logistic360collector.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.fragment.NextdayPickupFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Mini_NextPickup_Adapter extends RecyclerView.Adapter<Mini_NextPickup_Adapter.MyViewHolder> {
    private ArrayList<PickupInfo> list;
    Context c;
    int columns = 0;
    Global app;
    NextdayPickupFragment store;
    Typeface typeface;
    String temp = "", select_color = "", select_size = "";
    int pcount = 1;

    /**
     * Looks up the views once per inflated row. No click listeners are attached here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView status, sender, receiver, desc, from, to, dtime, township, rtownship;
        public Button edit, pickup, error;

        public MyViewHolder(View view) {
            super(view);

            edit = (Button) view.findViewById(R.id.edit);
            pickup = (Button) view.findViewById(R.id.pickup);
            error = (Button) view.findViewById(R.id.error);
            sender = (TextView) view.findViewById(R.id.sender);
            receiver = (TextView) view.findViewById(R.id.receiver);
            status = (TextView) view.findViewById(R.id.status);
            desc = (TextView) view.findViewById(R.id.desc);
            from = (TextView) view.findViewById(R.id.from);
            to = (TextView) view.findViewById(R.id.to);
            dtime = (TextView) view.findViewById(R.id.date_time);

        }
    }

    /**
     * The context's application object must be Global, or the cast throws. The shared typeface is
     * loaded from assets here so binding does no file access.
     */
    public Mini_NextPickup_Adapter(NextdayPickupFragment store, Context c, ArrayList<PickupInfo> list, int columns) {

        this.store = store;
        this.c = c;
        this.app = (Global) c.getApplicationContext();
        this.list = list;
        this.columns = columns;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mini_pickup_item_next, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position is always in 0..getItemCount()-1 when RecyclerView calls this. Every field is
        // rewritten because the holder may be reused from another item.
        PickupInfo item = list.get(position);
        holder.sender.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);
        holder.status.setTypeface(typeface);
        holder.from.setTypeface(typeface);
        holder.to.setTypeface(typeface);

        holder.desc.setTypeface(typeface);


        // Null or anyType{}-prefixed values are replaced by an empty string before display.
        String sender  = (item.getSender()!=null && !item.getSender().startsWith("anyType{}")) ? item.getSender() : "";
        String township  = (item.getTownshipName()!=null && !item.getTownshipName().startsWith("anyType{}")) ? item.getTownshipName() : "";
        String receiver  = (item.getReceiver()!=null && !item.getReceiver().startsWith("anyType{}")) ? item.getReceiver() : "";
        String rtownship  = (item.getToTownshipName()!=null && !item.getToTownshipName().startsWith("anyType{}")) ? item.getToTownshipName() : "";

        String status  = (item.getStatusType()!=null && !item.getStatusType().startsWith("anyType{}")) ? item.getStatusType() : "";
        String description  = (item.getDescription()!=null && !item.getDescription().startsWith("anyType{}")) ? item.getDescription() : "";


        // Sender and township are combined as sender (township). With an empty sender and township
        // X, the result is " (X)", with a leading space.
        holder.sender.setText(sender+" ("+township+")");
        holder.receiver.setText(receiver+ " ("+rtownship+")");
        holder.status.setText(status);
        holder.desc.setText(description);

        // The position name decides the source and destination columns: warehouse names for the
        // mini collector, mini warehouse names for the main collector. Other position names set
        // neither view.
        if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            String from = (item.getFromWareHouseName()!=null && !item.getFromWareHouseName().startsWith("anyType{}")) ? item.getFromWareHouseName() : "";
            String to = (item.getToWareHouseName()!=null && !item.getToWareHouseName().startsWith("anyType{}")) ? item.getToWareHouseName() : "";
            holder.from.setText(from);
            holder.to.setText(to);
        }else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            String from = (item.getFromMiniWareHouseName()!=null && !item.getFromMiniWareHouseName().startsWith("anyType{}")) ? item.getFromMiniWareHouseName() : "";

            String to = (item.getToMiniWareHouseName()!=null && !item.getToMiniWareHouseName().startsWith("anyType{}")) ? item.getToMiniWareHouseName() : "";

            holder.from.setText(from);
            holder.to.setText(to);
        }



        // The output is month/day/year with a 12-hour time and a marker. 00:15:00 becomes 12:15:00
        // AM.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        holder.dtime.setText(formatter.format(item.getUpdatedDate()));

        // A status of exactly 15 gives the error button blue_round, and every other value gives
        // red_round. The drawables come from the fragment's resources, so the fragment must be
        // attached while rows bind.
        if (item.getStatus()==15) {
            holder.error.setBackground(store.getResources().getDrawable(R.drawable.blue_round));
        } else {
            holder.error.setBackground(store.getResources().getDrawable(R.drawable.red_round));
        }

        // The pickup button is re-enabled on every bind. A recycled row that was disabled
        // elsewhere becomes clickable again for its new item.
        holder.pickup.setEnabled(true);

    }


    @Override
    public int getItemCount() {
        // Size comes straight from the caller's list, which must not be null.
        return list.size();
    }
}
