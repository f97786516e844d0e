/*
 * Robolectric tests for the account side of the app, each run against StubServer started in setUp
 * after freshProcess resets library statics. They cover the welcome screen's ad and network
 * handling, and phone-and-code login from the mine tab. They also cover the device report and
 * broadcasts handled by MainActivity, and the update check service. tearDown clears StubServer's
 * ad switch and update version so one test's settings do not carry into the next.
 */
package com.evmetec.vtools;

import static com.evmetec.vtools.AppTestSupport.texts;
import static com.evmetec.vtools.AppTestSupport.click;
import static com.evmetec.vtools.AppTestSupport.started;
import static com.evmetec.vtools.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.evmetec.vtools.ui.LoginActivity;
import com.evmetec.vtools.ui.MainActivity;
import com.evmetec.vtools.ui.WelcomeActivity;
import com.zhaisoft.lib.updater.CheckUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.util.PrefsUtils;
import server.StubServer;

/** Splash, login, device report and update check against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        StubServer.setAdSwitch(null);
        StubServer.setUpdateVersion(null);
    }

    /**
     * Advances the main looper's clock so delayed posts such as countdowns run. Unlike waitFor, it
     * spends no real time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Text of the latest toast, or null when none has been shown since the last reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void splashShowsAdToVipOnlyThenMain() throws Exception {
        // With the ad switch on, a plain user still goes straight to MainActivity with no ad view
        // added, and the switch value is saved to prefs.
        StubServer.setAdSwitch("1");
        WelcomeActivity plain = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> shadowOf(plain).peekNextStartedActivity() != null);
        started(plain, MainActivity.class);
        assertEquals(0, plain.splashContainer.getChildCount());
        assertEquals("1", PrefsUtils.get("ad.switch"));

        // With user.level set to 1, the ad is added to splashContainer. The screen starts nothing
        // until 3 s of looper time have passed.
        PrefsUtils.put("user.level", "1");
        WelcomeActivity vip = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> vip.splashContainer.getChildCount() > 0);
        assertEquals("[广告]", texts(vip.splashContainer).toString());
        assertNull(shadowOf(vip).peekNextStartedActivity());
        idle(3000);
        started(vip, MainActivity.class);
    }

    @Test
    public void splashStaysWithToastWhenServerOrNetworkIsMissing() throws Exception {
        // Uncaught exceptions on this thread are collected instead of ending the run, so the test
        // can assert that the stopped server yields a toast and not a crash.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        StubServer.stop();
        try {
            WelcomeActivity failed = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitFor(() -> toast() != null);
            assertEquals("请连接网络", toast());
            assertNull(shadowOf(failed).peekNextStartedActivity());
            assertEquals("[]", crashes.toString());
        } finally {
            // Restored in finally so a failed assertion does not leave the handler swapped or the
            // server stopped.
            Thread.currentThread().setUncaughtExceptionHandler(handler);
            AppTestSupport.startServer();
        }
        // Second case: the server is up but no network is active. The same toast is expected, and
        // the screen still has not moved on after 5 s.
        ShadowToast.reset();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity offline = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(5000);
        assertEquals("请连接网络", toast());
        assertNull(shadowOf(offline).peekNextStartedActivity());
    }

    @Test
    public void loginFromMineTabShowsMobile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mine tab shows a login prompt until someone has logged in.
        click(main.rbMine);
        TextView mobileView = main.mineFragment.tvMobile;
        assertEquals("点击登录", mobileView.getText().toString());
        click(mobileView);
        Intent intent = started(main, LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        String mobile = "13800138000";
        login.etMobile.setText(mobile);
        // A successful code request starts a countdown on tvCode: 30 right away, then 29 after one
        // second of looper time.
        click(login.tvCode);
        waitFor(() -> "获取验证码成功！".equals(toast()));
        assertEquals("30", login.tvCode.getText().toString());
        idle(1000);
        assertEquals("29", login.tvCode.getText().toString());
        // StubServer remembers the code it issued for this number, so the test enters the matching
        // one.
        login.etCode.setText(StubServer.lastCode(mobile));
        click(login.tvLogin);
        waitFor(login::isFinishing);
        assertEquals("登录成功！", toast());
        assertEquals(mobile, PrefsUtils.get("user.mobile"));
        assertFalse(PrefsUtils.get("user.token").isEmpty());
        // The mine tab's existing view shows the number after login, without MainActivity being
        // rebuilt.
        assertEquals(mobile, mobileView.getText().toString());
    }

    @Test
    public void loginRejectsMissingInputAndWrongCode() throws Exception {
        // Checks run in order: empty mobile, then empty code, then a code the server rejects. The
        // last needs waitFor because tvLogin is re-enabled only when the reply arrives, and no
        // token may be stored.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.tvCode);
        assertEquals("请输入手机号", toast());
        login.etMobile.setText("13800138001");
        click(login.tvLogin);
        assertEquals("请输入验证码", toast());
        login.etCode.setText("123456");
        click(login.tvLogin);
        waitFor(() -> login.tvLogin.isEnabled());
        assertEquals("验证码错误", toast());
        assertEquals("", PrefsUtils.get("user.token"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void deviceReportKeepsFirstOaidAndBroadcastsReportOrOpenMine() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // ANDROID_ID changes between the first and second MainActivity, yet the report is expected
        // to carry the first value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "oaid-first");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "oaid-second");
        Robolectric.buildActivity(MainActivity.class).setup();
        int before = StubServer.deviceReports().size();
        // This action triggers a device report. The count taken just before lets the wait notice a
        // new report even when earlier ones exist.
        app.sendBroadcast(new Intent("com.evmetec.vtoolsbaidu"));
        waitFor(() -> StubServer.deviceReports().size() > before);
        List<String> reports = StubServer.deviceReports();
        String report = reports.get(reports.size() - 1);
        // The report text is the failure message, so a mismatch shows what was sent.
        assertTrue(report, report.contains("\"oaid\":\"oaid-first\"") && report.contains("\"type\":\"2\""));

        // This action switches the pager to index 2. idle(0) runs the posted handling without
        // advancing time.
        app.sendBroadcast(new Intent("com.evmetec.vtoolsmine"));
        idle(0);
        assertEquals(2, main.vpMain.getCurrentItem());
    }

    @Test
    public void updateCheckOffersOnlyNewerVersion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After 5 s of looper time, MainActivity has asked to start CheckUpdateService. The test
        // then calls onHandleIntent itself on a built service.
        idle(5000);
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CheckUpdateService.class.getName(), check.getComponent().getClassName());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(CheckUpdateService.class, check).create().get().onHandleIntent(check);
        // First run: no newer version is offered, so no notification. After StubServer reports
        // version 2, a second run posts exactly one.
        assertEquals(0, shadowOf(manager).size());
        StubServer.setUpdateVersion(2);
        Robolectric.buildService(CheckUpdateService.class, check).create().get().onHandleIntent(check);
        assertEquals(1, shadowOf(manager).size());
    }
}
