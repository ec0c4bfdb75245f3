/*
 * Serializable wrapper around a list of VIPBean items that starts empty. getData returns the live
 * list, and setData replaces it.
 */
package com.prinofen.fyoung.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VIPList implements Serializable {

	private List<VIPBean> data = new ArrayList<VIPBean>();

	public List<VIPBean> getData() {
		return data;
	}

	public void setData(List<VIPBean> data) {
		this.data = data;
	}

}
