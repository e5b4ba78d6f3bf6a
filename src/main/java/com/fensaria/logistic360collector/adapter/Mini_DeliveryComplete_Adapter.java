/*
 * Shows completed deliveries by binding a list of PickupInfo records to
 * mini_deliver_complete_item_n rows in a RecyclerView. The constructor keeps the list, the hosting
 * DeliverCompleteFragment and the Global application object, and loads the pyidaungsu font once.
 * onCreateViewHolder inflates a row, and MyViewHolder finds its views and hides the button row.
 * onBindViewHolder then fills that row from the item at the given position. It blanks out unusable
 * text, chooses the from/to names by the logged-in user's position name, and formats the item's
 * updated date.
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
import com.fensaria.logistic360collector.fragment.DeliverCompleteFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Mini_DeliveryComplete_Adapter  extends RecyclerView.Adapter<Mini_DeliveryComplete_Adapter.MyViewHolder>{
    private ArrayList<PickupInfo> list;
    Context c;
    int columns = 0;
    Global app;
    DeliverCompleteFragment store;
    Typeface typeface;
    String temp = "",select_color = "",select_size = "";
    int pcount = 1;
    /**
     * Finds one row's views once, when the row is inflated, so binding never searches the view
     * tree again. Hiding btn_layout here means no row in this list shows action buttons.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView   desc,sender,receiver, status, from, to, dtime, township, rtownship,deliverby;
        public Button  pickup;
        public LinearLayout btn_layout;
        public MyViewHolder(View view) {
            super(view);

            pickup = (Button) view.findViewById(R.id.pickup);
            sender = (TextView) view.findViewById(R.id.sender);
            receiver = (TextView) view.findViewById(R.id.receiver);
            desc = (TextView) view.findViewById(R.id.desc);
            from = (TextView) view.findViewById(R.id.from);
            to = (TextView) view.findViewById(R.id.to);
            dtime = (TextView) view.findViewById(R.id.date_time);
            btn_layout = (LinearLayout) view.findViewById(R.id.btn_layout);
            btn_layout.setVisibility(View.GONE);

        }



    }
    /**
     * The application context is cast to Global, so any other application class throws
     * ClassCastException here. The font is read from assets once, and every row shares it.
     */
    public Mini_DeliveryComplete_Adapter(DeliverCompleteFragment store,  Context c,  ArrayList<PickupInfo> list,int columns) {

        this.store=store;
        this.c=c;
        this.app =(Global) c.getApplicationContext();
        this.list=list;
        this.columns=columns;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    @Override
    public Mini_DeliveryComplete_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mini_deliver_complete_item_n, parent, false);

        return new Mini_DeliveryComplete_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Mini_DeliveryComplete_Adapter.MyViewHolder holder, int position) {
        // RecyclerView supplies a position between 0 and getItemCount()-1, so the lookup stays
        // inside the list. The font is set again on every bind because views are recycled.
        PickupInfo item = list.get(position);
        holder.sender.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);

        holder.from.setTypeface(typeface);
        holder.to.setTypeface(typeface);

        holder.desc.setTypeface(typeface);

        // Each text field is treated as empty when it is null or starts with the literal
        // anyType{}. Neither case is shown on screen.
        String sender  = (item.getSender()!=null && !item.getSender().startsWith("anyType{}")) ? item.getSender() : "";
        String township  = (item.getTownshipName()!=null && !item.getTownshipName().startsWith("anyType{}")) ? item.getTownshipName() : "";
        String receiver  = (item.getReceiver()!=null && !item.getReceiver().startsWith("anyType{}")) ? item.getReceiver() : "";
        String rtownship  = (item.getToTownshipName()!=null && !item.getToTownshipName().startsWith("anyType{}")) ? item.getToTownshipName() : "";
        String description  = (item.getDescription()!=null && !item.getDescription().startsWith("anyType{}")) ? item.getDescription() : "";


        // Name and township are joined as name (township). Sender A with an empty township shows
        // as A (), because the parentheses are always added.
        holder.sender.setText(sender+" ("+township+")");
        holder.receiver.setText(receiver+ " ("+rtownship+")");
        holder.desc.setText(description);


        // The user's position name selects which pair of names fills from and to. Mini WareHouse
        // Collector gets warehouse names, and Main WareHouse Collector gets mini warehouse names.
        // Any other position name leaves both views as they already were.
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



        // hh with a gives a 12-hour clock with an AM/PM marker in the default locale. An updated
        // time of 14:05:09 appears as 02:05:09 PM after the month/day/year part.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        holder.dtime.setText(formatter.format(item.getUpdatedDate()));


    }




    @Override
    public int getItemCount() {
        // The adapter reads the caller's list directly, so the caller must notify it after adding
        // or removing items.
        return list.size();
    }
}
