/*
 * Holds one int that is fixed at construction and read through getValue.
 */
package com.prinofen.fyoung.feed.holder;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
