/*
 * Moves raw packets to and from the camera over the bulk OUT and bulk IN endpoints of the claimed
 * interface. Callers queue byte arrays, which a send thread writes out in chunks. A receive thread
 * reads into a buffer, splits complete packets off with PktHeader, and hands each one to the
 * listener on that same thread. start launches both threads, and stop ends them through the shared
 * running flag.
 */
package com.sydalix.rhino.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.sydalix.common.util.LogU;
import com.sydalix.rhino.protocol.packet.PktHeader;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Talks to the Rhino camera's bulk endpoints: queued writes go out on a send thread, and a receive
 * thread cuts the incoming bytes into PktHeaders with their payloads.
 */
public class UsbClient {

    private static final String TAG = "RhinoUsbClient";
    /**
     * Largest bulk transfer per call, used both for send chunks and for the read buffer.
     */
    private static final int MAX_TRANSFER = 16384;
    /**
     * Milliseconds allowed per bulk transfer; this also bounds how long the receive thread takes
     * to notice stop.
     */
    private static final int TIMEOUT = 5000;

    public interface IReceiveListener {
        void onReceivePacket(PktHeader packet);
    }

    private final UsbDeviceConnection mConnection;
    private UsbEndpoint mEpIn;
    private UsbEndpoint mEpOut;
    private volatile IReceiveListener mListener;
    private volatile boolean mRunning = false;
    private final BlockingQueue<byte[]> mSendQueue = new LinkedBlockingQueue<>();

    public UsbClient(UsbDeviceConnection connection, UsbInterface usbInterface) {
        mConnection = connection;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            // Only bulk endpoints are kept, and when several share a direction the last one listed
            // wins.
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    mEpOut = endpoint;
                } else {
                    mEpIn = endpoint;
                }
            }
        }
    }

    public void setReceiveListener(IReceiveListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        new Thread(this::sendLoop, "rhino-usb-send").start();
        new Thread(this::receiveLoop, "rhino-usb-receive").start();
    }

    public void stop() {
        mRunning = false;
        // The empty array wakes a send thread blocked in take(). Its chunk loop then does nothing,
        // and the while check sees the cleared flag.
        mSendQueue.offer(new byte[0]);
    }

    public void queueSendPkt(byte[] data, int size) {
        // Copies the first size bytes, so the caller may reuse its buffer once this returns.
        byte[] copy = new byte[size];
        System.arraycopy(data, 0, copy, 0, size);
        mSendQueue.offer(copy);
    }

    private void sendLoop() {
        while (mRunning) {
            try {
                byte[] data = mSendQueue.take();
                for (int offset = 0; offset < data.length && mRunning; ) {
                    int length = Math.min(MAX_TRANSFER, data.length - offset);
                    // A 40000-byte packet goes out as 16384, 16384 and 7232 bytes when each
                    // transfer sends its full length. The offset advances by what was actually
                    // sent.
                    int sent = mConnection.bulkTransfer(mEpOut, data, offset, length, TIMEOUT);
                    if (sent < 0) {
                        LogU.e(TAG, "bulk send failed");
                        // A failed transfer drops the rest of that packet, and the loop moves on
                        // to the next queued one.
                        break;
                    }
                    offset += sent;
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void receiveLoop() {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] readBuf = new byte[MAX_TRANSFER];
        while (mRunning) {
            int read = mConnection.bulkTransfer(mEpIn, readBuf, readBuf.length, TIMEOUT);
            // Timeouts and errors both return zero or less; looping back rechecks the running
            // flag.
            if (read <= 0) {
                continue;
            }
            pending.write(readBuf, 0, read);
            byte[] bytes = pending.toByteArray();
            int offset = 0;
            while (bytes.length - offset >= PktHeader.SIZE) {
                ByteBuffer bb = ByteBuffer.wrap(bytes, offset, bytes.length - offset).order(ByteOrder.LITTLE_ENDIAN);
                PktHeader header = PktHeader.read(bb);
                if (header == null) {
                    // out of step: drop a byte and look for the next magic
                    offset++;
                    continue;
                }
                int total = PktHeader.SIZE + header.getPayloadLen();
                // A header whose payload has not fully arrived ends the scan, and its bytes are
                // kept for the next read.
                if (bytes.length - offset < total) {
                    break;
                }
                byte[] payload = new byte[header.getPayloadLen()];
                System.arraycopy(bytes, offset + PktHeader.SIZE, payload, 0, payload.length);
                header.setPayload(ByteBuffer.wrap(payload));
                offset += total;
                IReceiveListener listener = mListener;
                if (listener != null) {
                    // Runs on the receive thread, so a slow listener delays the next read.
                    listener.onReceivePacket(header);
                }
            }
            pending.reset();
            // Moves the unparsed tail, such as the first half of a packet, to the front of the
            // buffer for the next round.
            pending.write(bytes, offset, bytes.length - offset);
        }
    }
}
