/*
 * Runs a blocking receive loop on its own thread over a connected socket. The loop cuts the byte
 * stream into length-prefixed packets and hands each parsed KdPacket to the subclass's onReceive.
 * The 8-byte header carries the total packet length, header included. Outgoing bytes go straight
 * to the output stream once run has opened it. Sends made while no stream exists wait in a queue,
 * which run flushes under the same lock it holds while publishing the stream.
 */
package com.sydalix.unicorn.communicate.tcp;

import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.communicate.base.KdPacket;
import com.sydalix.unicorn.communicate.base.OnStateChangeListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class SocketTransceiver implements Runnable {
    protected Socket socket;
    protected InetAddress addr;
    private final int MAX_REV_SIZE = 10 * 1024;
    private final int MAX_PACKET_SIZE = 100 * 1024 * 1024;
    /**
     * Keeps the receive loop going; cleared by stop, by end of stream and by read errors, and
     * checked between partial reads so the loop ends at the next read boundary.
     */
    private boolean runFlag;

    public SocketTransceiver(Socket socket)
            throws SocketException {
        this.socket = socket;
        this.addr = socket.getInetAddress();
    }

    public InetAddress getInetAddress() {
        return this.addr;
    }

    /**
     * 当连接上有数据时被调用
     */
    public abstract void onReceive(InetAddress addr, KdPacket packet);

    public abstract void onDisconnect(InetAddress addr);

    /**
     * Runs run on a new thread named socket-unicorn; the caller returns at once and the streams
     * are opened on that thread.
     */
    public void start() {
        LogU.i("start ");
        runFlag = true;
        new Thread(this, "socket-unicorn").start();
    }

    /**
     * Shuts down socket input so the loop's reads see end of stream and the loop exits, then
     * reports the disconnect directly; run reports it again when its loop finishes.
     */
    public void stop() {
        LogU.i("stop disConnect");
        runFlag = false;
        try {
            if (socket != null) {
                socket.shutdownInput();
            }
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onDisconnect(this.addr);
    }

    protected DataInputStream in;
    protected DataOutputStream out;
    
    private int mSocketErrCount;

    /**
     * 发送一个数据包
     */

    public boolean send(byte[] data, int size) {
        // Writes and flushes at once when the stream exists. A SocketException bumps
        // mSocketErrCount, and only once it has already reached 3 (the fourth failure in a row,
        // since a success resets it to 0) is the listener's onError called; every failure returns
        // false.
        if (out != null) {
            try {
                out.write(data);
                out.flush();
                mSocketErrCount = 0;
                return true;
            } catch (Exception e) {
            
                LogU.i("send Exception: " + e);
                e.printStackTrace();
                if(e instanceof SocketException){
                    if(mSocketErrCount < 3) {
                        mSocketErrCount++;
                    }else {
                        if(mOnStateChangeListener != null) {
                            mOnStateChangeListener.onError(e);
                        }
                        return false;
                    }
                }
                return false;
            }
        }else {
            // With no stream, the check is repeated under the lock run holds while setting out and
            // draining the queue: either the command is queued before that drain and sent by it,
            // or out is already set and the recursive call writes it directly.
            synchronized (tempCommands) {
                if (out == null) {
                    TempCommand tempCommand = new TempCommand(data,size);
                    tempCommands.add(tempCommand);
                    return false;
                }
            }
            return send(data, size);
        }
    }

    /**
     * FIFO of sends made while no output stream exists; add appends at the tail and
     * sendTempCommand polls from the head, keeping call order.
     */
    private Deque<TempCommand> tempCommands = new LinkedBlockingDeque<>();

    /**
     * Called only from run, holding the tempCommands lock with out already set, so each send here
     * writes directly instead of queueing again.
     */
    private void sendTempCommand(){
        if(tempCommands.size()>0){
            while(tempCommands.peek() != null) {
                TempCommand tempCommand = tempCommands.poll();
                send(tempCommand.getBytes(), tempCommand.getSize());
            }
        }
    }
    
    @Override public void run() {
        runFlag = true;
        
        try {
            in = new DataInputStream(socket.getInputStream());
            synchronized (tempCommands) {
                out = new DataOutputStream(socket.getOutputStream());
                sendTempCommand();
            }
        } catch (IOException e) {
            LogU.i("DataInputStream Exception: " + e);
            e.printStackTrace();
            runFlag = false;
        }
        
        byte[] head = new byte[8];
        int size = 0;
        int packetSize = 0;
        byte[] packetBuf;
        //receive header
        while (runFlag) {
            try {
                packetSize = 0;
                // read may return fewer bytes than asked, so the offset advances until all 8
                // header bytes are in; -1 means the peer closed.
                while (packetSize < 8 && runFlag) {
                    size = in.read(head, packetSize, 8 - packetSize);
                    if (size < 0) {
                        runFlag = false;
                        continue;
                    }
                    packetSize += size;
                }
                if (!runFlag) {
                    LogU.i("exit run loop.");
                    break;
                }
                packetSize = KdPacket.getPacketSize(head);
                // A length above 100 MiB (104,857,600) or below the 8-byte header skips the
                // packet. The body of an oversized packet is skipped, and the next 8 bytes are
                // read as a new header.
                if (packetSize > MAX_PACKET_SIZE || packetSize < 8) {
                    if (packetSize > MAX_PACKET_SIZE && in.skipBytes(packetSize - 8) < packetSize - 8) {
                        throw new IOException("End of stream");
                    }
                    continue;
                }
                //receive body
                packetBuf = new byte[packetSize];
                // The buffer holds the whole length from the header, e.g. 20 gives 20 bytes: the
                // header copied into 0-7, then 12 body bytes read from offset 8.
                System.arraycopy(head, 0, packetBuf, 0, 8);
                packetSize = 8;
                while (packetSize < packetBuf.length && runFlag) {
                    size = in.read(packetBuf, packetSize, packetBuf.length
                            - packetSize);
                    if (size < 0) {
                        runFlag = false;
                        continue;
                    }
                    packetSize += size;
                }
                if (!runFlag) {
                    LogU.i("exit run loop.");
                    break;
                }
                //finish packet buffer
                ByteBuffer buffer = ByteBuffer.wrap(packetBuf);
                // parseFromData reads the buffer in the device's native byte order, starting at
                // position 0.
                buffer.order(ByteOrder.nativeOrder());
                buffer.position(0);
                KdPacket packet = KdPacket.parseFromData(buffer);
              LogU.d("packet received " + packet.getSize() + " session "
              + (int) packet.getSessionId() + " type " + packet.getType()
              + " flags " + packet.getStart()
               + ", " + packet.getUpdate() + ", " + packet.getEnd());
                onReceive(this.addr, packet);

            } catch (IOException e) {
                LogU.i("in.read Exception: " + e);
                runFlag =false;
                e.printStackTrace();
                break;
            }

        }

        // Streams and socket are closed and nulled so later send calls queue rather than write; in
        // can still be null here if opening the streams failed.
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (socket != null) {
                socket.close();
            }
            in = null;
            out = null;
            socket = null;
        } catch (Exception e) {
            e.printStackTrace();
            LogU.i("onDisconnect Exception: " + e);
        }
        LogU.i(" onDisconnect ");
        onDisconnect(this.addr);
    }

    

    private OnStateChangeListener mOnStateChangeListener;

    public void setOnStateChangeListener(OnStateChangeListener mOnStateChangeListener) {
        this.mOnStateChangeListener = mOnStateChangeListener;
    }
}
