package com.sydalix.common.util

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity

/**
 * Storage Access Framework entry points: the picker intents and keeping access to a picked uri.
 */
interface SAFSampleInterface {
    fun openSafActivity(params: OpenSafParams): Intent

    fun newFileTOSAF(name: String, mimeType: String): Intent

    fun requestUriPermission(activity: AppCompatActivity, uri: Uri): Boolean
}
