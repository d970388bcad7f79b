/*
 * Holds a resolution, frame rate and untyped command payload.
 */
package com.sydalix.unicorn.osc.file

data class ResolutionSupportMode(var resolution: String, var fps: String, var command: Any?) {
    constructor() : this("", "", null)

    /**
     * Only resolution decides equality, matching hashCode, so modes differing in fps or command
     * collapse in sets.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ResolutionSupportMode) return false
        return this.resolution == other.resolution
    }

    override fun hashCode(): Int = resolution.hashCode()
}
