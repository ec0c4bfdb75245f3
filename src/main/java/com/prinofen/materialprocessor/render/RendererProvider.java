/*
 * Hands out a Renderer so callers can draw without knowing how it is built.
 */
package com.prinofen.materialprocessor.render;

public interface RendererProvider {
    Renderer getRenderer();
}
