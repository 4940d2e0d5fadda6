/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived reads the text, image URL, link, id and type from the data payload, lets a
 * notification body override the text, and passes them all to showNotification. showNotification
 * builds a tap intent into MainActivity that carries the link and logs the receipt. On Android N
 * and later it fills custom collapsed and expanded layouts, loading any image synchronously with
 * Glide. The type decides the sound and, on Android O and later, the channel importance, while
 * onNewToken stores each new registration token in AppPreferences.
 */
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

import androidx.core.content.res.ResourcesCompat;
import androidx.core.content.ContextCompat;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.alberio.utils.AnalyticsLogger;
import com.alberio.utils.AppPreferences;
import com.alberio.ui.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jaumeg.lacuinadesempre.R;

import java.util.concurrent.ExecutionException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Builds and posts one notification. body, imgUrl and notificationType may be null or empty,
     * and notificationId serves as both the PendingIntent request code and the notify id.
     */
    private void showNotification(String body, String imgUrl, String link, String notificationId, String notificationType) {

        int notificationIdInt;
        // A numeric id such as "42" is used as is, so a later message with the same id replaces
        // the notification already shown. Null or non-numeric text such as "abc" makes parseInt
        // throw, and the id falls back to the current epoch seconds.
        try {
            notificationIdInt = Integer.parseInt(notificationId);
        } catch (Exception e) {
            notificationIdInt = currentTimeSeconds();
        }

        Intent intent = new Intent(this, MainActivity.class);
        // The link and the notification flag travel with the tap into MainActivity.
        intent.putExtra("link", link);
        intent.putExtra("isNotification", true);

        AnalyticsLogger.logNotificationLinkReceived(this, link, notificationId);

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.example.lacuinadesempre")
                .setSmallIcon(R.drawable.ic_small)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setContentTitle((CharSequence) getResources().getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true);

        PendingIntent contentIntent;
        // CLEAR_TOP reuses an existing MainActivity in the task and finishes the activities above
        // it, rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Using the notification id as the request code keeps each notification's
            // PendingIntent distinct. With FLAG_UPDATE_CURRENT, a repeated id refreshes the extras
            // of the existing PendingIntent.
            contentIntent = TaskStackBuilder.create(this)
                    .addParentStack(MainActivity.class)
                    .addNextIntentWithParentStack(intent)
                    .getPendingIntent(notificationIdInt, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(this, notificationIdInt, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        notificationBuilder.setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // Custom layouts are used only on N and later; older versions get the launcher icon
            // and the big-text style in the else branch.
            RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.notification_expanded);
            if (imgUrl != null && !imgUrl.equals("")) {
                //Load the image synchronously into the expanded view

                Uri img = Uri.parse(imgUrl);

                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().centerCrop()
                        .error(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder_small, null))
                        .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder_small, null));
                try {
                    // submit().get() blocks the calling thread until Glide finishes, so the
                    // listener has put the bitmap into expandedView before the notification is
                    // built. Returning true marks each outcome as handled by the listener.
                    Glide.with(this)
                            .asBitmap()
                            .load(img)
                            .apply(options)
                            .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                                    expandedView.setImageViewBitmap(R.id.notification_img, resource);

                                    return true;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    return true;
                                }
                            })
                            .submit()
                            .get();
                } catch (InterruptedException | ExecutionException e) {
                }

            }
            // Both layouts show the local time of posting, formatted to show the time only.
            expandedView.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
            expandedView.setTextViewText(R.id.notification_message, body);
            // The image view is hidden only when no URL was given at all.
            if (imgUrl == null || imgUrl.equals("")) {
                expandedView.setViewVisibility(R.id.notification_img, View.GONE);
            }

            RemoteViews smallView = new RemoteViews(getPackageName(), R.layout.notification_collapsed);
            smallView.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
            smallView.setTextViewText(R.id.content_text, body);


            // DecoratedCustomViewStyle has the system draw its standard header and icon around the
            // two custom views.
            notificationBuilder.setCustomContentView(smallView)
                    .setCustomBigContentView(expandedView)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle());

        } else {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_round));
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        }

        //Sound & vibration condition
        if (notificationType == null || notificationType.equals("") ||
                notificationType.equals("REGULAR")) {
            // Only regular messages (type null, empty or REGULAR) get alerts. They use the default
            // notification sound when the user preference is on, and otherwise vibration and
            // lights. Other types get neither.
            if (AppPreferences.getInstance(this).isSoundNotifications())
                notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            else {
                notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            }
        }

        //Set up notification channel
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Regular messages get default importance and all other types get low importance,
            // which on O and later plays no sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            if (notificationType == null || notificationType.equals("") || notificationType.equals("REGULAR"))
                importance = NotificationManager.IMPORTANCE_DEFAULT;

            // The builder and the channel share one channel id. Creating a channel that already
            // exists is allowed and does not add a second one, so this can run on every message.
            notificationBuilder.setChannelId("com.example.lacuinadesempre");
            NotificationChannel notificationChannel = new NotificationChannel("com.example.lacuinadesempre",
                    getResources().getString(R.string.app_name), importance);

            if (notificationManager != null)
                notificationManager.createNotificationChannel(notificationChannel);
        }

        if (notificationManager != null) {
            // Posting with an id that is already showing replaces that notification in place.
            notificationManager.notify(notificationIdInt, notificationBuilder.build());
        }
    }

    private static int currentTimeSeconds() {
        long currentTimeMillis = System.currentTimeMillis();
        // Seconds since the epoch, which fit in an int until 2038.
        return (int) (currentTimeMillis / 1000);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // These empty defaults survive only when the data payload is empty. Otherwise Map.get
        // returns null for each missing key, and showNotification accepts those nulls.
        String myTitle = "";
        String imgUrl = "";
        String myLink = "";
        String notificationId = "";
        String notificationType = "";

        if (remoteMessage.getData().size() > 0) {
            myTitle = remoteMessage.getData().get("message");
            imgUrl = remoteMessage.getData().get("imgUrl");
            myLink = remoteMessage.getData().get("link");
            notificationId = remoteMessage.getData().get("notificationId");
            notificationType = remoteMessage.getData().get("notificationType");
        }

        // When a notification payload is present, its body takes precedence over the data
        // "message" value.
        if (remoteMessage.getNotification() != null) {
            myTitle = remoteMessage.getNotification().getBody();
        }

        showNotification(myTitle, imgUrl, myLink, notificationId, notificationType);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // Stores each refreshed registration token so that AppPreferences.getToken returns the
        // latest one.
        AppPreferences.getInstance(this).setToken(s);
    }


}
