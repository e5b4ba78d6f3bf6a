/*
 * Shows each delivery record as a card with receiver name and phone, township, address and
 * description. The fragment passes the list and a context, whose application object must be a
 * Global. The typeface is loaded once and applied to the four text fields on every bind. Each bind
 * turns missing values into empty text, writes the card and hides the button row.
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
import com.fensaria.logistic360collector.fragment.ToDeliverFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ToDeliver_Adapter extends RecyclerView.Adapter<ToDeliver_Adapter.MyViewHolder> {
    Context c;
    Global app;

    /**
     * Read by position in onBindViewHolder and by size in getItemCount; since it is held by
     * reference, changes appear only after the owner notifies the adapter.
     */
    private ArrayList<PickupInfo> list;
    int columns = 0;

    ToDeliverFragment store;

    Typeface typeface;
    String temp = "";
    String select_color = "";
    String select_size = "";

    int pcount = 1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Button edit,pickup;
        public TextView dtime,phone;
        public TextView receiver,township,addr,desc;
        public LinearLayout btn_layout;

        public MyViewHolder(View view) {
            super(view);
            edit = (Button) view.findViewById(R.id.edit);
            pickup = (Button) view.findViewById(R.id.pickup);
            receiver = (TextView) view.findViewById(R.id.receiver);
            township = (TextView) view.findViewById(R.id.township);
            addr = (TextView) view.findViewById(R.id.addr);
            desc = (TextView) view.findViewById(R.id.desc);
            btn_layout = (LinearLayout) view.findViewById(R.id.btn_layout);
        }
    }


    /**
     * The context's application object must be a Global or the cast throws ClassCastException; the
     * typeface asset is read here once, not per row.
     */
    public ToDeliver_Adapter(ToDeliverFragment store, Context c,ArrayList<PickupInfo> list, int columns) {
        this.store = store;
        this.c = c;
        this.app = (Global) c.getApplicationContext();
        this.list = list;
        this.columns = columns;
        typeface = Typeface.createFromAsset(c.getAssets(),"fonts/pyidaungsu.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.deliver_item_n, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final PickupInfo p = list.get(position);

        // Typefaces are set on every bind because holders are reused across records.
        holder.receiver.setTypeface(typeface);
        holder.township.setTypeface(typeface);
        holder.addr.setTypeface(typeface);
        holder.desc.setTypeface(typeface);

        String rec = "";
        String rtp = "";
        String rad = "";
        String rph = "";
        String dec = "";

        // The short-circuit || keeps a null getter result away from startsWith. A value that is
        // null or begins with the literal prefix anyType{} shows as empty text, and the four
        // checks below follow the same rule.
        if(p.getReceiver() == null || p.getReceiver().startsWith("anyType{}"))
            rec = "";
        else
            rec = p.getReceiver();

        if(p.getReceiverPhone() == null || p.getReceiverPhone().startsWith("anyType{}"))
            rph = "";
        else
            rph = p.getReceiverPhone();

        if(p.getReceiverTownship() == null || p.getReceiverTownship().startsWith("anyType{}"))
            rtp = "";
        else
            rtp = p.getReceiverTownship();

        if(p.getReceiverAddress() == null || p.getReceiverAddress().startsWith("anyType{}"))
            rad = "";
        else
            rad = p.getReceiverAddress();

        if(p.getDescription() == null || p.getDescription().startsWith("anyType{}"))
            dec = "";
        else
            dec = p.getDescription();


        // Name and phone are joined as name (phone): receiver A with phone 09 gives "A (09)", and
        // an empty phone still leaves "A ()".
        holder.receiver.setText(rec + " ("+rph+")");
        holder.township.setText(rtp);
        holder.addr.setText(rad);
        holder.desc.setText(dec);

        SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

        // Hidden on every bind, so no recycled card shows the button row, whatever record it held
        // before.
        holder.btn_layout.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }



}
