/*
 * Lists division names in a picker dialog for RegisterActivity and hands the chosen row back to
 * it. Each choose_cell row shows one division name, and a tap closes the dialog and calls
 * selectDivision with the row's adapter position. The activity has to interpret that index against
 * a list in the same order as plist; the divider at the foot of each row is hidden only on the
 * last one.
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
import com.fensaria.logistic360collector.RegisterActivity;
import com.fensaria.logistic360collector.model.Division;

import java.util.List;

public class DChooseAdapter extends RecyclerView.Adapter<DChooseAdapter.MyViewHolder> {

    private List<Division> plist;
    Dialog dialog;
    TextView txt;
    RegisterActivity store;
    Typeface typeface;
    Context c;
    Global app;

    /**
     * The activity's base context supplies the application object and the asset manager for the
     * font.
     */
    public DChooseAdapter(RegisterActivity str, List<Division> plist, TextView txt, Dialog dialog) {
        store = str;
        c = str.getBaseContext();
        app = (Global) c.getApplicationContext();
        this.plist = plist;
        this.txt = txt;
        this.dialog = dialog;
        // Loading the font once here means each bind only assigns it.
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
                    // The dialog is dismissed before checking the position, so a tap during a
                    // pending update closes it without calling selectDivision.
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        store.selectDivision(pos);
                    }

                }
            });


            // A second listener on the text view repeats the row logic, so a tap on the label
            // counts as a tap on the row.
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        store.selectDivision(pos);
                    }
                }
            });
        }
    }


    @Override
    public DChooseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);

        return new DChooseAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DChooseAdapter.MyViewHolder holder, int position) {
        Division rt = plist.get(position);
        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(rt.getDivisionName());

        // Setting visibility both ways undoes recycled state: with two divisions, position 1 hides
        // the divider and position 0 shows it.
        if (position == plist.size() - 1)
            holder.cbottom.setVisibility(View.GONE);
        else
            holder.cbottom.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // The size is read live from plist, so callers changing the list must notify the adapter.
        return plist.size();
    }

}
