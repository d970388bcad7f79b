/*
 * Holds a list of sizes as Long values.
 */
package com.sydalix.unicorn.osc.file.response

data class GroupSizeResponse(var sizes:List<Long>)
