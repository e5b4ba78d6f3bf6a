/*
 * Lists Reason entries as rows inside a Dialog, each showing getReasonType() in the shared font.
 * Tapping a row, or its text, dismisses the dialog and passes that row's adapter position to
 * ToPickupFragment.selectReason. The fragment then looks the reason up by index, so the list given
 * here must be indexed the same way as the fragment's. Every row except the last shows a bottom
 * divider.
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
import com.fensaria.logistic360collector.fragment.ToPickupFragment;
import com.fensaria.logistic360collector.model.Reason;

import java.util.List;

public class RChooseAdapter extends RecyclerView.Adapter<RChooseAdapter.MyViewHolder> {
    ToPickupFragment store;
    Context c;
    Global app;
    private List<Reason> plist;
    TextView txt;
    Typeface typeface;
    Dialog dialog;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt,cbottom;


        public MyViewHolder(View view) {
            super(view);

            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);


            // Both the whole row and its text get the same handler, so a tap on the text or on any
            // other part of the row reaches selectReason.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Dismissing before the position check closes the dialog even when the tap is
                    // dropped for NO_POSITION.
                    dialog.dismiss();

                    // check if item still exists
                    if (position != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + position);

                        store.selectReason(position);
                    }
                }
            });
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    dialog.dismiss();

                    // check if item still exists
                    if (position != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + position);

                        store.selectReason(position);
                    }
                }
            });
        }
    }




    /**
     * The context comes from getActivity(), so the adapter must be built while the fragment is
     * attached. Otherwise the context is null and the next line throws.
     */
    public RChooseAdapter(ToPickupFragment store, List<Reason> l, TextView txt, Dialog dialog) {
        this.store = store;
        c = store.getActivity();
        app = (Global) c.getApplicationContext();
        this.plist = l;
        this.txt = txt;
        this.dialog = dialog;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }


    @Override
    public RChooseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);

        return new RChooseAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RChooseAdapter.MyViewHolder holder, int position) {
        // Reads the list passed in, held by reference.
        final Reason r = plist.get(position);
        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(r.getReasonType());
        // The last row hides its divider. For a list of 3, rows 0 and 1 show it and row 2 does
        // not.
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


}
