/*
 * Binds returned pickups, read from PickupInfo, into read-only cards that show sender, receiver,
 * their townships and addresses, description, status, reason, who acted, the request date and the
 * last update time. Every text view is set to the adapter's bundled font, with no per-field
 * detection. Null and flagged values become empty text before being joined and set. Township and
 * division are always joined with a hyphen, and the two dates use different formats: the full
 * update time and a day-first request date.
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
import com.fensaria.logistic360collector.fragment.ReturnedFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Returned_Adapter extends RecyclerView.Adapter<Returned_Adapter.MyViewHolder> {

    ReturnedFragment store;
    Context c;
    Global app;
    int columns = 0;
    String temp = "", select_color = "", select_size = "";
    int pcount = 1;
    /**
     * The caller's list object itself; the owner must notify the adapter after changing it, since
     * count and binding read it directly.
     */
    private ArrayList<PickupInfo> list;
    /**
     * Loaded once from the app's assets and applied to all twelve text views on each bind.
     */
    android.graphics.Typeface typeface;
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public Button reprint;
        public TextView sender,township,addr,receiver,desc,status,atime,rtownship,rdate,raddr,reason,aby;


        /**
         * Only looks up the views; this card registers no click listener, so rows have no tap
         * action.
         */
        public MyViewHolder(View view) {
            super(view);
            sender = (TextView) view.findViewById(R.id.sender);
            township = (TextView) view.findViewById(R.id.sender_township);
            addr = (TextView) view.findViewById(R.id.sender_addr);
            receiver = (TextView) view.findViewById(R.id.receiver);
            rtownship = (TextView) view.findViewById(R.id.receiver_township);
            raddr = (TextView) view.findViewById(R.id.receiver_addr);
            desc = (TextView) view.findViewById(R.id.desc);
            status=(TextView)view.findViewById(R.id.status);
            reason=(TextView)view.findViewById(R.id.reason);
            atime=(TextView)view.findViewById(R.id.action_time);
            rdate=(TextView)view.findViewById(R.id.request_date);
            aby=(TextView)view.findViewById(R.id.action_by);

        }


    }

    public Returned_Adapter(ReturnedFragment store,Context c,  ArrayList<PickupInfo> list,int columns) {
        this.store=store;
        this.c = c;
        // The application class must be Global for this cast; the stored object is not read while
        // binding.
        app=(Global)c.getApplicationContext();
        this.list = list;
        this.columns = columns;
        typeface= Typeface.createFromAsset(c.getAssets(),"fonts/pyidaungsu.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.returned_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The adapter position is the list index, so display order is list order.
        PickupInfo post = list.get(position);
        // Every view is set to the same font on each bind, so a recycled card never keeps another
        // font.
        holder.sender.setTypeface(typeface);
        holder.township.setTypeface(typeface);
        holder.addr.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);
        holder.rtownship.setTypeface(typeface);
        holder.raddr.setTypeface(typeface);
        holder.desc.setTypeface(typeface);
        holder.status.setTypeface(typeface);
        holder.reason.setTypeface(typeface);
        holder.rdate.setTypeface(typeface);
        holder.atime.setTypeface(typeface);
        holder.aby.setTypeface(typeface);
        // values starting with "anyType{}" are treated as empty
        String sender=post.getSender() != null && !post.getSender().startsWith("anyType{}") ? post.getSender() : "";
        String senderPhone = post.getSenderPhone() != null && !post.getSenderPhone().startsWith("anyType{}") ? post.getSenderPhone() : "";
        String senderTownship = post.getTownshipName() != null && !post.getTownshipName().startsWith("anyType{}") ? post.getTownshipName() : "";
        String senderDivision = post.getDivisionName() != null && !post.getDivisionName().startsWith("anyType{}") ? post.getDivisionName() : "";
        String senderAddress = post.getSenderAddress() != null && !post.getSenderAddress().startsWith("anyType{}") ? post.getSenderAddress() : "";
        String receiver = post.getReceiver() != null && !post.getReceiver().startsWith("anyType{}") ? post.getReceiver() : "";
        String receiverPhone = post.getReceiverPhone() != null && !post.getReceiverPhone().startsWith("anyType{}") ? post.getReceiverPhone() : "";
        String receiverTownship = post.getReceiverTownship() != null && !post.getReceiverTownship().startsWith("anyType{}") ? post.getReceiverTownship() : "";
        String receiverDivision = post.getReceiverDivision() != null && !post.getReceiverDivision().startsWith("anyType{}") ? post.getReceiverDivision() : "";
        String receiverAddress = post.getReceiverAddress() != null && !post.getReceiverAddress().startsWith("anyType{}") ? post.getReceiverAddress() : "";
        String description= post.getDescription() != null && !post.getDescription().startsWith("anyType{}") ? post.getDescription() : "";
        String status = post.getStatusType() != null && !post.getStatusType().startsWith("anyType{}") ? post.getStatusType() : "";
        String reason = post.getReasonType() != null && !post.getReasonType().startsWith("anyType{}") ? post.getReasonType() : "";
        // The login name is shown in the action-by field.
        String loginName = post.getLoginName() != null && !post.getLoginName().startsWith("anyType{}") ? post.getLoginName() : "";


        // An empty phone still leaves the brackets, so a sender "Shop" with no phone shows "Shop()
        // ".
        holder.sender.setText(sender+"("+senderPhone+") ");
        holder.addr.setText(senderAddress);
        // The hyphen is added whatever the values are, so township "North" and division "East"
        // show "North-East", a missing division shows "North-", and both missing show "-".
        holder.township.setText(senderTownship+"-"+senderDivision);

        holder.receiver.setText(receiver+"("+receiverPhone+") ");
        holder.raddr.setText(receiverAddress);
        holder.rtownship.setText(receiverTownship+"-"+receiverDivision);
        holder.status.setText(status);
        holder.desc.setText(description);
        holder.reason.setText(reason);
        holder.aby.setText(loginName);
        // The update time is month first on a 12-hour clock with an AM/PM marker, so 14:05:09 is
        // shown as 02:05:09 PM; the request date is day first, so the 5th of March starts
        // "05/03/".
        SimpleDateFormat resultformat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");

        holder.atime.setText(resultformat.format(post.getUpdatedDate()));
        // Only the day part of the creation date is shown, through the day-first format.
        holder.rdate.setText(dateformat.format(post.getCreatedDate()));

    }
    @Override
    public int getItemCount() {
       // Reads the shared list each time, so the count tracks the owner's changes.
       return list.size();
    }
}
