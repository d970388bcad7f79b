/*
 * Contract for a list view of Bl5thScanResultItem rows, adding access to its view model and a
 * toast.
 */
package com.sydalix.qoocam.connect.bluetooth

import com.sydalix.qoocam.base.IBaseRecyclerView
import com.sydalix.qoocam.connect.bluetooth.vo.Bl5thScanResultItem

interface IBl5thConnectionRecyclerView: IBaseRecyclerView<Bl5thScanResultItem, Bl5thConnectionRecyclerVH> {

    fun viewModel(): Bl5thConnectionViewModel

    fun toast(msg: String)
}
