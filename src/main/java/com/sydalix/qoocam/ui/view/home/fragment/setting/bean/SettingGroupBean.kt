/*
 * Models one row of a settings list whose visible fields live in LiveData, so changing a field
 * redraws that row. Rows are made through the Builder DSL, either alone or chained with
 * buildAddToList, which links them all to one shared parentList. Observers then use that list and
 * adapter to find the row's index and call notifyItemChanged. Each of leftText, rightText,
 * btnShow, isLoading and switchOn creates its LiveData lazily and observes it with lifecycleOwner,
 * so building must run on the main thread.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.bean

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

class SettingGroupBean private constructor(
    val lifecycleOwner: LifecycleOwner,
    val viewType: Int,
    var rootViewClickable: Boolean = false,
    var onRootClick: ((SettingGroupBean) -> Unit)? = null,
    var onBtnClick: ((View, SettingGroupBean) -> Unit)? = null,
    var onSwitchToggle: ((SettingGroupBean, Boolean) -> Unit)? = null,
) {

    companion object {
        /**
         * Runs the DSL block on a fresh Builder and returns the built row, which belongs to no
         * list yet.
         */
        fun build(
            lifecycleOwner: LifecycleOwner,
            viewType: Int,
            block: Builder.() -> Unit
        ): SettingGroupBean {
            return Builder(lifecycleOwner, viewType).apply(block).build()
        }

        const val VIEW_TYPE_1 = 1
        const val VIEW_TYPE_2 = 2
        const val VIEW_TYPE_3 = 3
    }

    /**
     * Every row chained from the same head shares this list, and its order gives the adapter
     * position used for notifyItemChanged.
     */
    var parentList: MutableList<SettingGroupBean>? = null
    var adapter: RecyclerView.Adapter<*>? = null

    /**
     * 添加到待计算集合中
     */
    fun buildAddToList(
        viewType: Int,
        isAdd: Boolean = true, // 是否將集合中的進行添加到父集合中
        block: Builder.() -> Unit
    ): SettingGroupBean {
        // Makes this row the head of a new list when needed, so
        // a.buildAddToList(2){}.buildAddToList(3){} yields the list [a, b, c].
        if (parentList == null) {
            parentList = mutableListOf()
        }
        parentList?.run {
            if (this.isEmpty()) {
                this.add(this@SettingGroupBean)
            }
        }

        // Returns the new row so calls can be chained; with isAdd false the block is never run and
        // this row comes back unchanged.
        return if (isAdd) {
            Builder(lifecycleOwner, viewType).apply(block).build().apply {
                parentList = this@SettingGroupBean.parentList
                parentList!!.add(this)
            }
        } else {
            this
        }
    }

    /**
     * Puts a lone row into its own one-item list, so its observers find it at index 0 once adapter
     * is set.
     */
    fun addToList()= this.apply {
        if (parentList == null) {
            parentList = mutableListOf()
        }
        parentList?.run {
            if (this.isEmpty()) {
                this.add(this@SettingGroupBean)
            }
        }
    }


    /**
     * 是否有紅點
     */
    var showRedDot: MutableLiveData<Boolean> = MutableLiveData(false)

    class Builder(val lifecycleOwner: LifecycleOwner, val viewType: Int) {
        var leftText: String = ""
        var rightText: String = ""

        var btnShow: Boolean? = null

        /**
         * 是否要顯示loading
         */
        var isLoading: Boolean? = null
        var switchOn: Boolean? = null
        var rootViewClickable: Boolean = false
        var onRootClick: ((SettingGroupBean) -> Unit)? = null

        /**
         * 按钮点击事件回调
         */
        var onBtnClick: ((View, SettingGroupBean) -> Unit)? = null

        var onSwitchToggle: ((SettingGroupBean, Boolean) -> Unit)? = null
        var showRedDot: Boolean = false

        // The constructor takes the callbacks; the apply block then goes through the row's
        // setters, which creates and observes each LiveData at build time.
        fun build(): SettingGroupBean = SettingGroupBean(
            lifecycleOwner = lifecycleOwner,
            viewType = viewType,
            rootViewClickable = rootViewClickable,
            onRootClick = onRootClick,
            onBtnClick = onBtnClick,
            onSwitchToggle = onSwitchToggle,
        ).apply {
            this.leftText = this@Builder.leftText
            this.rightText = this@Builder.rightText
            this.btnShow = this@Builder.btnShow
            this.isLoading = this@Builder.isLoading
            this.switchOn = this@Builder.switchOn
            this.showRedDot.value = this@Builder.showRedDot
        }
    }

    /**
     * 创建MutableLiveData并建立观察者
     */
    private fun <T> createMutableLiveData(lifecycleOwner: () -> LifecycleOwner, t: () -> T)=
        MutableLiveData(t()).apply {
            // Fires on every value, including the initial one once the owner is started; indexOf
            // matches this row by identity since the class defines no equals, and nothing happens
            // while adapter is null or the row is not in the list.
            this.observe(lifecycleOwner()) {
                parentList?.run {
                    val index = indexOf(this@SettingGroupBean)
                    if (index >= 0) {
                        adapter?.notifyItemChanged(index)
                    }
                }
            }
        }

    private val leftTextVM by lazy { createMutableLiveData({ lifecycleOwner }) { "" } }
    var leftText: String = ""
        get() = leftTextVM.value ?: ""
        set(value) {
            // postValue sets the value later on the main thread, so the getter can still return
            // the old text right after a set.
            leftTextVM.postValue(value)
            field = value
        }

    private val rightTextVM: MutableLiveData<String> by lazy { createMutableLiveData({ lifecycleOwner }) { "" } }
    var rightText: String = ""
        get() = rightTextVM.value ?: ""
        set(value) {
            rightTextVM.postValue(value)
            field = value
        }
    private val btnShowVM by lazy { createMutableLiveData<Boolean?>({ lifecycleOwner }) { null } }
    var btnShow: Boolean? = null
        get() = btnShowVM.value
        set(value) {
            btnShowVM.postValue(value)
            field = value
        }

    /**
     * Loading的狀態
     */
    private val isLoadingVM: MutableLiveData<Boolean?> by lazy { createMutableLiveData<Boolean?>({ lifecycleOwner }) { null } }
    var isLoading: Boolean? = null
        get() = isLoadingVM.value
        set(value) {
            isLoadingVM.postValue(value)
            field = value
        }
    private val switchOnVM: MutableLiveData<Boolean?> by lazy { createMutableLiveData<Boolean?>({ lifecycleOwner }) { null } }
    var switchOn: Boolean? = null
        get() = switchOnVM.value
        set(value) {
            switchOnVM.postValue(value)
            field = value
        }

}
