/*
 * Turns each PickupHistory in a list into one row of the today_sending_item layout, showing the
 * waybill, sender, receiver, from and to places, description, parcel quantity, value and charges.
 * Text fields that are null or start with "anyType{}" are shown as empty. A township and its
 * division are joined as "township - division". The adapter reads the list it was handed on every
 * bind, so each row shows that list's contents at the moment it is bound.
 */
package com.fensaria.logistic360collector.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.fragment.TodaySendingFragment;
import com.fensaria.logistic360collector.model.PickupHistory;

import java.util.ArrayList;

public class TodaySending_Adapter extends RecyclerView.Adapter<TodaySending_Adapter.MyViewHolder> {

    String temp = "";
    /**
     * getItemCount and onBindViewHolder both read this same list, so the row count and the row
     * data always come from one source.
     */
    private ArrayList<PickupHistory> list;
    TodaySendingFragment store;
    Context context;
    Typeface typeface;
    Global app;
    int columns = 0;
    String select_color = "";
    String select_size= "";
    int pcount = 1;

    /**
     * Looks up the nine TextViews once per inflated row, so rebinding a recycled row only sets
     * text and fonts.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView receiver,sender,waybill,from_township,to_township,desc,parcel_qty,parcel_val,charges;

        public MyViewHolder(View view) {
            super(view);

            receiver = (TextView) view.findViewById(R.id.receiver);
            sender = (TextView) view.findViewById(R.id.sender);
            waybill = (TextView) view.findViewById(R.id.waybill);
            from_township = (TextView) view.findViewById(R.id.from_township);
            to_township = (TextView) view.findViewById(R.id.to_township);
            desc = (TextView) view.findViewById(R.id.desc);
            parcel_qty = (TextView) view.findViewById(R.id.parcel_qty);
            parcel_val = (TextView) view.findViewById(R.id.parcel_val);
            charges = (TextView) view.findViewById(R.id.charges);

        }
    }

    public TodaySending_Adapter(TodaySendingFragment store, Context context, ArrayList<PickupHistory> list, int c) {
        this.store = store;
        this.context = context;
        // The cast needs the application class to be Global; with any other application class,
        // construction fails with a ClassCastException.
        app = (Global)context.getApplicationContext();
        this.list = list;
        this.columns = c;
        // The font is loaded from assets once here and shared by every row, instead of being read
        // again on each bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pyidaungsu.ttf");

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.today_sending_item, parent, false);
        return new MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final PickupHistory x = list.get(position);

        String rcp = "";
        String sender = "";

        // values starting with "anyType{}" are empty SOAP fields
        if(x.getReceiver()!=null) {
            if (!x.getReceiver().startsWith("anyType{}")) {
                rcp = x.getReceiver();
            }
        }

        if(x.getSender()!=null) {
            if (!x.getSender().startsWith("anyType{}")) {
                sender = x.getSender();
            }
        }

        String sendertsp = "";
        String senderdv = "";


        if(x.getSenderTownship()!=null) {
            if (!x.getSenderTownship().startsWith("anyType{}")) {
                sendertsp = x.getSenderTownship();
            }
        }

        // The separator comes with the division, so township "A" and division "B" give "A - B", a
        // missing division gives "A", and a missing township with division "B" gives " - B".
        if(x.getSenderDivision()!=null) {
            if (!x.getSenderDivision().startsWith("anyType{}")) {
                senderdv = " - "+x.getSenderDivision();
            }
        }


        String rcptsp = "";
        String rcpdv = "";


        if(x.getReceiverTownship()!=null) {
            if (!x.getReceiverTownship().startsWith("anyType{}")) {
                rcptsp = x.getReceiverTownship();
            }
        }

        if(x.getReceiverDivision()!=null) {
            if (!x.getReceiverDivision().startsWith("anyType{}")) {
                rcpdv = " - "+x.getReceiverDivision();
            }
        }



        String desc = "";

        if(x.getDescription()!=null) {
            if (!x.getDescription().startsWith("anyType{}")) {
                desc = x.getDescription();
            }
        }




        // The waybill is shown as returned, without the null or anyType check used for the other
        // text fields.
        holder.waybill.setText(x.getWayBillNo());
        holder.receiver.setText(rcp);
        holder.sender.setText(sender);
        holder.from_township.setText(sendertsp+senderdv);
        holder.to_township.setText(rcptsp+rcpdv);


        holder.desc.setText(desc);
        // Concatenating with "" hands setText a String, so an int result is shown as digits rather
        // than being taken by setText(int) as a string resource id.
        holder.parcel_qty.setText(""+x.getPickupQty());
        holder.parcel_val.setText(""+x.getActualValue());
        holder.charges.setText(""+x.getCharges());


        // Only the five free-text fields get the loaded font; the waybill and the three numeric
        // fields keep the layout's font.
        holder.receiver.setTypeface(typeface);
        holder.sender.setTypeface(typeface);
        holder.from_township.setTypeface(typeface);
        holder.to_township.setTypeface(typeface);
        holder.desc.setTypeface(typeface);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
