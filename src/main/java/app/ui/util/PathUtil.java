package app.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.evmetec.vtools.ui.LoginActivity;
import com.evmetec.vtools.ui.PayActivity;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/** Login, VIP and storage checks, and file paths the tools can hand to FFmpeg. */
public class PathUtil {
    /** A stored user level other than "0" is a VIP level. */
    public static boolean isVip() {
        String level = PrefsUtils.get("user.level");
        return !TextUtils.isEmpty(level) && !"0".equals(level);
    }

    /** True when a token is stored; otherwise the login screen opens. */
    public static boolean checkLogin(Activity activity) {
        if (!TextUtils.isEmpty(PrefsUtils.get("user.token"))) {
            return true;
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return false;
    }

    public static boolean checkStorage(Activity activity) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        Toast.makeText(activity, "存储不可用", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * A logged-in VIP may always use a paid tool; anyone else once ("free_use" then holds "1"),
     * after which the purchase screen opens instead.
     */
    public static boolean canUse(Activity activity) {
        if (!checkLogin(activity)) {
            return false;
        }
        if (isVip()) {
            return true;
        }
        if (!"1".equals(PrefsUtils.get("free_use"))) {
            PrefsUtils.put("free_use", "1");
            return true;
        }
        activity.startActivity(new Intent(activity, PayActivity.class));
        return false;
    }

    /** Copies a file whose path holds spaces to a temporary path without them. */
    public static String normalizePath(String path) {
        String name = new File(path).getName().replace(" ", "_");
        File copy = new File(TempFileUtil.createPath("_" + name));
        try {
            FileUtils.copyFile(new File(path), copy);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return copy.getPath();
    }
}
