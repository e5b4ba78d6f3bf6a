/*
 * Lists image-source choices as text rows inside a dialog and turns a tap into a call on
 * PickupTransFragment. onBindViewHolder shows each string from the list and hides the bottom view
 * on the last row. Each holder's click listeners read the tapped position, dismiss the dialog, and
 * call verifyStoragePermissions for row 0 or verifyGalleryPermissions for any other row. The
 * choice depends only on position, so the order of the list passed in decides which row triggers
 * which call.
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
import com.fensaria.logistic360collector.fragment.PickupTransFragment;

import java.util.List;

public class PImgChooseAdapter extends
        RecyclerView.Adapter<PImgChooseAdapter.MyViewHolder> {
    private List<String> plist;
    Dialog dialog;
    TextView txt;
    Context context;
    Global app;
    Typeface typeface;
    PickupTransFragment profile;

    /**
     * Context comes from the fragment's activity, so the fragment must be attached when the
     * adapter is built; otherwise getActivity returns null and the getApplicationContext call
     * fails. The list is kept by reference.
     */
    public PImgChooseAdapter(PickupTransFragment profile, List<String> odItemlist,
                             Dialog dialog) {
        this.profile = profile;
        this.context = profile.getActivity();
        this.app = (Global) context.getApplicationContext();
        this.plist = odItemlist;
        this.dialog = dialog;
    }

    @Override
    public PImgChooseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.img_choose_cell, parent, false);


        return new PImgChooseAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PImgChooseAdapter.MyViewHolder holder, int position) {
        String orderitem = plist.get(position);

        // Only the last row hides its bottom view; with three items, only position 2 does.
        if (position == plist.size() - 1) {
            holder.bottom.setVisibility(View.GONE);
        }
        holder.ctxt.setText(orderitem);
    }

    @Override
    public int getItemCount() {
        return plist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt, bottom;


        public MyViewHolder(View view) {
            super(view);
            ctxt = (TextView) view.findViewById(R.id.choose_txt);
            bottom = (TextView) view.findViewById(R.id.bottom);


            // Dismiss runs before the position check, so the dialog closes even when the holder
            // has no adapter position (NO_POSITION, as during a pending layout change), and then
            // nothing else happens.
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);

                        // Row 0 maps to the storage check; every other index, for instance 1, maps
                        // to the gallery check.
                        if (pos == 0) {
                            profile.verifyStoragePermissions();
                        } else {
                            profile.verifyGalleryPermissions();
                        }

                    }
                }
            });

            // The label gets the same handler as the row, so a tap on the text and a tap elsewhere
            // in the cell lead to the same call.
            ctxt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos", "pos: " + pos);

                        if (pos == 0) {
                            profile.verifyStoragePermissions();
                        } else {
                            profile.verifyGalleryPermissions();
                        }

                    }
                }
            });

        }
    }
}
