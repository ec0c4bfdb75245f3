package com.prinofen.materialprocessor.graphicslib.integrate.fragments;

import android.view.View;

/**
 * Told which item of a list was tapped: its holder, view, model and position.
 */
public interface ItemClickListener<VH, T> {
    void onItemClick(VH holder, View view, T model, int position);
}
