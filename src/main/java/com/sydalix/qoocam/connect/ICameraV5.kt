/*
 * The camera models a connected camera's type code maps to; Unknown covers the rest.
 */
package com.sydalix.qoocam.connect

enum class ICameraV5{
    Ego,
    _8K,
    Rhino,
    XEME,
    Lion,
    Cherry,
    Sweepea,
    WATER_MELON,
    Unknown
}
