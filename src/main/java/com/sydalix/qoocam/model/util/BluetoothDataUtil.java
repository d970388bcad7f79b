/*
 * Extracts the manufacturer-specific data (type 0xFF) from a raw BLE scan record by walking its
 * length-type-data structures. It returns a copy of the first such payload, or null for a null,
 * malformed or payload-free record, the same as AppUtil.parseBleManufacturerData.
 */
package com.sydalix.qoocam.model.util;

public class BluetoothDataUtil {


    /**
     * 解析 BLE 广播中的厂商数据
     */
    public static byte[] parseBleManufacturerData(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int index = 0;
        try {
            while (index < scanRecord.length) {
                int len = scanRecord[index++] & 0xFF;
                if (len == 0) {
                    break;
                }
                // len counts the type byte too, so the payload is len - 1 bytes; len 1 yields an
                // empty array.
                int i = len - 1;// data length without type byte
                int type = scanRecord[index++] & 0xFF;
                if (type == 0xFF) {// MANUFACTURER_SPECIFIC_DATA = 0xFF;
                    return extractBytes(scanRecord, index, i);
                }
                index += i;
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    private static byte[] extractBytes(byte[] scanRecord, int start, int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(scanRecord, start, bytes, 0, length);
        return bytes;
    }
}
