/*
 * Carries a file URL together with its size as a Long.
 */
package com.sydalix.unicorn.osc.file.response

data class FileUrlResponse(var fileUrl:String,var fileSize:Long)
