/*
 * Builds a Preview of a given subclass by reflection, using its (Context, String) constructor when
 * both optional arguments are set and its no-argument constructor otherwise.
 */
package com.sydalix.unicorn.osc.preview

import android.content.Context

class PreviewFactory<T : Preview> @JvmOverloads constructor(
    private val clazz: Class<T>, private val context: Context? = null,
    private val remoteIp: String? = null
) : IPreviewFactory {

    override fun createPreview(): Preview {
        return try {
            val preview =
                if (context != null && remoteIp != null)
                    clazz.getConstructor(Context::class.java, String::class.java)
                        .newInstance(context, remoteIp)
                else
                    clazz.newInstance()
            preview
        } catch (e: Exception) {
            e.printStackTrace()
            // A reflective failure is printed, then a plain Preview is returned instead of null.
            null
        } ?: Preview()
    }

}
