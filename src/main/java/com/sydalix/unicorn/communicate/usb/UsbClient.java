/*
 * Sends and receives length-prefixed packets over one USB interface's bulk endpoints. The
 * constructor picks the bulk IN and OUT endpoints. start() runs a receive thread that fills a ring
 * buffer from bulk reads, cuts out complete packets and passes each one to the listener. It also
 * runs a send thread whose looper handler writes queued packets one after another through
 * sendBytes. stop() clears the reader's running flag, posts a quit to the send looper and drops
 * the handler, so queueSendPkt does nothing until start() runs again.
 */
package com.sydalix.unicorn.communicate.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.communicate.base.IReceiveListener;
import com.sydalix.unicorn.communicate.base.KdPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UsbClient implements IUsbClient {

    private static final String TAG = "UsbClient";
    private static final int MESSAGE_SEND_PKT = 1;
    private static final int MESSAGE_QUIT = 2;

    /**
     * Replaced by a fresh thread in start() once the previous one has finished, because a Java
     * Thread can be started only once.
     */
    private ReceiveThread mRevThread = new ReceiveThread();

    private UsbDeviceConnection mDeviceConnection;
    private UsbEndpoint mEpOut = null;
    private UsbEndpoint mEpIn = null;

    /**
     * Set by the send thread once its Looper is prepared and cleared by stop(); volatile so
     * callers on other threads see the current value. Until the send thread has created it, queued
     * packets are dropped.
     */
    private volatile Handler mHandler = null;

    private IReceiveListener mIReceiveListener = null;

    public UsbClient(UsbDeviceConnection deviceConnection, UsbInterface usbInterface) {
        mDeviceConnection = deviceConnection;
        findEndPoints(usbInterface);
    }

    @Override
    public void start() {
        LogU.d(TAG, "start");
        try {
            throw new RuntimeException("start usb client");
        } catch (Exception e) {
            e.printStackTrace();
            // Setting the flag on the existing thread first keeps a reader running that is still
            // blocked in bulkTransfer after stop(), so no second reader is started on the same
            // endpoint.
            mRevThread.bRunning = true;
            if (!mRevThread.isAlive()) {
                mRevThread = new ReceiveThread();
                mRevThread.bRunning = true;
                mRevThread.start();
            }
            // A new send thread is needed when none was made yet or when its looper thread has
            // ended after a quit.
            if (null == mHandler || !mHandler.getLooper().getThread().isAlive()) {
                startSendThread();
            }
        }
    }

    @Override
    public void stop() {
        // The receive loop sees this only after its current bulkTransfer returns, so it can keep
        // going for up to the 5 s timeout.
        mRevThread.bRunning = false;
        if (null != mHandler) {
            mHandler.sendEmptyMessage(MESSAGE_QUIT);
            // With the handler nulled, later queueSendPkt calls do nothing until start() creates a
            // new send thread.
            mHandler = null;
        }
    }

    @Override
    public void queueSendPkt(byte[] data, int size) {
        if (null != mHandler) {
            // The size travels in arg1 and the array reference in obj, so the caller must not
            // reuse the array before the send thread has written it.
            Message message = Message.obtain(mHandler, MESSAGE_SEND_PKT, size, 0, data);
            mHandler.sendMessage(message);
        }
    }



    @Override
    public void setReceiveListener(IReceiveListener iReceiveListener){
        this.mIReceiveListener = iReceiveListener;
    }

    @Override
    public void disConnect() {

    }

    private static final int MAX_USBFS_BUFFER_SIZE = 16384; // max bytes per bulk transfer
    private static final int USB_BULK_DEFAULT_TIMEOUT = 5000; // usb bulk transfer timeout 5s

    private class ReceiveThread extends Thread {

        public volatile boolean bRunning = false;

        private static final int MAX_SIZE = MAX_USBFS_BUFFER_SIZE;
        private static final int HEADER_SIZE = 8;

        @Override
        public void run() {
            LogU.d(TAG, "ReceiveThread start");

            // The ring buffer is far larger than one bulk read, and the same value is the upper
            // bound for an accepted packet length below.
            final int ringCapacity = 20000000;
            RingBuffer rbuf = new RingBuffer(ringCapacity);

            final byte[] readBuf = new byte[MAX_SIZE];

            while (bRunning) {
                int nRead = mDeviceConnection.bulkTransfer(mEpIn, readBuf, MAX_SIZE, USB_BULK_DEFAULT_TIMEOUT);
                LogU.d(TAG, "ReceiveThread start nRead:" + nRead+" ,address:"+mEpIn.getAddress());

                // bulkTransfer returns a negative value on failure; the loop retries, which also
                // lets it check bRunning again.
                if (nRead < 0) {
                    LogU.e(TAG, "USB read error");
                    continue;
                }
                rbuf.push(readBuf, nRead);

                // the first int of the header is the total packet length, header included
                while (rbuf.size() >= HEADER_SIZE) {

                    byte[] header = rbuf.peek(HEADER_SIZE);
                    // The length is read in the platform's native byte order. Example: a header
                    // starting with 108 means 8 header bytes plus a 100-byte payload.
                    ByteBuffer bb = ByteBuffer.wrap(header).order(ByteOrder.nativeOrder());
                    int len = bb.getInt();
                    // An impossible length means the stream is out of step, so everything buffered
                    // is dropped and parsing starts again with the next read.
                    if (len < HEADER_SIZE || len > ringCapacity) {
                        LogU.e(TAG, "USB packet length invalid: " + len);
                        rbuf.pop(rbuf.size());
                        break;
                    }
                    // For a partial packet, wait for more bulk reads; the header is only peeked
                    // here and popped once the whole packet is present.
                    if (rbuf.size() < len) break;

                    rbuf.pop(HEADER_SIZE);
                    byte[] data = rbuf.take(len - HEADER_SIZE);
                    // The listener runs on the receive thread, so a slow listener delays the next
                    // bulk read.
                    KdPacket pkt = new KdPacket(header, data);

                    if(mIReceiveListener != null) {
                        mIReceiveListener.onReceivePacket(pkt);
                    }
                }
            }
            LogU.d(TAG, "ReceiveThread exit");
        }
    }

    /**
     * Keeps the last bulk endpoint found for each direction and skips every other endpoint type;
     * returns true only when both an OUT and an IN endpoint were found.
     */
    private boolean findEndPoints(UsbInterface intf) {

        boolean result = false;

        for (int j = 0; j < intf.getEndpointCount(); j++) {
            UsbEndpoint usbEndpoint = intf.getEndpoint(j);
            if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {

                if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    mEpOut = usbEndpoint;
                } else {
                    mEpIn = usbEndpoint;
                }
            }
        }
        if ((mEpOut != null) && (mEpIn != null)) {
            result = true;
        }
        return result;
    }

    private void startSendThread() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Created after Looper.prepare(), so this handler runs its messages on the send
                // thread, one at a time and in queue order.
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MESSAGE_SEND_PKT:
                                sendBytes((byte[]) msg.obj, msg.arg1);
                                break;
                            case MESSAGE_QUIT:
                                // Quitting ends Looper.loop() and the thread. A later start()
                                // creates a new one.
                                Looper.myLooper().quit();
                                break;
                            default:
                                break;
                        }
                    }
                };
                LogU.d(TAG, "mHandler start loop");
                Looper.loop();
            }
        }).start();
    }

    @Override
    public boolean sendBytes(byte[] data, int sz) {

        boolean result = true;
        int offset = 0;
        int length = sz;
        int maxPacketSize = MAX_USBFS_BUFFER_SIZE;
        int actual = 0;
        while (length > 0) {

            // Writes in chunks of at most 16384 bytes. Example: 40000 bytes go out as 16384, 16384
            // and 7232 when each transfer writes its full chunk; after a partial write, offset
            // advances only by the count actually sent.
            int write = (length > maxPacketSize) ? maxPacketSize : length;

            if (null != mDeviceConnection) {
                actual = mDeviceConnection.bulkTransfer(mEpOut, data, offset, write, USB_BULK_DEFAULT_TIMEOUT);
            }
            // Zero or negative means the transfer wrote nothing, so the loop ends with bytes left
            // over and the method returns false.
            if (actual <= 0) {
                break;
            }
            offset += actual;
            length -= actual;
        }

        if (length != 0) {
            LogU.e(TAG, "bulk send fail. size " + length + " mDeviceConnection " + mDeviceConnection);
            result = false;
        }
        return result;
    }
}
