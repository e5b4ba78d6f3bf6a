/*
 * Shows the senders of pickup records as rows in a popup list and reports the tapped row's index
 * to the pickup fragment. The fragment supplies the records, the popup and a flag. Each bound row
 * shows the record's sender in the loaded typeface. A tap closes the popup and, when the position
 * is valid, calls selectSender with it. The list is kept by reference, so rows follow its current
 * contents.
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
import com.fensaria.logistic360collector.fragment.ToPickupFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.util.List;

public class TPSChooseAdapter extends RecyclerView.Adapter<TPSChooseAdapter.MyViewHolder> {

    TextView txt;
    PopupWindow dialog;
    Context c;
    Global app;
    ToPickupFragment store;

    private List<PickupInfo> plist;

    Typeface typeface;
    /**
     * Kept from the constructor; here both branches of each click handler call selectSender, so
     * the flag does not change what is reported.
     */
    boolean sflag = false;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt, cbottom;

        public MyViewHolder(View view) {
            super(view);
            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);

            // The same handler is attached to the row and to its label, so taps on either one
            // reach selectSender.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = getAdapterPosition();

                    // The popup closes first, so a tap always dismisses it even when the position
                    // check below rejects it.
                    dialog.dismiss();

                    // getAdapterPosition returns NO_POSITION while the holder is unbound or an
                    // update is pending; such taps only close the popup.
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);

                        if(sflag){
                            store.selectSender(pos);
                        }else{
                            store.selectSender(pos);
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
                            store.selectSender(pos);
                        }



                    }
                }
            });


        }
    }

    public TPSChooseAdapter(ToPickupFragment store, List<PickupInfo> plist, TextView txt, PopupWindow dialog, boolean sflag) {
        this.store = store;
        // The activity itself is the context here, and it must be non-null, so the fragment has to
        // be attached; the application object must be a Global or the cast throws.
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

        holder.ctxt.setText(db.getSender());

        // Recycled rows keep their previous visibility, so cbottom is reset each time: in a
        // four-item list, only position 3 hides it.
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
