/*
 * Wraps a total count and a mutable list of tutorial videos.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

data class TutorialVideoResp(
  val count_total: Int,
  val tutorial_video: MutableList<TutorialVideo>
)
