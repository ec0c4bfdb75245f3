/*
 * Load-more controller that inflates the library's list_loading_item layout and looks up its four
 * state views by id, passing the retry listener up to the base controller.
 */
package com.prinofen.ugc.viewslib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinofen.ugc.viewslib.ResourceIds;

public class DefaultLoadMoreController extends BaseListAdapter.LoadMoreController {
    public DefaultLoadMoreController(BaseListAdapter adapter, View.OnClickListener retryListener) {
        super(adapter, retryListener);
    }

    @Override
    public BaseListAdapter.LoadMoreHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        // The holder's constructor calls findViews, so the three required views must exist in this
        // layout or construction throws.
        return new BaseListAdapter.LoadMoreHolder(inflater.inflate(ResourceIds.layout.list_loading_item, parent, false)) {
            @Override
            protected void findViews() {
                loadMoreView = itemView.findViewById(ResourceIds.id.list_item_load_more);
                loadingView = itemView.findViewById(ResourceIds.id.list_item_loading);
                failedView = itemView.findViewById(ResourceIds.id.list_item_load_failed);
                // The finish view is optional; the base controller skips it when the lookup gives
                // null.
                finishView = itemView.findViewById(ResourceIds.id.list_item_load_finish);
            }
        };
    }
}
