/*
 * Shows a ViewPager of per-item fragments built from a list of Content and drives playback on the
 * current page. setDatas builds one fragment per item, registers this view for each fragment's
 * completion callback and hands both lists to the adapter. The page-change listener pauses the
 * current fragment while the user drags and resumes it when the pager settles. When a fragment
 * finishes, the view advances to the next page, wrapping to the first, and notifies the
 * OnViewPlayListener. The click and play listeners reach only fragments that already exist, so
 * they should be set after setDatas.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.Content;
import com.prinofen.fyoung.feed.recall.ContentPagerAdapter;
import com.prinofen.fyoung.fragment.recall.RecallImageFragment;
import com.prinofen.fyoung.fragment.recall.RecallPlayableFragment;
import com.prinofen.fyoung.media.a.VideoPlayer;
import com.prinofen.ugc.utilslib.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecallView extends FrameLayout implements VideoPlayer.CompletionListener {

    static final String TAG = "RecallView";
    private ViewPager viewPager;
    private ContentPagerAdapter adapter;
    private OnViewPlayListener playListener;

    /**
     * Last page reported by onPageSelected; playNext steps forward from this value.
     */
    private int currentPosition = 0;

    private List<Content> datas = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    public RecallView(@NonNull Context context) {
        this(context, null);
    }

    public RecallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecallView(@NonNull Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Does not call the superclass, so this view itself gets no click listener; it is passed only
     * to RecallImageFragment instances already in fragments.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof RecallImageFragment) {
                ((RecallImageFragment) fragment).setClickListener(l);
            }
        }
    }

    //初始化ViewPager
    private void initView(Context context) {

        if (Build.VERSION.SDK_INT >= 3 && isInEditMode()) {
            return;
        }

        //构造绑定视图
        viewPager = new CustomViewPager(context);
        viewPager.setId(R.id.view_pager_id);

        FragmentActivity activity = null;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
        // Without a FragmentActivity context there is no fragment manager, so the pager is created
        // but gets no adapter and is never added to this view.
        if (activity == null) return;

        adapter = new ContentPagerAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(viewPager, lp);

        addPageChangeListener();
    }

    private void addPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                LogUtils.logVerboseFormat(TAG, "滑动至第" + i + "个");
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d("hh", "state:" + i);
                Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
                if (fragment instanceof RecallPlayableFragment) {
                    RecallPlayableFragment imageFragment = (RecallPlayableFragment) fragment;
                    // Dragging pauses the current page; on returning to idle it resumes only a
                    // fragment that is paused or prepared. The page is read from the pager here,
                    // not from currentPosition.
                    if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                        imageFragment.pausePlayback();
                    } else if (i == ViewPager.SCROLL_STATE_IDLE && (imageFragment.isPaused() ||
                            imageFragment.isPrepared())) {
                        imageFragment.resumePlayback();
                    }
                }
            }
        });
    }

    public void setOnViewPlayListener(OnViewPlayListener listener) {
        this.playListener = listener;
        for (Fragment fragment : fragments) {
            if (fragment instanceof RecallPlayableFragment) {
                ((RecallPlayableFragment) fragment).setPositionListener(listener);
            }
        }
    }

    /**
     * A null list is stored, but the old fragments and adapter contents stay. Otherwise each
     * Content gets a new fragment built with its index (0, 1, 2...) and this view as its
     * completion listener, the list is replaced, and the pager returns to page 0.
     */
    public void setDatas(List<Content> contents) {
        this.datas = contents;
        if (contents == null) return;
        this.fragments = new ArrayList<>();

        int index = 0;
        for (Content content : contents) {
            Fragment fragment = RecallImageFragment.newInstance(content,index);
            RecallPlayableFragment recallFragment = (RecallPlayableFragment) fragment;
            recallFragment.setCompletionListener(this);
            fragments.add(fragment);
            index ++;
        }
        adapter.setData(contents, fragments);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);

    }

    public void playCurrent() {
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof RecallPlayableFragment) {
            ((RecallPlayableFragment) fragment).startPlayback();
        }
    }

    void playNext() {
        LogUtils.logVerboseFormat(TAG, "开始播放下一个.....currentPosition=" + currentPosition);
        // With 3 pages and currentPosition 2, 2 + 1 >= 3, so the pager jumps to page 0 without
        // animation; otherwise it scrolls smoothly one page on.
        if ((currentPosition + 1) >= adapter.getCount()) {
            viewPager.setCurrentItem(0, false);
        } else {
            viewPager.setCurrentItem(currentPosition + 1, true);
        }
        if (playListener != null)
            playListener.onPlay(currentPosition, 0, 1);
    }

    /**
     * With false it only logs; onCompletion calls it that way, so nothing is stopped before
     * advancing.
     */
    public void stopPlayback(boolean isStopPlayVideo) {
        LogUtils.logVerboseFormat(TAG, "stop 停止播放.....isStopPlayVideo=" + isStopPlayVideo);
        if (isStopPlayVideo) {
            Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof RecallPlayableFragment) {
                ((RecallPlayableFragment) fragment).stopPlayback();
            }
        }
    }

    //暂停当前播放
    public void pauseCurrent() {
        LogUtils.logVerboseFormat(TAG, "pause 暂停播放.....");
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof RecallPlayableFragment) {
            ((RecallPlayableFragment) fragment).pausePlayback();
        }
    }

    /**
     * Resets only the stored index, not the page the pager shows.
     */
    public void resetPosition(){
        currentPosition = 0;
    }

    //恢复当前播放
    public void resumeCurrent() {
        LogUtils.logVerboseFormat(TAG, "onResume 重新播放.....");
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof RecallPlayableFragment) {
            ((RecallPlayableFragment) fragment).startPlayback();
        }
    }

    /**
     * Invoked by a fragment's player when its playback ends.
     */
    @Override
    public void onCompletion(VideoPlayer videoPlayer) {
        LogUtils.logVerboseFormat(TAG, "onCompletion 播放完成回调.....");
        stopPlayback(false);
        playNext();
    }

    public interface OnViewPlayListener {
        void onPlay(int index, int offset, int duration);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
