/*
 * Activity version of the paged pull-to-refresh list, built under the title bar: initData wires
 * the refresh frame, the RecyclerView and its adapter, then starts the first load. Refresh,
 * bottom-of-list scrolling and firstLoad each set the shared loading flag, loadMode and page
 * before calling loadData, which hands off to the subclass's requestData when the network is up.
 * Results come back through onDataLoaded, which replaces rows on a refresh, appends them on
 * load-more, and switches to the empty or no-more state on an empty list. A running load blocks
 * the next pull or load-more until finishLoading clears loading.
 */
package com.prinofen.fyoung.commonbase.component;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.adapter.BaseRecyclerAdapter;
import com.prinofen.fyoung.commonbase.ptr.PtrDefaultHandler;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.commonbase.ptr.PtrUIHandler;
import com.prinofen.fyoung.util.CommonUtils;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;

import java.util.List;

public abstract class IBaseListTitleActivity<T>  extends IBaseTitleActivity implements
        BaseRecyclerAdapter.OnItemClickListener
{
    protected BaseRecyclerAdapter adapter;
    protected RecyclerView recyclerView;
    protected PtrFrameLayout ptrFrameLayout;

    protected static final int pageSize = 10;
    /**
     * The page to ask for next: 1 after any refresh and one higher after each non-empty result, so
     * three full loads leave it at 4.
     */
    protected int page = 1;
    /**
     * Private here, so subclasses cannot read which kind of load is running; onDataLoaded uses it
     * to choose between replaceAll and addAll.
     */
    private int loadMode = modeRefresh;
    protected static final int modeRefresh = 1;
    protected static final int modeLoadMore = 2;
    /**
     * This in-flight flag is shared: onRefreshBegin, the load-more trigger and firstLoad start
     * nothing while it is set, whereas refresh and retry reset it and go ahead.
     */
    private boolean loading = false;
    /**
     * False after an empty page, which blocks both the load-more trigger and the load-state change
     * in onScrolled.
     */
    private boolean hasMore = true;
    Activity activity ;
    /**
     * True when the latest onScrolled dy was positive.
     */
    boolean scrolledDown = false;

    public static final int RESULT_LOADED = 0;
    public static final int RESULT_EMPTY = 1;

    /**
     * Starts at -1 and holds RESULT_LOADED or RESULT_EMPTY once a result has arrived; an empty
     * load-more still counts as RESULT_LOADED.
     */
    public int lastResult = -1;

    private View emptyView;

    /**
     * Entry 0 belongs to the empty-data view and entry 1 to the load-error view.
     */
    private int[] errorIcons = {
            R.drawable.page_icon_empty,
            R.drawable.page_icon_empty
    };
    /**
     * Filled in initData, so setErrorText throws NullPointerException before that call; after it,
     * only indices 0 and 1 exist.
     */
    private String[] errorTexts;

    public RecyclerView.LayoutManager createLayoutManager(){
        return new LinearLayoutManager(context);
    };

    public PtrUIHandler createRefreshHeader(){
        return new ShuuuuRefreshHeader(context);
    }

    /**
     * Attaches the layout to below_layout and returns that container, as inflate does when
     * attachToRoot is true.
     */
    public View inflateBelowLayout(int layoutId){
        LinearLayout rl = ((LinearLayout)getViewById(R.id.below_layout));
        return LayoutInflater.from(context).inflate(layoutId, rl, true);
    }

    /**
     * Any index other than 0 or 1 throws, because errorTexts has two entries.
     */
    public void setErrorText(String text,int errorCode){
        errorTexts[errorCode] = text;
    }

    /**
     * An errorCode outside 0 or 1 is ignored by the catch.
     */
    public void setErrorIcon(int icon,int errorCode){
        try {
            errorIcons[errorCode] = icon;
        }catch (Exception e){

        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * base must contain img_error_layout and tv_error_layout; showEmpty passes emptyView, so the
     * empty layout has to provide both.
     */
    public void todo_empty_data_ui(View base){
        emptyView.setVisibility(View.VISIBLE);
        ImageView iv = (ImageView) base.findViewById(R.id.img_error_layout);
        TextView tv = (TextView) base.findViewById(R.id.tv_error_layout);
        iv.setImageResource(errorIcons[0]);
        tv.setText(errorTexts[0]);
    }

    /**
     * Reuses the same empty view with the error icon and text; the tap-to-retry listener is
     * installed only when isErrorRetryEnabled returns true, which the default does not.
     */
    public void todo_load_error_ui(View base){
        emptyView.setVisibility(View.VISIBLE);
        ImageView iv = (ImageView) base.findViewById(R.id.img_error_layout);
        TextView tv = (TextView) base.findViewById(R.id.tv_error_layout);
        iv.setImageResource(errorIcons[1]);
        tv.setText(errorTexts[1]);
        if(isErrorRetryEnabled())
            base.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });
    }

    public boolean isErrorRetryEnabled() {
        return false;
    }

    public int getEmptyLayoutRes(){
        return R.layout.view_empty_layout;
    }

    public int getHeaderLayoutRes(){
        return 0;
    }

    /**
     * The recyclerView parent is given only for layout params; the view is not attached, starts
     * GONE and is handed to the adapter.
     */
    public void initEmptyView(){
        emptyView = LayoutInflater.from(context)
                .inflate(getEmptyLayoutRes(), recyclerView, false);
        emptyView.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
    }

    public void initExtraViews(){}

    @Override
    protected int getContentLayoutRes() {
        return R.layout.base_list_layout;
    }

    public View getAdapterFooter(){
        return adapter.getHeaderView();
    }

    @Override
    public void initData() {
        // Kept so the scroll listener can reach the current focus and hide the soft keyboard when
        // dragging starts.
        activity = this;
        errorTexts = new String[]{
                getResources().getString(R.string.error_view_no_data),
                getResources().getString(R.string.error_view_network_error_click_to_refresh)
        };

        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        PtrUIHandler prh = createRefreshHeader();
        // The refresh header serves as both the frame's header View and its UI handler, so it must
        // be a View and a PtrUIHandler.
        ptrFrameLayout.setHeaderView((View) prh);
        // Registration failures surface as ClassCastException.
        try {
            ptrFrameLayout.addPtrUIHandler(prh);
        }catch (Exception e){
            throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
        }
        recyclerView = (RecyclerView) findViewById(R.id.base_recyclerview);
        recyclerView.setLayoutManager(createLayoutManager());

        adapter = createAdapter();

        int headerLayoutRes = getHeaderLayoutRes();
        if(headerLayoutRes!=0) {
            View headerView = LayoutInflater.from(context)
                    .inflate(headerLayoutRes, recyclerView, false);
            adapter.setHeaderView(headerView);
        }
        // Needs the adapter from createAdapter above, because the empty view is handed to it.
        initEmptyView();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setLoadState(1, true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onListScrollStateChanged(recyclerView, newState);
                if(RecyclerView.SCROLL_STATE_DRAGGING == newState){
                    if(activity!= null && activity.getCurrentFocus()!=null){
                        CommonUtils.hideSoftKeyboard(activity.getCurrentFocus());
                    }
                }
                // Loads the next page once scrolling stops at the bottom after a downward move;
                // canScrollVertically(1) returning false means nothing more is below.
                if (scrolledDown && newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(recyclerView)) {
                    if (canLoadMore() && !loading && hasMore) {
                        loading = true;
                        loadMode = modeLoadMore;
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onListScrolled(recyclerView, dx, dy);
                scrolledDown = dy > 0;
                // Sets load state 2 on the adapter while moving down, only when more pages can
                // come and the state is not already 2.
                if (scrolledDown && canLoadMore() && hasMore && adapter.getLoadState() != 2) {
                    adapter.setLoadState(2, false);
                }
            }
        });

        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull during a running load starts no request; that load's finishLoading
                // completes the frame.
                if (!loading) {
                    loading = true;
                    loadMode = modeRefresh;
                    page = 1;
                    loadData();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // When refresh is off, the pull is refused outright; otherwise it is allowed only
                // if the content sits at its top.
                if(canRefresh())
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                return canRefresh();
            }
        });
        initExtraViews();
        // By default autoRefresh is posted to run 200 ms after setup; when refresh is disabled,
        // firstLoad runs at once with the loading dialog instead.
        if(shouldAutoLoad()){
            if(!canRefresh()){
                firstLoad();
            }else{
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoRefresh();
                    }
                }, 200);
            }
        }
    }

    /**
     * Forces a page-1 reload even while a load is running; it returns early if initData has not
     * yet set up the frame.
     */
    public void refresh(){
        if(ptrFrameLayout==null)
            return;
        finishLoading();
        loading = true;
        loadMode = modeRefresh;
        page = 1;
        loadData();
    }

    public void autoRefresh() {
        ptrFrameLayout.autoRefresh(false, 250);
    }

    public void onListScrollStateChanged(RecyclerView recyclerView, int newState){}
    public void onListScrolled(RecyclerView recyclerView, int dx, int dy){}

    private boolean isAtBottom(RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Shows the loading dialog, which finishLoading dismisses.
     */
    public void firstLoad(){
        if(!loading){
            loading = true;
            showLoadingDialog();
            loadMode = modeRefresh;
            page = 1;
            loadData();
        }
    }

    /**
     * Starts the frame's auto refresh right away with true as its argument, whereas autoRefresh
     * passes false and 250.
     */
    public void refreshNow() {
        ptrFrameLayout.autoRefresh(true);
    }

    /**
     * Clears loading so that firstLoad's guard lets the new attempt through.
     */
    protected void retry() {
        finishLoading();
        firstLoad();
    }

    /**
     * Every request passes through here, whether it succeeded or was skipped for lack of network,
     * and this is what reopens the loading guard.
     */
    public void finishLoading() {
        dismissLoadingDialog();
        if(canRefresh())
            ptrFrameLayout.refreshComplete();
        loading = false;
    }

    /**
     * Turns load-more off, shows the empty view, and calls notifyDataSetChanged so the adapter
     * redraws.
     */
    public void showEmpty(){
        hasMore = false;
        todo_empty_data_ui(emptyView);
        adapter.notifyDataSetChanged();
    }

    public void showNoMoreData(){
        hasMore = false;
        adapter.setLoadState(3, true);
    }

    /**
     * Trace: a refresh with 10 rows replaces the list and moves page from 1 to 2; a load-more with
     * 7 rows appends and moves it to 3; a load-more with 0 rows leaves page at 3 and moves the
     * adapter to load state 3 through showNoMoreData.
     */
    public void onDataLoaded(List list2load){
        finishLoading();
        // Restores load state 1 after a refresh in case scrolling had set another state.
        if (loadMode == modeRefresh && adapter.getLoadState() != 1) {
            adapter.setLoadState(1, true);
        }
        // Every result turns load-more back on before the empty checks decide otherwise.
        hasMore = true;
        if ((list2load==null || list2load.size()==0)) {
            if (loadMode == modeRefresh) {
                lastResult = RESULT_EMPTY;
                showEmpty();
            }else if(loadMode==modeLoadMore) {
                lastResult = RESULT_LOADED;
                showNoMoreData();
            }
        }
        else if (list2load != null && list2load.size()>0) {
            lastResult = RESULT_LOADED;
            ++page;
            if (loadMode == modeRefresh) {
                adapter.replaceAll(list2load);
            } else if (loadMode == modeLoadMore) {
                adapter.addAll(list2load);
            }
        }
    }

    /**
     * With no network, finishLoading runs without a request or a call to onDataLoaded; loading is
     * cleared and the rows stay untouched.
     */
    protected void loadData(){
        if(!CommonUtils.isNetworkAvailable(context)){
            finishLoading();
        }
        else
            requestData();
    }

    public boolean canRefresh(){
        return true;
    };

    public boolean canLoadMore(){
        return true;
    };

    public boolean shouldAutoLoad(){
        return true;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public abstract BaseRecyclerAdapter<T> createAdapter();
    /**
     * Implementations report back through onDataLoaded, or finishLoading on failure; otherwise
     * loading stays set and blocks further pulls and load-more.
     */
    protected abstract void requestData();

}
