package com.belraro.qk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belraro.qk.activity.MainActivity;
import com.belraro.qk.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): MainActivity under Robolectric against the app server stand-in;
 * prints the texts on the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Serves the base url the app reads from its resources, so the app's requests reach this
        // server.
        AppServer server = new AppServer(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // A fixed 3 s wait, since there is no single condition that marks the start as finished.
        long end = System.currentTimeMillis() + 3000;
        ServerTest.await(() -> System.currentTimeMillis() > end);
        System.out.println("Screen texts: " + ServerTest.texts(screen));
        // createBitmap throws on a zero size, so the window must already be laid out. Native
        // graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen image: target/start.png");
        // Reached only when nothing above threw.
        server.stop();
    }
}
