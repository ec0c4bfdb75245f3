/*
 * Abstract source of new touch items placed at a point.
 */
package com.prinofen.materialprocessor.graphicslib.touch;

public abstract class TouchFactory {
    public abstract TouchItem createAt(float x, float y);
}
