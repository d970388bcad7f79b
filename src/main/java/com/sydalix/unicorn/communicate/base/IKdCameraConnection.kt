/*
 * Supplies the client; connect is a no-op unless overridden.
 */
package com.sydalix.unicorn.communicate.base

interface IKdCameraConnection {
    fun getClient(): IKdClient
    fun connect() {}
}
