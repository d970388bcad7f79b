/*
 * Groups several address strings, of which only thumbnail_sm_url may be null, and it defaults to
 * null.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

data class Url(
  val dot_url: String,
  val guide_url: String,
  val sample_url: String,
  val thumbnail_url: String,
  val thumbnail_sm_url: String? = null,
  val config_url: String
)
