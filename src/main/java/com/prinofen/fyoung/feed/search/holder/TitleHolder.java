/*
 * Holds a single title text view for a row, looked up once in the constructor and filled through
 * setTitle.
 */
package com.prinofen.fyoung.feed.search.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.feed.BaseViewHolder;

/**
 * 标题 Holder
 */
public class TitleHolder extends BaseViewHolder {

    private TextView titleView;

    public TitleHolder(Context context, View view) {
        super(context, view);
        titleView = (TextView) view.findViewById(R.id.title);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }
}
