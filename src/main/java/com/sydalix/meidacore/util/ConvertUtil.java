/*
 * Static conversions: hex text to and from bytes, big-endian decoding of numbers from byte arrays,
 * Euler angles from a rotation matrix stored with a row stride of 4, and a field-of-view
 * calculation for stitched video.
 */
package com.sydalix.meidacore.util;

import com.sydalix.common.util.LogU;

import java.nio.ByteBuffer;

public class ConvertUtil {
    private static final String TAG = "ConvertUtil";
    /**
     * Indexed by a 4-bit value to give its uppercase hex digit.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();


    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len/2];
        // Reads two digits per byte, high nibble first: "0AFF" gives 0x0A, 0xFF, and an odd final
        // digit is skipped.
        for (int i = 0; i < len-1; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
                    .digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static String bytesToHex(byte[] bytes , int dataLen) {
        char[] hexChars = new char[dataLen * 2];
        // Only the first dataLen bytes are encoded, as two uppercase digits each.
        for ( int j = 0; j < dataLen; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static final float toFloat(byte[] bb) {
        ByteBuffer buffer = ByteBuffer.wrap(bb);
        return buffer.getFloat();
    }

    public static final float toInt(byte[] bb) {
        ByteBuffer buffer = ByteBuffer.wrap(bb);
        // The big-endian int is returned widened to float.
        return buffer.getInt();
    }
    public static final double toDouble(byte[] bb) {
        ByteBuffer buffer = ByteBuffer.wrap(bb);
        return buffer.getDouble();
    }

    public static final float[] convertToPortrait(float[] rotationMatrix) {

        float[] mat = rotationMatrix;

        double verticalThreshold = 0.01;

        // Elements 0-2, 4-6 and 8-10 form the rotation part; pitch comes from element 6.
        float pitch = (float) Math.asin(mat[6]);

        float yaw, roll;

        // A cos(pitch) below 0.01 means pitch is near ±90°, where yaw and roll cannot be told
        // apart, so yaw is set to 0 and roll takes all of the rotation.
        if (Math.sqrt(1.0 - mat[6] * mat[6]) >= verticalThreshold) {
            roll = (float) Math.atan2(-mat[4], mat[5]);
            yaw = (float) Math.atan2(-mat[2], mat[10]);
        } else {
            roll = (float) Math.atan2(mat[1], mat[0]);
            yaw = 0.0f;
        }



        float[] eulerAngle = new float[3];
        eulerAngle[0] = - pitch;
        eulerAngle[1] = - yaw;
        eulerAngle[2] = - roll;


        float sy = (float)Math.sin(eulerAngle[0]);
        float cy = (float)Math.cos(eulerAngle[0]);
        // Roll gets an extra quarter turn: an identity input gives roll 0, so sz is 1 and cz is 0,
        // and the rebuilt upper 3x3 has rows (0,-1,0), (1,0,0), (0,0,1).
        float sz = (float)Math.sin(eulerAngle[2] + Math.PI / 2.f);
        float cz = (float)Math.cos(eulerAngle[2] + Math.PI / 2.f);
        float sx = (float)Math.sin(eulerAngle[1]);
        float cx = (float)Math.cos(eulerAngle[1]);

        float[] rotationMat = new float[16];
        for( int i = 0; i < 4; i++ ){
            for( int j = 0; j < 4; j++ ){
                rotationMat[i * 4 + j] = 0f;
            }
        }
        // The translation entries stay 0 and element 15 is 1, which makes a homogeneous 4x4
        // result.
        rotationMat[15] = 1f;


        rotationMat[0] = cx * cz + sx * sy * sz;
        rotationMat[1] = cz * sx * sy - sz * cx;
        rotationMat[2] = cy * sx;

        rotationMat[4] = cy * sz;
        rotationMat[5] = cy * cz;
        rotationMat[6] = -sy;

        rotationMat[8] = sz * cx * sy - cz * sx;
        rotationMat[9] = sx * sz + cx * cz * sy;
        rotationMat[10] = cx * cy;

        return rotationMat;



    }

    /**
     *      Convert rotation matrix to euler angle
     * @param mat Rotation Matrix
     */
    public static float[] convertRotationMatrixToEuler(float[] mat) {
        float verticalThreshold = (float) 0.01;

        float pitch = (float) Math.asin(mat[6]);
        float yaw, roll;
        if (Math.sqrt(1 - mat[6] * mat[6]) >= verticalThreshold) {
            roll = (float) Math.atan2(-mat[4], mat[5]);
            yaw = (float) Math.atan2(-mat[2], mat[10]);
        } else {
            roll = (float) Math.atan2(mat[1], mat[0]);
            yaw = 0.0f;
        }
        float[] eulerAngle = new float[3];

        // Each angle is negated and converted to degrees; an input with element 6 equal to 1 gives
        // pitch -90 and takes the near-vertical branch.
        eulerAngle[0] = (float) (-pitch / Math.PI * 180); // head up/down
        eulerAngle[1] = (float) (-yaw / Math.PI * 180); // head left/right
        eulerAngle[2] = (float) (-roll / Math.PI * 180); // head tilt
        return eulerAngle;
    }

    public static void printHexString(byte[] b) {
        LogU.d(TAG,"=============printHexString start ===");
        for (int i = 0; i < b.length; i++) {
            // toHexString drops a leading zero, so single digits are padded: 0x0A prints "0A ".
            // Bytes go to standard output, not to the log that holds the start marker.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            System.out.print(hex.toUpperCase() + " ");
        }
        System.out.println("");
    }
    /**
     * 计算拼接视频的Fovy
     * @param aspectRatio output.width/output.height
     * @param calibrateHFovy camera horizontally fovy
     * @return   拼接视频的Fovy
     */
    public static float caculateFovy(float aspectRatio, float calibrateHFovy){
        // sqrt(aspect²+1) is the diagonal over the height: aspect 4/3 gives 5/3, and an angle of
        // 90° gives tan 45° = 1, vTan 0.6, so fovy is about 61.9°.
        double aspectTan= Math.sqrt(aspectRatio*aspectRatio+1);
        double vTan=Math.tan(Math.toRadians(calibrateHFovy/2))/aspectTan;
        float fovy=(float) Math.toDegrees((float) Math.atan(vTan)*2);
        LogU.i("caculateFovy "+fovy);
        return fovy;
    }

}
