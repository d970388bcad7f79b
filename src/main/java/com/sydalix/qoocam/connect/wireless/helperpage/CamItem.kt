/*
 * Serializable camera entry for the help list, so it can travel in a Bundle; productId defaults to
 * PRODUCT_ID_LION.
 */
package com.sydalix.qoocam.connect.wireless.helperpage

import java.io.Serializable

data class CamItem(val camName: String, val productId: Int = PRODUCT_ID_LION) : Serializable {
    companion object {
        const val PRODUCT_ID_LION = 0
    }
}
