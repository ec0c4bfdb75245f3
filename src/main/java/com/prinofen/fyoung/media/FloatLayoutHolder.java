/*
 * Keeps one shared MediaFloatLayout and an int position in a single eagerly created instance that
 * is reached only through static methods; the one setter writes both together, so they describe
 * the same pairing.
 */
package com.prinofen.fyoung.media;

import com.prinofen.fyoung.ui.MediaFloatLayout;

public class FloatLayoutHolder {

    private MediaFloatLayout floatLayout;
    private int position;

    private static FloatLayoutHolder instance = new FloatLayoutHolder();

    private FloatLayoutHolder() {

    }

    public static MediaFloatLayout getFloatLayout() {
        return instance.floatLayout;
    }

    public static int getPosition() {
        return instance.position;
    }

    public static void setFloatLayoutAndPosition(MediaFloatLayout floatLayout, int position) {
        instance.floatLayout = floatLayout;
        instance.position = position;
    }

}
