/*
 * Lists Township entries as tappable choices in a dialog and hands the chosen index to
 * PickupUpdateFragment. Binding writes each township name in the asset font and shows the
 * separator on every row except the last. Both the row and its label dismiss the dialog on tap. If
 * the holder still has a position, the tap then calls selectSTownship or selectRTownship according
 * to the constructor flag, which lets one adapter serve both selections.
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
import com.fensaria.logistic360collector.model.Township;

import java.util.List;

public class PUTChooseAdapter extends
        RecyclerView.Adapter<PUTChooseAdapter.MyViewHolder> {
    private List<Township> plist;
    Dialog dialog;
    TextView txt;
    Context context;
    Global app;
    Typeface typeface;
    PickupUpdateFragment store;
    /**
     * Set once by the constructor: true sends taps to selectSTownship, false to selectRTownship.
     */
    boolean sflag = false;

    public PUTChooseAdapter(PickupUpdateFragment store, List<Township> products, TextView t,
                            Dialog dialog, boolean flag) {
        this.store = store;
        // The fragment's activity is used directly as the context, so the fragment must be
        // attached or the getApplicationContext call fails.
        this.context = store.getActivity();
        this.app = (Global) context.getApplicationContext();
        this.plist = products;
        this.txt = t;
        this.dialog = dialog;
        this.sflag = flag;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pyidaungsu.ttf");
    }

    @Override
    public PUTChooseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);


        return new PUTChooseAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PUTChooseAdapter.MyViewHolder holder, int position) {
        Township div = plist.get(position);

        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(div.getTownshipName());

        // The separator is set explicitly in both cases so a recycled holder does not keep the
        // last row's hidden state. With five townships, only position 4 hides it.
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
                    // Dismissal happens first, so the dialog closes even when the position is
                    // NO_POSITION and no township is selected.
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        // The position is the index into the list passed to this adapter, such as
                        // 0 for its first township.
                        if (sflag) {
                            store.selectSTownship(pos);
                        } else {
                            store.selectRTownship(pos);
                        }
                    }
                }
            });

            // The label repeats the row's handler so that taps landing on the text still make a
            // selection.
            ctxt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        if (sflag) {
                            store.selectSTownship(pos);
                        } else {
                            store.selectRTownship(pos);
                        }

                    }
                }
            });

        }
    }
}
