/*
 * Pairs a count with a list of Advertisement entries; count is stored separately from the list
 * size.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

data class AdvertisementResp(
    val count: Int,
    val data: List<Advertisement>,
)
