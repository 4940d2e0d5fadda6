/*
 * Static helpers, each of which records one analytics event. The notification and topic methods
 * put the link, the message id or the topic name into a Bundle and log a named Firebase Analytics
 * event. logActivateApp records an app activation through the Facebook app events logger. No state
 * is kept between calls.
 */
package com.alberio.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaumeg.lacuinadesempre.R;

public class AnalyticsLogger {

    public static void logNotificationLinkOpen(Context context, String link){
        Bundle params = new Bundle();
        params.putString("notification_link", link);
        FirebaseAnalytics.getInstance(context).logEvent("notification_link_open_event", params);
    }

    /**
     * Called from showNotification with the raw notificationId string before it is parsed, so a
     * null or non-numeric id is logged exactly as received.
     */
    public static void logNotificationLinkReceived(Context context, String link, String message_id){
        Bundle params = new Bundle();
        params.putString("notification_link", link);
        params.putString("message_id", message_id);
        FirebaseAnalytics.getInstance(context).logEvent("notification_link_received_event", params);
    }

    public static void logNotificationDismissed(Context context, String link){
        Bundle params = new Bundle();
        params.putString("notification_link", link);
        FirebaseAnalytics.getInstance(context).logEvent("noti_link_dismissed_event", params);
    }

    public static void logSiteTopicSubscribe(Context context){
        Bundle params = new Bundle();
        // The topic name comes from a string resource, so the subscribe and unsubscribe events
        // report the same topic.
        params.putString("topic_name", context.getResources().getString(R.string.firebase_site_topic));
        FirebaseAnalytics.getInstance(context).logEvent("site_topic_subscribe", params);
    }

    public static void logSiteTopicUnsubscribe(Context context){
        Bundle params = new Bundle();
        params.putString("topic_name", context.getResources().getString(R.string.firebase_site_topic));
        FirebaseAnalytics.getInstance(context).logEvent("site_topic_unsubscribe", params);
    }

    public static void logActivateApp(Context context){
        com.facebook.appevents.AppEventsLogger.newLogger(context).logEvent("fb_mobile_activate_app");
    }
}
