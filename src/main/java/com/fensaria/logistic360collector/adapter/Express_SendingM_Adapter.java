/*
 * Shows PickupInfo records in a RecyclerView for MExpressFragment, one express_sendingm_item row
 * each. Each bind copies every text field from the record and turns null or placeholder values
 * into empty strings. It then shows sender and receiver with their township names in parentheses,
 * the status, description, login name, source and destination warehouse names, and the update
 * time. The font loaded in the constructor is applied on each bind. The binding matches
 * Express_Sending_Adapter, apart from the fragment type and the layout inflated.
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
import com.fensaria.logistic360collector.fragment.MExpressFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Express_SendingM_Adapter extends RecyclerView.Adapter<Express_SendingM_Adapter.MyViewHolder> {
    private ArrayList<PickupInfo> list;
    MExpressFragment prt;
    int columns = 0;
    String temp = "";
    String select_color = "";
    String select_size = "";
    int pcount = 1;

    Context c;
    Global app;
    Typeface typeface;

    /**
     * The application context is cast to Global, so this fails with ClassCastException unless
     * Global is the app's Application class. The font is read from assets once per adapter, not
     * per row.
     */
    public Express_SendingM_Adapter(MExpressFragment prt, Context c, ArrayList<PickupInfo> list, int column) {
        this.prt = prt;
        this.c = c;
        app = (Global)this.c.getApplicationContext();
        this.list = list;
        this.columns = column;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    /**
     * Finds the row's views by id once per inflated row; onBindViewHolder reuses them for each
     * record the row later shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView sender, receiver, status,from,to,desc,dtime,deliverby;
        public TextView township,rtownship;
        public Button pickup;

        public MyViewHolder(View view) {
            super(view);
            sender = view.findViewById(R.id.sender);
            receiver = view.findViewById(R.id.receiver);
            status = view.findViewById(R.id.status);
            desc = view.findViewById(R.id.desc);
            from = view.findViewById(R.id.from);
            to = view.findViewById(R.id.to);
            dtime = view.findViewById(R.id.date_time);
            deliverby = view.findViewById(R.id.deliver_by);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.express_sendingm_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PickupInfo rinfo = list.get(position);
        holder.sender.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);
        holder.status.setTypeface(typeface);
        holder.from.setTypeface(typeface);
        holder.to.setTypeface(typeface);
        holder.desc.setTypeface(typeface);
        holder.deliverby.setTypeface(typeface);
        // empty SOAP values arrive as "anyType{}"
        String sender,township,receiver,rtownship,status,desc,lname,wfrm,wto;
        // The chained assignment starts all nine strings empty, so any field that fails its check
        // below shows as blank.
        sender=township=receiver=rtownship=status=desc=lname=wfrm=wto="";
        if (rinfo.getSender()!=null && !rinfo.getSender().startsWith("anyType{}")){
            sender=rinfo.getSender();
        }
        if (rinfo.getTownshipName()!=null && !rinfo.getTownshipName().startsWith("anyType{}")){
            township=rinfo.getTownshipName();
        }
        if (rinfo.getReceiver()!=null && !rinfo.getReceiver().startsWith("anyType{}")){
            receiver=rinfo.getReceiver();
        }
        if (rinfo.getToTownshipName()!=null && !rinfo.getToTownshipName().startsWith("anyType{}")){
            rtownship=rinfo.getToTownshipName();
        }
        if (rinfo.getStatusType()!=null && !rinfo.getStatusType().startsWith("anyType{}")){
            status=rinfo.getStatusType();
        }
        if (rinfo.getDescription()!=null && !rinfo.getDescription().startsWith("anyType{}")){
            desc=rinfo.getDescription();
        }
        if (rinfo.getLoginName()!=null && !rinfo.getLoginName().startsWith("anyType{}")){
            lname=rinfo.getLoginName();
        }
        // The parentheses are added even when the township is empty. For example, sender "A" with
        // a placeholder township shows "A ()", and with both missing the text is " ()".
        holder.sender.setText(sender+" ("+township+")");
        holder.receiver.setText(receiver+" ("+rtownship+")");
        holder.status.setText(status);
        holder.desc.setText(desc);
        holder.deliverby.setText(lname);

        // The warehouse names pass the same null and placeholder test as the other fields.
        if (rinfo.getFromMainWareHouseName()!=null && !rinfo.getFromMainWareHouseName().startsWith("anyType{}")) {
            wfrm=rinfo.getFromMainWareHouseName();
        }
        if (rinfo.getToMainWareHouseName()!=null && !rinfo.getToMainWareHouseName().startsWith("anyType{}")) {
            wto=rinfo.getToMainWareHouseName();
        }
        holder.from.setText(wfrm);
        holder.to.setText(wto);

        // The pattern puts the month first and uses a 12-hour clock, hh from 01 to 12, followed by
        // the AM/PM marker. For example, 2 in the afternoon shows as 02 with PM. The formatter
        // uses the default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        holder.dtime.setText(df.format(rinfo.getUpdatedDate()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
