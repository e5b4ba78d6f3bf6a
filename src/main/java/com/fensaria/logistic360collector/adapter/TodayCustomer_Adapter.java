/*
 * Shows a list of RequestInfoEntity records as rows in a RecyclerView, one today_customer_item row
 * per record. The constructor loads a font from the app assets once and keeps the given list by
 * reference. onCreateViewHolder inflates a row, MyViewHolder finds its five text views, and
 * onBindViewHolder copies name, phone, address, remark and quantity into them. Any text field that
 * is null or begins with the placeholder is shown empty.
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
import com.fensaria.logistic360collector.fragment.TodayCustomerFragment;
import com.fensaria.logistic360collector.model.RequestInfoEntity;

import java.util.ArrayList;

public class TodayCustomer_Adapter extends RecyclerView.Adapter<TodayCustomer_Adapter.MyViewHolder> {

    TodayCustomerFragment store;
    Context c;
    Global app;
    private ArrayList<RequestInfoEntity> list;
    int columns = 0;
    Typeface typeface;

    public TodayCustomer_Adapter(TodayCustomerFragment store, Context c,
                                 ArrayList<RequestInfoEntity> list,
                                 int c_size) {
        this.store = store;
        this.c = c;
        // The cast throws ClassCastException unless the application object is a Global.
        this.app = (Global) c.getApplicationContext();
        this.list = list;
        this.columns = c_size;
        // Built once per adapter and reused on every bind; createFromAsset throws if the font
        // asset is missing.
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    /**
     * Holds the looked-up text views so binding a recycled row skips findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView customer,photo_count,phone,addr,remark;

        public MyViewHolder(View view) {
            super(view);
            customer = (TextView) view.findViewById(R.id.customer);
            // The count view is found under the id photo, not photo_count.
            photo_count = (TextView) view.findViewById(R.id.photo);
            phone = (TextView) view.findViewById(R.id.phone);
            addr = (TextView) view.findViewById(R.id.addr);
            remark = (TextView) view.findViewById(R.id.remark);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView attaches the row itself, so attachToRoot is false while parent still
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.today_customer_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final RequestInfoEntity cat = list.get(position);
        // Only the name and count views get the bundled font; phone, address and remark keep the
        // layout's font.
        holder.customer.setTypeface(typeface);
        holder.photo_count.setTypeface(typeface);
        // values reading "anyType{}" are shown as empty
        String name = "";
        if(cat.getCustomerName() != null && !cat.getCustomerName().startsWith("anyType{}")) {
            name = cat.getCustomerName();
        }
        String phone = "";
        if(cat.getPhone() != null && !cat.getPhone().startsWith("anyType{}")) {
            phone = cat.getPhone();
        }
        String addr = "";
        if(cat.getAddress() != null && !cat.getAddress().startsWith("anyType{}")) {
            addr = cat.getAddress();
        }
        String remark = "";
        if(cat.getRemark() != null && !cat.getRemark().startsWith("anyType{}")) {
            remark = cat.getRemark();
        }
        holder.customer.setText(name);
        holder.phone.setText(phone);
        holder.addr.setText(addr);
        holder.remark.setText(remark);
        // Reads the same record again by position; the quantity becomes text by concatenation, so
        // 2 shows as "2".
        holder.photo_count.setText(list.get(position).getQuantity()+"");
    }

    @Override
    public int getItemCount() {
        // Follows the list passed in, which is not copied.
        return list.size();
    }

}
