/*
 * Reports an action with a non-null occasion and a reason, and also exposes the GraffitiView.
 */
package com.prinofen.materialprocessor.graphicslib.callbacks;

import android.support.annotation.NonNull;

/**
 * 描述:对子项的操作
 */
public interface ItemActionListener extends GraffitiHost {

    void notifyAction(@NonNull Object occasion, String reason);

}
