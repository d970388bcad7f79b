/*
 * Copies chosen top-level boxes from a box-structured stream, read through a content URI, into the
 * file at path. Each box starts with a 4-byte big-endian size and a 4-byte type, and a size of 1
 * means a 64-bit size follows. Boxes typed kfix or kvar are written out whole, header included,
 * and all other boxes are skipped. It returns true when the walk ends, whether at end of stream or
 * at a malformed header, and false if any exception is raised.
 */
package com.sydalix.meidacore.tag;

import android.content.Context;
import android.net.Uri;

import com.sydalix.common.util.LogU;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class KdBoxExtractor {

    public static boolean extract(Context ctx, Uri uri, String path) {
        try (
                FileOutputStream os = new FileOutputStream(path);
                InputStream is = ctx.getContentResolver().openInputStream(uri)) {

            byte[] type = new byte[4];
            byte[] buf = new byte[4];

            while (true) {
                if (is.read(buf) != 4) {
                    LogU.w("invalid size");
                    break;
                }

                if (is.read(type) != 4) {
                    LogU.w("invalid name");
                    break;
                }

                // The size includes the header, so 8 is taken off, or 16 for the 64-bit form; a
                // size of 0 therefore gives a negative body length and ends the walk.
                long sz = KdBoxParser.getBe(buf);
                long hdrsz = 8;

                byte[] buf64 = new byte[8];
                if (sz == 1) {
                    if (is.read(buf64) != 8) {
                        break;
                    }
                    sz = KdBoxParser.getBe(buf64);
                    hdrsz += 8;
                }

                sz -= hdrsz;

                if (sz < 0) {
                    LogU.w("invalid box size "+sz);
                    break;
                }

                final String name = new String(type, StandardCharsets.UTF_8);
                if (name.equals("kfix") || name.equals("kvar")) {
                    os.write(buf);
                    os.write(type);
                    // The 64-bit size field is copied too, so the written header matches the
                    // source byte for byte.
                    if (hdrsz == 16) {
                        os.write(buf64);
                    }
                    // Copies the body in chunks of at most 1 MiB; at end of stream copying stops,
                    // and the next header read then ends the walk.
                    byte[] b = new byte[1024 * 1024];
                    while (sz > 0) {
                        int readSize = (int)(sz > b.length ? b.length : sz);
                        int n = is.read(b, 0, readSize);
                        if (n < 0) {
                            break;
                        }
                        os.write(b, 0, n);
                        sz -= n;
                    }
                    continue;
                }

                // A short skip is treated as the end of usable data.
                if (is.skip(sz) != sz) {
                    LogU.w("Invalid length to skip");
                    break;
                }
            }

            return true;
        } catch (Exception e) {
            LogU.e("error extracting kd box");
            e.printStackTrace();
            return false;
        }
    }
}
