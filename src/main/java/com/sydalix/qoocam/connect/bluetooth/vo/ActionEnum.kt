/*
 * Lists three operation kinds as enum constants, starting with OPERATE_UNKNOW.
 */
package com.sydalix.qoocam.connect.bluetooth.vo

enum class ActionEnum {
    OPERATE_UNKNOW,
    OPERATE_WIFI,
    OPERATE_READ_DATA
}
