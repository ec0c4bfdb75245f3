/*
 * Exercises the load-more row that BaseListAdapter adds after its data rows, driving it through
 * the loading, error and end states with a DefaultLoadMoreController and reading which of the
 * row's four views is visible. A retry listener counts taps on the failure view, and each check
 * idles the looper so the RecyclerView lays out the row before it is looked up at position 3.
 */
package com.prinofen.ugc.viewslib.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinofen.ugc.utilslib.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    /**
     * A minimal subclass: each data row is a bare TextView and binding does nothing, so only the
     * load-more row's behaviour is under test.
     */
    static class Adapter extends BaseListAdapter<DefaultItem, RecyclerView.ViewHolder> {
        Adapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, int viewType, DefaultItem data, int position) {
        }

        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }
    }

    @Test
    public void loadMoreRowFollowsItsStateAndRetriesWhenTheFailureIsTapped() {
        // A plain activity hosts the list; setup makes its window visible so the RecyclerView gets
        // laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the application does on start: DensityUtils reads it
        AppContextHolder.init(activity.getApplication());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        Adapter adapter = new Adapter(activity);
        // A one-element array lets the anonymous listener increment a count the test can read.
        final int[] retries = new int[1];
        adapter.setLoadMoreController(new DefaultLoadMoreController(adapter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        }));
        // Three items put the load-more row at adapter position 3.
        adapter.setData(Arrays.asList(new DefaultItem(), new DefaultItem(), new DefaultItem()));
        list.setAdapter(adapter);

        adapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_LOADING);
        assertEquals("loading", shown(list));

        adapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_ERROR);
        assertEquals("failed", shown(list));
        // One tap on the failure view must call the retry listener once and switch the row back to
        // loading.
        loadMoreRow(list).failedView.performClick();
        assertEquals(1, retries[0]);
        assertEquals("loading", shown(list));

        adapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_END);
        assertEquals("finish", shown(list));
    }

    /**
     * Idling first lets the layout pass bind the row for the latest state; the lookup gives null
     * if the row was not laid out, and the cast fails if position 3 is not a LoadMoreHolder.
     */
    private static BaseListAdapter.LoadMoreHolder loadMoreRow(RecyclerView list) {
        shadowOf(getMainLooper()).idle();
        // three data rows, then the load-more row
        return (BaseListAdapter.LoadMoreHolder) list.findViewHolderForAdapterPosition(3);
    }

    /** Which of the load-more row's views is visible. */
    private static String shown(RecyclerView list) {
        // Appends the name of each visible view, so one visible view gives one word, two give a
        // joined string such as loadingfailed, and none gives an empty string.
        BaseListAdapter.LoadMoreHolder row = loadMoreRow(list);
        StringBuilder shown = new StringBuilder();
        if (row.loadMoreView.getVisibility() == View.VISIBLE) shown.append("more");
        if (row.loadingView.getVisibility() == View.VISIBLE) shown.append("loading");
        if (row.failedView.getVisibility() == View.VISIBLE) shown.append("failed");
        if (row.finishView.getVisibility() == View.VISIBLE) shown.append("finish");
        return shown.toString();
    }
}
