/*
 * Enumerates five live destination pages, one of them a plain Url entry.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.bean

enum class Pager {
    FaceBook,
    YouTube,
    KShou,
    DYin,
    Url
}
