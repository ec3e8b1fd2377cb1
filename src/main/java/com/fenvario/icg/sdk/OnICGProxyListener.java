package com.fenvario.icg.sdk;

/**
 * SDK回调接口
 */
public interface OnICGProxyListener {
	/**
	 * 代理状态变化
	 *
	 * @param onUnderProxy 是否正在代理
	 * @param errorCode    状态码 {@link ICGProxyStatus}
	 * @param errorMsg     状态描述
	 */
	void onAgentStateChanged(boolean onUnderProxy, int errorCode, String errorMsg);

	/**
	 * 定时查询的成员提醒（流量单位KB）
	 */
	void onAppUserInfoReceive(int errorCode, String errorMsg, long surplusF, long sumF);

	/**
	 * 手动查询的成员提醒（流量单位KB）
	 */
	void onAppUserInfoReceiveForManual(int errorCode, String errorMsg, long surplusF, long sumF);

	/**
	 * SDK调用异常
	 */
	void onExceptionResult(int errorCode, String errorMsg);
}
