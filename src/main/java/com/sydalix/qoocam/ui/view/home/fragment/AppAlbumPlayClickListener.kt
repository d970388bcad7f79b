/*
 * Gives TipsDialog a button listener that overrides nothing, keeping the interface's own click
 * behaviour.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import com.sydalix.dialog.TipsDialog

class AppAlbumPlayClickListener : TipsDialog.ButtonClickListener
