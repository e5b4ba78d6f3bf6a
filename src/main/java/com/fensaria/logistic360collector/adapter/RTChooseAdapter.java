/*
 * Shows a list of townships inside a popup as tappable rows and passes the chosen row back to the
 * returning screen. The constructor takes the fragment, the township list, the popup and a flag.
 * onBindViewHolder writes each township name in the bundled font and hides the divider under the
 * final row. A tap on a row or on its text closes the popup first, then passes the row position to
 * the fragment's selectTownship, so the fragment must read that index against the same list it
 * handed in.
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
import com.fensaria.logistic360collector.model.Township;

import java.util.List;

public class RTChooseAdapter extends RecyclerView.Adapter<RTChooseAdapter.MyViewHolder> {

    TextView txt;
    PopupWindow dialog;
    boolean sflag = false;
    ReturningFragment store;
    Context c;
    Global app;
    private List<Township> plist;
    /**
     * Loaded once per adapter from the app's assets and reused for every bound row.
     */
    android.graphics.Typeface typeface;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView ctxt, cbottom;


        public MyViewHolder(View view) {
            super(view);

            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition reports NO_POSITION while the holder is being removed or
                    // the data is changing, so such a tap still closes the popup but selects
                    // nothing.
                    int pos = getAdapterPosition();

                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        if (sflag) {
                            store.selectTownship(pos);
                        } else {
                            store.selectTownship(pos);

                        }
                    }


                }
            });

            // The text view takes its own taps once it has a listener, so it repeats the row's
            // handling and a tap anywhere in the row selects the township.
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();

                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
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


    public RTChooseAdapter(ReturningFragment store, List<Township> plist, TextView txt, PopupWindow dialog, boolean sflag) {
        this.store = store;
        // getActivity is only non-null while the fragment is attached, so the adapter must be
        // built after attachment; the application object must be a Global for the cast to succeed.
        c = store.getActivity();
        app = (Global) c.getApplicationContext();
        this.plist = plist;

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
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Township p = plist.get(position);
        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(p.getTownshipName());
        // hide the divider below the last item
        if (position == plist.size() - 1) {
            // Holders are recycled, so the else branch must show the divider again on a holder
            // that once held the last row; with 3 townships only position 2 hides it.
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
