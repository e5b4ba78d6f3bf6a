/*
 * Lists Township names in a popup chooser owned by DeliverCompleteFragment, each row built from
 * choose_cell. A tap on either the row or its label closes the popup and hands the tapped index to
 * the fragment's selectTownship. That index has to line up with the list order the fragment
 * supplied. The bottom divider shows under every row except the last.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.fragment.DeliverCompleteFragment;
import com.fensaria.logistic360collector.model.Township;

import java.util.List;

public class CDTChooseAdapter extends  RecyclerView.Adapter<CDTChooseAdapter.MyViewHolder> {
    DeliverCompleteFragment store;

    Context context;
    Global app;
    private List<Township> plist;
    TextView txt;
    boolean sflag = false;
    PopupWindow dialog;
    Typeface typeface;

    /**
     * Needs an attached fragment, since its activity provides the context for the Global object
     * and for loading the font asset.
     */
    public CDTChooseAdapter(DeliverCompleteFragment store, List<Township> plist, TextView txt, PopupWindow dialog, boolean sflag) {

        this.store = store;
        context=store.getActivity();
        app = (Global) context.getApplicationContext();
        this.plist = plist;
        this.txt = txt;
        this.dialog = dialog;
        this.sflag = sflag;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pyidaungsu.ttf");

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView ctxt,cbottom;

        public MyViewHolder(View view) {
            super(view);
            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);

            // Registered once when the holder is created. The index is taken from
            // getAdapterPosition when the tap occurs, not captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // Dismissing first means a tap arriving as NO_POSITION still closes the popup,
                    // only without choosing a township.
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: "+ pos);
                        if (sflag) {
                            store.selectTownship(pos);

                        } else {
                            store.selectTownship(pos);
                        }
                    }
                }
            });

            // Same handler on the label, so tapping the township name and tapping the row margin
            // select alike.
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: "+ pos);
                        if (sflag) {
                            store.selectTownship(pos);

                        } else {
                            store.selectTownship(pos);
                        }
                    }
                }
            });
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the corresponding layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);

        return new CDTChooseAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        Township track = plist.get(position);
        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(track.getTownshipName());

        // Divider hidden on the last position only. With four townships, positions 0 to 2 show it
        // and 3 hides it. The VISIBLE branch undoes a hide left on a recycled holder.
        if (position == (plist.size()-1)) {
            holder.cbottom.setVisibility(View.GONE);
        } else {
            holder.cbottom.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public int getItemCount() {
        // The count reflects the shared township list as it is now.
        return plist.size();
    }
}
