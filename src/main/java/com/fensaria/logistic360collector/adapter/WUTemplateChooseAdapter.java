/*
 * Holds two dialog pickers for PickupUpdateFragment that work the same way: rows are built from a
 * model list, and a tap on a row or its text closes the dialog and passes the row index back to
 * the fragment. The outer adapter shows WeightType entries by their template type and calls
 * selectWeightType. The nested PTimeChooseAdapter shows TimeSetup entries by description and sends
 * the index to selectPTime or selectDTime, depending on the flag given at construction.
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
import com.fensaria.logistic360collector.fragment.PickupUpdateFragment;
import com.fensaria.logistic360collector.model.TimeSetup;
import com.fensaria.logistic360collector.model.WeightType;

import java.util.List;

public class WUTemplateChooseAdapter extends RecyclerView.Adapter<WUTemplateChooseAdapter.MyViewHolder> {

    TextView txt;
    PickupUpdateFragment store;
    Context context;
    /**
     * Indexes passed to selectWeightType refer to positions in this list.
     */
    private List<WeightType> plist;
    Dialog dialog;
    Global app;
    Typeface typeface;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView ctxt,cbottom;

        public MyViewHolder(View view) {
            super(view);

            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            cbottom = (TextView) view.findViewById(R.id.choose_bottom);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // As in the other pickers, the dialog closes first, and a tap that yields
                    // NO_POSITION selects nothing.
                    int pos = getAdapterPosition();
                    dialog.dismiss();

                    if(pos!=RecyclerView.NO_POSITION){
                         Log.i("pos", "pos: "+pos);
                        store.selectWeightType(pos);

                    }

                }
            });

            ctxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();

                    if(pos!=RecyclerView.NO_POSITION){
                        Log.i("pos", "pos: "+pos);
                        store.selectWeightType(pos);
                    }

                }
            });
        }
    }

    /**
     * Same preconditions as the other pickers: the fragment must be attached, and the application
     * class must be Global.
     */
    public WUTemplateChooseAdapter(PickupUpdateFragment store, List<WeightType> plist, TextView txt, Dialog dialog) {
        super();

        this.store = store;
        context = store.getActivity();
        app = (Global)context.getApplicationContext();
        this.plist = plist;
        this.txt = txt;
        this.dialog = dialog;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pyidaungsu.ttf");

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_cell, parent, false);
        return new MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        WeightType opt = plist.get(position);

        holder.ctxt.setTypeface(typeface);
        // Only the template type of each WeightType is shown; selection sends back the index, not
        // the object.
        holder.ctxt.setText(opt.getWeightTemplateType());

        // The divider is hidden for the last entry and reset to visible otherwise, since a
        // recycled holder may have been the last one before.
        if(position==plist.size()-1){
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

    /**
     * Static nested class, so it keeps no link to an outer adapter instance and is created on its
     * own with its own fragment, list and dialog.
     */
    public static class PTimeChooseAdapter extends RecyclerView.Adapter<PTimeChooseAdapter.MyViewHolder> {

        TextView txt;
        PickupUpdateFragment store;
        Context context;
        private List<TimeSetup> plist;
        Dialog dialog;
        Global app;
        // true: pickup time, false: delivery time
        boolean pflag = false;
        Typeface typeface;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView ctxt,cbottom;

            public MyViewHolder(View view) {
                super(view);

                ctxt = (TextView) view.findViewById(R.id.choose_txt);
                cbottom = (TextView) view.findViewById(R.id.choose_bottom);

                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();
                        dialog.dismiss();

                        if(pos!=RecyclerView.NO_POSITION){
                            Log.i("pos", "pos: "+pos);

                            // pflag is fixed by the constructor, so one instance always routes to
                            // the same fragment method; pickup and delivery lists each need their
                            // own instance.
                            if (pflag) {
                                store.selectPTime(pos);
                            } else
                                store.selectDTime(pos);

                        }

                    }
                });

                ctxt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();
                        dialog.dismiss();

                        if(pos!=RecyclerView.NO_POSITION){
                            Log.i("pos", "pos: "+pos);

                            if (pflag) {
                                store.selectPTime(pos);
                            } else
                                store.selectDTime(pos);
                         }

                    }
                });
            }
        }

        /**
         * Takes the context from getContext rather than getActivity and loads no font, so rows
         * here use the layout's default typeface; the fragment must still be attached for the cast
         * on the next lines.
         */
        public PTimeChooseAdapter(PickupUpdateFragment store, List<TimeSetup> plist, TextView txt, Dialog dialog, boolean pflag) {
            super();

            this.store = store;
            context = store.getContext();
            app = (Global)context.getApplicationContext();
            this.plist = plist;
            this.txt = txt;
            this.dialog = dialog;
            this.pflag = pflag;

        }

        @Override
        public PTimeChooseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_cell, parent, false);
            return new PTimeChooseAdapter.MyViewHolder(v);

        }

        @Override
        public void onBindViewHolder(final PTimeChooseAdapter.MyViewHolder holder, int position) {

            TimeSetup opt = plist.get(position);

            // Rows show the TimeSetup description, and the index of the tapped row is what reaches
            // selectPTime or selectDTime.
            holder.ctxt.setText(opt.getDescription());

            if(position==plist.size()-1){
                holder.cbottom.setVisibility(View.GONE);
            }
            else
            {
                holder.cbottom.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            // The row count follows the list size, so an empty list gives a dialog with no
            // choices.
            return plist.size();
        }

    }

}
