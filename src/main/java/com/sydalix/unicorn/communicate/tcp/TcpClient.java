/*
 * Opens a TCP connection on a worker thread, optionally waiting first for the host to pass a
 * reachability check. It wraps the socket in a SocketTransceiver whose callbacks pass packets and
 * disconnects to the receive listener. After connecting, the same thread becomes a Looper thread
 * whose Handler performs queued sends one at a time. Packets queued before the Handler exists wait
 * in tempCommands and are reposted once it is created. A disconnect posts a quit message that
 * clears the Handler and transceiver and ends the loop, and with it the thread.
 */
package com.sydalix.unicorn.communicate.tcp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sydalix.common.util.InetAddressUtils;
import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.communicate.base.IClient;
import com.sydalix.unicorn.communicate.base.IReceiveListener;
import com.sydalix.unicorn.communicate.base.KdPacket;
import com.sydalix.unicorn.communicate.base.OnStateChangeListener;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

public class TcpClient implements IClient, Runnable {
    private int port = 5555;
    private String hostIP = "192.168.1.1";
    private SocketTransceiver mSocketTransceiver = null;
    private boolean isConnect = false;
    private IReceiveListener mReceiveListener = null;
    private volatile Handler mHandler = null;
    private boolean mNeedPingNetwork = true;
    /**
     * Count of retries after ConnectException; reset to 0 on each successful connect.
     */
    private volatile int isRetry = 0;
    private String TAG = "TcpClient";
    private Deque<TempCommand> tempCommands = new LinkedBlockingDeque<>();
  private final static int MESSAGE_QUIT = 2;
  private final static int MESSAGE_SEND_PKT = 1;

    public TcpClient(String hostIP, int port) {
        this.hostIP = hostIP;
        this.port = port;
    }

    public void connect() {
        new Thread(this).start();
    }

    @Override
    public void setReceiveListener(IReceiveListener listener) {
        mReceiveListener = listener;
    }

    private OnStateChangeListener mOnStateChangeListener;
    public void setOnStateChangeListener(OnStateChangeListener mOnStateChangeListener) {
        this.mOnStateChangeListener = mOnStateChangeListener;
    }

    @Override
    public boolean sendBytes(byte[] bytes, int len) {
        // Sends on the caller's thread; returns false, without queueing, while no transceiver is
        // connected.
        boolean sendResult = false;
        if (mSocketTransceiver != null && isConnect) {
            sendResult = mSocketTransceiver.send(bytes, len);
        }
        return sendResult;
    }

    @Override
    public void queueSendPkt(byte[] bytes, int len){
        LogU.v("queueSendPkt " + mHandler +" size" + len);
        // Shares the lock initHandler holds while creating the Handler and draining the queue, so
        // a packet is either queued before the drain or posted after the drained packets, keeping
        // order.
        synchronized (tempCommands) {
        if(mHandler != null) {
            Message message = Message.obtain(mHandler, MESSAGE_SEND_PKT, len, 0, bytes);
            mHandler.sendMessage(message);
        }else {
            TempCommand tempCommand = new TempCommand(bytes,len);
            tempCommands.add(tempCommand);
        }
        }
    }
    @Override
    public void disConnect() {
        // stop reports the disconnect through onDisconnect, which posts the quit message to the
        // Handler loop.
        if (mSocketTransceiver != null) {
            mSocketTransceiver.stop();
        }
    }

    @Override
    public void run() {
        try {
            if (mNeedPingNetwork) {
                // Reachability is polled every 500 ms. If no poll succeeds before the counter passes 5,
                // run returns without connecting or calling any listener.
                int wifiConnectTime = 0;
                boolean reachable = false;
                // The counter is tested at 0 through 5 before it increases, so up to six polls
                // run, each failure followed by a 500 ms sleep, about 3 s in all.
                while (wifiConnectTime++ <= 5) {
                        if ( pingNetWork()) {
                            reachable = true;
                            break;
                        }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (!reachable) {
                    return;
                }
            }

            // Blocks until connected; a refused connection throws ConnectException and goes to
            // retry, while any other IOException reports onConnectFailed at once.
            Socket socket = new Socket(hostIP, port);
            LogU.i(TAG, "hostIP:" + hostIP + " ,port:" + port);
            mSocketTransceiver = new SocketTransceiver(socket) {
                @Override
                public void onReceive(InetAddress addr, KdPacket packet) {
                    if(mReceiveListener != null){
                        mReceiveListener.onReceivePacket(packet);
                    }
                }

                @Override
                public void onDisconnect(InetAddress addr) {
                    isConnect = false;
                    if (TcpClient.this.mReceiveListener != null) {
                        TcpClient.this.mReceiveListener.onDisConnect();
                    }
                    // Makes the looper in initHandler quit and clears the transceiver reference on
                    // that thread. A second call (stop, then run's end) may find the handler
                    // already cleared.
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(MESSAGE_QUIT);
                    }
                }

            };
            mSocketTransceiver.setOnStateChangeListener(mOnStateChangeListener);
            mSocketTransceiver.start();// 用于启动线程，接收数据
            // Set only after the receive thread starts, so sendBytes refuses sends until this
            // point.
            isConnect = true;
            isRetry = 0;
            // Does not return until the Looper quits, so this worker thread lives as long as the
            // connection.
            initHandler();
        } catch (ConnectException e) {
            retryConnectSocket();
        } catch (IOException e) {
            e.printStackTrace();
            if(mOnStateChangeListener!=null) {
                mOnStateChangeListener.onConnectFailed();
            }
        }
    }

    /**
     * Sleeps 100 ms and re-enters run on the same thread, repeating the ping; isRetry values 0, 1
     * and 2 retry, so a host that keeps refusing gets four attempts before onConnectFailed.
     */
    private void retryConnectSocket(){
        if(isRetry<3){

            try {
                Thread.sleep(100);
                isRetry++;
                run();
            } catch (InterruptedException e) {
                if(mOnStateChangeListener!=null) {
                    mOnStateChangeListener.onConnectFailed();
                }
            }
        } else if(mOnStateChangeListener!=null) {
            mOnStateChangeListener.onConnectFailed();
        }
    }
    
    public void setNeedPingNetwork(boolean needPingNetwork) {
      this.mNeedPingNetwork = needPingNetwork;
    }

    private boolean pingNetWork() {
          return InetAddressUtils.isReachable(hostIP);
    }
    
    private void initHandler(){
        // Looper.prepare must come before new Handler(), which binds to the current thread's
        // Looper.
        Looper.prepare();
        synchronized (tempCommands) {
       mHandler =  new Handler(){
            @Override public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_SEND_PKT:
                        sendBytes((byte[]) msg.obj, msg.arg1);
                        break;
                    case MESSAGE_QUIT:
                        // Clears mHandler under the queue lock so a concurrent queueSendPkt queues
                        // its packet instead of posting to a Handler whose Looper is quitting.
                        mSocketTransceiver = null;
                        synchronized (tempCommands) {
                            mHandler = null;
                        }
                        Looper.myLooper().quit();
                        break;
                }
            }
        };


        // queueSendPkt re-enters the held lock and, with mHandler now set, posts each drained
        // packet; they are handled only after Looper.loop starts.
        if(tempCommands.size()>0){
            while(tempCommands.peek() != null) {
                TempCommand tempCommand = tempCommands.poll();
                queueSendPkt(tempCommand.getBytes(), tempCommand.getSize());
            }
        }
        }
        Looper.loop();
    }


    
}
