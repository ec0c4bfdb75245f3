/*
 * Horizontal list of filter thumbnails. Tapping a different thumbnail marks it selected and sends
 * its NamedBitmap to the listener with FILTER_TAG. The adapter is made in onAttach, wired to the
 * list in onViewCreated and given an empty filter store in onActivityCreated; after that,
 * addFilter appends entries one at a time. There is no presenter, and the listener comes only from
 * newInstance or setListener.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.prinofen.fyoung.R;
import com.prinofen.materialprocessor.graphicslib.callbacks.ItemActionListener;
import com.prinofen.materialprocessor.graphicslib.gpu.models.NamedBitmap;
import com.prinofen.materialprocessor.graphicslib.integrate.FilterThumbnailGenerator;
import com.prinofen.materialprocessor.graphicslib.integrate.basemvp.MvpFragment;
import com.prinofen.materialprocessor.graphicslib.integrate.basemvp.Presenter;

public class ChoosableFiltersFragment extends MvpFragment {
    public static final String FILTER_TAG = "ChoosableFilter";

    private static final String[] FILTER_NAMES = FilterThumbnailGenerator.FILTER_NAMES;

    private RecyclerView filterList;
    private FilterAdapter adapter;
    private ItemActionListener listener;
    /**
     * Adapter position of the highlighted thumbnail. Starting at 0 treats the first filter as
     * already chosen, so a first tap on it sends nothing.
     */
    private int selectedPosition = 0;

    public static ChoosableFiltersFragment newInstance(ItemActionListener listener) {
        ChoosableFiltersFragment fragment = new ChoosableFiltersFragment();
        fragment.setArguments(new Bundle());
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The store is created only once, so filters added earlier survive a rebuilt view; its
        // size hint is the number of filter names.
        if (adapter.getFilters() == null) {
            SparseArray<NamedBitmap> filters = new SparseArray<NamedBitmap>(FILTER_NAMES.length);
            adapter.setFilters(filters);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base class reuses the same root view, so on a second onViewCreated the list is
        // already set up and is not wired twice.
        if (filterList == null) {
            filterList = (RecyclerView) view.findViewById(R.id.filters_recyclerview);
            filterList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            filterList.setAdapter(adapter);
            adapter.setItemClickListener(new ItemClickListener<FilterViewHolder, NamedBitmap>() {
                @Override
                public void onItemClick(FilterViewHolder holder, View view, NamedBitmap filter, int position) {
                    if (position == selectedPosition) {
                        return;
                    }
                    // The old selection may be scrolled off screen and have no holder; then only
                    // the new holder is marked.
                    FilterViewHolder vh = (FilterViewHolder) filterList
                            .findViewHolderForAdapterPosition(selectedPosition);
                    if (vh != null) {
                        vh.thumbView.setSelected(false);
                    }
                    holder.thumbView.setSelected(true);
                    selectedPosition = position;
                    listener.notifyAction(filter, FILTER_TAG);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here, before onViewCreated and onActivityCreated use it, and kept on any later
        // attach.
        if(adapter == null){
            adapter = new FilterAdapter(context);
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void addFilter(String name, Bitmap bitmap) {
        SparseArray<NamedBitmap> list = adapter.getFilters();
        // Keys run 0, 1, 2 in insertion order, with the current size as the next key. For example,
        // with three filters the new one goes to key 3, and position 3 is announced as inserted.
        // This must run after onActivityCreated, once the store exists.
        int position = list.size();
        list.put(position, new NamedBitmap(name, bitmap));
        adapter.notifyItemInserted(position);
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R .layout.graphics_fragment_choosable_filters;
    }
}
