/*
 * Kinds of rows a CommonLiveBean can represent in the list.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.bean

enum class ItemType {
    ITEM_LOGIN,
    ITEM_DESC,
    ITEM_RESOLUTION,
    ITEM_BITRATE,
    ITEM_ANTI_FLICKER,
    ITEM_ENCODER,
    ITEM_TO_CHILD,
    ITEM_SHARE
}
