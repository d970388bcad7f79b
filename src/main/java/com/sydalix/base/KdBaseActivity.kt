/*
 * Base activity that turns its two type arguments into a view binding and a ViewModel, then runs a
 * fixed setup sequence from LazyActivity's lazyInit hook. The ViewModel receives this activity's
 * context and coroutine scope, and its loading events open and close a shared LoadingDialog.
 * Window bars are styled with ImmersionBar below Android 15 and with EdgeToEdgeHelper from Android
 * 15 on.
 */
package com.sydalix.base

import android.os.Build
import android.os.Bundle
import android.view.Window

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.gyf.immersionbar.ImmersionBar
import com.sydalix.camera.R
import com.sydalix.dialog.LoadingDialog
import com.sydalix.util.EdgeToEdgeHelper
import com.sydalix.util.ViewBindingUtils

import java.lang.reflect.ParameterizedType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class KdBaseActivity<VM: KdBaseViewModel, VB: ViewBinding>: LazyActivity() {

    private var mLoadingDialog: LoadingDialog? = null
    open lateinit var mViewBinding: VB
        protected set
    open lateinit var mViewModel: VM
        protected set
    protected val mScope: CoroutineScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        //隐藏原生标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // requestWindowFeature must come before setContentView, and super.onCreate already calls
        // lazyInit, which sets the content view, when isLazyLoad returns false.
        super.onCreate(savedInstanceState)
        // 设置沉浸式状态栏
        changeStatusBarStatus()
    }

    override fun lazyInit() {
        super.lazyInit()
        // The binding is created first because setupEdgeToEdge applies insets to
        // mViewBinding.root.
        initViewBinding()
        if (usingEdgeToEdgeTheme() && isAndroid15()) {
            setupEdgeToEdge()
        }
        //初始化ViewModel
        initViewModel()
        // These are reassigned on every lazyInit, so a ViewModel retained across recreation gets
        // the new activity's context and live scope instead of the cancelled one.
        mViewModel.mContext = baseContext
        mViewModel.mScope = mScope
        createObserver()
        registerUiChange()
        initView()
        initData()
        setEvent()
    }


    /**
     * 是否使用 Edge-to-Edge 主题
     */
    protected open fun usingEdgeToEdgeTheme(): Boolean {
        return true
    }

    /** 是否状态栏 icon 为亮色。如果状态栏背景色为浅色则为 true, 深色则为 false 。这里深色和浅色在 App 中指具体色值。*/
    private fun isLightStatusBar(): Boolean{
        return false
    }

    /** 是否导航栏 icon 为亮色。如果导航栏背景色为浅色则为 true, 深色则为 false 。这里深色和浅色在 App 中指具体色值。*/
    private fun isLightNavigationBar(): Boolean{
        return false
    }

    /**
     * 设置沉浸式状态栏
     */
    open fun changeStatusBarStatus() {
        // On API 35 and up this does nothing; styling then comes only from setupEdgeToEdge, which
        // lazyInit runs only when usingEdgeToEdgeTheme returns true.
        if (!isAndroid15()) {
            // Android 15 以下才设置沉浸式状态栏，15+ 使用 EdgeToEdge
            val mImmersionBar: ImmersionBar = ImmersionBar.with(this, false)
            mImmersionBar.fitsSystemWindows(true)
            mImmersionBar.statusBarColor(R.color.base_status_bar_color)
            mImmersionBar.navigationBarColor(R.color.base_status_bar_color)
            mImmersionBar.init()
        }
    }

    protected abstract fun initView()

    protected abstract fun initData()

    open fun createObserver(){}


    open fun setEvent(){}

    private var mIsActive = false

    override fun onResume() {
        super.onResume()
        // mIsActive is true only between onResume and onPause, which is what isActive reports.
        mIsActive = true
    }

    override fun onPause() {
        super.onPause()
        mIsActive = false
    }

    fun isActive(): Boolean = mIsActive

    override fun onDestroy() {
        super.onDestroy()
        // Also cancels coroutines the ViewModel launched through its reference to this same scope.
        mScope.cancel()
    }

    @Suppress("UNCHECKED_CAST")
    private fun initViewBinding() {
        mViewBinding = ViewBindingUtils.binding(this, layoutInflater, null, false) as VB
        setContentView(mViewBinding.root)
    }

    /**
     * 创建viewModel
     */
    private fun initViewModel() {
        val viewModelClass = this.getVmClazz<Class<VM>>(this)
        mViewModel = ViewModelProvider(this).get(viewModelClass)
    }

    /**
     * 主要用于viewModel的loading层
     */
    private fun registerUiChange() {
        //显示弹窗
        mViewModel.loadingChange.showDialog.observe(this) {
            showLoading(it)
        }
        //隐藏弹窗
        mViewModel.loadingChange.dismissDialog.observe(this) {
            dismissLoading()
        }
    }

    /**
     * 自动创建viewmodel范型相关处理
     */
    @Suppress("UNCHECKED_CAST")
    private fun <VM> getVmClazz(obj: Any): VM {
        // Reads the first type argument of the runtime class's direct generic superclass; for
        // MainActivity : KdBaseActivity<MainViewModel, ActivityMainBinding>() it yields
        // MainViewModel::class.java. The cast throws ClassCastException unless the concrete class
        // directly extends this class with explicit type arguments.
        return (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as VM
    }

    /**
     * 显示加载框
     */
    open fun showLoading(message: String = "") {
        // The dialog is built once and reused; later calls only update its message, and show is
        // skipped while it is already showing.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(this)
        }
        mLoadingDialog?.setMessage(message)
        if (mLoadingDialog?.isShowing == false) {
            mLoadingDialog?.show()
        }
    }

    /**
     * 隐藏加载框
     */
    open fun dismissLoading() {
        // Does nothing if no dialog was ever created or it is already hidden.
        if (mLoadingDialog != null && mLoadingDialog?.isShowing == true) {
            mLoadingDialog?.dismiss()
        }
    }

    /**
     * 配置 Edge-to-Edge 显示模式
     */
    private fun setupEdgeToEdge() {
        EdgeToEdgeHelper.enableEdgeToEdge(this, isLightStatusBar(), isLightNavigationBar())
        EdgeToEdgeHelper.applyWindowInsets(mViewBinding.root, true, true, false)
    }

    /**
     * 检查是否为 Android 15+
     */
    protected fun isAndroid15(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
    }
}
