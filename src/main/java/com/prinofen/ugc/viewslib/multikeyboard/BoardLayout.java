/*
 * Indexes each direct BoardItem child by its linked button id at inflation, hands those ids to a
 * BtnLayout for click binding, and switches which panel shows, resizing itself to that panel's
 * height.
 */
package com.prinofen.ugc.viewslib.multikeyboard;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class BoardLayout extends FrameLayout {

    private Map<Integer, BoardItem> itemMap = new HashMap<>();

    public BoardLayout(Context context) {
        super(context);

    }

    public BoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BoardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initItems();
    }

    /**
     * A zero id throws, and two items sharing an id leave only the later one in the map.
     */
    private void initItems() {
        int count = getChildCount();
        for(int i=0; i< count; i++){
            View child = getChildAt(i);
            if(child instanceof BoardItem){
                BoardItem item = (BoardItem) child;
                int itemId = item.getRelevanceItemBtnId();
                if(itemId == 0){
                    throw new RuntimeException("mast set view switchItemId");
                }
                itemMap.put(itemId, item);
            }
        }
    }

    public void bindSwitchListeners(BtnLayout btnLayout, BtnLayout.OnSwitchItemClickListener listener){
        for(Integer btnId : itemMap.keySet()) {
            btnLayout.setOnSwitchItemClickListener(btnId, listener);
        }
    }


    /**
     * All other items are hidden; the board stays visible only when id matched an item and visible
     * is true, so an unknown id or a false flag hides the whole board.
     */
    public void setItemVisible(@IdRes int id, boolean visible){
        boolean isShow = false;
        for(Map.Entry<Integer, BoardItem> mapItem : itemMap.entrySet()){
            BoardItem boardItem = mapItem.getValue();
            if(mapItem.getKey() == id){
                isShow = true;
                if(visible){
                    boardItem.setVisibility(View.VISIBLE);
                    getLayoutParams().height = boardItem.getLayoutHeight();
                }else{
                    boardItem.setVisibility(View.GONE);
                }
            }else{
                boardItem.setVisibility(View.GONE);
            }
        }
        if(isShow && visible){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.GONE);
        }
        BoardItem boardItem = itemMap.get(id);
    }

    /**
     * For an id with no item, the lookup returns null and the call throws NullPointerException.
     */
    public int getItemHeight(@IdRes int id){
        return itemMap.get(id).getLayoutHeight();
    }
}
