/*
 * Runs SplashScreen against a TestServer answer for /update/release and checks which activity
 * follows. MainActivity follows when the version matches, when the answer lacks a version, or when
 * no server answers. UpdateAppActivity follows for another version, and its button hands the file
 * URL to another app.
 */
package dsk.altlombard.cabinet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launch: SplashScreen asks the update server for the release and opens the next screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final AndroidHost host = new AndroidHost();

    @Test
    public void sameVersionOpensMainActivity() throws Exception {
        try (TestServer server = new TestServer().answer("/update/release", 200, "{\"version\": \"1.0\", \"file\": \"cabinet-1.0.apk\"}")) {
            host.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
            assertTrue(host.runUntil(() -> host.activity instanceof MainActivity, 10000));
            // The release is requested exactly once per launch.
            assertEquals(1, server.count("GET /update/release"));
        }
    }

    @Test
    public void otherVersionOpensUpdateScreenWhoseButtonHandsTheFileToTheBrowser() throws Exception {
        try (TestServer server = new TestServer().answer("/update/release", 200, "{\"version\": \"2.0\", \"file\": \"cabinet-2.0.apk\"}")) {
            host.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
            assertTrue(host.runUntil(() -> host.activity instanceof UpdateAppActivity, 10000));
            // The file name reaches UpdateAppActivity as the file_name extra.
            assertEquals("cabinet-2.0.apk", host.activity.getIntent().getStringExtra("file_name"));
            host.activity.findViewById(R.id.button_update_app).performClick();
            // The button's intent has no component, so AndroidHost keeps it in outsideIntent
            // instead of launching it.
            assertTrue(host.runUntil(() -> host.outsideIntent != null, 2000));
            assertEquals(Intent.ACTION_VIEW, host.outsideIntent.getAction());
            // The URL is the server base, then /update/, then the file name from the answer.
            assertEquals("http://127.0.0.1:8089/update/cabinet-2.0.apk", host.outsideIntent.getDataString());
        }
    }

    @Test
    public void answerWithoutVersionOpensMainActivity() throws Exception {
        // An empty JSON object carries no version, and the app still goes on to MainActivity.
        try (TestServer server = new TestServer().answer("/update/release", 200, "{}")) {
            host.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
            assertTrue(host.runUntil(() -> host.activity instanceof MainActivity, 10000));
        }
    }

    @Test
    public void noAnswerOpensMainActivity() {
        // No server is started, so the request fails; the 20 s limit allows for that failure.
        host.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(host.runUntil(() -> host.activity instanceof MainActivity, 20000));
    }
}
