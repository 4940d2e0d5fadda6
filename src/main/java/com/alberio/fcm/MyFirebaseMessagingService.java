package com.alberio.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.a.a.f;
import androidx.core.a.a_2;
import androidx.core.app.g;

import com.b.a.c.b.p;
import com.b.a.e_2;
import com.b.a.g.a.h;
import com.alberio.utils.AnalyticsLogger;
import com.alberio.utils.AppPreferences;
import com.alberio.ui.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.c;
import com.jaumeg.lacuinadesempre.R;

import java.util.concurrent.ExecutionException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The id is used three times: as the notify() id, as the PendingIntent request code and in the
     * analytics event. A message that repeats an id replaces the earlier notification and its tap
     * target.
     */
    private void showNotification(String body, String imgUrl, String link, String notificationId, String notificationType) {

        int notificationIdInt;
        try {
            notificationIdInt = Integer.parseInt(notificationId);
        } catch (Exception e) {
            notificationIdInt = currentTimeSeconds();
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("isNotification", true);

        AnalyticsLogger.logNotificationLinkReceived(this, link, notificationId);

        final g.d notificationBuilder = new g.d(this, "com.example.lacuinadesempre")
                .a(R.drawable.ic_small)
                .d(a_2.c(this, R.color.colorPrimary))
                .a((CharSequence) getResources().getString(R.string.app_name))
                .b(body)
                .a(true);

        PendingIntent contentIntent;
        // An existing MainActivity is brought forward with the activities above it cleared, rather
        // than a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // FLAG_UPDATE_CURRENT with a per-id request code keeps each notification's "link"
            // extra apart; a repeated id overwrites the older extras.
            contentIntent = TaskStackBuilder.create(this)
                    .addParentStack(MainActivity.class)
                    .addNextIntentWithParentStack(intent)
                    .getPendingIntent(notificationIdInt, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(this, notificationIdInt, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        notificationBuilder.a(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.notification_expanded);
            // The load blocks this thread until the image arrives or fails. A failed or
            // interrupted load leaves the image view empty but still visible.
            if (imgUrl != null && !imgUrl.equals("")) {
                //Load the image synchronously into the expanded view

                Uri img = Uri.parse(imgUrl);

                com.b.a.g.g options = new com.b.a.g.g().e()
                        .a(f.a(getResources(), R.drawable.placeholder_small, null))
                        .b(f.a(getResources(), R.drawable.placeholder_small, null));
                try {
                    e_2.b(this)
                            .f()
                            .a(img)
                            .a(options)
                            .a(new com.b.a.g.f<Bitmap>() {
                                @Override
                                public boolean a(Bitmap resource, Object model, h<Bitmap> target, com.b.a.c.a_2 dataSource, boolean isFirstResource) {

                                    expandedView.setImageViewBitmap(R.id.notification_img, resource);

                                    return true;
                                }

                                @Override
                                public boolean a(p e, Object model, h<Bitmap> target, boolean isFirstResource) {
                                    return true;
                                }
                            })
                            .c()
                            .get();
                } catch (InterruptedException | ExecutionException e) {
                }

            }
            expandedView.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
            expandedView.setTextViewText(R.id.notification_message, body);
            // Only a missing URL hides the image view; a URL that failed to load does not.
            if (imgUrl == null || imgUrl.equals("")) {
                expandedView.setViewVisibility(R.id.notification_img, View.GONE);
            }

            RemoteViews smallView = new RemoteViews(getPackageName(), R.layout.notification_collapsed);
            smallView.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
            smallView.setTextViewText(R.id.content_text, body);


            notificationBuilder.a(smallView)
                    .b(expandedView)
                    .a(new g.e());

        } else {
            notificationBuilder.a(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_round));
            notificationBuilder.a(new g.c().a(body));
        }

        //Sound & vibration condition
        if (notificationType == null || notificationType.equals("") ||
                notificationType.equals("REGULAR")) {
            // Sound or vibration applies only to null, empty or "REGULAR" types; every other type
            // is posted without them.
            if (AppPreferences.getInstance(this).isSoundNotifications())
                notificationBuilder.a(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            else {
                notificationBuilder.b(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            }
        }

        //Set up notification channel
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // All types share one channel id. Recreating an existing channel does not change its
            // importance, so the type that first creates the channel fixes it.
            int importance = NotificationManager.IMPORTANCE_LOW;
            if (notificationType == null || notificationType.equals("") || notificationType.equals("REGULAR"))
                importance = NotificationManager.IMPORTANCE_DEFAULT;

            notificationBuilder.a("com.example.lacuinadesempre");
            NotificationChannel notificationChannel = new NotificationChannel("com.example.lacuinadesempre",
                    getResources().getString(R.string.app_name), importance);

            if (notificationManager != null)
                notificationManager.createNotificationChannel(notificationChannel);
        }

        if (notificationManager != null) {
            notificationManager.notify(notificationIdInt, notificationBuilder.b());
        }
    }

    private static int currentTimeSeconds() {
        long currentTimeMillis = System.currentTimeMillis();
        // The cast applies to the millisecond value before the division. The result is the low 32
        // bits of the millisecond clock divided by 1000, which lies within about ±2,147,483 and
        // can be negative.
        return (int) currentTimeMillis / 1000;
    }

    /**
     * Fields stay empty when the data map is empty. Otherwise absent keys leave null, which
     * showNotification handles the same as empty.
     */
    @Override
    public void a(c remoteMessage) {

        String myTitle = "";
        String imgUrl = "";
        String myLink = "";
        String notificationId = "";
        String notificationType = "";

        if (remoteMessage.a().size() > 0) {
            myTitle = remoteMessage.a().get("message");
            imgUrl = remoteMessage.a().get("imgUrl");
            myLink = remoteMessage.a().get("link");
            notificationId = remoteMessage.a().get("notificationId");
            notificationType = remoteMessage.a().get("notificationType");
        }

        // A non-null b() replaces the data "message" as the notification body.
        if (remoteMessage.b() != null) {
            myTitle = remoteMessage.b().a();
        }

        showNotification(myTitle, imgUrl, myLink, notificationId, notificationType);
    }

    @Override
    public void a(String s) {
        super.a(s);

        // Stored so getToken() returns the latest token.
        AppPreferences.getInstance(this).setToken(s);
    }


}
