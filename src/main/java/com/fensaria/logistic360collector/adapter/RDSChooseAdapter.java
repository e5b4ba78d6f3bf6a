/*
 * Lists PickupInfo entries in a PopupWindow for ReturnedFragment. The flag given at construction
 * decides both halves of each row. When it is true, labels show getSender() and a tap calls
 * selectSender. When it is false, labels show getReceiver() and a tap calls selectReceiver.
 * Because the label and the callback follow the same flag, the name the user taps is the one the
 * fragment selects by position. The popup is dismissed on every tap.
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
import com.fensaria.logistic360collector.fragment.ReturnedFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.util.List;

public class RDSChooseAdapter extends RecyclerView.Adapter<RDSChooseAdapter.MyViewHolder> {
    ReturnedFragment store;
    Context c;
    Global app;
    private List<PickupInfo> plist;
    TextView txt;
    Typeface typeface;
    PopupWindow dialog;
    boolean sflag = false;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt, cbottom;


        public MyViewHolder(View view) {
            super(view);

            ctxt = (TextView) view.findViewById(R.id.choose_txt);

            cbottom = (TextView) view.findViewById(R.id.choose_bottom);


            // The row and its text share the same logic, so either target triggers selection.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Dismissal comes before the position check, so the popup closes even if the
                    // tap is discarded.
                    dialog.dismiss();

                    // check if item still exists
                    if (position != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + position);
                        // This must match the branch in onBindViewHolder. Otherwise a row labelled
                        // with a sender would select a receiver.
                        if (sflag) {
                            store.selectSender(position);
                        } else {
                            store.selectReceiver(position);
                        }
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
                        if (sflag) {
                            store.selectSender(position);
                        } else {
                            store.selectReceiver(position);
                        }
                    }
                }
            });
        }
    }


    /**
     * The context comes from getActivity(), so the fragment must be attached. The application
     * context must be Global or the cast throws.
     */
    public RDSChooseAdapter(ReturnedFragment store, List<PickupInfo> l, TextView txt, PopupWindow dialog, boolean sflag) {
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
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RDSChooseAdapter.MyViewHolder holder, int position) {
        // The same list is indexed here and by the fragment's select methods through the click
        // position.
        final PickupInfo pi = plist.get(position);
        holder.ctxt.setTypeface(typeface);
        // The flag is fixed at construction, so one adapter shows only senders or only receivers.
        if (sflag) {

            holder.ctxt.setText(pi.getSender());
        } else {

            holder.ctxt.setText(pi.getReceiver());
        }

        // Every row but the last shows the bottom divider. With 2 entries only row 0 shows it.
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
