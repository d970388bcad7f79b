/*
 * Runs one TCP connection: start launches a thread that executes run, which opens the data streams
 * and passes each chunk read from the socket, decoded as UTF-8, to onReceive. The loop ends on end
 * of stream, on a read error, or once runFlag is cleared. It then closes everything and calls
 * onDisconnect. The send methods write to the out stream that run creates, so they only work after
 * the thread has opened it. sendFile, or sendFileV5_1 followed by startUpgradeV5_1, streams an
 * upgrade image and reports progress through the callback. runFlag and the progress counters are
 * shared between the reader thread and callers.
 */
package com.sydalix.xeme.network;

import com.sydalix.camera.IUpgradeCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.xeme.util.Constants;
import com.sydalix.xeme.util.XEMEMessageUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public abstract class SocketTransceiver implements Runnable {

    /**
     * Kept after run nulls socket, so onDisconnect and getInetAddress still give the peer address.
     */
    protected InetAddress addr;
    protected Socket socket;
    protected DataInputStream in;
    protected DataOutputStream out;
    /**
     * Read by the reader thread only between reads, so clearing it does not wake a read that is
     * already blocked; stop also shuts down input for that reason.
     */
    private boolean runFlag;
    private int progress = 0;
    /**
     * Byte count from available() used as the progress divisor by both file senders; stop resets
     * it together with progress.
     */
    private int mDatatotalSize = 0;
    private IUpgradeCallBack mUpdateCallback = null;

    public SocketTransceiver(Socket socket) throws SocketException {
        this.socket = socket;
        addr = socket.getInetAddress();
    }

    public InetAddress getInetAddress() {
        return addr;
    }

    /**
     * The streams are created on the new thread, so send returns false until run has opened out.
     */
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
                // After shutdownInput, reads return -1, so the blocked read in run ends the loop
                // and run does the closing and calls onDisconnect.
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
     * Returns false when out is not yet open or run has already nulled it, and on any write error.
     */
    public boolean send(String msg) {
        LogU.d("lzh", "send :  " + msg);
        try {
            if (out != null) {
                out.write(msg.getBytes());
                out.flush();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void run() {
        // Each read of up to 1024 bytes becomes one onReceive call, so message boundaries follow
        // read boundaries rather than the sender's writes.
        byte[] buffer = new byte[1024];
        int count = 0;
        try {
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
            // With no streams the loop is skipped, and run goes straight to cleanup and still
            // calls onDisconnect.
            runFlag = false;
        }
        while (runFlag) {
            try {
                count = in.read(buffer);
                // A read of zero bytes just loops again; only -1 ends the connection.
                if (count > 0) {
                    String msg = new String(buffer, 0, count, "UTF-8");
                    onReceive(addr, msg);
                } else if (count < 0) {
                    runFlag = false;
                }
            } catch (IOException e) {
                runFlag = false;
            }
        }
        // Nulling the streams afterwards makes later send calls return false instead of writing to
        // a closed socket.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called once per run, on the reader thread, after the socket is closed.
        onDisconnect(addr);
    }

    /**
     * Invoked on the reader thread, so slow work here delays the next read.
     */
    public abstract void onReceive(InetAddress addr, String msg);

    public abstract void onDisconnect(InetAddress addr);

    public void setUpdateCallback(IUpgradeCallBack callBack) {
        mUpdateCallback = callBack;
    }

    /**
     * Streams the whole input over out and reports percent progress. After transferComplete and a
     * 2 s pause, it writes APP_UPDATE_START with crc. Returns false on null input or an I/O
     * error. An error while streaming also clears runFlag, so the reader loop exits after its next
     * read.
     */
    public boolean sendFile(long crc, InputStream is) {
        if (null == is) {
            return false;
        }
        int count;
        try {
            mDatatotalSize = is.available();
            // An unknown size becomes 1: the first written bytes then give progress far above 100,
            // so no progress is reported rather than dividing by zero.
            if (mDatatotalSize <= 0) {
                mDatatotalSize = 1;
            }
            byte[] buffer = new byte[512];
            int current = 0;
            try {
                while ((count = is.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    current += count;
                    if (null != mUpdateCallback) {
                        // Example: with 1000 bytes available, after the first 512-byte write
                        // progress is (int)(512 / 1000 * 100) = 51.
                        progress = (int) ((float) current / mDatatotalSize * 100);
                        // Values above 100 are dropped, which happens when available() returned
                        // less than the stream delivers.
                        if (progress <= 100) {
                            mUpdateCallback.upgradeProgress(progress);
                        }
                    }
                }
                if (null != mUpdateCallback) {
                    mUpdateCallback.transferComplete();
                }
                LogU.d("FirmwareTransportFragment", "transferComplete called");
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String msg = XEMEMessageUtil.FormatSendMsg(Constants.APP_UPDATE_START,
                        String.valueOf(crc));
                out.write(msg.getBytes());
                LogU.d("FirmwareTransportFragment", "upgrade triggered");
                return true;
            } catch (IOException e) {
                runFlag = false;
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }
    
    
    /**
     * Streams and reports progress like sendFile but stops after transferComplete, with no pause
     * and no start message; the caller sends that through startUpgradeV5_1. Returns false on null
     * input or an I/O error, and a streaming error clears runFlag.
     */
    public boolean sendFileV5_1(InputStream is) {
        if (null == is) {
            return false;
        }
        int count;
        try {
            mDatatotalSize = is.available();
            if (mDatatotalSize <= 0) {
                mDatatotalSize = 1;
            }
            byte[] buffer = new byte[512];
            int current = 0;
            try {
                while ((count = is.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    current += count;
                    if (null != mUpdateCallback) {
                        progress = (int) ((float) current / mDatatotalSize * 100);
                        if (progress <= 100) {
                            mUpdateCallback.upgradeProgress(progress);
                        }
                    }
                }
                if (null != mUpdateCallback) {
                    mUpdateCallback.transferComplete();
                }
                return true;
            } catch (IOException e) {
                runFlag = false;
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }
    
    
    /**
     * Waits 2 s, logging but ignoring an interruption, then sends APP_UPDATE_START carrying size
     * instead of a crc. A write error is logged and gives false, so the declared IOException does
     * not come from the write.
     */
    public boolean startUpgradeV5_1(long size) throws IOException {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            LogU.e("FirmwareTransportFragment", "startUpgradeV5_1:1:"+e);
        }
        try {
            String msg = XEMEMessageUtil.FormatSendMsg(Constants.APP_UPDATE_START,
                    String.valueOf(size));
            LogU.e("FirmwareTransportFragment", "startUpgradeV5_1:SendMsg:"+msg);
            out.write(msg.getBytes());
            return true;
        } catch (IOException e) {
            LogU.e("FirmwareTransportFragment", "startUpgradeV5_1:2:"+e);
        }
        return false;
    }

}
