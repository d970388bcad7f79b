/*
 * Computes MD5 digests as 32-character lowercase hex strings, one for the UTF-8 bytes of a string
 * and one for a file's full contents.
 */
package com.sydalix.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class MD5Encoder {

    /**
     * Errors, including a NullPointerException for a null str, propagate to the caller.
     */
    public static String encode(String str) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] bytes = md.digest(str.getBytes("UTF-8"));

        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            int temp = aByte & 0xFF;
            // Masking with 0xFF gives 0–255, and a value under 0x10 gets a leading zero so each
            // byte is two digits: 0x0a becomes "0a", not "a".
            if (temp < 0x10) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Integer.toHexString(temp));
        }

        return stringBuilder.toString();
    }

    public static String getMd5ByFile(File file)
    {
        String value = null;
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(file);
            // Maps the whole file read-only instead of reading it in a loop. Any failure here or
            // in hashing is printed and leaves the result null.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY,
                    0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // Signum 1 keeps the digest positive. %032x restores the zeros that BigInteger drops
            // when the digest starts with 0x00.
            BigInteger bi = new BigInteger(1, md5.digest());
            value = String.format("%032x", bi);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
}
