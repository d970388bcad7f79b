/*
 * Holds one temperature option's text, command string and checked state.
 */
package com.sydalix.qoocam.model.camera.configure

data class Temperature(var content: String, var command: String, var isCheck: Boolean)
