package com.prinofen.fyoung.widget.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Adapter over groups of children, shown one after another in key order. Only the children are
 * rows; GroupItemDecoration draws each group's key above its first child.
 */
public abstract class GroupedRecyclerAdapter<K, V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater inflater;
    private LinkedHashMap<K, List<V>> groups = new LinkedHashMap<>();
    private List<K> titles = new ArrayList<>();

    public GroupedRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces every group; the lists are kept by reference.
     */
    protected void setGroups(LinkedHashMap<K, List<V>> groups, List<K> titles) {
        this.groups = groups;
        this.titles = titles;
        notifyDataSetChanged();
    }

    protected abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, V item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindChildViewHolder(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (K key : titles) {
            count += groups.get(key).size();
        }
        return count;
    }

    public V getItem(int position) {
        for (K key : titles) {
            List<V> children = groups.get(key);
            if (position < children.size()) {
                return children.get(position);
            }
            position -= children.size();
        }
        return null;
    }

    /**
     * @return the key of the group whose first child sits at this position, else null
     */
    public K getGroupTitle(int position) {
        for (K key : titles) {
            if (position == 0 && !groups.get(key).isEmpty()) {
                return key;
            }
            position -= groups.get(key).size();
            if (position < 0) {
                return null;
            }
        }
        return null;
    }
}
