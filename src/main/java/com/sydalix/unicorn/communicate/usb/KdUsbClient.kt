/*
 * Carries KdPacket traffic over one USB interface using its bulk endpoints. The constructor picks
 * the endpoints, and connect() marks the client connected and starts two threads. SendThread keeps
 * sending whatever sits in the shared sendData slot. ReceiveThread reads bulk chunks into a
 * RingBuffer, cuts out length-prefixed packets and hands each one to kdReceiveAction. After each
 * packet it drops the head of pendingSendData and moves the next entry into sendData, under the
 * client's lock, so the next outgoing item waits for a reply to arrive.
 */
package com.sydalix.unicorn.communicate.usb

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface

import com.sydalix.common.util.LogU
import com.sydalix.unicorn.communicate.base.BaseKdClient
import com.sydalix.unicorn.communicate.base.ConnectState
import com.sydalix.unicorn.communicate.base.KdPacket
import com.sydalix.unicorn.communicate.base.KdSocketBasicData

import java.nio.ByteBuffer
import java.nio.ByteOrder

class KdUsbClient(var usbInterface: UsbInterface, var mDeviceConnection: UsbDeviceConnection) : BaseKdClient() {
    companion object {
        const val TAG = "lzh"
        const val KANDAO_CAMERA_VENDOR_ID = 4817
        const val PRODUCT_UNICORN_ID = 17187
        const val ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION"
    }

    /**
     * Filled in by findEndPoints during init; stays null if the interface has no bulk endpoint in
     * that direction.
     */
    private var usbEndPointIn: UsbEndpoint? = null
    private var usbEndPointOut: UsbEndpoint? = null

    private var sendThread: SendThread? = null
    private var receiveThread: ReceiveThread? = null

    init {
        findEndPoints(usbInterface)
    }

    /**
     * Repeated calls while connected do nothing; the state is set before the threads start because
     * both thread loops run only while isConnected() holds.
     */
    override fun connect() {
        if (connectState == ConnectState.Connected) {
            return
        }
        connectState = ConnectState.Connected
        kdClientAction?.connectedSuccess()
        sendThread = getSendThread()
        sendThread?.start()
        receiveThread = getReceiveThread()
        receiveThread?.start()
    }

    private fun getSendThread(): SendThread? {
        if (sendThread == null) {
            sendThread = SendThread()
        }
        return sendThread
    }

    private fun getReceiveThread(): ReceiveThread? {
        if (receiveThread == null) {
            receiveThread = ReceiveThread()
        }
        return receiveThread
    }

    /**
     * Only bulk endpoints count, and a later one in the same direction replaces an earlier one.
     * The Boolean result tells whether both directions were found, but init ignores it.
     */
    private fun findEndPoints(usbInterface: UsbInterface): Boolean {
        for (index in 0 until usbInterface.endpointCount) {
            val usbEndpoint = usbInterface.getEndpoint(index)
            if (usbEndpoint.type != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue
            }

            if (usbEndpoint.direction == UsbConstants.USB_DIR_OUT) {
                usbEndPointOut = usbEndpoint
            } else {
                usbEndPointIn = usbEndpoint
            }
        }
        return if (usbEndPointOut != null && usbEndPointIn != null) {
            true
        } else {
            false
        }
    }

    /**
     * Sends in chunks of at most 16 KiB with a 5000 ms timeout each. For example, 40000 bytes go
     * out as 16384, 16384 and 7232. Returns true only when every byte was sent; a chunk transfer
     * that returns a negative count or zero ends the send.
     */
    fun sendBytes(bytes: ByteArray?, size: Int): Boolean {
        LogU.d("lyx", "send bytes")
        val maxPkgSize = 16 * 1024
        var hasSendSize = 0
        var leftSize = size
        while (leftSize > 0) {
            val curSendSize = if (leftSize > maxPkgSize) maxPkgSize else leftSize
            // The offset hasSendSize walks through the array, so each chunk continues where the
            // last accepted byte ended; a null connection gives -1 and stops the loop.
            val ret = mDeviceConnection?.bulkTransfer(usbEndPointOut, bytes, hasSendSize, curSendSize, 5000) ?: -1
            if (ret <= 0) {
                break
            }
            hasSendSize += ret
            leftSize -= ret
        }
        if (leftSize != 0) {
            LogU.e(TAG, "bulk send fail. size ${leftSize} mDeviceConnection ${mDeviceConnection}")
        }
        return leftSize == 0
    }

    /**
     * Interrupting only sets each thread's flag, which the loops check once per pass. The fields
     * are cleared because a finished Thread cannot be started again, so the next connect() builds
     * new threads.
     */
    override fun disConnect() {
        if (connectState == ConnectState.Disconnected) {
            return
        }
        getSendThread()?.interrupt()
        getReceiveThread()?.interrupt()
        sendThread = null
        receiveThread = null
        connectState = ConnectState.Disconnected
        kdClientAction?.clientDisconnect()
        LogU.d(TAG, "设备断开")
    }

    inner class SendThread : Thread() {
        override fun run() {
            super.run()
            LogU.d(TAG, "SendThread ${isConnected() && !Thread.interrupted()}")
            while (isConnected() && !Thread.interrupted()) {
                // A local copy lets the later identity check compare against the exact object that
                // was sent, even if the receive thread has replaced the slot meanwhile.
                val data = sendData
                if (data != null) {
                    if (sendBytes(data.data, data.data?.size ?: 0)) {
                        // Clearing the slot after a successful send keeps the same data from being
                        // sent again on the next pass; a failed send is tried again.
                        synchronized(this@KdUsbClient) {
                            if (sendData === data) {
                                sendData = null
                            }
                        }
                    }
                }
            }
        }
    }

    inner class ReceiveThread : Thread() {
        /**
         * Reads are 16 KiB, each header is 8 bytes, and up to 20,000,000 bytes can be buffered
         * while waiting for a packet to complete.
         */
        private val maxSize = 16 * 1024
        private val headerSize = 8
        private val bufferCapacity = 20000000

        override fun run() {
            super.run()
            LogU.d(TAG, "ReceiveThread start")

            val buffer = RingBuffer(bufferCapacity)
            val readData: ByteArray = ByteArray(maxSize)
            while (isConnected() && !Thread.interrupted()) {
                val ret = mDeviceConnection.bulkTransfer(usbEndPointIn, readData, maxSize, 5000)
                // A zero-byte read falls through and pushes nothing; a negative one is logged and
                // the read is retried.
                if (ret < 0) {
                    LogU.e(TAG, "USB read error")
                    continue
                }
                buffer.push(readData, ret)

                // Each packet starts with a header whose first int is the whole packet size
                while (buffer.size() >= headerSize) {
                    val headerBytes = buffer.peek(headerSize)
                    // The first int of the header is read in the platform's byte order; a value of
                    // 100 means 8 header bytes plus 92 body bytes.
                    val packetSize = ByteBuffer.wrap(headerBytes).order(ByteOrder.nativeOrder()).int
                    // A size outside 8..bufferCapacity leaves no way to find the next header, so
                    // everything buffered is discarded.
                    if (packetSize < headerSize || packetSize > bufferCapacity) {
                        LogU.e(TAG, "invalid packet size $packetSize, dropping buffered data")
                        buffer.pop(buffer.size())
                        break
                    }
                    // The header was only peeked, so a partial packet stays buffered until later
                    // reads complete it.
                    if (buffer.size() < packetSize) {
                        break
                    }
                    buffer.pop(headerSize)
                    val bodyBytes = buffer.take(packetSize - headerSize)
                    val packet = KdPacket(headerBytes, bodyBytes)
                    LogU.d("lyx", "ReceiveThread packet ${packet}")
                    kdReceiveAction?.onReceiveData(packet)
                    // Each received packet counts as the answer to the head of pendingSendData,
                    // which is removed so the next queued item becomes the one SendThread sends.
                    synchronized(this@KdUsbClient) {
                        pendingSendData.poll()
                        sendData = pendingSendData.peek() as KdSocketBasicData?
                    }
                }
            }
        }
    }
}
