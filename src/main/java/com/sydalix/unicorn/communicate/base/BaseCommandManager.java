/*
 * Sends commands to the camera over the client supplied by the connection, and matches each reply
 * to its command by session id. queueCommand turns the request URL and optional body into JSON and
 * wraps it in a KdPacket. It also records the command in a session map keyed by session id,
 * guarded by lock. The receive listener hands incoming packets to a dispatch thread, which looks
 * up the command, decodes the payload and passes it to the command's response processor. A second
 * thread sweeps the map every five seconds and fails commands whose session timed out; the
 * constructor starts both threads and disConnect stops them.
 */
package com.sydalix.unicorn.communicate.base;

import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.ICommandManager;
import com.sydalix.unicorn.cmdengin.Session;
import com.sydalix.unicorn.osc.response.ExecuteResponseProcessor;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 *
 * 处理业务连接层，把请求根据sessionId封装到kdpacket
 *
 * 处理sessionId和callback应到关系
 *
 */

public class BaseCommandManager implements ICommandManager {

    private String TAG = "BaseCommandManager";
    IClient mClient;
    /**
     * Read and written by callers of queueCommand, the check thread and the dispatch thread, so
     * every access holds lock. An entry leaves on a final packet (with the exceptions in
     * onDispatchPacket), on timeout or on disconnect.
     */
    private Map<Short, Command> mSessionMap = new HashMap<>();

    /**
     * Zero-length array used only as the monitor that guards mSessionMap.
     */
    private final byte[] lock = new byte[0];

    ICameraConnection mCameraConnection;

    private ICameraEventCallBack mCameraEventCallBack = null;
    private CheckCommandThread mCheckCommandThread = null;
    private DispatchPacketThread mDispatchPacketThread = null;


    /**
     * Both worker threads start here, so each instance owns two running threads until disConnect;
     * the client itself is fetched again on every send.
     */
    public BaseCommandManager(ICameraConnection cameraConnection) {
        this.mCameraConnection = cameraConnection;
        mCheckCommandThread = new CheckCommandThread();
        mCheckCommandThread.start();
        mDispatchPacketThread = new DispatchPacketThread();
        mDispatchPacketThread.start();
    }

    @Override
    public void setEventCallBack(ICameraEventCallBack eventCallBack) {
        mCameraEventCallBack = eventCallBack;
    }

    @Override
    public synchronized void disConnect() {
        if (mClient != null) {
            mClient.disConnect();
        }
        synchronized (lock) {
            // Pending commands are dropped here without their callbacks being called.
            mSessionMap.clear();
        }
        if (mCheckCommandThread != null) {
            mCheckCommandThread.stopCheck();
        }
        if (mDispatchPacketThread != null) {
            // The flag ends the dispatch loop even if the code handling a packet swallows the
            // interrupt (as the log's file printer does); the interrupt wakes take() so it returns.
            // join then waits for it, and only afterwards are leftover packets cleared.
            mDispatchPacketThread.mStopped = true;
            mDispatchPacketThread.interrupt();
            try {
               mDispatchPacketThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // If this caller is interrupted while waiting, the dispatch thread is interrupted
                // again and the wait ends; leftover packets are still cleared below.
                mDispatchPacketThread.interrupt();
            }
            mDispatchPacketThread.clearAllPacket();
            // With the field null, onReceivePacket logs and drops later packets instead of
            // queueing them to a finished thread.
            mDispatchPacketThread = null;
        }

    }

    @Override
    public boolean queueCommand(Command command) {
        byte[] transBuf = genTransportBuf(command);
        // The client is fetched on each call and the receive listener is set on it again, so
        // replies from a replaced client still reach this manager.
        mClient = mCameraConnection.getCommandClient();
        if (mClient != null) {
            setUsbClient(mClient);
            synchronized (lock) {
                // Starts the timeout clock. With a 10000 ms timeout set at time t, the command
                // fails at the first five-second sweep after t+10000, so up to about five seconds
                // late.
                command.getSession().setUpdateTime(System.currentTimeMillis());
                if (!command.getRequest().toString().contains("state")){
                    LogU.i("wsn","wsn sendBytes="+command.getRequest().toString() +"  ,sessionId="+command.getSession().getId());

                }
                // A command whose session id is already pending replaces the earlier entry, and
                // this class never calls the earlier callback.
                mSessionMap.put(command.getSession().getId(), command);
            }
            // Sent once the command is registered, so a quick reply finds it. A session id of -1
            // is never sent but is still stored under key -1, where the next such command
            // replaces it.
            if (command.getSession().getId()!= -1){
                mClient.queueSendPkt(transBuf, transBuf.length);
            }

        } else {
            LogU.e(TAG, "mUsbClient " + mClient);
            // Nothing is sent or registered, so the command fails as a timed-out one would.
            if (command.getCommandCallBack() != null) {
                command.getCommandCallBack().onResult(-2, 0f, null);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean transferData(Session session, byte[] transBuf) {
        byte[] tansportbuffer = packagedData(session,transBuf);
        mClient = mCameraConnection.getCommandClient();
        if (mClient != null) {
            setUsbClient(mClient);
            return mClient.sendBytes(tansportbuffer,tansportbuffer.length);
        } else {
            LogU.e(TAG, "mUsbClient " + mClient);
            return false;
        }
    }

    public void setUsbClient(IClient client) {
        mClient = client;
        // A fresh ReceiveListener is set on each call; every instance forwards to this manager's
        // current dispatch thread.
        mClient.setReceiveListener(new ReceiveListener());
    }

    //定时检查命令是否超时
    private class CheckCommandThread extends Thread {
        /**
         * Cleared by stopCheck; the loop ends at its next test, after the current sweep and sleep.
         */
        private boolean running = true;
        /**
         * Reused scratch list. Ids are collected first and removed afterwards, because removing
         * from the map while iterating its values view throws ConcurrentModificationException.
         */
        private final List<Short> mListRemoveSessionId = new ArrayList<>();


        @Override
        public void run() {
            while (running) {
                // The whole sweep, timeout callbacks included, holds lock. Those callbacks
                // therefore run on this thread, and sending and reply lookup wait until they
                // return.
                synchronized (lock) {
                    Collection<Command> request_values = mSessionMap.values();
                    long now = System.currentTimeMillis();
                    if (request_values != null) {
                        mListRemoveSessionId.clear();
                        for (Command value: request_values) {
                            Session session = value.getSession();
                            // Example: updated at 1000 ms with a 3000 ms timeout, the command
                            // expires at a sweep where now exceeds 4000; exactly 4000 is not yet
                            // expired.
                            if (now - session.getUpdateTime() > session.getTimeout()) {
                                mListRemoveSessionId.add(session.getId());
                            }
                        }

                        if (mListRemoveSessionId.size() > 0) {
                            for (Short sessionId: mListRemoveSessionId) {
                                Command c = mSessionMap.get(sessionId);
                                if (c != null && c.getCommandCallBack() != null) {
                                    // Returning -2 to signify that this was called when timed out
                                    c.getCommandCallBack().onResult(-2, 0f, null);
                                }
                                mSessionMap.remove(sessionId);
                            }
                        }
                    }
                }

                try {
                    // An interrupt only cuts the sleep short; the loop keeps going until running
                    // is false.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }

        public void stopCheck() {
            running = false;
        }
    }

    /**
     * Builds a JSON object with "api" set to the URL and "body" set to the body, leaving out body
     * when it is null. The text is encoded with the platform default charset, and the packet takes
     * the session's id, state and type.
     */
    private byte[] genTransportBuf(Command command) {
        Session session = command.getSession();
        Map data = new HashMap();
        data.put("api", command.getRequest().getUrl());

        String body = command.getRequest().getBody();
        if (body != null) {
            data.put("body", body);
        }
        JSONObject jsonObject = new JSONObject(data);
        return packagedData(session,jsonObject.toString().getBytes());
    }

    private byte[] genControlBuf(Command command) {
        Session session = command.getSession();
        String data = "formPhone";
        return packagedData(session,data.getBytes());
    }

    /**
     * Native code writes the header and body into a direct buffer of 8 plus data length bytes,
     * which is then copied into a heap array. Position is reset to 0 because getTansportBuffer
     * leaves it to callers.
     */
    private byte[] packagedData(Session session,byte[] data){
        byte[] tansportbuffer;
        ByteBuffer buffer = ByteBuffer.wrap(data);
        KdPacket pkt = new KdPacket(session.getId(), session.getState(), session.getType(), buffer);
        ByteBuffer transportBuffer = KdPacket.getTansportBuffer(pkt);
        transportBuffer.position(0);
        tansportbuffer = new byte[transportBuffer.remaining()];
        transportBuffer.get(tansportbuffer);
        return tansportbuffer;
    }

    /**
     * Runs on the thread the client delivers on. It only moves packets to the dispatch thread,
     * which does the lookup and processing.
     */
    private class ReceiveListener implements IReceiveListener {

        @Override
        public void onReceivePacket(KdPacket pkt) {
            // Read once into a local because disConnect may null the field between the check and
            // the call.
            DispatchPacketThread dispatchThread = mDispatchPacketThread;
            if (dispatchThread != null && dispatchThread.isAlive()) {
                // Blocks the delivering thread while the 100-packet queue is full, until the
                // dispatch thread takes one.
                dispatchThread.addPacketToCache(pkt);
            } else {
                LogU.w("packet not added to cache " + dispatchThread);
            }
        }

        @Override
        public void onDisConnect() {
            // The notification is skipped if no event callback has been set yet.
            if (mCameraEventCallBack != null) {
                mCameraEventCallBack.eventNotify(22,true);
            }

        }
    }

    private class DispatchPacketThread extends Thread {

        /**
         * Bounded to 100 packets; a full queue makes put wait rather than drop the packet.
         */
        private BlockingQueue<KdPacket> mPacketCache = new LinkedBlockingQueue<>(100);
        private volatile boolean mStopped = false;

        @Override
        public void run() {
            while (!mStopped && !Thread.interrupted()) {
                KdPacket packet = null;
                try {
                    packet = mPacketCache.take();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                if (packet != null) {
                    try {
                        // Only FileNotFoundException and runtime exceptions are caught here, so a
                        // failing packet is logged and the loop moves on to the next one.
                        onDispatchPacket(packet);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void addPacketToCache(KdPacket packet) {
            // Only a warning; the put below still waits for space.
            if (mPacketCache.remainingCapacity() <= 0) {
                LogU.w("packet cache is full.");
            }

            try {
                mPacketCache.put(packet);
            } catch (Exception e) {
                LogU.e("packet cache exception " + e.getMessage());
                e.printStackTrace();
            }
        }

        public void clearAllPacket() {
            mPacketCache.clear();
        }

    }
    /**
     * Finds the pending command for a packet's session id, decodes the payload and hands it to
     * that command's processor. Session 0x6005 is handled even when nothing is pending.
     */
    private void onDispatchPacket(KdPacket pkt) throws FileNotFoundException {
        boolean isUpgradeState = false;
        Command command;
        synchronized (lock) {
            // Only the lookup holds lock, so processing the response does not block senders or the
            // timeout sweep.
            command = mSessionMap.get(pkt.getSessionId());
        }
        // upgrade state session, may arrive without a queued command
        if (pkt.getSessionId() == 0x6005) {
            isUpgradeState = true;
        }


        if ((command == null || command.getResponseProcessor() == null) && !isUpgradeState) {
            LogU.e(TAG, "command " + command + " not found and not upgrade");
            return;
        }

        Object response;
        // Type 1 (TYPE_MSG) payloads are decoded as UTF-8 text; any other type is passed on as the
        // packet's direct ByteBuffer.
        if (pkt.getType() != 1) {
            response = pkt.getData();
        } else {
            Charset charset = Charset.forName("utf-8");
            response = charset.decode(pkt.getData()).toString();
        }

        // A command that is registered under 0x6005 takes the normal path below instead.
        if (command == null && isUpgradeState) {
            handleUpgradeState(response);
            return;
        }
        // The packet's end flag and type are copied into the command's session before the response
        // is processed.
        command.getSession().updateState(pkt.getEnd());
        command.getSession().updateType(pkt.getType());
        if (!response.toString().contains("_batteryCharging")) {
            LogU.d("wsn","wsn getBytes="+response+"  ,request: "+command.getRequest());
        }else {
            LogU.d("mxy","mxy getBytes="+response+"  ,request: "+command.getRequest());
        }

        // A final packet (end flag 1) removes its command. Session 0x4001 stays in the map until
        // timeout or disconnect, and so does a -1 session.
        if (pkt.getEnd() == 1 && pkt.getSessionId() != 0x4001) {
            synchronized (lock) {
                if (command.getSession().getId()!= -1){
                    mSessionMap.remove(command.getSession().getId());
                }
            }
        }

        // The processor runs after removal, so a command it queues under the same session id is
        // not removed by this packet.
        command.getResponseProcessor().handleResponse(response, command);


    }

    /**
     * Builds a throwaway command whose callback posts each result code to the shared
     * mUpgradeState, then parses the response with an ExecuteResponseProcessor. postValue lets
     * this background thread update the live value.
     */
    private void handleUpgradeState(Object response) {
        Command command = new Command(null, null);
        command.setCommandCallBack((resultCode, progress, data) -> ICommandManager.mUpgradeState.postValue(resultCode));
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(null);
        processor.handleResponse(response, command);
    }

}
