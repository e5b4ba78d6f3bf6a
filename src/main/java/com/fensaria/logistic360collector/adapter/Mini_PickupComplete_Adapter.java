/*
 * Lists completed pickups by binding PickupInfo records to mini_pickup_item_n rows and offers a
 * reprint action. The adapter keeps the list, the hosting PickupCompleteFragment and the Global
 * application object, and loads the pyidaungsu font once. Each MyViewHolder decides reprint
 * visibility from the user's position name and express flag. It forwards reprint taps to the
 * fragment as a list position. onBindViewHolder fills sender, receiver, status, description,
 * from/to and the updated time.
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
import com.fensaria.logistic360collector.fragment.PickupCompleteFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Mini_PickupComplete_Adapter extends RecyclerView.Adapter<Mini_PickupComplete_Adapter.MyViewHolder> {
    private ArrayList<PickupInfo> list;
    Context c;
    int columns = 0;
    Global app;
    PickupCompleteFragment store;
    Typeface typeface;
    String temp = "", select_color = "", select_size = "";
    int pcount = 1;

    /**
     * Built only from onCreateViewHolder, after the constructor has set app and store. The role
     * check and the click listener can therefore use both safely at inflation time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView status, sender, receiver, desc, from, to, dtime, township, rtownship;
        public Button edit,reprint;
        public LinearLayout btn_layout;

        public MyViewHolder(View view) {
            super(view);

            edit = (Button) view.findViewById(R.id.edit);
            reprint = (Button) view.findViewById(R.id.reprint);
            sender = (TextView) view.findViewById(R.id.sender);
            receiver = (TextView) view.findViewById(R.id.receiver);
            status = (TextView) view.findViewById(R.id.status);
            desc = (TextView) view.findViewById(R.id.desc);
            from = (TextView) view.findViewById(R.id.from);
            to = (TextView) view.findViewById(R.id.to);
            dtime = (TextView) view.findViewById(R.id.date_time);
            btn_layout = (LinearLayout) view.findViewById(R.id.btn_layout);
            btn_layout.setVisibility(View.GONE);



            // Reprint is shown only when the position name is Main WareHouse Collector and
            // isExpress() is true. The choice is made once per holder, not per bind, so a change
            // to the user after the rows exist does not update rows already inflated.
            if (app.user.getPositionName().equals("Main WareHouse Collector") && app.user.isExpress()) {
                reprint.setVisibility(View.VISIBLE);
            } else {
                reprint.setVisibility(View.GONE);
            }


            reprint.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or the
                    // layout is pending. In that case the tap is dropped instead of passing -1 on.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // The fragment receives an index into the same list this adapter shows and
                    // looks up the record itself.
                    store.reprintPickup(position);
                }
            });



        }



    }
    /**
     * Requires a Global application object, or the cast throws ClassCastException. The font asset
     * is read once here and reused on every bind.
     */
    public Mini_PickupComplete_Adapter(PickupCompleteFragment store,  Context c,  ArrayList<PickupInfo> list,int columns) {

        this.store=store;
        this.c=c;
        this.app =(Global) c.getApplicationContext();
        this.list=list;
        this.columns=columns;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    @Override
    public Mini_PickupComplete_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mini_pickup_item_n, parent, false);

        return new Mini_PickupComplete_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Mini_PickupComplete_Adapter.MyViewHolder holder, int position) {
        // Views are recycled, so the font and each text field are set again for the item at this
        // position.
        PickupInfo item = list.get(position);
        holder.sender.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);
        holder.status.setTypeface(typeface);
        holder.from.setTypeface(typeface);
        holder.to.setTypeface(typeface);

        holder.desc.setTypeface(typeface);


        // Values that are null or start with anyType{} are shown as empty text.
        String sender  = (item.getSender()!=null && !item.getSender().startsWith("anyType{}")) ? item.getSender() : "";
        String township  = (item.getTownshipName()!=null && !item.getTownshipName().startsWith("anyType{}")) ? item.getTownshipName() : "";
        String receiver  = (item.getReceiver()!=null && !item.getReceiver().startsWith("anyType{}")) ? item.getReceiver() : "";
        String rtownship  = (item.getToTownshipName()!=null && !item.getToTownshipName().startsWith("anyType{}")) ? item.getToTownshipName() : "";

        String status  = (item.getStatusType()!=null && !item.getStatusType().startsWith("anyType{}")) ? item.getStatusType() : "";
        String description  = (item.getDescription()!=null && !item.getDescription().startsWith("anyType{}")) ? item.getDescription() : "";


        // The parentheses are always written. Sender A with township B reads A (B), and blank
        // values leave ().
        holder.sender.setText(sender+" ("+township+")");
        holder.receiver.setText(receiver+ " ("+rtownship+")");
        holder.status.setText(status);
        holder.desc.setText(description);

        // Mini WareHouse Collector rows use warehouse names, and Main WareHouse Collector rows use
        // mini warehouse names. For any other position name, from and to are not written on this
        // bind.
        if (app.user.getPositionName().equals("Mini WareHouse Collector")) {
            String from = (item.getFromWareHouseName()!=null && !item.getFromWareHouseName().startsWith("anyType{}")) ? item.getFromWareHouseName() : "";
            String to = (item.getToWareHouseName()!=null && !item.getToWareHouseName().startsWith("anyType{}")) ? item.getToWareHouseName() : "";
            holder.from.setText(from);
            holder.to.setText(to);
        }else if (app.user.getPositionName().equals("Main WareHouse Collector")) {
            String from = (item.getFromMiniWareHouseName()!=null && !item.getFromMiniWareHouseName().startsWith("anyType{}")) ? item.getFromMiniWareHouseName() : "";

            String to = (item.getToMiniWareHouseName()!=null && !item.getToMiniWareHouseName().startsWith("anyType{}")) ? item.getToMiniWareHouseName() : "";

            holder.from.setText(from);
            holder.to.setText(to);
        }



        // Formats in the default locale with a 12-hour clock. 12:00:00 at noon shows as 12:00:00
        // PM.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        holder.dtime.setText(formatter.format(item.getUpdatedDate()));


    }




    @Override
    public int getItemCount() {
        // Reports the current size of the list passed in, so changes to it must be followed by a
        // notify call.
        return list.size();
    }
}
