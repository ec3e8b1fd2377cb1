/*
 * Serializable record of one traffic exchange order, with two helpers that turn the int status and
 * convertType codes into Chinese display labels.
 */
package com.fenvario.shaoxingnews.entity;

import java.io.Serializable;

public class OrderItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public long id;
	/**
	 * 兑换的手机号码
	 */
	public String friendMobile;
	/**
	 * 兑换的人昵称
	 */
	public String friendNickName;
	/**
	 * 兑换的流量
	 */
	public String title;
	/**
	 * 兑换数目
	 */
	public double amount;
	/**
	 * 兑换金额单位
	 */
	public String amountUnit;
	/**
	 * 兑换数目
	 */
	public int convertCount;
	/**
	 * 兑换流量数目(兑换金额)
	 */
	public double convertAmount;
	/**
	 * 兑换时间
	 */
	public String time;
	/**
	 * 订单流水单号
	 */
	public String osn;
	/**
	 * 流量兑换订单状态 0进行中1成功2失败
	 */
	public int status = -1;
	/**
	 * 兑换类型 1自己兑换2赠送朋友
	 */
	public int convertType = 1;
	/**
	 * 订单图片
	 */
	public String imageForList;
	/**
	 * 兑换结果需要跳转的连接
	 */
	public String link;
	
	/**
	 * Maps status 0, 1 and 2 to labels; the default -1 and any other code fall through to null. A
	 * freshly built item therefore returns null, and callers must handle that.
	 */
	public String getStatusStr(){
		String ret = null;
		switch (status) {
		case 0:
			ret = "进行中";
			break;
		case 1:
			ret = "交易成功";
			break;
		case 2:
			ret = "交易失败";
			break;

		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Maps convertType 1 or 2 to a label and returns null for any other code; since the field
	 * defaults to 1, a new item yields 自己兑换.
	 */
	public String getConvertTypeStr(){
		String ret = null;
		switch (convertType) {
		case 1:
			ret = "自己兑换";
			break;
		case 2:
			ret = "赠送朋友";
			break;

		default:
			break;
		}
		return ret;
	}
}
