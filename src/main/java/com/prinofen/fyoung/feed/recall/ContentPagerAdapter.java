/*
 * Pages one Fragment per Content, taking the page count from the content list and the pages from a
 * parallel fragment list given through setData. setPrimaryItem tracks the page being shown and
 * moves the user-visible hint from the previous fragment to the new one. notifyDataSetChanged
 * clears that hint and forgets the current fragment, so the next setPrimaryItem treats its page as
 * new.
 */
package com.prinofen.fyoung.feed.recall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.prinofen.fyoung.entities.Content;

import java.util.List;

/**
 * 按内容分页展示 Fragment
 */
public class ContentPagerAdapter extends FragmentStatePagerAdapter {
    private List<Content> contents;
    private List<Fragment> fragments;

    private Fragment currentFragment = null;

    public ContentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Leaves fragments null, so setData must be called before any page is requested or getItem
     * throws.
     */
    public ContentPagerAdapter(FragmentManager fm, List<Content> contents) {
        super(fm);
        this.contents = contents;
    }

    /**
     * The two lists are indexed together: getCount and the bounds check in getItem use contents
     * alone, so fragments needs at least as many entries as contents.
     */
    public void setData(List<Content> contents, List<Fragment> fragments) {
        this.contents = contents;
        this.fragments = fragments;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null && currentFragment.isAdded()) {
                currentFragment.setUserVisibleHint(false);
            }

            if (fragment != null && fragment.isAdded()) {
                fragment.setUserVisibleHint(true);
            }

            // Only an added fragment becomes current; one not yet added is checked again on a
            // later setPrimaryItem call, since it still differs from currentFragment.
            if (fragment != null && fragment.isAdded()) {
                setCurrentFragment((Fragment) object);
            }

        }
    }

    @Override
    public int getCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (contents == null || contents.isEmpty()) {
            return null;
        }
        if (position < 0 || position >= contents.size()) {
            return null;
        }
        return fragments.get(position);
    }

    public Content getContent(int position) {
        if (contents == null || contents.isEmpty()) {
            return null;
        }
        if (position < 0 || position >= contents.size()) {
            return null;
        }
        return contents.get(position);

    }

    private void setCurrentFragment(Fragment fragment) {
        this.currentFragment = fragment;
    }

    @Override
    public void notifyDataSetChanged() {
        // Hides the old page before the refresh, then drops currentFragment so whichever page
        // comes next gets its hint set.
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.setUserVisibleHint(false);
        }
        super.notifyDataSetChanged();
        currentFragment = null;
    }
}
