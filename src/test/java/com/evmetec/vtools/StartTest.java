/*
 * Checks the launch path with the stub server running. The welcome screen eventually starts
 * MainActivity. That screen, built from the captured intent, has a three-page pager and three tab
 * buttons with the expected labels.
 */
package com.evmetec.vtools;

import static com.evmetec.vtools.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evmetec.vtools.ui.MainActivity;
import com.evmetec.vtools.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashReachesMainScreenWithThreeTabs() throws Exception {
        AppTestSupport.startServer();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash starts MainActivity only after a delay, so the test polls before taking the
        // intent.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(3, main.vpMain.getAdapter().getCount());
        assertEquals("首页", main.rbHome.getText().toString());
        assertEquals("教程", main.rbCourse.getText().toString());
        assertEquals("我的", main.rbMine.getText().toString());
    }
}
