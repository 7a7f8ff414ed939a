/*
 * Launches the app the way a device would and records the screen it reaches. It takes the launch
 * intent from the package manager, builds that activity and hands it to Host.runFrom, which
 * returns the screen where the app settles. It then prints the screen's class name and texts, and
 * draws its decor view into a PNG file.
 */
package architecture.app.com.apparchitecture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: creates the application, launches the manifest's launcher activity, lets the app run
 * as a device would, then prints the screen it reaches and saves a screenshot of it to
 * target/screen.png. Run with: mvn -q test -Dtest=StartApp (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Host.runFrom(Robolectric.buildActivity(launcher, launch).setup().get());

        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + Host.texts(decor));

        // NATIVE graphics mode is what lets draw produce real pixels. The bitmap takes the decor
        // view's laid-out size, and PNG is lossless, so the quality value of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
