/*
 * Declares a renderer that is initialized, sized, asked to draw a texture id with vertex and
 * attach float buffers, and released.
 */
package com.prinofen.materialprocessor.render;

import java.nio.FloatBuffer;

public interface Renderer {
    public void initialize();

    public void setSize(int width, int height);

    public void draw(int textureId, FloatBuffer vertex, FloatBuffer attach);

    public void release();
}
