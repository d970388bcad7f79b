/*
 * Hands out a single TCP client for a camera address. The client is created and its connection
 * started on the first request, and the same instance is returned on every later request.
 */
package com.sydalix.unicorn.communicate.tcp

import com.sydalix.unicorn.communicate.base.IKdCameraConnection
import com.sydalix.unicorn.communicate.base.IKdClient
import com.sydalix.unicorn.communicate.base.KdSocketAddress

class KdTcpCameraConnection(var address:KdSocketAddress):IKdCameraConnection {
    private var kdTcpClient: IKdClient? = null

    override fun getClient():IKdClient {
        // KdTcpClient.connect only starts a thread, so the returned client may still be
        // connecting.
        if (kdTcpClient == null){
            kdTcpClient = KdTcpClient(address)
            kdTcpClient!!.connect()
        }
        return kdTcpClient!!
    }

}
