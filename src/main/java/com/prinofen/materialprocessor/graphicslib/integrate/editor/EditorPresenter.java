package com.prinofen.materialprocessor.graphicslib.integrate.editor;

import com.prinofen.materialprocessor.graphicslib.callbacks.GraffitiHost;
import com.prinofen.materialprocessor.graphicslib.callbacks.ItemActionListener;
import com.prinofen.materialprocessor.graphicslib.gpu.models.NamedBitmap;
import com.prinofen.materialprocessor.graphicslib.graffiti.GraffitiView;
import com.prinofen.materialprocessor.graphicslib.integrate.basemvp.BasePresenter;
import com.prinofen.materialprocessor.graphicslib.integrate.fragments.AddtextDialogFragment;
import com.prinofen.materialprocessor.graphicslib.integrate.fragments.ChoosableFiltersFragment;
import com.prinofen.materialprocessor.graphicslib.overlay.TextObject;

/**
 * Editor presenter 单纯是用callback 来接收 itemAction
 */
public class EditorPresenter extends BasePresenter<EditorListener> implements ItemActionListener,GraffitiHost {

    @Override
    public void notifyAction(Object model, String action) {
        // Filter and text actions are forwarded. Any other action string is ignored here.
        if(ChoosableFiltersFragment.FILTER_TAG.equals(action)){
            // Requires an attached view. With this tag the model must be a NamedBitmap.
            getView().onFilterChosen((NamedBitmap) model);
        } else if (AddtextDialogFragment.ADD_TEXT_TAG.equals(action)) {
            // The text dialog has closed; its model is null.
            getView().onTextAdded((TextObject) model);
        }
    }

    @Override
    public GraffitiView getGraffitiView() {
        // Delegates to the attached view, which owns the graffiti view.
        return getView().getGraffitiView();
    }
}
