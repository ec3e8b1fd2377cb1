package com.fenvario.icg.sdk.service;

/**
 * HttpClient应答回调
 */
public interface ResponseCallback {
	/**
	 * @param error       是否出错
	 * @param responseMsg 应答内容，出错时为错误描述
	 */
	void onResponse(boolean error, Object responseMsg);
}
