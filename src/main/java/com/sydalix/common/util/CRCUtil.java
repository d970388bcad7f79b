/*
 * Computes CRC32 checksums of files or streams by reading them in 64 KiB chunks. Both entry points
 * log and return 0 when reading fails, and the stream version also returns 0 for a null stream.
 */
package com.sydalix.common.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * 固件与文件的 CRC32 校验值；读取失败时为 0
 */
public class CRCUtil {

    private static final String TAG = CRCUtil.class.getSimpleName();

    public static long CalCRC(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            return crc(in);
        } catch (Exception e) {
            LogU.e(TAG, "CalCRC " + filePath + " " + e);
            return 0;
        }
    }

    /**
     * The stream is read to its end; where it supports mark/reset it is rewound afterwards, so the
     * caller can still send it.
     */
    public static long CalCRC(InputStream in) {
        if (in == null) {
            return 0;
        }
        try {
            boolean rewind = in.markSupported();
            if (rewind) {
                // The read limit is Integer.MAX_VALUE so that reset stays valid however long the
                // stream is.
                in.mark(Integer.MAX_VALUE);
            }
            long value = crc(in);
            if (rewind) {
                in.reset();
            }
            return value;
        } catch (IOException e) {
            LogU.e(TAG, "CalCRC " + e);
            return 0;
        }
    }

    private static long crc(InputStream in) throws IOException {
        CRC32 crc32 = new CRC32();
        byte[] buffer = new byte[64 * 1024];
        int len;
        // Only the len bytes actually read are fed to the checksum, since the last chunk is
        // usually short.
        while ((len = in.read(buffer)) != -1) {
            crc32.update(buffer, 0, len);
        }
        return crc32.getValue();
    }
}
