/*
 * Reads and writes stabilization metadata for a media file along two routes: videos go through
 * native calls that return or take plain flags, while JPEGs keep key-value pairs in the EXIF user
 * comment, parsed by a PairManager. The constructor picks the route and caches the parsed
 * StabInfo. The JPEG route also keeps the ExifInterface and PairManager it read. addJpgStabInfo
 * needs them, so it only works on an instance built with videoOrImage false. It edits those pairs,
 * rebuilds the comment and writes the EXIF back to the same path.
 */
package com.sydalix.meidacore.tag;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sydalix.common.util.BitmapTools;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.exif2.ExifInterface;
import com.sydalix.meidacore.exif2.ExifTag;
import com.sydalix.meidacore.util.NativeLibraries;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class TagInfo {

    private static final String TAG = TagInfo.class.getSimpleName();

    /**
     * Id of the user-comment entry whose text holds the key-value pairs; compared against each
     * tag's id during the JPEG parse.
     */
    private static final short USER_COMMENT_TAGID = (short) 0x9286;

    /**
     * Result of the constructor's parse, null when that parse failed; replaced only after
     * addJpgStabInfo writes successfully.
     */
    private StabInfo mStabInfo = null;

    /**
     * Set only by the JPEG route, and set before reading, so it is non-null even when readExif
     * then throws.
     */
    private ExifInterface mExif = null;
    private ExifTag mUserCommentTag = null;
    /**
     * Kept from the parse so addJpgStabInfo sets its keys on the pairs read from the file instead
     * of starting empty.
     */
    private PairManager mPairManager = null;
    /**
     * Flags arrive as ints; only 1 counts as true, so any other value reads as false.
     */
    private static final int TRUE = 1;
    private static final int FALSE = 0;

    static {
        // Runs once at class load so the native methods below are bound before any call reaches
        // them.
        NativeLibraries.loadMediaCoreLibrariesOnce();
    }

    /**
     * true takes the native video route, false the EXIF route; either may leave getStabInfo()
     * returning null.
     */
    public TagInfo(String filepath, boolean videoOrImage) {
        if (videoOrImage) {
            mStabInfo = _parseStabInfo(filepath);
        } else {
            mStabInfo = _parseJpgStabInfo(filepath);
        }
    }

    public StabInfo getStabInfo() {
        return mStabInfo;
    }

    /**
     * Needs exactly five ints: three flags, then two values whose mean becomes actualD, e.g. 300
     * and 310 give 305.0. A null or differently sized array yields null.
     */
    private StabInfo _parseStabInfo(String filepath) {
        int[] ints = nativeGetStabInfo(filepath);
        if (ints != null && ints.length == 5) {
            StabInfo stabInfo = new StabInfo();
            stabInfo.isStabilizable = (ints[0] == TRUE ? true : false);
            stabInfo.isRectified = (ints[1] == TRUE ? true : false);
            stabInfo.isStabilized = (ints[2] == TRUE ? true : false);
            stabInfo.actualD = (ints[3] + ints[4]) / 2.0f;
            stabInfo.lutSize = "64,64";
            return stabInfo;
        }
        return null;
    }

    /**
     * The option value 63 is passed through to readExif as is. Returns null on a read error or
     * when getAllTags gives null; with tags but no user comment it still returns defaults
     * (isStabilizable false).
     */
    private StabInfo _parseJpgStabInfo(String filepath) {
        mExif = new ExifInterface();
        try {
            mExif.readExif(filepath, 63);
        } catch (IOException e) {
            LogU.e(TAG, "readExif exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        List<ExifTag> allExifTags = mExif.getAllTags();
        StabInfo stabInfo = new StabInfo();
        if (allExifTags != null) {
            for (ExifTag tag : allExifTags) {
                // If several tags match, each one rebuilds mPairManager and the fields, so the
                // last one wins.
                if (tag.getTagId() == USER_COMMENT_TAGID) {
                    mUserCommentTag = tag;

                    // Decoded with the platform charset; trim also strips NUL padding, because it
                    // drops every char up to U+0020.
                    String original = new String(tag.getValueAsBytes()).trim();
                    LogU.d(TAG, "original comment = " + original);

                    mPairManager = new PairManager(original);

                    // Finding a user comment alone marks the image stabilizable; this route never
                    // reports it as already stabilized.
                    stabInfo.isStabilizable = true;
                    stabInfo.isStabilized = false;

                    PairManager.Pair data = mPairManager.getPair("RECTIFY");
                    if (data != null) {
                        try {
                            stabInfo.isRectified = data.getIntValue() == TRUE;
                        } catch (NumberFormatException e) {
                            LogU.w(TAG, "invalid RECTIFY value: " + data.getValue());
                            stabInfo.isRectified = false;
                        }
                    } else {
                        stabInfo.isRectified = false;
                    }

                    // FOCUS_TARGET wins; FOCUS_DISTANCE is read only when the target is missing or
                    // empty.
                    data = mPairManager.getPair("FOCUS_TARGET");
                    if (data == null || TextUtils.isEmpty(data.getValue())) {
                        data = mPairManager.getPair("FOCUS_DISTANCE");
                    }
                    parseJpgFocusDistance(stabInfo, data);
                }
            }
        } else {
            LogU.w(TAG, "jpg does not have tags");
            return null;
        }

        // Set even when no user comment was found, replacing the "64,64" default.
        stabInfo.lutSize = "40,40";
        return stabInfo;
    }

    /**
     * Expects "a,b" with an optional "mm" on each side, e.g. "300mm,310mm" gives (300+310)/2 =
     * 305. A side that fails to parse counts as 0, so "300mm,x" gives 150. Since both sides are
     * averaged, which one is called left or right does not change the result.
     */
    private void parseJpgFocusDistance(StabInfo stabInfo, PairManager.Pair data) {
        if (data == null) {
            return;
        }

        String distances = data.getValue();
        if (TextUtils.isEmpty(distances)) {
            return;
        }

        String[] values = distances.split(",");
        // split drops trailing empty strings, so "300," has length 1 and is ignored like "a,b,c".
        if (values.length != 2) {
            return;
        }


        String right = values[0];
        String left = values[1];
        if (TextUtils.isEmpty(right) || TextUtils.isEmpty(left)) {
            return;
        }

        float d_left;

        try {
            d_left = Float.parseFloat(right.replaceAll("mm", ""));
        } catch (Exception e) {
            e.printStackTrace();
            d_left = 0;
        }

        float d_right;
        try {
            d_right = Float.parseFloat(left.replaceAll("mm", ""));
        } catch (Exception e) {
            e.printStackTrace();
            d_right = 0;
        }

        float d_srcPointDepth = (d_left + d_right) / 2.0f;

        // A mean of 0 or below leaves actualD at its previous value.
        if (d_srcPointDepth > 0) {
            stabInfo.actualD = d_srcPointDepth;
        }
    }

    /**
     * Quality 100; the whole encoded image is held in memory.
     */
    private static byte[] jpegFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
        return jpegStream.toByteArray();
    }

    /**
     * Both bitmaps are encoded as JPEG here, and the native side writes them to filepath.
     */
    public static boolean addThumbnail(String filepath, Bitmap bmp, Bitmap thumbnail) {
        byte[] jpgData = jpegFromBitmap(bmp);
        byte[] thumbData = jpegFromBitmap(thumbnail);
        if (jpgData == null || thumbData == null) {
            LogU.e(TAG, "Create jpeg failed: " + jpgData + ", " + thumbData);
            return false;
        }

        return nativeAddThumbnail(filepath, jpgData, thumbData);
    }

    /**
     * stabInfo must be non-null. Only the two flags and cropRatio reach the native writer;
     * isStabilizable, lutSize and actualD are not written.
     */
    public static boolean addStabInfo(String filepath, StabInfo stabInfo) {
        return nativeAddStabInfo(filepath, stabInfo.isRectified, stabInfo.isStabilized,
                                 stabInfo.cropRatio);
    }

    public boolean addJpgStabInfo(String filepath, StabInfo stabInfo, boolean addThumb) {
        if (stabInfo == null) {
            LogU.e(TAG, "info cannot be null");
            return false;
        }

        // mExif exists only on instances built through the JPEG route.
        if (mExif == null) {
            LogU.e(TAG, "exif is null");
            return false;
        }


        // No user comment was found during the parse, so the three keys start a new pair set.
        if (mPairManager == null) {
            mPairManager = new PairManager();
        }
        mPairManager.setPair("RECTIFY", stabInfo.isRectified ? "1" : "0");
        mPairManager.setPair("RECTIFY_LUT_BLOCK_SIZE", stabInfo.lutSize);
        // US locale keeps '.' as the decimal separator on every device; 0.05 becomes
        // "0.0500,0.0500,0.0500,0.0500".
        mPairManager.setPair("RECTIFY_CROP_RATIO",
                             String.format(Locale.US, "%.04f,%.04f,%.04f,%.04f",
                                           stabInfo.cropRatio,
                                           stabInfo.cropRatio,
                                           stabInfo.cropRatio,
                                           stabInfo.cropRatio));

        String newUserComment = mPairManager.toString();
        // type 2 is the ASCII tag type
        ExifTag userCommentTag = mExif.buildTag(ExifInterface.TAG_USER_COMMENT,
                                                2,
                                                newUserComment);
        if (userCommentTag == null) {
            LogU.e(TAG, "error build user comment tag");
            return false;
        }
        mExif.setTag(userCommentTag);

        if (addThumb) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the dimensions, with no pixels, to size the thumbnail at 1/20 per side,
            // e.g. 4000x3000 gives 200x150.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);
            Bitmap thumbnail = BitmapTools.compressBitmap(filepath,
                                                          40,
                                                          options.outWidth / 20,
                                                          options.outHeight / 20);
            if (thumbnail != null) {
                mExif.setCompressedThumbnail(thumbnail);
                thumbnail.recycle();
            }
        }

        try {
            mExif.writeExif(filepath);
        } catch (IOException e) {
            LogU.e(TAG, "writeExif exception: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        // Assigned only after the write succeeds, so a failed write keeps the previous info.
        mStabInfo = stabInfo;

        return true;
    }

    private static native int[] nativeGetStabInfo(String filepath);

    private static native boolean nativeAddThumbnail(String filepath, byte[] bmp, byte[] thumbanil);

    private static native boolean nativeAddStabInfo(String filepath,
                                                    boolean isRectified,
                                                    boolean isStabilized,
                                                    float cropRatio);

    /**
     * The long returned here is the handle that the other box methods below take.
     */
    public static native long nativeCreateBox(String path);

    public static native boolean nativeWriteBox(long handle, String path, boolean b);

    public static native boolean nativeReleaseBox(long handle);

    public static native boolean nativeAddUIntTag(long handle, String tagPath, int value);

    public static native boolean nativeAddUIntArrayTag(long handle, String tagPath, int[] array);

    public static native boolean nativeAddStringTag(long handle, String tagPath, String utf8, int length);

    /**
     * Prints the raw IEEE 754 bits as eight hex digits, e.g. 1.0f gives "3f800000".
     */
    public static String floatToHex(float f) {
        return String.format("%08x", Float.floatToRawIntBits(f));
    }

    /**
     * Plain holder for the values above; the 0.05 cropRatio default is what the write methods send
     * unless a caller changes it.
     */
    public static class StabInfo {
        public boolean isStabilizable = false;
        public boolean isRectified = false;
        public boolean isStabilized = false;
        public float cropRatio = .05f;
        public String lutSize = "64,64";
        public float actualD = 0 ;

        @Override
        public String toString() {
            return "StabInfo{" +
                   "isStabilizable=" + isStabilizable +
                   ", isRectified=" + isRectified +
                   ", isStabilized=" + isStabilized +
                   ", cropRatio=" + cropRatio +
                   ", actualD=" + actualD +
                   '}';
        }
    }

}
