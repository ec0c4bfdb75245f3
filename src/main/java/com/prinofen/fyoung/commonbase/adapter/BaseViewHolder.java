/*
 * Wraps a row view and caches its child views by id in a SparseArray, so later binds skip
 * findViewById. The text and click helpers all look their views up through findView.
 */
package com.prinofen.fyoung.commonbase.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;

    public BaseViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view == null) {
                return null;
            }
            views.put(id, view);
        }

        return (T) view;
    }

    /**
     * 无null
     */
    public void setText(int id, String text) {
        // Null or empty text becomes an empty string, and an id that is not found is ignored.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }

        TextView tv = (TextView) findView(id);
        if (tv != null) {
            tv.setText(text);
        }
    }
    /*有类型转换*/
    public void setIntText(int id, int text) {
        // The number is converted by string concatenation, so 12 becomes "12".
        this.setText(id,text+"");
    }

    public void setSpannedText(int id, Spanned spanned) {
        TextView tv = (TextView) findView(id);
        if (tv != null) {
            tv.setText(spanned);
        }
    }

    /**
     * 设置点击事件
     *
     * @param viewId   view的id
     * @param listener 点击事件
     */
    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
    }
}
