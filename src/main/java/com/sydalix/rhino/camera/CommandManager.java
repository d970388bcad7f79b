/*
 * Sends command packets to a camera over a USB client and routes every packet the camera sends
 * back. Each command takes a sequence number from a static counter, and its callback is stored
 * under that number; raw upgrade chunks are matched by their byte length instead. onReceivePacket
 * splits incoming traffic by session. Session 0x01 carries replies, which become a string map or
 * an error message and go to the matching callback once. Sessions 0x0a and 0x0b carry video frames
 * with trailing IMU bytes, and 0x14 and 0x15 carry audio. Media goes both to the Preview given to
 * setPreview and to VideoRecordManager, so setPreview must be called before any media packet
 * arrives.
 */
package com.sydalix.rhino.camera;

import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.rhino.imu.PhoneImuBean;
import com.sydalix.rhino.protocol.packet.AudioInfo;
import com.sydalix.rhino.protocol.packet.Command;
import com.sydalix.rhino.protocol.packet.IContent;
import com.sydalix.rhino.protocol.packet.PktHeader;
import com.sydalix.rhino.protocol.packet.Response;
import com.sydalix.rhino.protocol.packet.VideoInfo;
import com.sydalix.rhino.protocol.preview.Preview;
import com.sydalix.rhino.protocol.util.IsoTypeReader;
import com.sydalix.rhino.protocol.util.ResponseStringParser;
import com.sydalix.rhino.record.VideoRecordManager;
import com.sydalix.rhino.usb.UsbCameraConnection;
import com.sydalix.rhino.usb.UsbClient;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CommandManager implements UsbClient.IReceiveListener {
    /*get device capability*/
    public static final int CMD_GET_DEVICE_INFO = 0x8000;
    /*get stream info*/
    public static final int CMD_GET_STREAM_INFO = 0x8009;
    /* begin to stream device */
    public static final int CMD_START_STREAMS = 0x8005;
    /* end to stream device */
    public static final int CMD_STOP_STREAMS = 0x8006;
    /* maintain heart beat */
    public static final int CMD_MAINTAIN_HEART_BEAT = 0x2025;
    /* update start */
    public static final int CMD_UPDATE_START = 0x800a;
    /* set device id */
    public static final int CMD_SET_DEVICE_ID = 0x8014;
    /* get camera power */
    public static final int CMD_GET_CAMERA_POWER = 0x801b;

    /* set camera iq */
    public static final int CMD_SET_IQ = 0x800f;

    /* get iq */
    public static final int CMD_GET_DEFAULT_IQ = 0x8010;
    /* set default setting */
    public static final int CMD_SET_DEFAULT_SETTING = 0x8021;
    /* stop to receive data of update file */
    public static final int CMD_STOP_RECEIVING_UPDATE_FILE = 0x8023;
    /*set camera sys time*/
    public static final int CMD_SET_SYS_TIME = 0x8007;
    /*lens*/
    public static final int CMD_USER_SET_LENS = 0xA001;
    public static final int CMD_USER_GET_LENS = 0xA002;
    public static final int CMD_GET_EV = 0x803e;

    /*设置关机时间延迟*/
    public static final int CMD_SHUT_DOWN_DELAY = 0x8011;

    /*获取关机时间延迟*/
    public static final int CMD_GET_SHUTDOWN_DELAY = 0x8016;

    /*获取sn信息*/
    public static final int CMD_GET_SN = 0x8013;

    /*设置sn信息*/
    public static final int CMD_SET_SN = 0x8015;

    /*get bootTime*/
    public static final int CMD_GET_BOOT_TIME = 0x8041;

    /*关机*/
    public static final int CMD_SHUT_DOWN = 0x8012;

    /*重启设备*/
    public static final int CMD_SYSTEM_RESTART = 0x8026;

    /*IMU switch preview bitrate*/
    public static final int CMD_IMU_SWITCH_PREVIEW_BITRATE = 0x803f;

    public static final int PACKET_SESSION_UPDATING = 0x03;

    public static final int CMD_USER_GET_TEMPERATURE = 0x8019;

    /*user imu calib*/
    public static final int CMD_USER_IMU_CALIB = 0xA023;

    /*get hardware version*/
    public static final int CMD_GET_HARDWARE_VERSION = 0xA0F2;

    /*get camera power new*/
    public static final int CMD_GET_CAMERA_POWER_NEW = 0x8040;

    /**
     * Static, so sequence numbers keep rising across every instance and connection.
     */
    private static int seq;
    /**
     * Held weakly so this manager does not keep the preview alive; it is null until setPreview
     * runs, and media handling calls get() on it without a null check.
     */
    private WeakReference<Preview> mPreviewRef = null;
    /**
     * Keyed by command sequence number.
     */
    private final Map<Long, ICommandCallBack> mCallBackMap = new HashMap<Long, ICommandCallBack>();
    /**
     * Keyed by packet length for upgrade data.
     */
    private final Map<Long, ICommandCallBack> mUpdateCallBackMap = new HashMap<Long, ICommandCallBack>();
    /**
     * Distinct upgrade chunk lengths sent so far; onReceivePacket checks it to tell an upgrade
     * reply from a command reply, and entries are never removed.
     */
    private final List<Integer> mUpdateDataLenList = new LinkedList<Integer>();
    private final UsbCameraConnection mUsbCameraConnection;


    public CommandManager(UsbCameraConnection mUsbCameraConnection) {
        this.mUsbCameraConnection = mUsbCameraConnection;
    }

    private Command getCommand(int cmdId) {
        Command command = null;
        // Hands out the counter's current value and advances it; once the counter passes
        // Integer.MAX_VALUE and turns negative, every later command gets 0.
        int checksum = seq++;
        if (checksum < 0) {
            checksum = 0;
        }
        command = new Command(cmdId, checksum);
        return command;
    }

    public void sendCmd(int cmdId, ICommandCallBack callback) {
        Command command = null;
        command = getCommand(cmdId);
        // Session 0 and no payload length, so the command goes out as a header alone.
        PktHeader pktHeader = new PktHeader(0, command);
        byte[] buffer = PktHeader.write(pktHeader);
        if (mUsbCameraConnection.getUsbClient() != null) {
            // Every send re-registers this manager as the receiver, so replies reach
            // onReceivePacket even if another listener was set on the client meanwhile.
            mUsbCameraConnection.getUsbClient().setReceiveListener(CommandManager.this);
            mUsbCameraConnection.getUsbClient().queueSendPkt(buffer, buffer.length);
            // The callback is keyed by the sequence number written into the header, which
            // onReceivePacket reads back from the reply's content.
            mCallBackMap.put(pktHeader.getContent().getSeq(), callback);
        } else {
            // Without a client the command is dropped and the callback is never called; only a log
            // line records it.
            disConnectNotify();
        }
    }

    public void sendCmdAndPayload(int cmdId, Object payload, ICommandCallBack callback) {
        sendCmdAndPayload(cmdId, 0, payload, callback);
    }

    public void sendCmdAndPayload(int cmdId, int session, Object payload, ICommandCallBack callback) {
        Command command = null;
        command = getCommand(cmdId);
        byte[] payloadTmp = null;
        PktHeader pktHeader = new PktHeader(session, command);
        // Strings are sent as bytes in the platform default charset; a payload that is neither
        // String nor byte[] leaves the length unset, and only the header is sent.
        if (payload instanceof String) {
            payloadTmp = payload.toString().getBytes();
            pktHeader.setPayloadLen(payloadTmp.length);
        } else if (payload instanceof byte[]) {
            payloadTmp = (byte[]) payload;
            pktHeader.setPayloadLen(payloadTmp.length);
        }

        byte[] buffer = PktHeader.write(pktHeader);

        if (mUsbCameraConnection.getUsbClient() != null) {
            mUsbCameraConnection.getUsbClient().setReceiveListener(CommandManager.this);
            mUsbCameraConnection.getUsbClient().queueSendPkt(buffer, buffer.length);
            // Header and payload are queued as two separate packets, header first; an empty
            // payload sends the header only.
            if (payloadTmp != null && payloadTmp.length > 0){
                mUsbCameraConnection.getUsbClient().queueSendPkt(payloadTmp, payloadTmp.length);
            }
            mCallBackMap.put(pktHeader.getContent().getSeq(), callback);
        } else {
            disConnectNotify();
        }
    }

    public void sendUpgradeData(byte[] buffer, ICommandCallBack callback) {
        if (mUsbCameraConnection.getUsbClient() != null) {
            mUsbCameraConnection.getUsbClient().setReceiveListener(CommandManager.this);
            // The buffer is sent as it is, with no header, so there is no sequence number to match
            // the reply by.
            mUsbCameraConnection.getUsbClient().queueSendPkt(buffer, buffer.length);
            // upgrade data is matched back to its callback by packet length
            mUpdateCallBackMap.put((long) buffer.length, callback);
            // A second chunk of the same length replaces the earlier callback in the map, while
            // the list keeps one entry per length.
            if (!mUpdateDataLenList.contains(buffer.length)) {
                mUpdateDataLenList.add(buffer.length);
            }
        } else {
            disConnectNotify();
        }
    }

    /**
     * Only logs; the caller gets no result.
     */
    private void disConnectNotify() {
        LogU.e("camera disconnect ");
    }

    public void setPreview(Preview preview) {
        mPreviewRef = new WeakReference<>(preview);
    }


     /**
      * Opened lazily by saveFile and shared by all its calls.
      */
     OutputStream out = null;
     /**
      * Appends each PCM chunk to one file that is opened on first use. When closeAfter is true, the stream
      * is closed after this chunk.
      */
     public synchronized void saveFile(byte[] pcm,boolean closeAfter){
 // A null chunk is ignored entirely, so it neither opens nor closes the file.
 if(pcm!= null) {
     try {
         // If the file cannot be opened, the chunk is dropped and out stays null, so the next call
         // tries to open it again.
         if (out == null) {
             out = new FileOutputStream("/QooCam/rhino_audio1.pcm");
         }
     } catch (FileNotFoundException e) {
         e.printStackTrace();
         return;
     }
     try {
         out.write(pcm);
     } catch (IOException e) {
         e.printStackTrace();
     }
     if (closeAfter) {
         try {
             out.close();
         } catch (IOException e) {
             e.printStackTrace();
         }
     }
 }
    }

    @Override
    public void onReceivePacket(PktHeader packet) {
        long ptsTmp = 0;
        int shutterTimeTmp = 0;
        if (packet.getSession() == 0x01) {
            Object info = null;
            int error = 0;
            // A reply with a payload carries text, which becomes a key-value map when the parser
            // finds entries and otherwise stays the raw string; the error stays 0 in this branch.
            if (packet.getPayloadLen() > 0) {
                ((Buffer)packet.getPayload()).position(0);
                info = IsoTypeReader.readString(packet.getPayload());
                Map<String, String> tmp = ResponseStringParser.convertStringToMap(info.toString());
                if (tmp.size() > 0) {
                    info = tmp;
                }
            } else {
                IContent content = packet.getContent();
                if (content instanceof Response) {
                    // Without a payload, the code comes from the Response content and its message
                    // becomes the info; codes of zero or less, and 0xFF, are passed on as 0 while
                    // the message is kept.
                    long errorCode = ((Response) content).getError();
                    error = (int) errorCode;
                    info = com.sydalix.rhino.protocol.packet.Error.getErrorMsg(error);
                    if (errorCode <= 0 || errorCode == 0xFF) {
                        error = 0;
                    }
                }
            }
            ICommandCallBack callback = null;
            // A positive code equal to a recorded upgrade length is taken as that chunk's reply:
            // after a 4096-byte chunk, an error of 4096 selects its callback. Any other reply is
            // matched by sequence number, and remove makes each callback fire at most once.
            if (error > 0 && mUpdateDataLenList.contains(error)) {
                LogU.i(" get update callback ");
                callback = mUpdateCallBackMap.remove((long) error);
            } else {
                callback = mCallBackMap.remove(packet.getContent().getSeq());
            }
            if (callback != null) {
                // Callbacks receive the error code, a progress of 0 and the parsed info.
                callback.onResult(error, 0, info);
            }
        } else if (packet.getSession() == 0x0a || packet.getSession() == 0x0b) {
            Object obj = null;
            if (packet.getPayloadLen() > 0) {
                int imuLen = 0;
                // Only VideoInfo content supplies the IMU length, time stamp and shutter time;
                // otherwise all three stay 0 and the whole payload is treated as video.
                if(packet.getContent() instanceof VideoInfo){
                    VideoInfo videoInfo = (VideoInfo) packet.getContent();
                    imuLen = videoInfo.getImuLen();
                    // The header time stamp is multiplied by 1000 before use, both here and for
                    // audio.
                    ptsTmp = videoInfo.getPts() * 1000;
                    shutterTimeTmp = videoInfo.getShutterTime();
                }
                // The preview gets the shutter time, IMU data and frame in that order, and its
                // latest phone IMU sample is then read back for recording.
                if(mPreviewRef.get()!= null) {
                    if (shutterTimeTmp > 0){
                        mPreviewRef.get().addShutterTime(ptsTmp,shutterTimeTmp);
                    }
                    if (imuLen > 0) {
                        // IMU bytes trail the video bytes in the backing array: with a 10000-byte
                        // array and imuLen 200, video is bytes 0 to 9799 and IMU starts at 9800.
                        // The whole backing array is taken as the payload.
                        mPreviewRef.get().addIMUData(packet.getPayload().array(), packet.getPayload().array().length - imuLen, imuLen, ptsTmp);
                    }
                    mPreviewRef.get().decodeVideoFrame(packet.getPayload().array(), packet.getPayload().array().length - imuLen, ptsTmp);
                    obj = mPreviewRef.get().getLastPhoneImuData();
                }
                // Recording runs whether or not a preview is attached, using the same split of the
                // payload.
                VideoRecordManager.getInstance().appendVideoData(packet.getPayload().array(), 0, packet.getPayload().array().length  - imuLen, ptsTmp);
                if(imuLen > 0) {
                    VideoRecordManager.getInstance().appendImuData(packet.getPayload().array(), packet.getPayload().array().length - imuLen, imuLen, ptsTmp);
                }
                if(shutterTimeTmp > 0){
                    VideoRecordManager.getInstance().appendShutterTime(ptsTmp, shutterTimeTmp);
                }
                // Phone IMU is recorded only when a preview supplied a sample.
                if(obj != null){
                    VideoRecordManager.getInstance().appendPhoneImuData((PhoneImuBean) obj);
                }
            }
        } else if (packet.getSession() == 0x14 || packet.getSession() == 0x15) {
            if (packet.getPayloadLen() > 0) {
                if (packet.getContent() instanceof AudioInfo) {
                    // The audio time stamp stays 0 unless the content is AudioInfo, and the whole
                    // payload array is passed to both consumers.
                    ptsTmp = (((AudioInfo) packet.getContent()).getPts())*1000;
                }
                if (mPreviewRef.get() != null) {
                    mPreviewRef.get().writeAudio( packet.getPayload().array(),0,packet.getPayload().array().length,ptsTmp);
                }
                VideoRecordManager.getInstance().appendAudioData(packet.getPayload().array(),0,packet.getPayload().array().length,ptsTmp);
            }
        }
    }
}
