package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app with Robolectric as the Android host and prints its log:
 * mvn test -Dtest=Launcher. The tests start the app through start() too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** The host's part: creates WorkManager's start-up provider, as Android does for the manifest's providers. */
    public static void createProviders() {
        // The authority is the package name plus ".androidx-startup", as in the manifest's
        // provider.
        Robolectric.buildContentProvider(InitializationProvider.class).create("ninja.turtles.hero.androidx-startup");
    }

    /** Starts the launcher activity and lets the start-up finish, the ad SDK's background init included. */
    public static ActivityController<AppActivity> start() {
        // setup() runs create, start, resume and makes the activity visible.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // "init BANNER" is the last init the tests expect, so it marks the end of the SDK's
        // background start-up.
        waitFor(() -> logged("IronSource").contains("init BANNER"));
        return controller;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        // 1000 rounds of 10 ms make ten seconds. It returns without failing when done never holds,
        // so callers assert afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs what the last check left posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under this tag, in order; the engine bridge's tag gives the scripts that Java ran. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the text is kept; level and throwable are dropped.
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void run() {
        // Prints every log line to standard output.
        ShadowLog.stream = System.out;
        createProviders();
        start();
    }
}
