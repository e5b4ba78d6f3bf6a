/*
 * Lists text options inside a dialog for ExpenseFragment, one img_choose_cell row per string. A
 * tap on a row or its text closes the dialog and calls one of two permission checks on the
 * fragment, picked by the tapped position. The divider view is hidden on the last row.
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

import java.util.List;

public class ImgChooseAdapter extends RecyclerView.Adapter<ImgChooseAdapter.MyViewHolder> {
    ExpenseFragment profile;

    Context c;
    Global app;
    private List<String> plist;
    TextView txt;
    Dialog dialog;
    Typeface typeface;

    /**
     * The context is taken from getActivity(), so the fragment must be attached when the adapter
     * is built, or the Global cast below receives null and throws.
     */
    public ImgChooseAdapter(ExpenseFragment profile, List<String> plist, Dialog dialog) {
        this.profile = profile;
        this.c = profile.getActivity();
        app = (Global) c.getApplicationContext();
        this.plist = plist;
        this.dialog=dialog;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctxt;
        public TextView bottom;

        public MyViewHolder(View view) {
            super(view);
            ctxt = view.findViewById(R.id.choose_txt);
            bottom = view.findViewById(R.id.bottom);
            // The position is read when the click happens, so it matches the row's current place
            // in the list. The dialog is dismissed first, so a tap with NO_POSITION just closes
            // it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos","pos: "+pos);
                        // Position 0 calls verifyStoragePermissions and every other position calls
                        // verifyGalleryPermissions, so plist order must match. With two options,
                        // the first row triggers the storage check and the second the gallery
                        // check.
                        if (pos==0){
                            profile.verifyStoragePermissions();
                        }else{
                            profile.verifyGalleryPermissions();
                        }
                    }
                }
            });
            // The same handling is attached to the text view, so a tap on the label acts like a
            // tap on the row.
            ctxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    int pos = getAdapterPosition();
                    dialog.dismiss();
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.i("pos","pos: "+pos);
                        if (pos==0){
                            profile.verifyStoragePermissions();
                        }else{
                            profile.verifyGalleryPermissions();
                        }
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_choose_cell, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String data = plist.get(position);
        // Only the final row's divider is hidden here; other rows keep it as the layout defines
        // it.
        if (position==plist.size()-1){
            holder.bottom.setVisibility(View.GONE);
        }
        holder.ctxt.setText(data);
    }

    @Override
    public int getItemCount() {
        return plist.size();
    }

}
