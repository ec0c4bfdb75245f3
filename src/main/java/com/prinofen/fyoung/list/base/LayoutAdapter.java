/*
 * Backs a ListView or GridView with a list of items that all use one layout resource, and
 * subclasses fill each row in convert. getView gets a LayoutHolder for the row, either by
 * inflating a new view or by reading back the holder stored in a recycled view's tag. It then
 * calls convert with that holder and the item. The holder caches child lookups by id, so convert
 * can set text, images and listeners without searching again. Every mutator changes the list and
 * then calls notifyDataSetChanged so the view redraws.
 */
package com.prinofen.fyoung.list.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class LayoutAdapter<T> extends BaseAdapter {
    /**
     * The constructor stores the caller's list by reference, so adds, removes and clears here
     * change that list too. Null counts as empty.
     */
    private List<T> items;
    private int layoutId;

    /**
     * Leaves items null and layoutId 0. The mutators create the list on first use.
     */
    public LayoutAdapter(){}

    public LayoutAdapter(List<T> data, int layout){
        items = data;
        layoutId = layout;
    }

    @Override
    public int getCount() {
        return (null != items ? items.size() : 0);
    }

    @Override
    public T getItem(int i) {
        // Throws IndexOutOfBoundsException outside 0 to getCount() - 1, and NullPointerException
        // if no list has been set.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // view is null when there is nothing to recycle. Otherwise it must be a view this adapter
        // produced, because its tag is cast back to LayoutHolder.
        LayoutHolder holder = LayoutHolder.obtain(viewGroup.getContext(), view, viewGroup, layoutId, i);
        convert(holder, getItem(i));
        return holder.getRootView();
    }

    public void addItem(T item){
        if(null == items){
            items = new ArrayList<>();
        }
        items.add(item);
        notifyDataSetChanged();
    }

    public void setItems(List<T> list){
        if(null == items){
            items = new ArrayList<>();
        }else{
            items.clear();
        }
        // list must be non-null or addAll throws. Passing the list already held clears it before
        // addAll copies from it, leaving it empty.
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 选择合适的位置插入一个Item
     * @param position 需要插入的位置
     */
    public void insertItem(int position, T item){
        if(null == items){
            items = new ArrayList<>();
        }
        // position may range from 0 to the current size inclusive; any other value throws
        // IndexOutOfBoundsException.
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void removeItem(T item){
        if(null != items){
            // Removes only the first element equal to item. An absent item leaves the list
            // unchanged, but the adapter still notifies.
            items.remove(item);
        }
        notifyDataSetChanged();
    }

    public void removeItemAt(int position){
        if(null != items){
            // An out-of-range position throws IndexOutOfBoundsException.
            items.remove(position);
        }
        notifyDataSetChanged();
    }

    //====== Abstract Methods ================================
    public abstract void convert(LayoutHolder helper, T item);

    public void clearItems(){
        if(null != items){
            items.clear();
        }
        notifyDataSetChanged();
    }

    //====== LayoutHolder ================================
    public static class LayoutHolder {
        private Context context;
        private int position;
        private View itemView;
        /**
         * Caches lookups by view id for as long as this holder lives, and a holder stays tied to
         * one row view.
         */
        private SparseArray<View> views = new SparseArray<>();

        private LayoutHolder(Context ctx, ViewGroup parent, int layout){
            context = ctx;
            View view = LayoutInflater.from(ctx).inflate(layout, parent, false);
            // The tag is how obtain finds this holder again when the row view is recycled.
            view.setTag(this);
            itemView = view;
        }

        public static LayoutHolder obtain(Context ctx, View view, ViewGroup parent,  int layout, int position){
            LayoutHolder helper = null;
            if(null == view){
                helper = new LayoutHolder(ctx, parent, layout);
            } else {
                helper = (LayoutHolder)view.getTag();
                helper.itemView = view;
            }
            // Overwritten on every obtain, so getPosition reports the row most recently bound.
            helper.position = position;
            return helper;
        }

        public <T extends View> T findView(int viewId){
            View view = views.get(viewId);
            if(null == view){
                // An id that is not in the layout yields null. Null is cached, but the null check
                // means the next call searches again.
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            // The cast is unchecked, so asking for the wrong view type fails with
            // ClassCastException where the caller assigns the result.
            return (T)view;
        }

        public View getRootView(){
            return itemView;
        }

        public int getPosition(){return position;}

        public LayoutHolder setText(int viewId, CharSequence text){
            View view = findView(viewId);
            if(view instanceof TextView){
                ((TextView)view).setText(text);
            }
            return this;
        }

        public LayoutHolder setTextColor(int viewId, int textColor){
            View view = findView(viewId);
            if(view instanceof TextView){
                ((TextView)view).setTextColor(textColor);
            }
            return this;
        }

        public LayoutHolder setBackground(int viewId, int resId){
            View view = findView(viewId);
            // Only TextView and LinearLayout get the background; any other view type is left
            // unchanged without error.
            if(view instanceof TextView){
                ((TextView)view).setBackgroundResource(resId);
            } else if(view instanceof LinearLayout){
                ((LinearLayout)view).setBackgroundResource(resId);
            }
            return this;
        }

        public LayoutHolder setImageResource(int viewId, int imageResId){
            View view = findView(viewId);
            if(view instanceof ImageView){
                ((ImageView)view).setImageResource(imageResId);
            } else {
                // Any view that is not an ImageView gets the drawable as its background. An id
                // missing from the layout throws NullPointerException here.
                view.setBackgroundResource(imageResId);
            }
            return this;
        }

        public LayoutHolder setOnClickListener(int viewId, View.OnClickListener listener){
            View view = findView(viewId);
            // Throws NullPointerException when viewId is not in the layout. The same holds for
            // setVisibility and setTag.
            view.setOnClickListener(listener);
            return this;
        }

        public LayoutHolder setVisibility(int viewId, int visibility) {
            View view = findView(viewId);
            view.setVisibility(visibility);

            return this;
        }

        public LayoutHolder setTag(int viewId, Object tag) {
            View view = findView(viewId);
            view.setTag(tag);

            return this;
        }
    }
}
