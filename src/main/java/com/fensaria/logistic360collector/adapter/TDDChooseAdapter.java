/*
 * Lists divisions in a PopupWindow for ToDeliverFragment. On a tap, it closes the popup and passes
 * the tapped index to selectDivision. Each row shows the division name in a font loaded from
 * assets, and every row except the last has a divider under it. The adapter holds the caller's
 * list, so the index sent back is a position in that list and stays meaningful only while the list
 * keeps the same order.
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
import com.fensaria.logistic360collector.fragment.ToDeliverFragment;
import com.fensaria.logistic360collector.model.Division;

import java.util.List;

public class TDDChooseAdapter extends RecyclerView.Adapter<TDDChooseAdapter.MyViewHolder> {
    private List<Division> plist;
    Context context;
    ToDeliverFragment store;
    Typeface typeface;
    TextView txt;
    PopupWindow dialog;
    Global app;
    boolean sflag = false;

    public TDDChooseAdapter(ToDeliverFragment store, List<Division> plist, TextView txt,
                            PopupWindow dialog, boolean sflag) {
        this.store = store;
        // The fragment must be attached to an activity when this adapter is built, because
        // getActivity() supplies the context used for the Global cast and for loading the font.
        this.context = store.getActivity().getBaseContext();
        this.app = (Global) context.getApplicationContext();
        this.plist = plist;
        this.txt = txt;
        this.dialog = dialog;
        this.sflag = sflag;
        // The font is read from assets once here and applied to each bound row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pyidaungsu.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Division township = plist.get(position);


        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(township.getDivisionName());

        // Both visibilities are set because recycled holders keep their earlier state. For
        // example, with 4 divisions, positions 0 to 2 show the divider and position 3 hides it.
        if (position == plist.size() - 1) {
            holder.cbottom.setVisibility(View.GONE);
        } else {
            holder.cbottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return plist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt, cbottom;


        public MyViewHolder(View view) {
            super(view);
            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);
            // The position is read when the tap happens, so it follows later changes to the list.
            // The popup is dismissed before the NO_POSITION check, so it closes even when no
            // division ends up selected.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();

                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        if (sflag) {
                            store.selectDivision(pos);
                        } else {
                            store.selectDivision(pos);
                        }

                    }
                }
            });
            // A second listener on the text view itself, because a tap on the text is handled by
            // the text view rather than by the row. It does the same as the row listener.
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();

                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        if (sflag) {
                            store.selectDivision(pos);
                        } else {
                            store.selectDivision(pos);
                        }

                    }
                }
            });
        }
    }
}
