package com.fenvario.icg.sdk.common;

/**
 * 代理工作状态
 */
public enum ProxyStatus {
	//正在申请代理
	AGENT_INITING,
	//代理中
	AGENTING,
	//代理失败
	AGENT_ERROR,
	//不需要代理
	AGENT_NOT_NEED
}
