package com.fenvario.icg.sdk.common;

/**
 * 工作环境
 */
public enum WorkEnvironment {
	//生产环境
	PRODUCTION
}
