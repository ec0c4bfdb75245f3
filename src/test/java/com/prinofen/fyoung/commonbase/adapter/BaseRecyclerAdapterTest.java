/*
 * Checks BaseRecyclerAdapter's header and footer rows with a minimal subclass: a single view type
 * from the platform's simple_list_item_1, and a convert that binds nothing. One test records
 * insert notifications with SimpleRecyclerAdapterTest.Recorder to show that data positions are
 * shifted past the header row. The other attaches the adapter to a RecyclerView in a live activity
 * and reads the footer holder after each load state.
 */
package com.prinofen.fyoung.commonbase.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    static class Adapter extends BaseRecyclerAdapter<String> {
        Adapter(Context context, int mode) {
            // Every position maps to view type 0 and the same layout, so only header and footer
            // rows differ.
            super(context, mode, new ItemTypeResolver() {
                @Override
                public int getViewType(int position, Object item) {
                    return 0;
                }

                @Override
                public int getLayoutId(int viewType) {
                    return android.R.layout.simple_list_item_1;
                }
            });
        }

        @Override
        public void convert(BaseViewHolder holder, String item, int position, int viewType) {
        }
    }

    @Test
    public void insertsBelowTheHeaderAreNotifiedAtTheRowsTheyTake() {
        // MODE_BOTH adds a header at row 0, so data index i is notified at row i + 1.
        Adapter adapter = new Adapter(RuntimeEnvironment.getApplication(), BaseRecyclerAdapter.MODE_BOTH);
        SimpleRecyclerAdapterTest.Recorder recorder = new SimpleRecyclerAdapterTest.Recorder();
        adapter.registerAdapterDataObserver(recorder);

        adapter.addAll(Arrays.asList("a", "b"));
        adapter.addAll(Arrays.asList("c", "d"));
        adapter.addItem("e");
        // goes in before the last item: data index 4, row 5 under the header
        adapter.addItemBeforeFooter("x");

        // Trace: a,b go to rows 1-2 (1+2); c,d to rows 3-4 (3+2); e to row 5 (5+1); x takes data
        // index 4 and so row 5 as well (5+1).
        assertEquals(Arrays.asList("1+2", "3+2", "5+1", "5+1"), recorder.events);
        // x lands before e, not after it.
        assertEquals(Arrays.asList("a", "b", "c", "d", "x", "e"), adapter.getItems());
    }

    @Test
    public void footerShowsLoadingThenTheEndAndCollapsesWhenHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // MODE_FOOTER has no header, so with two items the footer sits at adapter position 2,
        // where footer() looks.
        Adapter adapter = new Adapter(activity, BaseRecyclerAdapter.MODE_FOOTER);
        adapter.addAll(Arrays.asList("a", "b"));
        list.setAdapter(adapter);

        adapter.setLoadState(BaseRecyclerAdapter.STATE_LOADING, true);
        BaseRecyclerAdapter.FooterViewHolder footer = footer(list);
        // While loading, the footer shows its image and hides its text.
        assertEquals(View.VISIBLE, footer.footerImage.getVisibility());
        assertEquals(View.GONE, footer.footerText.getVisibility());

        adapter.setLoadState(BaseRecyclerAdapter.STATE_END, true);
        footer = footer(list);
        assertEquals(View.GONE, footer.footerImage.getVisibility());
        // At the end the image is hidden and the text says everything has loaded.
        assertEquals("已经全部加载完毕", footer.footerText.getText().toString());

        adapter.setLoadState(BaseRecyclerAdapter.STATE_HIDDEN, true);
        // Hidden collapses the footer to a height of 1 instead of removing it, so position 2 stays
        // the footer.
        assertEquals(1, footer(list).itemView.getLayoutParams().height);
    }

    private static BaseRecyclerAdapter.FooterViewHolder footer(RecyclerView list) {
        // Runs pending layout and rebinding on the main looper first; otherwise the holder could
        // still show the previous state.
        shadowOf(getMainLooper()).idle();
        return (BaseRecyclerAdapter.FooterViewHolder) list.findViewHolderForAdapterPosition(2);
    }
}
