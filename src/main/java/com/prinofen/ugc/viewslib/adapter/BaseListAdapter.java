/*
 * Drives a RecyclerView list made of an optional single footer row at position 0, then the data
 * rows, then an optional load-more row that exists only while a controller is set and the data is
 * non-empty. Every position lookup (type, id, item) first subtracts the footer offset, then falls
 * through to the data list or the load-more row. Subclasses create and bind data rows; a
 * FooterHolderFactory supplies the footer and a LoadMoreController supplies the load-more row,
 * whose state picks which child view shows. LoadMoreScrollListener reads that state and calls
 * onLoadMore near the end, and its setHasMore pushes the outcome back through setLoadMoreState,
 * which rebinds the last row.
 */
package com.prinofen.ugc.viewslib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinofen.ugc.utilslib.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * D is the data type and V the holder type for data rows; the adapter itself is typed on the plain
 * ViewHolder so it can also return footer and load-more holders.
 */
public abstract class BaseListAdapter<D extends ListItem, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved view types, negative so they stay apart from data types returned by
     * ListItem.getItemType; a data item returning -1 or -2 would be routed to the load-more or
     * footer holder.
     */
    public static final int TYPE_LOAD_MORE = -1;
    public static final int TYPE_FOOTER = -2;

    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<D> dataList;
    protected OnItemClickListener<D> itemClickListener;
    protected OnItemLongClickListener<D> itemLongClickListener;

    /**
     * hasFooter drives getFooterCount; load-more presence is decided from loadMoreController
     * directly in getLoadMoreCount.
     */
    private boolean hasLoadMore;
    private boolean hasFooter;
    private LoadMoreController loadMoreController;
    private FooterHolderFactory footerFactory;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = new ArrayList<>();
    }

    /**
     * Reserved types go to their factory or controller; any other type is treated as a data row
     * and handed to the subclass.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_FOOTER:
                return footerFactory.createViewHolder(inflater, parent);

            case TYPE_LOAD_MORE:
                return loadMoreController.createViewHolder(inflater, parent);
        }
        return createItemViewHolder(inflater, parent, viewType);
    }

    /**
     * The position passed in is already a full adapter position, so getItem applies the footer
     * offset and the data row gets its D without further arithmetic.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_FOOTER:
                //noinspection unchecked
                footerFactory.bindViewHolder((FooterHolder) holder);
                break;

            case TYPE_LOAD_MORE:
                loadMoreController.bindViewHolder((LoadMoreHolder) holder);
                break;

            default:
                // The click and long-click listeners close over the position and type of this
                // bind; they are replaced on the next bind of the same holder.
                final int finalViewType = viewType;
                if (itemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ClickInfo carries position 0 and the whole row view here;
                            // bindClickListener builds a different ClickInfo for child views.
                            itemClickListener.onItemClick(position, getItem(position), finalViewType, v.getId(), new ClickInfo(0, holder.itemView));
                        }
                    });
                }
                if (itemLongClickListener != null) {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return itemLongClickListener.onItemLongClick(position, 0, getItem(position), finalViewType, v.getId());
                        }
                    });
                }
                //noinspection unchecked
                bindItem((V) holder, finalViewType, getItem(position), position);
                break;
        }
    }

    /**
     * A null controller removes the load-more row, since getLoadMoreCount tests the controller for
     * null; call notifyDataSetChanged afterwards if the list is already shown.
     */
    @SuppressWarnings("unchecked")
    public void setLoadMoreController(LoadMoreController controller) {
        this.hasLoadMore = controller != null;
        this.loadMoreController = controller;
    }

    /**
     * A null factory drops the footer row and shifts every data position down by one.
     */
    @SuppressWarnings("unchecked")
    public void setFooterFactory(FooterHolderFactory factory) {
        this.hasFooter = factory != null;
        this.footerFactory = factory;
    }

    public FooterHolderFactory getFooterFactory() {
        return footerFactory;
    }

    public void setItemClickListener(OnItemClickListener<D> listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener<D> listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Only stores the state and rebinds the last row, which is the load-more row whenever it
     * exists; without a controller the call does nothing.
     */
    public void setLoadMoreState(int state) {
        if (loadMoreController != null) {
            loadMoreController.setState(state);
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Example: footer set, three data items, controller set gives 1 + 3 + 1 = 5 rows.
     */
    @Override
    public final int getItemCount() {
        return getFooterCount() + dataList.size() + getLoadMoreCount();
    }

    /**
     * With the example of 5 rows, position 0 is TYPE_FOOTER, positions 1 to 3 map to data indexes
     * 0 to 2, and position 4 is TYPE_LOAD_MORE.
     */
    @Override
    public int getItemViewType(int position) {
        int footerCount = getFooterCount();
        if (position < footerCount) {
            return TYPE_FOOTER;
        }
        int i = position - footerCount;
        if (i < getDataCount()) {
            return getDataItemType(i);
        }
        return TYPE_LOAD_MORE;
    }

    /**
     * Footer and load-more rows reuse their view type constants as ids; data rows get whatever
     * getDataItemId returns, 0 unless overridden.
     */
    @Override
    public final long getItemId(int position) {
        int footerCount = getFooterCount();
        if (position < footerCount) {
            return TYPE_FOOTER;
        }
        int i = position - footerCount;
        if (i < getDataCount()) {
            return getDataItemId(i);
        }
        return TYPE_LOAD_MORE;
    }

    /**
     * Takes a data index, not an adapter position; an index outside the list yields type 0 rather
     * than throwing.
     */
    protected int getDataItemType(int position) {
        if (position >= 0 && position < dataList.size()) {
            return dataList.get(position).getItemType();
        }
        return 0;
    }

    /**
     * Returns null for the footer row and for the load-more row, so click listeners can receive
     * null data only if bound on those rows.
     */
    @Nullable
    public final D getItem(int position) {
        int footerCount = getFooterCount();
        if (position < footerCount) {
            return null;
        }
        int i = position - footerCount;
        if (i < getDataCount()) {
            return dataList.get(i);
        }
        return null;
    }

    public long getDataItemId(int position) {
        return 0;
    }

    /**
     * Takes a data index with no footer offset and throws for an out-of-range index.
     */
    public final D getDataItem(int position) {
        return dataList.get(position);
    }

    public int getDataCount() {
        return dataList.size();
    }

    /**
     * Copies the caller's list, so later changes to the argument do not reach the adapter.
     */
    public void setData(@NonNull List<D> data) {
        this.dataList = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /**
     * A negative position appends; otherwise the items are inserted at that data index, which must
     * lie between 0 and the current size.
     */
    public void addData(@NonNull List<D> dataList, int position) {
        if (position < 0) {
            this.dataList.addAll(dataList);
        } else {
            this.dataList.addAll(position, dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Guards against a null dataList, which setDataList can install.
     */
    public int getSafeDataCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * Returns the live list; edits to it need a notify call to reach the RecyclerView.
     */
    public ArrayList<D> getData() {
        return dataList;
    }

    /**
     * Keeps the caller's list itself, unlike setData, so the caller and adapter share it.
     */
    public void setDataList(@NonNull ArrayList<D> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void appendData(List<D> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Turns an id into a full adapter position by adding the footer offset to the data index that
     * getItemIdType returns.
     */
    public final int getPositionForId(long id) {
        return getItemIdType(id) + getFooterCount();
    }

    /**
     * Must be overridden to map an id to a data index before getPositionForId can be used.
     */
    protected int getItemIdType(long id){
        throw new IllegalArgumentException("Can't use this method directly, you must override it in subclass.");
    }


    public ArrayList<D> getDataList() {
        return dataList;
    }

    private int getFooterCount() {
        return hasFooter ? 1 : 0;
    }

    /**
     * For wiring clicks on a child view inside bindItem; the position is read at click time
     * through getAdapterPosition and the holder travels as the ClickInfo tag.
     */
    @SuppressWarnings("unchecked")
    protected void bindClickListener(final RecyclerView.ViewHolder holder, final D data, final View itemView) {
        if (itemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.getAdapterPosition(), data, holder.getItemViewType(), itemView.getId(), new ClickInfo(itemView, holder));
                }
            });
        }
    }

    /**
     * Example: controller set but no data gives 0, so an empty list shows no load-more row.
     */
    private int getLoadMoreCount() {
        return loadMoreController != null && getDataCount() > 0 ? 1 : 0;
    }

    protected abstract void bindItem(V holder, int viewType, D data, int position);

    protected abstract V createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    /**
     * Builds and binds the single footer row; bindViewHolder runs on each bind of position 0.
     */
    public static abstract class FooterHolderFactory<H extends FooterHolder> {
        public abstract H createViewHolder(LayoutInflater inflater, ViewGroup parent);

        public abstract void bindViewHolder(H holder);
    }

    /**
     * initViews runs inside the constructor, before any subclass field initializers.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
            initViews();
        }

        protected void initViews() {
        }
    }

    /**
     * Holds the load-more row's state and height and maps each state to a set of visible child
     * views; the state starts hidden.
     */
    public static abstract class LoadMoreController {
        public static final int STATE_IDLE = 1;
        public static final int STATE_LOADING = 2;
        public static final int STATE_ERROR = 3;
        public static final int STATE_HIDDEN = 4;
        public static final int STATE_END = 5;

        /**
         * Applied to the row on every bind; defaults to 40 dp passed through DensityUtils.dpToPx.
         */
        private int height;
        private int state = STATE_HIDDEN;
        private BaseListAdapter adapter;
        private View.OnClickListener retryListener;
        /**
         * Shared by the load-more and failed views; with no retry listener a tap does nothing.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    setState(STATE_LOADING);
                    // Switching to loading and rebinding the last row before calling the retry
                    // listener shows the loading view at once; the guard skips the refresh when
                    // the adapter has no rows.
                    int count = adapter.getItemCount() - 1;
                    if (count >= 0) {
                        adapter.notifyItemChanged(count);
                    }
                    retryListener.onClick(v);
                }
            }
        };

        public LoadMoreController(BaseListAdapter adapter) {
            this.height = DensityUtils.dpToPx(40.0F);
            this.adapter = adapter;
        }

        public LoadMoreController(BaseListAdapter adapter, View.OnClickListener retryListener) {
            this.height = DensityUtils.dpToPx(40.0F);
            this.adapter = adapter;
            this.retryListener = retryListener;
        }

        public void setRetryListener(View.OnClickListener retryListener) {
            this.retryListener = retryListener;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * The click listener is attached here, once per created holder, so inflateHolder only has
         * to return views.
         */
        public final LoadMoreHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            LoadMoreHolder holder = inflateHolder(inflater, parent);
            holder.failedView.setOnClickListener(clickListener);
            holder.loadMoreView.setOnClickListener(clickListener);
            return holder;
        }

        public abstract LoadMoreHolder inflateHolder(LayoutInflater inflater, ViewGroup parent);

        /**
         * Height is reset first on every bind because the hidden state sets it to 0 and a recycled
         * holder would otherwise stay collapsed.
         */
        public void bindViewHolder(LoadMoreHolder holder) {
            holder.itemView.getLayoutParams().height = height;
            holder.itemView.requestLayout();
            switch (state) {
                case STATE_IDLE:
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.loadMoreView.setVisibility(View.VISIBLE);
                    holder.loadingView.setVisibility(View.GONE);
                    holder.failedView.setVisibility(View.GONE);
                    if (holder.finishView != null) holder.finishView.setVisibility(View.GONE);
                    break;

                case STATE_LOADING:
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.loadMoreView.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.failedView.setVisibility(View.GONE);
                    if (holder.finishView != null) holder.finishView.setVisibility(View.GONE);
                    break;

                case STATE_ERROR:
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.loadMoreView.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.GONE);
                    holder.failedView.setVisibility(View.VISIBLE);
                    if (holder.finishView != null) holder.finishView.setVisibility(View.GONE);
                    break;

                // Collapses the row to zero height instead of changing visibility, leaving the
                // child views as they were.
                case STATE_HIDDEN:
                    holder.itemView.getLayoutParams().height = 0;
                    holder.itemView.requestLayout();
                    break;

                case STATE_END:
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.loadMoreView.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.GONE);
                    holder.failedView.setVisibility(View.GONE);
                    if (holder.finishView != null) holder.finishView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Subclasses fill the view fields in findViews, which runs from this constructor.
     */
    public static abstract class LoadMoreHolder extends RecyclerView.ViewHolder {
        public View loadMoreView;
        public View loadingView;
        public View failedView;
        public View finishView;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            findViews();
            // finishView may stay null; bindViewHolder checks it, while the other three are
            // required.
            if (loadMoreView == null || loadingView == null || failedView == null) {
                throw new NullPointerException("you mast findView for layoutLoad,layoutLoading,layoutLoadFailed");
            }
        }

        protected abstract void findViews();
    }

    /**
     * dataType is the view type of the clicked row and viewId the id of the view that received the
     * click.
     */
    public interface OnItemClickListener<D> {
        void onItemClick(int position, D data, int dataType, int viewId, ClickInfo clickInfo);
    }

    /**
     * The returned boolean is passed back as the long-click result, so true consumes the event.
     */
    public interface OnItemLongClickListener<D> {
        boolean onItemLongClick(int position, int toggles, D data, int itemType, int viewId);
    }

    /**
     * Asks for the next page when the list is scrolled near its end, and uses its own loading flag
     * so a page is requested once until setHasMore is called.
     */
    public static abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        private LinearLayoutManager layoutManager;
        private BaseListAdapter adapter;
        /**
         * Set when onLoadMore fires and cleared only by setHasMore.
         */
        private boolean loading;
        private boolean hasMore;

        public LoadMoreScrollListener(LinearLayoutManager layoutManager, BaseListAdapter adapter) {
            this.layoutManager = layoutManager;
            this.adapter = adapter;
        }

        /**
         * Ends the current load: clears the loading flag and shows the loading view if more pages
         * remain, or collapses the row if not.
         */
        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
            loading = false;
            if (hasMore) {
                adapter.setLoadMoreState(LoadMoreController.STATE_LOADING);
            } else {
                adapter.setLoadMoreState(LoadMoreController.STATE_HIDDEN);
            }
        }

        public abstract void onLoadMore();

        /**
         * Fires on every scroll callback, so the flag and state checks keep a single request in
         * flight.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int count = layoutManager.getItemCount();
            // Example: 20 rows with row 18 the last visible gives 19, which meets 20 - 1, so the
            // check passes at the second-to-last row.
            int position = layoutManager.findLastVisibleItemPosition() + 1;
            if (position >= count - 1) {
                LoadMoreController controller = adapter.loadMoreController;
                int state = controller != null ? controller.state : LoadMoreController.STATE_HIDDEN;
                // Idle and error states wait for a tap on the row, which goes through the
                // controller's retry listener instead.
                if (!loading && hasMore && state != LoadMoreController.STATE_ERROR && state != LoadMoreController.STATE_IDLE) {
                    loading = true;
                    onLoadMore();
                }
            }
        }
    }

    /**
     * Each constructor fills only its own fields; the rest stay 0 or null.
     */
    public static class ClickInfo {
        public int position;
        public View view;
        public Object tag;

        public ClickInfo(int position) {
            this.position = position;
        }

        public ClickInfo(int position, View view) {
            this.position = position;
            this.view = view;
        }

        public ClickInfo(Object tag) {
            this.tag = tag;
        }

        public ClickInfo(View view, Object tag) {
            this.view = view;
            this.tag = tag;
        }

        public ClickInfo(View view) {
            this.view = view;
        }
    }
}
