package com.fenvario.shaoxingnews.entity;

/**
 * isOnItem is the selection flag and starts false. packageCode and packageSize are ints.
 */
public class TrafficPackageItem {
	/** 流量套餐code */
	public int packageCode;
	/** 流量套餐大小 */
	public int packageSize;
	/** 是否选中 */
	public boolean isOnItem=false;
	/** 运营商 */
	public String opname;
	/** 流量套餐名 */
	public String name;
	/** 流量套餐支付金额 */
	public double money;
}
