/*
 * Null-safe string checks and small formatters. isEmail and isNumeric return false for null or
 * empty input instead of throwing.
 */
package com.fenvario.shaoxingnews.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * Requires a local part of word characters, dots, plus signs or hyphens, then an @, then a
     * domain with at least one dot-separated label after the first.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Accepts ASCII digits only, so signs, decimal points and spaces all fail.
     */
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");

    /**
     * null 或 ""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null 或只含空白
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String formatDigist(double d) {
        return Tools.formatDigist(d);
    }

    /**
     * null 转为 ""
     */
    public static String getStrFormat(String str) {
        return str == null ? "" : str;
    }

    /**
     * 左边补0到指定长度，如 ("1200", 9) -> "000001200"
     */
    public static String zeroPadString(String str, int length) {
        StringBuilder sb = new StringBuilder();
        // Adds nothing when the string already meets the length, and a longer string comes back
        // whole, never cut.
        for (int i = str.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(str).toString();
    }

    public static boolean isEmail(String str) {
        return !isEmpty(str) && EMAIL.matcher(str).matches();
    }

    /**
     * 是否全是数字
     */
    public static boolean isNumeric(String str) {
        return !isEmpty(str) && NUMERIC.matcher(str).matches();
    }
}
