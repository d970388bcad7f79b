package com.sydalix.qoocam.ui.album.viewmodel

/**
 * The outcome of activating a template: a success carrying a minimum duration, or one of two
 * failures.
 */
sealed class TemplateActivateResult {
    data class Success(val minDuration: Double) : TemplateActivateResult()
    object ParseFailed : TemplateActivateResult()
    object RendererNotReady : TemplateActivateResult()
}
