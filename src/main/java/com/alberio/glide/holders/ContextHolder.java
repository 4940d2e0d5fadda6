/*
 * Keeps a reference to the Android Context passed at construction.
 */
package com.alberio.glide.holders;

import android.content.Context;

public class ContextHolder {
    private Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
