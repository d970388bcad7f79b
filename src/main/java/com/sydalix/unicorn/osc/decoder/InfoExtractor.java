package com.sydalix.unicorn.osc.decoder;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the NAL unit type of an Annex-B frame, as the camera streams it: a start code (00 00 01
 * or 00 00 00 01), then for H.265 (HEVC) a two-byte header whose type is (byte >> 1) & 0x3F, for
 * H.264 a one-byte header whose type is byte & 0x1F.
 */
public class InfoExtractor {

    private static final int NAL_VPS = 32;
    private static final int NAL_SPS = 33;
    private static final int NAL_PPS = 34;
    private static final int H264_NAL_SPS = 7;
    private static final int H264_NAL_PPS = 8;

    /**
     * The length of the start code at offset (3 or 4), or 0 when there is none.
     */
    private static int startCodeLength(byte[] data, int offset) {
        if (offset + 3 < data.length && data[offset] == 0 && data[offset + 1] == 0) {
            if (data[offset + 2] == 1) {
                return 3;
            }
            if (data[offset + 2] == 0 && data[offset + 3] == 1) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * The first header byte of the first unit, or -1 when data does not start with a start code.
     */
    private static int headerByte(byte[] data) {
        if (data == null || data.length < 5) {
            return -1;
        }
        int offset = startCodeLength(data, 0);
        return offset == 0 ? -1 : data[offset] & 0xFF;
    }

    /**
     * The H.265 NAL type of the first unit, or -1 when data does not start with a start code.
     */
    public static int getNalType(byte[] data) {
        int header = headerByte(data);
        return header < 0 ? -1 : (header >> 1) & 0x3F;
    }

    public static boolean isH264SPSNalU(byte[] data) {
        int header = headerByte(data);
        return header >= 0 && (header & 0x1F) == H264_NAL_SPS;
    }

    public static boolean isH264PPSNalU(byte[] data) {
        int header = headerByte(data);
        return header >= 0 && (header & 0x1F) == H264_NAL_PPS;
    }

    /**
     * Splits an Annex-B stream at its start codes and adds each H.265 VPS, SPS and PPS unit (start
     * code included) to its list.
     */
    public static void findVpsSpsPps(byte[] data, List<byte[]> vpsList, List<byte[]> spsList, List<byte[]> ppsList) {
        int start = -1;
        int i = 0;
        while (i <= data.length) {
            int codeLength = i < data.length ? startCodeLength(data, i) : 0;
            if (codeLength > 0 || i == data.length) {
                if (start >= 0) {
                    byte[] unit = Arrays.copyOfRange(data, start, i);
                    if (isVPSNalu(unit)) {
                        vpsList.add(unit);
                    } else if (isSPSNalU(unit)) {
                        spsList.add(unit);
                    } else if (isPPSNalU(unit)) {
                        ppsList.add(unit);
                    }
                }
                if (i == data.length) {
                    break;
                }
                start = i;
                i += codeLength;
            } else {
                i++;
            }
        }
    }

    public static boolean isVPSNalu(byte[] data) {
        return getNalType(data) == NAL_VPS;
    }

    public static boolean isSPSNalU(byte[] data) {
        return getNalType(data) == NAL_SPS;
    }

    public static boolean isPPSNalU(byte[] data) {
        return getNalType(data) == NAL_PPS;
    }

    /**
     * IRAP pictures (BLA, IDR, CRA: types 16-21) are key frames.
     */
    public static boolean isIFrame(byte[] data) {
        int type = getNalType(data);
        return type >= 16 && type <= 21;
    }

    /**
     * Coded slices (types 0-31) carry picture data; parameter sets and SEI do not.
     */
    public static boolean isVideoFrame(byte[] data) {
        int type = getNalType(data);
        return type >= 0 && type < 32;
    }
}
