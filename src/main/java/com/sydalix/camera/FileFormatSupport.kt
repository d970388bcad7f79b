/*
 * Holds one capture format and renders it as a JSON object string whose keys come in alphabetical
 * order.
 */
package com.sydalix.camera

data class FileFormatSupport(var type: String, var width: Int, var framerate: Int, var height: Int) {

    override fun toString(): String {
        val result = StringBuffer("{")
        // A framerate of zero or less drops that key, so the output then begins with height.
        if (framerate > 0) result.append("\"framerate\":" + this.framerate + ",")
        result.append("\"height\":" + this.height + ",")
        result.append("\"type\":\"" + this.type + "\",")
        result.append("\"width\":" + this.width + "}")
        return result.toString()
    }
}
