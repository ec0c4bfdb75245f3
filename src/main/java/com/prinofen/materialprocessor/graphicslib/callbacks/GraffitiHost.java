/*
 * Exposes a GraffitiView to callers through one getter.
 */
package com.prinofen.materialprocessor.graphicslib.callbacks;

import com.prinofen.materialprocessor.graphicslib.graffiti.GraffitiView;

public interface GraffitiHost {
    GraffitiView getGraffitiView();
}
