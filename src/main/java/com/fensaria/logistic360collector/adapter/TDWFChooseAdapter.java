/*
 * Lists warehouses by name in a PopupWindow for ToDeliverFragment and reports a tapped row through
 * selectFromWarehouse after closing the popup. Rows use a font loaded from assets, and every row
 * except the last has a divider beneath it. The reported index is a position in the caller's list,
 * which the adapter holds as given, so it stays meaningful only while that list is not reordered.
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
import com.fensaria.logistic360collector.fragment.ToDeliverFragment;
import com.fensaria.logistic360collector.model.Warehouse;

import java.util.List;

public class TDWFChooseAdapter extends RecyclerView.Adapter<TDWFChooseAdapter.MyViewHolder> {
    private List<Warehouse> plist;
    Context context;
    ToDeliverFragment store;
    Typeface typeface;
    TextView txt;
    PopupWindow dialog;
    Global app;
    boolean sflag = false;

    public TDWFChooseAdapter(ToDeliverFragment store, List<Warehouse> plist, TextView txt, PopupWindow dialog, boolean sflag) {
        this.store = store;
        // The context comes from the fragment's activity, so the fragment must be attached at
        // construction. Its application context must be Global for the cast that follows.
        this.context = store.getActivity();
        this.app = (Global) context.getApplicationContext();
        this.plist = plist;
        this.txt = txt;
        this.dialog = dialog;
        this.sflag = sflag;
        // The font is loaded from assets once per adapter and reused on each bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pyidaungsu.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Warehouse township = plist.get(position);


        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(township.getWareHouseName());

        // Visibility is set in both branches because a recycled holder may have been the last row
        // earlier. With 3 warehouses, positions 0 and 1 show the divider and position 2 hides it.
        if (position == plist.size() - 1) {
            holder.cbottom.setVisibility(View.GONE);
        } else {
            holder.cbottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return plist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt, cbottom;


        public MyViewHolder(View view) {
            super(view);
            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);
            // The position is taken at tap time from getAdapterPosition(). The popup is dismissed
            // before the NO_POSITION check, so it closes even when no warehouse is chosen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();

                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        if (sflag) {
                            store.selectFromWarehouse(pos);
                        } else {
                            store.selectFromWarehouse(pos);
                        }

                    }
                }
            });
            // This listener covers taps on the text view itself, which the row listener does not
            // receive. Its behavior is the same.
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();

                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        if (sflag) {
                            store.selectFromWarehouse(pos);
                        } else {
                            store.selectFromWarehouse(pos);
                        }

                    }
                }
            });
        }
    }
}
