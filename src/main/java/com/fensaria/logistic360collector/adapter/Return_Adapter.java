/*
 * Binds pickup history entries on the return screen into cards that show sender, receiver, both
 * addresses and townships, status, description, reason and last update time. Each field is read
 * from a PickupHistory, and a null value is blanked the same way as the flagged prefix. Before
 * each text is set, the application-wide detector scores it, and the view gets app.ztypeface when
 * the score is above 0.999 and app.typeface otherwise. The reprint button sends the card's adapter
 * position to the fragment's reprintPickup, so positions must line up with the list given to the
 * constructor.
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
import com.fensaria.logistic360collector.fragment.ReturnFragment;
import com.fensaria.logistic360collector.model.PickupHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Return_Adapter extends RecyclerView.Adapter<Return_Adapter.MyViewHolder> {

    ReturnFragment store;
    Context c;
    Global app;
    int columns = 0;
    String temp = "", select_color = "", select_size = "";
    int pcount = 1;
    /**
     * The caller's list object itself, not a copy; getItemCount and binding read it directly, so
     * the owner must notify the adapter after changing it.
     */
    private ArrayList<PickupHistory> list;
    /**
     * Bundled font used only for the reason text; the other views take one of the application's
     * two typefaces.
     */
    android.graphics.Typeface typeface;
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView sender,township,addr,receiver,desc,status,atime,stownship,saddr,reason;
        public Button reprint;


        public MyViewHolder(View view) {
            super(view);
            township = (TextView) view.findViewById(R.id.township);
            addr = (TextView) view.findViewById(R.id.addr);
            receiver = (TextView) view.findViewById(R.id.receiver);
            desc = (TextView) view.findViewById(R.id.desc);
            status=(TextView)view.findViewById(R.id.status);
            stownship=(TextView)view.findViewById(R.id.stownship);
            atime=(TextView)view.findViewById(R.id.action_time);
            saddr=(TextView)view.findViewById(R.id.saddr);
            sender=(TextView)view.findViewById(R.id.sender);
            reason=(TextView)view.findViewById(R.id.reason);
            reprint=(Button)view.findViewById(R.id.reprint);
            reprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos=getAdapterPosition();
                    // Taps that arrive while the holder is detached or the list is mid-update
                    // report NO_POSITION and are dropped instead of reaching the fragment.
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    store.reprintPickup(pos);
                }
            });
        }


    }

    public Return_Adapter(ReturnFragment store,Context c,  ArrayList<PickupHistory> list,int columns) {
        this.store=store;
        this.c = c;
        // The application class must be Global, because its detector and both of its typefaces are
        // used on every bind.
        app=(Global)c.getApplicationContext();
        this.list = list;
        this.columns = columns;
        typeface= Typeface.createFromAsset(c.getAssets(),"fonts/pyidaungsu.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ireturn_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The adapter position is used directly as the index into the list, so list order is the
        // display order.
        PickupHistory post = list.get(position);
        // values starting with "anyType{}" are treated as empty
        String sender=post.getSender() != null && !post.getSender().startsWith("anyType{}") ? post.getSender() : "";
        String senderPhone = post.getSenderPhone() != null && !post.getSenderPhone().startsWith("anyType{}") ? post.getSenderPhone() : "";
        String senderTownship = post.getTownshipName() != null && !post.getTownshipName().startsWith("anyType{}") ? post.getTownshipName() : "";
        // The " - " joiner is part of the division value, so township "North" with division "East"
        // shows "North - East", while a missing division leaves just "North" with no trailing
        // dash.
        String senderDivision = post.getDivisionName() != null && !post.getDivisionName().startsWith("anyType{}") ? " - "+post.getDivisionName() : "";
        String senderAddress = post.getSenderAddress() != null && !post.getSenderAddress().startsWith("anyType{}") ? post.getSenderAddress() : "";
        String receiver = post.getReceiver() != null && !post.getReceiver().startsWith("anyType{}") ? post.getReceiver() : "";
        String receiverPhone = post.getReceiverPhone() != null && !post.getReceiverPhone().startsWith("anyType{}") ? post.getReceiverPhone() : "";
        String receiverTownship = post.getToTownshipName() != null && !post.getToTownshipName().startsWith("anyType{}") ? post.getToTownshipName() : "";
        String receiverDivision = post.getReceiverDivision() != null && !post.getReceiverDivision().startsWith("anyType{}") ? " - "+post.getReceiverDivision() : "";
        String receiverAddress = post.getReceiverAddress() != null && !post.getReceiverAddress().startsWith("anyType{}") ? post.getReceiverAddress() : "";
        String description= post.getDescription() != null && !post.getDescription().startsWith("anyType{}") ? post.getDescription() : "";
        String status = post.getStatusType() != null && !post.getStatusType().startsWith("anyType{}") ? post.getStatusType() : "";
        String reason = post.getReasonType() != null && !post.getReasonType().startsWith("anyType{}") ? post.getReasonType() : "";



        // use the Zawgyi font for text that is most likely Zawgyi-encoded
        if(app.detector.getZawgyiProbability(sender+"("+senderPhone+") ")>0.999)
        {
            // Both branches set a typeface because a recycled holder would otherwise keep the font
            // chosen for an earlier entry.
            holder.sender.setTypeface(app.ztypeface);
        }
        else
        {
            holder.sender.setTypeface(app.typeface);
        }
        if(app.detector.getZawgyiProbability(senderAddress)>0.999)
        {
            holder.saddr.setTypeface(app.ztypeface);
        }
        else
        {
            holder.saddr.setTypeface(app.typeface);
        }
        if(app.detector.getZawgyiProbability(senderTownship+senderDivision)>0.999)
        {
            holder.stownship.setTypeface(app.ztypeface);
        }
        else
        {
            holder.stownship.setTypeface(app.typeface);
        }
        if (app.detector.getZawgyiProbability(receiverAddress) > 0.999) {
            holder.addr.setTypeface(app.ztypeface);
        } else {
            holder.addr.setTypeface(app.typeface);
        }
        if (app.detector.getZawgyiProbability(receiverTownship+receiverDivision) > 0.999) {
            holder.township.setTypeface(app.ztypeface);
        } else {
            holder.township.setTypeface(app.typeface);
        }
        if(app.detector.getZawgyiProbability(receiver+"("+receiverPhone+") ")>0.999)
        {
            holder.receiver.setTypeface(app.ztypeface);
        }
        else
        {
            holder.receiver.setTypeface(app.typeface);
        }
        // Status and description go through the same detector check as the other fields, each
        // scored on its own text.
        if (app.detector.getZawgyiProbability(status) > 0.999) {
            holder.status.setTypeface(app.ztypeface);
        } else {
            holder.status.setTypeface(app.typeface);
        }
        if (app.detector.getZawgyiProbability(description) > 0.999) {
            holder.desc.setTypeface(app.ztypeface);
        } else {
            holder.desc.setTypeface(app.typeface);
        }
        // The reason text always uses the adapter's bundled font, with no detector check.
        holder.reason.setTypeface(typeface);
        // An empty phone still leaves the brackets, so a sender "Shop" with no phone shows "Shop()
        // ".
        holder.sender.setText(sender+"("+senderPhone+") ");
        holder.saddr.setText(senderAddress);
        holder.stownship.setText(senderTownship+senderDivision);
        holder.addr.setText(receiverAddress);
        holder.township.setText(receiverTownship+receiverDivision);
        holder.receiver.setText(receiver+"("+receiverPhone+") ");
        holder.status.setText(status);
        holder.desc.setText(description);
        holder.reason.setText(reason);
        // Month comes first and hours use a 12-hour clock with an AM/PM marker, so 14:05:09 is
        // shown as 02:05:09 PM; the pattern follows the device's default locale.
        SimpleDateFormat resultformat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");

        holder.atime.setText(resultformat.format(post.getUpdatedDate()));

    }
    @Override
    public int getItemCount() {
       // Reads the shared list each time, so the count tracks whatever the owner has put in it.
       return list.size();
    }
}
