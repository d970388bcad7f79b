/*
 * Holds the mutable rendering choices for one media item, with stab mode, lens cover mode and
 * stitch method taken from RenderWorkerRenderer's enums.
 */
package com.sydalix.qoocam.ui.album.data

import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer

/**
 * Every property is a var with a default, so a no-argument instance starts with gravity
 * correction, color correction and defringe on and FREE stabilization; canDecode alone is nullable
 * and starts null.
 */
class MediaOptions(
    var gravityCorrectionEnabled: Boolean = true,
    var stabMode: RenderWorkerRenderer.StabMode = RenderWorkerRenderer.StabMode.FREE,
    var colorCorrectionEnabled: Boolean = true,
    var logoEnabled: Boolean = false,
    var lensCoverMode: RenderWorkerRenderer.LensCoverMode = RenderWorkerRenderer.LensCoverMode.UNKNOWN,
    var stitchMethod: RenderWorkerRenderer.StitchMethod = RenderWorkerRenderer.StitchMethod.DYNAMIC,
    var bits: Int = 0,
    var defringeEnabled: Boolean = true,
    var lscEnabled: Boolean = false,
    var lutEnabled: Boolean = false,
    var livePhoto: Boolean = false,
    var useProxy: Boolean = false,
    var watermarkEnabled: Boolean = false,
    var canDecode: Boolean? = null,
) {
    /**
     * Lists ten properties; livePhoto, useProxy, watermarkEnabled and canDecode are left out of
     * the text.
     */
    override fun toString(): String {
        return "MediaOptions(" +
                "gravityCorrectionEnabled=${gravityCorrectionEnabled}, " +
                "stabMode=${stabMode}, " +
                "colorCorrectionEnabled=${colorCorrectionEnabled}, " +
                "logoEnabled=${logoEnabled}, " +
                " " +
                "lensCoverMode=${lensCoverMode}, " +
                "stitchMethod=${stitchMethod}, " +
                "bits=${bits}, " +
                "defringeEnabled=${defringeEnabled}, " +
                "lscEnabled=${lscEnabled}, " +
                "lutEnabled=${lutEnabled}" +
                ")"
    }
}
