/*
 * Drives MyFirebaseMessagingService directly through onMessageReceived and onNewToken, with
 * RemoteMessages built from Bundles. A data payload must lead to one MyWorker request that
 * finishes. A notification payload must post one notification on the default channel that opens
 * AppActivity, and a new token must be logged.
 */
package org.cocos2dx.javascript.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own created service.
     */
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    /**
     * Keys and values alternate: message("level", "7") adds level=7, and an odd count throws at i
     * + 1; "from" is always set.
     */
    private static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    private static boolean workSucceeded(WorkManager workManager) {
        try {
            // WorkManager tags each request with its worker's class name, so this finds the
            // MyWorker requests; exactly one must have succeeded.
            List<WorkInfo> infos = workManager.getWorkInfosByTag(MyWorker.class.getName()).get();
            return infos.size() == 1 && infos.get(0).getState() == WorkInfo.State.SUCCEEDED;
        } catch (Exception e) {
            // A failed or interrupted future becomes a test failure rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void dataPayloadRunsMyWorker() {
        // The start-up provider has to start WorkManager first; the work runs off the main thread,
        // so waitFor polls for up to ten seconds.
        Launcher.createProviders();
        service.onMessageReceived(message("level", "7"));
        WorkManager workManager = WorkManager.getInstance(service);
        Launcher.waitFor(() -> workSucceeded(workManager));
        assertTrue(workSucceeded(workManager));
    }

    @Test
    public void notificationPayloadShowsNotificationOpeningGame() {
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        // neither data nor notification: nothing is shown (and nothing is scheduled: WorkManager is not started here)
        service.onMessageReceived(message());
        assertEquals(0, notifications.size());

        // "gcm.n.e" set to 1 marks the bundle as a notification message, and "gcm.n.body" gives
        // its body text.
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.body", "Your turtles miss you"));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("fcm_default_channel", notification.getChannelId());
        assertEquals("Your turtles miss you", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newTokenIsLogged() {
        service.onNewToken("token-1");
        assertTrue(Launcher.logged("MyFirebaseMsgService").contains("Refreshed token: token-1"));
    }
}
