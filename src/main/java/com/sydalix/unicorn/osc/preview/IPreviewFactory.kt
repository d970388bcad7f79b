/*
 * Declares a one-method contract that supplies a Preview each time it is called.
 */
package com.sydalix.unicorn.osc.preview

interface IPreviewFactory {
    fun createPreview(): Preview
}
