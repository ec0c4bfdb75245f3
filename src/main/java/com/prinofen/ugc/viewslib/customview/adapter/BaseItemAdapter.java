/*
 * Abstract adapter base that holds a Context and an item list, leaving lookup, count, id and view
 * creation to subclasses.
 */
package com.prinofen.ugc.viewslib.customview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseItemAdapter<O> {

    protected List<O> items;
    protected Context context;


    public BaseItemAdapter(Context context, List<O> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only the list reference is swapped; nothing here refreshes any views.
     */
    public void setItems(List<O> items) {
        this.items = items;
    }

    public abstract O getItem(int position);

    public abstract int getCount();

    public abstract long getItemId(int position);

    public abstract View getView(ViewGroup parent, View convertView, int position);
}
