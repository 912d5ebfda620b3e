/*
 * Sums file sizes recursively, so a folder counts as the total of every file under it. Also
 * formats a byte count with two decimals in the largest unit it reaches.
 */
package com.melraren.meeting.utils;

import java.io.File;
import java.text.DecimalFormat;

/** File sizes: a file's or a folder's total, and as text. */
public class FileUtil {

    public static long getFileSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for a folder it cannot list, and such a folder then counts as 0.
        if (files != null) {
            for (File f : files) {
                size += getFileSize(f);
            }
        }
        return size;
    }

    /** e.g. "512B", "1.50KB", "2.00MB", "1.00GB". */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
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
