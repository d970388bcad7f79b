/*
 * Connection states; BaseKdClient's setState writes them and its isX helpers read them.
 */
package com.sydalix.unicorn.communicate.base

enum class ConnectState {
    Disconnected, Connecting, Connected
}
