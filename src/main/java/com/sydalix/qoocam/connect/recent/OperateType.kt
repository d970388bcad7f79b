/*
 * Distinguishes connecting to a previously used camera from connecting through a search.
 */
package com.sydalix.qoocam.connect.recent

enum class OperateType {
    HISTORY_CONNECT, //以往相机连接
    SEARCH_CONNECT,  //搜索相机连接
}
