/*
 * Sealed State subtype for scan phases; it forwards only a type code, so its value stays null.
 */
package com.sydalix.qoocam.connect.core

sealed class ScanState(@ScanType type: Int) : State(type) {

}
