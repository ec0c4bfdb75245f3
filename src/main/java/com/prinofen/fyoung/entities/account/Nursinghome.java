/*
 * Holds one nursing home's id and name, the pair that user profiles store as nursinghomeId and
 * nursinghomeName.
 */
package com.prinofen.fyoung.entities.account;

/**
 * 养老院
 */
public class Nursinghome {

	private int homeId;
	private String homeName;

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}
}
