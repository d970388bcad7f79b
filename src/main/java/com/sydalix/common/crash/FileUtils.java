/*
 * File helpers for crash logs. writeText creates missing parent directories and writes the report,
 * replacing any existing file. deleteFile removes a path only when it is a regular file, and
 * returns false for an empty path, a directory or a failed delete.
 */
package com.sydalix.common.crash;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 崩溃日志的文件读写
 */
public class FileUtils {

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    static void writeText(File file, String text) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
