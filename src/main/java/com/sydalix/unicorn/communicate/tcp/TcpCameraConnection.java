package com.sydalix.unicorn.communicate.tcp;

import android.content.Context;

import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.communicate.base.ICameraConnection;
import com.sydalix.unicorn.communicate.base.IClient;
import com.sydalix.unicorn.communicate.base.OnStateChangeListener;

/**
 * The Wi-Fi link of a TcpCamera: a TcpClient to the camera's IP on the command port, opened on
 * the first command. The port is 5555 unless the system property "sydalix.camera.port" names
 * another (a camera stand-in on this machine).
 */
public class TcpCameraConnection implements ICameraConnection {

    private static final String TAG = "TcpCameraConnection";
    public static final int DEFAULT_PORT = 5555;

    private final Context mContext;
    private String mRemoteControlIp;
    private OnStateChangeListener mOnStateChangeListener;
    private TcpClient mTcpClient = null;

    public TcpCameraConnection(Context context) {
        mContext = context;
    }

    public void setRemoteControlIp(String ip) {
        mRemoteControlIp = ip;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    @Override
    public synchronized IClient getCommandClient() {
        if (mTcpClient == null) {
            int port = Integer.getInteger("sydalix.camera.port", DEFAULT_PORT);
            LogU.d(TAG, "connect " + mRemoteControlIp + ":" + port);
            mTcpClient = new TcpClient(mRemoteControlIp, port);
            mTcpClient.setOnStateChangeListener(mOnStateChangeListener);
            mTcpClient.connect();
        }
        return mTcpClient;
    }
}
