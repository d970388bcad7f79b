/*
 * Uploads a firmware file to the camera over TCP and relays progress and outcome to an upgrade
 * callback. A start call stores the file path and connects; on connect the transceiver is captured
 * and, two seconds later, a greeting is sent on a worker thread. Replies then drive a handshake:
 * the device greeting triggers an update authentication request, a version reply triggers sending
 * the file with its CRC, and a CRC error reports failure. Camera events delivered to the handler
 * report upgrading, failure or success, and success closes the connection. The disconnect flag
 * separates self-initiated closes from transport failures.
 */
package com.sydalix.xeme.upgrade;

import android.os.Handler;
import android.os.Message;

import com.sydalix.camera.IUpgradeCallBack;
import com.sydalix.common.util.CRCUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.xeme.network.SocketTransceiver;
import com.sydalix.xeme.network.TcpClient;
import com.sydalix.xeme.sbc.action.Action;
import com.sydalix.xeme.sbc.heartbeat.SbcEvent;
import com.sydalix.xeme.util.Constants;
import com.sydalix.xeme.util.XEMEMessageUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class CameraUpgradeUtil {
    private SocketTransceiver mTransceiver;
    private String mHostIP = "192.168.1.1";
    private int mPort = 9200;
    private TcpClient mClient = null;

    /**
     * Set before closes this class causes itself, so onDisconnect and onConnectFailed skip the
     * transport-error callback; cleared again on every new connect.
     */
    private boolean mInitiativeDisconnect = false;
    private IUpgradeCallBack mUpgradeCallBack = null;
    private String mFirmwarePath = null;
    private SbcEvent sdkEvent = null;

    private static final String UPDATE_CMD = "update";

    private static final String CRC_ERROR = "crc err";
    private static final String XEME_DEVICE = "xeme device";

    private static final String PREFIX_VERSION = "version";
    private static final String CONNECT_XEME_DEVICE = "connect xeme device";
    private Action mAction = null;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates this object; event messages and the delayed greeting run there.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Marks any following close as self-initiated, so a disconnect after this event is
                // not reported as a transport error.
                case 19:
                    mInitiativeDisconnect = true;
                    mUpgradeCallBack.upgrading();
                    break;
                case 20:
                    mUpgradeCallBack.upgradeFailed(-1, "升级过程出错");
                    break;
                // After reporting success the socket is closed here; disconnect sets the flag
                // first, so the resulting onDisconnect stays quiet.
                case 13:
                    mUpgradeCallBack.upgradSuccessed();
                    disconnect();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registers for camera events at once, so the handler can report results independently of the
     * socket handshake.
     */
    public CameraUpgradeUtil(Action action, IUpgradeCallBack callback, boolean isLimitSpeed) {
        mAction = action;
        mUpgradeCallBack = callback;
        addEventListener();
    }

    /**
     * Holds the transceiver of the latest received reply; startUpgradeV5_1 reads it, so it stays
     * null until at least one reply has arrived.
     */
    private SocketTransceiver mSocketTransceiver = null;

    public void setUpgradeCallBack(IUpgradeCallBack l) {
        mUpgradeCallBack = l;
    }

    /**
     * Only the first call creates the SbcEvent; any exception while creating or registering is
     * printed and swallowed.
     */
    private void addEventListener() {
        if (sdkEvent == null) {
            try {
                sdkEvent = new SbcEvent(mAction, mHandler);
                sdkEvent.addEventListener(97);
                sdkEvent.addEventListener(99);
                sdkEvent.addEventListener(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void connectService() {
        // The client is created once and reused; later calls only reconnect, and the callbacks of
        // whichever connect method built it stay in force.
        if (null == mClient) {
            mClient = new TcpClient() {
                @Override
                public void onReceive(SocketTransceiver st, String data) {
                    CameraUpgradeUtil.this.receiveData(st, data);
                }

                @Override
                public void onDisconnect(SocketTransceiver st) {
                    if (!mInitiativeDisconnect) {
                        mUpgradeCallBack.transferFailure(-1, "transport_error");
                    }
                }

                @Override
                public void onConnect(SocketTransceiver st) {
                    mTransceiver = st;
                    mTransceiver.setUpdateCallback(CameraUpgradeUtil.this.mUpgradeCallBack);
                    mInitiativeDisconnect = false;
                    // The greeting goes out two seconds after the connection opens, through
                    // sendMsg on its own thread.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            CameraUpgradeUtil.this.sendMsg();
                        }
                    }, 2000);
                }

                @Override
                public void onConnectFailed() {
                    if (!mInitiativeDisconnect) {
                        mUpgradeCallBack.transferFailure(-1, "transport_error");
                    }
                }
            };
        }
        // Cleared before every attempt so failures of this attempt are reported even after an
        // earlier self-initiated close.
        mInitiativeDisconnect = false;
        mClient.connect(mHostIP, mPort);
    }


    /**
     * Same flow as connectService except that replies are routed to receiveDataV5_1.
     */
    public void connectServiceV5_1() {
        if (null == mClient) {
            mClient = new TcpClient() {
                @Override
                public void onReceive(SocketTransceiver st, String data) {
                    CameraUpgradeUtil.this.receiveDataV5_1(st, data);
                }

                @Override
                public void onDisconnect(SocketTransceiver st) {
                    if (!mInitiativeDisconnect) {
                        mUpgradeCallBack.transferFailure(-1, "transport_error");
                    }
                }

                @Override
                public void onConnect(SocketTransceiver st) {
                    mTransceiver = st;
                    mTransceiver.setUpdateCallback(CameraUpgradeUtil.this.mUpgradeCallBack);
                    mInitiativeDisconnect = false;
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            CameraUpgradeUtil.this.sendMsg();
                        }
                    }, 2000);
                }

                @Override
                public void onConnectFailed() {
                    if (!mInitiativeDisconnect) {
                        mUpgradeCallBack.transferFailure(-1, "transport_error");
                    }
                }
            };
        }
        mInitiativeDisconnect = false;
        mClient.connect(mHostIP, mPort);
    }

    /**
     * The path must be set before connecting because the version reply reads it for both the CRC
     * and the file stream.
     */
    public void startUploadFile(String path) {
        mFirmwarePath = path;
        connectService();
    }

    public void startUploadFileV5_1(String path) {
        mFirmwarePath = path;
        connectServiceV5_1();
    }

    /**
     * 接收服务端传过来的数据
     *
     * @param msg
     */
    private void receiveData(SocketTransceiver st, String msg) {
        mSocketTransceiver = st;
        // The three checks are independent, so each parsed reply is tested against all of them;
        // for example a reply parsing to "version 2" matches only the prefix check and starts the
        // file transfer.
        String responseMsg = XEMEMessageUtil.parseRevData(msg);
        if (responseMsg.equals(XEME_DEVICE)) {
            st.send(XEMEMessageUtil.FormatSendMsg(Constants.APP_UPDATE_AUTHENTICATION, UPDATE_CMD));
        }
        if (responseMsg.startsWith(PREFIX_VERSION)) {
            // The CRC covers the whole file at mFirmwarePath and is sent together with a freshly
            // opened stream of the same file.
            long crc = CRCUtil.CalCRC(mFirmwarePath);
            st.sendFile(crc, getUpgradeInputStream());
        }
        if (responseMsg.equals(CRC_ERROR)) {
            mUpgradeCallBack.upgradeFailed(-1, "transport_error");
        }

    }


    /**
     * Same handshake as receiveData, used as the onReceive target of the client built by
     * connectServiceV5_1.
     */
    private void receiveDataV5_1(SocketTransceiver st, String msg) {
        mSocketTransceiver = st;
        String responseMsg = XEMEMessageUtil.parseRevData(msg);
        if (responseMsg.equals(XEME_DEVICE)) {
            st.send(XEMEMessageUtil.FormatSendMsg(Constants.APP_UPDATE_AUTHENTICATION, UPDATE_CMD));
        }
        if (responseMsg.startsWith(PREFIX_VERSION)) {
            long crc = CRCUtil.CalCRC(mFirmwarePath);
            st.sendFile(crc, getUpgradeInputStream());
        }
        if (responseMsg.equals(CRC_ERROR)) {
            mUpgradeCallBack.upgradeFailed(-1, "transport_error");
        }

    }

    /**
     * Runs the transceiver's upgrade step on a new thread so the caller returns at once; any
     * exception, including one from no reply having set mSocketTransceiver yet, is only logged.
     */
    public void startUpgradeV5_1(final long crc) {
        new Thread(new Runnable() {
            public void run() {
                SocketTransceiver st = mSocketTransceiver;
                try {
                    LogU.d("FirmwareTransportFragment", "startUpgradeV5_1: crc:" + crc);
                    st.startUpgradeV5_1(crc);
                } catch (Exception e) {
                    LogU.e("FirmwareTransportFragment", "startUpgradeV5_1: " + e);
                }
            }
        }).start();
    }

    /**
     * Sends the connect greeting on a new thread, away from the handler's thread; relies on
     * onConnect having set mTransceiver first.
     */
    public void sendMsg() {
        new Thread(new Runnable() {
            public void run() {
                String msg = XEMEMessageUtil.FormatSendMsg(Constants.APP_UPDATE_AUTHENTICATION, CONNECT_XEME_DEVICE);
                CameraUpgradeUtil.this.mTransceiver.send(msg);
            }
        }).start();
    }

    /**
     * The flag is set before closing so the resulting onDisconnect is treated as intentional.
     */
    public void disconnect() {
        mInitiativeDisconnect = true;
        if (mClient != null) {
            mClient.disconnect();
        }
    }

    /**
     * Returns null instead of throwing when the firmware file cannot be opened.
     */
    private InputStream getUpgradeInputStream() {
        InputStream input = null;
        try {
            input = new FileInputStream(mFirmwarePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return input;
    }


}
