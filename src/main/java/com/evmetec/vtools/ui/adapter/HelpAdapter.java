/*
 * Shows a list of Course objects in a RecyclerView, one item_help row per entry.
 * onCreateViewHolder inflates the row and its ViewHolder looks up both text views once;
 * onBindViewHolder then copies the title and context text of the entry at that position into them.
 */
package com.evmetec.vtools.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.vtools.R;
import com.evmetec.vtools.entity.Course;

import java.util.List;

/** Help entries: a title and its text. */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; after changing the list the caller must notify the adapter
     * for the rows to update.
     */
    public List<Course> data;

    public HelpAdapter(List<Course> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Course course = data.get(position);
        holder.tvHelpTitle.setText(course.title);
        holder.tvHelpContent.setText(course.context);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvHelpTitle;
        public TextView tvHelpContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvHelpTitle = itemView.findViewById(R.id.tv_help_title);
            tvHelpContent = itemView.findViewById(R.id.tv_help_content);
        }
    }
}
