/*
 * Base fragment for a paged, pull-to-refresh list that wires a RecyclerView inside a
 * PtrFrameLayout and starts loads in three ways: a pull-down refresh, scrolling to the bottom, and
 * an automatic first load. Each way sets loading, loadMode and page, then goes through loadData2
 * to the subclass's requestData. The subclass hands results back to onDataLoaded, which replaces
 * or appends rows, or shows the empty or no-more state. All three share the loading flag, and it
 * stays set until finishLoading runs, so a request that never reaches onDataLoaded or
 * finishLoading blocks every later pull refresh or load-more.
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

public abstract class IBaseListFragment<T>  extends IBaseFragment implements
        BaseRecyclerAdapter.OnItemClickListener
{
    protected BaseRecyclerAdapter adapter;
    protected RecyclerView recyclerView;
    protected PtrFrameLayout ptrFrameLayout;

    protected static final int pageSize = 10;
    /**
     * Next page to request. It is reset to 1 on every refresh and goes up by one only when a load
     * returns rows, so it reads 2 after a first page of 10 rows.
     */
    protected int page = 1;
    /**
     * onDataLoaded reads this to decide whether rows replace the list (modeRefresh) or are
     * appended (modeLoadMore).
     */
    protected int loadMode = modeRefresh;
    protected static final int modeRefresh = 1;
    protected static final int modeLoadMore = 2;
    /**
     * Pull refresh, load-more and firstLoad start nothing while this is true; refresh() and
     * retry() clear it first and start anyway.
     */
    private boolean loading = false;
    /**
     * Cleared when a load comes back empty, which stops further load-more; onDataLoaded sets it
     * again on entry.
     */
    private boolean hasMore = true;
    Activity aActivity ;
    /**
     * Direction of the latest onScrolled delta; load-more fires only if the last movement before
     * the list went idle was downward.
     */
    boolean scrolledDown = false;

    public static final int RESULT_LOADED = 0;
    public static final int RESULT_EMPTY = 1;

    /**
     * Stays -1 until the first onDataLoaded, then holds RESULT_LOADED or RESULT_EMPTY.
     */
    public int lastResult = -1;

    private View emptyView;

    /**
     * Index 0 is used by the empty-data UI and index 1 by the load-error UI.
     */
    private int[] errorIcons = {
            R.drawable.page_icon_empty,
            R.drawable.page_icon_empty
    };
    /**
     * Built in initView from string resources, in the same index order as errorIcons; it is null
     * before that.
     */
    private String[] errorTexts;

    public RecyclerView.LayoutManager createLayoutManager(){
        return new LinearLayoutManager(hostContext);
    };

    public PtrUIHandler createRefreshHeader(){
        return new ShuuuuRefreshHeader(hostContext);
    }

    /**
     * Because attachToRoot is true, inflate returns the below_layout container, not the root of
     * the new layout.
     */
    public View inflateBelowLayout(int layoutId){
        LinearLayout rl = ((LinearLayout)findView(R.id.below_layout));
        return LayoutInflater.from(hostContext).inflate(layoutId, rl, true);
    }

    /**
     * errorCode must be 0 or 1, and the call must come after initView, because initView creates
     * errorTexts and would replace an earlier value.
     */
    public void setErrorText(String text,int errorCode){
        errorTexts[errorCode] = text;
    }

    /**
     * An errorCode outside 0 or 1 is swallowed by the catch instead of throwing.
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
     * Looks up img_error_layout and tv_error_layout inside base, so base must hold both; showEmpty
     * passes the empty view itself.
     */
    public void todo_empty_data_ui(View base){
        emptyView.setVisibility(View.VISIBLE);
        ImageView iv = (ImageView) base.findViewById(R.id.img_error_layout);
        TextView tv = (TextView) base.findViewById(R.id.tv_error_layout);
        iv.setImageResource(errorIcons[0]);
        tv.setText(errorTexts[0]);
    }

    /**
     * Fills the same view with entry 1; a tap on base calls retry only when isErrorRetryEnabled is
     * overridden to return true.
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
     * recyclerView is passed only for layout params; the view is not attached, starts GONE and is
     * handed to the adapter.
     */
    public void initEmptyView(){
        emptyView = LayoutInflater.from(hostContext)
                .inflate(getEmptyLayoutRes(), recyclerView, false);
        emptyView.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
    }

    public void initExtraViews(){}

    @Override
    protected int getLayoutId() {
        return R.layout.base_list_layout;
    }

    public View getAdapterFooter(){
        return adapter.getHeaderView();
    }

    @Override
    public void initView(View root) {
        // Assigned before the early return so the keyboard-hiding scroll listener sees the current
        // activity each time.
        aActivity = getActivity();
        // A kept root view comes back already set up, with its listeners and loaded rows.
        if (adapter != null) return;
        errorTexts = new String[]{
                getResources().getString(R.string.error_view_no_data),
                getResources().getString(R.string.error_view_network_error_click_to_refresh)
        };

        ptrFrameLayout = (PtrFrameLayout) root.findViewById(R.id.ptrFrameLayout);
        PtrUIHandler prh = createRefreshHeader();
        // The header object must be both a View and a PtrUIHandler; this cast fails first if it is
        // not a View.
        ptrFrameLayout.setHeaderView((View) prh);
        // Any failure while registering the header is rethrown as a ClassCastException with a
        // fixed message.
        try {
            ptrFrameLayout.addPtrUIHandler(prh);
        }catch (Exception e){
            throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
        }
        recyclerView = (RecyclerView) root.findViewById(R.id.base_recyclerview);
        recyclerView.setLayoutManager(createLayoutManager());

        // Runs once per fragment instance, because any later initView returns early once adapter
        // is set.
        adapter = createAdapter();

        int headerLayoutRes = getHeaderLayoutRes();
        if(headerLayoutRes!=0) {
            View headerView = LayoutInflater.from(hostContext)
                    .inflate(headerLayoutRes, recyclerView, false);
            adapter.setHeaderView(headerView);
        }
        // Must follow createAdapter, since initEmptyView hands the empty view to the adapter.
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
                    if(aActivity!= null && aActivity.getCurrentFocus()!=null){
                        CommonUtils.hideSoftKeyboard(aActivity.getCurrentFocus());
                    }
                }
                // Load-more trigger: the list has come to rest, the last scroll was downward, and
                // canScrollVertically(1) reports nothing below. For example, a fling to the end
                // gives a positive dy and then an idle state at the bottom, so the page after the
                // current one is requested.
                if (scrolledDown && newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(recyclerView)) {
                    if (canLoadMore() && !loading && hasMore) {
                        loading = true;
                        loadMode = modeLoadMore;
                        loadData2();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onListScrolled(recyclerView, dx, dy);
                scrolledDown = dy > 0;
                // While scrolling down with more pages possible, the adapter is moved to load
                // state 2, and the call is skipped when it is already in that state.
                if (scrolledDown && canLoadMore() && hasMore && adapter.getLoadState() != 2) {
                    adapter.setLoadState(2, false);
                }
            }
        });

        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!loading) {
                    loading = true;
                    loadMode = modeRefresh;
                    page = 1;
                    loadData2();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // With refresh allowed, a pull starts only if the content is scrolled to its top;
                // otherwise this returns false.
                if(canRefresh())
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                return canRefresh();
            }
        });
        initExtraViews();
        // With refreshing disabled, the first load uses the host loading indicator; otherwise the
        // frame's auto refresh is posted to run 200 ms later.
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
     * Starts page 1 even while a load is running by clearing the guard first; it does nothing
     * before initView has set up the frame.
     */
    public void refresh(){
        if(ptrFrameLayout==null)
            return;
        finishLoading();
        loading = true;
        loadMode = modeRefresh;
        page = 1;
        loadData2();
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
     * Unlike a pull refresh, this shows the host loading indicator, which finishLoading dismisses.
     */
    public void firstLoad(){
        if(!loading){
            loading = true;
            showHostLoading();
            loadMode = modeRefresh;
            page = 1;
            loadData2();
        }
    }

    /**
     * finishLoading clears the loading flag first, otherwise firstLoad's guard would ignore the
     * retry while a request is pending.
     */
    protected void retry() {
        finishLoading();
        firstLoad();
    }

    /**
     * Ends every load path, whether data arrived or the network was unavailable; refreshComplete
     * is called only when canRefresh is true.
     */
    public void finishLoading() {
        dismissHostLoading();
        if(canRefresh())
            ptrFrameLayout.refreshComplete();
        loading = false;
    }

    /**
     * Stops load-more by clearing hasMore and fills the empty view with entry 0.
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
     * Called by the subclass with one page of results. Trace: a refresh with 10 rows replaces the
     * list and moves page from 1 to 2; a load-more with 10 rows appends and moves it to 3; a
     * load-more with an empty or null list keeps page at 3 and shows the no-more state; a refresh
     * that comes back empty records RESULT_EMPTY and shows the empty view.
     */
    public void onDataLoaded(List list2load){
        finishLoading();
        // A refresh puts the adapter back in load state 1 if scrolling had changed it.
        if (loadMode == modeRefresh && adapter.getLoadState() != 1) {
            adapter.setLoadState(1, true);
        }
        // Reset first, so only an empty result turns load-more off.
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
     * With no network, the request is skipped and finishLoading only clears the loading state, so
     * onDataLoaded is not called and the list stays as it was.
     */
    protected void loadData2(){
        if(!CommonUtils.isNetworkAvailable(hostContext)){
            finishLoading();
        }else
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
     * Implementations must end by calling onDataLoaded, or finishLoading on failure, because
     * loading stays true until then; page holds the page to fetch.
     */
    protected abstract void requestData();

}
