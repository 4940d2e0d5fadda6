// Stand-in for Facebook's AppEventsLogger: keeps the app events logged, in order. No network.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> events = new ArrayList<>();
    private static boolean activated;

    private AppEventsLogger() {
    }

    public static synchronized void activateApp(Application application) {
        activated = true;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only records the name; Facebook's logger also queues the event for upload.
     */
    public void logEvent(String eventName) {
        synchronized (AppEventsLogger.class) {
            events.add(eventName);
        }
    }

    public static synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
