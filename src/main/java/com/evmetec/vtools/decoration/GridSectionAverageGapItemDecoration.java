package com.evmetec.vtools.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps for a GridLayoutManager list: every cell of a row gets the same width. A full-span
 * item is a section header and gets no gap; the rows between headers form a section with edge
 * padding around it. All sizes are in dp.
 */
public class GridSectionAverageGapItemDecoration extends RecyclerView.ItemDecoration {
    public float gapHorizontalDp;
    public float gapVerticalDp;
    public float sectionEdgeHPaddingDp;
    public float sectionEdgeVPaddingDp;

    public GridSectionAverageGapItemDecoration(float gapHorizontalDp, float gapVerticalDp,
                                               float sectionEdgeHPaddingDp, float sectionEdgeVPaddingDp) {
        this.gapHorizontalDp = gapHorizontalDp;
        this.gapVerticalDp = gapVerticalDp;
        this.sectionEdgeHPaddingDp = sectionEdgeHPaddingDp;
        this.sectionEdgeVPaddingDp = sectionEdgeVPaddingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (!(parent.getLayoutManager() instanceof GridLayoutManager) || position == RecyclerView.NO_POSITION) {
            return;
        }
        GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        if (lookup.getSpanSize(position) == spanCount) {
            return;
        }
        float density = parent.getResources().getDisplayMetrics().density;
        float gapH = gapHorizontalDp * density;
        float edgeH = sectionEdgeHPaddingDp * density;
        int edgeV = (int) (sectionEdgeVPaddingDp * density);
        // Each cell takes the same share of the row's gaps and edges.
        float each = (2 * edgeH + (spanCount - 1) * gapH) / spanCount;
        float left = edgeH + lookup.getSpanIndex(position, spanCount) * (gapH - each);
        outRect.left = Math.round(left);
        outRect.right = Math.round(each - left);

        int first = position;
        while (first > 0 && lookup.getSpanSize(first - 1) != spanCount) {
            first--;
        }
        int last = position;
        while (last < state.getItemCount() - 1 && lookup.getSpanSize(last + 1) != spanCount) {
            last++;
        }
        int row = lookup.getSpanGroupIndex(position, spanCount);
        outRect.top = row == lookup.getSpanGroupIndex(first, spanCount) ? edgeV : (int) (gapVerticalDp * density);
        outRect.bottom = row == lookup.getSpanGroupIndex(last, spanCount) ? edgeV : 0;
    }
}
