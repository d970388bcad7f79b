/*
 * Holds one page of tutorial categories together with count, page and limit values.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

data class TutorialCategoryResult(
  val count: Int,
  val page: Int,
  val limit: Int,
  val data: MutableList<TutorialCategoryResp>
)
