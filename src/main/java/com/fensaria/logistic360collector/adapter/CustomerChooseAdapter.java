/*
 * Shows customers in a picker dialog for VoucherFragment, each labelled with its name and, when
 * known, its township. A tap on a row dismisses the dialog and passes the row's adapter position
 * to the fragment's selectDivision, which has to read that index against a list ordered like
 * plist. Rows use the shared choose_cell layout, with a bottom divider on every row except the
 * last.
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
import com.fensaria.logistic360collector.fragment.VoucherFragment;
import com.fensaria.logistic360collector.model.CustomerInfo;

import java.util.List;

public class CustomerChooseAdapter extends RecyclerView.Adapter<CustomerChooseAdapter.MyViewHolder> {

    private List<CustomerInfo> plist;
    Dialog dialog;
    TextView txt;
    VoucherFragment store;
    Typeface typeface;
    Context c;
    boolean sflag = false;
    Global app;

    /**
     * The fragment must already have an activity; its base context provides the application object
     * and the assets for the font.
     */
    public CustomerChooseAdapter(VoucherFragment str, List<CustomerInfo> plist, TextView txt, Dialog dialog, boolean flag) {
        store = str;
        c = str.getActivity().getBaseContext();
        app = (Global) c.getApplicationContext();
        this.plist = plist;
        this.txt = txt;
        this.dialog = dialog;
        sflag = flag;
        // The font is created once per adapter and applied to each row as it binds.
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
                    // Dismissal happens first and unconditionally, so the dialog closes even when
                    // getAdapterPosition returns NO_POSITION and no selection is made.
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);
                        store.selectDivision(pos);
                    }

                }
            });


            // The text view gets the same handler as the whole row, so touches on the label and on
            // the rest of the cell give the same result.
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
    public CustomerChooseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cell, parent, false);

        return new CustomerChooseAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomerChooseAdapter.MyViewHolder holder, int position) {
        CustomerInfo rt = plist.get(position);
        holder.ctxt.setTypeface(typeface);
        String _tw = "";
        // The township is appended only when it is non-null and not empty: name "A" with township
        // "B" shows "A (B)", while a null or empty township shows just "A".
        if (rt.getTownshipName() != null && !rt.getTownshipName().equalsIgnoreCase(""))
            _tw = " (" + rt.getTownshipName() + ")";

        holder.ctxt.setText(rt.getName() + _tw);

        // The visibility is set in both branches because a recycled holder keeps its old state; in
        // a list of four, only position 3 loses its divider.
        if (position == plist.size() - 1)
            holder.cbottom.setVisibility(View.GONE);
        else
            holder.cbottom.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // The count follows plist directly, so changes to that list must be followed by an adapter
        // notification.
        return plist.size();
    }

}
