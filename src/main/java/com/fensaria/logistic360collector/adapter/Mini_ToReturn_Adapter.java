/*
 * Shows PickupInfo records for ToReturnFragment in the same card layout as the pickup list, as a
 * read-only list. The pickup button is hidden and no listeners are attached, so the fragment
 * reference is only stored. Each bind sets the font, then fills sender and receiver with their
 * townships, status, description, warehouse names chosen by the user's position, and the updated
 * time.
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
import com.fensaria.logistic360collector.fragment.ToReturnFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Mini_ToReturn_Adapter extends RecyclerView.Adapter<Mini_ToReturn_Adapter.MyViewHolder> {

	Context c;
	Global app;
    int columns = 0;


    String temp = "";
    String select_color = "";
    String select_size = "";
    int pcount = 1;
    ToReturnFragment store;
    private ArrayList<PickupInfo> list;
    Typeface typeface;

    /**
     * Finds the child views once per inflated card. Binding never touches the pickup button, so
     * hiding it here keeps it hidden for every recycled holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView rtownship, township, sender, receiver, status, desc, from, to, dtime;
        public Button pickup;

        public MyViewHolder(View view) {
            super(view);

            pickup = (Button) view.findViewById(R.id.pickup);
            sender = (TextView) view.findViewById(R.id.sender);
            receiver = (TextView) view.findViewById(R.id.receiver);
            status = (TextView) view.findViewById(R.id.status);
            desc = (TextView) view.findViewById(R.id.desc);
            from = (TextView) view.findViewById(R.id.from);
            to = (TextView) view.findViewById(R.id.to);
            dtime = (TextView) view.findViewById(R.id.date_time);

            pickup.setVisibility(View.GONE);
        }
    }


    /**
     * The application context must be a Global or the cast throws ClassCastException. The font is
     * read from assets once for the whole adapter.
     */
    public Mini_ToReturn_Adapter(ToReturnFragment store, Context c, ArrayList<PickupInfo> list, int columns) {
        this.store = store;
        this.c = c;
        this.app = (Global)c.getApplicationContext();
        this.list = list;
        this.columns = columns;
        typeface = Typeface.createFromAsset(c.getAssets() , "fonts/pyidaungsu.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same layout as the pickup adapter, so the view ids below must exist in it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mini_pickup_item_n, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PickupInfo info = list.get(position);


        holder.sender.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);
        holder.status.setTypeface(typeface);
        holder.from.setTypeface(typeface);
        holder.to.setTypeface(typeface);
        holder.desc.setTypeface(typeface);

        // A null value, or one starting with "anyType{}", shows as empty. For example, a receiver
        // "Shop B" with a null destination township shows "Shop B ()".
        String sender = info.getSender() != null && !info.getSender().startsWith("anyType{}") ? info.getSender() : "";
        String township = info.getTownshipName() != null && !info.getTownshipName().startsWith("anyType{}") ? info.getTownshipName() : "";
        String receiver = info.getReceiver() != null && !info.getReceiver().startsWith("anyType{}") ? info.getReceiver() : "";
        String rtownship = info.getToTownshipName() != null && !info.getToTownshipName().startsWith("anyType{}") ? info.getToTownshipName() : "";
        String status = info.getStatusType() != null && !info.getStatusType().startsWith("anyType{}") ? info.getStatusType() : "";
        String desc = info.getDescription() != null && !info.getDescription().startsWith("anyType{}") ? info.getDescription() : "";
        holder.sender.setText(sender+" ("+township+")");
        holder.receiver.setText(receiver+" ("+rtownship+")");
        holder.status.setText(status);
        holder.desc.setText(desc);

        // Only the two collector positions set from/to. Any other position leaves these views with
        // whatever a recycled card showed before.
        if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            String fromName = info.getFromWareHouseName() != null && !info.getFromWareHouseName().startsWith("anyType{}") ? info.getFromWareHouseName() : "";
            String toName = info.getToWareHouseName() != null && !info.getToWareHouseName().startsWith("anyType{}") ? info.getToWareHouseName() : "";
            holder.from.setText(fromName);
            holder.to.setText(toName);
        }else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            String fromName = info.getFromMiniWareHouseName() != null && !info.getFromMiniWareHouseName().startsWith("anyType{}") ? info.getFromMiniWareHouseName() : "";
            String toName = info.getToMiniWareHouseName() != null && !info.getToMiniWareHouseName().startsWith("anyType{}") ? info.getToMiniWareHouseName() : "";
            holder.from.setText(fromName);
            holder.to.setText(toName);
        }

        // The date is shown on a 12-hour clock with AM/PM. A null getUpdatedDate() makes format
        // throw.
        SimpleDateFormat sm3 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        holder.dtime.setText(sm3.format(info.getUpdatedDate()));

    }
    

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the caller must notify the adapter after changing it.
        return list.size();
    }


}
