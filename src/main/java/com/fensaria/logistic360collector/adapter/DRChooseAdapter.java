/*
 * Shows pickup receivers in a popup window for DeliveringFragment and reports the chosen row back
 * to it. Each choose_cell row shows one receiver from plist, and the divider at its bottom is
 * hidden only on the last row. A tap dismisses the popup and calls selectReceiver with the row's
 * adapter position, which the fragment has to read against a list ordered like plist.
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
import com.fensaria.logistic360collector.fragment.DeliveringFragment;
import com.fensaria.logistic360collector.model.PickupInfo;

import java.util.List;

public class DRChooseAdapter extends RecyclerView.Adapter<DRChooseAdapter.MyViewHolder> {

    private List<PickupInfo> plist;
    PopupWindow dialog;
    TextView txt;
    DeliveringFragment store;
    Typeface typeface;
    Context c;
    boolean sflag = false;
    Global app;

    /**
     * The fragment's activity is used directly as the context, so the fragment must be attached
     * when the adapter is built.
     */
    public DRChooseAdapter(DeliveringFragment str, List<PickupInfo> plist, TextView txt, PopupWindow dialog, boolean flag) {
        store = str;
        c = str.getActivity();
        app = (Global) c.getApplicationContext();
        this.plist = plist;
        this.txt = txt;
        this.dialog = dialog;
        sflag = flag;
        // The font is loaded once per adapter rather than once per bound row.
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView ctxt, cbottom;

        public MyViewHolder(View view) {

            super(view);
            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // The popup closes first, whatever the position turns out to be; a NO_POSITION
                    // tap, as during a pending update, closes it with no receiver selected.
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        if (sflag)


                            store.selectReceiver(pos);
                        else
                            store.selectReceiver(pos);

                    }

                }
            });


            // The text view carries the same handler as the row, so a tap on the receiver text
            // behaves like a tap on the row around it.
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        if (sflag)


                            store.selectReceiver(pos);
                        else
                            store.selectReceiver(pos);
                    }
                }

            });


        }
    }


    @Override
    public DRChooseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);

        return new DRChooseAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DRChooseAdapter.MyViewHolder holder, int position) {
        PickupInfo rt = plist.get(position);
        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(rt.getReceiver());

        // Because holders are reused, the divider is set explicitly each time: with three
        // receivers, only position 2 hides it.
        if (position == plist.size() - 1)
            holder.cbottom.setVisibility(View.GONE);
        else
            holder.cbottom.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // The size follows plist live, so any change to that list must be reported to the adapter.
        return plist.size();
    }

}
