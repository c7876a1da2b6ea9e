/*
 * Drives registration through MainActivity. A pledge number is typed and sent, and the SMS code
 * screen appears. After the countdown a new code is requested, then the code is sent and the main
 * working screen opens. A second test checks that no network, an empty number and a malformed
 * number each show a toast and send no request. Stored values are read back decoded with
 * CodingDecodingParameters.
 */
package dsk.altlombard.cabinet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dsk.altlombard.cabinet.android.fragments.MainWorkingFragment;
import dsk.altlombard.cabinet.android.fragments.entering.EnteringSmsCodeFragment;
import dsk.altlombard.cabinet.android.utils.CodingDecodingParameters;

import java.time.Duration;

/** Registration: pledge number, then SMS code, from a new install's MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private final AndroidHost host = new AndroidHost();

    private static void type(MainActivity activity, int inputId, String text) {
        // inputId must name a TextInputLayout; any other view type throws ClassCastException.
        EditText editText = ((TextInputLayout) activity.findViewById(inputId)).getEditText();
        editText.setText(text);
    }

    @Test
    public void pledgeNumberThenSmsCodeRegistersAndOpensMainWorkingScreen() throws Exception {
        // Queues two registration answers: the first for the number, the second for the resend,
        // which hands out the renewed password.
        try (TestServer server = new TestServer()
                .answer("/auth/v1/registration", 200, "{\"login\": \"client-a\", \"password\": \"secret\"}")
                .answer("/auth/v1/registration", 200, "{\"login\": \"client-a\", \"password\": \"renewed\"}")
                .answer("/auth/v1/registration/verify", 200, "{}")) {
            MainActivity activity = host.launch(MainActivity.class, null);
            // One step marks the network active before the click. Without it the click meets the
            // no-internet toast, as in the second test.
            host.run(100);
            type(activity, R.id.enter_authorization_pledgenumber, "770001-15");
            activity.findViewById(R.id.button_authorization_contract).performClick();
            assertTrue(host.runUntil(() -> host.shownFragment(EnteringSmsCodeFragment.class) != null, 10000));
            // The first request carries the pledge number as a query parameter.
            assertTrue(server.requests.get(0).contains("pledgeNumber=770001-15"));

            SharedPreferences registration = activity.getSharedPreferences("registration", Context.MODE_PRIVATE);
            CodingDecodingParameters coding = new CodingDecodingParameters();
            assertEquals("client-a", coding.decoding(registration.getString("login", "")));
            // Only the login is stored at this stage; no password yet.
            assertFalse(registration.contains("password"));

            // After the countdown a new code is asked for; the server hands out a new password.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            ViewGroup buttons = activity.findViewById(R.id.layout_for_button);
            // The resend button is taken as the last child of layout_for_button.
            buttons.getChildAt(buttons.getChildCount() - 1).performClick();
            // The trailing "?" keeps verify requests out of the count. The renewed password waits
            // under password_before_using until the code is accepted.
            assertTrue(host.runUntil(() -> server.count("POST /auth/v1/registration?") == 2
                    && "renewed".equals(coding.decoding(registration.getString("password_before_using", ""))), 10000));
            type(activity, R.id.enter_smscode, "4321");
            activity.findViewById(R.id.button_smscode_entering).performClick();
            assertTrue(host.runUntil(() -> host.shownFragment(MainWorkingFragment.class) != null, 10000));
            // The third request is the verify call carrying the code.
            assertTrue(server.requests.get(2).contains("/verify?smsCode=4321"));
            assertEquals("renewed", coding.decoding(registration.getString("password", "")));
            // Once the code is verified, the password moves to the password key and the pending
            // key is removed.
            assertFalse(registration.contains("password_before_using"));
        }
    }

    @Test
    public void wrongInputShowsItsMessageAndSendsNothing() throws Exception {
        try (TestServer server = new TestServer()) {
            // Built without AndroidHost, so nothing marks the network active and the first click
            // meets the no-internet toast.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            type(activity, R.id.enter_authorization_pledgenumber, "770001-15");
            activity.findViewById(R.id.button_authorization_contract).performClick();
            assertEquals("Отсутствует подключение к интернету", ShadowToast.getTextOfLatestToast());

            shadowOf(activity.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(true);
            type(activity, R.id.enter_authorization_pledgenumber, "");
            activity.findViewById(R.id.button_authorization_contract).performClick();
            assertEquals("Номер договора не введен", ShadowToast.getTextOfLatestToast());
            // Five digits before the dash instead of six make the number invalid.
            type(activity, R.id.enter_authorization_pledgenumber, "77001-15");
            activity.findViewById(R.id.button_authorization_contract).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Номер договора некорректный"));

            // Runs pending tasks and waits 300 ms, so a request, had one been sent, would reach
            // the server before the check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(300);
            assertTrue(server.requests.isEmpty());
        }
    }
}
