package com.sydalix.util

import android.content.Context
import android.content.SharedPreferences
import com.sydalix.base.KdBaseApp

/**
 * 应用级键值存储（SharedPreferences），值的类型由 put 的参数决定
 */
class KdSharedPreferenceHelper private constructor(context: Context) {

    private val sp: SharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val SP_NAME = "kd_shared_preference"

        @JvmStatic
        val instance: KdSharedPreferenceHelper by lazy { KdSharedPreferenceHelper(KdBaseApp.instance) }

        @JvmName("instanceOf")
        fun getInstance(): KdSharedPreferenceHelper = instance
    }

    fun put(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @JvmOverloads
    fun getString(key: String, defValue: String? = ""): String? = sp.getString(key, defValue)

    @JvmOverloads
    fun getBoolean(key: String, defValue: Boolean = false): Boolean = sp.getBoolean(key, defValue)

    @JvmOverloads
    fun getInt(key: String, defValue: Int = 0): Int = sp.getInt(key, defValue)
}
