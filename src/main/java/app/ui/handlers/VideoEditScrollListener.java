/*
 * Scroll listener that maps the thumbnail strip's horizontal position to a clip window in
 * VideoEditActivity. On each scroll it stores range and offset, derives startTime as a fraction of
 * videoDuration, and sets selectedSeconds to startTime plus maxDuration*1000. At the far right it
 * can pin the window to the video's end.
 */
package app.ui.handlers;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.vtools.ui.VideoEditActivity;

import app.ui.util.DensityUtil;

public class VideoEditScrollListener extends RecyclerView.OnScrollListener {
    private final VideoEditActivity activity;

    public VideoEditScrollListener(final VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Range and offset are stored on the activity for its other code to read.
        this.activity.scrollRange = this.activity.mLocalRecyclerView.computeHorizontalScrollRange();
        this.activity.scrollOffset = this.activity.mLocalRecyclerView.computeHorizontalScrollOffset();
        // Example: with offset 200, left interval 100, dp2px(40) = 120 and range 900, progress is
        // (200+100-120)/900 = 0.2.
        final float scrollProgress =
                (this.activity.scrollOffset + this.activity.mLocalThumbView.getLeftInterval() - DensityUtil.dp2px(40))
                        / this.activity.scrollRange;
        // Continuing the example, a 30000 duration gives startTime 6000.
        this.activity.startTime = this.activity.videoDuration * scrollProgress;
        // With maxDuration 10, selectedSeconds = 6000 + 10000 = 16000, the end of the window.
        this.activity.selectedSeconds = (int) this.activity.startTime + this.activity.maxDuration * 1000;
        final int mRecyclerViewWidth = this.activity.mLocalRecyclerView.computeHorizontalScrollExtent();
        // True only when the visible width plus offset reaches the full range, meaning the strip
        // is scrolled all the way right.
        if (mRecyclerViewWidth + this.activity.scrollOffset == this.activity.scrollRange) {
            final float rightInterval = this.activity.mLocalThumbView.getRightInterval();
            final float mViewWidth = this.activity.mLocalThumbView.getTotalWidth();
            // Checks whether the selection box spans the thumb view's full width, allowing 10dp of
            // margin.
            if (rightInterval - this.activity.mLocalThumbView.getLeftInterval() + DensityUtil.dp2px(10) == mViewWidth) {
                // Pins the window's end to the video's end, then moves the start back by the
                // window length; with 30000 and maxDuration 10 the start is 20000.
                this.activity.startTime = this.activity.selectedSeconds = this.activity.videoDuration;
                this.activity.startTime = this.activity.startTime - this.activity.maxDuration * 1000;
            }
        }
    }
}
