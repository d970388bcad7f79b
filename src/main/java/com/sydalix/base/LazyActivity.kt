/*
 * Activity base that runs the lazyInit hook once, either directly in onCreate or, by default, at
 * the first onStart while the activity is not finishing.
 */
package com.sydalix.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

open class LazyActivity : AppCompatActivity() {

    private var isLoaded = false
    private var isLazyLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLazyLoad = isLazyLoad()
        // 非懒加载，立即初始化
        if (!isLazyLoad) {
            lazyInit()
        }
    }

    override fun onStart() {
        super.onStart()
        // 懒加载方式，尚未加载且未结束时初始化
        if (!isLoaded && !isFinishing && isLazyLoad) {
            lazyInit()
            isLoaded = true
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        isLoaded = false
        super.onDestroy()
    }

    open fun lazyInit() {}

    /**
     * 是否为懒加载方式初始化数据
     */
    open fun isLazyLoad(): Boolean {
        return true
    }
}
