/*
 * Lists townships in a PopupWindow for ToDeliverFragment. On a tap, it dismisses the popup and
 * passes the tapped index to selectTownship. Each row shows a township name in a font loaded from
 * assets, and a divider shows below every row except the final one. The adapter keeps the list it
 * was given, so the index sent back is a position in that list and identifies the right township
 * only while the order is unchanged.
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
import com.fensaria.logistic360collector.model.Township;

import java.util.List;

public class TDTChooseAdapter extends RecyclerView.Adapter<TDTChooseAdapter.MyViewHolder> {
    private List<Township> plist;
    Context context;
    ToDeliverFragment store;
    Typeface typeface;
    TextView txt;
    PopupWindow dialog;
    Global app;
    boolean sflag = false;

    public TDTChooseAdapter(ToDeliverFragment store, List<Township> plist, TextView txt, PopupWindow dialog, boolean sflag) {
        this.store = store;
        // getActivity() provides the context, so the fragment has to be attached when the adapter
        // is created. The Global cast below requires the app's Application class to be Global.
        this.context = store.getActivity();
        this.app = (Global) context.getApplicationContext();
        this.plist = plist;
        this.txt = txt;
        this.dialog = dialog;
        this.sflag = sflag;
        // The font is loaded once here and shared by every row this adapter binds.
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

        // Both visibility states are set because holders are reused across positions. With 5
        // townships, position 4 hides the divider and positions 0 to 3 show it.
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
            // The current adapter position is read when the tap happens. The popup is dismissed
            // first, so it closes even if the position is NO_POSITION and selectTownship is not
            // called.
            itemView.setOnClickListener(new View.OnClickListener() {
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
            // The text view handles taps on itself, so it needs its own copy of the row's listener
            // for those taps to select the township too.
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
}
