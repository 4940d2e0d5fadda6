/*
 * Wraps one private SharedPreferences file for the whole process. It holds the messaging token,
 * the sound setting, first-run and rating flags, and counters for app opens, a Fibonacci step and
 * a not-recommended count. getInstance builds the single instance lazily from whichever context
 * reaches it first. Each getter supplies a default for a missing key, and each setter writes
 * through apply().
 */
package com.alberio.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * These key strings are part of the stored data. Renaming one makes values saved under the old
     * key unreachable, and its getter then returns the default.
     */
    private final String
            fbTokenKey = "FB_TOKEN",
            soundNotificationsKey = "KEY_SOUND_NOTIFICATIONS",
            firstRunKey = "FIRST_RUN",
            hasRatedKey = "HAS_RATED",
            fibonacciStepKey = "FIBONACCI_STEP",
            appOpensKey = "APP_OPENS",
            notRecommendedCounterKey = "NOT_RECOMMENDED_COUNTER";
    private SharedPreferences preferences;
    private static AppPreferences instance;

    private AppPreferences(final Context context) {
        preferences = context.getSharedPreferences(
                "com.example.lacuinadesempre", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(final Context context) {
        // Only the first caller's context opens the file; contexts passed in later calls are
        // ignored.
        if (instance == null) {
            instance = new AppPreferences(context);
        }

        return instance;
    }

    public String getToken() {
        return preferences.getString(fbTokenKey, "");
    }

    public void setToken(final String fbToken) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after the write already sees the new value.
        preferences.edit().putString(fbTokenKey, fbToken).apply();
    }

    public void setHasRated(boolean hasRated) {
        preferences.edit().putBoolean(hasRatedKey, hasRated).apply();
    }

    public boolean hasRated() {
        return preferences.getBoolean(hasRatedKey, false);
    }

    public void setFibonacciStep(int fibonacciStep) {
        preferences.edit().putInt(fibonacciStepKey, fibonacciStep).apply();
    }
    public int getFibonacciStep() {
        return preferences.getInt(fibonacciStepKey, 3);
    }

    public void setFirstRun(boolean firstRun) {
        preferences.edit().putBoolean(firstRunKey, firstRun).apply();
    }

    public boolean isFirstRun() {
        return preferences.getBoolean(firstRunKey, true);
    }

    public void setSoundNotifications(boolean soundNotifications) {
        preferences.edit().putBoolean(soundNotificationsKey, soundNotifications).apply();
    }

    public boolean isSoundNotifications() {
        return preferences.getBoolean(soundNotificationsKey, true);
    }

    public int getAppOpens() {
        return preferences.getInt(appOpensKey, 1);
    }

    public void setAppOpens(int count) {
        preferences.edit().putInt(appOpensKey, count).apply();
    }

    public void setNotRecommendedCounter(int counter) {
        preferences.edit().putInt(notRecommendedCounterKey, counter).apply();
    }

    public int getNotRecommendedCounter() {
        return preferences.getInt(notRecommendedCounterKey, 0);
    }
}
