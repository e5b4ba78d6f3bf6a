/*
 * Fills a popup with warehouse names. When a row is tapped, it closes the popup and passes the
 * row's adapter position to the fragment's selectToWarehouse. The list comes from the caller and
 * is only read. Since the fragment receives a position instead of a Warehouse, it gets the tapped
 * warehouse only while its list keeps plist's order.
 */
package com.fensaria.logistic360collector.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.fragment.PickupCompleteFragment;
import com.fensaria.logistic360collector.model.Warehouse;

import java.util.List;

public class CPWTChooseAdapter extends RecyclerView.Adapter<CPWTChooseAdapter.MyViewHolder> {
    PickupCompleteFragment store;
    Context c;
    Global app;
    private List<Warehouse> plist;
    TextView txt;
    PopupWindow dialog;
    Typeface typeface;
    boolean sflag = false;
    /**
     * Fails at once if the fragment has no activity or the application context is not a Global.
     * The font asset is loaded here once and shared by all rows.
     */
    public CPWTChooseAdapter(PickupCompleteFragment store, List<Warehouse> plist, TextView txt, PopupWindow dialog, boolean sflag) {
        this.store = store;
        c = store.getActivity();
        app = (Global)c.getApplicationContext();
        this.plist = plist;
        this.txt = txt;
        this.dialog = dialog;
        this.sflag = sflag;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated without attaching, because RecyclerView adds it to the list
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Warehouse c = plist.get(position);
        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(c.getWareHouseName());

        // A reused holder keeps whatever visibility it had, so both branches set it. With five
        // warehouses, positions 0 to 3 show the divider and position 4 hides it.
        if(position == plist.size() - 1) {
            holder.cbottom.setVisibility(View.GONE);
        } else {
            holder.cbottom.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public int getItemCount() {
        // An empty list means zero rows, so no holder is ever bound.
        return plist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt;
        public TextView cbottom;
        public MyViewHolder(View view)
        {
            super(view);
            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);

            // This runs once per holder. The position is resolved on each click rather than
            // stored, so it tracks the row currently shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = getAdapterPosition();
                    // Dismissing before the check closes the popup for every tap, even when
                    // getAdapterPosition() returns NO_POSITION during a layout change.
                    dialog.dismiss();
                    if(pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        if(sflag) {
                            store.selectToWarehouse(pos);
                        } else {
                            store.selectToWarehouse(pos);
                        }
                    }
                }
            });

            // Taps that land on the text are handled here instead of by the row, so it runs the
            // same selection.
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = getAdapterPosition();
                    dialog.dismiss();
                    if(pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        if(sflag) {
                            store.selectToWarehouse(pos);
                        } else {
                            store.selectToWarehouse(pos);
                        }
                    }
                }
            });
        }
    }
}
