package com.prinofen.materialprocessor.graphicslib.overlay;

/**
 * Passes the press, move and release of a dragged overlay object to a listener.
 */
public class DragDetector {

    private DragEventListener listener;

    public void setDragEventListener(DragEventListener listener) {
        this.listener = listener;
    }

    /**
     * The overlay controller's touch listener under its drag name, so a TrashView follows the
     * objects the controller drags.
     */
    public interface DragEventListener extends TouchOverlayController.TouchListener {
    }
}
