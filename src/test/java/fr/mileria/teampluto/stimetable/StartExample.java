/*
 * Starts SiteServer over the sample data on a free port and sets stimetable.site to its address.
 * It then builds whichever activity the launcher intent names and draws its decor view into a
 * bitmap, which is saved as a PNG. Nothing is asserted, so it fails only if a step throws.
 */
package fr.mileria.teampluto.stimetable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import sitestub.SiteServer;

import static fr.mileria.teampluto.stimetable.TestSupport.app;

/**
 * The start (README): serves the site stand-in on its sample data, points the app at it, launches
 * the launcher's activity and saves a screenshot of its screen as target/start-screen.png.
 * Not part of the test suite: run it with mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        HttpServer site = SiteServer.start(new File("stubs/site/data"), 0);
        System.setProperty("stimetable.site", "http://127.0.0.1:" + site.getAddress().getPort());

        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launcher class is found at run time from the package's launch intent, so the example
        // follows whichever activity the manifest declares.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();

        View screen = activity.getWindow().getDecorView();
        // The decor view already has its laid-out size after setup, and the bitmap takes that
        // size; the NATIVE graphics mode lets the canvas draw real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(main.getSimpleName() + " started, screenshot: target/start-screen.png");
        site.stop(0);
    }
}
