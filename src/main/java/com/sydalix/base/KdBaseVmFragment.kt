/*
 * Base fragment that inflates its view binding from its generic type in onCreateView, then
 * resolves its ViewModel reflectively in lazyInit and runs subclass hooks. ViewModel loading
 * events open and close a LoadingDialog built on the fragment's context. Binding and dialog are
 * released in onDestroyView.
 */
package com.sydalix.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.sydalix.dialog.LoadingDialog
import com.sydalix.util.inflateWithGeneric

import java.lang.reflect.ParameterizedType

abstract class KdBaseVmFragment<VM: KdBaseViewModel, VB: ViewBinding> : LazyFragment() {
    private var loadingDialog: LoadingDialog? = null
    private var mBinding: VB? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    val binding: VB get() = mBinding!!
    lateinit var mViewModel :VM

    abstract fun initView()
    open fun createObserver(){}
    open fun initData(){}
    open fun setEvent(){}

    /**
     * 创建viewModel
     */
    private fun createViewModel():VM{
        return  ViewModelProvider(this).get(this.getVmClazz<Class<VM>>(this))
    }

    /**
     * 自动创建viewmodel范型相关处理
     */
    @Suppress("UNCHECKED_CAST")
    private fun <VM> getVmClazz(obj: Any): VM {
        // Same lookup as the activity: the concrete fragment must directly extend this class with
        // VM as its first explicit type argument.
        return (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as VM
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        //初始化ViewBinding
        mBinding = inflateWithGeneric<VB>(inflater, container, false)
        return binding.root
    }

    override fun lazyInit() {
        super.lazyInit()
        // The ViewModel is resolved first because every later hook may use it and registerUiChange
        // reads its loadingChange; unlike the activity, initView runs before createObserver.
        mViewModel = createViewModel()
        initView()
        createObserver()
        registerUiChange()
        initData()
        setEvent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mBinding = null
        // A dialog still showing is closed, and the next showLoading builds a fresh one.
        loadingDialog?.dismiss()
        loadingDialog = null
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
     * 显示加载框
     */
    open fun showLoading(message: String = "") {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireContext())
        }
        loadingDialog?.setMessage(message)
        loadingDialog?.show()
    }

    /**
     * 隐藏加载框
     */
    open fun dismissLoading() {
        loadingDialog?.dismiss()
    }
}
