/*
 * Checks that SimpleRecyclerAdapter, which has no header row, reports each insert at the data
 * positions it takes. Recorder turns each insert or change into a string so a whole sequence can
 * be compared as one list; BaseRecyclerAdapterTest reuses it.
 */
package com.prinofen.fyoung.commonbase.adapter;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SimpleRecyclerAdapterTest {

    /** Records each insert as "start+count" and each change as "~position". */
    static class Recorder extends RecyclerView.AdapterDataObserver {
        final List<String> events = new ArrayList<>();

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Recorded as start+count, e.g. two items at 0 give 0+2.
            events.add(positionStart + "+" + itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Only the start is kept; the count of a change is dropped.
            events.add("~" + positionStart);
        }
    }

    @Test
    public void insertsAreNotifiedAtTheRowsTheyTake() {
        SimpleRecyclerAdapter<String> adapter = new SimpleRecyclerAdapter<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public void convert(BaseViewHolder holder, String s, int position, int viewType) {
            }
        };
        Recorder recorder = new Recorder();
        adapter.registerAdapterDataObserver(recorder);

        adapter.addAll(Arrays.asList("a", "b"));
        adapter.addAll(Arrays.asList("c", "d", "e"));
        adapter.addItem("f");

        // Each start equals the item count before the call: 0, then 2, then 5, for six items in
        // all.
        assertEquals(Arrays.asList("0+2", "2+3", "5+1"), recorder.events);
        assertEquals(6, adapter.getItemCount());
    }
}
