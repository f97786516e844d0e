/*
 * Shows a list of PayComment objects as item_pay_comment rows. The ViewHolder finds the icon and
 * the two text views once per inflated row, and onBindViewHolder fills them from the entry at the
 * bound position.
 */
package com.evmetec.vtools.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.vtools.R;
import com.evmetec.vtools.entity.PayComment;

import java.util.List;

/** The VIP privileges on the purchase screen: icon, title and description. */
public class PayCommentAdapter extends RecyclerView.Adapter<PayCommentAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; changes need a notify call on the adapter to appear.
     */
    public List<PayComment> data;

    public PayCommentAdapter(List<PayComment> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PayComment comment = data.get(position);
        // icon is used as a drawable resource id, loaded synchronously on the main thread.
        holder.ivCommentIcon.setImageResource(comment.icon);
        holder.tvCommentTitle.setText(comment.title);
        holder.tvCommentDesc.setText(comment.desc);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCommentIcon;
        public TextView tvCommentTitle;
        public TextView tvCommentDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            ivCommentIcon = itemView.findViewById(R.id.iv_comment_icon);
            tvCommentTitle = itemView.findViewById(R.id.tv_comment_title);
            tvCommentDesc = itemView.findViewById(R.id.tv_comment_desc);
        }
    }
}
