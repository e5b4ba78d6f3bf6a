/*
 * Renders the fragment's PickupInfo list as pickup_item_next cards for next-day pickups. Each card
 * shows sender details, description, weight and pickup time in the Pyidaungsu font, charges and
 * goods value in MMK, a status-coloured error button and the last update time. The holder only
 * looks up the card's views and attaches no listeners. Binding reads the list by position every
 * time, so the list shared with the fragment must stay in step with notify calls.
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
import com.fensaria.logistic360collector.fragment.NextdayPickupFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NextdayPickup_Adapter extends RecyclerView.Adapter<NextdayPickup_Adapter.MyViewHolder> {

    NextdayPickupFragment store;
    Context c;
    Global app;
    int columns = 0;
    String temp = "";
    String select_color = "";
    String select_size = "";
    int pcount = 1;
    private ArrayList<PickupInfo> list;
    Typeface typeface;

    /**
     * The context is passed separately from the fragment and supplies both the Global application
     * object and the font assets.
     */
    public NextdayPickup_Adapter(NextdayPickupFragment store, Context context, ArrayList<PickupInfo> phoneList, int columns) {
        this.store = store;
        this.c = context;
        this.app = (Global)(context.getApplicationContext());
        this.list = phoneList;
        this.columns = columns;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pyidaungsu.ttf");
    }

    /**
     * Caches every card view once, so each bind only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Button edit;
        public Button pickup;
        public Button error;
        public TextView sender;
        public TextView phone;
        public TextView township;
        public TextView addr;
        public TextView desc;
        public TextView charges;
        public TextView weight;
        public TextView avail_time;
        public TextView value;
        public LinearLayout avail_layout;
        public TextView dtime;

        public MyViewHolder(View view) {
            super(view);

            edit = view.findViewById(R.id.edit);
            pickup = view.findViewById(R.id.pickup);
            error = view.findViewById(R.id.error);
            sender = view.findViewById(R.id.sender);
            phone = view.findViewById(R.id.phone);
            township = view.findViewById(R.id.township);
            addr = view.findViewById(R.id.addr);
            desc = view.findViewById(R.id.desc);
            charges = view.findViewById(R.id.charges);
            weight = view.findViewById(R.id.weight);
            avail_time = view.findViewById(R.id.avail_time);
            value = view.findViewById(R.id.item_value);
            avail_layout = view.findViewById(R.id.avail_time_layout);
            dtime = view.findViewById(R.id.date_time);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pickup_item_next, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes the shared list directly.
        PickupInfo item = list.get(position);

        // Only the free-text fields get the custom font. Charges, weight, value and date keep the
        // font set in the layout.
        holder.sender.setTypeface(typeface);
        holder.phone.setTypeface(typeface);
        holder.township.setTypeface(typeface);
        holder.addr.setTypeface(typeface);
        holder.desc.setTypeface(typeface);
        holder.avail_time.setTypeface(typeface);

        // Missing values and "anyType{}" placeholders are shown as blank
        String sender = (item.getSender() == null || item.getSender().startsWith("anyType{}")) ? "" : item.getSender();
        String sph = (item.getSenderPhone() == null || item.getSenderPhone().startsWith("anyType{}")) ? "" : item.getSenderPhone();
        String township = (item.getTownshipName() == null  || item.getTownshipName().startsWith("anyType{}")) ? "" : item.getTownshipName();
        String address = (item.getSenderAddress() == null  || item.getSenderAddress().startsWith("anyType{}")) ? "" : item.getSenderAddress();
        String desc = (item.getDescription() == null  || item.getDescription().startsWith("anyType{}")) ? "" : item.getDescription();
        String weight =(item.getWeight() == null || item.getWeight().startsWith("anyType{}")) ? "" : item.getWeight();
        String time = (item.getTimePickup() == null || item.getTimePickup().startsWith("anyType{}")) ? "" : item.getTimePickup();
        // When isSender is true, charges show as 0 whatever getCharges holds. Otherwise the value
        // is turned into text by concatenation, so charges of 2500 with isSender false display as
        // "2500 MMK".
        String ch = item.isSender() ? "0" : item.getCharges()+"";

        holder.sender.setText(sender);
        // The parentheses are always added, so a blank phone still shows "() ".
        holder.phone.setText("(" + sph + ") ");
        holder.township.setText(township);
        holder.addr.setText(address);
        holder.desc.setText(desc);
        holder.charges.setText(ch + " MMK");
        holder.weight.setText(weight);
        holder.avail_time.setText(time);
        // The goods value skips the blank-placeholder filtering and is shown as returned, with MMK
        // appended.
        holder.value.setText(item.getValueofGood() + " MMK");

        // Status 15 gets the blue background and every other status gets red. Both branches set a
        // background, so a recycled card never keeps the previous row's colour.
        if(item.getStatus() == 15){
            // The fragment's resources are used, so it must be attached while rows are being
            // bound.
            holder.error.setBackground(store.getResources().getDrawable(R.drawable.blue_round));
        }else{
            holder.error.setBackground(store.getResources().getDrawable(R.drawable.red_round));
        }

        // A new formatter is built on every bind. It uses the default locale and time zone and
        // prints month/day/year, a 12-hour time with seconds, and an AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        holder.dtime.setText(sdf.format(item.getUpdatedDate()));

        // This is reset on every bind, so a card from a recycled holder always starts with its
        // pickup button enabled.
        holder.pickup.setEnabled(true);

    }


    @Override
    public int getItemCount() {

        // The card count follows the shared list; an empty list shows no cards.
        return list.size();
    }

}
