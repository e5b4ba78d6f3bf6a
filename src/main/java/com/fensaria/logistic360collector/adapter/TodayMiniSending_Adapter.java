/*
 * Shows a list of PickupHistory records as rows in a RecyclerView, one today_mini_sending_item row
 * per record. The constructor loads a font from the app assets once and keeps the supplied list.
 * onCreateViewHolder inflates each row, MyViewHolder looks up its nine text views, and
 * onBindViewHolder sets them from the record at the requested position. Text fields that are null
 * or begin with the placeholder display as empty, and the numeric fields are shown as text.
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
import com.fensaria.logistic360collector.fragment.TodayMiniSendingFragment;
import com.fensaria.logistic360collector.model.PickupHistory;

import java.util.ArrayList;

public class TodayMiniSending_Adapter extends RecyclerView.Adapter<TodayMiniSending_Adapter.MyViewHolder> {

    TodayMiniSendingFragment store;
    Context c;
    Global app;
    /**
     * Refers to the caller's list without copying it, so rows reflect the owner's later edits once
     * the adapter is notified.
     */
    private ArrayList<PickupHistory> list;
    int columns = 0;
    String temp = "";
    /**
     * Created once in the constructor and set on each bound row.
     */
    Typeface typeface;
    String select_color = "",select_size = "";
    int pcount = 1;

    public TodayMiniSending_Adapter(TodayMiniSendingFragment store, Context c,
                                    ArrayList<PickupHistory> list,
                                    int c_size) {
        this.store = store;
        this.c = c;
        // A ClassCastException follows if the application object is not a Global.
        this.app = (Global) c.getApplicationContext();
        this.list = list;
        this.columns = c_size;
        // createFromAsset throws when the font asset is missing, which stops construction.
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    /**
     * Caches each row's text views so a recycled row is rebound without repeated lookups.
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

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView adds the row; parent supplies only the layout
        // params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.today_mini_sending_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // RecyclerView keeps position within 0 to getItemCount() minus one.
        final PickupHistory cat = list.get(position);
        // Only the five free-text views use the bundled font; the waybill and numeric views keep
        // the layout font.
        holder.receiver.setTypeface(typeface);
        holder.sender.setTypeface(typeface);
        holder.from_township.setTypeface(typeface);
        holder.to_township.setTypeface(typeface);
        holder.desc.setTypeface(typeface);
        // values reading "anyType{}" are shown as empty
        String receiver = "";
        if(cat.getReceiver() != null && !cat.getReceiver().startsWith("anyType{}")) {
            receiver = cat.getReceiver();
        }
        String sender = "";
        if(cat.getSender() != null && !cat.getSender().startsWith("anyType{}")) {
            sender = cat.getSender();
        }
        String stown = "";
        if(cat.getSenderTownship() != null && !cat.getSenderTownship().startsWith("anyType{}")) {
            stown = cat.getSenderTownship();
        }
        // The division is joined after " - ", so township A and division B yield "A - B", while
        // township A alone yields "A".
        if(cat.getSenderDivision() != null && !cat.getSenderDivision().startsWith("anyType{}")) {
            stown = stown + " - "+cat.getSenderDivision();
        }
        String rtown = "";
        if(cat.getReceiverTownship() != null && !cat.getReceiverTownship().startsWith("anyType{}")) {
            rtown = cat.getReceiverTownship();
        }
        if(cat.getReceiverDivision() != null && !cat.getReceiverDivision().startsWith("anyType{}")) {
            rtown = rtown + " - "+cat.getReceiverDivision();
        }
        String desc = "";
        if(cat.getDescription() != null && !cat.getDescription().startsWith("anyType{}")) {
            desc = cat.getDescription();
        }
        // The waybill goes in as returned, without the null and placeholder check applied to the
        // other text.
        holder.waybill.setText(cat.getWayBillNo());
        holder.receiver.setText(receiver);
        holder.sender.setText(sender);
        holder.from_township.setText(stown);
        holder.to_township.setText(rtown);
        holder.desc.setText(desc);
        // Each value becomes text through concatenation, for example a quantity of 4 shows as "4".
        holder.parcel_qty.setText(cat.getPickupQty()+"");
        holder.parcel_val.setText(cat.getActualValue()+"");
        holder.charges.setText(cat.getCharges()+"");
    }

    @Override
    public int getItemCount() {
        // Reports the size of the shared list; a null list throws.
        return list.size();
    }

}
