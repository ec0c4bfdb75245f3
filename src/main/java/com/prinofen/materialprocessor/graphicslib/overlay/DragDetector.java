package com.prinofen.materialprocessor.graphicslib.overlay;

/**
 * Passes the press, move and release of a dragged overlay object to a listener.
 */
public class DragDetector {

    private DragEventListener listener;

    public void setDragEventListener(DragEventListener listener) {
        this.listener = listener;
    }

    public interface DragEventListener {
        void onPress(ImageObject object, float x, float y);

        void onMove(ImageObject object, float x, float y);

        void onRelease(ImageObject object, float x, float y);
    }
}
