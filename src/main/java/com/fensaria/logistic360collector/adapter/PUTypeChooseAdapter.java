/*
 * Offers PickupType entries as choices in a dialog and passes the tapped index to
 * PickupUpdateFragment. The constructor loads the asset font and keeps the list by reference.
 * Binding sets each row's pickup-type text and hides the separator on the last row only. Tapping
 * the row or its label dismisses the dialog and, if the holder still maps to a position, calls
 * selectPickupType with that index.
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
import com.fensaria.logistic360collector.model.PickupType;

import java.util.List;

public class PUTypeChooseAdapter extends
        RecyclerView.Adapter<PUTypeChooseAdapter.MyViewHolder> {
    private List<PickupType> plist;
    Dialog dialog;
    TextView txt;
    Context context;
    Global app;
    Typeface typeface;
    PickupUpdateFragment store;

    public PUTypeChooseAdapter(PickupUpdateFragment store, List<PickupType> products, TextView t,
                               Dialog dialog) {
        this.store = store;
        // getActivity must be non-null here, so the fragment has to be attached before the adapter
        // is created.
        this.context = store.getActivity();
        this.app = (Global) context.getApplicationContext();
        this.plist = products;
        this.txt = t;
        this.dialog = dialog;

        // The font comes from assets at construction; Typeface.createFromAsset throws if the file
        // cannot be found.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pyidaungsu.ttf");
    }

    @Override
    public PUTypeChooseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);


        return new PUTypeChooseAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PUTypeChooseAdapter.MyViewHolder holder, int position) {
        PickupType type = plist.get(position);

        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(type.getPickupType());

        // Visibility is reset in both branches because holders are reused. With two types,
        // position 1 hides the separator and position 0 shows it.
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
                    // The dialog is dismissed before the check, so a tap on a holder with
                    // NO_POSITION still closes it without a selection.
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);

                        // The value passed is the index in this adapter's list, such as 1 for the
                        // second pickup type.
                        store.selectPickupType(pos);

                    }
                }
            });

            // The label has the same handler, so a tap on the text selects the type just as a tap
            // on the row does.
            ctxt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);

                        store.selectPickupType(pos);

                    }
                }
            });

        }
    }
}
