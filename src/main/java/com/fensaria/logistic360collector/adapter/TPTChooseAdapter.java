/*
 * Presents townships as rows in a popup and sends the tapped row's index to the pickup fragment.
 * The fragment creates it with the townships, the popup to close and a flag. onBindViewHolder
 * writes each township name in the loaded typeface. Either tap handler dismisses the popup, then
 * passes a valid position to selectTownship. The adapter reads the list directly, so its size at
 * the time of the call sets the row count.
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
import com.fensaria.logistic360collector.model.Township;

import java.util.List;

public class TPTChooseAdapter extends RecyclerView.Adapter<TPTChooseAdapter.MyViewHolder> {

    TextView txt;
    PopupWindow dialog;
    Context c;
    Global app;
    ToPickupFragment store;

    private List<Township> plist;
    Typeface typeface;

    /**
     * Set only by the constructor; both branches of each handler pass the position to
     * selectTownship alike.
     */
    boolean sflag = false;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt, cbottom;

        public MyViewHolder(View view) {
            super(view);
            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);

            // Both the whole row and the label text listen for clicks, so a tap on the label is
            // not lost to it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = getAdapterPosition();

                    // Dismissing before the check means every tap closes the popup, including one
                    // that arrives while the row has no position.
                    dialog.dismiss();

                    // A NO_POSITION tap is dropped here, so selectTownship only receives indexes
                    // of rows that are laid out.
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);

                        if(sflag){
                            store.selectTownship(pos);
                        }else{
                            store.selectTownship(pos);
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
                            store.selectTownship(pos);
                        }else{
                            store.selectTownship(pos);
                        }


                    }
                }
            });
        }
    }


    public TPTChooseAdapter(ToPickupFragment store, List<Township> plist, TextView txt, PopupWindow dialog, boolean sflag) {
        this.store = store;
        // Needs an attached fragment, since getActivity() must return a context whose application
        // is a Global; otherwise construction throws.
        this.c = store.getActivity();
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

        Township db = plist.get(position);
        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(db.getTownshipName());

        // Both branches are required because holders are reused: in a two-item list, row 0 shows
        // cbottom and row 1 hides it.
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
