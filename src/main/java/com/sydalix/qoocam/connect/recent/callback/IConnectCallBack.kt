package com.sydalix.qoocam.connect.recent.callback

/**
 * 连接界面回调
 */
interface IConnectCallBack {
}
