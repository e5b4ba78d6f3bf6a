/*
 * Fills a popup list with divisions and reports the tapped row's position back to
 * NextdayDeliverFragment.selectDivision. Each row shows one Division's name in a font loaded from
 * the app's assets. The fragment supplies the list, the PopupWindow that hosts the list, and a
 * flag. onCreateViewHolder inflates choose_cell rows and onBindViewHolder fills them. Each
 * holder's click listeners close the popup before passing on the position. Only the index is sent
 * back, so the fragment must read the same list, in the same order, that it gave this adapter.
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
import com.fensaria.logistic360collector.fragment.NextdayDeliverFragment;
import com.fensaria.logistic360collector.model.Division;

import java.util.List;

public class NDDChooseAdapter extends RecyclerView.Adapter<NDDChooseAdapter.MyViewHolder>{

    NextdayDeliverFragment store;
    Context c;
    /**
     * Held by reference rather than copied, so edits the fragment makes to this list appear on the
     * next rebind; nothing here calls notify.
     */
    private List<Division> plist;
    TextView txt;
    PopupWindow dialog;
    Typeface typeface;
    boolean sflag = false;
    Global app;

    /**
     * One choose_cell row: ctxt carries the division name, and cbottom is a second view whose
     * visibility depends on whether another row follows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt, cbottom;

        public MyViewHolder(View view) {
            super(view);
            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);

            // The row and its text view get the same handler, so a tap anywhere on the row, the
            // text included, selects the row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives NO_POSITION while the holder is unbound or the data
                    // is changing; the popup still closes in that case, but no division is chosen.
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if(pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: "+pos);
                        if(sflag) {
                            store.selectDivision(pos);
                        }else {
                            store.selectDivision(pos);
                        }
                    }
                }
            });
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if(pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: "+pos);
                        if(sflag) {
                            store.selectDivision(pos);
                        }else {
                            store.selectDivision(pos);
                        }
                    }
                }
            });
        }
    }

    public NDDChooseAdapter(NextdayDeliverFragment store, List<Division> list, TextView txt, PopupWindow dialog, boolean sflag) {
        this.store = store;
        // The context is the base context of the fragment's activity, so the fragment must be
        // attached when this adapter is built, or getActivity returns null.
        c = store.getActivity().getBaseContext();
        // This cast only succeeds if the application class is Global.
        app = (Global) c.getApplicationContext();

        this.plist = list;
        this.txt = txt;
        this.dialog = dialog;
        this.sflag = sflag;

        // The font is loaded once per adapter and reused on every bind instead of being read from
        // assets for each row.
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row RecyclerView layout params, but
        // leaves attaching it to RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Division p = plist.get(position);

        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(p.getDivisionName());

        // With 4 divisions, positions 0–2 show cbottom and position 3 hides it. The else branch
        // matters because holders are recycled: one last bound to the final row would otherwise
        // stay hidden.
        if(position == plist.size() - 1) {
            holder.cbottom.setVisibility(View.GONE);
        }else {
            holder.cbottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the list on each call; an empty list shows no rows, so no
        // selection can happen.
        return plist.size();
    }
}
