/*
 * Fills a township picker shown in a dialog for RegisterActivity. When a row is tapped, it closes
 * the dialog and reports the tapped index back through selectTownship. Each row shows the township
 * name in a font loaded from the app's assets, with a divider under every row except the last. The
 * reported index is a position in plist, so it identifies the right township only against a list
 * in the same order.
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
import com.fensaria.logistic360collector.model.Township;

import java.util.List;

public class TChooseAdapter extends RecyclerView.Adapter<TChooseAdapter.MyViewHolder> {
    private List<Township> plist;
    Context context;
    RegisterActivity store;
    Typeface typeface;
    TextView txt;
    Dialog dialog;
    Global app;
    public TChooseAdapter(RegisterActivity store, List<Township> plist, TextView txt, Dialog dialog) {
        this.store=store;
        // The context comes from the activity's base context, and its application context must be
        // Global for the cast on the next line.
        this.context=store.getBaseContext();
        this.app = (Global)context.getApplicationContext();
        this.plist = plist;
        this.txt=txt;
        this.dialog=dialog;
        // The font is loaded once per adapter here and reused on every bind, instead of being read
        // from assets for each row.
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
        Township township = plist.get(position);


        holder.ctxt.setTypeface(typeface);
        holder.ctxt.setText(township.getTownshipName());

        // Visibility is set in both branches because holders are recycled, and a holder that was
        // last before may be reused at another position. With 3 townships, positions 0 and 1 show
        // the divider and position 2 hides it.
        if(position==plist.size()-1)
        {
            holder.cbottom.setVisibility(View.GONE);
        }
        else
        {
            holder.cbottom.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public int getItemCount() {
        return plist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt,cbottom;


        public MyViewHolder(View view) {
            super(view);
            ctxt= (TextView) view.findViewById(R.id.choose_txt);
            cbottom= (TextView) view.findViewById(R.id.choose_bottom);
            // The row and its text view each get a listener that does the same thing, so a tap
            // anywhere in the row selects it. Taps on the text reach the text view's own listener,
            // and other taps reach the row's. The dialog is dismissed before the position check,
            // so it closes even when the position is NO_POSITION and nothing is selected.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();

                    if(pos!=RecyclerView.NO_POSITION)
                    {
                        Log.i("pos", "pos: "+pos);
                        store.selectTownship(pos);

                    }
                }
            });
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();

                    if(pos!=RecyclerView.NO_POSITION)
                    {
                        Log.i("pos", "pos: "+pos);
                        store.selectTownship(pos);

                    }
                }
            });
        }
    }
}
