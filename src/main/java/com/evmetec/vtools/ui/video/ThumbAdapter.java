/*
 * Shows a list of bitmaps as item_thumb frames and reports taps on them by adapter position to one
 * listener.
 */
package com.evmetec.vtools.ui.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.vtools.R;

import java.util.ArrayList;
import java.util.List;

/** The strip of video frames under the range bar. */
public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ViewHolder> {

    public interface OnItemClickListener {
        default void onItemClick(int position) {
        }
    }

    public Context context;
    /**
     * Filled by the caller; the adapter only reads it, so changes need a notify call to appear.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    public ThumbAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.ivThumb.setImageBitmap(bitmaps.get(position));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // right after items move without a rebind; it is NO_POSITION (-1) while the item
                // is being removed.
                onItemClickListener.onItemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmaps == null ? 0 : bitmaps.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivThumb;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.iv_thumb);
        }
    }
}
