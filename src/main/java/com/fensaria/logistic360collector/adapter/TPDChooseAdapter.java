/*
 * Lists divisions as tappable rows inside a popup and reports the tapped row's index back to the
 * pickup fragment. The fragment builds it with the list, the popup and a flag. onCreateViewHolder
 * inflates one row per holder, and onBindViewHolder fills that row from the list. A tap dismisses
 * the popup and then calls the fragment's selectDivision with the row position. The list is held
 * by reference, so its current size drives getItemCount.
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
import com.fensaria.logistic360collector.fragment.ToPickupFragment;
import com.fensaria.logistic360collector.model.Division;

import java.util.List;

public class TPDChooseAdapter extends RecyclerView.Adapter<TPDChooseAdapter.MyViewHolder> {

    TextView txt;
    PopupWindow dialog;
    Context c;
    Global app;
    ToPickupFragment store;

    private List<Division> plist;

    Typeface typeface;
    /**
     * Stored from the constructor; in this adapter both click paths call selectDivision with the
     * position, whatever value it holds.
     */
    boolean sflag = false;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt, cbottom;

        public MyViewHolder(View view) {
            super(view);
            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);

            // The row and its text label get the same handler, so a tap selects the division
            // whether it lands on the label or elsewhere in the row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = getAdapterPosition();

                    // Dismissed before the position check, so the popup closes even when the
                    // holder has no adapter position at that moment, as during a pending update.
                    dialog.dismiss();

                    // Skipping NO_POSITION keeps -1 from ever reaching the fragment as an index
                    // into the list.
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);

                        if(sflag){
                            store.selectDivision(pos);
                        }else{
                            store.selectDivision(pos);
                        }

                    }
                }
            });

            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();

                    dialog.dismiss();

                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);

                        if(sflag){
                            store.selectDivision(pos);
                        }else{
                            store.selectDivision(pos);
                        }



                    }
                }
            });


        }
    }

    public TPDChooseAdapter(ToPickupFragment store, List<Division> plist, TextView txt, PopupWindow dialog, boolean sflag) {
        this.store = store;
        // getActivity() is null once the fragment is detached, so the adapter must be built while
        // it is attached; the cast below throws ClassCastException if the application object is
        // not a Global.
        this.c = store.getActivity().getBaseContext();
        this.app = (Global) c.getApplicationContext();
        this.plist = plist;
        this.txt = txt;
        this.dialog = dialog;
        this.sflag = sflag;
        typeface = Typeface.createFromAsset(c.getAssets(),"fonts/pyidaungsu.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Division db = plist.get(position);
        holder.ctxt.setText(db.getDivisionName());
        holder.ctxt.setTypeface(typeface);

        // Holders are recycled with their old visibility, so both branches are needed: with three
        // divisions, rows 0 and 1 show cbottom and row 2 hides it.
        if(position==plist.size()-1){
            holder.cbottom.setVisibility(View.GONE);
        }else{
            holder.cbottom.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return plist.size();
    }


}
