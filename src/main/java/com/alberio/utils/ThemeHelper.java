/*
 * Sets the AppTheme style on an activity through one stateless static method.
 */
package com.alberio.utils;

import android.app.Activity;

import com.jaumeg.lacuinadesempre.R;

public class ThemeHelper {

    /**
     * Must run before setContentView, so the inflated views take the app's theme.
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
