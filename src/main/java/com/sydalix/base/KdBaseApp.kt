package com.sydalix.base

import android.app.Application

/**
 * The application base class
 */
open class KdBaseApp : Application() {

    companion object {
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var instance: Application

        /**
         * The same application as [instance], callable as a function from Kotlin.
         */
        @JvmStatic
        @JvmName("getApp")
        fun getInstance(): Application = instance
        @JvmField
        var isSweepea: Boolean = false
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
