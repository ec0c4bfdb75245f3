/*
 * Row holder that can inflate its own layout and caches child views by id so repeated lookups in a
 * bind avoid findViewById.
 */
package com.prinofen.ugc.viewslib.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<D> extends RecyclerView.ViewHolder{

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup container, int layoutId) {
        super(LayoutInflater.from(container.getContext()).inflate(layoutId, container, false));
    }

    /**
     * Initialised after the super constructor runs, so findView must not be called during
     * construction.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    /**
     * A null lookup result is stored too, but get returns null for it, so a missing id is searched
     * again on each call.
     */
    public <T extends View> T findView(int id){
        View view = viewCache.get(id);
        if(view == null){
            view = itemView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T)view;
    }

    /**
     * Does nothing unless overridden.
     */
    public void bind(D data){
    }
}
