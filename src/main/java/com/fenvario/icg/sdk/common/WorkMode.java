package com.fenvario.icg.sdk.common;

/**
 * 工作模式：NORMAL 移动网络下代理，WIFI 无线网络下代理，NONE 无网络
 */
public enum WorkMode {
	NORMAL, WIFI, NONE
}
