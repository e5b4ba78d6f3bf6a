/*
 * Lists ExpenseHead entries inside a dialog for ExpenseFragment, one choose_cell row each, shown
 * as code and name. A tap on a row, or on its text, closes the dialog and passes the tapped
 * position to the fragment's selectHead. A divider under each row is hidden on the last one.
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
import com.fensaria.logistic360collector.fragment.ExpenseFragment;
import com.fensaria.logistic360collector.model.ExpenseHead;

import java.util.List;

public class HChooseAdapter extends RecyclerView.Adapter<HChooseAdapter.MyViewHolder> {
    ExpenseFragment store;

    Context c;
    Global app;
    private List<ExpenseHead> plist;
    TextView txt;
    Dialog dialog;
    Typeface typeface;

    /**
     * The context comes from getActivity(), so the adapter must be built while the fragment is
     * attached. Otherwise getActivity() returns null and the next line throws
     * NullPointerException.
     */
    public HChooseAdapter(ExpenseFragment ec, List<ExpenseHead> plist, TextView txt,Dialog dialog) {
        this.store=ec;
        this.c = this.store.getActivity();
        app = (Global) c.getApplicationContext();
        this.plist = plist;
        this.txt=txt;
        this.dialog=dialog;
        typeface = Typeface.createFromAsset(c.getAssets(), "fonts/pyidaungsu.ttf");
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt;
        public TextView cbottom;

        public MyViewHolder(View view) {
            super(view);
            ctxt = view.findViewById(R.id.choose_txt);
            cbottom = view.findViewById(R.id.choose_bottom);
            // The listener is attached once per holder. getAdapterPosition() is read at click
            // time, so it reports the row's current position even after the holder has been
            // rebound. The dialog is closed before the check, so a tap during a layout change
            // (NO_POSITION) closes the dialog without choosing anything.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos","pos: "+pos);
                        store.selectHead(pos);
                    }
                }
            });
            // The text view gets the same handler, so tapping the text or the rest of the row has
            // the same effect.
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos","pos: "+pos);
                        store.selectHead(pos);
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_cell, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ExpenseHead data = plist.get(position);
        holder.ctxt.setTypeface(typeface);
        // A head with code "E01" and name "Fuel" is shown as "E01 - Fuel".
        holder.ctxt.setText(data.getExpenseCode()+" - "+data.getExpenseName());
        // The divider is hidden only for the final index, and the else branch shows it again
        // because a recycled holder may have been the last row earlier.
        if (position==plist.size()-1){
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
