package nk.bluefrogapps.voa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.VoaServer;

/**
 * The app's start under Robolectric, its host here (not part of the test run): the launcher opens
 * its first screen against the stub server; the screen's name is printed and its picture saved
 * as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        VoaServer server = Stub.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes at once, so its next screen is read from the intent it started and
        // built with that intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // The condition is already true, so this only idles the looper once, letting posted work
        // run before the title is read.
        Stub.waitFor(() -> true);
        System.out.println("Opened: " + screen.getSimpleName() + " (" + ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar().getTitle() + ")");
        View root = activity.getWindow().getDecorView();
        // setup() has laid out the decor view, so its size is the size of the picture.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
