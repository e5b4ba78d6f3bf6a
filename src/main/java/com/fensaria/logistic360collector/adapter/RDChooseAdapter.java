/*
 * Lists Division entries in a PopupWindow, each showing getDivisionName() in the shared font. A
 * tap on a row or on its text dismisses the popup and passes the row's adapter position to
 * ReturningFragment.selectDivision. The fragment resolves the index, so it must refer to the same
 * ordering as the list given here. The bottom divider is hidden on the last row only.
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
import com.fensaria.logistic360collector.model.Division;

import java.util.List;

public class RDChooseAdapter extends RecyclerView.Adapter<RDChooseAdapter.MyViewHolder> {
    ReturningFragment store;
    Context c;
    Global app;
    private List<Division> plist;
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


            // The row and its text carry the same handler, so a tap anywhere on the cell selects.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The popup closes first, even when the position turns out to be NO_POSITION
                    // and nothing is selected.
                    dialog.dismiss();

                    // check if item still exists
                    if (position != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + position);
                        if (sflag) {
                            store.selectDivision(position);
                        } else {
                            store.selectDivision(position);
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
                            store.selectDivision(position);
                        } else {
                            store.selectDivision(position);
                        }
                    }
                }
            });
        }
    }


    /**
     * The context is the activity's base context, so the fragment must be attached when this runs.
     * getActivity() would otherwise be null and the call would throw. The application context is
     * then cast to Global.
     */
    public RDChooseAdapter(ReturningFragment store, List<Division> l, TextView txt, PopupWindow dialog, boolean sflag) {
        this.store = store;
        c = store.getActivity().getBaseContext();
        app = (Global) c.getApplicationContext();
        this.plist = l;
        this.txt = txt;
        this.dialog = dialog;
        this.sflag = sflag;
        // The font is loaded once and reused by each bind.
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RDChooseAdapter.MyViewHolder holder, int position) {
        // The element is fetched by the same position that a later click reports.
        final Division r = plist.get(position);


        holder.ctxt.setText(r.getDivisionName());
        holder.ctxt.setTypeface(typeface);

        // The divider is hidden only on the final row. With 4 divisions, row 3 shows none.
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
