/*
 * Shows a list of bitmaps in a RecyclerView, one image per row, and turns a long press on an image
 * into a delete request to the owning PickupTransFragment. The adapter keeps the caller's
 * ArrayList rather than a copy of its own, so rows show whatever that list holds at bind time.
 * When the list changes, the adapter has to be notified for the display to follow.
 */
package com.fensaria.logistic360collector.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.fragment.PickupTransFragment;

import java.util.ArrayList;

public class SlidingImage_Adapter extends RecyclerView.Adapter<SlidingImage_Adapter.MyViewHolder> {
    Context context;
    PickupTransFragment store;
    Global app;
    Typeface typeface;
    private ArrayList<Bitmap> list;
    /**
     * The application context is cast to Global, so the app's Application class must be Global or
     * this constructor throws.
     */
    public SlidingImage_Adapter(PickupTransFragment store, Context context,ArrayList<Bitmap> list) {
        this.store=store;
        this.context = context;
        this.app = (Global)context.getApplicationContext();
        this.list=list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.slidingimages_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SlidingImage_Adapter.MyViewHolder holder, int position) {
        Bitmap bit=list.get(position);
        holder.img.setImageBitmap(bit);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public MyViewHolder(View view) {
            super(view);
            img=(ImageView)view.findViewById(R.id.image);
            img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read when the press happens, not captured at bind time, so
                    // after earlier deletions the index passed to showDeletePhoto still matches
                    // the list. NO_POSITION, which occurs while a holder is being removed or laid
                    // out, is ignored.
                    int position=getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return false;
                    store.showDeletePhoto(position);
                    return false;
                }
            });
        }
    }
}
