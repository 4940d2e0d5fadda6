/*
 * Shows the two favorite-recipe messages as Snackbars with a primary-color background and white
 * text. Removal gets a long Snackbar with an action button; adding gets a short one with no
 * action.
 */
package com.alberio.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.jaumeg.lacuinadesempre.R;

public class FavoriteSnackbar {

    public static void showRemovedSnackbar(View.OnClickListener listener, View view) {
        // The caller's listener runs when the action button is tapped.
        Snackbar snackbar = Snackbar.make(view, "S'ha eliminat la recepta de preferits.", Snackbar.LENGTH_LONG)
                .setBackgroundTint(androidx.core.content.ContextCompat.getColor(view.getContext(), R.color.colorPrimary))
                .setAction("DESFER",listener);

        //Change message text color
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        // snackbar_text is the message TextView inside the material Snackbar layout; setting it to
        // white draws the message over the primary-color tint.
        tv.setTextColor(Color.WHITE);

        snackbar.show();

    }

    public static void showAddedSnackbar(View view) {
        Snackbar snackbar = Snackbar.make(view, "S'ha afegit la recepta a preferits.", Snackbar.LENGTH_SHORT)
                .setBackgroundTint(androidx.core.content.ContextCompat.getColor(view.getContext(), R.color.colorPrimary));

        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.show();

    }


}
