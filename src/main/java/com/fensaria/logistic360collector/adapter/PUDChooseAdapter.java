/*
 * Presents a list of Division entries as choices in a dialog and reports the picked index back to
 * PickupUpdateFragment. Each row shows the division name in the asset font, and the separator view
 * is hidden on the last row only. A tap on the row or its label dismisses the dialog. When the
 * holder still has a position, the tap then calls selectSDivision or selectRDivision depending on
 * the flag given to the constructor, so one adapter class serves both calls.
 */
package com.fensaria.logistic360collector.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.fragment.PickupUpdateFragment;
import com.fensaria.logistic360collector.model.Division;

import java.util.List;

public class PUDChooseAdapter extends
        RecyclerView.Adapter<PUDChooseAdapter.MyViewHolder> {
    private List<Division> plist;
    Dialog dialog;
    TextView txt;
    Context context;
    Global app;
    Typeface typeface;
    PickupUpdateFragment store;
    /**
     * Fixed at construction: true routes taps to selectSDivision, false to selectRDivision.
     */
    boolean sflag = false;

    public PUDChooseAdapter(PickupUpdateFragment store, List<Division> products, TextView t,
                            Dialog dialog, boolean flag) {
        this.store = store;
        // The fragment must be attached here, since the result of getActivity is dereferenced; the
        // application context is then cast to Global.
        this.context = store.getActivity().getBaseContext();
        this.app = (Global) context.getApplicationContext();
        this.plist = products;
        this.txt = t;
        this.dialog = dialog;
        this.sflag = flag;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pyidaungsu.ttf");
    }

    @Override
    public PUDChooseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);


        return new PUDChooseAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PUDChooseAdapter.MyViewHolder holder, int position) {
        Division div = plist.get(position);
        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(div.getDivisionName());


        // Both branches are set because holders are recycled: a holder that showed the last row
        // and later shows another must get its separator back. With four divisions, only position
        // 3 hides it.
        if (position == (plist.size() - 1)) {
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


            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // The dialog closes before the position test, so even a tap on a holder with
                    // NO_POSITION closes it, without making a selection.
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        // The index passed is the position in the list given to this adapter, such
                        // as 2 for its third division.
                        if (sflag) {
                            store.selectSDivision(pos);
                        } else {
                            store.selectRDivision(pos);
                        }
                    }
                }
            });

            // The label gets the same handler so that taps on the text behave like taps on the
            // rest of the row.
            ctxt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);

                        if (sflag) {
                            store.selectSDivision(pos);
                        } else {
                            store.selectRDivision(pos);
                        }

                    }
                }
            });

        }
    }
}
