/*
 * Serializable wrapper whose string list has no initializer, so it is null until assigned.
 */
package com.prinofen.fyoung.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendTag implements Serializable {
	
	ArrayList<String> list;

	public ArrayList<String> getRecommendTags() {
		return list;
	}
	

}
