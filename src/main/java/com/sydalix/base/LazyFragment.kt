package com.sydalix.base

import androidx.fragment.app.Fragment

/**
 * Defers lazyInit to the first onResume (the fragment is visible), unless isLazyLoad returns
 * false, in which case it runs once the view exists. Runs again after the view is recreated.
 */
open class LazyFragment : Fragment() {

    var isLoaded = false

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 非懒加载，视图创建后立即初始化
        if (!isLazyLoad() && !isLoaded) {
            lazyInit()
            isLoaded = true
        }
    }

    override fun onResume() {
        super.onResume()
        // 懒加载方式，首次可见时初始化
        if (!isLoaded && !isHidden) {
            lazyInit()
            isLoaded = true
        }
    }

    override fun onDestroyView() {
        isLoaded = false
        super.onDestroyView()
    }

    open fun lazyInit() {}

    /**
     * 是否为懒加载方式初始化数据
     */
    open fun isLazyLoad(): Boolean {
        return true
    }
}
