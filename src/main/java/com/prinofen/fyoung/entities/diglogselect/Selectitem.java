/*
 * Holds one selection dialog option, an id and a name fixed at construction.
 */
package com.prinofen.fyoung.entities.diglogselect;

import com.prinofen.ugc.viewslib.adapter.ListItem;

/**
 * 选择对话框的一项
 */
public class Selectitem implements ListItem {

	private int id;
	private String name;

	public Selectitem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * DiglogSelectAdapter's item row.
	 */
	@Override
	public int getItemType() {
		// Every item reports the same type 1, so the list shows one kind of row.
		return 1;
	}
}
