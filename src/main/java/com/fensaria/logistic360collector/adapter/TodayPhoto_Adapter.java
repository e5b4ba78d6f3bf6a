/*
 * Shows a list of PickupTransactionEntity records as RecyclerView rows, each holding a customer
 * name and a photo count. The constructor loads a font from the app assets once and keeps the
 * given list. onCreateViewHolder inflates today_photo_item, MyViewHolder finds its two text views,
 * and onBindViewHolder fills them for each position. A name that is null or begins with the
 * placeholder shows as empty.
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
import com.fensaria.logistic360collector.fragment.TodayPhotoFragment;
import com.fensaria.logistic360collector.model.PickupTransactionEntity;

import java.util.ArrayList;

public class TodayPhoto_Adapter extends RecyclerView.Adapter<TodayPhoto_Adapter.MyViewHolder> {

    TodayPhotoFragment store;
    Context c;
    Global app;
    private ArrayList<PickupTransactionEntity> list;
    int columns = 0;
    Typeface typeface;

    public TodayPhoto_Adapter(TodayPhotoFragment store, Context c,
                                         ArrayList<PickupTransactionEntity> list,
                                         int c_size) {
        this.store = store;
        this.c = c;
        // Throws ClassCastException unless the application object is a Global.
        this.app = (Global) c.getApplicationContext();
        this.list = list;
        this.columns = c_size;
        // Loaded once and shared by all rows; createFromAsset throws if the asset is missing.
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView customer,photo_count;

        public MyViewHolder(View view) {
            super(view);
            customer = (TextView) view.findViewById(R.id.customer);
            // The count view is looked up under the id photo.
            photo_count = (TextView) view.findViewById(R.id.photo);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView attaches the row itself, so attachToRoot is false.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.today_photo_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final PickupTransactionEntity cat = list.get(position);
        holder.customer.setTypeface(typeface);
        holder.photo_count.setTypeface(typeface);
        // values reading "anyType{}" are shown as empty
        String name = "";
        if(cat.getCustomerName() != null && !cat.getCustomerName().startsWith("anyType{}")) {
            name = cat.getCustomerName();
        }
        holder.customer.setText(name);
        // Reads the same record again by position and turns the count into text, so 5 shows as
        // "5".
        holder.photo_count.setText(list.get(position).getPhotoCount()+"");
    }

    @Override
    public int getItemCount() {
        // Follows the list passed in, which is not copied.
        return list.size();
    }

}
