/*
 * Holds one VIP plan's id, name, original and sale prices, plus a check flag that setCheck sets to
 * mark the selected plan; both prices are doubles.
 */
package com.prinofen.fyoung.entities;

/**
 * VIP 套餐
 */
public class VIPBean {

	private int id;
	private String name;
	/** 原价 **/
	private double originalPrice;
	/** 售价 **/
	private double price;
	/** 是否选中 **/
	private boolean check;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Defaults to false, so no plan counts as selected until setCheck(true) is called.
	 */
	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
