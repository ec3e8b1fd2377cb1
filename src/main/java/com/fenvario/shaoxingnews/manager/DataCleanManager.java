/*
 * Measures a file or a directory tree in bytes and formats a byte count with a binary unit.
 */
package com.fenvario.shaoxingnews.manager;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小计算
 */
public class DataCleanManager {

    /**
     * 文件或目录的大小(字节), 目录递归计算; 不存在时为0
     */
    public static long getFileSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for a missing path or an unreadable directory, and such a path
        // then counts as 0.
        if (files != null) {
            for (File f : files) {
                size += getFileSize(f);
            }
        }
        return size;
    }

    /**
     * 格式化大小, 如 512B, 1.50KB, 2.00MB, 1.00GB
     */
    public static String FormetFileSize(long size) {
        // For example, 1536 bytes gives 1536/1024.0 = 1.5, formatted as "1.50KB"; 1023 stays
        // "1023B".
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
