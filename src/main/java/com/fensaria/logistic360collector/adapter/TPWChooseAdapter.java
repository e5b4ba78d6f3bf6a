/*
 * Fills a popup list with warehouse names and sends the chosen row's position to the pickup
 * fragment. The fragment hands over the warehouses, the popup and a flag. Binding puts each
 * warehouse name in the loaded typeface. A tap closes the popup first, then forwards a valid
 * position to selectWarehouse. The list is read by reference, so its live size sets getItemCount.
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
import com.fensaria.logistic360collector.model.Warehouse;

import java.util.List;

public class TPWChooseAdapter extends RecyclerView.Adapter<TPWChooseAdapter.MyViewHolder> {

    TextView txt;
    PopupWindow dialog;
    Context c;
    Global app;
    ToPickupFragment store;

    private List<Warehouse> plist;
    Typeface typeface;

    /**
     * Assigned in the constructor; in both click handlers either branch calls selectWarehouse with
     * the same position.
     */
    boolean sflag = false;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt, cbottom;

        public MyViewHolder(View view) {
            super(view);
            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);

            // The row and the label share this behaviour, so tapping the text selects the
            // warehouse just as tapping the row does.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = getAdapterPosition();

                    // Closing comes before the position test, so the popup goes away on any tap,
                    // valid position or not.
                    dialog.dismiss();

                    // A row being removed or not yet laid out reports NO_POSITION; the fragment is
                    // not called for it.
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);

                        if(sflag){
                            store.selectWarehouse(pos);
                        }else{
                            store.selectWarehouse(pos);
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
                            store.selectWarehouse(pos);
                        }else{
                            store.selectWarehouse(pos);
                        }


                    }
                }
            });
        }
    }


    public TPWChooseAdapter(ToPickupFragment store, List<Warehouse> plist, TextView txt, PopupWindow dialog, boolean sflag) {
        this.store = store;
        // The fragment must be attached so that getActivity() is non-null, and the app's
        // application object must be a Global for the cast to succeed.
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

        Warehouse db = plist.get(position);
        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(db.getWareHouseName());

        // Rows are recycled, so visibility is set both ways: with five warehouses, only position 4
        // hides cbottom.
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
