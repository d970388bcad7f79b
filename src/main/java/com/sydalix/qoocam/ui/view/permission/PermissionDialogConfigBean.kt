/*
 * Holds a title, a button-visibility flag and button text as a value object. equals, hashCode and
 * toString are written out over all three fields, in declaration order.
 */
package com.sydalix.qoocam.ui.view.permission

data class PermissionDialogConfigBean(
    var title: String,
    var showButton: Boolean,
    var buttonText: String
) {
    override fun equals(other: Any?): Boolean {
        // The identity check returns early before any field is compared.
        if (this === other) return true
        if (other !is PermissionDialogConfigBean) return false

        if (title != other.title) return false
        if (showButton != other.showButton) return false
        if (buttonText != other.buttonText) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // Fields are mixed with multiplier 31 in declaration order, so the same strings swapped
        // between title and buttonText usually give a different hash.
        result = 31 * result + showButton.hashCode()
        result = 31 * result + buttonText.hashCode()
        return result
    }

    override fun toString(): String {
        return "PermissionDialogConfigBean(title=$title, showButton=$showButton, buttonText=$buttonText)"
    }


}
