/*
 * Lists five camera types as plain constants with no fields or behavior.
 */
package com.sydalix.unicorn.osc.preview

enum class CameraEnumType {
    SWEEPEA,
    LION,
    CHERRY,
    EGO,
    WATER_MELON
}
