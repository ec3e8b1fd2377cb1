/*
 * Reads the subscriber IMSI and the active network's state from system services. The IMSI is kept
 * in a static field: init always rereads it, getImsi reads it only while the cached value is
 * empty, and hasImsi reports whether that yields anything. The network methods query
 * ConnectivityManager on each call and keep nothing.
 */
package com.fenvario.icg.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息：IMSI与网络状态
 */
public class DeviceUtils {
	/**
	 * Shared by all callers; null or empty means it has not been read yet or is unavailable.
	 */
	private static String imsi;

	/**
	 * 重新读取并缓存IMSI
	 */
	public static void init(Context context) {
		imsi = readImsi(context);
	}

	public static boolean hasImsi(Context context) {
		return !TextUtils.isEmpty(getImsi(context));
	}

	public static String getImsi(Context context) {
		// An empty value is retried on every call, so a permission granted later is picked up
		// without calling init.
		if (TextUtils.isEmpty(imsi)) {
			imsi = readImsi(context);
		}
		return imsi;
	}

	private static String readImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		} catch (SecurityException e) {
			// 没有READ_PHONE_STATE权限，或系统不允许读取
			Logger.error("read imsi error:" + e.getMessage());
			// Callers then see null, which hasImsi reports as false.
			return null;
		}
	}

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 网络类型：-1无网络，1 Wifi，2/3/4 对应2G/3G/4G，其余返回网络子类型
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null)
			return -1;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return 1;
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return 2;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return 3;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return 4;
			default:
				break;
			}
		}
		// Reached for mobile subtypes not listed above, such as HSPA+, and for any active network
		// that is neither Wi-Fi nor mobile; the raw subtype value is returned.
		return info.getSubtype();
	}

	/**
	 * 网络名称，如 WIFI、MOBILE/LTE，无网络为 NONE
	 */
	public static String getNetworkName(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null)
			return "NONE";
		String sub = info.getSubtypeName();
		// For example, mobile on LTE gives "MOBILE/LTE", and Wi-Fi with an empty subtype name
		// gives just "WIFI".
		return TextUtils.isEmpty(sub) ? info.getTypeName() : info.getTypeName() + "/" + sub;
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// Unlike getNetworkType, these two also require isConnected, so a network that is still
		// connecting counts as not connected.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
