/*
 * Shows the preferences screen defined in XML and reacts to changes in two keys, but only while it
 * is resumed: the change listener is registered in onResume and removed in onPause. Turning
 * notifications on or off subscribes or unsubscribes the site's messaging topic and logs the
 * change. The sound setting is copied into AppPreferences.
 */
package com.alberio.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.alberio.utils.AnalyticsLogger;
import com.alberio.utils.AppPreferences;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jaumeg.lacuinadesempre.R;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
        applyDefaultPreferences();
    }

    public void applyDefaultPreferences() {
        // Opens an editor on the default SharedPreferences and applies it asynchronously; no
        // values are put into it.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().apply();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the two keys below are handled; any other key is ignored.
        switch(key) {
            case "KEY_NOTIFICATIONS":
                // Reads the new value, falling back to false. The topic name comes from a string
                // resource, and the same name is used both to subscribe and to unsubscribe.
                if (sharedPreferences.getBoolean(key, false)) {
                    FirebaseMessaging.getInstance().subscribeToTopic(getContext().getResources().getString(R.string.firebase_site_topic));
                    AnalyticsLogger.logSiteTopicSubscribe(getContext());
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(getContext().getResources().getString(R.string.firebase_site_topic));
                    AnalyticsLogger.logSiteTopicUnsubscribe(getContext());
                }

                break;
            case "KEY_SOUND_NOTIFICATIONS":
                boolean hasSoundNotifications = sharedPreferences.getBoolean(key, false);
                // Mirrors the new value into AppPreferences, so code that reads that store sees
                // the change.
                AppPreferences.getInstance(getContext()).setSoundNotifications(hasSoundNotifications);

                break;
        }
    }
}
