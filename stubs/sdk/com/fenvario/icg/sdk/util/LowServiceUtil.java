package com.fenvario.icg.sdk.util;

/**
 * Stand-in for the SDK's native tunnel (the lower layer that steers the device's traffic into the
 * proxy routes). No such native library exists on any machine here: this stand-in only records the
 * routes it was given, logs them and answers success (0); it steers no traffic.
 */
public class LowServiceUtil {
	private static final LowServiceUtil instance = new LowServiceUtil();
	private String routes;

	public static LowServiceUtil getInstance() {
		return instance;
	}

	/**
	 * @return 0 成功，小于0失败
	 */
	public synchronized int startLowService(String xAppId, String token, String partySecret, String appRequestUrl, String type,
			String routes, String device, String proxyAddr) {
		this.routes = routes;
		Logger.info("low service start [" + type + "] routes:" + routes + " proxy:" + proxyAddr + " device:" + device);
		return 0;
	}

	/**
	 * @return 0 成功，小于0失败
	 */
	public synchronized int stopLowService() {
		Logger.info("low service stop, routes:" + routes);
		routes = null;
		return 0;
	}
}
