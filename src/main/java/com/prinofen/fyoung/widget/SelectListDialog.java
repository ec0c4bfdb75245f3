package com.prinofen.fyoung.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.adapter.DiglogSelectAdapter;
import com.prinofen.fyoung.entities.diglogselect.Selectitem;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import java.util.List;

/**
 * Dialog showing a titled vertical list of Selectitem rows, built through the nested Builder.
 * create() inflates the layout and fills a DiglogSelectAdapter with the given items. A tapped row
 * is forwarded to the Builder's ItemSelectListener along with the dialog. The selection index
 * passed to create() is stored on the dialog and read back through getSelection. The row tap
 * itself does not dismiss the dialog.
 */
public class SelectListDialog extends Dialog {
    public SelectListDialog(Context context) {
        super(context);
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    /**
     * Set by create(). This class only stores it, and it is 0 until set.
     */
    private int selection;

    public SelectListDialog(Context context, int theme) {
        super(context, theme);
    }

    protected SelectListDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface TextListener {
        public void onTextConfirmed(SelectListDialog dialog, String text);

    }

    public interface DismissListener {
        public void onDismiss(SelectListDialog dialog);

    }

    /**
     * 列表项选择监听者
     */
    public interface ItemSelectListener {
        /**
         * Receives the dialog as well as the tapped item, so the handler can close it.
         */
        public void onItemSelected(SelectListDialog selectListDialog, Selectitem selectitem);

    }

    public static class Builder {

        private Context context;
        private String title;

        private String subtitle;

        /**
         * create() overwrites this, so anything given to setRecyclerView beforehand is replaced.
         */
        private RecyclerView recyclerView;

        /**
         * create() builds a new DiglogSelectAdapter and stores it here, so getAdapter returns that
         * adapter afterwards.
         */
        private DiglogSelectAdapter adapter;

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public void setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public DiglogSelectAdapter getAdapter() {
            return adapter;
        }

        public void setAdapter(DiglogSelectAdapter adapter) {
            this.adapter = adapter;
        }

        private TextView titleView;

        private TextListener textListener;
        private DismissListener dismissListener;

        /**
         * Read when a row is clicked, not when create() runs, so it may be set after create().
         */
        private ItemSelectListener itemListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置对话框标题
         */
        public Builder setTitle(String title) {
            // null falls back to a default title.
            if (title == null)
                this.title = "提醒";
            else
                this.title = title;
            return this;
        }


        public ItemSelectListener getItemListener() {
            return itemListener;
        }

        public void setItemListener(ItemSelectListener itemListener) {
            this.itemListener = itemListener;
        }


        public SelectListDialog create(final int selection,List<Selectitem> selectitemList) {
            final SelectListDialog dialog = new SelectListDialog(context);
            // Stored before the views are built; create() does not use it for the list itself.
            dialog.setSelection(selection);
            View layout = LayoutInflater.from(context).inflate(
                    R.layout.diglog_select_inlist, null);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // 初始化控件
            titleView = (TextView) layout.findViewById(R.id.tv_title_custom_dialog);
            recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
            titleView.setText(title);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 绑定监听事件
            recyclerView.setItemAnimator(null);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Starts with null data and is filled only when selectitemList is non-null, so a null
            // list gives an empty dialog.
            adapter = new DiglogSelectAdapter(context, null);
            recyclerView.setLayoutManager(mLayoutManager);

            if(selectitemList != null){
                adapter.appendData(selectitemList);
            }
            recyclerView.setAdapter(adapter);
            // Forces a full rebind once the adapter is attached.
            adapter.notifyDataSetChanged();
            adapter.setItemClickListener(new BaseListAdapter.OnItemClickListener<Selectitem>() {
                @Override
                public void onItemClick(int position, Selectitem data, int viewType, int action, BaseListAdapter.ClickInfo clickInfo) {
                    // Passes only the tapped Selectitem and this dialog; position, viewType,
                    // action and clickInfo are not used.
                    itemListener.onItemSelected(dialog,data);
                }
            });
            return dialog;
        }

    }
}
