/*
 * Names the two kinds of change a notice list event carries.
 */
package com.sydalix.qoocam.notices

enum class State {
    ADD, REMOVE
}
