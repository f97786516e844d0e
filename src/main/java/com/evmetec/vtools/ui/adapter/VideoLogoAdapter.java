/*
 * Shows CourseEntity objects as a grid of logo cells interleaved with title rows. getItemViewType
 * marks each entity as header or item; onCreateViewHolder inflates headerLayout or itemLayout to
 * match, and onBindViewHolder fills only the views of that type. When attached to a
 * GridLayoutManager, a span lookup built on the same view type stretches header rows over all
 * columns.
 */
package com.evmetec.vtools.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.vtools.R;
import com.evmetec.vtools.entity.CourseEntity;

import java.util.List;

/** Platform logos with their names; header entities show a full-width title row. */
public class VideoLogoAdapter extends RecyclerView.Adapter<VideoLogoAdapter.ViewHolder> {
    /**
     * View type values returned by getItemViewType and passed back to onCreateViewHolder.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    /**
     * Layout resource ids supplied by the caller; itemLayout must contain iv_logo and
     * tv_logo_name, headerLayout must contain tv_head_title.
     */
    public int itemLayout;
    public int headerLayout;
    public List<CourseEntity> data;

    public VideoLogoAdapter(int itemLayout, int headerLayout, List<CourseEntity> data) {
        this.itemLayout = itemLayout;
        this.headerLayout = headerLayout;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).isHeader ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager needs span sizes; with a linear manager every row is already
        // full width.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with a span count of 4, a header takes 4 spans, a full row, and
                    // each logo takes 1, so four logos share a row.
                    return getItemViewType(position) == TYPE_HEADER ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? headerLayout : itemLayout;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseEntity entity = data.get(position);
        // Each holder holds all three lookups, but a layout lacking a view leaves that field null,
        // so only the fields of the row's own type are touched here.
        if (entity.isHeader) {
            holder.tvHeadTitle.setText(entity.course.title);
        } else {
            holder.ivLogo.setImageResource(entity.course.icon);
            holder.tvLogoName.setText(entity.course.name);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivLogo;
        public TextView tvLogoName;
        public TextView tvHeadTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvLogoName = itemView.findViewById(R.id.tv_logo_name);
            tvHeadTitle = itemView.findViewById(R.id.tv_head_title);
        }
    }
}
