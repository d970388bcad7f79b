/*
 * Carries camera commands over an IKdClient and routes replies back by session id. Construction
 * registers this object as the client's lifecycle and receive listener, then asks the connection
 * to connect; connectedSuccess starts two worker threads. queueCommand serializes a command to
 * JSON, packs it into a KdPacket and records it in commandIdMap before sending.
 * DispatchPacketThread drains received packets into the matching command's processor, while
 * CheckCommandThread fails commands whose timeout has passed; clientDisconnect stops both threads
 * and forgets pending commands.
 */
package com.sydalix.unicorn.communicate.base

import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.unicorn.cmdengin.Command
import com.sydalix.unicorn.cmdengin.ICommandManager
import com.sydalix.unicorn.cmdengin.Session
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.BlockingDeque
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingDeque
import org.json.JSONObject

class KdCommandManager(var kdCameraConnection: IKdCameraConnection) : ICommandManager,
    IKdSocketReceiveAction, IKdClientAction {
    private val TAG = "BaseCommandManager"

    // 线程在首次访问时创建
    private var checkCommandThread: CheckCommandThread? = null
        get() {
            // A Thread can only be started once, so clientDisconnect sets the field to null and
            // the next read here builds a fresh thread for the following connection.
            if (field == null) {
                field = CheckCommandThread()
            }
            return field
        }
    private var dispatchPacketThread: DispatchPacketThread? = null
        get() {
            if (field == null) field =
                DispatchPacketThread()
            return field
        }
    /**
     * Keyed by session id; queuing a second command with the same id replaces the first, which
     * then gets neither a reply nor a timeout callback.
     */
    private var commandIdMap=ConcurrentHashMap<Short,Command>()

    private  var cameraEventCallBack: ICameraEventCallBack? = null

    /**
     * Used only by queueCommand, so updateTime and the map insert happen together.
     */
    private  var monitor=Object()

    @Volatile
    private var isLoop=false

    init {
        LogU.d("kdx","kdcommandmanager  init")
        val client=kdCameraConnection.getClient();
        client.setClientAction(this)
        client.setReceiveAction(this)
        // The listeners are set before connect so that a connectedSuccess or a packet arriving at
        // once reaches this manager.
        kdCameraConnection.connect()
    }

    override fun transferData(session: Session, data: ByteArray): Boolean {
        // transferData records no command, so any reply on this session finds nothing in
        // commandIdMap and onDispatchPacket drops it; the method always returns true.
        val packedData=packagedData(session,data)
        kdCameraConnection.getClient()?.sendData(KdSocketBasicData(packedData,null))
        return true
    }

    override fun queueCommand(command: Command): Boolean {
        LogU.d("kdy","queueCommand:"+command.request)
        LogU.d("kdy","queueCommand:  Session" +command.session.id.toInt())
        genTransportBuf(command)?.let {
            kdCameraConnection.getClient()?.let { client ->
                // updateTime starts this command's timeout window. The command is tracked before
                // its bytes are handed to the client.
                synchronized(monitor){
                    command.session.updateTime = System.currentTimeMillis()
                    // If the entry were added after sending, a fast reply could reach
                    // onDispatchPacket before the entry exists and be dropped.
                    commandIdMap.put(command.session.id,command)
                }
                client.sendData(
                    KdSocketBasicData(
                        it, null
                    )
                )
            }


        }
        // Returns true whatever the client does with the packet.
        return true
    }

    override fun setEventCallBack(callBack: ICameraEventCallBack?) {
        this.cameraEventCallBack = callBack

    }

    override fun disConnect() {
        clientDisconnect()
    }




    override fun clientDisconnect() {
        // The event codes 24 and 22 are passed on unchanged; listeners get 24 first, then 22 after
        // both threads are stopped and the map is cleared.
        cameraEventCallBack?.eventNotify(24,"unicorn")
        checkCommandThread?.interrupt()
        checkCommandThread=null
        isLoop =false
        // Pending commands are dropped without their callbacks being called.
        commandIdMap.clear()
        dispatchPacketThread?.run {
            // Clearing the queue before interrupting discards packets not yet dispatched.
            receiverKdPacket?.clear()
            interrupt()
        }
        dispatchPacketThread=null
        cameraEventCallBack?.eventNotify(22,
            true )
    }


    override fun connectedSuccess() {
        LogU.d("kdx","KdCommandManager connectedSuccess")

        cameraEventCallBack?.eventNotify(23, "unicorn")
        // This must not run twice on the same thread objects, because start throws
        // IllegalThreadStateException on a thread already started, and the fields are only renewed
        // by clientDisconnect.
        checkCommandThread?.start()
        isLoop =true
        dispatchPacketThread?.start()

    }
    override fun onReceiveData(kdPacket: KdPacket) {
      LogU.d("kdy","add on receiveData")
        dispatchPacketThread?.run {
            // The getter creates the dispatch thread if needed, so packets arriving before
            // connectedSuccess wait in its queue until start runs.
            receiverKdPacket?.offer(kdPacket)
        }


    }


    inner class CheckCommandThread : Thread() {
        /**
         * The list is reused across passes and cleared at the start of each.
         */
        private val removeCommandIds: MutableList<Short> = ArrayList()

        override fun run() {
            super.run()
            while (!interrupted()) {
                val values = commandIdMap.values
                val curDate: Long = System.currentTimeMillis()
                removeCommandIds.clear()
                for (cmd in values) {
                    val session = cmd.session
                    // Example: with updateTime 1000 and timeout 5000, the command expires at
                    // curDate 6001; at exactly 6000 it is kept.
                    if (curDate - session.updateTime > session.timeout) {
                        removeCommandIds.add(session.id)
                    }
                }

                // 将超时的命令移除队列,并且执行回调函数
                if (removeCommandIds.size > 0) {
                    for (cmdId in removeCommandIds) {
                        // The command is fetched again because the dispatch thread may have
                        // removed it since the scan, in which case no callback is made.
                        val command: Command? = commandIdMap[cmdId]
                        if (command != null) {
                            command.commandCallBack?.onResult(-2, 0f, null)
                        }
                        commandIdMap.remove(cmdId)
                    }
                }
            }
        }
    }

    inner class DispatchPacketThread : Thread() {
        var receiverKdPacket: BlockingDeque<KdPacket> = LinkedBlockingDeque<KdPacket>()
        override fun run() {
            super.run()

            while (!interrupted()) {
                // poll returns null at once when the queue is empty; onDispatchPacket ignores a
                // null packet.
                val kDPacket: KdPacket? = receiverKdPacket.poll()
                try {
                    onDispatchPacket(kDPacket)
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }

            }
        }




    }

    private fun genTransportBuf(command: Command): ByteArray? {
        val session = command.session
        val map = HashMap<String,Any>()
        map.put("api",command.request.url)
        val body=command.request.body
        if (body!=null)
            // The body key is omitted when the body is null; e.g. url u with no body gives
            // {"api":"u"}.
            map.put("body",body)
        val data=JSONObject(map)
        // Kotlin's toByteArray encodes the JSON text as UTF-8.
        val bytes = data.toString().toByteArray()
        return packagedData(session, bytes)
}

    private fun packagedData(session: Session, data: ByteArray): ByteArray {
        val packet= KdPacket(session.id,session.state,session.type,ByteBuffer.wrap(data))

        var buffer= KdPacket.getTansportBuffer(packet)
        // Rewinding makes the copy span from index 0 to the limit, wherever getTansportBuffer left
        // the position.
        buffer.position(0);
        val req= ByteArray(buffer.remaining());
        buffer.get(req);
        return req
    }

    private fun onDispatchPacket(kdPacket: KdPacket?) {

        kdPacket?.let { packet ->
          val  command: Command? = commandIdMap.get(packet.sessionId)
            command?.let { cmd->
                val processor=cmd.responseProcessor
                processor?.let{
                    var response : Any =
                        if (packet.type == 1) Charset.forName("utf-8").decode(packet.data).toString() else packet.data
                    // Session state and type are updated before handleResponse so the processor
                    // sees this packet's values; the handler's return value is ignored.
                    cmd.session.updateState(packet.end)
                    cmd.session.updateType(packet.type)
                    processor!!.handleResponse(response,  cmd)
                    LogU.d("kdy","onDispatchPacket: "+cmd.request+",revData: "+response )
                    // The command stays mapped while end is not 1, so every packet of a
                    // multi-packet reply reaches it. The kept session 16385 still has the
                    // updateTime from queueCommand, so CheckCommandThread removes it once its
                    // timeout passes.
                    if (packet.end == 1) {

                       // 会话 16385 的命令在结束包后仍保留
                       if(packet.sessionId!=16385.toShort()) commandIdMap.remove(packet.sessionId)
                    }
                }

            }

        }
    }
}
