/*
 * Renders finished deliveries as read-only rows. Each PickupInfo becomes a deliver_complete_item_n
 * row showing receiver, phone, township, address, description and the formatted update time, and
 * the button area is hidden. The view holder looks up its views once per inflated row.
 * onBindViewHolder cleans each text field before display, turning null or web-service placeholder
 * values into empty strings. The list is kept by reference, so changes to it show only after a
 * notify call on this adapter.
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

public class DeliverComplete_Adapter extends RecyclerView.Adapter<DeliverComplete_Adapter.MyViewHolder> {

    private ArrayList<PickupInfo> list;

    Typeface typeface;
    Global app;
    Context c;
    DeliverCompleteFragment store;
    int columns = 0;
    String temp = "";
    String select_color = "";
    String select_size = "";
    int pcount = 1;


    /**
     * Unlike the choose adapters, this one takes its context directly, and that context's
     * application must be a Global for the cast to succeed. The font is loaded here once rather
     * than on every bind.
     */
    public DeliverComplete_Adapter(DeliverCompleteFragment store, Context c, ArrayList<PickupInfo> pCart, int columns){
        this.store = store;
        this.c = c;
        this.app = (Global) c.getApplicationContext();
        this.list = pCart;
        this.columns = columns;

        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView receiver,township,addr,desc,dtime,deliverby,phone;
        public Button delivered;
        public LinearLayout btn_layout;

        public MyViewHolder(View view) {
            super(view);

            delivered = (Button) view.findViewById(R.id.delivered);
            receiver = (TextView) view.findViewById(R.id.receiver);
            township = (TextView) view.findViewById(R.id.township);
            addr = (TextView) view.findViewById(R.id.addr);
            desc = (TextView) view.findViewById(R.id.desc);
            dtime = (TextView) view.findViewById(R.id.date_time);

            btn_layout = (LinearLayout) view.findViewById(R.id.btn_layout);

        }
    }


    @Override
    public DeliverComplete_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.deliver_complete_item_n, parent, false);

        return new DeliverComplete_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DeliverComplete_Adapter.MyViewHolder holder, int position) {
        PickupInfo p = list.get(position);
        holder.receiver.setTypeface(typeface);
        holder.township.setTypeface(typeface);
        holder.addr.setTypeface(typeface);
        holder.desc.setTypeface(typeface);

        // "anyType{}" marks an empty value from the web service
        String name = "", phone = "" , township ="", addr = "", desc = "";

        // Each field starts empty and is replaced only when the value is non-null and does not
        // start with the placeholder. Because the check is startsWith, any value beginning with
        // "anyType{}" also prints as blank.
        if(p.getReceiver() != null && !p.getReceiver().startsWith("anyType{}")) name = p.getReceiver();
        if(p.getReceiverPhone() != null && !p.getReceiverPhone().startsWith("anyType{}")) phone = p.getReceiverPhone();
        if(p.getTownshipName() != null && !p.getTownshipName().startsWith("anyType{}")) township = p.getTownshipName();
        if(p.getReceiverAddress() != null && !p.getReceiverAddress().startsWith("anyType{}")) addr = p.getReceiverAddress();
        if(p.getDescription() != null && !p.getDescription().startsWith("anyType{}")) desc = p.getDescription();



        // The phone is shown in parentheses after the name. If both are blank the row reads " ()
        // ", and if only the phone is blank it reads the name followed by " () ".
        holder.receiver.setText(name + " ("+phone+") ");
        holder.township.setText(township);
        holder.addr.setText(addr);
        holder.desc.setText(desc);

        // The pattern gives 12-hour time, with hh running from 01 to 12, followed by an AM/PM
        // marker. A new formatter is built on each bind because SimpleDateFormat is not
        // thread-safe and should not be shared. A null updated date throws when it is formatted.
        SimpleDateFormat SDF = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

        final String dDtl = SDF.format(p.getUpdatedDate());
        holder.dtime.setText(dDtl);
		// The button area is set to GONE on every bind, so no row in this list shows it, including
		// a recycled holder that had it visible before.
		holder.btn_layout.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
