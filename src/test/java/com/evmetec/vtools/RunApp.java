/*
 * Runs as a test under Robolectric with native graphics, so drawing produces real pixels. The stub
 * server is started first, then the welcome screen. Its next intent is replayed into a freshly
 * built MainActivity. The decor view's texts are printed only after a layout pass has given the
 * view a size.
 */
package com.evmetec.vtools;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evmetec.vtools.ui.MainActivity;
import com.evmetec.vtools.ui.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's run command: the host's part only. Starts the server stand-in, launches the launcher
 * activity, lets the splash go on to the activity it starts, prints that screen and writes a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        System.out.println("server: " + AppTestSupport.startServer());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash starts its next activity some time after setup, so this polls with peek,
        // which leaves the intent in place for the get that follows.
        AppTestSupport.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Robolectric only records the started intent, so the test builds MainActivity itself from
        // it, carrying over the splash's extras.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        // A width of zero would make Bitmap.createBitmap throw, so the bitmap is only sized once
        // layout has run.
        AppTestSupport.waitFor(() -> root.getWidth() > 0);
        System.out.println("screen: " + main.getClass().getName());
        for (String text : AppTestSupport.texts(root)) {
            System.out.println("  text: " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the test's working directory, and FileOutputStream fails if
        // target does not exist there.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
