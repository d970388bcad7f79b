/*
 * One help row: name, description, connection type code, and productId, which defaults to 0.
 */
package com.sydalix.qoocam.connect.wireless.helperpage

data class SpecificCamConnectDesc(val camName: String, val camDesc: String, val connectType: Int, val productId: Int = 0)
