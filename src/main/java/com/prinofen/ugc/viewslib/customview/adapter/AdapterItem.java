/*
 * Contract for a renderable item that names its layout resource, links back to a BaseItemAdapter
 * and accepts a click listener; the nested callbacks receive the item, view and position.
 */
package com.prinofen.ugc.viewslib.customview.adapter;

import android.view.View;

public interface AdapterItem<O> {
    int getLayoutId();

    O getParentItem();

    void render();

    void setItemAdapter(BaseItemAdapter<O> adapter);

    BaseItemAdapter getItemAdapter();

    void setOnItemClickListener(OnItemClickListener listener);

    public interface OnItemLongClickListener {
        boolean onItemLongClick(AdapterItem item, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterItem item, View view, int position);
    }
}
