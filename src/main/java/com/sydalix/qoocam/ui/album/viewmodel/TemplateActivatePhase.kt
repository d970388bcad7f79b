/*
 * The stages a template moves through while it is activated.
 */
package com.sydalix.qoocam.ui.album.viewmodel

enum class TemplateActivatePhase {
    IDLE,
    LOADING,
    APPLYING,
    ACTIVE
}
