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
        @JvmField
        var isSweepea: Boolean = false
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
