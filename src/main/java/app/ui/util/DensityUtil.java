/*
 * Converts dp to pixels at the app's density and rounds; 10 dp at density 2.75 gives 28.
 */
package app.ui.util;

import com.evmetec.vtools.base.BaseApplication;

public class DensityUtil {
    public static int dp2px(float dp) {
        return (int) (dp * BaseApplication.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
