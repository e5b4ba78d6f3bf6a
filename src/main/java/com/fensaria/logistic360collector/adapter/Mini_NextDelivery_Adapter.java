/*
 * Shows next-day deliveries by filling mini_pickup_item_next rows from a list of PickupInfo
 * records. The adapter is built with the list, the hosting NextdayDeliverFragment and a context
 * whose application object is Global, and it loads the pyidaungsu font once. MyViewHolder looks up
 * the row views and hides the button row. onBindViewHolder writes sender, receiver, status and
 * description text, then the from/to names chosen by the user's position name, then the updated
 * time.
 */
package com.fensaria.logistic360collector.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.fragment.NextdayDeliverFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Mini_NextDelivery_Adapter  extends RecyclerView.Adapter<Mini_NextDelivery_Adapter.MyViewHolder> {
    private ArrayList<PickupInfo> list;
    Context c;
    int columns = 0;
    Global app;
    NextdayDeliverFragment store;
    Typeface typeface;
    String temp = "", select_color = "", select_size = "";
    int pcount = 1;

    /**
     * Caches the row views at inflation time. Unlike the pickup list, this adapter finds the
     * status view and hides btn_layout, so the pickup button is never reachable from a row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView status, sender, receiver, desc, from, to, dtime, township, rtownship;
        public Button pickup;
        public LinearLayout btn_layout;

        public MyViewHolder(View view) {
            super(view);

            pickup = (Button) view.findViewById(R.id.pickup);
            sender = (TextView) view.findViewById(R.id.sender);
            receiver = (TextView) view.findViewById(R.id.receiver);
            status = (TextView) view.findViewById(R.id.status);
            desc = (TextView) view.findViewById(R.id.desc);
            from = (TextView) view.findViewById(R.id.from);
            to = (TextView) view.findViewById(R.id.to);
            dtime = (TextView) view.findViewById(R.id.date_time);
            btn_layout = (LinearLayout) view.findViewById(R.id.btn_layout);
            btn_layout.setVisibility(View.GONE);

        }


    }

    /**
     * The Global cast fails with ClassCastException if the application class is anything else.
     * Creating the typeface here, instead of per bind, keeps asset reads to one per adapter.
     */
    public Mini_NextDelivery_Adapter(NextdayDeliverFragment store, Context c, ArrayList<PickupInfo> list, int columns) {

        this.store = store;
        this.c = c;
        this.app = (Global) c.getApplicationContext();
        this.list = list;
        this.columns = columns;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    @Override
    public Mini_NextDelivery_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mini_pickup_item_next, parent, false);

        return new Mini_NextDelivery_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Mini_NextDelivery_Adapter.MyViewHolder holder, int position) {
        // Recycled views may have held another item, so the font and every text field are set
        // again on each bind.
        PickupInfo item = list.get(position);
        holder.sender.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);
        holder.status.setTypeface(typeface);
        holder.from.setTypeface(typeface);
        holder.to.setTypeface(typeface);

        holder.desc.setTypeface(typeface);


        // A field that is null or begins with anyType{} becomes an empty string. The view then
        // shows nothing for it.
        String sender  = (item.getSender()!=null && !item.getSender().startsWith("anyType{}")) ? item.getSender() : "";
        String township  = (item.getTownshipName()!=null && !item.getTownshipName().startsWith("anyType{}")) ? item.getTownshipName() : "";
        String receiver  = (item.getReceiver()!=null && !item.getReceiver().startsWith("anyType{}")) ? item.getReceiver() : "";
        String rtownship  = (item.getToTownshipName()!=null && !item.getToTownshipName().startsWith("anyType{}")) ? item.getToTownshipName() : "";

        // The status text is taken from getStatusType as a string and shown as it is, after the
        // same anyType{} check.
        String status  = (item.getStatusType()!=null && !item.getStatusType().startsWith("anyType{}")) ? item.getStatusType() : "";
        String description  = (item.getDescription()!=null && !item.getDescription().startsWith("anyType{}")) ? item.getDescription() : "";


        // Concatenation always keeps the parentheses. Receiver B with township C shows as B (C),
        // and an empty township gives B ().
        holder.sender.setText(sender+" ("+township+")");
        holder.receiver.setText(receiver+ " ("+rtownship+")");
        holder.status.setText(status);
        holder.desc.setText(description);

        // Mini WareHouse Collector users see warehouse names, and Main WareHouse Collector users
        // see mini warehouse names. Because of the else-if, any other position name writes neither
        // view on this bind.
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



        // A new formatter is built per bind, with a 12-hour clock and an AM/PM marker in the
        // default locale. For example, 09:30:00 in the evening becomes 09:30:00 PM.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        holder.dtime.setText(formatter.format(item.getUpdatedDate()));







    }




    @Override
    public int getItemCount() {
        // Row count is the current size of the list given to the constructor.
        return list.size();
    }
}
