/*
 * Fills a dialog with one row per option string. When a row or its text is tapped, it closes the
 * dialog and asks the PickupUpdateFragment to check permissions: position 0 goes to
 * verifyStoragePermissions, and every other position goes to verifyGalleryPermissions. Rows keep
 * the order of the given list, so which action an option triggers depends only on its index.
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

import java.util.List;

public class UImgChooseAdapter extends RecyclerView.Adapter<UImgChooseAdapter.MyViewHolder> {

    TextView txt;
    PickupUpdateFragment profile;
    Context context;
    private List<String> plist;
    Dialog dialog;
    Global app;
    Typeface typeface;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView ctxt,bottom;

        public MyViewHolder(View view) {
            super(view);

            ctxt = view.findViewById(R.id.choose_txt);
            bottom = view.findViewById(R.id.bottom);

            // The same handling is attached to the whole row and to its text, so a tap on either
            // gives the same choice.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the position check, so a tap on a row with no
                    // adapter position (NO_POSITION, for example during a pending layout) still
                    // closes it but selects nothing.
                    int pos = getAdapterPosition();
                    dialog.dismiss();

                    if(pos!=RecyclerView.NO_POSITION){
                         Log.i("pos", "pos: "+pos);

                        // first option is the camera, the other one the gallery
                        if(pos==0) {
                            profile.verifyStoragePermissions();
                        }
                        else
                        {
                            profile.verifyGalleryPermissions();
                        }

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

                        if(pos==0) {
                            profile.verifyStoragePermissions();
                        }
                        else
                        {
                            profile.verifyGalleryPermissions();
                        }

                    }

                }
            });
        }

    }

    public UImgChooseAdapter(PickupUpdateFragment profile, List<String> plist, Dialog dialog) {
        super();

        this.profile = profile;
        // getActivity is null when the fragment is not attached, so the adapter must be built
        // while the fragment is attached or the next line throws.
        context = profile.getActivity();
        app = (Global)context.getApplicationContext();
        this.plist = plist;
        this.dialog = dialog;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pyidaungsu.ttf");

    }

    @Override
    public UImgChooseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_choose_cell, parent, false);
        return new UImgChooseAdapter.MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final UImgChooseAdapter.MyViewHolder holder, int position) {

        String opt = plist.get(position);

        // The last row hides its bottom view, so no divider is drawn below the final option.
        if(position==plist.size()-1){
            holder.bottom.setVisibility(View.GONE);
        }

        holder.ctxt.setText(opt);

    }

    @Override
    public int getItemCount() {
        return plist.size();
    }

}
