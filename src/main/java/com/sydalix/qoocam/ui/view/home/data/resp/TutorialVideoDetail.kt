/*
 * Pairs a numeric response code with a single tutorial video result.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

data class TutorialVideoDetail(
  val code: Int,
  val result: TutorialVideo
)
