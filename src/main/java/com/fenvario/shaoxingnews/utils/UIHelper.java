/*
 * Android helpers that read the app's version, show toasts, inspect connectivity and addresses,
 * and check runtime permissions. isGetPermission needs both the ContextCompat grant and an AppOps
 * mode from getAppOps other than ignored. The per-permission wrappers apply that check only on
 * Android 6.0 and later. getIpAddress chooses between the Wi-Fi address and a scan of network
 * interfaces. log has an empty body, so the log calls made from Tools produce no output.
 */
package com.fenvario.shaoxingnews.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 通用的工具类
 */
public class UIHelper {

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 if the package cannot be found.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager manager = context.getPackageManager();
			PackageInfo packInfo = manager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * 获取版本名称
	 * 
	 * @return 指定包的版本名称
	 */
	public static String getVersionName(PackageManager packageManager,
			String packageName) {

		// Stays null when packageName is not installed.
		String versionName = null;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_CONFIGURATIONS);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * 显示一个提示框
	 */
	public static void showToast(Context context, String string) {
		showToast(context, string, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示一个提示框
	 */
	public static void showToast(Activity activity, int msg) {
		// msg is a string resource ID resolved through the activity.
		showToast(activity, activity.getString(msg), Toast.LENGTH_SHORT);
	}

	/**
	 * 显示一个提示框
	 */
	public static void showToast(Context context, String string, int duration) {
		Toast.makeText(context, string, duration).show();
	}

	/**
	 * 打印日志（当前为空实现）
	 */
	public static void log(String msg) {
	}

	/**
	 * 判断是否有网络
	 */
	public static boolean isNetwork(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is queried again below; having no active network counts as offline.
		if (mConnectivityManager == null
				|| mConnectivityManager.getActiveNetworkInfo() == null) {
			return false;
		} else {

			return mConnectivityManager.getActiveNetworkInfo().isAvailable();
		}
	}

	/**
	 * 判断wifi是否可用
	 */
	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWifi != null) {
				// Reports whether the Wi-Fi network info is available, not whether it is
				// connected; a null context or no Wi-Fi info gives false.
				return mWifi.isAvailable();
			}
		}
		return false;
	}

	public static boolean isGetPermission(String permissionName, String op,
			Context con) {
		boolean hasPermission = true;// 是否有权限
		int permission = 0;
		permission = ContextCompat.checkSelfPermission(con, permissionName);
		hasPermission = getAppOps(con, op);
		// Both the runtime grant and the AppOps mode must allow the operation.
		if (hasPermission && permission == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isGetReadPhonePermission(Context con) {
		boolean hasPermission = true;// 是否有权限
		// Before Android 6.0, permissions are granted at install, so the check is skipped and true
		// is returned; the write, camera and location checks follow the same pattern.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			hasPermission = isGetPermission(Manifest.permission.READ_PHONE_STATE,
					AppOpsManager.OPSTR_READ_PHONE_STATE, con);
		}
		return hasPermission;
	}

	public static boolean isGetWritePermission(Context con) {
		boolean hasPermission = true;// 是否有权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			hasPermission = isGetPermission(
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE, con);
		}
		return hasPermission;
	}

	public static boolean isGetCameraPermission(Context con) {
		boolean hasPermission = true;// 是否有权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			hasPermission = isGetPermission(Manifest.permission.CAMERA,
					AppOpsManager.OPSTR_CAMERA, con);
		}
		return hasPermission;
	}

	public static boolean isGetLocationPermission(Context con) {
		boolean hasPermission = true;// 是否有权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			hasPermission = isGetPermission(
					Manifest.permission.ACCESS_FINE_LOCATION,
					AppOpsManager.OPSTR_FINE_LOCATION, con);
		}
		return hasPermission;
	}

	/**
	 * 仅当操作被忽略(MODE_IGNORED)时返回false
	 */
	public static boolean getAppOps(Context con, String op) {
		AppOpsManager appOpsManager = (AppOpsManager) con
				.getSystemService(Context.APP_OPS_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Checks the op for the current Binder caller's UID together with this app's package
			// name.
			int opMode = appOpsManager.checkOp(op, Binder.getCallingUid(),
					con.getPackageName());
			switch (opMode) {
			// Only MODE_IGNORED denies; any other mode returned here counts as allowed, and
			// versions before 4.4 are always allowed.
			case AppOpsManager.MODE_IGNORED:
				return false;
			default:
				return true;
			}
		}
		return true;
	}

	/**
	 * 针对有时候弹出对话框不能正确获取权限的手机，引导用户手动跳转到设置页面开启权限
	 */
	public static void startAppSettings(Context con) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package:" URI opens this app's own details page in system settings.
		intent.setData(Uri.parse("package:" + con.getPackageName()));
		con.startActivity(intent);
	}

	/**
	 * 获取本机MAC地址
	 * 
	 * @param activity
	 * @return
	 */
	public static String getLocalMacAddress(Context activity) {
		WifiManager wifi = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = wifi.getConnectionInfo();
		// Null when there is no connection info.
		return (info == null) ? null : info.getMacAddress();
	}

	/**
	 * 获取WIFI的IP
	 * 
	 * @param context
	 * @return
	 */
	public static String getIpAddress(Context context) {

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		String ipAddress = null;
		// 返回值； 获取wifi服务 判断wifi是否开启
		if (!wifiManager.isWifiEnabled()) {
			ipAddress = getLocalIpAddress();
		} else {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo == null) {
				ipAddress = null;
			} else {
				ipAddress = intToIp(wifiInfo.getIpAddress());
			}
		}
		return ipAddress;
	}

	/**
	 * 获取Ip 2G/3G/4G
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback address found on any interface, of either
					// address family; null if none is found or the scan fails.
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof InetAddress) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {

		}
		return null;
	}

	/**
	 * IP地址转换
	 * 
	 * @param i
	 * @return
	 */
	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * 获取网络类型：-1无网络，1 Wifi，2/3/4 对应2G/3G/4G，其余返回网络子类型
	 */
	public static int getNetworkType(Context context) {
		int netType = -1;
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info == null)
			return netType;

		// Wi-Fi gives 1, and mobile 2G, 3G and LTE subtypes give 2, 3 and 4; any other type or
		// subtype returns the raw subtype value.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		} else {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
					return 2;
				}
				if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B) {
					return 3;
				}
				if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
					return 4;
				}
			}
			netType = info.getSubtype();
		}
		return netType;
	}
}
