/*
 * Wraps one int, fixed at construction and read back unchanged.
 */
package com.alberio.glide.holders;

public class IntHolder {

    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
