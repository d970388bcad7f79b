/*
 * Builds the JSON execute commands that start and stop a camera preview stream, and routes the
 * streamed bytes that come back to a video decoder or to the caller's callback. start creates a
 * VideoDecoderWarpper on the given surface, marks the preview as running and returns a command
 * whose replies arrive in handleResponse. stop releases that decoder first and then returns a stop
 * command whose reply goes to a separate processor. getRequest reads the bit rate and mode fields
 * from the setters at the time it is called, so set them before building a command. The commands
 * are only built here; the caller sends them.
 */
package com.sydalix.unicorn.osc.preview;

import android.view.Surface;

import com.sydalix.base.KdBaseApp;
import com.sydalix.bean.AudioPacket;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.camera.IPreview;
import com.sydalix.common.AppConstant;
import com.sydalix.common.util.LogU;
import com.sydalix.media.AbsBaseDecoder;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;
import com.sydalix.unicorn.cmdengin.Request;
import com.sydalix.unicorn.cmdengin.Session;
import com.sydalix.unicorn.http.PresetHttpHeader;
import com.sydalix.unicorn.http.receiver.StreamResponseReceiver;
import com.sydalix.unicorn.osc.SessionID;
import com.sydalix.unicorn.osc.decoder.VideoDecoderWarpper;
import com.sydalix.unicorn.osc.response.ExecuteResponseProcessor;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Preview implements IPreview, IResponseProcessor, SessionID {
    public static final String RESOLUTION_2K = "960*1920";
    public static final String RESOLUTION_4K = "1920*3840";
    public static final String RESOLUTION_8K = "3840*7680";
    public static final String RESOLUTION_4K_NORMAL = "1920*1080";
    public static final int BITRATE_4M = 4;
    public static final int BITRATE_10M = 10;
    public static final int BITRATE_30M = 30;
    public static final int BITRATE_50M = 50;

    public static final int WIFI = 100;
    public static final int USB = 101;
    /**
     * Size in bytes of the timestamp at the end of a packet, which is the size of the long read by
     * ByteBuffer.getLong.
     */
    private static final int PTS_BIT_COUNT = 8;

    protected static final short SESSION_PREVIEW_START = 0x4001;
    protected static final short SESSION_PREVIEW_STOP = 0x4002;

    protected static final String START_CAPTURE = "camera.startCapture";
    protected static final String STOP_CAPTURE = "camera.stopCapture";
    protected static final String START_PREVIEW = "camera._startRtspLivePreview";
    protected static final String STOP_PREVIEW = "camera._stopRtspLivePreview";
    protected static final String API = "/osc/commands/execute";

    /**
     * Readers copy this into a local before checking it, so a concurrent stop that nulls it cannot
     * take effect between the null check and the decode call.
     */
    private volatile AbsBaseDecoder mDecoder;
    /**
     * Kept in the units of the BITRATE_ constants; getRequest multiplies by 1000 when sending, so
     * the default 10 goes out as "10000".
     */
    private int mBitRate = BITRATE_10M;
    private int mLivePreviewBitRate = BITRATE_10M;
    private boolean isPreviewing = false;
    private String frameRate = "30";
    /**
     * getRequest chooses the 4K resolution only when preview mode 7 is requested and either this
     * field or mWifiConnectMode equals USB.
     */
    private int mCurPreviewMode = USB;
    private int mWifiConnectMode = WIFI;

    private String TAG = "Preview";

    public Command start(Surface surface, int previewMode, String dir, boolean video, ICommandCallBack commandCallBack) {
        LogU.d(TAG, "previewx-start isPreviewing:" + isPreviewing);
        // A decoder is created only when none is running. A second start while previewing keeps
        // the existing decoder but still returns a fresh start command.
        if (surface != null && !isPreviewing) {
            // Both branches build the same decoder type; only the format differs, 3840x1920 or
            // 960x1920, both at 30 fps.
            if (KdBaseApp.isSweepea) {
                mDecoder = new VideoDecoderWarpper(surface, commandCallBack);
                ((VideoDecoderWarpper) mDecoder).setFormat(3840, 1920, 30);
            } else {
                mDecoder = new VideoDecoderWarpper(surface, commandCallBack);//解码模块
                ((VideoDecoderWarpper) mDecoder).setFormat(960, 1920, 30);
            }

            isPreviewing = true;
        }

        Request request = getRequest(video ? START_CAPTURE : START_PREVIEW, previewMode, dir);
        // This object is the response processor, so streamed chunks for the command come back
        // through handleResponse.
        Command command = new Command(request, this);
        command.setHttpResponseReceiver(new StreamResponseReceiver(command));
        Session s = new Session(SESSION_PREVIEW_START, 5, 1);
        s.setTimeout(-1);//No timeout
        command.setSession(s);
        command.setCommandCallBack(commandCallBack);
        return command;
    }

    /**
     * Sends the same start request as start's preview path but creates no decoder and leaves
     * isPreviewing unchanged, so handleResponse drops incoming data unless an earlier start set
     * it.
     */
    public Command startPreviewOsc(int previewMode, ICommandCallBack commandCallBack) {


        Request request = getRequest(START_PREVIEW, previewMode, "");
        Command command = new Command(request, this);
        command.setHttpResponseReceiver(new StreamResponseReceiver(command));
        Session s = new Session(SESSION_PREVIEW_START, 5, 1);
        s.setTimeout(-1);//No timeout
        command.setSession(s);
        command.setCommandCallBack(commandCallBack);
        return command;
    }

    public Command stop(boolean video) {
        LogU.d(TAG, "previewx-stop isPreviewing:" + isPreviewing);
        // The field is cleared and isPreviewing is reset before release, so handleResponse stops
        // feeding a decoder that is being torn down. The stop command is built whether or not a
        // decoder existed.
        AbsBaseDecoder decoder = mDecoder;
        if (decoder != null) {
            isPreviewing = false;
            mDecoder = null;
            decoder.release();
        }

        Request request = getRequest(video ? STOP_CAPTURE : STOP_PREVIEW, 0, "");
        // The stop reply goes to a separate processor rather than to this object, so it never
        // passes through the frame routing in handleResponse.
        IResponseProcessor respProc = new ExecuteResponseProcessor(null);
        Command command = new Command(request, respProc);
        command.setHttpResponseReceiver(new StreamResponseReceiver(command));
        Session s = new Session(SESSION_PREVIEW_STOP, 5, 1);
        command.setSession(s);
        return command;
    }

    /**
     * Builds only the stop request and leaves the decoder and isPreviewing untouched.
     */
    public Command stopCameraPreviewOsc() {

        Request request = getRequest(STOP_PREVIEW, 0, "");
        IResponseProcessor respProc = new ExecuteResponseProcessor(null);
        Command command = new Command(request, respProc);
        command.setHttpResponseReceiver(new StreamResponseReceiver(command));
        Session s = new Session(SESSION_PREVIEW_STOP, 5, 1);
        command.setSession(s);
        return command;
    }

    /**
     * Produces a POST body of the form {"name":...,
     * "parameters":{"options":{"_resolution","_bitRate","_framerate"}}}. For example, previewMode
     * 7 with mCurPreviewMode USB gives "1920*3840" and "30000", while any other case gives
     * "960*1920" and mBitRate*1000.
     */
    public Request getRequest(String name, int previewMode, String dir) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        Map<String, Object> parameters = new HashMap<>();
        Map<String, Object> options = new HashMap<>();
        int bitRate = mBitRate;
        if (7 == previewMode && (mCurPreviewMode == USB || mWifiConnectMode == USB)) {
            options.put("_resolution", RESOLUTION_4K);
            LogU.i(TAG, "preview parameters:" + frameRate);
            bitRate = BITRATE_30M;
        } else {
            options.put("_resolution", RESOLUTION_2K);
        }
        options.put("_bitRate", String.valueOf(bitRate * 1000));
        options.put("_framerate", frameRate);
        parameters.put("options", options);
        map.put("parameters", parameters);
        JSONObject json = new JSONObject(map);
        Request requestObj = new Request(API, json.toString());
        requestObj.setMethod("POST");
        requestObj.setHeader(PresetHttpHeader.getCommonMsgHeader());
        return requestObj;
    }

    public void setBitRate(int bitRate) {
        this.mBitRate = bitRate;
    }

    public void setLivePreviewBitRate(int livePreviewBitRate) {
        this.mLivePreviewBitRate = livePreviewBitRate;
    }

    public void setPreviewMode(int mode) {
        this.mCurPreviewMode = mode;
    }

    public void setWifiConnectMode(int mode) {
        this.mWifiConnectMode = mode;
    }

    @Override
    public boolean handleResponse(Object result, Command command) {
        // Results that are not a ByteBuffer, and any result arriving after stop, are ignored. The
        // method always returns false.
        if (result instanceof ByteBuffer) {
            if (isPreviewing) {
                ByteBuffer bb = (ByteBuffer) result;
                int len = bb.remaining();
                switch (command.getSession().getType()) {
                    case 3:
                    case 5:
                        AbsBaseDecoder decoder = mDecoder;
                        if (decoder != null) {
                            byte[] bytes;
                            long pts = 0;
                            // A type-5 packet of 1000 bytes becomes len 992, pts is read from the
                            // absolute index 992, and the limit is cut to 992 so only the frame
                            // bytes are copied. Packets of 8 bytes or fewer keep pts 0 and their
                            // full length. Type 3 always passes the whole buffer with pts 0.
                            if (command.getSession().getType() == 5 && len > PTS_BIT_COUNT) {//最后8字节为pts
                                len = len - PTS_BIT_COUNT;
                                pts = bb.getLong(len);
                                bb.limit(len);
                            }
                            bytes = new byte[len];
                            bb.get(bytes, 0, len);
                            decoder.decodeFrame(bytes, len, pts);
                        }
                        break;
                    case 4:
                    case 6:
                        if (command.getCommandCallBack() != null) {
                            byte[] bytes;
                            long pts = 0;
                            // Both types 4 and 6 have the trailing timestamp trimmed the same way,
                            // and the bytes are delivered as an AudioPacket under code 8195.
                            if (len > PTS_BIT_COUNT) {//最后8字节为pts
                                len = len - PTS_BIT_COUNT;
                                pts = bb.getLong(len);
                                bb.limit(len);
                            }
                            bytes = new byte[len];
                            bb.get(bytes, 0, len);
                            AudioPacket packet = new AudioPacket(bytes, pts);
                            command.getCommandCallBack().onResult(8195, 0f, packet);
                        }
                        break;
                    // Types 8 and 9 pass the raw bytes unchanged, under codes 8197 and 8196.
                    case 8:
                        byte[] bytes = new byte[len];
                        bb.get(bytes, 0, len);
                        command.getCommandCallBack().onResult(8197, 0f, bytes);
                        break;
                    case 9:
                        byte[] bytes1 = new byte[len];
                        bb.get(bytes1, 0, len);
                        command.getCommandCallBack().onResult(8196, 0f, bytes1);
                        break;
                }
            }
        }
        return false;
    }

    /**
     * A single stream is opened lazily and shared across saveFile calls until a call with isClose
     * true closes it.
     */
    private OutputStream out = null;

    //将解码前的数据写入文件
    public void saveFile(byte[] bytes, boolean isClose) {
        // Each non-null chunk is appended to the open stream. When isClose is true the chunk is
        // written, then the stream is closed and cleared, so the next call reopens the file with
        // FileOutputStream, which truncates it. A null chunk does nothing, even with isClose true.
        if (bytes != null) {
            if (out == null) {
                try {
                    out = new FileOutputStream(AppConstant.ROOT_DIR_PATH + "/KanDao/QooCam/preview.265");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // If the file could not be opened, the chunk is dropped and the next call tries to
            // open it again.
            if (out == null) {
                return;
            }

            try {
                out.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (isClose) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                out = null;
            }
        }

    }

    /**
     * Returns null before start and after stop.
     */
    @Override
    public AbsBaseDecoder getDecoder() {
        return mDecoder;
    }
}
