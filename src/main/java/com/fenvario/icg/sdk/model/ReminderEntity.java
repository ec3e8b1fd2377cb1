package com.fenvario.icg.sdk.model;

/**
 * Member reminder, returned by queryMemberRemind. Traffic values are in KB.
 */
public class ReminderEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	public String appId;
	public String mobile;
	//提醒类型 ICGProxyStatus.REMINDER_*
	public int remindType;
	//剩余流量余额
	public long currTrafficBalance;
	//当前流量执行限额
	public long currTrafficLimit;

	public ReminderEntity(int result) {
		this.result = result;
	}
}
