/*
 * Button click listener for tips dialogs that can only be constructed inside this module.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.dialog.TipsDialog

class ExportErrorListener internal constructor() : TipsDialog.ButtonClickListener
