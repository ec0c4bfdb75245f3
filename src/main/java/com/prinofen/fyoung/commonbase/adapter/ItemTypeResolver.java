/*
 * Maps each data item to a view type, and each view type to its layout.
 */
package com.prinofen.fyoung.commonbase.adapter;

public interface ItemTypeResolver {
    int getViewType(int position, Object item);

    int getLayoutId(int viewType);
}
