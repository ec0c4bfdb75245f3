/*
 * Stands in for the kit's OpenGL filter base (a renderer): it keeps the shaders and the draw-time
 * tasks and runs the init/start hooks, but draws nothing, so a filter leaves the picture as it is.
 */
package com.prinofen.materialprocessor.graphicslib.gpu;

import java.util.LinkedList;

public class GPUFilterEffect {

    private final String vertexShader;
    private final String fragmentShader;
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private boolean initialized;

    public GPUFilterEffect() {
        this(null, null);
    }

    public GPUFilterEffect(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public final void init() {
        if (!initialized) {
            onInit();
            initialized = true;
            onStart();
        }
    }

    public void onInit() {
    }

    public void onStart() {
    }

    public int getProgram() {
        return 0;
    }

    protected void bindTextures() {
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    /**
     * What a draw does here: the queued tasks, then the textures.
     */
    public void onDraw() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
        bindTextures();
    }
}
