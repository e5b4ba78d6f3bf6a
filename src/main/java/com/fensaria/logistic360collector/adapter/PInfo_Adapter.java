/*
 * Shows ParcelInfo records as rows and forwards reprint taps to ParcelInfoListFragment. The
 * constructor loads one font from assets and keeps the list by reference. onBindViewHolder applies
 * that font to every text field, replaces missing or "anyType{}"-prefixed strings with empty text,
 * joins township and division with a dash, and formats the updated date. The reprint button passes
 * the row's adapter position to reprintPickup, so that value is an index into the list held here.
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
import com.fensaria.logistic360collector.fragment.ParcelInfoListFragment;
import com.fensaria.logistic360collector.model.ParcelInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PInfo_Adapter extends RecyclerView.Adapter<PInfo_Adapter.MyViewHolder> {
    private ArrayList<ParcelInfo> list;
    Global app;
    Context context;
    private Typeface typeface;
    int columns = 0;
    String temp = "", select_color = "", select_size = "";
    int pcount = 1;
    ParcelInfoListFragment store;

    /**
     * The size argument is stored in columns. The font file is read from assets each time an
     * adapter is built, and Typeface.createFromAsset throws if that asset cannot be found.
     */
    public PInfo_Adapter(ParcelInfoListFragment store, Context context, ArrayList<ParcelInfo> order_details, int size) {
        this.store = store;
        this.context = context;
        this.app = (Global) context.getApplicationContext();
        this.list = order_details;
        this.columns = size;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pyidaungsu.ttf");
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView sender, township, quantity, remark, rdate;
        public Button reprint;

        public MyViewHolder(View view) {
            super(view);
            sender = (TextView) view.findViewById(R.id.sender);
            township = (TextView) view.findViewById(R.id.township);
            quantity = (TextView) view.findViewById(R.id.qty);
            remark = (TextView) view.findViewById(R.id.remark);
            rdate = (TextView) view.findViewById(R.id.date_time);
            reprint = (Button) view.findViewById(R.id.reprint);
            // The adapter position is sent so the index matches the data list. A holder that is no
            // longer bound reports NO_POSITION, and the tap is then ignored.
            reprint.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    store.reprintPickup(pos);
                }
            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pinfo_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ParcelInfo order = list.get(position);
        // The font is applied on every bind, so a holder reused for another row always carries it.
        holder.sender.setTypeface(typeface);
        holder.township.setTypeface(typeface);
        holder.remark.setTypeface(typeface);
        holder.quantity.setTypeface(typeface);
        holder.rdate.setTypeface(typeface);

        String sname = "", township = "", quantity = "", remark = "";
        // A value that is null or starts with "anyType{}" is shown as empty text instead of the
        // raw string.
        if (order.getSenderName() != null && !order.getSenderName().startsWith("anyType{}")) {
            sname = order.getSenderName();
        }
        if (order.getRemark() != null && !order.getRemark().startsWith("anyType{}")) {
            remark = order.getRemark();
        }

        if (order.getTownshipName() != null && !order.getTownshipName().startsWith("anyType{}")) {
            township = order.getTownshipName();
        }
        // The dash is added even when one or both parts are missing: township "A" with no division
        // gives "A-", and neither part gives "-".
        township += "-";
        if (order.getDivisionName() != null && !order.getDivisionName().startsWith("anyType{}")) {
            township += order.getDivisionName();
        }
        // Concatenating with an empty string turns the quantity into text, so 3 becomes "3".
        quantity = order.getQuantity() + "";

        holder.sender.setText(sname);
        holder.remark.setText(remark);
        holder.township.setText(township);
        holder.quantity.setText(quantity);
        // The pattern "hh" with "a" gives a 12-hour clock plus an AM/PM marker from the default
        // locale, so an hour of 14 shows as 02 followed by PM.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
        holder.rdate.setText(sdf.format(order.getUpdatedDate()));


    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
