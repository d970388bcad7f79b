package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.model.template.TemplateSampleManager

// Initializer of the lazily created template manager.
internal object TemplateManagerProvider : () -> TemplateSampleManager {
    /**
     * Delegates to getInstance on every call and keeps no state of its own.
     */
    override fun invoke() = TemplateSampleManager.getInstance()
}
