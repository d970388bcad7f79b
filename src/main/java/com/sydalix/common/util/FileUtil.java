/*
 * Static helpers for files, folders, assets, Uris and images. Read helpers log and return null on
 * failure, folder helpers return false, and the saveImage methods throw IOException to the caller.
 * Several methods call createFolder to make parent directories first. The pixel-buffer saveImage
 * builds a bitmap, optionally flips it, and passes it to the Bitmap overload.
 */
package com.sydalix.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件、目录、资源与图片读写工具
 */
public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Receives the path and the decoded bitmap from loadLocalImage on the caller's thread. The
     * bitmap is null when decoding failed.
     */
    public interface OnImageLoadedListener {
        void onImageLoaded(String imagePath, Bitmap bitmap);
    }

    public static String inputStreamToString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // All bytes are gathered first and decoded as UTF-8 in one go, so a multi-byte
            // character split across two reads stays intact.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            LogU.e(TAG, "inputStreamToString " + e);
            return null;
        } finally {
            try {
                // The stream is closed in every case, so callers hand over ownership of in.
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * assets 中文件的全部字节；读取失败时为 null
     */
    public static byte[] readAsset(AssetManager assetManager, String name) {
        try (InputStream in = assetManager.open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogU.e(TAG, "readAsset " + name + " " + e);
            return null;
        }
    }

    /**
     * 外部存储（应用目录所在分区）的可用字节数
     */
    public static long getSDFreeSize(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            // Falls back to internal storage when external storage is unavailable.
            dir = context.getFilesDir();
        }
        StatFs statFs = new StatFs(dir.getAbsolutePath());
        return statFs.getAvailableBytes();
    }

    public static boolean createFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // Returns true when the directory already exists or was just created; a path naming an
        // existing file gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createFileDirectorys(String path) {
        return createFolder(path);
    }

    /**
     * 路径中最后一个分隔符之后的文件名
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(File.separatorChar);
        // For example, "/a/b/c.jpg" gives "c.jpg", and a path without a separator comes back
        // whole.
        return index >= 0 ? path.substring(index + 1) : path;
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * 删除目录中的全部内容；deleteSelf 时连目录本身一起删除
     */
    public static boolean deleteFolder(File folder, boolean deleteSelf) {
        if (folder == null || !folder.exists()) {
            return false;
        }
        boolean ok = true;
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subfolders are deleted with deleteSelf true, so they go entirely. A failure
                    // is remembered in ok, but the remaining entries are still deleted.
                    ok &= deleteFolder(child, true);
                } else {
                    ok &= child.delete();
                }
            }
        }
        if (deleteSelf) {
            ok &= folder.delete();
        }
        return ok;
    }

    /**
     * 把 src 目录的内容移到 dst 目录（不存在则创建），成功后删除 src
     */
    public static boolean moveDirectory(File src, File dst) {
        if (src == null || dst == null || !src.isDirectory()) {
            return false;
        }
        // The move merges into an existing dst. A file already at a target name is deleted first
        // so that renameTo can succeed.
        if (!dst.isDirectory() && !dst.mkdirs()) {
            return false;
        }
        File[] children = src.listFiles();
        if (children != null) {
            for (File child : children) {
                File target = new File(dst, child.getName());
                if (child.isDirectory()) {
                    if (!moveDirectory(child, target)) {
                        // The first failure stops the move and returns false, leaving entries
                        // already moved in dst and the rest in src.
                        return false;
                    }
                } else {
                    if (target.exists()) {
                        target.delete();
                    }
                    // renameTo is tried first. Where it fails, for example across file systems,
                    // the content is copied and the source deleted instead.
                    if (!child.renameTo(target) && !copyAndDelete(child, target)) {
                        return false;
                    }
                }
            }
        }
        // src is deleted last, once it has been emptied, and the result of that delete is the
        // method's result.
        return src.delete();
    }

    private static boolean copyAndDelete(File from, File to) {
        try (InputStream in = new java.io.FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogU.e(TAG, "move " + from + " -> " + to + " " + e);
            return false;
        }
        // The try closes both streams before the source is deleted, and the source is deleted only
        // after a full copy.
        return from.delete();
    }

    public static void writeStringToFile(String path, String content) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            createFolder(file.getParentFile().getAbsolutePath());
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes UTF-8 bytes, replacing any existing content; an IOException is logged and not
            // rethrown.
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogU.e(TAG, "writeStringToFile " + path + " " + e);
        }
    }

    /**
     * 以 JPEG 保存位图，按需创建上级目录
     */
    public static void saveImage(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            createFolder(file.getParentFile().getAbsolutePath());
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            // Quality 100 is the least lossy JPEG setting, and the try closes the file in any
            // case.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        }
    }

    /**
     * 把 glReadPixels 读出的 RGBA 像素保存为 JPEG；flip 时上下翻转（GL 的原点在左下角）
     */
    public static void saveImage(ByteBuffer buffer, int width, int height, String path, boolean flip) throws IOException {
        // copyPixelsFromBuffer reads from the buffer's current position, so the buffer is rewound
        // first. It must hold at least width*height*4 bytes.
        buffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        Bitmap out = flip ? flipBitmapVertically(bitmap) : bitmap;
        saveImage(out, path);
        // This check keeps the same bitmap from being recycled twice when no flip was made.
        if (out != bitmap) {
            out.recycle();
        }
        bitmap.recycle();
    }

    public static Bitmap flipBitmapVertically(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scaling y by -1 mirrors the rows so the first row becomes the last; createBitmap applies
        // the matrix to the whole bitmap with filtering.
        matrix.postScale(1, -1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap loadImage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 解码图片，宽度超过 maxWidth 时按 2 的幂缩小
     */
    public static Bitmap loadImage(String path, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass with inJustDecodeBounds reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For example, with width 4000 and maxWidth 1000: 4000 > 1000 gives 2, 2000 > 1000 gives
        // 4, and 1000 is not above the limit, so the image decodes 1000 wide. A maxWidth of 0 or
        // less keeps sample at 1.
        while (maxWidth > 0 && options.outWidth / sample > maxWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void loadLocalImage(String path, OnImageLoadedListener listener) {
        // The image is decoded synchronously on the calling thread before the listener is called.
        Bitmap bitmap = loadImage(path);
        if (listener != null) {
            listener.onImageLoaded(path, bitmap);
        }
    }

    /**
     * content:// 或 file:// Uri 对应的本地路径
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                LogU.e(TAG, "getFilePathByUri " + uri + " " + e);
            }
            return null;
        }
        return uri.getPath();
    }

    /**
     * 手机端拍摄/录制的文件名：VID_/IMG_ + 时间，vlog 与手机陀螺仪数据各加标记
     */
    public static String genRhinoFileName(boolean isVideo, boolean isVlog, boolean usePhoneImu) {
        // The name uses local time to the second, so two calls in the same second give the same
        // name. For example, a video with both flags becomes VID_<time>_VLOG_PIMU.mp4.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        StringBuilder name = new StringBuilder(isVideo ? "VID_" : "IMG_").append(time);
        if (isVlog) {
            name.append("_VLOG");
        }
        if (usePhoneImu) {
            name.append("_PIMU");
        }
        return name.append(isVideo ? ".mp4" : ".jpg").toString();
    }
}
