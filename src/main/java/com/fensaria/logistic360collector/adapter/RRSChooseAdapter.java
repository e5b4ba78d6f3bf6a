/*
 * Lists PickupInfo entries in a PopupWindow for ReturningFragment. The flag chooses whether labels
 * show getSender() or getReceiver(). A tap on a row or on its text always dismisses the popup and
 * calls selectReceiver with the row's adapter position, whatever the flag. The fragment resolves
 * that index, so it must refer to the same list order as here. The last row hides its divider.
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
import com.fensaria.logistic360collector.fragment.ReturningFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.util.List;

public class RRSChooseAdapter extends RecyclerView.Adapter<RRSChooseAdapter.MyViewHolder> {
    ReturningFragment store;
    Context c;
    Global app;
    private List<PickupInfo> plist;
    TextView txt;
    Typeface typeface;
    PopupWindow dialog;
    boolean sflag=false;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt,cbottom;


        public MyViewHolder(View view) {
            super(view);

            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);


            // Row and text both get a listener, so a tap on either part of the cell counts.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The popup is dismissed before checking the position, so it closes even when
                    // nothing is selected.
                    dialog.dismiss();

                    // check if item still exists
                    if (position != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + position);

                        store.selectReceiver(position);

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

                        store.selectReceiver(position);
                    }
                }
            });
        }
    }




    /**
     * The context comes from getActivity(), so construction needs an attached fragment. The
     * application context must be Global for the cast to succeed.
     */
    public RRSChooseAdapter(ReturningFragment store, List<PickupInfo> l, TextView txt, PopupWindow dialog, boolean sflag) {
        this.store = store;
        c = store.getActivity();
        app = (Global) c.getApplicationContext();
        this.plist = l;
        this.txt = txt;
        this.dialog = dialog;
        this.sflag = sflag;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }


    @Override
    public RRSChooseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);

        return new RRSChooseAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RRSChooseAdapter.MyViewHolder holder, int position) {
        final PickupInfo pi = plist.get(position);
        holder.ctxt.setTypeface(typeface);
        // Only the label depends on the flag: true shows the sender name, false shows the receiver
        // name.
        if (sflag){

            holder.ctxt.setText(pi.getSender());
        }else{

            holder.ctxt.setText(pi.getReceiver());
        }

        // The divider is hidden on the final row only. For 5 entries, row 4 shows none.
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
