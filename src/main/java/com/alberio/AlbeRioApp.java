package com.alberio;

import androidx.j.b;

import com.alberio.utils.AnalyticsLogger;
import com.alberio.utils.AppPreferences;
import com.google.android.gms.d.h;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jaumeg.lacuinadesempre.R;

import io.a.a.a.c;
import io.realm.s;
import io.realm.v;

public class AlbeRioApp extends b {
    /**
     * Null until onCreate has run.
     */
    private static AlbeRioApp instance;
    private AppPreferences preferences;

    public static AlbeRioApp getInstance() {
        return instance;
    }

    private void onTokenResult(h result) {
        // The token is stored only when the task succeeded; otherwise the stored value stays as it
        // was.
        if (result.b()) {
            this.preferences.setToken(((com.google.firebase.iid.a_2) result.d()).a());
        }
    }

    public void fetchInstanceId() {
        FirebaseInstanceId.a().d().a(result -> onTokenResult(result));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        c.a(this, new com.crashlytics.android.a_2());
        instance = this;
        // Realm is initialised with this context before the "catcuina.realm" configuration is
        // applied.
        s.a(this);
        s.b(new v.a_2().a("catcuina.realm").a().b());
        this.preferences = AppPreferences.getInstance(this);
        // The site topic is subscribed once, on first run; the recipes topic below is subscribed
        // on every start.
        if (this.preferences.isFirstRun()) {
            com.google.firebase.messaging.a_2.a().a(getResources().getString(R.string.firebase_site_topic));
            AnalyticsLogger.logSiteTopicSubscribe(this);
            this.preferences.setFirstRun(false);
        }
        com.google.firebase.messaging.a_2.a().a(getResources().getString(R.string.recipes_topic));
        String token = this.preferences.getToken();
        // Both "" and "empty" count as having no token, so a new one is fetched.
        if (token.equals("") || token.equals("empty")) {
            fetchInstanceId();
        }
        // Failures in app-event setup or logging are swallowed so startup always finishes.
        try {
            com.facebook.appevents.g.a(this);
            AnalyticsLogger.logActivateApp(this);
        } catch (Exception e) {
        }
    }
}
