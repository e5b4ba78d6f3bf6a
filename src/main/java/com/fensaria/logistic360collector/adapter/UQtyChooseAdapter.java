/*
 * Lists option strings in a dialog and, after closing the dialog, reports the tapped index to
 * PickupUpdateFragment.selectQty. Each row uses the shared font and hides its bottom divider only
 * when it is the last option.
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

import java.util.List;

public class UQtyChooseAdapter extends RecyclerView.Adapter<UQtyChooseAdapter.MyViewHolder> {

    TextView txt;
    PickupUpdateFragment store;
    Context context;
    private List<String> plist;
    Dialog dialog;
    Global app;
    Typeface typeface;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView ctxt,cbottom;

        public MyViewHolder(View view) {
            super(view);

            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);

            // Row and text carry identical listeners, so a tap anywhere on the row selects the
            // same index.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();

                    if(pos!=RecyclerView.NO_POSITION){
                         Log.i("pos", "pos: "+pos);
                        // Only the index is passed back, so selectQty must read it against the
                        // same list this adapter was built with; for example, tapping the third
                        // row calls selectQty(2).
                        store.selectQty(pos);

                    }

                }
            });

            ctxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();

                    if(pos!=RecyclerView.NO_POSITION){
                        Log.i("pos", "pos: "+pos);
                        store.selectQty(pos);
                    }

                }
            });
        }
    }

    public UQtyChooseAdapter(PickupUpdateFragment store, List<String> plist, TextView txt, Dialog dialog) {
        super();

        this.store = store;
        context = store.getActivity();
        // Requires the fragment to be attached (getActivity non-null) and the application class to
        // be Global.
        app = (Global)context.getApplicationContext();
        this.plist = plist;
        this.txt = txt;
        this.dialog = dialog;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pyidaungsu.ttf");

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_cell, parent, false);
        return new MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        String opt = plist.get(position);

        // The font is set on every bind, so a recycled row keeps it whatever it showed before.
        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(opt);

        // Both branches set visibility because holders are reused: a row that was bound last and
        // is later rebound at another position gets its divider back.
        if(position==plist.size()-1){
            holder.cbottom.setVisibility(View.GONE);
        }
        else
        {
            holder.cbottom.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return plist.size();
    }

}
