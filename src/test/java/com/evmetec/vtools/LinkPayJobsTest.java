/*
 * Robolectric tests for turning a shared link into a saved video and for buying VIP, run against
 * StubServer. The link tests drive VideoWaterActivity through go and check the screens, dialogs
 * and toasts for login, parse and free-use outcomes. They then save a video from VideoPlayActivity
 * into external storage. The pay tests open PayActivity through openPay or from the mine tab. They
 * read the order id from the QR URL Glide was asked to load, mark orders paid on StubServer, and
 * check the result handling and the resulting user level.
 */
package com.evmetec.vtools;

import static com.evmetec.vtools.AppTestSupport.texts;
import static com.evmetec.vtools.AppTestSupport.click;
import static com.evmetec.vtools.AppTestSupport.started;
import static com.evmetec.vtools.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetec.vtools.ui.H5Activity;
import com.evmetec.vtools.ui.LoginActivity;
import com.evmetec.vtools.ui.MainActivity;
import com.evmetec.vtools.ui.PayActivity;
import com.evmetec.vtools.ui.VideoPlayActivity;
import com.evmetec.vtools.ui.VideoWaterActivity;
import com.evmetec.vtools.ui.fragment.MineFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import app.ui.util.PrefsUtils;
import server.StubServer;

/** Link watermark removal and VIP purchase against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LinkPayJobsTest {
    /**
     * The URL startServer returns, used as the prefix of every server URL built in these tests.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        base = AppTestSupport.startServer();
    }

    /**
     * Waits for a toast with exactly this text, then resets so a later awaitToast cannot match the
     * same toast again.
     */
    private static void awaitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Types the input into the link field and taps the go button, then lets the main looper run.
     */
    private static void go(VideoWaterActivity water, String input) {
        water.etUrl.setText(input);
        click(water.tvGo);
    }

    /**
     * The resource id the image's drawable was created from, used to tell the checked and
     * unchecked pay marks apart.
     */
    private static int mark(View view) {
        ImageView image = (ImageView) view;
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void linkFromHomeIsParsedAndVideoSaved() throws Exception {
        PrefsUtils.put("user.token", "token");
        // ffmpeg makes a 1 s 160x120 clip in StubServer.mediaDir. Its file name without .mp4
        // serves as the share id.
        File video = AppTestSupport.video(StubServer.mediaDir, 1, "160x120");
        String name = video.getName().replace(".mp4", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.homeFragment.getView().findViewById(R.id.home_link));
        Intent intent = started(main, VideoWaterActivity.class);
        VideoWaterActivity water = Robolectric.buildActivity(VideoWaterActivity.class, intent).setup().get();
        // The link sits inside other share text, so the screen has to pick the URL out of it.
        go(water, "看看这个 " + base + "share/" + name + " 复制打开");
        awaitToast("解析成功！");
        Intent play = started(water, VideoPlayActivity.class);
        // The player is expected to get type 0 and the media URL on StubServer for that name.
        assertEquals(0, play.getIntExtra("intent_type", -1));
        assertEquals(base + "media/" + name + ".mp4", play.getStringExtra("intent_path"));

        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        // Saving needs mounted external storage and the write permission. The one saved file must
        // have the same length as the source.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(player.tvSave);
        awaitToast("已保存至相册");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/qushuiyin").listFiles();
        assertEquals(1, saved.length);
        assertEquals(video.length(), saved[0].length());

        // Same intent with a media path StubServer does not have. Saving fails, and afterwards the
        // loading view is hidden and the save button enabled.
        VideoPlayActivity missing = Robolectric.buildActivity(VideoPlayActivity.class, play.putExtra("intent_path", base + "media/none.mp4")).setup().get();
        click(missing.tvSave);
        awaitToast("保存失败");
        assertEquals(View.GONE, missing.rlLoadingView.getVisibility());
        assertTrue(missing.tvSave.isEnabled());
    }

    @Test
    public void linkInputErrorsClipboardAndSecondFreeUse() throws Exception {
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // A link on the clipboard makes the screen offer it in a dialog once about 1.5 s of looper
        // time have passed.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://v.douyin.com/abc/"));
        ActivityController<VideoWaterActivity> screen = Robolectric.buildActivity(VideoWaterActivity.class).setup();
        VideoWaterActivity water = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Dialog clip = ShadowDialog.getLatestDialog();
        assertTrue(texts(clip.getWindow().getDecorView()).contains("https://v.douyin.com/abc/"));
        // The dialog captured before the pause is the one clicked afterwards. With no token
        // stored, its button leads to login.
        screen.pause();
        clipboard.setPrimaryClip(ClipData.newPlainText("", "没有链接"));
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        click(clip.findViewById(R.id.tv_clean_water));
        started(water, LoginActivity.class);

        // Blank input and text without a link get the same prompt. A well-formed link with no
        // token goes to login.
        go(water, " ");
        awaitToast("请输入视频链接");
        go(water, "没有链接");
        awaitToast("请输入视频链接");
        go(water, base + "share/a");
        started(water, LoginActivity.class);

        // With a token: an unknown path fails to parse and the first share link parses and opens
        // the player. Parsing the same link again shows the VIP dialog, whose button leads to
        // PayActivity.
        PrefsUtils.put("user.token", "token");
        go(water, base + "nothing");
        awaitToast("解析失败，请检查链接");
        go(water, base + "share/a");
        awaitToast("解析成功！");
        started(water, VideoPlayActivity.class);
        go(water, base + "share/a");
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(texts(vip.getWindow().getDecorView()).contains("开通VIP会员"));
        click(vip.findViewById(R.id.tv_open));
        started(water, PayActivity.class);
    }

    /**
     * Stores a token and mobile, then waits until the pay button shows the first goods' price,
     * meaning the goods list has loaded.
     */
    private static ActivityController<PayActivity> openPay() throws Exception {
        PrefsUtils.put("user.token", "token");
        PrefsUtils.put("user.mobile", "13900139000");
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class).setup();
        TextView price = pay.get().findViewById(R.id.tvPay);
        waitFor(() -> price.getText().toString().equals("立即购买（￥19.9）"));
        return pay;
    }

    @Test
    public void payShowsGoodsAndQrCodeAndConfirmsOnlyPaidOrder() throws Exception {
        PayActivity pay = openPay().get();
        TextView price = pay.findViewById(R.id.tvPay);
        View second = pay.findViewById(R.id.llGoods2);
        // Selecting the second goods card changes the button's price and moves the orange border
        // from the first card to it.
        assertTrue(texts(second).containsAll(java.util.Arrays.asList("年度会员", "365天无限次去水印", "99.9", "￥199.9")));
        click(second);
        assertEquals("立即购买（￥99.9）", price.getText().toString());
        assertEquals(R.drawable.border_orange, shadowOf(second.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.border_d8, shadowOf(pay.findViewById(R.id.llGoods1).getBackground()).getCreatedFromResId());

        // Tapping the pay button with the default pay type opens the QR dialog. The URL Glide was
        // asked to load carries the order id after pay/.
        click(price);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(texts(qr.getWindow().getDecorView()).contains("请扫码支付"));
        Object image = qr.findViewById(R.id.image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Matcher payUrl = Pattern.compile(Pattern.quote(base) + "pay/(\\w+)").matcher(String.valueOf(image));
        assertTrue(String.valueOf(image), payUrl.find());
        waitFor(() -> qr.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertNotNull(((ImageView) qr.findViewById(R.id.image)).getDrawable());
        // The QR image is fetched directly and decoded with ZXing, and it must encode its own pay
        // URL. An order id of 0 gets a 404.
        BufferedImage code = ImageIO.read(new URL(payUrl.group()));
        int w = code.getWidth(), h = code.getHeight();
        LuminanceSource pixels = new RGBLuminanceSource(w, h, code.getRGB(0, 0, w, h, null, 0, w));
        assertEquals(payUrl.group(), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(pixels))).getText());
        assertEquals(404, ((HttpURLConnection) new URL(base + "pay/0").openConnection()).getResponseCode());

        // Simulates a return with request code 4, result code 100 and the order id. Unpaid, it
        // toasts that the order is not paid. After markPaid it succeeds and PayActivity finishes.
        Intent result = new Intent().putExtra("order_id", payUrl.group(1));
        shadowOf(pay).callOnActivityResult(4, 100, result);
        awaitToast("订单未支付");
        StubServer.markPaid(payUrl.group(1));
        shadowOf(pay).callOnActivityResult(4, 100, result);
        awaitToast("充值成功!");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paidOrderMakesTheBuyerVipUnpaidChangesNothing() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().rbMine);
        MineFragment mine = main.get().mineFragment;
        click(mine.tvMobile);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(main.get(), LoginActivity.class)).setup().get();
        login.etMobile.setText("13700137000");
        click(login.tvCode);
        awaitToast("获取验证码成功！");
        login.etCode.setText(StubServer.lastCode("13700137000"));
        click(login.tvLogin);
        waitFor(login::isFinishing);
        // Runs the buy flow twice: first leaving the order unpaid, then paying it.
        for (boolean paid : new boolean[]{false, true}) {
            click(mine.getView().findViewById(R.id.mine_vip));
            // MainActivity is paused and stopped while PayActivity is in front, then restarted
            // later, so the mine tab is resumed again.
            main.pause().stop();
            PayActivity pay = Robolectric.buildActivity(PayActivity.class, started(main.get(), PayActivity.class)).setup().get();
            TextView price = pay.findViewById(R.id.tvPay);
            waitFor(() -> price.getText().toString().startsWith("立即购买（"));
            // Kept so the wait below recognises the new QR dialog and not one left from the
            // previous round.
            Dialog before = ShadowDialog.getLatestDialog();
            click(price);
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            AlertDialog qr = (AlertDialog) ShadowDialog.getLatestDialog();
            Object image = qr.findViewById(R.id.image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            Matcher order = Pattern.compile("pay/(\\w+)").matcher(String.valueOf(image));
            assertTrue(order.find());
            if (paid) {
                StubServer.markPaid(order.group(1));
            }
            // Closing the QR dialog with its negative button finishes PayActivity.
            click(qr.getButton(DialogInterface.BUTTON_NEGATIVE));
            assertTrue(pay.isFinishing());
            // The level is cleared so the wait can tell when a fresh value has been written after
            // resume.
            PrefsUtils.put("user.level", "");
            main.restart().start().resume();
            waitFor(() -> !PrefsUtils.get("user.level").isEmpty());
            // The paid round must show the VIP label and the unpaid round the plain-user label.
            assertEquals(paid ? "VIP会员" : "普通用户", mine.tvLevel.getText().toString());
        }
        // With user.level set to 0, opening a new PayActivity is expected to write 1 for this
        // buyer.
        PrefsUtils.put("user.level", "0");
        Robolectric.buildActivity(PayActivity.class).setup();
        waitFor(() -> "1".equals(PrefsUtils.get("user.level")));
    }

    @Test
    public void payTypesSwapMarksWechatNeedsAppCodePayOpensOrderPage() throws Exception {
        ActivityController<PayActivity> screen = openPay();
        PayActivity pay = screen.get();
        View alipay = pay.findViewById(R.id.ivZFB), wechat = pay.findViewById(R.id.ivWX);
        // The first pay type is checked by default. Choosing the second moves the check mark, and
        // paying that way here ends in a toast because its app is missing.
        assertEquals(R.mipmap.icon_pay_check, mark(alipay));
        click(pay.findViewById(R.id.llWX));
        assertEquals(R.mipmap.icon_pay_check, mark(wechat));
        assertEquals(R.mipmap.icon_pay_uncheck, mark(alipay));
        click(pay.findViewById(R.id.tvPay));
        awaitToast("未安装微信或者微信版本过低");

        // llCode1 selects a pay type that opens H5Activity with a URL carrying the token, the
        // mobile and goods 1, while the loading dialog is shown.
        click(pay.findViewById(R.id.llCode1));
        click(pay.findViewById(R.id.tvPay));
        Intent page = started(pay, H5Activity.class);
        assertTrue(page.getStringExtra("url").matches(".*token=token&mobile=13900139000.*goods=1"));
        assertTrue(pay.loadingDialog.isShowing());
        // After the order page is closed and PayActivity resumes, the loading dialog is gone and
        // the pay button is enabled. Back then finishes PayActivity.
        screen.pause().stop();
        H5Activity order = Robolectric.buildActivity(H5Activity.class, page).setup().get();
        order.onBackPressed();
        assertTrue(order.isFinishing());
        screen.restart().start().resume();
        assertFalse(pay.loadingDialog.isShowing());
        assertTrue(pay.findViewById(R.id.tvPay).isEnabled());
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
    }
}
