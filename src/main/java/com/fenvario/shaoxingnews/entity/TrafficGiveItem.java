/*
 * Public-field holder for one traffic gift record, using Date and BigDecimal where other entities
 * use long times and double amounts.
 */
package com.fenvario.shaoxingnews.entity;

import java.math.BigDecimal;
import java.util.Date;

public class TrafficGiveItem {

	/** 赠送发起时间 */
	public Date launchTime;

	/** 赠送数目 */
	public BigDecimal amount;
	 
	/** 赠送发起人名称 */
	public String nickName;
	 
	/** 赠送接收人名称 */
	public String unionNickName;
 
	public String customerNum;
	public Long customerId;
	public Long customerJoinId;
	/** 对话描述 */
	public String message;

	/**
	 * Boxed Integer and Long fields such as this one start as null, not zero, so unboxing them
	 * before assignment throws NullPointerException.
	 */
	public Integer launchType;

	public Integer amountType;

	public Integer result ;

	public String loginName;

	public Long unionPeopleId;

	public Long peopleId;

	public String unionLoginName;

	public Date createTime;

	public String createUser;

	public String createUserName;
}
