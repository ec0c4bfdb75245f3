/*
 * Lets a ListView or GridView show a list of items whose rows all inflate one layout, with
 * subclasses filling each row in convert. getView asks SimpleHolder.obtain for a holder: a fresh
 * one when there is no view to recycle, or the one stored as the recycled view's tag. convert then
 * receives that holder and the row's item. The holder's setters look views up by id through a
 * per-holder cache and return the holder, so calls can be chained. Each mutator calls
 * notifyDataSetChanged after changing the list.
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

/**
 * 给ListView、GridView提供数据的通用适配器。
 * @param <T> 数据类型
 */
public abstract class SimpleLayoutAdapter<T> extends BaseAdapter {
    /**
     * Kept as the same object the constructor received, so every later change here also appears in
     * the caller's list. A null list reports a count of 0.
     */
    private List<T> items;
    private int layoutId;

    /**
     * Starts with no list and layout id 0. Adding or inserting creates an ArrayList on first use.
     */
    public SimpleLayoutAdapter(){}

    public SimpleLayoutAdapter(List<T> data, int layout){
        items = data;
        layoutId = layout;
    }

    @Override
    public int getCount() {
        return (null != items ? items.size() : 0);
    }

    @Override
    public T getItem(int i) {
        // Throws IndexOutOfBoundsException for positions outside the list, and
        // NullPointerException when no list exists.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so an item's id changes when earlier items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A non-null view must have been built by this adapter, because its tag is cast to
        // SimpleHolder.
        SimpleHolder holder = SimpleHolder.obtain(viewGroup.getContext(), view, viewGroup, layoutId, i);
        convert(holder, getItem(i));
        return holder.getRootView();
    }

    /**
     * 添加一个Item
     */
    public void addItem(T item){
        if(null == items){
            items = new ArrayList<>();
        }
        items.add(item);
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
        // Valid positions run from 0 to the current size inclusive. Inserting at the size appends,
        // and anything beyond throws IndexOutOfBoundsException.
        items.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * 删除'item'
     */
    public void removeItem(T item){
        if(null != items){
            // Uses equals to remove the first match only. A missing item changes nothing, but the
            // list is still redrawn.
            items.remove(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 根据position删除Item
     */
    public void removeItemAt(int position){
        if(null != items){
            // An out-of-range position throws IndexOutOfBoundsException before the notify is
            // reached.
            items.remove(position);
        }
        notifyDataSetChanged();
    }

    //====== Abstract Methods ================================
    public abstract void convert(SimpleHolder helper, T item);

    /**
     * 清空数据列表
     */
    public void clearItems(){
        if(null != items){
            items.clear();
        }
        notifyDataSetChanged();
    }

    //====== 复用Holder类 ================================
    public static class SimpleHolder {
        private Context context;
        private int position;
        private View itemView;
        /**
         * Caches views by id for this holder, which lives as long as its row view.
         */
        private SparseArray<View> views = new SparseArray<>();

        private SimpleHolder(Context ctx, ViewGroup parent, int layout){
            context = ctx;
            View view = LayoutInflater.from(ctx).inflate(layout, parent, false);
            // Storing the holder as the tag lets obtain recover it without inflating again when
            // ListView hands the view back.
            view.setTag(this);
            itemView = view;
        }

        public static SimpleHolder obtain(Context ctx, View view, ViewGroup parent,  int layout, int position){
            SimpleHolder helper = null;
            if(null == view){
                helper = new SimpleHolder(ctx, parent, layout);
            } else {
                helper = (SimpleHolder)view.getTag();
                // Reassigning keeps itemView pointing at the view being reused.
                helper.itemView = view;
            }
            // Set on every obtain, so getPosition always reports the row of the latest getView
            // call.
            helper.position = position;
            return helper;
        }

        /**
         * 使用resourceId找到当前Item下的View
         */
        public <T extends View> T findView(int viewId){
            View view = views.get(viewId);
            if(null == view){
                // A missing id gives null, which is cached but looked up again on the next call
                // because of the null check.
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            // Unchecked cast: the caller's declared type must match the real view type, or
            // ClassCastException is thrown on assignment.
            return (T)view;
        }

        public View getRootView(){
            return itemView;
        }

        public int getPosition(){return position;}

        /**
         * 设置当前项下文本资源值
         * @param viewId 目标View的资源ID，仅对TextView生效
         */
        public SimpleHolder setText(int viewId, CharSequence text){
            View view = findView(viewId);
            if(view instanceof TextView){
                ((TextView)view).setText(text);
            }
            return this;
        }

        /**
         * 设置当前项下的文本颜色
         * @param viewId 目标View的资源ID，仅对TextView生效
         */
        public SimpleHolder setTextColor(int viewId, int textColor){
            View view = findView(viewId);
            if(view instanceof TextView){
                ((TextView)view).setTextColor(textColor);
            }
            return this;
        }

        /**
         * 设置当前项背景（仅处理TextView和LinearLayout）
         */
        public SimpleHolder setBackground(int viewId, int resId){
            View view = findView(viewId);
            // Other view types are silently skipped.
            if(view instanceof TextView){
                ((TextView)view).setBackgroundResource(resId);
            } else if(view instanceof LinearLayout){
                ((LinearLayout)view).setBackgroundResource(resId);
            }

            return this;
        }

        /**
         * 设置图片资源，非ImageView时设置为背景
         */
        public SimpleHolder setImageResource(int viewId, int imageResId){
            View view = findView(viewId);
            if(view instanceof ImageView){
                ((ImageView)view).setImageResource(imageResId);
            } else {
                // A view id not in the layout reaches this line as null and throws
                // NullPointerException.
                view.setBackgroundResource(imageResId);
            }
            return this;
        }

        /**
         * 设置当前项下View的点击监听（View不存在时抛出异常）
         * @param viewId 目标View的资源ID
         */
        public SimpleHolder setOnClickListener(int viewId, View.OnClickListener listener){
            View view = findView(viewId);
            view.setOnClickListener(listener);
            return this;
        }

        /**
         * 设置view visibility
         */
        public SimpleHolder setVisibility(int viewId, int visibility) {
            View view = findView(viewId);
            // Like the click listener, this throws NullPointerException when viewId is not in the
            // layout. setTag does the same.
            view.setVisibility(visibility);

            return this;
        }

        /**
         * 设置当前项下View的Tag
         */
        public SimpleHolder setTag(int viewId, Object tag) {
            View view = findView(viewId);
            view.setTag(tag);

            return this;
        }
    }
}
