package com.sydalix.meidacore.parser;

import java.util.Locale;

/**
 * The file extensions the media engine opens, told apart by name.
 */
public class SupportExtension {
    private static final String[] VIDEO = {"mp4", "mov", "insv", "m4v", "3gp", "mkv", "ts"};
    private static final String[] PHOTO = {"jpg", "jpeg", "png", "dng", "insp", "heic", "webp", "bmp"};

    public static boolean isVideo(String path) {
        return has(path, VIDEO);
    }

    public static boolean isPhoto(String path) {
        return has(path, PHOTO);
    }

    /** The extension after the last '.', lower case, ignoring a query ("?...") of a uri. */
    private static boolean has(String path, String[] extensions) {
        if (path == null) {
            return false;
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return false;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String e : extensions) {
            if (e.equals(extension)) {
                return true;
            }
        }
        return false;
    }
}
