/*
 * Tests the app's start, its settings screen and its push messaging service, reading results from
 * the Firebase topics, the logged analytics and app events, the stored preferences and the
 * shadowed notification manager. The receive helper builds a message bundle, hands it to a freshly
 * set-up messaging service and returns the notification posted under the id it carried. The
 * channel helper then looks up the channel that carries that notification's importance.
 * TestSupport starts the API server before each test and clears the listed static state after it,
 * so topics, events and the token of one test do not reach the next.
 */
package com.alberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alberio.fcm.MyFirebaseMessagingService;
import com.alberio.ui.ConfigurationActivity;
import com.alberio.ui.MainActivity;
import com.alberio.utils.AppPreferences;
import com.jaumeg.lacuinadesempre.R;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1, 15 and 17: the start, the settings and push notifications. */
public class ServicesTest extends TestSupport {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Events logged to FirebaseAnalytics since the last reset, in order; the tests count them or
     * read the last one.
     */
    private static List<String> events() {
        return FirebaseAnalytics.getInstance(app()).getLoggedEvents();
    }

    @Test
    public void firstStartSubscribesAndLogsTheSiteTopicOnceAndStoresAToken() {
        // Robolectric creates the application before the test body, and 100 ms of looper time lets
        // the work it posted finish.
        idle(100);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(List.of("site", "recipes")));
        // Exactly one site subscribe event here is the baseline for checking that a second start
        // logs no more.
        assertEquals(1, Collections.frequency(events(), "site_topic_subscribe"));
        assertTrue(AppEventsLogger.getLoggedEvents().contains("fb_mobile_activate_app"));
        String token = AppPreferences.getInstance(app()).getToken();
        assertFalse(token.isEmpty());

        // Both topics are dropped and onCreate runs again as a second start: only recipes comes
        // back, the site event count stays at 1 and the stored token is unchanged.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("site");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("recipes");
        RuntimeEnvironment.getApplication().onCreate();
        idle(100);
        assertEquals(List.of("recipes"), List.copyOf(FirebaseMessaging.getInstance().getSubscribedTopics()));
        assertEquals(1, Collections.frequency(events(), "site_topic_subscribe"));
        assertEquals(token, AppPreferences.getInstance(app()).getToken());
    }

    @Test
    public void settingsSwitchesChangeTheTopicAndTheSoundPreference() {
        // The settings fragment lives in flConfig and shows its preferences as RecyclerView rows,
        // so a switch is toggled by clicking that row's item view.
        ConfigurationActivity activity = Robolectric.setupActivity(ConfigurationActivity.class);
        idle(100);
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.flConfig);
        RecyclerView rows = settings.getListView();
        // Row 0 is the site switch: the first click unsubscribes and logs the unsubscribe event
        // last, and the second click restores both the topic and the subscribe event.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("site"));
        assertEquals("site_topic_unsubscribe", events().get(events().size() - 1));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("site"));
        assertEquals("site_topic_subscribe", events().get(events().size() - 1));

        // Row 1 turns the sound preference off; it starts on.
        assertTrue(AppPreferences.getInstance(app()).isSoundNotifications());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(AppPreferences.getInstance(app()).isSoundNotifications());
    }

    /**
     * Builds the data the service reads (message, link, notificationId, notificationType) and
     * delivers it through onMessageReceived. The id must parse as an int, because the notification
     * is fetched under it: "42" is looked up as notification 42.
     */
    private static Notification receive(String type, String id) {
        Bundle message = new Bundle();
        message.putString("message", "Nova recepta: fideuà");
        message.putString("link", "https://kitchenportal.example/receptes/fideua");
        message.putString("notificationId", id);
        message.putString("notificationType", type);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(Integer.parseInt(id));
    }

    @Test
    public void aRegularMessagePostsANotificationThatOpensItsLink() {
        Notification regular = receive("REGULAR", "42");
        assertEquals("Nova recepta: fideuà", regular.extras.getString(Notification.EXTRA_TEXT));
        // The content intent can hold a stack of intents, and the last one is the screen that
        // opens: MainActivity with the link as an extra.
        Intent[] tap = shadowOf(regular.contentIntent).getSavedIntents();
        Intent main = tap[tap.length - 1];
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("https://kitchenportal.example/receptes/fideua", main.getStringExtra("link"));
        // From Android 8 the channel, not the notification, carries sound and vibration.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel(regular).getImportance());
    }

    /**
     * Looks the channel up by the id the notification names.
     */
    private static NotificationChannel channel(Notification notification) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.getNotificationChannel(notification.getChannelId());
    }

    @Test
    public void anotherTypeGoesToAQuietChannelAndANewTokenIsStored() {
        // A SILENT message lands on a channel of low importance, unlike the default importance of
        // REGULAR.
        Notification quiet = receive("SILENT", "44");
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel(quiet).getImportance());

        // onNewToken on a fresh service instance replaces the token kept in AppPreferences.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-2");
        assertEquals("token-2", AppPreferences.getInstance(app()).getToken());
    }
}
