/*
 * Shows data rows that all share one layout on top of BaseRecyclerAdapter's header, footer and
 * empty rows, so no ItemTypeResolver is needed. getItemViewType repeats the base placement of
 * header, empty and footer rows but gives every data row the fixed type DEFAULT_VIEW_TYPE.
 * createBaseViewHolder inflates getLayoutId for that type, and convert forwards to convertItem
 * without the view type. Two of the constructors also keep the hosting IBaseActivity when the
 * fragment's activity or the context implements it.
 */
package com.prinofen.fyoung.commonbase.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.IBaseActivity;
import com.prinofen.fyoung.commonbase.component.IBaseFragment;

public abstract class ActivityAdapter<T> extends BaseRecyclerAdapter<T> {
    /**
     * Data-row type; it is positive, so it never matches the negative header, footer and empty
     * types.
     */
    private static final int DEFAULT_VIEW_TYPE = 10000;

    /**
     * Set only when the fragment's activity or the context implements IBaseActivity; the (Context,
     * mode) constructor never sets it, so getActivity can return null.
     */
    IBaseActivity activity;

    public IBaseActivity getActivity() {
        return activity;
    }

    public abstract int getLayoutId();

    @Override
    public void convert(BaseViewHolder holder, T item, int position, int viewType) {
        convertItem(holder, item, position);
    }

    public abstract void convertItem(BaseViewHolder holder, T item, int position);

    public ActivityAdapter(IBaseFragment fragment) {
        super(fragment.getContext());
        FragmentActivity fragmentActivity = fragment.getActivity();
        if (fragmentActivity instanceof IBaseActivity) {
            activity = (IBaseActivity) fragmentActivity;
        }
    }

    public ActivityAdapter(Context context) {
        super(context);
        if (context instanceof IBaseActivity) {
            activity = (IBaseActivity) context;
        }
    }

    public ActivityAdapter(Context context, int mode) {
        super(context, mode);
    }

    @Override
    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        // The first parent seen is kept, because the base binding uses it to size the empty row.
        if (recyclerView == null && parent != null) {
            recyclerView = (RecyclerView) parent;
        }

        BaseViewHolder viewHolder;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                viewHolder = new BaseViewHolder(headerView);
                break;

            case VIEW_TYPE_FOOTER:
                FooterViewHolder footerViewHolder = new FooterViewHolder(inflater.inflate(R.layout.recycler_footer_view, parent, false));
                viewHolder = footerViewHolder;
                break;
            case VIEW_TYPE_EMPTY:
                // Wraps emptyView exactly as set by setEmptyView.
                viewHolder = new BaseViewHolder(emptyView);
                break;
            default:
                // Every data row gets the single layout, whatever type it was given.
                View v = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
                viewHolder = new BaseViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && (mode == MODE_HEADER || mode == MODE_BOTH))
            return VIEW_TYPE_HEADER;

        if (getDataCount() == 0) {
            if (mode == MODE_FOOTER && position == 1)
                return VIEW_TYPE_FOOTER;
            if (mode == MODE_BOTH && position == 2)
                return VIEW_TYPE_FOOTER;
            return VIEW_TYPE_EMPTY;
        }

        if (mode == MODE_FOOTER && position == getDataCount()) {
            return VIEW_TYPE_FOOTER;
        }

        if (mode == MODE_BOTH && position == getDataCount() + 1) {
            return VIEW_TYPE_FOOTER;
        }

        // Example in MODE_BOTH with 3 items: row 0 is the header, rows 1 to 3 get this type, and
        // row 4 is the footer.
        return DEFAULT_VIEW_TYPE;
    }
}
