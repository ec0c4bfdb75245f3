/*
 * Declares how an overlay is shown or hidden as a whole, by integer mode, or at an ImageObject
 * with left and top offsets.
 */
package com.prinofen.materialprocessor.graphicslib.callbacks;

import com.prinofen.materialprocessor.graphicslib.overlay.ImageObject;

public interface OverlayController {

    void show();

    void showMode(int mode);

    void showAt(ImageObject imageObject, float transLeft, float transTop);

    void hide();

    void hideMode(int mode);

    void hideAt(ImageObject imageObject, float transLeft, float transTop);

}
