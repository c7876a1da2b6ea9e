/*
 * Stands in for Android around an app under Robolectric. A caller uses launch, then run or
 * runUntil, which repeat step. Each step advances the paused main looper by the real time passed,
 * keeps the network active, and broadcasts a connectivity change when a receiver newly registers.
 * It also launches the next activity the app started. The latest activity is held in activity,
 * which screen, shownFragment and savePng read, while an intent aimed at another app lands in
 * outsideIntent.
 */
package dsk.altlombard.cabinet.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Plays the part of Android around the app under Robolectric: reports the network as up to the
 * app's network callbacks and connectivity receivers, starts the activities that the app asks
 * for, and runs the main looper (its clock moving with real time) while the app works.
 */
public class AndroidHost {
    private final Application application = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivityManager = application.getSystemService(ConnectivityManager.class);
    /**
     * Compares receivers by identity, so each registered receiver object counts as new exactly
     * once.
     */
    private final Set<BroadcastReceiver> receivers = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Time up to which the main looper has been advanced; a step taken 120 ms after the previous
     * one idles the looper for 120 ms.
     */
    private long clock = System.currentTimeMillis();
    /**
     * Last toast printed. It is compared by reference, so a new text object is printed even when
     * its text is equal.
     */
    private CharSequence toast;
    public Activity activity;
    public Intent outsideIntent;

    public <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start and resume before it becomes the
        // current one.
        T started = Robolectric.buildActivity(activityClass, intent).setup().get();
        activity = started;
        return started;
    }

    /** Runs until the condition holds or the time is out; tells whether it holds. */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        // Each pass steps, then checks, then sleeps 20 ms, so a 1000 ms limit allows at most about
        // fifty passes, and fewer when steps take time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and reports false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    private void step() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
        clock = now;
        // Set again on every step, so the default network is active whenever the app checks.
        shadowOf(connectivityManager).setDefaultNetworkActive(true);
        boolean newReceiver = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
            newReceiver |= receivers.add(wrapper.broadcastReceiver);
        }
        if (newReceiver) {
            // Sends at most one broadcast per step, and it reaches every receiver registered for
            // this action, not only the new ones.
            application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Takes only one started activity per step; any others wait for later steps.
        Intent next = shadowOf(application).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                // The launched activity replaces the current one. A class name that fails to load
                // stops the run with IllegalStateException.
                launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        } else if (next != null) {
            // An intent without a component, such as a browser view, is kept for the caller and
            // not launched.
            outsideIntent = next;
            System.out.println("Handed to another app: " + next);
        }
        // Runs the tasks due at the current looper time, including any posted by a just-launched
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast() != toast) {
            toast = ShadowToast.getTextOfLatestToast();
            System.out.println("Toast: " + toast);
        }
    }

    /** The shown activity and, inside it, the shown fragments, e.g. "MainActivity > NavHostFragment > MainWorkingFragment". */
    public String screen() {
        StringBuilder screen = new StringBuilder(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            appendShown(((FragmentActivity) activity).getSupportFragmentManager(), screen);
        }
        return screen.toString();
    }

    /**
     * Walks depth first: each visible fragment is appended, then its visible children, so visible
     * siblings appear one after another.
     */
    private static void appendShown(FragmentManager fragmentManager, StringBuilder screen) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.isVisible()) {
                screen.append(" > ").append(fragment.getClass().getSimpleName());
                appendShown(fragment.getChildFragmentManager(), screen);
            }
        }
    }

    /**
     * Throws ClassCastException when the current activity is not a FragmentActivity.
     */
    public Fragment shownFragment(Class<? extends Fragment> fragmentClass) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), fragmentClass);
    }

    /**
     * Depth-first search of visible fragments. A match is returned before its children are
     * searched, hidden fragments and their subtrees are skipped, and null means none matched.
     */
    private static Fragment find(FragmentManager fragmentManager, Class<? extends Fragment> fragmentClass) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.isVisible()) {
                Fragment found = fragmentClass.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), fragmentClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void savePng(File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor view's current laid-out size; a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file's path must name a parent directory, since getParentFile is used without a null
        // check.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
