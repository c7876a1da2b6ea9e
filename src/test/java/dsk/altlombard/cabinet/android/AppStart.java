package dsk.altlombard.cabinet.android;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start, not a test (the test command leaves it out): launches the app from its
 * launcher activity SplashScreen under Robolectric, with AndroidHost in the part of Android,
 * prints the screen reached and saves a picture of it as target/app-start.png.
 * Run by start.sh, against the stub servers of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AndroidHost host = new AndroidHost();
        // ACTION_MAIN, as the launcher sends it.
        host.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        // Seconds come from the system property start.seconds, default 8; for example,
        // -Dstart.seconds=20 runs for 20000 ms.
        host.run(Long.getLong("start.seconds", 8) * 1000);
        System.out.println("Screen reached: " + host.screen());
        File picture = new File("target/app-start.png");
        // Taken after the run, so the picture shows the screen reached.
        host.savePng(picture);
        System.out.println("Picture of the screen: " + picture.getAbsolutePath());
    }
}
