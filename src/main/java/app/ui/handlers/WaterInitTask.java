/*
 * Runnable that hands its VideoWaterActivity to the activity's static clipboard-check routine, so
 * the check can be posted as a task.
 */
package app.ui.handlers;

import com.evmetec.vtools.ui.VideoWaterActivity;

public class WaterInitTask implements Runnable {
    private final VideoWaterActivity activity;

    public WaterInitTask(final VideoWaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoWaterActivity.runClipboardCheck(this.activity);
    }
}
