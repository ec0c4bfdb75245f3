/*
 * Contract for list data: the returned type becomes the row's view type.
 */
package com.prinofen.ugc.viewslib.adapter;

public interface ListItem {
    int getItemType();
}
