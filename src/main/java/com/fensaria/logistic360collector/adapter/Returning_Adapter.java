/*
 * Binds pickups waiting to be returned, read from PickupHistory, into cards that show sender,
 * receiver with township and address, description, pickup time, who acted, reason, the original
 * and return charges, and the last update time. Every text view and the button use the adapter's
 * bundled font. Null and flagged values become empty text before being set. The returned button
 * sends the card's adapter position to the fragment's showReturned, so positions must match the
 * list given to the constructor.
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
import com.fensaria.logistic360collector.fragment.ReturningFragment;
import com.fensaria.logistic360collector.model.PickupHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Returning_Adapter extends RecyclerView.Adapter<Returning_Adapter.MyViewHolder> {

    ReturningFragment store;
    Context c;
    Global app;
    int columns = 0;
    String temp = "", select_color = "", select_size = "";
    int pcount = 1;
    /**
     * The caller's list object itself; the owner must notify the adapter after changing it, since
     * count and binding read it directly.
     */
    private ArrayList<PickupHistory> list;
    /**
     * Loaded once from the app's assets and applied to every text view and the button on each
     * bind.
     */
    android.graphics.Typeface typeface;
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView sender, receiver, rtownship, raddr, desc, avail_time, rdate, returnby, reason, ocharges, rcharges;
        public Button returned;


        public MyViewHolder(View view) {
            super(view);
            sender = (TextView) view.findViewById(R.id.sender);
            receiver = (TextView) view.findViewById(R.id.receiver);
            rtownship = (TextView) view.findViewById(R.id.receiver_township);
            raddr = (TextView) view.findViewById(R.id.receiver_addr);
            desc = (TextView) view.findViewById(R.id.desc);
            avail_time=(TextView)view.findViewById(R.id.avail_time);
            returned=(Button)view.findViewById(R.id.returned);
            rdate=(TextView)view.findViewById(R.id.date_time);
            returnby=(TextView)view.findViewById(R.id.return_by);
            reason=(TextView)view.findViewById(R.id.reason);
            ocharges=(TextView)view.findViewById(R.id.ocharges);
            rcharges=(TextView)view.findViewById(R.id.rcharges);
            returned.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos=getAdapterPosition();
                    // Taps while the holder is detached or the list is mid-update report
                    // NO_POSITION and are dropped instead of reaching the fragment.
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    store.showReturned(pos);
                }
            });
        }


    }

    public Returning_Adapter(ReturningFragment store,Context c,  ArrayList<PickupHistory> list,int columns) {
        this.store=store;
        this.c = c;
        // The application class must be Global for this cast to succeed.
        app=(Global)c.getApplicationContext();
        this.list = list;
        this.columns = columns;
        typeface= Typeface.createFromAsset(c.getAssets(),"fonts/pyidaungsu.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.returning_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The adapter position is the list index, so display order is list order.
        PickupHistory p = list.get(position);
        // Fonts are set again on each bind, so a recycled card shows the same font as a new one.
        holder.sender.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);
        holder.rtownship.setTypeface(typeface);
        holder.raddr.setTypeface(typeface);
        holder.desc.setTypeface(typeface);
        holder.avail_time.setTypeface(typeface);
        holder.returned.setTypeface(typeface);
        holder.rdate.setTypeface(typeface);
        holder.returnby.setTypeface(typeface);
        holder.reason.setTypeface(typeface);
        holder.ocharges.setTypeface(typeface);
        holder.rcharges.setTypeface(typeface);
        // values starting with "anyType{}" are treated as empty
        String sender= p.getSender() != null && !p.getSender().startsWith("anyType{}") ? p.getSender() : "";
        String senderPhone = p.getSenderPhone() != null && !p.getSenderPhone().startsWith("anyType{}") ? p.getSenderPhone() : "";
        String receiver = p.getReceiver() != null && !p.getReceiver().startsWith("anyType{}") ? p.getReceiver() : "";
        String receiverPhone = p.getReceiverPhone() != null && !p.getReceiverPhone().startsWith("anyType{}") ? p.getReceiverPhone() : "";
        String receiverTownship = p.getToTownshipName() != null && !p.getToTownshipName().startsWith("anyType{}") ? p.getToTownshipName() : "";
        // The " - " joiner is part of the division value, so township "North" with division "East"
        // shows "North - East", and a missing division leaves just "North".
        String receiverDivision = p.getReceiverDivision() != null && !p.getReceiverDivision().startsWith("anyType{}") ? " - "+p.getReceiverDivision() : "";
        String receiverAddress = p.getReceiverAddress() != null && !p.getReceiverAddress().startsWith("anyType{}") ? p.getReceiverAddress() : "";
        String description= p.getDescription() != null && !p.getDescription().startsWith("anyType{}") ? p.getDescription() : "";
        // The pickup time is shown as the stored text, without date formatting.
        String avatime=p.getPickupTime() != null && !p.getPickupTime().startsWith("anyType{}") ? p.getPickupTime() : "";
        String rby=p.getLoginName() != null && !p.getLoginName().startsWith("anyType{}") ? p.getLoginName() : "";
        String rreason=p.getReasonType() != null && !p.getReasonType().startsWith("anyType{}") ? p.getReasonType() : "";


        // An empty phone still leaves the brackets, so a sender "Shop" with no phone shows "Shop()
        // ".
        holder.sender.setText(sender+"("+senderPhone+") ");
        holder.receiver.setText(receiver+"("+receiverPhone+") ");
        holder.raddr.setText(receiverAddress);
        holder.rtownship.setText(receiverTownship+receiverDivision);
        holder.desc.setText(description);
        holder.avail_time.setText(avatime);
        holder.returnby.setText(rby);
        holder.reason.setText(rreason);
        // Concatenating with an empty string turns each charge into text in its default Java form,
        // with no currency or digit grouping.
        holder.ocharges.setText(p.getOriginalCharges()+"");
        holder.rcharges.setText(p.getReturnCharges()+"");
        // Month comes first and hours use a 12-hour clock with an AM/PM marker, so 14:05:09 is
        // shown as 02:05:09 PM; the pattern follows the device's default locale.
        SimpleDateFormat resultformat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");

        holder.rdate.setText(resultformat.format(p.getUpdatedDate()));

    }
    @Override
    public int getItemCount() {
       // Reads the shared list each time, so the count tracks the owner's changes.
       return list.size();
    }
}
