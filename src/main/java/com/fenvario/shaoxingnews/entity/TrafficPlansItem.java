/*
 * Public-field holder of one traffic plan, with amount and its unit kept in separate fields.
 */
package com.fenvario.shaoxingnews.entity;

public class TrafficPlansItem {
	public long id;
	/**
	 * 套餐名称
	 */
	public String name;
	/**
	 * 数目
	 */
	public double amount;
	/**
	 * 数目单位
	 */
	public String amountUnit;
}
