/*
 * Callbacks the editor screen receives when a filter is chosen, a sticker is added or text is
 * added. Extending GraffitiHost and MvpView lets a presenter use it as its view and also ask it
 * for the graffiti view.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.editor;

import com.prinofen.materialprocessor.graphicslib.callbacks.GraffitiHost;
import com.prinofen.materialprocessor.graphicslib.gpu.models.NamedBitmap;
import com.prinofen.materialprocessor.graphicslib.gpu.models.StickerInfo;
import com.prinofen.materialprocessor.graphicslib.integrate.basemvp.MvpView;
import com.prinofen.materialprocessor.graphicslib.overlay.TextObject;

public interface EditorListener extends GraffitiHost , MvpView {
    public void onStickerAdded(StickerInfo sticker);
    public void onFilterChosen(NamedBitmap filter);
    public void onTextAdded(TextObject text);
}
