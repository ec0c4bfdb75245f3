/*
 * Shows each data item as exactly one row, with no header, footer or empty row, so adapter
 * positions and data indices are the same. getItemViewType asks the ItemTypeResolver for each
 * item's type, and createBaseViewHolder inflates the layout the resolver names for it.
 * onBindViewHolder sets the row's click listener and hands the item to the subclass's convert. The
 * list mutators change items and report the matching positions to RecyclerView.
 */
package com.prinofen.fyoung.commonbase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected List<T> items;

    /**
     * Null when the one-argument constructor is used; subclasses built that way must then override
     * getItemViewType and createBaseViewHolder, as SingleLayoutAdapter does.
     */
    ItemTypeResolver typeResolver;
    protected LayoutInflater inflater;

    /**
     * 构造方法
     *
     * @param context
     */
    public SimpleRecyclerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<T>();
        inflater = LayoutInflater.from(context);
    }

    public SimpleRecyclerAdapter(Context context, ItemTypeResolver typeResolver) {
        this(context);
        this.typeResolver = typeResolver;
    }

    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(typeResolver.getLayoutId(viewType), parent, false);
        BaseViewHolder viewHolder = new BaseViewHolder(v);
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final BaseViewHolder baseHolder = (BaseViewHolder) holder;

        // A new listener is set on every bind; it reads the position at click time, so items moved
        // after the bind still resolve correctly, and NO_POSITION is skipped.
        baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = baseHolder.getAdapterPosition();
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(baseHolder.itemView, items.get(pos), pos);
                }
            }
        });
        convert(baseHolder, items.get(position), position, getItemViewType(position));
    }


    public abstract void convert(BaseViewHolder holder, T t, int position, int viewType);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The resolver receives both the position and the item at it.
        return typeResolver.getViewType(position, items.get(position));
    }

    /**
     * 获取数据列表
     */
    public final List<T> getItems() {
        return items;
    }

    /**
     * 批量增加数据
     */
    public void addAll(List<T> list) {
        if (list != null) {
            items.addAll(list);
            // The added block starts at the old size: 4 items plus 3 new ones is reported at 4
            // with count 3.
            notifyItemRangeInserted(items.size() - list.size(), list.size());
        }
    }

    /**
     * 增加数据<br>
     */
    public final void addItem(T item) {
        if (item != null) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * 删除单个数据
     */
    public void removeItem(T item) {
        if (items.contains(item)) {
            // indexOf and remove(Object) both act on the first equal element, so the reported
            // index matches the removal.
            int i = items.indexOf(item);
            items.remove(item);
            notifyItemRemoved(i);
        }
    }

    /**
     * 删除单个数据指定位置的元素
     *
     * @param position
     */
    public void removeItemAt(int position) {
        // Indices at or past the end are ignored.
        if (position < getItemCount()) {
            items.remove(position);
            notifyItemRemoved(position);
        }

    }

    /**
     * 替换单个数据
     */
    public void replaceItem(T item) {
        // Finds the first equal element and stores the given instance in its place, so an equal
        // but different object replaces it.
        int i = items.indexOf(item);
        if (i != -1) {
            setItem(i, item);
        }
    }

    /**
     * 替换数据
     *
     * @param position
     * @param item
     */
    public void setItem(int position, T item) {
        if (item != null) {
            // Null items and indices past the end are ignored.
            if (position < getItemCount()) {
                items.set(position, item);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 替换所有数据
     */
    public void replaceAll(List<T> list) {
        if (list != null) {
            // The list is cleared with a full data-set change, then the new items are reported as
            // inserted.
            clearItems();
            addAll(list);
        }
    }

    /**
     * 清空数据
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    public final T getItem(int position) {
        // An out-of-range index gives null instead of throwing.
        if (position < 0 || position >= getItemCount())
            return null;
        return items.get(position);
    }

    public void refreshLast() {
        // Rebinds only the last row, for example after the last item changed in place.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 回调监听
     */
    protected SimpleItemClickListener itemClickListener = null;

    public interface SimpleItemClickListener<T> {
        void onItemClick(View view, T t, int position);
    }

    /**
     * The listener receives the clicked row view, the item and its position.
     */
    public void setOnItemClickListener(SimpleItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
