/*
 * Marker object that carries no data and takes no arguments.
 */
package com.prinofen.fyoung.feed.holder;

public class EmptyHolder {
    public EmptyHolder() {
    }
}
