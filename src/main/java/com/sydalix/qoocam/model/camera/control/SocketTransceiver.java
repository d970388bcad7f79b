/*
 * Runs a reader thread over an already connected socket. start launches run, which opens the data
 * streams, decodes each read of up to 1024 bytes as UTF-8 and hands it to onReceive. This
 * continues until end of stream, an IOException or stop; run then closes the streams and socket
 * and calls onDisconnect. send and sendFile write to the output stream that run creates, so they
 * only work after the thread has started. sendFile streams an update in 512-byte blocks with
 * percent progress, then sends a start command carrying a CRC.
 */
package com.sydalix.qoocam.model.camera.control;

import com.sydalix.common.util.CRCUtil;
import com.sydalix.qoocam.model.camera.update.UpgradeViewCallBack;
import com.sydalix.qoocam.model.configure.Constants;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public abstract class SocketTransceiver implements Runnable {

    protected Socket socket;
    protected InetAddress addr;

    protected DataInputStream in;
    protected DataOutputStream out;

    /**
     * Written from stop and sendFile as well as from run's own loop, hence volatile.
     */
    private volatile boolean runFlag;
    private int progress = 0; // 当前升级进度
    private int mDatatotalSize = 0;

    private UpgradeViewCallBack mUpdateCallback = null;

    public SocketTransceiver(Socket sk) throws SocketException {
        socket = sk;
        // Kept separately because run sets socket to null once disconnected.
        addr = socket.getInetAddress();
    }

    public InetAddress getInetAddress() {
        return addr;
    }

    public void start() {
        runFlag = true;
        new Thread(this).start();
    }

    public void stop() {
        progress = 0;
        mDatatotalSize = 0;
        runFlag = false;
        try {
            if (socket != null) {
                // Shutting the input makes a blocked read return end of stream, so the loop ends
                // even without new data.
                socket.shutdownInput();
            }

            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when run has not yet opened out or the write fails. The text is encoded with
     * the platform default charset.
     */
    public boolean send(String msg) {
        boolean ret = false;
        if (out != null) {
            try {
                out.write(msg.getBytes());
                out.flush();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public abstract void onReceive(InetAddress addr, String msg);

    public abstract void onDisconnect(InetAddress addr);

    @Override
    public void run() {
        try {
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
            runFlag = false;
        }

        // read data from the socket
        byte[] data = new byte[1024];
        int readLen = 0;
        String msg = null;

        while (runFlag) {
            try {
                readLen = in.read(data);
                // A read of zero bytes just loops again.
                if (readLen > 0) {
                    msg = new String(data, 0, readLen, "UTF-8");
                    onReceive(addr, msg);
                } else if (readLen < 0) {
                    runFlag = false;
                }
            } catch (IOException e) {
                runFlag = false;
            }
        }

        // release DataInputStream and DataOutputStream
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            socket.close();
            in = null;
            out = null;
            socket = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Called once per run, whatever ended the loop.
        onDisconnect(addr);
    }

    public void setUpdateCallback(UpgradeViewCallBack updateCallback) {
        mUpdateCallback = updateCallback;
    }

    public boolean sendFile(boolean ForedUpdate, InputStream ForceUpdateSteam) {
        long ver_infoCRC = 0;
        InputStream ins = null;
        if (ForedUpdate) {
            ins = ForceUpdateSteam;
        }

        if (ForedUpdate)
            ver_infoCRC = CRCUtil.CalCRC(ins);
        else
            ver_infoCRC = CRCUtil.CalCRC((String) null);

        if (ForedUpdate == false) {
            try {
                ins = new FileInputStream((String) null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ins = null;
            }
        }

        if (ins != null) {
            try {
                // available() stands in for the total size. Zero or less becomes 1, so the
                // percentage never divides by zero.
                mDatatotalSize = ins.available();

                if (mDatatotalSize <= 0) {
                    mDatatotalSize = 1;
                }

                byte[] putPackage = new byte[512];
                int currentLen = 0;
                int readLen = 0;

                try {
                    while ((readLen = ins.read(putPackage)) != -1) {
                        out.write(putPackage, 0, readLen);
                        currentLen += readLen;

                        if (mUpdateCallback != null) {
                            // For example, 1024 of 2048 bytes gives 50. If available()
                            // underestimated the size, values above 100 are not reported.
                            progress = (int) (((float) currentLen / (float) mDatatotalSize) * 100);
                            if ((progress) <= 100)
                                mUpdateCallback.updateCurProgress(progress, mDatatotalSize);
                        }
                    }

                    if (mUpdateCallback != null) {
                        mUpdateCallback.transferComplete();
                    }

                    try {
                        // Pauses two seconds after the last block before sending the start
                        // command.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    String strMsg = XEMEMessageUtil.FormatSendMsg(
                            Constants.APP_UPDATE_START,
                            String.valueOf(ver_infoCRC));
                    out.write(strMsg.getBytes());

                    return true;
                } catch (IOException e) {
                    // A failed write also stops the reader loop.
                    runFlag = false;
                    return false;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
