/*
 * Feeds a RecyclerView with PickupInfo records, one row per list entry. Each holder is built from
 * the mini_sendingm_item layout, and onBindViewHolder fills it in. The constructor keeps the
 * caller's list by reference, so getItemCount and each bind read that list as it is at the time.
 * After changing the list, the caller must notify the adapter. Each bind applies a font loaded
 * once from assets, shows null or "anyType{}" values as blank, and fills from and to with the main
 * warehouse names and the time with the formatted updated date.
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
import com.fensaria.logistic360collector.fragment.MiniToSemiFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Mini_SendingM_Adapter extends RecyclerView.Adapter<Mini_SendingM_Adapter.MyViewHolder> {
    Context context;
    MiniToSemiFragment store;
    /**
     * Stored by reference, not copied; each position passed to onBindViewHolder indexes straight
     * into it.
     */
    private ArrayList<PickupInfo> list;
    int columns = 0;
    String temp = "", select_color = "", select_size = "";
    int pcount = 1;
    Global app;

    /**
     * Loaded once in the constructor and shared by every row, so binds never read the assets
     * again.
     */
    Typeface typeface;
    /**
     * Finds the row's views once per holder so that binds only set fonts and text;
     * onBindViewHolder reads only the eight TextViews looked up here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView sender,receiver,status,desc,from,to,dtime,deliverby,township,rtownship;
        public Button pickup;
        public MyViewHolder(View view) {
            super(view);

            sender=(TextView)view.findViewById(R.id.sender);
            receiver=(TextView)view.findViewById(R.id.receiver);
            status=(TextView)view.findViewById(R.id.status);
            desc=(TextView)view.findViewById(R.id.desc);
            from=(TextView)view.findViewById(R.id.from);
            to=(TextView)view.findViewById(R.id.to);
            dtime=(TextView)view.findViewById(R.id.date_time);
            deliverby=(TextView)view.findViewById(R.id.deliver_by);
        }
    }

    public Mini_SendingM_Adapter(MiniToSemiFragment fragment, Context context, ArrayList<PickupInfo> informationArrayList,int cols) {
        this.store=fragment;
        this.context = context;
        // The cast throws ClassCastException at construction if the application object is not a
        // Global.
        app=(Global)context.getApplicationContext();
        this.list = informationArrayList;
        this.columns=cols;
        // Typeface.createFromAsset throws if this asset path is not packaged with the app.
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/pyidaungsu.ttf");
    }
    @Override
    public Mini_SendingM_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with parent and attachToRoot false gives the row layout params from the
        // RecyclerView, which attaches the view itself later.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mini_sendingm_item, parent, false);
        return new Mini_SendingM_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Mini_SendingM_Adapter.MyViewHolder holder, final int position) {
        PickupInfo iteminfo = list.get(position);

        // The date view keeps its layout font; only these seven views get the asset font, and they
        // get it again on every bind of a reused holder.
        holder.sender.setTypeface(typeface);
        holder.receiver.setTypeface(typeface);
        holder.status.setTypeface(typeface);
        holder.from.setTypeface(typeface);
        holder.to.setTypeface(typeface);
        holder.desc.setTypeface(typeface);
        holder.deliverby.setTypeface(typeface);

        // Values starting with "anyType{}" are treated as empty
        String sender="",stownship="",receiver="",rtownship="",status="",desc="",deliverby="";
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
        if(iteminfo.getLoginName()!=null&&!iteminfo.getLoginName().startsWith("anyType{}")){
            deliverby=iteminfo.getLoginName();
        }

        // Name and township are joined as "name (township)", so sender "A" with a missing township
        // shows as "A ()".
        holder.sender.setText(sender+" ("+stownship+")");
        holder.receiver.setText(receiver+" ("+rtownship+")");
        holder.status.setText(status);
        holder.desc.setText(desc);
        holder.deliverby.setText(deliverby);

        String from="",to="";
        if(iteminfo.getFromMainWareHouseName()!=null&&!iteminfo.getFromMainWareHouseName().startsWith("anyType{}")){
            from=iteminfo.getFromMainWareHouseName();
        }
        if(iteminfo.getToMainWareHouseName()!=null&&!iteminfo.getToMainWareHouseName().startsWith("anyType{}")){
            to=iteminfo.getToMainWareHouseName();
        }
        holder.from.setText(from);
        holder.to.setText(to);

        // hh is a 12-hour clock with an a marker, so in an English locale 14:05:09 shows as
        // 02:05:09 PM and 00:30:00 as 12:30:00 AM.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        String date = formatter.format(iteminfo.getUpdatedDate());
        holder.dtime.setText(date);


    }

    @Override
    public int getItemCount() {
        // Reports the shared list's current size, so it tracks whatever the caller has put in that
        // list.
        return list.size();
    }
}
