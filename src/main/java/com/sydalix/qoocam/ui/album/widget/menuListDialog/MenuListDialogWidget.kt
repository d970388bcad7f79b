/*
 * Shows a list of menu entries in a dialog and passes each item selection on to a caller-supplied
 * listener. Callers must call setData before the view is built, because initView creates the
 * adapter from that list. setCallback is also chained before showing. When an item changes, its
 * selectIndex is written into the held list and the listener is then told. Tearing down the view
 * reports onDismiss to the same listener.
 */
package com.sydalix.qoocam.ui.album.widget.menuListDialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydalix.qoocam.base.BaseDialogFragment
import com.sydalix.qoocam.databinding.DialogMenuListBinding

class MenuListDialogWidget : BaseDialogFragment<DialogMenuListBinding>() {
    
    private var mAdapter: MenuListDialogAdapter? = null
    /**
     * Must be assigned through setData before initView runs, or reading it there throws.
     */
    private lateinit var mData: ArrayList<MenuListBean>
    private var mCallback: MenuListDialogAdapter.OnItemClickListener? = null
    
    /**
     * When update is false, only the field changes, so an adapter that already exists keeps
     * showing its old list.
     */
    fun setData(data: ArrayList<MenuListBean>, update: Boolean = false): MenuListDialogWidget {
        mData = data
        if (update) this.mAdapter?.setNewData(mData)
        return this
    }
    
    /**
     * Returns null until initView has created the adapter.
     */
    fun getData(): List<MenuListBean>? {
        return this.mAdapter?.data
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    
    override fun onStart() {
        mAllowedOutside = false
        dialog?.window?.setWindowAnimations(-1)
        super.onStart()
    }
    
    override fun bindingInflater(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): DialogMenuListBinding {
        return DialogMenuListBinding.inflate(layoutInflater)
    }
    
    override fun initView() {
        super.initView()
        
        mBinding?.recyclerview?.layoutManager = LinearLayoutManager(context)
    
        this.mAdapter = MenuListDialogAdapter(mData)
        mAdapter?.bindToRecyclerView(mBinding?.recyclerview)
        mBinding?.recyclerview?.adapter = this.mAdapter
        mAdapter?.setOnListener(object : MenuListDialogAdapter.OnItemClickListener {
            override fun onChange(position: Int, selectIndex: Int, data: MenuListBean) {
                // The new selection is stored before the listener is called, so the listener reads
                // the updated selectIndex.
                this@MenuListDialogWidget.mData[position]?.selectIndex = selectIndex
                // Items of type 3 close the dialog once chosen
                if (this@MenuListDialogWidget.mData[position]?.type == 3) {
                    // Posting delays the dismiss until the current click handling finishes, so the
                    // listener below is still called first.
                    mBinding?.recyclerview?.post {
                        dismiss()
                    }
                }
                this@MenuListDialogWidget.mCallback?.onChange(
                    position, selectIndex, this@MenuListDialogWidget.mData[position]!!
                )
            }
        })
    }
    
    override fun onDestroyView() {
        // Runs on every view teardown, including the dismiss above.
        this.mCallback?.onDismiss()
        super.onDestroyView()
    }
    
    fun setCallback(callback: MenuListDialogAdapter.OnItemClickListener): MenuListDialogWidget {
        this.mCallback = callback
        return this
    }
    
    
}
