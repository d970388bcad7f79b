/*
 * Supplies a tips dialog button listener whose body declares no overrides.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.dialog.TipsDialog

class ExportErrorButtonListener internal constructor() : TipsDialog.ButtonClickListener {
}
