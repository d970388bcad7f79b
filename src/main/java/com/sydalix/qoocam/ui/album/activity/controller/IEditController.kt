/*
 * Common lifecycle for editor tool controllers: activate, deactivate, reset.
 */
package com.sydalix.qoocam.ui.album.activity.controller

interface IEditController {
    fun activate()
    fun deactivate(saved:Boolean)
    fun reset()
}
