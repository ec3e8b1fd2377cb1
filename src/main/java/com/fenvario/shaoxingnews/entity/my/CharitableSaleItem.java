package com.fenvario.shaoxingnews.entity.my;

public class CharitableSaleItem {
	/**
	 * 项目售卖日志的自增编号
	 */
	public long sid;
	/**
	 * 项目编号
	 */
	public long cid;
	/**
	 * 售卖时间
	 */
	public long saleTime;
	/**
	 * 售卖次数
	 */
	public int count;
	/**
	 * 售卖单位 1粒 2M 3元
	 */
	public int amountType;
	/**
	 * 售卖大小
	 */
	public double amount;
	/**售卖的流量大小 总计*/
	public double trafficsize;
	/**
	 * 说明
	 */
	public String summary;
	/**
	 * 创建人
	 */
	public String name;

	public String title;
	/**
	 * 图片
	 */
	public String imageUrl;
	/** 总点击流量*/
	public double totalTraffic;
	/** 流量总折算的人民币值*/
	public double totalCash;

	/**
	 * Maps amountType 1 to 3 to unit labels. Any other value returns an empty string, not null.
	 */
	public String getAmountTypeStr() {
		String ret = "";
		switch (amountType) {
		case 1:
			ret = "粒";
			break;
		case 2:
			ret = "M";
			break;
		case 3:
			ret = "元";
			break;
		default:
			break;
		}
		return ret;
	}
}
