/*
 * Wraps a single int count that is fixed at construction.
 */
package com.prinofen.fyoung.feed.holder;

public class CountHolder{
    private int value;

    public CountHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
