/*
 * Runs a TCP client on four worker threads. A connect thread opens the socket and streams and then
 * starts a send thread and a receive thread; any failure starts a disconnect thread that tears
 * everything down. The send thread writes the current sendData request. The receive thread reads
 * packets whose total size comes from an 8-byte header, hands each one to kdReceiveAction, and
 * then advances sendData to the next entry of pendingSendData, so requests and replies pair up in
 * order. Only the sendData hand-off is synchronized, on the client instance.
 */
package com.sydalix.unicorn.communicate.tcp

import com.sydalix.common.util.LogU
import com.sydalix.unicorn.communicate.base.BaseKdClient
import com.sydalix.unicorn.communicate.base.ConnectState
import com.sydalix.unicorn.communicate.base.KdPacket
import com.sydalix.unicorn.communicate.base.KdSocketAddress

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder

class KdTcpClient:BaseKdClient {
    var socketAddress: KdSocketAddress
    /**
     * Created lazily by getSocket and set back to null by the disconnect thread, because a closed
     * Socket cannot be connected again.
     */
    private var socket:Socket? = null
    private var sendThread: SendThread? = null
    private var receiveThread:ReceiveThread? = null
    private var kdInputStream: DataInputStream? = null
    private var kdOutputStream: DataOutputStream? = null
    private var disConnectThread: DisconnectThread? = null
    private var connectionThread:ConnectThread? = null


    constructor(socketAddress: KdSocketAddress){
        this.socketAddress = socketAddress
    }

    /**
     * Acts only from the disconnected state, so repeated calls while connecting or connected are
     * ignored; the real connect runs on ConnectThread, so this returns before the socket is open.
     */
    override  fun connect(){
        if (!isDisConnected()){
            return
        }
        if (socketAddress != null){
            setState(ConnectState.Connecting)
            getConnectThread()?.let {
                if (it.isInterrupted){

                }
            }
            getConnectThread()?.start()
        }

    }

    /**
     * Builds an unconnected Socket on first use; ConnectThread connects it.
     */
    fun getSocket(): Socket? {
        if (socket == null){
            socket = Socket()
        }

        return socket
    }

    /**
     * Ignored when already disconnected; otherwise the teardown runs asynchronously on a
     * DisconnectThread.
     */
    override fun disConnect(){
        if (isDisConnected()){
            return
        }
        getDisconnectThread()?.start()
    }


    /**
     * Reuses the cached thread until the disconnect thread clears connectionThread, so each
     * connect after a disconnect gets a fresh, unstarted thread.
     */
    private fun getConnectThread(): ConnectThread? {
        if (connectionThread == null){
            connectionThread = ConnectThread()
        }
        return connectionThread
    }

    /**
     * Cached until the disconnect thread nulls it; ConnectThread starts it once per connection, as
     * it does the receive thread.
     */
    private fun getSendThread(): SendThread? {

        if(sendThread == null){
            sendThread = SendThread()
        }

        return sendThread
    }

    private fun getReceiveThread(): ReceiveThread? {

        if(receiveThread == null){
            receiveThread = ReceiveThread()
        }

        return receiveThread
    }

    /**
     * Reuses a disconnect thread that has not finished and makes a new one once the old one has
     * terminated. The takeIf yields null for a thread that has already started, so when the send
     * and receive threads fail together, the second ?.start() does nothing instead of starting the
     * same thread twice.
     */
    private fun getDisconnectThread(): DisconnectThread? {
        if (disConnectThread == null || disConnectThread?.state == Thread.State.TERMINATED){
            disConnectThread = DisconnectThread()
        }
        return disConnectThread?.takeIf { it.state == Thread.State.NEW }
    }

    inner class ConnectThread:Thread(){
        override fun run() {
            super.run()
            // Returns at once, clearing the flag, if the thread was interrupted before it got
            // here.
            if (Thread.interrupted()){
                return
            }
            try {
                getSocket()?.let {
                    // Blocks for at most socketAddress.timeout milliseconds. The port is held as a
                    // string and parsed here, so a non-numeric port throws and lands in the catch,
                    // like a refused or timed-out connect.
                    it.connect(InetSocketAddress(socketAddress.ip, Integer.parseInt(socketAddress.port)),socketAddress.timeout)
                    kdInputStream = DataInputStream(it.getInputStream())
                    kdOutputStream = DataOutputStream(it.getOutputStream())
                    kdClientAction?.connectedSuccess()
                    // The send and receive loops test isConnected() before each pass, so the state
                    // is set before they are started.
                    setState(ConnectState.Connected)
                    getSendThread()?.start()
                    getReceiveThread()?.start()
                }
            }catch (e:Exception){
                getDisconnectThread()?.start()
            }
        }
    }
    inner class SendThread:Thread(){
        override fun run() {
            super.run()
            LogU.d("lzh", "SendThread " + (isConnected() && !Thread.interrupted()))
            // Loops until the state leaves Connected or DisconnectThread interrupts it; each pass
            // sends sendData if one is set.
            while(isConnected() && Thread.interrupted() == false){


                if (sendData != null) {
                    try {
                        socket?.let {

                            // Takes a snapshot so the identity check below can tell whether the
                            // receive thread replaced the request during the write.
                            val current = sendData
                            // The payload is written in one call and then flushed, so each request
                            // leaves as a whole.
                            val outputStream = DataOutputStream(it.getOutputStream())
                            outputStream.write(current?.data)
                            DataOutputStream(it.getOutputStream()).flush()

                            // Cleared only after a successful write and flush, and only if the
                            // receive thread has not set a newer request. On an exception it
                            // stays set and the disconnect thread runs.
                            synchronized(this@KdTcpClient) {
                                if (sendData === current) {
                                    sendData = null
                                }
                            }

                        }
                    }catch (e:Exception){
                        getDisconnectThread()?.start()
                    }

                }
            }
        }
    }

    inner class ReceiveThread:Thread(){
        /**
         * Upper bound of 104,857,600 bytes (100 MiB) per packet, header included.
         */
        private val MAX_PACKET_SIZE = 100 * 1024 * 1024

        override fun run() {
            super.run()

            var headerBuffer = ByteArray(8)

            while(isConnected() && Thread.interrupted() == false){
                kdInputStream?.let { inputStream ->

                    try {
                        // Read the packet header first.
                        var idx = 0
                        // read may return fewer bytes than asked for, so this loops until all 8
                        // header bytes are in; a negative count means the peer closed the stream.
                        while (idx < 8) {
                            val r = inputStream.read(headerBuffer, idx, 8 - idx)
                            if (r < 0) {
                                throw IOException("End of stream")
                            }
                            idx += r
                        }

                        // The size covers the whole packet including these 8 header bytes, so the
                        // body length is packetSize - 8.
                        val packetSize = KdPacket.getPacketSize(headerBuffer)
                        // Sizes below the 8-byte header or above MAX_PACKET_SIZE are rejected
                        // before any allocation. The body of an oversized packet is skipped,
                        // and the outer loop reads a new header.
                        if (8>packetSize || packetSize>MAX_PACKET_SIZE){
                            // Only sizes above 8 have a body to skip. For example, a size of
                            // 200,000,000 skips 199,999,992 bytes, while a size below 8 skips
                            // nothing.
                            if (packetSize > 8) {
                                val toSkip = packetSize - 8
                                if (inputStream.skipBytes(toSkip) < toSkip) {
                                    throw IOException("End of stream")
                                }
                            }
                            return@let
                        }

                        // The header is copied to the front so the parser sees the complete
                        // packet; for example, packetSize 20 means 12 body bytes are read into
                        // positions 8 to 19.
                        val packetBytes = ByteArray(packetSize)
                        System.arraycopy(headerBuffer, 0, packetBytes, 0, 8);

                        // Read packet data.
                        var dataIdx = 8;
                        while (dataIdx < packetSize) {
                            val r = inputStream.read(packetBytes, dataIdx, packetSize-dataIdx);
                            if (r < 0) {
                                throw IOException("End of stream")
                            }
                            dataIdx += r;
                        }

                        val buffer = ByteBuffer.wrap(packetBytes);
                        // Multi-byte fields are parsed in the device's native byte order, not a
                        // fixed network order.
                        buffer.order(ByteOrder.nativeOrder())
                        buffer.position(0)
                        val packet = KdPacket.parseFromData(buffer)
                        LogU.d("lzh", "ReceiveThread " +  packet)

                        // Relay the data by given pumping action.
                        kdReceiveAction?.onReceiveData(packet!!)

                        // Pop out the answered request and move on to the next pending one.
                        synchronized(this@KdTcpClient) {
                            pendingSendData.poll()
                            // This is where sendData advances after a reply, so queued requests go
                            // out one at a time, each after the previous one got a packet back; an
                            // empty queue makes peek return null and the sender idles.
                            sendData = pendingSendData.peek()
                        }

                    }catch (e:IOException){
                        // Closing the socket during teardown also makes a blocked read throw;
                        // getDisconnectThread then returns null while that teardown is still
                        // running.
                        getDisconnectThread()?.start()
                    }

                }
            }
        }
    }
    inner class DisconnectThread:Thread(){

        override fun run() {
            LogU.d("lzh", "DisconnectThread")
            // The interrupt stops a connect thread that has not yet begun its attempt; clearing
            // the reference lets the next connect create a new thread.
            connectionThread?.interrupt()
            connectionThread = null

            socket?.let {

                if (!it.isClosed()) {
                    try{

                        // Streams are closed before the socket and their errors are ignored; the
                        // finally block closes the socket and nulls it whatever happens, so
                        // getSocket builds a new one next time.
                        kdOutputStream?.close()
                        kdInputStream?.close()
                        kdInputStream = null
                        kdOutputStream = null
                    }catch (e:Exception){

                    }finally {
                        it.close()
                        socket = null
                    }

                }



            }
            connectionThread?.interrupt()
            connectionThread = null

            // The interrupt ends the send and receive loops at their next check, and nulling lets
            // the next connection start fresh threads; pending requests are dropped and listeners
            // told before the state is set to Disconnected last.
            sendThread?.interrupt()
            sendThread = null
            receiveThread?.interrupt()
            receiveThread = null
            pendingSendData.clear()
            kdClientAction?.clientDisconnect()
            setState(ConnectState.Disconnected )
        }
    }
}
