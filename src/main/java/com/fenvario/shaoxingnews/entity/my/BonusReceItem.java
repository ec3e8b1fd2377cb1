package com.fenvario.shaoxingnews.entity.my;

/**
 * receAmount is read with receAmountUnit. receTime is a primitive long and is 0 when unset.
 */
public class BonusReceItem {
	/**
	 * 领取流量的ID
	 */
	public long id;
	/**
	 * 领取流量解释
	 */
	public String msg;
	/**
	 * 领取流量单位
	 */
	public String receAmountUnit;
	/**
	 * 领取的流量值
	 */
	public double receAmount;
	/**
	 * 领取的流量订单
	 */
	public String receOrder;
	/**
	 * 领取的人昵称
	 */
	public String name;
	/**
	 * 领取的人头像
	 */
	public String headerImg;
	/**
	 * 领取的时间
	 */
	public long receTime;

}
