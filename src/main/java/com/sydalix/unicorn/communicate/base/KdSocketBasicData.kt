/*
 * Holds one outgoing byte payload together with its send action, both nullable.
 */
package com.sydalix.unicorn.communicate.base

class KdSocketBasicData(var data: ByteArray?, var socketSendAction:IKdSocketSendAction?) {
}
