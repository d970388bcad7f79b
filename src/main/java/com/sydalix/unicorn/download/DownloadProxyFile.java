/*
 * Pulls a recorded file from a device as a playback stream and muxes it into a video file at the
 * save path. start() posts SET_FILE_NAME, and the handler queues a set-data-source command. A
 * JSONObject result posts DOWNLOAD_START, which creates the muxer and queues a playback start with
 * mResponseProcessor. That processor routes each ByteBuffer response by session type: extra box
 * data goes to a cache file, video frames go to the video track and audio goes to the audio track.
 * When the session state reaches 1, the muxer is stopped, the cached box is attached and success
 * is posted. Code that uses mFileMediaMuxer locks on the instance, so a write and stopMuxer cannot
 * overlap.
 */
package com.sydalix.unicorn.download;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Size;

import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.AppConstant;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.encoder.FFMuxer;
import com.sydalix.meidacore.encoder.IMediaMuxer;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.ICommandManager;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;
import com.sydalix.unicorn.osc.decoder.InfoExtractor;
import com.sydalix.unicorn.osc.file.FileEntity;
import com.sydalix.unicorn.osc.playback.Playback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频文件下载器
 */
public class DownloadProxyFile {

    private static final int AUDIO_BIT_RATE = 147456;
    private static final int SAMPLE_RATE = 48000;
    private static final int CHANNEL_COUNT = 2;
    private static final String AUDIO_MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;

    /**
     * Size of the presentation timestamp that follows each video and audio payload.
     */
    private static final int PTS_BIT_COUNT = 8;//8字节

    private static final int SET_FILE_NAME = 100;
    private static final int DOWNLOAD_START = 101;
    private static final int DOWNLOAD_STOP = 102;
    private static final int DOWNLOAD_FAIL = 103;
    private static final int DOWNLOAD_SUCCESS = 104;
    private static final int DOWNLOAD_PROGRESS = 105;
    private static final int TRACK_COUNT = 2;

    private ICommandManager mCommandManager = null;
    private ICommandCallBack mCommandCallBack = null;
    private Playback mPlayback = null;
    private FileEntity mFileEntity = null;
    /**
     * Set once the set-data-source command is queued, and cleared on success, failure or
     * stopDownload().
     */
    private boolean isDownloading = false;
    private byte[] mSps, mPPS, mVPS;
    private ByteBuffer csd_0;
    private Size mVideoSize = new Size(1920, 3840);//默认1920*3840
    private IMediaMuxer mFileMediaMuxer = null;//视频封装器
    private MediaFormat mAudioMediaFormat = null;//音频
    private String mSavePath = null;
    private int mAudioTrackIndex = -1;
    private int mVideoTrackIndex = -1;
    private long mDownloadDuration = 0;
    private OutputStream outBox = null;
    private OutputStream outAudio = null;//音频文件
    private OutputStream outVideo = null;//视频文件
    private String mBoxCachePath = null;//kandaobox临时存储地址
    private float mDownloadProgress = 0;
    /**
     * Parameter-set units that arrive before the first I-frame; they are joined into the video
     * track's csd-0.
     */
    private List<byte[]> mListFirstCSD = new ArrayList<>();


    public DownloadProxyFile(ICommandManager commandManager, String savePath) {
        this.mCommandManager = commandManager;
        initAudioMediaFormat();
        mSavePath = savePath;
        mPlayback = new Playback();
        int index = mSavePath.lastIndexOf(File.separator);
        // The box cache sits beside the output file: "dir/a.mp4" gives "dir/box_cache.bin".
        // savePath must contain a separator, otherwise substring(0, -1) throws.
        mBoxCachePath = mSavePath.substring(0, index) + File.separator + "box_cache.bin";

    }

    private void parseDataFrameWithPts(byte[] dataFrame) {
        if (null != dataFrame && dataFrame.length > PTS_BIT_COUNT) {
            int index = dataFrame.length - PTS_BIT_COUNT;
            ByteBuffer bb = ByteBuffer.wrap(dataFrame, index, PTS_BIT_COUNT).order(ByteOrder.nativeOrder());
            // The absolute getLong index counts from the start of the array, so it reads the last
            // 8 bytes.
            long pts = bb.getLong(index);//截取 pts
            //下载进度
            mDownloadProgress = (float) pts /(mDownloadDuration * 1000);
            mHandler.sendEmptyMessage(DOWNLOAD_PROGRESS);
            // Only the payload before the pts is copied, so the muxer never sees the timestamp
            // bytes.
            ByteBuffer dataByteBuffer = ByteBuffer.allocateDirect(index);
            dataByteBuffer.order(ByteOrder.nativeOrder());
            dataByteBuffer.put(dataFrame, 0, index);
            dataByteBuffer.flip();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            bufferInfo.offset = 0;
            bufferInfo.size = dataByteBuffer.remaining();
            bufferInfo.presentationTimeUs = pts;
            if (InfoExtractor.isIFrame(dataFrame)) {
                bufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
            }
            synchronized (DownloadProxyFile.this) {
                // A null muxer means no download is running or stopMuxer has already run, so the
                // frame is dropped.
                if (null != mFileMediaMuxer) {
                    mFileMediaMuxer.writeSampleData(mVideoTrackIndex, dataByteBuffer, bufferInfo);
                }
            }
        }
    }

    /**
     * Integer数值转换为Byte数组
     *
     * @param value
     * @return
     */
    public static byte[] intToByteArray(int value) {
        // Big-endian whatever the native order: 0x01020304 gives {1, 2, 3, 4}.
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }

    private void initDecoderData(byte[] data) {
        if (InfoExtractor.isPPSNalU(data)) {
            mPPS = data;
        } else if (InfoExtractor.isSPSNalU(data)) {
            mSps = data;
        } else if (InfoExtractor.isVPSNalu(data)) {
            mVPS = data;
        }
        // Rebuilt every time one of the three parameter sets is replaced once all three are known,
        // always in VPS, SPS, PPS order.
        if (null != mPPS && null != mSps && null != mVPS) {
            csd_0 = ByteBuffer.allocateDirect(mPPS.length + mSps.length + mVPS.length);
            csd_0.order(ByteOrder.nativeOrder());
            csd_0.position(0);
            csd_0.put(mVPS);
            csd_0.put(mSps);
            csd_0.put(mPPS);
            csd_0.flip();
            if (null != csd_0) {
                setMeidaFormat();
            }

        }
    }

    private void initAudioMediaFormat() {
        mAudioMediaFormat = MediaFormat.createAudioFormat(
                AUDIO_MIME_TYPE,
                SAMPLE_RATE,
                CHANNEL_COUNT);

    }

    /**
     * Returns -1 when no muxer exists, and adds no track in that case.
     */
    public int addVideoTrack(List<byte[]> firstCSD) {
        if (null == mFileMediaMuxer) {
            return -1;
        }
        MediaFormat mTrackMediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, mVideoSize.getWidth(), mVideoSize.getHeight());
        mTrackMediaFormat.setByteBuffer("csd-0", getVideoCsd(firstCSD));
        mTrackMediaFormat.setInteger(MediaFormat.KEY_WIDTH, mVideoSize.getWidth());
        mTrackMediaFormat.setInteger(MediaFormat.KEY_HEIGHT, mVideoSize.getHeight());
        mTrackMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // Example: the default 1920x3840 size allows input samples of up to 7,372,800 bytes.
        mTrackMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mVideoSize.getWidth() * mVideoSize.getHeight());
        int videoTrackIndex = mFileMediaMuxer.addTrack(mTrackMediaFormat);
        // The audio track is added before start(), because tracks go in while the muxer is set up.
        mAudioTrackIndex = mFileMediaMuxer.addTrack(mAudioMediaFormat);
        mFileMediaMuxer.start();
        return videoTrackIndex;
    }

    /**
     * 获取视频流csd buffer
     *
     * @param firstCSD
     * @return
     */
    private ByteBuffer getVideoCsd(List<byte[]> firstCSD) {
        // Concatenates the units in arrival order. Example: pieces of 24, 40 and 8 bytes give a
        // 72-byte buffer; an empty list gives an empty buffer.
        int length = 0;
        for (byte[] data : firstCSD) {
            length = length + data.length;
        }
        ByteBuffer videoSCDBuffer = ByteBuffer.allocateDirect(length);
        videoSCDBuffer.order(ByteOrder.nativeOrder());
        videoSCDBuffer.position(0);
        for (byte[] data : firstCSD) {
            videoSCDBuffer.put(data);
        }
        videoSCDBuffer.flip();
        return videoSCDBuffer;
    }

    private void setMeidaFormat() {
        MediaFormat mTrackMediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, mVideoSize.getWidth(), mVideoSize.getHeight());
        mTrackMediaFormat.setByteBuffer("csd-0", csd_0);
        mTrackMediaFormat.setInteger(MediaFormat.KEY_WIDTH, mVideoSize.getWidth());
        mTrackMediaFormat.setInteger(MediaFormat.KEY_HEIGHT, mVideoSize.getHeight());
        mTrackMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        mTrackMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mVideoSize.getWidth() * mVideoSize.getHeight());
        // Without a muxer the format is built but no track index changes.
        if (null != mFileMediaMuxer) {
            mVideoTrackIndex = mFileMediaMuxer.addTrack(mTrackMediaFormat);
            mFileMediaMuxer.start();
            mAudioTrackIndex = mFileMediaMuxer.addTrack(mAudioMediaFormat);
            mFileMediaMuxer.start();
        }
    }


    public void setCommandCallBack(ICommandCallBack callBack) {
        this.mCommandCallBack = callBack;
    }


    public void start(FileEntity fileEntity) {
        mFileEntity = fileEntity;
        mDownloadDuration = fileEntity.getDuration();
        // Everything after this runs on the handler's thread, so it needs mHandler's looper to be
        // running.
        mHandler.sendEmptyMessage(SET_FILE_NAME);
    }


    private void setFileName() {

        Command command = mPlayback.setDataSource(mFileEntity.getFileUrl(), true);
        ICommandCallBack iCommandCallBack = new ICommandCallBack() {
            @Override
            public void onResult(int msgWhat, float msgArg1, Object msgArg2) {
                // A negative result returns without posting anything, so no failure is reported
                // and isDownloading stays true.
                if (msgWhat < 0) {
                    return;
                } else {
                    if (msgArg2 instanceof JSONObject) {
                        mHandler.sendEmptyMessage(DOWNLOAD_START);
                    }
                }
            }
        };
        command.setCommandCallBack(iCommandCallBack);
        mCommandManager.queueCommand(command);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so that
     * thread must have one. mCommandCallBack must be set before any success, progress or failure
     * message arrives.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_FILE_NAME:
                    setFileName();
                    isDownloading = true;
                    break;
                case DOWNLOAD_START:
                    startDownload();
                    break;
                case DOWNLOAD_SUCCESS:
                    mCommandCallBack.onResult(8194,100,null);
                    isDownloading = false;
                    break;
                case DOWNLOAD_PROGRESS:
                    mCommandCallBack.onResult(1,mDownloadProgress,null);
                    break;
                case DOWNLOAD_FAIL:
                    mCommandCallBack.onResult(-1,0,null);
                    isDownloading = false;
                    break;
            }
        }
    };


    private void startDownload() {

        // If creating the muxer fails, the download is reported as failed and not started.
        try {
            mFileMediaMuxer = new FFMuxer(mSavePath, TRACK_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            return;
        }

        // The same processor instance handles every streamed response of this playback session.
        Command command = mPlayback.start(mResponseProcessor, true);
        ICommandCallBack iCommandCallBack = new ICommandCallBack() {
            @Override
            public void onResult(int msgWhat, float msgArg1, Object msgArg2) {
                if (msgWhat < 0) {
                    return;
                } else {
                    LogU.i("start success");
                }
            }
        };
        command.setCommandCallBack(iCommandCallBack);
        mCommandManager.queueCommand(command);
    }


    private final IResponseProcessor mResponseProcessor = new IResponseProcessor() {

        @Override
        public boolean handleResponse(Object data, Command mCommand) {
            if (data instanceof ByteBuffer) {
                ByteBuffer mVideoFrame = (ByteBuffer) data;
                if (mVideoFrame == null) return true;
                int length = mVideoFrame.remaining();
                int type = mCommand.getSession().getType();
                switch (type) {
                    // kandao box data
                    case 7:
                        // Box data is appended to the cache file; it goes into the output only
                        // after a successful finish.
                        byte[] boxFile = new byte[length];
                        mVideoFrame.get(boxFile, 0, length);
                        saveBoxFile(boxFile);
                        break;

                    // video stream
                    case 5:
                        byte[] videoFrameData = new byte[length];
                        mVideoFrame.get(videoFrameData, 0, length);
                        //if media video start model is i frame
                        if (InfoExtractor.isVideoFrame(videoFrameData)) {
                            // The first I-frame creates both tracks, so frames before it are
                            // passed to parseDataFrameWithPts while no track exists yet.
                            if (InfoExtractor.isIFrame(videoFrameData) && mVideoTrackIndex < 0) {
                                synchronized (DownloadProxyFile.this) {
                                    mVideoTrackIndex = addVideoTrack(mListFirstCSD);
                                    if (mVideoTrackIndex >= 0) {
                                        mFileMediaMuxer.start();
                                    }
                                }
                            }
                            parseDataFrameWithPts(videoFrameData);
                        } else {
                            if (mVideoTrackIndex < 0) {
                                mListFirstCSD.add(videoFrameData);
                            }
                        }
                        break;

                    // audio stream, pts in the last 8 bytes
                    case 6:
                        long ptTime;
                        // Example: a 1032-byte buffer gives a 1024-byte payload, with pts read
                        // from bytes 1024 to 1031 and the limit cut to 1024. A buffer of 8 bytes
                        // or fewer is kept whole with pts 0.
                        if (length > PTS_BIT_COUNT) {
                            length -= PTS_BIT_COUNT;
                            ptTime = mVideoFrame.getLong(length);
                            mVideoFrame.limit(length);
                        } else {
                            ptTime = 0;
                        }
                        mVideoFrame.get(new byte[length], 0, length);
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        bufferInfo.offset = 0;
                        bufferInfo.size = length;
                        bufferInfo.presentationTimeUs = ptTime;
                        synchronized(DownloadProxyFile.this) {
                            if (null != mFileMediaMuxer) {
                                mFileMediaMuxer.writeSampleData(mAudioTrackIndex, mVideoFrame, bufferInfo);
                            }
                        }
                        break;
                }
                // Checked after every ByteBuffer response, so the frame that carries this state is
                // written before the muxer is stopped.
                int state = mCommand.getSession().getState();
                if (state == 1) {
                    LogU.i(" download finish ");
                    // false means a completed download, so the cached box is attached before the
                    // cache is deleted.
                    stopMuxer(false);
                    mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                }

            }
            return true;
        }

    };


    public void stopDownload() {
        Command command = mPlayback.stop();
        ICommandCallBack iCommandCallBack = new ICommandCallBack() {
            @Override
            public void onResult(int msgWhat, float msgArg1, Object msgArg2) {

            }
        };
        // The stop result is ignored; the local muxer is closed straight away, without waiting for
        // the device.
        command.setCommandCallBack(iCommandCallBack);
        mCommandManager.queueCommand(command);
        isDownloading = false;
        // Cancelling skips attaching the box, but the cache file is still deleted.
        stopMuxer(true);
    }


    private void stopMuxer(boolean isCancel) {
        // Streams are closed first, so the cache file is complete before it is merged and deleted.
        closeAllFile();
        synchronized (DownloadProxyFile.this) {
            // A second call finds the muxer already null and only closes streams, so stopping
            // twice does no further work.
            if (null != mFileMediaMuxer) {
                mFileMediaMuxer.stop();
                if (!isCancel) {
                    //add kandaobox
                    Mp4Util.addKandaoBox(mSavePath, mBoxCachePath);
                }
                //删除临时存储文件
                File boxFile = new File(mBoxCachePath);
                if (boxFile.exists()) {
                    boxFile.delete();
                }
                mFileMediaMuxer = null;
            }
        }
    }


    public boolean isDownloading() {
        return isDownloading;
    }


    public void saveBoxFile(byte[] data) {
        if (null != data) {
            // Opened on the first write of each download; FileOutputStream truncates any old
            // cache, and later writes append until closeAllFile() runs.
            if (outBox == null) {
                try {
                    outBox = new FileOutputStream(mBoxCachePath);
                } catch (FileNotFoundException e) {
                    // If the file cannot be opened the data is dropped, and the next call tries to
                    // open it again.
                    e.printStackTrace();
                }
            }
            try {
                if (null != outBox) {
                    outBox.write(data);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveAudioFile(byte[] data) {
        if (null != data) {
            // Same lazy open-and-append pattern as saveBoxFile, with a fixed file under the app's
            // DCIM root.
            if (outAudio == null) {
                try {
                    outAudio = new FileOutputStream(AppConstant.ROOT_DIR_DCIM + "/QooCam" + "/audio_test" + ".pcm");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (null != outAudio) {
                    outAudio.write(data);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveVideoFile(byte[] data) {
        if (null != data) {
            // Same lazy open-and-append pattern, writing raw bytes to a fixed file under the DCIM
            // root.
            if (outVideo == null) {
                try {
                    outVideo = new FileOutputStream(AppConstant.ROOT_DIR_DCIM + "/QooCam" + "/video_test" + ".mp4");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (null != outVideo) {
                    outVideo.write(data);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeAllFile() {
        if (null != outBox) {
            try {
                outBox.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nulling each stream makes the next save open and truncate a fresh file.
            outBox = null;
        }
        if (null != outAudio) {
            try {
                outAudio.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outAudio = null;
        }
        if (null != outVideo) {
            try {
                outVideo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outVideo = null;
        }
    }
}
