package com.alberio.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Decorador para permitir espacio vertical entre elementos de cada columna
 *
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    /**
     * Constructor
     * @param spacing espacio entre elementos en pixels
     */
    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Right and bottom always get spacing; left never does.
        outRect.right = spacing;
        outRect.bottom = spacing;

        // Top spacing only where parent.getChildLayoutPosition(view) is 0 or equals getChildCount() / 2, which
        // truncates: 7 attached children give 3.
        if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == parent.getChildCount() / 2)
            outRect.top = spacing;
        else
            outRect.top = 0;

        outRect.left = 0;
    }
}
