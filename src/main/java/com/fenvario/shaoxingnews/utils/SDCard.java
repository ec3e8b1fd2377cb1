/*
 * Reports usable external storage only when it is mounted and UIHelper.isGetWritePermission allows
 * writing; getSDCardPath repeats that check and returns the storage root with a trailing
 * separator, or null.
 */
package com.fenvario.shaoxingnews.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SDCard {

	/**
	 * -----------判断SDCard是否存在-----------
	 */
	public static boolean SDCardExist(Context context) {
		String extStorage = Environment.MEDIA_MOUNTED;
		String sdCardState = Environment.getExternalStorageState();
		// Storage that is mounted read-only, or a missing write permission, makes this false.
		if (sdCardState.equals(extStorage) && UIHelper.isGetWritePermission(context))
			return true;
		else
			return false;
	}

	/** 获取SD根目录,若无SDCard,返回null */
	public static String getSDCardPath(Context context) {
		if (SDCardExist(context)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		} else
			return null;
	}

}
