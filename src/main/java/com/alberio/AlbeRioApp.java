/*
 * Sets up process-wide services at startup: crash reporting, the local Realm database, messaging
 * topic subscriptions, a token fetch and app-activation events. onCreate publishes the instance
 * for getInstance and keeps the AppPreferences that onTokenResult later writes the fetched token
 * into.
 */
package com.alberio;

import androidx.fragment.app.FragmentManager;
import androidx.multidex.MultiDexApplication;

import com.alberio.utils.AnalyticsLogger;
import com.alberio.utils.AppPreferences;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jaumeg.lacuinadesempre.R;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

public class AlbeRioApp extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static AlbeRioApp instance;
    private AppPreferences preferences;

    public static AlbeRioApp getInstance() {
        return instance;
    }

    /**
     * Runs when the instance ID task completes; a failed task leaves the stored token as it was,
     * so the next start fetches again.
     */
    private void onTokenResult(Task result) {
        if (result.isSuccessful()) {
            this.preferences.setToken(((com.google.firebase.iid.InstanceIdResult) result.getResult()).getToken());
        }
    }

    public void fetchInstanceId() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(result -> onTokenResult(result));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A replaced screen undoes its changes to the shared footer, app bar and toolbar icons when
        // its view goes, which must come before the next screen starts, as the screens expect.
        FragmentManager.enableNewStateManager(false);
        Fabric.with(this, new com.crashlytics.android.Crashlytics());
        instance = this;
        Realm.init(this);
        // Any schema change that needs a migration wipes the local database instead of migrating
        // it.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("catcuina.realm").deleteRealmIfMigrationNeeded().build());
        this.preferences = AppPreferences.getInstance(this);
        // The site topic is subscribed only on the first run, while the recipes topic below is
        // subscribed on every start.
        if (this.preferences.isFirstRun()) {
            com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(getResources().getString(R.string.firebase_site_topic));
            AnalyticsLogger.logSiteTopicSubscribe(this);
            this.preferences.setFirstRun(false);
        }
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(getResources().getString(R.string.recipes_topic));
        String token = this.preferences.getToken();
        // A token is fetched only when the stored one is empty or the literal "empty"; the result
        // arrives later through onTokenResult.
        if (token.equals("") || token.equals("empty")) {
            fetchInstanceId();
        }
        try {
            com.facebook.appevents.AppEventsLogger.activateApp(this);
            AnalyticsLogger.logActivateApp(this);
        } catch (Exception e) {
        }
    }
}
