/*
 * Lists PickupHistory entries in error_item rows and passes a tap on a row's delivered button to
 * the owning ErrorFragment by adapter position. Binding blanks missing values and builds the text
 * for each field. It then picks that field's typeface from the application's detector score for
 * the exact text shown. Last, it formats the update time.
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
import com.fensaria.logistic360collector.fragment.ErrorFragment;
import com.fensaria.logistic360collector.model.PickupHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Error_Adapter extends RecyclerView.Adapter<Error_Adapter.MyViewHolder> {

    private ArrayList<PickupHistory> list;
    Context c;
    Global app;
    Typeface typeface;
    int columns = 0;
    String temp = "";
    String select_color = "";
    String select_size = "";
    int pcount = 1;
    ErrorFragment store;
    /**
     * Each listener reads the position when tapped, because holders are reused for different rows;
     * a NO_POSITION tap is dropped.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public Button delivered;
        public TextView receiver, township, addr, desc, atime, status, reason;
        public MyViewHolder(View view){
            super(view);
            township = (TextView)view.findViewById(R.id.township);
            addr = (TextView)view.findViewById(R.id.addr);
            receiver = (TextView)view.findViewById(R.id.receiver);
            desc = (TextView)view.findViewById(R.id.desc);
            status = (TextView)view.findViewById(R.id.status);
            atime = (TextView)view.findViewById(R.id.action_time);
            delivered = (Button) view.findViewById(R.id.delivered);
            reason = (TextView)view.findViewById(R.id.reason);

            delivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    store.showDelivered(position);
                }
            });
        }
    }

    /**
     * The context's application object must be a Global, or the cast fails. The asset font loaded
     * here is used only for the reason field.
     */
    public Error_Adapter(ErrorFragment store, Context c, ArrayList<PickupHistory> list, int columns){
        this.store = store;
        this.c = c;
        app = (Global)c.getApplicationContext();
        this.list = list;
        this.columns = columns;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }
    @Override
    public Error_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.error_item,parent,false);
        return new Error_Adapter.MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final Error_Adapter.MyViewHolder holder, final int position){
        PickupHistory phis = list.get(position);
        String receiver = phis.getReceiver()!=null&&!phis.getReceiver().startsWith("anyType{}")?phis.getReceiver():"";
        String receiver_phone = phis.getReceiverPhone()!=null&&!phis.getReceiverPhone().startsWith("anyType{}")?phis.getReceiverPhone():"";
        String township = phis.getToTownshipName()!=null&&!phis.getToTownshipName().startsWith("anyType{}")?phis.getToTownshipName():"";
        // The " - " prefix is added only when a division exists, so township T with division D
        // shows "T - D" and without one shows just "T".
        String division = phis.getReceiverDivision()!=null&&!phis.getReceiverDivision().startsWith("anyType{}")?" - "+phis.getReceiverDivision():"";
        String addr = phis.getReceiverAddress()!=null&&!phis.getReceiverAddress().startsWith("anyType{}")?phis.getReceiverAddress():"";
        String desc = phis.getDescription()!=null&&!phis.getDescription().startsWith("anyType{}")?phis.getDescription():"";
        String status = phis.getStatusType()!=null&&!phis.getStatusType().startsWith("anyType{}")?phis.getStatusType():"";
        String reason = phis.getReasonType()!=null&&!phis.getReasonType().startsWith("anyType{}")?phis.getReasonType():"";

        // Each field is scored on the same string it will display, receiver text with its trailing
        // space included. Only a Zawgyi probability above 0.999 selects app.ztypeface; any lower
        // score gets app.typeface.
        if (app.detector.getZawgyiProbability(addr) > 0.999) {
            holder.addr.setTypeface(app.ztypeface);
        } else {
            holder.addr.setTypeface(app.typeface);
        }
        if (app.detector.getZawgyiProbability(township+division) > 0.999) {
            holder.township.setTypeface(app.ztypeface);
        } else {
            holder.township.setTypeface(app.typeface);
        }
        if (app.detector.getZawgyiProbability(receiver+"("+receiver_phone+") ") > 0.999) {
            holder.receiver.setTypeface(app.ztypeface);
        } else {
            holder.receiver.setTypeface(app.typeface);
        }
        if (app.detector.getZawgyiProbability(status) > 0.999) {
            holder.status.setTypeface(app.ztypeface);
        } else {
            holder.status.setTypeface(app.typeface);
        }
        if (app.detector.getZawgyiProbability(desc) > 0.999) {
            holder.desc.setTypeface(app.ztypeface);
        } else {
            holder.desc.setTypeface(app.typeface);
        }
        // The reason text is not scored and always uses the adapter's asset font.
        holder.reason.setTypeface(typeface);

        holder.addr.setText(addr);
        holder.township.setText(township+division);
        holder.receiver.setText(receiver+"("+receiver_phone+") ");
        holder.status.setText(status);
        holder.desc.setText(desc);
        holder.reason.setText(reason);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
        // Twelve-hour format with an AM/PM marker; the updated date must not be null, or
        // formatting throws.
        holder.atime.setText(sdf.format(phis.getUpdatedDate()));
    }
    @Override
    public int getItemCount(){
        return list.size();
    }
}
