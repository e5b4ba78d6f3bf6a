/*
 * Lists Reason types in a Dialog and sends the tapped index to DeliveringFragment.selectRReason.
 * The fragment's activity supplies the context and the Global application, and the font is loaded
 * once when the adapter is built. Each bind writes the reason type into a choose_cell row. Both
 * click handlers close the dialog and then pass the holder's position along. The index is a
 * position in the constructor's list, which is kept by reference, not copied.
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

public class DelRRChooseAdapter extends RecyclerView.Adapter<DelRRChooseAdapter.MyViewHolder> {

    private List<Reason> plist;
    TextView txt;
    Dialog dialog;
    Typeface typeface;
    Global app;
    Context c;
    DeliveringFragment store;

    /**
     * getActivity() is used immediately, so store has to be attached. A non-Global application
     * makes the cast fail.
     */
    public DelRRChooseAdapter(DeliveringFragment store, List<Reason> pCart, TextView txt, Dialog dialog){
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


        // Only the final position hides cbottom: with two entries, row 0 keeps it visible and row
        // 1 hides it. The else branch is needed because holders are recycled with their old
        // visibility.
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


                    // The dialog closes before this test. A tap on a holder whose position is
                    // NO_POSITION, such as one being removed, therefore closes the dialog without
                    // selecting.
                    if (adapterPosition != RecyclerView.NO_POSITION){

                        Log.i("pos", "pos: " +adapterPosition);

                        store.selectRReason(adapterPosition);

                    }

                }
            });

            // Once ctxt has a listener it is clickable and receives taps on the text instead of
            // the row. It runs the same steps, so either tap selects the same reason.
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // dismiss dialog
                    final int adapterPosition = getAdapterPosition();
                    dialog.dismiss();


                    if (adapterPosition != RecyclerView.NO_POSITION){

                        Log.i("pos", "pos: " +adapterPosition);

                        store.selectRReason(adapterPosition);

                    }
                }
            });
        }

    }
}
