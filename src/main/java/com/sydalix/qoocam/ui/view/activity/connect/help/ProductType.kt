/*
 * Names the two product kinds as enum constants, in this declaration order.
 */
package com.sydalix.qoocam.ui.view.activity.connect.help

enum class ProductType {
    PRODUCT_QOOCAM3_ULTRA,
    PRODUCT_QOOCAM3
}
