package com.sydalix.meidacore.parser.mp4;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.tag.KdBoxParser;

import java.util.Collections;

/**
 * Reads the camera's tagged boxes ("kfix", "kvar") of an MP4 file.
 */
public class Mp4Util {

    /**
     * The raw data of one tag of the first top-level box named boxName, or null when the file,
     * box or tag is missing.
     */
    public static byte[] readTagData(String boxName, String tag, String path) {
        try {
            KdBoxParser parser = new KdBoxParser(path, boxName, Collections.singletonList(tag));
            return parser.getData(tag);
        } catch (Exception e) {
            LogU.w("readTagData " + boxName + "/" + tag + " of " + path + ": " + e);
            return null;
        }
    }
}
