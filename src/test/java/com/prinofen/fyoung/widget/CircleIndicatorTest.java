/*
 * Builds a CircleIndicator in code, attaches it to a ViewPager whose adapter reports 3 pages, and
 * checks that its first child holds one dot per page.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CircleIndicatorTest {

    @Test
    public void anIndicatorMadeInCodeShowsOneDotAPage() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Built from a context alone, without XML attributes, as a view made in code is.
        CircleIndicator indicator = new CircleIndicator(context);
        indicator.setViewPager(pager);
        assertEquals(3, ((ViewGroup) indicator.getChildAt(0)).getChildCount());
    }
}
