/*
 * Permission-granted action that draws ActivityServiceWx's root view into a bitmap, writes it as a
 * PNG at a fixed name in external storage, and reports the result by toast. On success it also
 * asks the media scanner to index the file; each save replaces the previous file.
 */
package app.ui.handlers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.evmetec.vtools.ui.ActivityServiceWx;

import com.yanzhenjie.permission.Action;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SaveScreenshotTask implements Action<List<String>> {
    private final ActivityServiceWx activity;

    public SaveScreenshotTask(final ActivityServiceWx activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(final List<String> permissions) {
        final ActivityServiceWx act = this.activity;

        // 获取SD卡路径
        String path = Environment.getExternalStorageDirectory() + "/wx_tool.png";
        // 获取当前屏幕截图
        View view = act.rootView;
        // Sized to the view's current layout, so the view must already be measured; RGB_565 stores
        // no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Renders the view hierarchy into the bitmap instead of capturing the whole screen.
        view.draw(canvas);
        // 保存截图
        FileOutputStream fos = null;
        File file = new File(path);
        // If the path is a directory, nothing is written and no toast is shown.
        if (!file.isDirectory()) {
            try {
                fos = new FileOutputStream(file);
                // Quality 100 has no effect on PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // No picture was saved: say so, and ask no scan for it.
                Toast.makeText(act, "图片保存失败", Toast.LENGTH_SHORT).show();
                return;
            }finally{
                try {
                    bitmap.recycle();
                    if(fos != null){
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when writing and flushing succeeded.
            Toast.makeText(act, "图片保存成功", Toast.LENGTH_SHORT).show();
            act.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
    }
}
