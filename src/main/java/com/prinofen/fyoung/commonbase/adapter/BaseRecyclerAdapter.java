/*
 * Keeps a list of data items and lays them out as adapter rows. Depending on mode there can be a
 * header row at position 0, a load-more footer row at the end, and a single empty row that stands
 * in for the data while the list is empty. getItemCount and getItemViewType compute that layout,
 * and toDataPosition and toAdapterPosition convert between row and data indices. The list mutators
 * report their changes through those conversions, so RecyclerView sees row positions rather than
 * list indices. createBaseViewHolder and onBindViewHolder build and fill each kind of row, with
 * data rows going through the ItemTypeResolver and the subclass's convert, while loadState decides
 * what the footer shows.
 */
package com.prinofen.fyoung.commonbase.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseRecyclerAdapter
 * <p/>
 * 底部加载更多
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    /**
     * 分页标识
     */
    public static final int MODE_NONE = 0;
    /**
     * MODE_HEADER and MODE_BOTH shift every data row down by one; MODE_FOOTER and MODE_BOTH add a
     * footer as the last row.
     */
    public static final int MODE_HEADER = 1;
    public static final int MODE_FOOTER = 2;
    public static final int MODE_BOTH = 3;

    /**
     * footer 分页条状态
     */
    public static final int STATE_HIDDEN = 1;
    /**
     * STATE_HIDDEN collapses the footer to 1px, STATE_LOADING spins the footer image, and
     * STATE_END shows the end-of-list text.
     */
    public static final int STATE_LOADING = 2;
    public static final int STATE_END = 3;

    /**
     * 特殊view类型
     */
    public static final int VIEW_TYPE_HEADER = -1;
    /**
     * These are negative so they stay apart from resolver view types, which therefore must not be
     * -1, -2 or -3.
     */
    public static final int VIEW_TYPE_FOOTER = -2;
    public static final int VIEW_TYPE_EMPTY = -3;

    // 定义 分页模式
    public int mode = MODE_FOOTER;

    /**
     * 当前状态
     */
    protected int loadState = STATE_HIDDEN;

    protected Context context;
    protected List<T> items;
    /**
     * Taken from the first parent passed to createBaseViewHolder; the empty row needs its height
     * to size itself.
     */
    protected RecyclerView recyclerView;
    /**
     * Makes sure the empty view's height is computed on its first bind only.
     */
    boolean emptyHeightSet = false;
    /**
     * Null when a constructor without a resolver is used; subclasses built that way must override
     * getItemViewType and createBaseViewHolder, as ActivityAdapter does.
     */
    ItemTypeResolver typeResolver;
    protected LayoutInflater inflater;
    protected View headerView;
    View emptyView;

    /**
     * 构造方法
     */
    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        // The other constructors chain here first and then overwrite mode or typeResolver.
        mode = MODE_FOOTER;
        loadState = STATE_HIDDEN;
    }

    public Context getContext() {
        return context;
    }

    public BaseRecyclerAdapter(Context context, int mode) {
        this(context);
        this.mode = mode;
    }

    public BaseRecyclerAdapter(Context context, ItemTypeResolver typeResolver) {
        this(context);
        this.typeResolver = typeResolver;
    }

    public BaseRecyclerAdapter(Context context, int mode, ItemTypeResolver typeResolver) {
        this(context);
        this.typeResolver = typeResolver;
        this.mode = mode;
    }

    /**
     * If this stays null, the empty row gets a blank View and its height is never adjusted.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * 具体onCreateViewHolder方法
     * 添加了header 和 footer
     */
    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {

        if (recyclerView == null && parent != null) {
            // The cast assumes the parent handed in by RecyclerView is the RecyclerView itself.
            recyclerView = (RecyclerView) parent;
        }
        BaseViewHolder viewHolder;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                // Every header holder wraps the single shared headerView, so it must be set before
                // the header row is first created.
                viewHolder = new BaseViewHolder(headerView);
                break;

            case VIEW_TYPE_FOOTER:
                // Footer rows are inflated fresh from recycler_footer_view, which gives
                // FooterViewHolder its image and text.
                FooterViewHolder footerViewHolder = new FooterViewHolder(inflater.inflate(R.layout.recycler_footer_view, parent, false));
                viewHolder = footerViewHolder;
                break;
            case VIEW_TYPE_EMPTY:
                viewHolder = new BaseViewHolder(emptyView != null ? emptyView : new View(context));
                break;
            default:
                // Data rows use the layout the resolver names for the type it returned from
                // getItemViewType.
                View v = LayoutInflater.from(parent.getContext()).inflate(typeResolver.getLayoutId(viewType), parent, false);
                viewHolder = new BaseViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final BaseViewHolder baseHolder = (BaseViewHolder) holder;
        switch (baseHolder.getItemViewType()) {

            case VIEW_TYPE_HEADER:
                break;

            case VIEW_TYPE_FOOTER:
                FooterViewHolder fv = (FooterViewHolder) baseHolder;
                ViewGroup.MarginLayoutParams pLayoutParams = (ViewGroup.MarginLayoutParams) fv.itemView.getLayoutParams();
                // Starts from the visible 46dp height; STATE_HIDDEN then shrinks it.
                pLayoutParams.height = CommonUtils.dpToPx(context, 46.0f);
                // Stops any spin left over from an earlier loading bind before the new state is
                // applied.
                fv.footerImage.clearAnimation();

                switch (loadState) {
                    // 如果是隐藏状态 ,则把itemview 的height设置为1
                    case STATE_HIDDEN:
                        // A 1px row stays in the layout but shows nothing, so a later setLoadState
                        // with refresh can show it again.
                        pLayoutParams.height = 1;
                        fv.footerText.setText("");
                        fv.footerImage.setVisibility(View.GONE);
                        fv.itemView.setLayoutParams(pLayoutParams);
                        break;
                    case STATE_LOADING:
                        fv.itemView.setLayoutParams(pLayoutParams);
                        fv.footerImage.setVisibility(View.VISIBLE);

                        // Loaded once and shared by every footer holder; the linear interpolator
                        // keeps the spin at an even speed.
                        if (loadingAnimation == null) {
                            loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
                            LinearInterpolator lir = new LinearInterpolator();
                            loadingAnimation.setInterpolator(lir);
                        }

                        fv.footerImage.setAnimation(loadingAnimation);
                        fv.footerImage.startAnimation(loadingAnimation);
                        fv.footerText.setText("");
                        fv.footerText.setVisibility(View.GONE);
                        break;
                    case STATE_END:
                        fv.itemView.setLayoutParams(pLayoutParams);
                        fv.footerText.setText("已经全部加载完毕");
                        fv.footerText.setVisibility(View.VISIBLE);
                        fv.footerImage.setVisibility(View.GONE);
                        break;

                }
                break;

            case VIEW_TYPE_EMPTY:
                // Sizing needs all three views: the empty row fills what the header leaves, so a
                // 1200px recycler with a 400px header gives an 800px empty row.
                if (emptyView != null && recyclerView != null && headerView != null) {
                    // Only the first bind sets the height; this class never resets emptyHeightSet.
                    if (!emptyHeightSet) {
                        emptyHeightSet = true;
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
                        layoutParams.height = recyclerView.getHeight() - headerView.getHeight();
                        emptyView.setLayoutParams(layoutParams);
                    }
                } else
                    return;
                break;
            default:
                // The click reports the data index of the holder's current position.
                final int dataPosition = toDataPosition(position);
                baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than taken from dataPosition,
                        // so inserts or removals after the bind still map to the right item;
                        // NO_POSITION means the holder is no longer in the adapter.
                        int adapterPosition = baseHolder.getAdapterPosition();
                        if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                            int currentPosition = toDataPosition(adapterPosition);
                            itemClickListener.onItemClick(baseHolder.itemView, items.get(currentPosition), currentPosition);
                        }
                    }
                });
                // getItemViewType is computed again so that convert receives the resolver's type
                // for this row.
                convert(baseHolder, items.get(dataPosition), dataPosition, getItemViewType(position));
                break;
        }
    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        // The row count is the data count plus one each for header and footer, and an empty list
        // still has one empty row: MODE_BOTH with 5 items gives 7 rows, and with none gives 3.
        if (mode == MODE_FOOTER || mode == MODE_HEADER)
            if (getDataCount() == 0) {
                return 2;
            } else {
                return items.size() + 1;
            }
        else if (mode == MODE_BOTH) {
            if (getDataCount() == 0) {
                return 3;
            } else {
                return items.size() + 2;
            }
        } else {
            if (getDataCount() == 0) {
                return 1;
            } else {
                return items.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // header 恒在第一位
        if (position == 0 && (mode == MODE_HEADER || mode == MODE_BOTH)) {
            return VIEW_TYPE_HEADER;
        }

        // With no data, every row that is neither header nor footer is the empty row, at position
        // 0 or 1 depending on the header.
        if (getDataCount() == 0) {
            if (mode == MODE_FOOTER && position == 1)
                return VIEW_TYPE_FOOTER;
            if (mode == MODE_BOTH && position == 2)
                return VIEW_TYPE_FOOTER;
            return VIEW_TYPE_EMPTY;
        }

        // Without a header the footer comes right after the n data rows, at n; with a header it
        // moves to n+1.
        if (mode == MODE_FOOTER && position == getDataCount()) {
            return VIEW_TYPE_FOOTER;
        }

        if (mode == MODE_BOTH && position == getDataCount() + 1) {
            return VIEW_TYPE_FOOTER;
        }

        // Every remaining row is data; the resolver receives the data index and the item, not the
        // row position.
        int dataPosition = toDataPosition(position);
        return typeResolver.getViewType(dataPosition, items.get(dataPosition));
    }

    /**
     * 获取数据列表
     */
    public final List<T> getItems() {
        // Returns the list the adapter itself uses, so changing it directly skips the notify calls
        // made below.
        return items;
    }

    /**
     * 批量增加数据
     */
    public void addAll(List<T> list) {
        if (list != null) {
            // Captured before the add, because afterwards the list is never empty.
            boolean wasEmpty = items.isEmpty();
            items.addAll(list);
            // The new block starts at the old size: 4 items plus 3 new ones is reported at data
            // index 4 with count 3.
            notifyDataInserted(items.size() - list.size(), list.size(), wasEmpty);
        }
    }

    /**
     * 增加数据<br>
     */
    public final void addItem(T item) {
        if (item != null) {
            boolean wasEmpty = items.isEmpty();
            items.add(item);
            notifyDataInserted(items.size() - 1, 1, wasEmpty);
        }
    }

    /**
     * 插入数据
     */
    public void insertItem(int position, T item) {
        if (item != null) {
            boolean wasEmpty = items.isEmpty();
            // position is a data index; List.add throws for any value outside 0 to size.
            items.add(position, item);
            notifyDataInserted(position, 1, wasEmpty);
        }
    }

    /**
     * 增加数据
     */
    public final void addItemBeforeFooter(T item) {
        if (item != null) {
            // An empty list has no last item to go in front of, so this falls back to a plain
            // append.
            if (items.size() == 0) {
                addItem(item);
                return;
            }
            // The item goes in front of the current last item: [a, b] plus c becomes [a, c, b],
            // and its index is the new size minus 2.
            items.add(items.size() - 1, item);
            notifyItemRangeInserted(toAdapterPosition(items.size() - 2), 1);
        }
    }

    /**
     * 删除单个数据
     */
    public void removeItem(T item) {
        if (items.contains(item)) {
            // indexOf and remove(Object) both act on the first equal element, so with duplicates
            // the reported index still matches the removal.
            int i = items.indexOf(item);
            items.remove(item);
            notifyDataRemoved(i);
        }
    }

    /**
     * 删除单个数据指定位置的元素
     *
     * @param position
     */
    public void removeItemAt(int position) {
        // Indices at or past the data count are ignored.
        if (position < getDataCount()) {
            items.remove(position);
            notifyDataRemoved(position);
        }

    }

    /**
     * Reports count items added at a data index. When the list was empty, the empty row they
     * replace is reported removed first.
     */
    private void notifyDataInserted(int dataPosition, int count, boolean wasEmpty) {
        if (wasEmpty && count > 0)
            notifyItemRemoved(toAdapterPosition(0));
        notifyItemRangeInserted(toAdapterPosition(dataPosition), count);
    }

    /**
     * Reports the item removed at a data index. Removing the last item brings the empty row into
     * its slot, so the slot is reported changed instead.
     */
    private void notifyDataRemoved(int dataPosition) {
        if (items.isEmpty())
            notifyItemChanged(toAdapterPosition(dataPosition));
        else
            notifyItemRemoved(toAdapterPosition(dataPosition));
    }

    /**
     * 刷新单个数据
     */
    public void refreshItem(T item) {
        // Matching uses equals; an item not in the list triggers no refresh.
        int i = items.indexOf(item);
        if (i != -1) {
            notifyItemChanged(toAdapterPosition(i));
        }
    }

    public void refreshPosition(int position) {
        // position is a data index and is shifted by one when a header is shown.
        notifyItemChanged(toAdapterPosition(position));
    }

    /**
     * 替换数据
     *
     * @param position
     * @param item
     */
    public void setItem(int position, T item) {
        if (item != null) {
            // Null items and indices past the data are ignored.
            if (position < getDataCount()) {
                items.set(position, item);
                notifyItemChanged(toAdapterPosition(position));
            }
        }
    }

    /**
     * 替换所有数据
     */
    public void replaceAll(List<T> list) {
        if (list != null) {
            // clearItems hides the footer and redraws every row before the new items are reported
            // as inserted.
            clearItems();
            addAll(list);
        }
    }

    /**
     * 清空数据
     */
    public void clearItems() {
        items.clear();
        // The footer is not refreshed on its own here, because notifyDataSetChanged rebinds every
        // row anyway.
        setLoadState(STATE_HIDDEN, false);
        notifyDataSetChanged();
    }

    public int toDataPosition(int position) {
        // Header modes subtract one: in MODE_BOTH, adapter row 3 is data index 2.
        // toAdapterPosition does the reverse.
        if (mode == MODE_HEADER || mode == MODE_BOTH)
            return position - 1;
        return position;
    }

    public int toAdapterPosition(int dataPosition) {
        if (mode == MODE_HEADER || mode == MODE_BOTH)
            return dataPosition + 1;
        return dataPosition;
    }

    /**
     * 获取数据
     */
    public final T getItem(int position) {
        // Unlike items.get, an out-of-range index gives null.
        if (position < 0 || position >= getDataCount())
            return null;
        return items.get(position);
    }

    abstract public void convert(BaseViewHolder holder, T item, int position, int viewType);


    /********************************************加载更多**************************************************************/

    public int getLoadState() {
        return loadState;
    }

    public void refreshFooter() {
        // The last row is the footer only in MODE_FOOTER and MODE_BOTH; in other modes this
        // rebinds the last data row or the empty row.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Pass refresh as false when a full rebind follows anyway, as clearItems does.
     */
    public void setLoadState(int state, boolean refresh) {
        this.loadState = state;
        if (refresh)
            refreshFooter();
    }

    /**
     * Created the first time a footer is bound in STATE_LOADING and reused after that.
     */
    Animation loadingAnimation;

    public static class FooterViewHolder extends BaseViewHolder {
        public ImageView footerImage;
        public TextView footerText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // Both views come from recycler_footer_view, which createBaseViewHolder inflates for
            // footer rows.
            footerImage = (ImageView) itemView.findViewById(R.id.iv_footer);
            footerText = (TextView) itemView.findViewById(R.id.tv_footer);
        }
    }

    /**
     * 响应点击事件的接口
     */
    protected OnItemClickListener itemClickListener = null;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T t, int position);
    }

    /**
     * 设置回调监听
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // The listener receives the clicked row view, the item and its data index.
        this.itemClickListener = itemClickListener;
    }



    /********************************************加载更多 结束**************************************************************/



    /**
     * headerview
     */
    public final View getHeaderView() {
        return headerView;
    }

    /**
     * The header holder wraps whatever view is set here when that holder is created; the empty row
     * also subtracts this view's height.
     */
    public final void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // In a grid, header, footer and empty rows span every column and data rows take one; the
        // lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == VIEW_TYPE_HEADER || getItemViewType(position) == VIEW_TYPE_FOOTER || getItemViewType(position) == VIEW_TYPE_EMPTY)
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * 关于StaggeredGridLayoutManager的处理 solve problem of staggered grid
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so full span is set on each holder as it attaches:
        // row 0 for a header, and row n or n+1 for the footer after n items.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            if (mode == MODE_HEADER)
                p.setFullSpan(holder.getLayoutPosition() == 0);
            else if (mode == MODE_FOOTER)
                p.setFullSpan(holder.getLayoutPosition() == items.size());
            else if (mode == MODE_BOTH && (holder.getLayoutPosition() == 0 || holder.getLayoutPosition() == items.size() + 1))
                p.setFullSpan(true);
        }
    }
}
