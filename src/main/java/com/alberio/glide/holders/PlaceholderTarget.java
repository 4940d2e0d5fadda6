/*
 * An empty class with only a no-argument constructor and no state.
 */
package com.alberio.glide.holders;

public class PlaceholderTarget {
    public PlaceholderTarget() {}
}
