package com.fenvario.shaoxingnews.entity.my;

/**
 * amount pairs with amountUnit, and the totals pair with trafficUnit and cashUnit. A number
 * without its unit string is ambiguous.
 */
public class CharitableDonateItem {

	/**
	 * 项目编号
	 */
	public long cid;
	/**
	 * 捐助金额单位
	 */
	public String amountUnit;
	/**
	 * 捐助金额
	 */
	public double amount;
	/**
	 * 捐助时间
	 */
	public long donateTime;
	/**
	 * 捐助类型1自己捐助2朋友捐助	
	 */
	public int donateType;
	/**
	 * 项目名称
	 */
	public String title;
	/** 项目图表*/
	public String imageForList;
	/**
	 * 总点击流量
	 */
	public double totalTraffic;
	/** 流量总折算的人民币值*/
	public double totalCash;
	/**项目售卖总值 */
	public double totalSaleCash;
	/** 流量单位 */
	public String trafficUnit;
	/**
	 * 金额单位（如元）
	 */
	public String cashUnit;
	/**
	 * 捐助状态 自己是否付款状态 0未支付1支付成功2支付失败
	 */
	public int payStatus;

}
