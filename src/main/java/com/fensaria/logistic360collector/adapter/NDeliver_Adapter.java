/*
 * Binds PickupInfo records into deliver_item_next rows for NextdayDeliverFragment. Each row shows
 * the receiver name with the phone in parentheses, the destination township, the address and the
 * description, all in the asset font. A field is shown blank when it is null or when its text
 * begins with "anyType{}", so that marker never reaches the screen. onBindViewHolder hides the
 * button layout on every bind, so the edit and pickup buttons found in the holder never appear in
 * this list.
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

public class NDeliver_Adapter extends RecyclerView.Adapter<NDeliver_Adapter.MyViewHolder>{

    int columns = 0;
    String temp = "";
    String select_color = "";
    String select_size = "";
    int pcount = 1;

    NextdayDeliverFragment store;
    Context c;
    /**
     * This is the caller's list, kept without copying; rows bind from its current contents.
     */
    private ArrayList<PickupInfo> list;
    Typeface typeface;
    Global app;

    /**
     * Looks up the row's buttons, text views and button container once, so binding does not repeat
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView receiver, township, addr, desc, phone, dtime;
        public Button edit, pickup;
        public LinearLayout btn_layout;

        public MyViewHolder(View view) {
            super(view);
            edit = (Button) view.findViewById(R.id.edit);
            pickup = (Button) view.findViewById(R.id.pickup);
            receiver = (TextView) view.findViewById(R.id.receiver);
            township = (TextView) view.findViewById(R.id.township);
            addr = (TextView) view.findViewById(R.id.addr);
            desc = (TextView) view.findViewById(R.id.desc);
            btn_layout = (LinearLayout) view.findViewById(R.id.btn_layout);
        }
    }

    /**
     * Unlike the popup adapters, this one takes its context as an argument, and that context's
     * application object must be a Global.
     */
    public NDeliver_Adapter(NextdayDeliverFragment store, Context c, ArrayList<PickupInfo> list, int columns) {
        this.store = store;
        this.c = c;
        app = (Global) c.getApplicationContext();

        this.list = list;
        this.columns = columns;

        // The font is loaded once and applied to all four text views of every row.
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.deliver_item_next, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final PickupInfo s = list.get(position);

        holder.receiver.setTypeface(typeface);
        holder.township.setTypeface(typeface);
        holder.addr.setTypeface(typeface);
        holder.desc.setTypeface(typeface);

        // Each field starts empty, so a rejected value shows as nothing instead of the text
        // "null".
        String r = "";
        String rp = "";
        String tsp = "";
        String a = "";
        String d = "";

        // values starting with "anyType{}" are treated as empty
        if(s.getReceiver() != null && !s.getReceiver().startsWith("anyType{}")) {
            r = s.getReceiver();
        }

        if(s.getReceiverPhone() != null && !s.getReceiverPhone().startsWith("anyType{}")) {
            rp = s.getReceiverPhone();
        }

        if(s.getToTownshipName() != null && !s.getToTownshipName().startsWith("anyType{}")) {
            tsp = s.getToTownshipName();
        }

        if(s.getReceiverAddress() != null && !s.getReceiverAddress().startsWith("anyType{}")) {
            a = s.getReceiverAddress();
        }

        if(s.getDescription() != null && !s.getDescription().startsWith("anyType{}")) {
            d = s.getDescription();
        }

        // Receiver "X" with phone "09" shows "X (09)". If both values are rejected, the row shows
        // " ()", because the parentheses are always added.
        holder.receiver.setText(r+" ("+rp+")");
        holder.township.setText(tsp);
        holder.addr.setText(a);
        holder.desc.setText(d);

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

        // Set to GONE unconditionally on each bind, so a recycled holder cannot bring the buttons
        // back.
        holder.btn_layout.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Row count tracks the list's current size; an empty list shows no rows.
        return list.size();
    }
}
