/*
 * Shows the load-more footer of a search list in one of three looks, driven by
 * LoadMoreRecyclerView's state. While loading it shows the searching label with progress, and when
 * nothing more remains it shows the given notice without progress. Any other state hides the row's
 * content.
 */
package com.prinofen.fyoung.feed.search.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.feed.BaseViewHolder;
import com.prinofen.fyoung.widget.loadmore.LoadMoreRecyclerView;

/**
 * 加载更多的底部 Holder
 */
public class LoadMoreFooterHolder extends BaseViewHolder {

    private View contentLayout;
    private View progressBar;
    private TextView loadingText;

    public LoadMoreFooterHolder(View itemView, Context context) {
        super(context, itemView);
        contentLayout = itemView.findViewById(R.id.contentLayout);
        progressBar = itemView.findViewById(R.id.footer_progress_bar);
        loadingText = (TextView) itemView.findViewById(R.id.footer_loading_text);
    }

    public void updateFooter(LoadMoreRecyclerView.LoadMoreState loadMoreState, String notice) {
        switch (loadMoreState.state){
            case LOADING:
                loadingText.setText(R.string.searching);
                progressBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
            case LOADING_NO_MORE:
                // notice is used only in this state; the loading state always shows the fixed
                // searching string.
                contentLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loadingText.setText(notice);
                break;
            default:
                // Only the content layout is hidden; progress and text keep their last values
                // until the next loading state sets them again.
                contentLayout.setVisibility(View.GONE);
                break;
        }
    }

}
