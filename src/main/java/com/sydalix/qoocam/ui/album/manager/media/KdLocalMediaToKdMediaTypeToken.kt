/*
 * A Gson type token that captures List<String>, so JSON string lists keep their element type.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.google.gson.reflect.TypeToken

class KdLocalMediaToKdMediaTypeToken internal constructor() : TypeToken<List<String>>()
