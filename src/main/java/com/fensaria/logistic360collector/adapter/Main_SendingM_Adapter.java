/*
 * A RecyclerView adapter that shows each PickupInfo in the list as one row inflated from
 * main_sendingm_item, with sender and receiver plus their townships, the two warehouse names,
 * status, description, login name and update time. Binding reads the item at the given position,
 * turns any null or "anyType{}"-prefixed text into an empty string, and gives every text view
 * except the date the font loaded once in the constructor. The row count always follows the list
 * passed in.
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
import com.fensaria.logistic360collector.fragment.MainToMiniFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Main_SendingM_Adapter extends RecyclerView.Adapter<Main_SendingM_Adapter.MyViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show up on the
     * next bind or count; this adapter never calls any notify method itself.
     */
    private ArrayList<PickupInfo> list;
    MainToMiniFragment store;
    Context c;
    Global app;
    int columns = 0;

    String temp = "";
    String select_color = "";
    String select_size = "";
    Typeface typeface;
    int pcount = 1;

    public Main_SendingM_Adapter(MainToMiniFragment store, Context c, ArrayList<PickupInfo> list, int columns) {
        this.store = store;
        this.c = c;
        app = (Global) c.getApplicationContext();
        this.list = list;
        this.columns = columns;

        // The font asset is read once here rather than on every bind; a missing asset makes
        // construction throw.
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView township, rtownship;
        public TextView sender, receiver, status, desc,from,to,dtime,deliverby;
        public Button pickup;

        public MyViewHolder(View view) {
            super(view);
            sender = (TextView) view.findViewById(R.id.sender);
            receiver = (TextView) view.findViewById(R.id.receiver);
            status = (TextView) view.findViewById(R.id.status);
            desc = (TextView) view.findViewById(R.id.desc);
            from = (TextView) view.findViewById(R.id.from);
            to = (TextView) view.findViewById(R.id.to);
            dtime = (TextView) view.findViewById(R.id.date_time);
            // Each lookup needs its id in main_sendingm_item; a missing id leaves that field null
            // and onBindViewHolder then throws.
            deliverby = (TextView) view.findViewById(R.id.deliver_by);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_sendingm_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position must lie in 0 to list.size() - 1, which getItemCount guarantees for
        // RecyclerView.
        final PickupInfo info = list.get(position);

        holder.sender.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);
        holder.status.setTypeface(typeface);
        holder.from.setTypeface(typeface);
        holder.to.setTypeface(typeface);
        holder.desc.setTypeface(typeface);
        holder.deliverby.setTypeface(typeface);

        String con_sname = "";
        String con_sriver = "";
        String con_status = "";
        String con_fw = "";
        String con_tw = "";
        String con_desc = "";
        String con_deb = "";
        // Each field below follows the same rule: a null or "anyType{}"-prefixed value becomes
        // empty text, so a sender of "anyType{}" with township "T1" shows as " (T1)".
        if (info.getSender() == null || info.getSender().startsWith("anyType{}")) {
            con_sname = "";
        } else {
            con_sname = info.getSender();
        }

        if (info.getTownshipName() == null || info.getTownshipName().startsWith("anyType{}")) {
            con_sriver = "";
        } else {
            con_sriver = info.getTownshipName();
        }

        if (info.getReceiver() == null || info.getReceiver().startsWith("anyType{}")) {
            con_fw = "";
        } else {
            con_fw = info.getReceiver();
        }
        if (info.getToTownshipName() == null || info.getToTownshipName().startsWith("anyType{}")) {
            con_tw = "";
        } else {
            con_tw = info.getToTownshipName();
        }
        if (info.getStatusType() == null || info.getStatusType().startsWith("anyType{}")) {
            con_status = "";
        } else {
            con_status = info.getStatusType();
        }
        if (info.getDescription() == null || info.getDescription().startsWith("anyType{}")) {
            con_desc = "";
        } else {
            con_desc = info.getDescription();
        }
        if (info.getLoginName() == null || info.getLoginName().startsWith("anyType{}")) {
            con_deb = "";
        } else {
            con_deb = info.getLoginName();
        }

        // The parentheses are always written, so a row with both parts empty shows " ()".
        holder.sender.setText(con_sname + " (" + con_sriver + ")");
        holder.receiver.setText(con_fw + " (" + con_tw + ")");
        holder.status.setText(con_status);
        holder.desc.setText(con_desc);
        holder.deliverby.setText(con_deb);

        String con_fww = "";
        String con_tww = "";
        if (info.getFromMainWareHouseName() == null || info.getFromMainWareHouseName().startsWith("anyType{}")) {
            con_fww = "";
        } else {
            con_fww = info.getFromMainWareHouseName();
        }

        if (info.getToMainWareHouseName() == null || info.getToMainWareHouseName().startsWith("anyType{}")) {
            con_tww = "";
        } else {
            con_tww = info.getToMainWareHouseName();
        }

        holder.from.setText(con_fww);
        holder.to.setText(con_tww);

        // The pattern uses hh with an AM/PM marker, so 14:05:09 shows as 02:05:09 PM; month and
        // day names follow the default locale, and getUpdatedDate must not be null.
        SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        holder.dtime.setText(formatDate.format(info.getUpdatedDate()));


    }

    @Override
    public int getItemCount() {
        // The list size is read on each call, so it reflects the list's current contents.
        return list.size();
    }

}
