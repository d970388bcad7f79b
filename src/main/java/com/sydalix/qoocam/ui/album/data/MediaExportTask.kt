/*
 * Holds the export parameters together with the callback for a single export.
 */
package com.sydalix.qoocam.ui.album.data

import com.sydalix.qoocam.ui.album.manager.export.MediaExportCallback

class MediaExportTask(var data: ExportParamData, var callback: MediaExportCallback) {
}
