/*
 * Manual test entry points for the media stack: each public method builds one component with fixed
 * inputs, runs it once and reports through log lines or files under the test directories. The
 * components are a converter, native and platform decoders, extractors, a transcoder, an audio
 * processor, a metadata box writer, a thumbnail reader and an HDR call. Several tests start their
 * own background thread so the caller returns at once; the rest run on the calling thread. The
 * static saveFile helper appends bytes to a stream and closes it when the last chunk is flagged,
 * and the extractor test carries its own copy that keeps the stream in a field. Besides the
 * constant log tag, the tests share no state.
 */
package com.sydalix.qoocam.model.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.sydalix.common.AppConstant;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.InputMedia;
import com.sydalix.meidacore.audio.SoundTouch;
import com.sydalix.meidacore.converter.MediaTranscoder;
import com.sydalix.meidacore.converter.animation.Animation;
import com.sydalix.meidacore.decoder.VideoTrackDecoder;
import com.sydalix.meidacore.encoder.EncodeFormat;
import com.sydalix.meidacore.ffmpeg.FFmpegReadVideoFormat;
import com.sydalix.meidacore.ffmpeg.KeyFrameExtractor;
import com.sydalix.meidacore.ffmpeg.NativeMediaDecoder;
import com.sydalix.meidacore.parser.extractor.FFmpegExtractor;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.parser.mp4.Mp4Util;
import com.sydalix.meidacore.parser.mp4.kdbox.Kfix;
import com.sydalix.meidacore.parser.mp4.kdbox.Kvar;
import com.sydalix.meidacore.renderer.CommonStitchRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.transform.ITransformRender;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.meidacore.util.ConvertUtil;
import com.sydalix.meidacore.util.MetadataUtil;
import com.sydalix.meidacore.util.NativeMathUtil;
import com.sydalix.qoocam.model.camera.LensUtil;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.MediaFormatInfo;
import com.sydalix.qoocam.model.media.manage.MediaConverter;
import com.sydalix.rhino.protocol.util.IsoTypeWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ModuleTest {
    private final String TAG = "ModuleTest";

    /**
     * Converts the given file into a fixed output file under the private test directory; the
     * listener only logs progress and completion, so the outcome is checked in the log.
     */
    public void testMediaConverter(Context context, final String filename) {
        MediaConverter converter = new MediaConverter(context, filename, AppConstant.ROOT_DIR_TEST_PRIVATE + "/" + "test_unicorn.mp4", null);
        converter.setListener(new MediaConverter.IMediaConverterListener() {
            @Override
            public void onProgressUpdate(float progress) {
                LogU.i(" progress " + progress);
            }

            @Override
            public void onComplete(boolean bComplete) {
                LogU.i(" onComplete ");
            }
        });
        converter.start();
    }

    /**
     * Measures wall-clock time around both opening the file with FFmpegReadVideoFormat and reading
     * its duration in microseconds, then logs the duration and the cost together.
     */
    private void getVideoFileDuration(String fileName) {
        long startTime = System.currentTimeMillis();
        FFmpegReadVideoFormat frVideoFormat = new FFmpegReadVideoFormat(fileName);
        long duration = frVideoFormat.getVideoDurationUs();

        long endTime = System.currentTimeMillis();
        LogU.d(TAG, "getVideoFileDuration duration =" + duration + " cost time "
                + (endTime - startTime) + "  file name " + fileName);
    }

    /**
     * Runs on a new thread so the native work does not block the caller; it calls init, then
     * getFrameAt, then release in that order. The returned frame is discarded, so only the elapsed
     * time reaches the log.
     */
    public void extractKeyFrame(final String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                KeyFrameExtractor keyFrameExtractor = new KeyFrameExtractor();
                keyFrameExtractor.init(filePath);
                LogU.d(TAG, " extractKeyFrame before getFrame " + System.currentTimeMillis());
                keyFrameExtractor.getFrameAt(1000000);
                keyFrameExtractor.release();
                long endTime = System.currentTimeMillis();
                LogU.d(TAG, "getVideoFileDuration   cost time "
                        + (endTime - startTime)
                        + "  file name " + filePath);
            }
        }).start();

    }

    /**
     * Decodes the file onto the given Surface on a background thread; width, height, frame rate
     * and duration are read from the decoder before the loop and used only for logging.
     */
    public void nativeMediaDecode(final String filePath, final Surface surface) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NativeMediaDecoder mediaDecoder = new NativeMediaDecoder();
                mediaDecoder.setDataSource(filePath);
                mediaDecoder.setSurface(surface);
                int width = mediaDecoder.getInt("width");
                int height = mediaDecoder.getInt("height");
                int frameRate = mediaDecoder.getInt("frame-rate");
                long duration = mediaDecoder.getLong("durationUs");
                LogU.i(" setup width " + width
                        + " height " + height
                        + " frameRate " + frameRate
                        + " duration " + duration);
                boolean decoded;
                // Loops until decodeNextFrame returns false; release then runs once, after the
                // last frame.
                do {
                    decoded = mediaDecoder.decodeNextFrame();
                    if (decoded) {
                        //模拟实时秒速
                        LogU.i("decode success ");
                        try {
                            // A 33 ms sleep per frame caps output near 30 frames per second (1000
                            // / 33 ≈ 30.3), not counting decode time; an interrupt only prints the
                            // trace and decoding continues.
                            Thread.sleep(33);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } while (decoded);
                mediaDecoder.release();
            }
        }).start();

    }

    /**
     * Sets up and starts the decoder on the caller's thread and returns it, so the caller holds
     * the only reference; start is called even when setup returns false, since the setup result is
     * only logged.
     */
    public VideoTrackDecoder testVideoTrackDecoder(final String filePath, final Surface surface) {
        VideoTrackDecoder decoder = new VideoTrackDecoder();
        decoder.setMedia(new InputMedia(filePath));
        boolean ret = decoder.setup(surface);
        decoder.start();
        LogU.i("testVideoTrackDecoder ret " + ret);
        return decoder;
    }

    public void TestGetMediaFormatInfo(final String path) {
        LogU.i("start get info ");
        Media media = new Media();
        media.setUri(path);
        // The media type depends only on the ending, ignoring case: "a.jpg" and "A.JPG" give type
        // 1, while any other ending, including ".jpeg", gives 0.
        if (path.toUpperCase().endsWith("JPG")) {
            media.setMediaType(1);
        } else {
            media.setMediaType(0);
        }
        LogU.i("before construct MediaFormatInfo ");
        MediaFormatInfo mfi = new MediaFormatInfo(media);
        LogU.i(" " + mfi.toString());
    }

    /**
     * LensUtil fills the fresh list passed in, and that same list is returned, empty if nothing
     * was added.
     */
    public List<String> getLensParams(String filepath) {
        ArrayList<String> strings = new ArrayList<>();
        LensUtil.getLensParams(0, filepath, strings);
        return strings;
    }

    /**
     * Writes the translated logo next to the source as src555.png; the arguments 15 and true are
     * passed as they stand.
     */
    public void translateLogo() {
        QooCamStitcher qooCamStitcher = new QooCamStitcher();
        String strLogoDirPath = "/storage/emulated/0/Kandao/QooCam/BottomLogo/";
        String filePath = strLogoDirPath + "src.png";
        String outputPath = strLogoDirPath + "src555.png";
        qooCamStitcher.translateLogo(15, filePath, outputPath, true);
    }



    public void okGoUploadFile(final String strDestPath) {
    }

    /**
     * Transcodes one input through a CommonStitchRender sized 7680 by 3840 into a 3840 by 1920
     * output, half of each dimension, with the render config marking the input as equirectangular.
     */
    public void testMediaTranscoder(Context context) {
        MediaTranscoder transcoder = null;

        Media media = new Media();
        RenderConfig config = new RenderConfig();
        config.isInputEquirectangular = true;
        final ITransformRender render = new CommonStitchRender(context,
                7680, 3840);
        render.setRenderConfig(config);

        transcoder = new MediaTranscoder(context, render,
                AppConstant.ROOT_DIR_TEST_PRIVATE + "/" + "output_transcoder_test.mp4");
        List<InputMedia> mediaList = new ArrayList<>();

        InputMedia inputMedia = new InputMedia(AppConstant.ROOT_DIR_QOOCAM_DOWNLOAD_PRIVATE + "/" + "QOOCAM-unicorn/" + "Output_Q360_SHV_0004.mp4");
        // The single clip is given the NONE out-animation type before it is added to the list.
        inputMedia.setAnimationOut(Animation.ANIMATION_TYPE.NONE);

        mediaList.add(inputMedia);
        transcoder.setInputMediaList(mediaList);
        EncodeFormat encodeFormat = new EncodeFormat();
        encodeFormat.width = 3840;
        encodeFormat.height = 1920;
        // 50 * 1000 * 1000 sets videoBitrate to 50,000,000.
        encodeFormat.videoBitrate = 50 * 1000 * 1000;
        // With hasAudio false the encode format asks for no audio track.
        encodeFormat.hasAudio = false;
        transcoder.start(encodeFormat, false);
    }

    /**
     * Reads the same file twice: first the platform MediaExtractor on the caller's thread logs
     * each track format and its csd-0 bytes, then an FFmpegExtractor on a new thread does the same
     * and also dumps every track's samples to its own file.
     */
    public void testMp4Extractor(final String path) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(path);
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                mediaExtractor.selectTrack(i);
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                LogU.i("mediaFormat " + format);
                ByteBuffer buf = format.getByteBuffer("csd-0");
                if (buf != null) {
                    // Only the first limit bytes of csd-0 are hex-logged.
                    LogU.i("track id " + i + " buf " + ConvertUtil.bytesToHex(buf.array(), buf.limit()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block releases the platform extractor whether setDataSource succeeded or
            // threw.
            mediaExtractor.release();
        }

        new Thread(new Runnable() {
            // Stream for the current track's dump file; it is set back to null for each track so
            // the next saveFile call opens that track's file.
            private OutputStream out = null;

            @Override
            public void run() {
                IExtractor mp4Extractor = new FFmpegExtractor();
                try {
                    mp4Extractor.setDataSource(path);
                    for (int i = 0; i < mp4Extractor.getTrackCount(); i++) {
                        MediaFormat mediaFormat = mp4Extractor.getTrackFormat(i);
                        LogU.i(" format " + mediaFormat);
                        ByteBuffer buf = mediaFormat.getByteBuffer("csd-0");
                        if (buf != null) {
                            LogU.i("track id " + i + " buf " + ConvertUtil.bytesToHex(buf.array(), buf.limit()));
                        }
                        mp4Extractor.selectTrack(i);
                        // Selecting the track and seeking to the sync sample at or before time 0
                        // starts reading from the beginning of that track.
                        mp4Extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        // Each track gets a 4 MiB buffer (4 * 1024 * 1024 = 4,194,304 bytes) that
                        // is reused for every one of its samples.
                        ByteBuffer byteBuffer = ByteBuffer.allocate(4 * 1024 * 1024);

                        byteBuffer.position(0);
                        String audioPath = AppConstant.ROOT_DIR_TEST_PRIVATE + "/track_" + i;
                        out = null;
                        // A track with csd-0 gets a .265 file that starts with the csd-0 bytes
                        // followed by the samples; a track without it gets a .wav name and its
                        // samples are written as read.
                        if (buf != null) {
                            audioPath = audioPath + ".265";
                            saveFile(buf.array(), buf.limit(), false, audioPath);
                        } else {
                            audioPath = audioPath + ".wav";
                        }
                        // Stops when readSampleData returns 0 or less; each sample writes exactly
                        // readSize bytes and advance then moves to the next sample.
                        while (true) {
                            // Resetting the position makes every sample land at index 0, matching
                            // the offset 0 that saveFile writes from.
                            byteBuffer.position(0);
                            int readSize = mp4Extractor.readSampleData(byteBuffer, 0);
                            LogU.i("readSize " + readSize);
                            if (readSize <= 0)
                                break;
                            saveFile(byteBuffer.array(), readSize, false, audioPath);
                            mp4Extractor.advance();
                        }
                        // A zero-length write with bEnd true just closes this track's stream.
                        saveFile(byteBuffer.array(), 0, true, audioPath);
                        LogU.i("save " + audioPath + " successfully");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Opens the stream on first use, appends readSize bytes from the start of the array
            // and closes it when bEnd is true. A null array does nothing, a failed open returns
            // without writing, and write or close errors are only printed.
            public void saveFile(byte[] byteBuffer, int readSize, boolean bEnd, String audioPath) {
                if (byteBuffer != null) {
                    if (out == null) {
                        try {
                            out = new FileOutputStream(audioPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    try {
                        out.write(byteBuffer, 0, readSize);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bEnd) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * On a new thread, takes the first audio track, passes each sample read from it through
     * SoundTouch and writes the processed bytes to test_sound_touch.wav in the test directory.
     */
    public void testSoundTouch(final String path) {
        new Thread(new Runnable() {
            private FileOutputStream out = null;

            @Override
            public void run() {
                IExtractor extractor = new FFmpegExtractor();
                try {
                    extractor.setDataSource(path);
                    // These defaults of 48000 and 2 are replaced by the track's values when an
                    // audio track is found, and the method returns otherwise, so they never reach
                    // SoundTouch.
                    int audioSampleRate = 48000;
                    int audio_channnel = 2;
                    boolean hasAudio = false;
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        MediaFormat mediaFormat = extractor.getTrackFormat(i);
                        LogU.i(" format " + mediaFormat);
                        // The first track whose MIME type starts with "audio" is selected and the
                        // break ends the search there.
                        if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("audio")) {
                            extractor.selectTrack(i);
                            hasAudio = true;
                            audioSampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            audio_channnel = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                            break;
                        }
                    }
                    if (!hasAudio) {
                        LogU.e("this media has no audio track");
                        return;
                    }

                    SoundTouch soundTouch = new SoundTouch(audioSampleRate, audio_channnel);
                    soundTouch.setParams(2.0f, 1.0f, 1.0f);
                    // The input buffer is 4096 bytes and the output buffer 8192 (4096 * 2); both
                    // are direct and use native byte order.
                    ByteBuffer outBuffer = ByteBuffer.allocateDirect(4096);
                    outBuffer.order(ByteOrder.nativeOrder());
                    outBuffer.position(0);

                    ByteBuffer soundOutBuffer = ByteBuffer.allocateDirect(4096 * 2);
                    soundOutBuffer.order(ByteOrder.nativeOrder());
                    soundOutBuffer.position(0);
                    String audioPath = AppConstant.ROOT_DIR_TEST_PRIVATE + "/test_sound_touch.wav";
                    out = null;
                    try {
                        // If opening fails, out stays null and the static saveFile opens the path
                        // itself when it first writes.
                        out = new FileOutputStream(audioPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    int readSize = 0;
                    while (true) {
                        outBuffer.position(0);
                        readSize = extractor.readSampleData(outBuffer, 0);
                        LogU.i("readSize " + readSize);
                        if (readSize <= 0) {
                            break;
                        }
                        // processSamples consumes readSize input bytes and returns outSize, the
                        // count placed in soundOutBuffer; only a positive count is written.
                        int outSize = soundTouch.processSamples(outBuffer, readSize, soundOutBuffer);
                        LogU.i(" outSize " + outSize);
                        if (outSize > 0) {
                            saveFile(out, soundOutBuffer.array(), outSize, false, audioPath);
                        }
                        extractor.advance();
                    }
                    // SoundTouch is released before the closing call, which writes zero bytes and
                    // closes the stream through bEnd true.
                    soundTouch.release();
                    saveFile(out, outBuffer.array(), 0, true, audioPath);
                    LogU.i("save " + audioPath + " successfully");

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * On a new thread, writes two boxes back to back into kdnod.box: a Kfix box holding a LENS
     * string tag, then a Kvar box holding an IMU tag made of a 24-byte header plus the raw IMU
     * file.
     */
    public void testKdBox() {
        new Thread(new Runnable() {
            private FileOutputStream out = null;

            @Override
            public void run() {
                String outNodePath = AppConstant.ROOT_DIR_TEST_PRIVATE + "/" + "kdnod.box";
                try {
                    // If the output cannot be opened, the thread returns before building either
                    // box.
                    out = new FileOutputStream(outNodePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                Kfix kfix = new Kfix();
                kfix.addTagNodeString("LENS", "LENS=14b614e44614f43406d455261e0313200001e0000000f000041e88a4471f0f3446b71ed44e526ea3c47e43b3cceff2bbcb22c983a000080250000803f06adc724000080bf000080a506adc72406adc72406adc7a40000803f5d5c13a55d5c13a591edbcbfc800000001000000ffffffff0a_24b614e44614f43406d455261e0313201001e0000000f0000e00f8a442976b4455c58ee44e526ea3c47e43b3cceff2bbcb22c983ab9b6c53bcefe7fbffcc188b9c6fe7fbf71b4c5bb1b3087baabfa863a99048c39f7ff7fbfc2dac9b98f89c7ba8aedbcbfc800000001000000ffffffff04");
                ByteBuffer byteBuffer = kfix.write();
                // bEnd false keeps the stream open so the Kvar box can follow in the same file.
                saveFile(out, byteBuffer.array(), byteBuffer.limit(), false, outNodePath);
                String imuPath = AppConstant.ROOT_DIR_QOOCAM_DOWNLOAD_PRIVATE + "/Rhino000000/" + "rhino_imu.bin";
                Kvar kvar = new Kvar();
                try {
                    RandomAccessFile imuFile = new RandomAccessFile(imuPath, "r");
                    // The header is six 32-bit fields, 6 * 4 = 24 bytes; the second field and the
                    // IMU length go through writeUInt32BE, the rest through writeUInt32.
                    ByteBuffer headerBuffer = ByteBuffer.allocate(24);
                    IsoTypeWriter.writeUInt32(headerBuffer, 0xA5A5A5A5L);
                    IsoTypeWriter.writeUInt32BE(headerBuffer, 16L);
                    IsoTypeWriter.writeUInt32(headerBuffer, 500L);
                    IsoTypeWriter.writeUInt32(headerBuffer, 500L);
                    IsoTypeWriter.writeUInt32(headerBuffer, 2L);
                    IsoTypeWriter.writeUInt32BE(headerBuffer, imuFile.length());
                    // For a 1000-byte IMU file the array is 1024 bytes, with the header at 0 to 23
                    // and the file contents from 24 onward.
                    byte[] bytes = new byte[(int) (24 + imuFile.length())];
                    System.arraycopy(headerBuffer.array(), 0, bytes, 0, 24);
                    imuFile.readFully(bytes, 24, (int) imuFile.length());
                    imuFile.close();
                    kvar.addTagNodeByteArray("IMU", bytes);
                    byteBuffer = kvar.write();
                    // bEnd true closes the stream after the Kvar bytes; any exception in this
                    // block is only printed.
                    saveFile(out, byteBuffer.array(), byteBuffer.limit(), true, outNodePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds the combined thumbnail on a new thread and discards the bitmap, so only logs or stack
     * traces show a result.
     */
    public void testReadKdVar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String getPath = AppConstant.ROOT_DIR_QOOCAM_DOWNLOAD_PRIVATE + "/QE447135603/" + "Q360_20200629_200718_000000.MOV";
                get8KVideoThumbnailByFilePath(getPath);
            }
        }).start();

    }


    /**
     * Reads the VIDEO_THUMBNAIL and VIDEO_THUMBNAIL_TWO tags from the file's kfix box and stacks
     * the two images vertically, the first on top.
     */
    private Bitmap get8KVideoThumbnailByFilePath(String filePath) {
        byte[] content = Mp4Util.readTagData("kfix", "VIDEO_THUMBNAIL", filePath);
        Bitmap topBitmap = null;
        // Content must be longer than 10 bytes; the first 8 bytes are skipped, so 5008 bytes of
        // tag data decode 5000 image bytes starting at offset 8.
        if (content != null && content.length > 10) {
            topBitmap = BitmapFactory.decodeByteArray(content, 8, content.length - 8);
        }
        content = Mp4Util.readTagData("kfix", "VIDEO_THUMBNAIL_TWO", filePath);
        Bitmap bottomBitmap = null;
        if (content != null && content.length > 10) {
            bottomBitmap = BitmapFactory.decodeByteArray(content, 8, content.length - 8);
        }
        Bitmap thumbNail = null;
        // Null is returned unless both images decode; the sources are recycled only after
        // addBitmap has drawn them into the new bitmap.
        if (topBitmap != null && bottomBitmap != null) {
            thumbNail = addBitmap(topBitmap, bottomBitmap);

            topBitmap.recycle();
            bottomBitmap.recycle();
        }
        return thumbNail;
    }

    /**
     * Width is the wider of the two and height their sum: 100x50 over 80x30 gives 100x80, with the
     * second image's top at y = 50 and the strip to its right left transparent.
     */
    private Bitmap addBitmap(Bitmap refBitmap, Bitmap newBitmap) {
        int width = Math.max(refBitmap.getWidth(), newBitmap.getWidth());
        int height = refBitmap.getHeight() + newBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(refBitmap, 0, 0, null);
        canvas.drawBitmap(newBitmap, 0, refBitmap.getHeight(), null);
        return result;
    }

    /**
     * Calls writeMetaDataToPhoto with a photo from the download directory as source and a file in
     * the cache directory as destination; nothing is read back.
     */
    public void testReadExif() {
        MetadataUtil.writeMetaDataToPhoto(AppConstant.ROOT_DIR_QOOCAM_DOWNLOAD_PRIVATE + "/QS666666666/" + "Q360_19700120_085942_00000D.JPG", AppConstant.ROOT_DIR_QOOCAM_CACHE_PRIVATE + "/test_fei.JPG");
    }

    /**
     * Reads the first four bytes as a big-endian int, so {0x00, 0x00, 0x01, 0x02} gives 258. The
     * 0xFF masks stop sign extension, so 0xFF in b[3] adds 255 instead of -1. The array needs at
     * least four bytes.
     */
    private static int byteArrayToInt(byte[] b) {
        return b[3] & 0xFF | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16
                | (b[0] & 0xFF) << 24;
    }

    /**
     * Appends readSize bytes from the start of the array and closes the stream when bEnd is true.
     * A null array is ignored, a failed open returns without writing, and write or close errors
     * are only printed.
     */
    public static void saveFile(FileOutputStream out, byte[] byteBuffer, int readSize, boolean bEnd, String audioPath) {
        if (byteBuffer != null) {
            if (out == null) {
                try {
                    out = new FileOutputStream(audioPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                out.write(byteBuffer, 0, readSize);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bEnd) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On a new thread, passes three source photos and one output path, hdrtest.jpg under ROOT_DIR,
     * to nativeHdr together with 3840, 7680, null and 0, then logs the elapsed milliseconds.
     */
    public void testHdr() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                LogU.i("testHdr startTime " + startTime);
                NativeMathUtil.nativeHdr(3840, 7680, AppConstant.ROOT_DIR_QOOCAM_DOWNLOAD_PRIVATE + "/QS447135603/Q360_20200222_152344_000000.JPG",
                        AppConstant.ROOT_DIR_QOOCAM_DOWNLOAD_PRIVATE + "/QS447135603/Q360_20200222_152354_000000.JPG",
                        AppConstant.ROOT_DIR_QOOCAM_DOWNLOAD_PRIVATE + "/QS447135603/Q360_20200222_152406_000000.JPG",
                        AppConstant.ROOT_DIR + "/Kandao/hdrtest.jpg", null, 0);
                long endTime = System.currentTimeMillis();
                LogU.i("testHdr costTime " + (endTime - startTime) + " ms");
            }
        }).start();


    }
}
