/*
 * Writes messages to logcat under the SDK tag; debug messages are written only after
 * setDebug(true). It also keeps the latest 200 messages as "LEVEL/millis: text" strings in one
 * list, locked on itself for access from several threads.
 */
package com.fenvario.icg.sdk.util;

import android.util.Log;

import com.fenvario.icg.sdk.common.Constants;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * SDK日志：输出到android.util.Log，并在内存中缓存最近的日志
 * debug 只在调试模式下输出
 */
public class Logger {
	private static final int CACHE_SIZE = 200;
	private static final LinkedList<String> cache = new LinkedList<String>();
	private static boolean isDebug = false;

	public static void setDebug(boolean debug) {
		isDebug = debug;
	}

	public static void debug(String msg) {
		if (isDebug) {
			Log.d(Constants.SDK_NAME, msg);
			cache("D", msg);
		}
	}

	public static void info(String msg) {
		Log.i(Constants.SDK_NAME, msg);
		cache("I", msg);
	}

	public static void warn(String msg) {
		Log.w(Constants.SDK_NAME, msg);
		cache("W", msg);
	}

	public static void error(String msg) {
		Log.e(Constants.SDK_NAME, msg);
		cache("E", msg);
	}

	/**
	 * 清除日志缓存
	 *
	 * @param keepErrors 是否保留错误日志
	 */
	public static void clearCache(boolean keepErrors) {
		synchronized (cache) {
			if (!keepErrors) {
				cache.clear();
				return;
			}
			// With keepErrors, only entries with the "E/" prefix stay, so error history survives
			// the clear.
			for (Iterator<String> it = cache.iterator(); it.hasNext(); ) {
				if (!it.next().startsWith("E/"))
					it.remove();
			}
		}
	}

	private static void cache(String level, String msg) {
		synchronized (cache) {
			cache.add(level + "/" + System.currentTimeMillis() + ": " + msg);
			// Adding the 201st entry drops the oldest, which keeps the list at CACHE_SIZE entries
			// at most.
			if (cache.size() > CACHE_SIZE)
				cache.removeFirst();
		}
	}
}
