/*
 * Lists pickup records in a popup, showing either each sender or each receiver, and reports the
 * tapped index to the return fragment. The flag passed at construction picks the mode. It decides
 * both which name a row shows and whether a tap calls selectSender or selectReceiver, so the text
 * shown and the callback always match. A tap dismisses the popup before forwarding a valid
 * position.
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
import com.fensaria.logistic360collector.fragment.ToReturnFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.util.List;

public class TRSChooseAdapter extends RecyclerView.Adapter<TRSChooseAdapter.MyViewHolder> {

    TextView txt;
    PopupWindow dialog;
    Context c;
    Global app;
    ToReturnFragment store;

    private List<PickupInfo> plist;

    Typeface typeface;
    /**
     * True selects sender mode and false selects receiver mode; it is fixed for the adapter's
     * life, so changing mode means building a new adapter.
     */
    boolean sflag = false;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt, cbottom;

        public MyViewHolder(View view) {
            super(view);
            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);

            // The row and its label both carry this logic, so a tap on either reaches the
            // fragment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = getAdapterPosition();

                    // Dismissing first means the popup closes even when the tap is dropped for
                    // lacking a position.
                    dialog.dismiss();

                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);

                        // This must agree with the branch in onBindViewHolder: with the flag true,
                        // a row showing a sender name calls selectSender with its position.
                        if(sflag){
                            store.selectSender(pos);
                        }else{
                            store.selectReceiver(pos);
                        }



                    }
                }
            });

            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();

                    dialog.dismiss();

                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);

                        if(sflag){
                            store.selectSender(pos);
                        }else{
                            store.selectReceiver(pos);
                        }


                    }
                }
            });
        }
    }


    public TRSChooseAdapter(ToReturnFragment store, List<PickupInfo> plist, TextView txt, PopupWindow dialog, boolean sflag) {
        this.store = store;
        // getActivity() must be non-null, so the fragment must be attached, and its application
        // object must be a Global or the cast throws.
        this.c = store.getActivity();
        this.app = (Global) c.getApplicationContext();
        this.plist = plist;
        this.txt = txt;
        this.dialog = dialog;
        this.sflag = sflag;
        typeface = Typeface.createFromAsset(c.getAssets(),"fonts/pyidaungsu.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        PickupInfo db = plist.get(position);
        holder.ctxt.setTypeface(typeface);
        // The flag is checked on every bind, so a recycled row always shows the field for this
        // adapter's mode.
        if(sflag){
            // for sender
            holder.ctxt.setText(db.getSender());
        }else{
            // for receiver
            holder.ctxt.setText(db.getReceiver());
        }

        // Reset both ways for recycled rows; in a three-record list, positions 0 and 1 show
        // cbottom and position 2 hides it.
        if(position==plist.size()-1){
            holder.cbottom.setVisibility(View.GONE);
        }else{
            holder.cbottom.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return plist.size();
    }


}
