/*
 * Moves length-framed packets over the bulk endpoints of one claimed USB interface. start launches
 * one receive thread per bulk IN endpoint. Data from endpoint 0x83 is handed to a separate handler
 * thread for parsing, while every other endpoint is parsed on its own receive thread, so each
 * stream keeps its own ring buffer. Parsed packets reach the listener on whichever thread parsed
 * them. Outgoing packets go through queueSendPkt to a looper thread that calls sendBytes in queue
 * order; stop ends the receive loops and that looper, and disConnect closes the connection and the
 * parse thread.
 */
package com.sydalix.unicorn.communicate.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.FileUtils;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.AppConstant;
import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.communicate.base.IReceiveListener;
import com.sydalix.unicorn.communicate.base.KdPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SwpUsbClient implements IUsbClient {
    private static final String TAG = "SwpUsbClient";
    private List<ReceiveThread> mRevThread = new ArrayList<ReceiveThread>();
    private UsbDeviceConnection mDeviceConnection = null;
    private UsbEndpoint mEpOut = null;
    private List<UsbEndpoint> mEpIn = new ArrayList<UsbEndpoint>();
    /**
     * Volatile because it is assigned on the send thread after Looper.prepare but read by start,
     * stop and queueSendPkt on other threads.
     */
    private volatile Handler mHandler = null;
    private IReceiveListener mIReceiveListener = null;
    /**
     * Chunk size for every bulk OUT transfer in sendBytes; short payloads and the last chunk are
     * zero padded up to it.
     */
    private int usb20DataLength = 16 * 1024;
    private int usb30DataLength = 64 * 1024;
    private static final int MESSAGE_SEND_PKT = 1;
    private static final int MESSAGE_QUIT = 2;
    private static final int MAX_SIZE = 16 * 1024;
    private int MESSAGE_RECEIVE = 0;
    private int ringBufferSize = 20000000;
    UsbInterface usbInterface;
    private static final int HEADER_SIZE = 8;
    private Handler mHandlerThread;

    public SwpUsbClient(UsbDeviceConnection usbDeviceConnection, UsbInterface intf) {
        mDeviceConnection = usbDeviceConnection;
        usbInterface = intf;
        findEndPoints(intf);
        singleThread = Executors.newSingleThreadExecutor();
        final HandlerThread handlerThread = new HandlerThread("UsbClient Thread");
        handlerThread.start();
        // Parses data received on endpoint 0x83 on its own thread
        mHandlerThread = new Handler(handlerThread.getLooper()) {
            // Touched only on this handler's looper thread, so a frame from 0x83 split across
            // reads is completed on a later message without locking.
            RingBuffer data = new RingBuffer(ringBufferSize);

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_RECEIVE && msg.obj instanceof ReceiveData) {
                    ReceiveData receiveData = (ReceiveData) msg.obj;
                    handleReceiveData(receiveData, data);
                }
            }
        };
    }

    @Override
    public void start() {
        LogU.d(TAG, "start");
        for (int i = 0; i < mEpIn.size(); i++) {
            ReceiveThread receiveThread = new ReceiveThread(mEpIn.get(i));
            LogU.d("lzh", "address: " + mEpIn.get(i).getAddress());
            receiveThread.bRunning = true;
            if (!receiveThread.isAlive()) {
                receiveThread.start();
                LogU.d("lzh", "receiveThread: " + mEpIn.get(i).getAddress());
                mRevThread.add(receiveThread);
            }
        }
        // A sender is created only when none exists or its looper thread has ended, so a second
        // start does not add another send thread.
        if (mHandler == null || !mHandler.getLooper().getThread().isAlive()) {
            startSendThread();
        }
    }

    @Override
    public void stop() {
        LogU.d("connectTest", "stop");
        for (int i = 0; i < mRevThread.size(); i++) {
            mRevThread.get(i).bRunning = false;
        }
        if (mHandler != null) {
            // The quit is handled after packets already queued, so those are still sent before the
            // looper stops.
            mHandler.sendEmptyMessage(MESSAGE_QUIT);
            mHandler = null;
        }
    }

    @Override
    public void queueSendPkt(byte[] buffer, int size) {
        // mHandler is set only once the send thread has run, so a packet queued before then, or
        // after stop, is dropped without notice.
        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, MESSAGE_SEND_PKT, size, 0, buffer);
            mHandler.sendMessage(msg);
        }
    }

    public void callFail(ICommandCallBack callBack) {
        if (callBack != null) {
            callBack.onResult(-1, 0, "");
        }
    }

    @Override
    public void disConnect() {
        if (mDeviceConnection != null) {
            mDeviceConnection.close();
        }
        mHandlerThread.getLooper().quit();
    }

    @Override
    public void setReceiveListener(IReceiveListener l) {
        mIReceiveListener = l;
    }

    private class ReceiveThread extends Thread {
        /**
         * Written from other threads and read on every pass. A thread blocked in bulkTransfer sees
         * the change only after that read returns or times out.
         */
        public volatile boolean bRunning;
        private final UsbEndpoint epIn;
        private final String mStoragePath = AppConstant.ROOT_DIR_PATH + "/test3" + ".h265";
        private final String mTxtPath = AppConstant.ROOT_DIR_PATH + "/test3" + ".txt";
        private final String mPCMPath = AppConstant.ROOT_DIR_PATH + "/origin.h264";

        public ReceiveThread(UsbEndpoint epIn) {
            this.epIn = epIn;
        }

        @Override
        public void run() {
            LogU.d(TAG, "ReceiveThread start");
            FileUtils.delete(mStoragePath);
            FileUtils.delete(mTxtPath);
            FileUtils.delete(mPCMPath);
            byte[] buf = new byte[MAX_SIZE];
            int nRead = 0;
            RingBuffer data = null;
            while (bRunning) {
                // Blocks up to 5000 ms; -1 means a failed or timed-out read, and the loop just
                // reads again.
                nRead = mDeviceConnection.bulkTransfer(this.epIn, buf, MAX_SIZE, 5000);
                boolean is83 = epIn.getAddress() == 0x83;
                LogU.d(TAG, "ReceiveThread start nRead:" + nRead + " ,is83:" + is83);
                if (nRead == -1) {
                    continue;
                }
                if (is83) {
                    // buf is reused by the next read, so the bytes handed to the parse thread are
                    // copied into a fresh array first.
                    byte[] recBuffer = new byte[MAX_SIZE];
                    System.arraycopy(buf, 0, recBuffer, 0, MAX_SIZE);
                    ReceiveData receiveData = new ReceiveData(epIn, recBuffer, nRead);
                    mHandlerThread.obtainMessage(MESSAGE_RECEIVE, receiveData).sendToTarget();
                } else {
                    // Created on the first successful read and kept for the thread's life, so a
                    // partial frame is finished by later reads.
                    if (data == null) {
                        data = new RingBuffer(ringBufferSize);
                    }
                    handleReceiveData(new ReceiveData(epIn, buf, nRead), data);
                }
            }
        }
    }

    private boolean findEndPoints(UsbInterface intf) {
        boolean found = false;
        int i = 0;
        while (i < intf.getEndpointCount()) {
            UsbEndpoint ep = intf.getEndpoint(i);
            if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
            } else if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                mEpOut = ep;
            } else {
                mEpIn.add(ep);
            }

            i++;
        }

        found = true;
        if (mEpOut == null || mEpIn == null) {
            found = false;
        }
        return found;
    }

    private void startSendThread() {

        // Use a background thread to queue pending messages and sequentially
        // execute them.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                // Binds a looper to this new thread so the Handler created next runs its messages
                // here; Looper.loop blocks until MESSAGE_QUIT.
                Looper.prepare();
                mHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {

                        switch (msg.what) {
                            case MESSAGE_SEND_PKT:
                                sendBytes((byte[]) msg.obj, msg.arg1);
                                break;
                            case MESSAGE_QUIT:
                                Looper.myLooper().quit();
                                break;
                        }
                    }
                };
                LogU.d(TAG, "mHandler start loop");
                Looper.loop();

            }
        });
        t.start();
    }

    private ExecutorService singleThread;

    @Override
    public synchronized boolean sendBytes(byte[] sendBuffer, int length) {
        int size = usb20DataLength;
        int interval = 0;
        int bRet = 0;
        // A buffer of up to 16384 bytes is copied into a zero-filled 16384-byte array. For a
        // 100-byte packet one full transfer is made, length becomes 100 - 16384 and the loop ends
        // with true.
        if (sendBuffer.length <= size) {
            byte[] in_xfer_complet = new byte[size];
            System.arraycopy(sendBuffer, 0, in_xfer_complet, 0, sendBuffer.length);
            sendBuffer = in_xfer_complet;
        }

        byte[] outBuffer = null;
        while (length > 0) {
            if (mDeviceConnection != null) {
                // Tail chunk: the remaining bytes go into a zero-padded array of the current chunk
                // size. For 20000 bytes, the first pass sends offset 0 to 16383, then this branch
                // sends the last 3616 bytes padded to 16384.
                if (interval + size > sendBuffer.length) {
                    outBuffer = new byte[size];
                    System.arraycopy(sendBuffer, interval, outBuffer, 0, sendBuffer.length - interval);
                    LogU.i("lzh", "hhq>" + "transferData bRet--77: " + interval + " ,interval:" + (sendBuffer.length - interval) + " length:" + sendBuffer.length);
                    bRet = mDeviceConnection.bulkTransfer(mEpOut, outBuffer, 0, size, 5000);
                    size = sendBuffer.length - interval;
                } else {
                    bRet = mDeviceConnection.bulkTransfer(mEpOut, sendBuffer, interval, size, 5000);
                }
            }
            // A timeout, an error or a missing connection ends the send with length still
            // positive, so false is returned.
            if (bRet <= 0) {
                break;
            }

            interval += bRet;
            length -= bRet;
        }

        return length <= 0;
    }

    /**
     * Appends the new bytes to the stream's ring buffer, then extracts every complete frame now
     * buffered and passes each to the listener. An incomplete frame stays for the next call.
     */
    private void handleReceiveData(ReceiveData receiveData, RingBuffer ringBuffer) {
        long t1 = System.currentTimeMillis();
        UsbEndpoint epIn = receiveData.getEpIn();
        byte[] readBuf = receiveData.getBuffer();
        ringBuffer.push(readBuf,receiveData.getmRead());
        while (ringBuffer.size() >= HEADER_SIZE) {
            byte[] headData = ringBuffer.peek(HEADER_SIZE);
            // The first 4 header bytes, in the platform's native byte order, give the whole frame
            // length including the 8-byte header.
            ByteBuffer byteBuffer = ByteBuffer.wrap(headData).order(ByteOrder.nativeOrder());
            int pktSize = byteBuffer.getInt();
            // The header has only been peeked, so with too few bytes it is read again after the
            // next push. Example: a value of 108 waits for 108 bytes, then pops 8 and takes a
            // 100-byte payload.
            if (ringBuffer.size() < pktSize) {
                break;
            }
            ringBuffer.pop(HEADER_SIZE);
            pktSize -= HEADER_SIZE;
            // A declared length below 8 cannot even cover the header, so all buffered data is
            // discarded instead of guessing where the next frame begins.
            if (pktSize < 0) {
                ringBuffer.clearAll();
                break;
            }
            byte[] data = ringBuffer.take(pktSize);
            KdPacket packet = new KdPacket(headData, data);
            if (mIReceiveListener != null) {
                mIReceiveListener.onReceivePacket(packet);
            }
        }
    }

}
