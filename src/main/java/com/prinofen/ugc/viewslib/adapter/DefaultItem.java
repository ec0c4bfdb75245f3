/*
 * List item that always reports view type 0, the same type getDataItemType returns for an
 * out-of-range index.
 */
package com.prinofen.ugc.viewslib.adapter;

import android.view.View;
import android.widget.TextView;

public class DefaultItem implements ListItem {

    @Override
    public int getItemType() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) v).setText("hana");
            }
        };
        return 0;
    }
}
