/*
 * Feeds a RecyclerView with PickupInfo records, inflating the mini_pickup_item_n layout for each
 * holder and filling each row on bind. The list is held by reference, so the row count and row
 * content follow the caller's list. Each bind applies a font loaded once in the constructor and
 * shows null or "anyType{}" values as blank. It then picks which warehouse fields fill from and to
 * based on the logged-in user's position name, read through the Global application object. The
 * button area of the row is hidden when each holder is built, so these rows only display data.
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

public class Mini_ToDelivery_Adapter extends RecyclerView.Adapter<Mini_ToDelivery_Adapter.MyViewHolder> {
    Context context;
    ToDeliverFragment store;
    /**
     * Stored by reference, not copied; positions from RecyclerView index straight into it.
     */
    private ArrayList<PickupInfo> list;
    int columns = 0;
    String temp = "", select_color = "", select_size = "";
    int pcount = 1;
    Global app;

    /**
     * Created once per adapter and shared by all rows.
     */
    Typeface typeface;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView sender,receiver,status,desc,from,to,dtime,township,rtownship;
        public Button pickup;
        public LinearLayout btn_layout;
        public MyViewHolder(View view) {
            super(view);
            // The pickup button is looked up, but it sits inside btn_layout, which is hidden just
            // below.
            pickup=(Button)view.findViewById(R.id.pickup);
            sender=(TextView)view.findViewById(R.id.sender);
            receiver=(TextView)view.findViewById(R.id.receiver);
            status=(TextView)view.findViewById(R.id.status);
            desc=(TextView)view.findViewById(R.id.desc);
            from=(TextView)view.findViewById(R.id.from);
            to=(TextView)view.findViewById(R.id.to);
            dtime=(TextView)view.findViewById(R.id.date_time);
            btn_layout=(LinearLayout)view.findViewById(R.id.btn_layout);
            // Hidden once per holder; no bind makes it visible again, so every row, including
            // recycled ones, shows no button area.
            btn_layout.setVisibility(View.GONE);
        }
    }

    public Mini_ToDelivery_Adapter(ToDeliverFragment fragment, Context context, ArrayList<PickupInfo> informationArrayList,int cols) {
        this.store=fragment;
        this.context = context;
        // Kept so that onBindViewHolder can read app.user on each bind; the cast throws at
        // construction if the application is not a Global.
        app=(Global)context.getApplicationContext();
        this.list = informationArrayList;
        this.columns=cols;
        // Typeface.createFromAsset throws if the font asset is missing, so a missing file fails
        // when the adapter is built rather than during a bind.
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/pyidaungsu.ttf");
    }
    @Override
    public Mini_ToDelivery_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView attaches the inflated row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mini_pickup_item_n, parent, false);
        return new Mini_ToDelivery_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Mini_ToDelivery_Adapter.MyViewHolder holder, final int position) {
        PickupInfo iteminfo = list.get(position);

        // The date view keeps its layout font; the six text views here get the asset font again on
        // every bind.
        holder.sender.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);
        holder.status.setTypeface(typeface);
        holder.from.setTypeface(typeface);
        holder.to.setTypeface(typeface);
        holder.desc.setTypeface(typeface);

        // Values starting with "anyType{}" are treated as empty
        String sender="",stownship="",receiver="",rtownship="",status="",desc="";
        if(iteminfo.getSender()!=null&&!iteminfo.getSender().startsWith("anyType{}")){
            sender=iteminfo.getSender();
        }
        if(iteminfo.getTownshipName()!=null&&!iteminfo.getTownshipName().startsWith("anyType{}")){
            stownship=iteminfo.getTownshipName();
        }
        if(iteminfo.getReceiver()!=null&&!iteminfo.getReceiver().startsWith("anyType{}")){
            receiver=iteminfo.getReceiver();
        }
        if(iteminfo.getToTownshipName()!=null&&!iteminfo.getToTownshipName().startsWith("anyType{}")){
            rtownship=iteminfo.getToTownshipName();
        }
        if(iteminfo.getStatusType()!=null&&!iteminfo.getStatusType().startsWith("anyType{}")){
            status=iteminfo.getStatusType();
        }
        if(iteminfo.getDescription()!=null&&!iteminfo.getDescription().startsWith("anyType{}")){
            desc=iteminfo.getDescription();
        }
        // Shown as "name (township)": receiver "B" with a blank township becomes "B ()".
        holder.sender.setText(sender+" ("+stownship+")");
        holder.receiver.setText(receiver+" ("+rtownship+")");
        holder.status.setText(status);
        holder.desc.setText(desc);

        // Warehouse names shown depend on the user's position
        if(app.user.getPositionName().equals("Mini WareHouse Collector")){

            // A mini warehouse collector sees the plain warehouse names as from and to.
            String from="",to="";
            if(iteminfo.getFromWareHouseName()!=null&&!iteminfo.getFromWareHouseName().startsWith("anyType{}")){
                from=iteminfo.getFromWareHouseName();
            }
            if(iteminfo.getToWareHouseName()!=null&&!iteminfo.getToWareHouseName().startsWith("anyType{}")){
                to=iteminfo.getToWareHouseName();
            }
            holder.from.setText(from);
            holder.to.setText(to);

        }else if(app.user.getPositionName().equals("Main WareHouse Collector")){

            // A main warehouse collector sees the mini warehouse names; the position must match
            // exactly, case included. Any other position leaves from and to with whatever text the
            // layout or an earlier bind of this holder gave them.
            String from="",to="";
            if(iteminfo.getFromMiniWareHouseName()!=null&&!iteminfo.getFromMiniWareHouseName().startsWith("anyType{}")){
                from=iteminfo.getFromMiniWareHouseName();
            }
            if(iteminfo.getToMiniWareHouseName()!=null&&!iteminfo.getToMiniWareHouseName().startsWith("anyType{}")){
                to=iteminfo.getToMiniWareHouseName();
            }
            holder.from.setText(from);
            holder.to.setText(to);

        }

        // With a 12-hour hh and an a marker, 14:05:09 shows as 02:05:09 PM and 00:30:00 as
        // 12:30:00 AM in an English locale.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        String date = formatter.format(iteminfo.getUpdatedDate());
        holder.dtime.setText(date);


    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list on each call, so the caller must notify the adapter
        // after changing that list.
        return list.size();
    }
}
