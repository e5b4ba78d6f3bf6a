/*
 * Lists Warehouse names in a PopupWindow and reports the tapped row's index to the
 * DeliveringFragment through selectToWarehouse. The constructor takes its context from the
 * fragment's activity and loads the font once. onBindViewHolder fills each choose_cell row. The
 * view holder's click handlers close the popup before they report. The reported index is a
 * position in the list handed to the constructor, which is kept by reference rather than copied,
 * so it must match that list as it is when the tap happens.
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
import com.fensaria.logistic360collector.fragment.DeliveringFragment;
import com.fensaria.logistic360collector.model.Warehouse;

import java.util.List;

public class DWTChooseAdapter extends RecyclerView.Adapter<DWTChooseAdapter.MyViewHolder> {

    private List<Warehouse> plist;
    TextView txt;
    PopupWindow dialog;
    Typeface typeface;
    Global app;
    Context c;
    DeliveringFragment store;
    boolean sflag = false;

    /**
     * store must already be attached to an activity, because getActivity() is used at once. The
     * application object must be a Global or the cast throws. The font is loaded here once instead
     * of on every bind.
     */
    public DWTChooseAdapter(DeliveringFragment store, List<Warehouse> pCart, TextView txt, PopupWindow dialog, boolean sflag){
        this.store = store;
        this.c = store.getActivity();
        this.app = (Global) c.getApplicationContext();
        this.plist = pCart;
        this.txt = txt;
        this.dialog = dialog;
        this.sflag =sflag;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Warehouse p = plist.get(position);
        holder.ctxt.setTypeface(typeface);

        holder.ctxt.setText(p.getWareHouseName());


        // Only the last row hides cbottom: with three warehouses, rows 0 and 1 show it and row 2
        // hides it. Both branches are needed because a recycled holder keeps the visibility it had
        // at its previous position.
        if(position ==  plist.size()-1){
            holder.cbottom.setVisibility(View.GONE);
        }else{
            holder.cbottom.setVisibility(View.VISIBLE);
        }

    }



    @Override
    public int getItemCount() {
        return plist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView ctxt,cbottom;

        public MyViewHolder(View itemView) {
            super(itemView);

            ctxt = (TextView) itemView.findViewById(R.id.choose_txt);
            cbottom = (TextView) itemView.findViewById(R.id.choose_bottom);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // dismiss dialog
                    final int adapterPosition = getAdapterPosition();
                    dialog.dismiss();

                    // NO_POSITION comes back when the row has been removed or a data change is
                    // still waiting for layout. The popup is closed either way, but nothing is
                    // selected.
                    if (adapterPosition != RecyclerView.NO_POSITION){

                        Log.i("pos", "pos: " +adapterPosition);

                        if(sflag) {
                            store.selectToWarehouse(adapterPosition);
                        }else{
                            store.selectToWarehouse(adapterPosition);
                        }

                    }

                }
            });

            // Setting a listener makes ctxt clickable, so it takes taps over the text itself. This
            // handler repeats the row's work so that a tap on the text and a tap elsewhere in the
            // cell select alike.
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // dismiss dialog
                    final int adapterPosition = getAdapterPosition();
                    dialog.dismiss();


                    if (adapterPosition != RecyclerView.NO_POSITION){

                        Log.i("pos", "pos: " +adapterPosition);

                        if(sflag) {
                            store.selectToWarehouse(adapterPosition);
                        }else{
                            store.selectToWarehouse(adapterPosition);
                        }


                    }
                }
            });
        }

    }
}
