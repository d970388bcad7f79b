/*
 * Copies an image, audio or video file from a private path into shared media storage, then asks
 * AppUtil.refreshAlbum to rescan the destination path. When AppUtil.isAndroidQ() is true it
 * inserts a MediaStore row and streams the bytes into that row's Uri; otherwise it writes straight
 * to a destination file path. The async entry points queue their work on one shared single-thread
 * executor, so those saves run one after another in submission order. copyFile is the common byte
 * pump: it reports progress through FileCopyListener and watches the static isCancel flag, which
 * setIsCancel can flip from any thread. A cancel surfaces as a RuntimeException, and the video and
 * audio writers catch it to delete their half-written row.
 */
package com.sydalix.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Android 媒体提供的公用的
 *
 */
public class MediaStoreUtils {

    private static final String TAG = MediaStoreUtils.class.getName();

    /**
     * Selectors for the type argument of the save methods. On the MediaStore branch any other
     * value matches no case, yet refreshAlbum still runs. The file-path branch ignores type
     * entirely.
     */
    public final static int MEDIA_TYPE_IMAGE = 0x10;
    public final static int MEDIA_TYPE_AUDIO = 0x11;
    public final static int MEDIA_TYPE_VIDEO = 0x12;
    /**
     * One worker thread serves every async save, so queued saves never overlap each other and the
     * single isCancel flag applies to whichever of them is copying.
     */
    private final static ExecutorService newSingleThread = Executors.newSingleThreadExecutor();


    /**
     * Queues saveMediaToDCIM on the worker and returns at once. No result is reported back, and
     * failures reach only the printed stack trace.
     */
    public static void saveMediaSourceToDCIMAsync(int type, String currentPath, String defaultPath, boolean isJni) {
        newSingleThread.execute(() -> saveMediaToDCIM(type, currentPath, defaultPath, isJni));
    }

    /**
     * If currentPath does not exist, nothing runs and the listener is never called. Any exception
     * that escapes a writer lands in the catch below and becomes onComplete(false), including the
     * RuntimeException that a cancel raises through saveAudio2Public.
     */
    public static void saveMediaSourceToDCIMAsync(int type, String currentPath, String defaultPath, final FileCopyListener fileCopyListener) {
        newSingleThread.execute(() -> {
            try {
                if (FileUtils.isFileExists(currentPath)) {
                    if (AppUtil.isAndroidQ()) {
                        switch (type) {
                            case MEDIA_TYPE_IMAGE:
                                saveBitmap2Public(currentPath, defaultPath, fileCopyListener);
                                break;
                            case MEDIA_TYPE_AUDIO:
                                saveAudio2Public(currentPath, defaultPath, fileCopyListener);
                                break;
                            case MEDIA_TYPE_VIDEO:
                                saveVideo2Public(currentPath, defaultPath, fileCopyListener);
                                break;
                        }
                    } else {
                        // Pre-creates the destination file and any missing parent directories so
                        // the FileOutputStream below can open it. An existing file is truncated
                        // and overwritten.
                        if (!FileUtils.isFileExists(defaultPath)) {
                            File file = new File(defaultPath);
                            File parent = file.getParentFile();
                            if (parent != null && !parent.exists()) {
                                parent.mkdirs();
                            }
                            file.createNewFile();
                        }
                        copyFile(new FileOutputStream(defaultPath), new FileInputStream(currentPath), fileCopyListener);
                    }
                    // Runs after either branch whenever no exception escaped. It receives
                    // defaultPath even on the MediaStore branch, where the bytes went to a content
                    // Uri instead.
                    AppUtil.refreshAlbum(defaultPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (fileCopyListener != null) {
                    fileCopyListener.onComplete(false);
                }
            }
        });
    }

    /**
     * 保持媒体数据到系统的公共空间
     */
    public static void saveMediaToDCIM(int type, String currentPath, String defaultPath, boolean isJni) {
        // Synchronous counterpart of the listener variant. Images go through addImageToGallery,
        // whose boolean outcome is only logged; audio and video are handed to
        // AndroidQStorageSaveUtils along with isJni. Every exception is printed and swallowed, so
        // callers cannot tell success from failure.
        try {
            if (FileUtils.isFileExists(currentPath)) {
                if (AppUtil.isAndroidQ()) {
                    switch (type) {
                        case MEDIA_TYPE_IMAGE:
                            // Here defaultPath only supplies the display name, taken from its last
                            // path segment; the bytes land under DCIM in the media-title folder.
                            boolean addImageToGallery = addImageToGallery(com.blankj.utilcode.util.Utils.getApp().getContentResolver(), currentPath, defaultPath);
                            LogU.i(TAG, "saveImageToDCIM: " + addImageToGallery + " src=" + currentPath);
                            break;
                        case MEDIA_TYPE_AUDIO:
                            AndroidQStorageSaveUtils.INSTANCE.saveAudio2Public(Utils.getApp(), new FileInputStream(new File(currentPath)), currentPath, isJni);
                            break;
                        case MEDIA_TYPE_VIDEO:
                            LogU.i(TAG, "install11   --11--=" + currentPath);
                            AndroidQStorageSaveUtils.INSTANCE.saveVideo2Public(Utils.getApp(), new FileInputStream(new File(currentPath)), currentPath, isJni);
                            break;
                    }
                } else {
                    if (!FileUtils.isFileExists(defaultPath)) {
                        File file = new File(defaultPath);
                        File parent = file.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        file.createNewFile();
                    }
                    // With a null listener, progress is dropped, and a cancel raised inside
                    // copyFile is caught by the outer catch here.
                    copyFile(new FileOutputStream(defaultPath), new FileInputStream(currentPath), null);
                }
                AppUtil.refreshAlbum(defaultPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared cancel request for the copy in progress. It is volatile so that a setIsCancel call
     * from another thread is seen by the copy loop. copyFile clears it at start, so a request made
     * between copies has no effect.
     */
    private static volatile boolean isCancel = false;

    /**
     * Streams inputStream into outputStream in 2048-byte chunks and closes both streams in
     * finally. Progress is position divided by available(), which is read once before the loop:
     * when available() reports all 5000 bytes, the updates are about 0.41, 0.82, then 1.0. Success
     * ends with onComplete(true) and an I/O failure with onComplete(false). A cancel is instead
     * rethrown as a RuntimeException, with no onComplete, so the caller can remove its target.
     */
    private static void copyFile(OutputStream outputStream, InputStream inputStream, FileCopyListener fileCopyListener) {
        setIsCancel(false);
        try {
            int size = inputStream.available();
            byte[] b = new byte[2048];
            int len;
            int position = 0;
            while ((len = inputStream.read(b)) > 0) {
                // Checked once per chunk, so a cancel takes effect at the next 2048-byte boundary.
                // The bare Exception jumps to the catch, where isCancel is tested again.
                if (isCancel) {
                    throw new Exception();
                }
                outputStream.write(b, 0, len);
                position += len;
                if (fileCopyListener != null) {
                    fileCopyListener.onProgressUpdate((float) position / (float) size);
                }
            }

            outputStream.flush();
            outputStream.close();
            if (fileCopyListener != null) {
                fileCopyListener.onComplete(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The flag is still true here because nothing reset it. Wrapping the exception keeps
            // the cause and lets callers tell a cancel apart from an I/O error.
            if (isCancel) {
                throw new RuntimeException("", e);
            }
            if (fileCopyListener != null) {
                fileCopyListener.onComplete(false);
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Setting this true from any thread aborts the running copyFile at its next chunk.
     * saveVideo2Public resets it to false after handling the abort.
     */
    public static void setIsCancel(boolean isCancel) {
        MediaStoreUtils.isCancel = isCancel;
    }

    /**
     * 添加视频到相册
     */
    private static void saveVideo2Public(String currentPath, String defaultPath, final FileCopyListener fileCopyListener) {
        // defaultPath is not consulted. The row's display name is the display-name prefix plus the
        // current milliseconds plus ".mp4", and on Q and later it goes under DCIM/<media title>;
        // the source file is then copied into the Uri the resolver returns.
        ContentValues newValues = new ContentValues();
        newValues.put(android.provider.MediaStore.Video.Media.TITLE, AppUtil.getMediaTitle());
        newValues.put(android.provider.MediaStore.Video.Media.DISPLAY_NAME, AppUtil.getMediaDisplayName() + System.currentTimeMillis() + ".mp4");
        newValues.put(android.provider.MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            newValues.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/" + AppUtil.getMediaTitle());
        }

        ContentResolver resolver = Utils.getApp().getContentResolver();

        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, newValues);
        OutputStream os;
        try {
            os = resolver.openOutputStream(uri);
            copyFile(os, new FileInputStream(currentPath), fileCopyListener);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (fileCopyListener != null) {
                fileCopyListener.onComplete(false);
            }
        } catch (Exception e) {
            isCancel = false;
            resolver.delete(uri, null, null);
        }
    }

    /**
     * Audio version of the video writer, using an .mp3 name and the audio/mp3 type. Unlike the
     * video writer, it rethrows a cancel after deleting the row, so the async caller's catch
     * reports onComplete(false). isCancel then stays set until the next copyFile clears it.
     */
    private static void saveAudio2Public(String currentPath, String defaultPath, final FileCopyListener fileCopyListener) {
        ContentValues values = new ContentValues();
        values.put(android.provider.MediaStore.Audio.Media.TITLE, AppUtil.getMediaTitle());
        values.put(android.provider.MediaStore.Audio.Media.DISPLAY_NAME, AppUtil.getMediaDisplayName() + System.currentTimeMillis() + ".mp3");
        values.put(android.provider.MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, "DCIM/" + AppUtil.getMediaTitle());
        }

        ContentResolver resolver = Utils.getApp().getContentResolver();
        //创建音频的 Uri
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream os;
        try {
            os = resolver.openOutputStream(uri);
            copyFile(os, new FileInputStream(currentPath), fileCopyListener);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (fileCopyListener != null) {
                fileCopyListener.onComplete(false);
            }
        } catch (RuntimeException e) {
            // ContentResolver.insert may return null, so the delete is guarded. The rethrow keeps
            // the cancel visible to the caller.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            throw e;
        }
    }

    /**
     * Passes currentPath as the path the other overload reads its bytes from, with the decoded
     * bitmap as the second argument.
     */
    public static void saveBitmap2Public(String currentPath, String defaultPath, final FileCopyListener fileCopyListener) {
        saveBitmap2Public(currentPath, BitmapFactory.decodeFile(currentPath), fileCopyListener);
    }


    /**
     * Creates a .jpg image row under DCIM/<media title> and copies the raw bytes of the file at
     * defaultPath into it, reading through a file Uri in 1024-byte chunks. Progress is reported
     * once, as 1, after the copy finishes. Only IOException becomes onComplete(false); other
     * exceptions propagate, and on the async path that caller's catch reports the failure.
     */
    public static void saveBitmap2Public(String defaultPath, Bitmap bitmap, final FileCopyListener fileCopyListener) {
        ContentValues values = new ContentValues();
        values.put(android.provider.MediaStore.Images.Media.TITLE, AppUtil.getMediaTitle());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, AppUtil.getMediaDisplayName() + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + AppUtil.getMediaTitle());
        }
        ContentResolver resolver = Utils.getApp().getContentResolver();
        OutputStream os = null;
        InputStream in = null;
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            os = resolver.openOutputStream(uri);
            in = resolver.openInputStream(Uri.fromFile(new File(defaultPath)));
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                os.write(buffer, 0, len);
            }
            if (fileCopyListener != null) {
                fileCopyListener.onProgressUpdate(1);
            }
            os.flush();
            os.close();
            if (fileCopyListener != null) {
                fileCopyListener.onComplete(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (fileCopyListener != null) {
                fileCopyListener.onComplete(false);
            }
        } finally {
            // Closes both streams whether or not the copy finished; os may already have been
            // closed by the success path.
            CloseUtils.closeIO(in, os);
        }
    }


    /**
     * Returns immediately and deletes the file on the main thread two seconds later. Existence is
     * rechecked at that point, so a file removed in the meantime is skipped.
     */
    public static void deleteFile(String filePath) {
        ThreadUtils.getMainHandler().postDelayed(() -> {
            if (FileUtils.isFileExists(filePath)) {
                FileUtils.delete(filePath);
            }
        }, 2000);
    }

    /**
     * Callbacks run on whichever thread performs the copy, which is the worker thread for the
     * async entry point. onProgressUpdate receives the fraction copied so far, and onComplete
     * receives the final outcome.
     */
    public interface FileCopyListener {
        void onProgressUpdate(float value);

        void onComplete(boolean complete);
    }

    /**
     * @param context   ContentResolver
     * @param imagePath String
     * @return boolean
     */
    private static boolean addImageToGallery(ContentResolver context, String imagePath, String videoPathDestName) {
        // The display name is the last path segment of videoPathDestName: "/x/y/a.jpg" gives
        // "a.jpg", and a name with no "/" is used whole. The first parameter is a ContentResolver
        // despite its name.
        String imageName = videoPathDestName;
        int index = videoPathDestName.lastIndexOf("/");
        if (index >= 0) {
            imageName = videoPathDestName.substring(index + 1);
        }
        ContentValues newImageDetails = new ContentValues();
        newImageDetails.put(android.provider.MediaStore.Images.Media.TITLE, AppUtil.getMediaTitle());
        newImageDetails.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, imageName);

        newImageDetails.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        // DATE_ADDED is stored in seconds, while DATE_TAKEN is stored in milliseconds.
        newImageDetails.put(android.provider.MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        newImageDetails.put(android.provider.MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // Set without an SDK check, unlike in the other writers; this method is reached only from
        // the isAndroidQ branch of saveMediaToDCIM.
        newImageDetails.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + AppUtil.getMediaTitle());

        InputStream inputStream = null;
        OutputStream outputStream = null;
        Uri newImageUri = null;
        try {
            newImageUri = context.insert(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newImageDetails);
            outputStream = context.openOutputStream(newImageUri);
            // 打开内部存储空间的输入流(源文件路径)
            inputStream = new FileInputStream(imagePath);
            // The file at imagePath is streamed into the new row through a 1 MiB buffer until read
            // returns -1.
            byte[] buffer = new byte[1024 * 1024];
            int length;
            while ((length = inputStream.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, length);
            }
            // The return value is fixed here; the finally block below then closes both streams.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // 如果保存图片失败，则删除此条目，防止数据库中有错乱视图
            if (newImageUri != null) {
                // Removing the row keeps a failed save from leaving an empty or partial entry in
                // the image collection.
                context.delete(newImageUri, null, null);
            }
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
