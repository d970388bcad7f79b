/*
 * Appends the whole content of a second file to the end of an MP4 file. Before appending,
 * addKandaoBox walks the MP4's top-level boxes by reading each 4-byte big-endian length and 4-byte
 * type, and collects and logs them as Box records. The walk only reads; the append reopens the
 * file and writes after its current end. Box shows its type as four characters, falling back to
 * hex through bytesToHexString. Failures are printed and turned into a false return rather than
 * thrown.
 */
package com.sydalix.unicorn.download;

import com.sydalix.common.util.LogU;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class Mp4Util {
    private static String TAG = "Mp4Util";

    /**
     * One top-level box as found by the scan: its declared size, its four-byte type code and the
     * file offset where its header starts; the scan leaves end_pos at 0.
     */
    static class Box {
        byte[] type;
        int len;
        long start_pos;
        long end_pos;

        /**
         * Copies exactly four bytes of type into a fresh array, so the caller can reuse its read
         * buffer for the next box; a type array shorter than four bytes throws.
         */
        public Box(int len, byte[] type) {
            super();
            this.type = new byte[type.length];
            this.len = len;
            System.arraycopy(type, 0, this.type, 0, 4);
        }

        /**
         * Formats the first four type bytes as characters, e.g. bytes 0x66 0x74 0x79 0x70 give
         * "ftyp". If formatting throws, the hex form is returned instead, and null is returned
         * when no type is set.
         */
        public String getBoxTypeString() {
            String type = null;
            if (this.type != null) {
                try {
                    type = String.format("%c%c%c%c", this.type[0], this.type[1],
                            this.type[2], this.type[3]);
                } catch (Exception e) {
                    e.printStackTrace();
                    type = bytesToHexString(this.type);
                }

            }
            return type;

        }

        @Override
        public String toString() {
            return " len= " + len + " type= [" + getBoxTypeString()
                    + "] start_pos= " + start_pos + " end_pos= " + end_pos;
        }

    }

    /**
     * Returns true only when the second file's bytes were written after the MP4's end. The MP4
     * must be writable, since it is opened "rw" even for the scan, and a missing second file
     * returns false after closing the MP4.
     */
    public static boolean addKandaoBox(String mp4File, String kandaoFile) {

        RandomAccessFile mp4;
        long fileLength = 0;
        try {
            mp4 = new RandomAccessFile(mp4File, "rw");
            fileLength = mp4.length();
            LogU.d(TAG, "fileLength " + fileLength);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        RandomAccessFile kandaoBox = null;
        try {
            kandaoBox = new RandomAccessFile(kandaoFile, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                mp4.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return false;
        }

        List<Box> boxList = new ArrayList<Mp4Util.Box>();
        long pos = 0;
        byte[] data = new byte[4];
        // Each pass reads an 8-byte header at pos and jumps by the declared length, e.g. a box at
        // 0 with length 32 moves pos to 32, and one at 32 with length 1000 moves it to 1032. The
        // loop ends once pos reaches fileLength or a read throws.
        while (pos < fileLength) {
            try {
                mp4.seek(pos);
                // get box length
                mp4.read(data);
                int len = byteArrayToInt(data);
                // get box type
                mp4.read(data);
                // data is shared by the length and type reads and by every pass, so the type must
                // be copied into the Box here before the next read overwrites it.
                Box box = new Box(len, data);
                box.start_pos = pos;
                boxList.add(box);
                // a length of 0 means the box extends to the end of the file
                pos = (len == 0) ? fileLength : pos + len;
                LogU.d(TAG, " box " + box);

            } catch (IOException e) {
                e.printStackTrace();
                break;
            }

        }

        // The scanning handle is closed before a second "rw" handle is opened for the append.
        try {
            mp4.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        RandomAccessFile mp4Append = null;
        try {
            mp4Append = new RandomAccessFile(mp4File, "rw");

            // append the kandao box at the end of the mp4 file
            long mp4FileLen = mp4Append.length();
            mp4Append.seek(mp4FileLen);
            // The whole second file is read into one array sized by its length cast to int, and
            // written in one call after seeking to the MP4's current end, so the MP4 grows by
            // exactly the array's size.
            int kandaoBoxLen = (int) kandaoBox.length();
            LogU.d(TAG, "mp4File " + mp4FileLen + " kandaoBoxLen= "
                    + kandaoBoxLen);
            byte[] temp = new byte[kandaoBoxLen];
            kandaoBox.read(temp);

            mp4Append.write(temp);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (mp4Append != null) {
                    mp4Append.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                kandaoBox.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return false;
        }

        try {
            mp4Append.close();
            kandaoBox.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LogU.d(TAG, "add kandao box success");
        return true;
    }

    /**
     * Renders each byte as " 0x" plus its unsigned hex digits with no zero padding, e.g. {0x0A,
     * 0xFF} gives " 0xa 0xff"; null or empty input returns null.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = " 0x" + Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    // big-endian 4 bytes to int
    private static int byteArrayToInt(byte[] bytes) {

        // Each byte is masked with 0xff before shifting so negative bytes do not sign-extend, e.g.
        // 00 00 01 00 gives 256; a first byte of 0x80 or more yields a negative int.
        return ((((bytes[3] & 0xff) << 0) | ((bytes[2] & 0xff) << 8)
                | ((bytes[1] & 0xff) << 16) | ((bytes[0] & 0xff) << 24)));
    }

}
