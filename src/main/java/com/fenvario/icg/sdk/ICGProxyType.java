/*
 * Maps each proxy mode to the integer proxyType code that the ICG server uses.
 */
package com.fenvario.icg.sdk;

/**
 * 代理类型，值与ICG服务器返回的proxyType对应
 */
public enum ICGProxyType {
	HTTP(1), SOCKET(2);

	private int proxyType;

	private ICGProxyType(int proxyType) {
		this.proxyType = proxyType;
	}

	public int getProxyType() {
		return proxyType;
	}
}
