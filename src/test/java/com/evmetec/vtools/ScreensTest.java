/*
 * Robolectric tests for the main tabs and privacy dialog, the course and help lists, the two play
 * screens' save buttons, the service screen's image save, the response mappers, the clipboard
 * check and a confirm/cancel dialog. Permission flows rely on two helpers. device mounts storage
 * and grants permissions up front. denyThroughBridge completes an AndPermission request by denying
 * every permission it asked for. Results are read back through shadows: the latest dialog or
 * toast, started intents and sent broadcasts. Much of the app's work finishes after the click
 * returns, so checks poll with waitFor.
 */
package com.evmetec.vtools;

import static com.evmetec.vtools.AppTestSupport.texts;
import static com.evmetec.vtools.AppTestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysion.wedialog.dialogs.NormalDialog;
import com.cysion.wedialog.listener.ListenerHolder;
import com.evmetec.vtools.entity.ADResp;
import com.evmetec.vtools.entity.Course;
import com.evmetec.vtools.entity.WaterResp;
import com.evmetec.vtools.ui.ActivityServiceWx;
import com.evmetec.vtools.ui.HelpActivity;
import com.evmetec.vtools.ui.MainActivity;
import com.evmetec.vtools.ui.PlayActivity;
import com.evmetec.vtools.ui.VideoPlayActivity;
import com.evmetec.vtools.ui.VideoWaterActivity;
import com.evmetec.vtools.ui.adapter.HelpAdapter;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.handlers.AdRespMapper;
import app.ui.handlers.WaterInitTask;
import app.ui.handlers.WaterRespMapper;
import app.ui.util.PrefsUtils;
import kotlin.Unit;

import org.apache.commons.io.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * WRITE and READ are listed in the order the main screen requests them, which the first test
     * asserts.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * This is the toast the app shows when storage is denied and no rationale is due; it is
     * compared character for character.
     */
    private static final String ALWAYS_DENIED = "此功能需要申请存储权限，请手动打开应用程序权限！";

    @Before
    public void freshProcess() throws Exception {
        // Runs before every test so each one starts from the same shared state.
        AppTestSupport.freshProcess();
    }

    @Test
    public void mainTabsPrivacyDialogAndStorageRequest() throws Exception {
        AppTestSupport.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This pins the manifest's target SDK, so changing it fails here before any permission
        // check.
        assertEquals(33, main.getApplicationInfo().targetSdkVersion);
        // With no stored privacy choice, MainActivity shows the privacy dialog during setup, so it
        // is the latest AlertDialog.
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy.isShowing());
        // Each tab button moves the pager to a page: course to 1, mine to 2, home to 0.
        main.rbCourse.performClick();
        assertEquals(1, main.vpMain.getCurrentItem());
        main.rbMine.performClick();
        assertEquals(2, main.vpMain.getCurrentItem());
        main.rbHome.performClick();
        assertEquals(0, main.vpMain.getCurrentItem());

        // The loading dialog is shown first so the wait below can prove that a denied storage
        // request hides it again.
        main.showLoading("加载中...");
        // The denied request returns its array, which must hold WRITE then READ in exactly that
        // order.
        assertEquals(Arrays.asList(WRITE, READ), Arrays.asList(denyThroughBridge(main)));
        waitFor(() -> !main.loadingDialog.isShowing());

        // Refusing the privacy terms closes the dialog and finishes the activity.
        privacy.findViewById(R.id.button_notagree).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(main.isFinishing());

        // The second launch has storage mounted and both permissions granted; the dialog is shown
        // again because nothing was stored yet.
        device(WRITE, READ);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        again.findViewById(R.id.button_agree).performClick();
        assertFalse(again.isShowing());
        assertFalse(second.isFinishing());
        // Agreeing stores "0" under app.privacy.
        assertEquals("0", PrefsUtils.get("app.privacy"));
        // On a third launch the number of shown dialogs does not change, which shows that a stored
        // choice suppresses the privacy dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void courseTabAndHelpListTheTwelveEntriesInOrder() throws Exception {
        AppTestSupport.startServer();
        device(WRITE, READ);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The expectation is built from resources looked up by name, so i = 3 reads help_title_03
        // and help_context_03. The number 12 fixes the length: a thirteenth resource would not be
        // expected.
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            expected.add(string(main, String.format("help_title_%02d", i)) + "|" + string(main, String.format("help_context_%02d", i)));
        }
        main.rbCourse.performClick();
        // The course fragment's view only exists once the pager has created the page, hence the
        // wait.
        waitFor(() -> main.courseFragment.getView() != null);
        RecyclerView course = main.courseFragment.getView().findViewById(R.id.recycler_view);
        assertEquals(expected, entries(course));

        main.rbMine.performClick();
        main.mineFragment.getView().findViewById(R.id.mine_help).performClick();
        // Clicking help records the start, and the test builds HelpActivity itself from that
        // intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
        assertEquals(expected, entries(help.recyclerView));
        // The split uses an escaped pipe because "|" is a regex metacharacter. It assumes no title
        // contains "|". The first visible text must be the first title.
        assertEquals(expected.get(0).split("\\|")[0], texts(help.recyclerView).get(0));
        help.imBack.performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void playSaveAsksStoragePermissionThenKeepsACopy() throws Exception {
        // Storage must report mounted before the play screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File video = File.createTempFile("play", ".mp4", RuntimeEnvironment.getApplication().getCacheDir());
        FileUtils.writeStringToFile(video, "local video", UTF_8);
        Intent intent = new Intent().putExtra("intent_path", video.getPath());
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        // With a rationale due, the app shows its own AlertDialog; pressing its negative button
        // ends in the shorter storage toast.
        shadowOf(play.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        play.tvSave.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "此功能需要申请存储权限".equals(ShadowToast.getTextOfLatestToast()));

        // With no rationale due, the click goes straight to the AndPermission bridge. A denial
        // there ends in ALWAYS_DENIED and finishes the screen.
        shadowOf(play.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        play.tvSave.performClick();
        denyThroughBridge(play);
        waitFor(play::isFinishing);
        assertEquals(ALWAYS_DENIED, ShadowToast.getTextOfLatestToast());

        // Only WRITE is granted, which is enough for saving to go ahead.
        device(WRITE);
        File served = new File(StubServer.mediaDir, "served.mp4");
        FileUtils.writeStringToFile(served, "served video", UTF_8);
        // The first pass saves the local file. The second saves a file fetched from the stub
        // server's media folder. The expected bytes are picked by the http prefix.
        for (String path : new String[]{video.getPath(), AppTestSupport.startServer() + "media/served.mp4"}) {
            byte[] expected = FileUtils.readFileToByteArray(path.startsWith("http") ? served : video);
            // The same Intent object is reused, so putExtra replaces intent_path for this pass and
            // for the failing case after the loop.
            ActivityController<PlayActivity> screen = Robolectric.buildActivity(PlayActivity.class, intent.putExtra("intent_path", path)).setup();
            PlayActivity granted = screen.get();
            // The reset ensures the wait matches this pass's toast and not one left from the
            // previous pass.
            ShadowToast.reset();
            granted.tvSave.performClick();
            waitFor(() -> "视频已保存本地".equals(ShadowToast.getTextOfLatestToast()));
            // After saving, the loading overlay is hidden and the button re-enabled, while its
            // text is left as set.
            assertEquals("下载中...", granted.loadingTxt.getText().toString());
            assertEquals(View.GONE, granted.rlLoadingView.getVisibility());
            assertTrue(granted.tvSave.isEnabled());
            List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // The last broadcast must be the media-scan request, and its data URI gives the saved
            // file's path under DCIM/qushuiyin.
            Intent scan = broadcasts.get(broadcasts.size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            File saved = new File(scan.getData().getPath());
            assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/qushuiyin"), saved.getParentFile());
            // Destroying the screen deletes the local input. In the second pass it is already
            // gone, so the wait returns at once while the saved copy stays.
            screen.pause().stop().destroy();
            waitFor(() -> !video.exists());
            assertArrayEquals(expected, FileUtils.readFileToByteArray(saved));
        }
        // The server has no none.mp4, so saving fails with a toast and the overlay and button are
        // restored.
        PlayActivity failed = Robolectric.buildActivity(PlayActivity.class, intent.putExtra("intent_path", AppTestSupport.startServer() + "media/none.mp4")).setup().get();
        failed.tvSave.performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, failed.rlLoadingView.getVisibility());
        assertTrue(failed.tvSave.isEnabled());
    }

    @Test
    public void videoPlayAlwaysDeniedRestartsPolling() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File video = File.createTempFile("play", ".mp4", RuntimeEnvironment.getApplication().getCacheDir());
        Intent intent = new Intent().putExtra("intent_path", video.getPath()).putExtra("intent_type", 0);
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity play = controller.get();
        // Marks the player ready directly rather than waiting for playback to prepare.
        play.playReady = true;
        // Counting toasts lets the wait notice a new toast even when its text equals an earlier
        // one.
        int toasts = ShadowToast.shownToastCount();
        play.tvSave.performClick();
        denyThroughBridge(play);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(ALWAYS_DENIED, ShadowToast.getTextOfLatestToast());
        // Polls about 2 s (100 × 20 ms) for message 2 on the screen's handler.
        for (int i = 0; i < 100 && !play.handler.hasMessages(2); i++) {
            Thread.sleep(20);
        }
        assertTrue(play.handler.hasMessages(2));
        controller.destroy();
    }

    @Test
    public void mineServiceScreenshotWhenGrantedSettingsWhenAlwaysDenied() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's own storage request is denied and consumed first, so the next started
        // activity is the service screen.
        denyThroughBridge(main);
        main.rbMine.performClick();
        main.mineFragment.getView().findViewById(R.id.mine_service).performClick();
        Intent open = AppTestSupport.started(main, ActivityServiceWx.class);
        ActivityServiceWx wx = Robolectric.buildActivity(ActivityServiceWx.class, open).setup().get();
        View save = wx.findViewById(R.id.tv_wx_save);
        save.performClick();
        // An always-denied answer here sends the user to this package's app-details settings.
        denyThroughBridge(wx);
        waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
        Intent settings = shadowOf(wx).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + wx.getPackageName(), settings.getDataString());

        device(WRITE);
        // The screenshot needs a laid-out root, so the test waits for a width.
        waitFor(() -> wx.rootView.getWidth() > 0);
        File png = new File(Environment.getExternalStorageDirectory(), "wx_tool.png");
        // A symbolic link whose target directory does not exist makes writing the PNG fail. That
        // failure must show the error toast and send no scan broadcast.
        java.nio.file.Files.createSymbolicLink(png.toPath(), new File(png.getParent(), "none/wx_tool.png").toPath());
        int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        save.performClick();
        waitFor(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(broadcasts, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        // This deletes only the link, so the next save writes a real file.
        png.delete();
        save.performClick();
        waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Bytes 1 to 3 of any PNG file spell "PNG".
        assertEquals("PNG", new String(FileUtils.readFileToByteArray(png), 1, 3, UTF_8));
    }

    @Test
    public void mappersAndWaterInitTask() throws Exception {
        ADResp ad = new ADResp();
        ad.data = "1";
        // AdRespMapper returns its input unchanged and stores data under ad.switch.
        assertSame(ad, AdRespMapper.instance.apply(ad));
        assertEquals("1", PrefsUtils.get("ad.switch"));
        WaterResp water = new WaterResp();
        assertSame(water, WaterRespMapper.instance.apply(water));

        VideoWaterActivity page = Robolectric.buildActivity(VideoWaterActivity.class).setup().get();
        String link = "https://v.douyin.com/abc/";
        page.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", link));
        // WaterInitTask reads the clipboard and shows a dialog whose tv_content holds the copied
        // text.
        new WaterInitTask(page).run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(link, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void normalDialogConfirmKeepsItCancelDismisses() {
        HelpActivity host = Robolectric.buildActivity(HelpActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        NormalDialog dialog = new NormalDialog();
        // The two lambdas return Unit.INSTANCE because the Kotlin function types expect a result;
        // each records which button fired.
        dialog.listenerHolder = new ListenerHolder(d -> { calls.add("yes"); return Unit.INSTANCE; },
                d -> { calls.add("no"); return Unit.INSTANCE; });
        dialog.show(host.getSupportFragmentManager(), "normal");
        // show commits a fragment transaction, so the main looper is idled after it and after each
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 2 of the root is taken as the button row, with confirm at index 1 and cancel at 0;
        // the test depends on that layout order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.getView()).getChildAt(2);
        buttons.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("yes"), calls);
        // Confirm runs its callback and leaves the dialog open; cancel dismisses it, after which
        // getDialog is null.
        assertTrue(dialog.getDialog().isShowing());
        buttons.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("yes", "no"), calls);
        assertNull(dialog.getDialog());
    }

    /** The device: external storage mounted, the given permissions granted. */
    private static void device(String... granted) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
    }

    /** Plays the system for AndPermission's bridge: the started BridgeActivity asks, the user denies. */
    private static String[] denyThroughBridge(Activity host) throws Exception {
        // The bridge intent may be started later, so this waits and then takes it off the host's
        // queue.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent request = shadowOf(host).getNextStartedActivity();
        // create alone is enough for the bridge to issue its permission request.
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, request).create().get();
        // Takes the bridge's own started intent off its queue.
        shadowOf(bridge).getNextStartedActivity(); // the system's permission dialog
        ShadowActivity.PermissionsRequest asked = shadowOf(bridge).getLastRequestedPermission();
        // Every asked permission gets PERMISSION_DENIED, in request order.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        bridge.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return asked.requestedPermissions;
    }

    private static String string(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    private static List<String> entries(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's data directly, so the order checked is the list order, not what is
        // drawn.
        for (Course course : ((HelpAdapter) list.getAdapter()).data) {
            out.add(course.title + "|" + course.context);
        }
        return out;
    }
}
