/*
 * Sealed State subtype for connection-phase states; it forwards a type code and an optional
 * payload.
 */
package com.sydalix.qoocam.connect.core

sealed class ConnectState(@ConnectType type: Int, value: Any? = null) : State(type, value){

}
