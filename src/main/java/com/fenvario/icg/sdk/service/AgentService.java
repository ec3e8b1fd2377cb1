package com.fenvario.icg.sdk.service;

import com.fenvario.icg.sdk.model.AgentEntity;
import com.fenvario.icg.sdk.model.ReminderEntity;

/**
 * ICG服务器接口
 */
public interface AgentService {
	/**
	 * 申请代理Token
	 */
	AgentEntity getToken(String imsi, String mobile, int networkType, String areaCode);

	/**
	 * 查询成员通知提醒
	 */
	ReminderEntity queryReminder(String appId, String mobile);
}
