/*
 * Listing results: the total entry count plus the returned FileData entries.
 */
package com.sydalix.unicorn.osc.file.response

data class FileResponse(var totalEntries: Int, var entries: List<FileData>)
