/*
 * Static helpers for the news app: date parsing and formatting (relative labels such as 刚刚, 昨天 or
 * a weekday, clock strings, GMT-based durations), number display, MD5 hex digests, string and
 * thumbnail-URL rewriting, JPEG caching and downsampled image decoding, and access to the private
 * "XinDuNews" SharedPreferences store. That store is the shared state. hostIPUrl, hostIPUrlLoad
 * and resourcesUrl read "isDirectional" and "addressName" from it to pick a server base.
 * isCommentZan reads "sessionID" and "is_login" from it before querying the DatabaseManager cache.
 * The date helpers build a fresh SimpleDateFormat on each call, so no formatter is shared between
 * threads.
 */
package com.fenvario.shaoxingnews.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvario.shaoxingnews.entity.CacheContent;
import com.fenvario.shaoxingnews.entity.CacheKey;
import com.fenvario.shaoxingnews.manager.DatabaseManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Tools {
	/**
	 * 根据传入的条件格式化日期：例如yyyyMMdd
	 */
	public static Date getDate(String strTime, String fomart) {
		Date d = null;
		SimpleDateFormat sim = new SimpleDateFormat(fomart, Locale.CHINA);
		try {
			// Returns null rather than throwing when strTime does not match the pattern, so
			// callers must check the result.
			d = sim.parse(strTime);
		} catch (ParseException e) {
		}
		return d;
	}

	/**
	 * 日期格式化为MM-dd
	 */
	public static String dateFormat(long mTime) {
		SimpleDateFormat f = new SimpleDateFormat(
				"MM-dd", Locale.CHINA);
		return f.format(new Date(mTime));
	}

	/**
	 * 以format格式日期显示日期
	 * 
	 * @param format
	 * @return
	 */
	public static String dateFormat(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		return sdf.format(new Date());
	}

	public static String getDateStr(String format) {

		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
		return formatter.format(new Date());
	}
	/**
	 * 以GMT时区格式化给定的毫秒数
	 * 
	 * @param format
	 * @return
	 */
	public static String getDateStr(String format, long timemi) {
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
		// Formatting in GMT lets a millisecond count be shown as an elapsed duration with no zone
		// offset, e.g. 65000 with "mm:ss" gives "01:05".
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return formatter.format(timemi);
	}

	public static String formatTimeMillisecond(long mTime) {
		SimpleDateFormat defaultDownTime = new SimpleDateFormat("mm:ss",
				Locale.CHINA);
		// Minutes and seconds come from the value formatted in the default zone; the hour part is
		// the fixed text "00".
		return "00:" + defaultDownTime.format(new Date(mTime));
	}

	/**
	 * 获取当天0点的时间戳,秒
	 * 
	 * @return
	 */
	public static long getTimesMorning() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// The result is in seconds, not milliseconds; getTimeDDMM compares it with a millisecond
		// time divided by 1000.
		return cal.getTimeInMillis() / 1000;
	}

	public static String getTimeDDMM(long time) {
		String desc = null;
		Date d = new Date(time);
		long today = getTimesMorning();
		// 24小时
		long hourTime = 60 * 60;
		long dayTime = hourTime * 24;
		// 两天
		long twoDayTime = dayTime * 2;
		// Seconds from the given time back to today's local midnight, where a negative value means
		// today; e.g. a time 6 hours before midnight gives 21600, which falls in the 昨天 range.
		long offTime = today - d.getTime() / 1000;
		// The exact values 0 and dayTime match none of the open ranges below, so they fall through
		// to the weekday name.
		if (offTime < 0) {
			desc = "今天";
		} else if (offTime > 0 && offTime < dayTime) {
			desc = "昨天";
		} else if (dayTime < offTime && offTime < twoDayTime) {
			desc = "前天";
		} else {
			// Anything older than two days shows only the weekday, with no date.
			desc = getWeekOfDate(d);
		}
		return desc;
	}

	public static String getWeekOfDate(Date dt) {
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDays directly.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}

	public static String formatDigist(double d) {
		String dft = null;
		if (d == 0) {
			dft = "0";
		} else {
			// Keeps up to four decimals without grouping or trailing zeros, e.g. 1234.50 gives
			// "1234.5" and 3.14159 gives "3.1416".
			DecimalFormat dfr = new DecimalFormat("###0.####");
			dft = dfr.format(d);
		}
		return dft;
	}

	/**
	 * MD5算法产生32位本地密码
	 * 
	 * @param sSecret
	 * @return String
	 */
	public static String getMd5Value(String sSecret) {
		String mesSecret = null;
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input is hashed in that
			// encoding; a null input throws NullPointerException.
			digest.update(sSecret.getBytes());
			StringBuffer buf = new StringBuffer();
			byte b[] = digest.digest();
			int i;
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Bytes are signed, so adding 256 maps e.g. -1 to 255 ("ff"); values below 16 get
				// a leading zero (10 becomes "0a"), so the 16-byte digest always yields 32 hex
				// characters.
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			mesSecret = buf.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		// The result is null only if the MD5 algorithm is unavailable.
		return mesSecret;
	}

	/**
	 * 获取替换string
	 * 
	 * @param resouceStr
	 * @param oldStr
	 * @param newStr
	 * @return
	 */
	public static String getReplaceStr(String resouceStr, String oldStr,
			String newStr) {
		String path = "";
		// String.replace swaps every occurrence, not only the last one the check looks for; when
		// oldStr is absent, the input is returned unchanged.
		if (resouceStr.lastIndexOf(oldStr) != -1) {
			path = resouceStr.replace(oldStr, newStr);
			return path;
		}
		return resouceStr;
	}

	/**
	 * 获取时间的描述。time毫秒
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimeDesc(long time) {
		String desc = null;
		try {
			Date now = new Date();
			long nowtime = now.getTime();
			long between = nowtime - time;

			// 24小时
			long dayTime = 60 * 60 * 24;
			// Elapsed time is counted from now in whole seconds; a future time gives a negative
			// count and is labelled 刚刚 by the first branch.
			long second = between / 1000;

			Calendar cal = Calendar.getInstance();
			cal.setTime(now);
			int currDay = cal.get(Calendar.DAY_OF_MONTH);// 当前的天数，比如10号
															// 就返回10

			Calendar calValue = Calendar.getInstance();
			calValue.setTimeInMillis(time);
			int day = calValue.get(Calendar.DAY_OF_MONTH);
			// Worked case: 90 seconds ago skips the first two branches and gives "1分钟前"; 10 to 60
			// seconds inclusive gives the seconds count.
			if (second < 10) {
				return "刚刚";
			} else if (second <= 60) {
				return second + "秒钟前";
			} else if (second < 60 * 60) {
				return (second / 60) + "分钟前";
			} else if (second < dayTime) {
				// Within 24 hours only the day of the month is compared, so a time from yesterday
				// evening shows the full date while one from this morning shows HH:mm.
				if (currDay == day) {// 表示 就是今天的时间
					return getTimeHM(time);
				} else {
					return getCurrentTimeMillisecond2(time);
				}
			} else {
				return getCurrentTimeMillisecond2(time);
			}
		} catch (ParseException e) {
			return desc;
		}
	}

	public static String getTimeHM(long time) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
		return sdf.format(new Date(time));
	}

	/**
	 * yyyy-MM-dd HH:mm
	 * 
	 * @param mTime
	 * @return
	 */
	public static String getCurrentTimeMillisecond2(long mTime) {
		return getCurrentTimeMillisecond(mTime, "yyyy-MM-dd HH:mm");
	}

	public static String getCurrentTimeMillisecond(long mTime, String format) {
		SimpleDateFormat f = new SimpleDateFormat(format, Locale.CHINA);
		return f.format(new Date(mTime));
	}

	/**
	 * format= MM-dd HH:mm
	 * 
	 * @param mTime
	 * @return
	 */
	public static String getCurrentTimeMillisecond(long mTime) {
		return getCurrentTimeMillisecond(mTime, "MM-dd HH:mm");
	}

	public static String saveFileNative(Context context, Bitmap bitmap,
			String imageName) {
		if (SDCard.SDCardExist(context)) {
			File jsonDir = new File(SDCard.getSDCardPath(context)
					+ Constants.CACHE_IMG_PATH);
			if (!jsonDir.exists()) {
				jsonDir.mkdirs();
			}
			// Files are named imageName plus ".JPEG" under the cache image folder; an existing
			// file with that name is deleted and rewritten.
			File cacheFile = new File(jsonDir, imageName + ".JPEG");
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(cacheFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
				UIHelper.log("图片缓存到本地!");
				// The path is returned only after finally has flushed and closed the stream; null
				// is returned when no SD card is reported or writing throws.
				return cacheFile.getAbsolutePath();
			} catch (Exception e) {
				UIHelper.log("图片缓存本地错误!");
			} finally {
				if (outStream != null) {
					try {
						outStream.flush();
						outStream.close();
					} catch (Exception e) {
						UIHelper.log("图片缓存流关闭错误!");
					}
				}
			}
		}
		return null;

	}

	public static Bitmap revitionImageSize(String path) {
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(new File(path)));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The first pass reads only the dimensions and consumes the stream, which is why a
			// second stream is opened below.
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int i = 0;
			// Finds the smallest shift i at which both sides fit within 1000 px, e.g. 3000x2000
			// needs i=2 (750x500), giving inSampleSize 4.
			while (true) {
				if ((options.outWidth >> i <= 1000)
						&& (options.outHeight >> i <= 1000)) {
					break;
				}
				i++;
			}
			in = new BufferedInputStream(
					new FileInputStream(new File(path)));
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			// Any exception, including a missing file, yields null.
			return null;
		}

	}

	/********************* 存储参数Start *********************/
	// 存取XinDu参数
	public static SharedPreferences getXinDuSp(Context app) {
		// All XinDu parameters live in one private preferences file named "XinDuNews".
		SharedPreferences sp = app.getSharedPreferences("XinDuNews",
				Context.MODE_PRIVATE);
		return sp;
	}

	public static boolean updateXinDuSp(Context app, String k, String v) {
		SharedPreferences.Editor edit = getXinDuSp(app).edit();
		// commit() writes synchronously and returns whether the write succeeded.
		return edit.putString(k, v).commit();
	}

	public static boolean updateXinDuSp(Context app,
			HashMap<String, String> paramsMap) {
		SharedPreferences.Editor edit = getXinDuSp(app).edit();
		Iterator<String> iterator = paramsMap.keySet().iterator();
		String key;
		while (iterator.hasNext()) {
			key = iterator.next();
			// All pairs go into one editor, so a single commit stores them together.
			edit.putString(key, paramsMap.get(key));
		}
		return edit.commit();
	}

	public static Map<String, ?> getXinDuParams(Context app) {
		SharedPreferences sp = getXinDuSp(app);
		return sp.getAll();
	}

	public static String getXinDuParam(Context app, String key) {
		return getXinDuSp(app).getString(key, null);
	}

	public static boolean clearXinDuSp(Context app) {
		SharedPreferences.Editor edit = getXinDuSp(app).edit();
		return edit.clear().commit();
	}

	/********************* 存储参数End *********************/
	/**
	 * 格式化String--><Long>
	 */
	public static long getStringFormatLong(String paramStr) {
		// Empty input gives 0; non-numeric text makes Long.parseLong throw NumberFormatException.
		return StringUtils.isEmpty(paramStr) ? 0L : Long.parseLong(paramStr);
	}

	/**
	 * 格式化String-->Boolean 是否选中？
	 */
	public static boolean getStringFormatBoolean(String paramStr) {
		// Boolean.parseBoolean is true only for "true" in any letter case, so any other stored
		// text reads as false.
		return StringUtils.isEmpty(paramStr) ? false : Boolean
				.parseBoolean(paramStr);
	}

	public static String hostIPUrl(Context app) {
		String host = Constants.host("http://203.0.113.10:8081/");
		// When "isDirectional" is stored as "true", the stored "addressName" replaces the default
		// host as the base. hostIPUrlLoad and resourcesUrl make the same choice and differ only in
		// the path appended.
		boolean isDirectional = getStringFormatBoolean(getXinDuParam(app,
				"isDirectional"));
		if (isDirectional) {
			host = getXinDuParam(app, "addressName") + "app/msgResp";
		} else {
			host += "app/msgResp";
		}
		return host;
	}

	public static String hostIPUrlLoad(Context app) {
		String host = Constants.host("http://203.0.113.10:8081/");
		boolean isDirectional = getStringFormatBoolean(getXinDuParam(app,
				"isDirectional"));
		if (isDirectional) {
			host = getXinDuParam(app, "addressName") + "f/app/msgResp";
		} else {
			host += "f/app/msgResp";
		}
		return host;
	}

	public static String resourcesUrl(Context app) {
		// Returns the base alone, with no endpoint path.
		String res = Constants.host("http://203.0.113.10:8081/");
		boolean isDirectional = getStringFormatBoolean(getXinDuParam(app,
				"isDirectional"));
		if (isDirectional) {
			res = getXinDuParam(app, "addressName");
		}
		return res;
	}

	public static String getReadNum(int nums) {
		String numStr = "";
		if (nums > 10000) {
			// Above 10000 the count is shown in ten-thousands with the hundreds after the point,
			// e.g. 12345 gives i=1, j=2345, k=23 and "1.23万"; exactly 10000 stays as plain digits.
			int i = nums / 10000;
			int j = nums % 10000;
			int k = j / 100;
			numStr = String.valueOf(i) + "." + String.valueOf(k) + "万";
		} else {
			numStr = String.valueOf(nums);
		}
		return numStr;
	}

	public static boolean isCommentZan(long commentId, Context context,
			DatabaseManager dbManager) {
		String sessionId = getXinDuParam(context, "sessionID");
		boolean isLogin = getStringFormatBoolean(getXinDuParam(context,
				"is_login"));
		// Only a logged-in user with a non-empty session ID can have a recorded like; otherwise
		// false is returned with no database lookup.
		if (dbManager != null && isLogin
				&& !StringUtils.isEmpty(sessionId)) {
			// The key joins the NEWSITEM prefix, the session ID and the comment ID, e.g. session
			// "abc" and comment 42 give prefix + "abc42"; any cached row under it means liked.
			String key = CacheKey.NEWSITEM.getKey() + sessionId + commentId;
			List<CacheContent> list = dbManager.findKeyCache(key);
			if (list.size() > 0)
				return true;
			else
				return false;
		} else {
			return false;
		}

	}
	/**
	 * 传入_代表是缩略图url
	 * @param imageUrl
	 * @return
	 */
	public static String getThumbImageUrl(String imageUrl) {
		// An underscore anywhere in the URL marks it as already a thumbnail; otherwise "thumb_" is
		// inserted before the last path segment, e.g. "/img/a.jpg" becomes "/img/thumb_a.jpg".
		if(!imageUrl.contains("_")){
			int index = imageUrl.lastIndexOf("/") + 1;
			String folder = imageUrl.substring(0, index);
			String fileName = imageUrl.substring(index);
			return folder+"thumb_"+fileName;
		}
		return imageUrl;
	}
}
