/*
 * Lists the kinds of album change passed to mediaChange and mediaChangeEvent: file adds and
 * removes, favourites, camera deletions and folder favourites.
 */
package com.sydalix.qoocam.ui.album.manager.media

enum class MediaChangeType {
    /**
     *  增加一个文件
     */
    ADD,

    /**
     *  删除一个文件
     */
    REMOVE,

    /**
     *  喜欢
     */
    FAVOURITE_ADD,

    /**
     *  不喜欢
     */
    FAVOURITE_REMOVE,


    /**
     *  删除了相机上的文件
     */
    CAMERA_REMOVE,

    /**
     * 文件夹喜欢增加
     */
    DOCUMENT_FAVOURITE_ADD,

    /**
     * 文件夹喜欢删除
     */
    DOCUMENT_FAVOURITE_REMOVE

}
