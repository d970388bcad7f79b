/*
 * Pairs a mutable bracket shot count with a Double increment.
 */
package com.sydalix.bean

data class ExposureBracketModel(
    var shots: Int,
    var increment: Double
)
