package com.obrilio.esp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not a test: Surefire's default run skips this name): runs the app from its launcher
 * against the server stand-in, then prints the activity on screen and its visible texts and writes a PNG of it
 * to target/start.png. `-Dstart.user=zhangsan` starts it with that user already logged in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            AppDriver.saveLogin(user);
        }
        AppDriver driver = new AppDriver();
        Activity screen = driver.launch();
        AppDriver.idle(500); // the home tab loads its apps, progress list and badge 400 ms after it resumes
        AppDriver.settle();
        screen = driver.follow();
        AppDriver.settle();
        View root = screen.getWindow().getDecorView();
        System.out.println("Activity on screen: " + screen.getClass().getName());
        System.out.println("Visible texts: " + AppDriver.texts(root));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
