/*
 * Offers warehouses in a popup chooser and reports the pick back to NextdayPickupFragment. The
 * fragment provides the Warehouse list and the PopupWindow it is shown in. Every row shows the
 * warehouse name in the Pyidaungsu font, plus a separator line except on the final row. Selecting
 * a row or its label dismisses the popup, then passes the adapter position to selectWarehouse.
 * That method must interpret the position against the same list given here.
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
import com.fensaria.logistic360collector.fragment.NextdayPickupFragment;
import com.fensaria.logistic360collector.model.Warehouse;

import java.util.List;

public class NPWChooseAdapter extends RecyclerView.Adapter<NPWChooseAdapter.MyViewHolder> {

    NextdayPickupFragment store;
    Context c;
    Global app;
    private List<Warehouse> plist;
    TextView txt;
    PopupWindow dialog;
    Typeface typeface;
    boolean sflag = false;

    public NPWChooseAdapter(NextdayPickupFragment store, List<Warehouse> subUnitList, TextView t, PopupWindow dialog, boolean flag) {
        this.store = store;
        // Context is the activity the fragment is attached to, which must exist at construction.
        // The Global application object and the font assets are both drawn from it.
        this.c = store.getActivity();
        this.app = (Global)(c.getApplicationContext());
        this.plist = subUnitList;
        this.txt = t;
        this.dialog = dialog;
        this.sflag = flag;

        // Reading the font once per adapter avoids loading the asset again for each bound row.
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }


    /**
     * Holders register their listeners on creation and fetch the position only when tapped, so
     * recycling does not leave a stale index.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt;
        public TextView cbottom;


        public MyViewHolder(View view) {
            super(view);

            ctxt = view.findViewById(R.id.choose_txt);
            cbottom = view.findViewById(R.id.choose_bottom);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result is NO_POSITION when the holder is leaving the list or the data
                    // changed and has not been laid out yet.
                    int pos = getAdapterPosition();
                    // Closing the popup happens first, so it closes even if the tap turns out to
                    // have no valid position.
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos","pos: "+pos);

                        if(sflag){
                            store.selectWarehouse(pos);
                        }else{
                            store.selectWarehouse(pos);
                        }
                    }
                }
            });

            // The same handler is attached to the label, so a tap on the name also selects the
            // warehouse.
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos","pos: "+pos);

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


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes plist directly, so the list must not be modified without a notify.
        Warehouse item = plist.get(position);

        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(item.getWareHouseName());

        // The last row hides its separator and every other row shows it. With five warehouses,
        // only row 4 hides it. Setting VISIBLE explicitly undoes GONE on recycled holders.
        if(position == plist.size()-1){
            holder.cbottom.setVisibility(View.GONE);
        }else{
            holder.cbottom.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public int getItemCount() {

        // The count follows the list; an empty list gives no rows.
        return plist.size();
    }


}
