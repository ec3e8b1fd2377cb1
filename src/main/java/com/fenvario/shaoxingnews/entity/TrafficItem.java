/*
 * Holds one traffic give or ask request and derives display labels from the reqStatus and
 * reqResult codes.
 */
package com.fenvario.shaoxingnews.entity;

/**
 * 流量赠送与索要项
 * 
 */
public class TrafficItem {
	/** 赠送 */
	public final static int CIRCULATE_TYPE_GIVE = 1;
	/** 索要 */
	public final static int CIRCULATE_TYPE_ASK = 2;
	/**
	 * 请求ID
	 */
	public long id;
	/**
	 * 请求对方Id
	 */
	public long friendId;
	/**
	 * 请求对象帐号
	 */
	public String friendLoginName;
	/**
	 * 请求对象昵称
	 */
	public String friendNickName;
	/**
	 * 请求对象头像
	 */
	public String friendHeaderImg;
	/**
	 * 请求类型
	 * 
	 * @see CIRCULATE_TYPE_*
	 */
	public int reqStatus;
	/**
	 * 金额
	 */
	public double reqAmount;
	/**
	 * 申请说明
	 */
	public String reqMsg;
	/**
	 * 审核结果
	 */
	public int reqResult;
	/**
	 * 请求说明
	 */
	public String friendMsg;
	/** 赠送或索要发起人 */
	public long reqPeopleId;
	/**
	 * 索要时间(创建时间)
	 */
	public long reqTime;
	
	/**
	 * The label depends on both fields. A reqResult of 0, 1 or 2 picks a pair of labels, and
	 * reqStatus 1 (CIRCULATE_TYPE_GIVE) selects the give-side wording while any other status,
	 * including 2, gets the ask-side wording. For example, reqResult 1 with reqStatus 2 gives 同意.
	 * Any other result gives 未知.
	 */
	public String getReqResult(){
		String ret;
		switch (reqResult) {
		case 0:
			if(reqStatus == 1)
				ret = "进行中";
			else
				ret = "等待答复";
			break;
		case 1:
			if(reqStatus == 1)
				ret = "成功";
			else
				ret = "同意";
			break;
		case 2:
			if(reqStatus == 1)
				ret = "失败";
			else
				ret = "拒绝";
			break;
		default:
			ret = "未知";
			break;
		}
		
		return ret;
	}
	
	/**
	 * Shares its name with the int field but returns a String label. Codes 1 and 2 match the
	 * CIRCULATE_TYPE constants, and anything else, including the default 0, yields 未知.
	 */
	public String getReqStatus(){
		String ret;
		switch (reqStatus) {
		case 1:
			ret = "赠送";
			break;
		case 2:
			ret = "索要";
			break;
		default:
			ret = "未知";
			break;
		}
		
		return ret;
	}

}
