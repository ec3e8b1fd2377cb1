/*
 * Builds the AgentService for a work environment. Only PRODUCTION is supported; any other value,
 * null included, logs an error and returns null, which callers must check.
 */
package com.fenvario.icg.sdk.service;

import com.fenvario.icg.sdk.common.WorkEnvironment;
import com.fenvario.icg.sdk.util.Logger;

/**
 * 按工作环境创建ICG服务
 */
public class ServiceFactory {
	public static AgentService create(WorkEnvironment environment, String icgServer, String partyId, String partySecret, String appId, String appSign) {
		if (environment != WorkEnvironment.PRODUCTION) {
			Logger.error("unknown work environment: " + environment);
			return null;
		}
		return new IcgApiServiceImpl(icgServer, partyId, partySecret, appId, appSign);
	}
}
