/*
 * Presents Reason types in a Dialog and hands the chosen index to DeliveringFragment.selectReason.
 * The constructor reads the context from the fragment's activity, casts its application to Global
 * and loads the font once. onBindViewHolder sets each row's text to the reason type. Click
 * handlers in the view holder dismiss the dialog first and then report the row's position. That
 * position indexes the list passed to the constructor, which is stored by reference.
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
import com.fensaria.logistic360collector.fragment.DeliveringFragment;
import com.fensaria.logistic360collector.model.Reason;

import java.util.List;

public class DelRChooseAdapter extends RecyclerView.Adapter<DelRChooseAdapter.MyViewHolder> {

    private List<Reason> plist;
    TextView txt;
    Dialog dialog;
    Typeface typeface;
    Global app;
    Context c;
    DeliveringFragment store;

    /**
     * The fragment must be attached so that getActivity() returns a context, and the application
     * must be a Global for the cast to work.
     */
    public DelRChooseAdapter(DeliveringFragment store, List<Reason> pCart, TextView txt, Dialog dialog){
        this.store = store;
        this.c = store.getActivity();
        this.app = (Global) c.getApplicationContext();
        this.plist = pCart;
        this.txt = txt;
        this.dialog = dialog;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Reason p = plist.get(position);
        holder.ctxt.setTypeface(typeface);

        holder.ctxt.setText(p.getReasonType());


        // cbottom is hidden only for the last position: for four reasons, rows 0 to 2 show it and
        // row 3 hides it. VISIBLE is set explicitly so that a reused holder drops an earlier GONE.
        if(position ==  plist.size()-1){
            holder.cbottom.setVisibility(View.GONE);
        }else{
            holder.cbottom.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        return plist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView ctxt,cbottom;

        public MyViewHolder(View itemView) {
            super(itemView);

            ctxt = (TextView) itemView.findViewById(R.id.choose_txt);
            cbottom = (TextView) itemView.findViewById(R.id.choose_bottom);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // dismiss dialog
                    final int adapterPosition = getAdapterPosition();
                    dialog.dismiss();


                    // A stale holder reports NO_POSITION after removal or before a pending update
                    // is laid out. In that case the dialog still closes, but selectReason is
                    // skipped.
                    if (adapterPosition != RecyclerView.NO_POSITION){

                        Log.i("pos", "pos: " +adapterPosition);

                        store.selectReason(adapterPosition);

                    }

                }
            });

            // With its own listener ctxt is clickable and consumes taps on the text. It runs the
            // same steps as the row handler, so both areas of the cell select the same reason.
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // dismiss dialog
                    final int adapterPosition = getAdapterPosition();
                    dialog.dismiss();


                    if (adapterPosition != RecyclerView.NO_POSITION){

                        Log.i("pos", "pos: " +adapterPosition);

                        store.selectReason(adapterPosition);

                    }
                }
            });
        }

    }
}
