/*
 * One page of sample items with total count, page number and limit.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

data class SampleResp(
    val count: Int,
    val data: List<SampleData>,
    val limit: Int,
    val page: Int
)
